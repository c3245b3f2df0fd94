/*
 * Agents must be set before applicationOnCreate, which loops only over agents already registered.
 * Their order is also the order in which every later event reaches them.
 */
package com.garvirex.game;

import android.app.Application;

import com.brirator.framework.LySdk;
import com.brirator.plugins.market.HuaweiMarketAgent;
import com.brirator.plugins.pay.HuaweiPayAgent;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 华为渠道的插件
        LySdk.getInstance().setAgents(new HuaweiMarketAgent(), new HuaweiPayAgent());
        LySdk.getInstance().applicationOnCreate(this);
    }
}
