/*
 * Process-wide hub that passes Android application and activity events to the plugin agents in
 * array order, and sends payments and market jumps to a single handler. GameApplication calls
 * setAgents and then applicationOnCreate, which also stores the Application that checkAppInstalled
 * and the pay agents' asset reads depend on. LyActivityLoader then drives init, onResume, onPause
 * and onActivityResult. The market-jump handler is a separate, optional slot set through
 * setJumpMarket.
 */
package com.brirator.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brirator.framework.base.BaseAgent;
import com.brirator.framework.pay.BasePayAgent;
import com.brirator.framework.pay.PayRequest;

public class LySdk {

    public interface JumpMarketCallback {
        void onJumpReturn();
    }

    public interface JumpMarketHandleInterface {
        boolean checkJumpMarket(int jumpMarketWay);

        boolean executeJumpMarket(Activity activity, JumpMarketCallback callback, int jumpMarketWay, String extraStr, boolean showTipInCaseFail);
    }

    private static final LySdk sInstance = new LySdk();

    /**
     * Starts empty, so lifecycle calls made before setAgents loop over nothing.
     */
    private BaseAgent[] mAgents = new BaseAgent[0];
    private Application mApplication;
    private JumpMarketHandleInterface mJumpMarket;

    public static LySdk getInstance() {
        return sInstance;
    }

    public void setAgents(BaseAgent... agents) {
        mAgents = agents;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void applicationOnCreate(Application application) {
        mApplication = application;
        for (BaseAgent agent : mAgents) {
            agent.applicationOnCreate(application);
        }
    }

    public void init(Activity activity) {
        for (BaseAgent agent : mAgents) {
            agent.init(activity);
        }
    }

    public void onResume(Activity activity) {
        for (BaseAgent agent : mAgents) {
            agent.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (BaseAgent agent : mAgents) {
            agent.onPause(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseAgent agent : mAgents) {
            agent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Asks the package manager for the package with no flags; NameNotFoundException means not
     * installed. Reads mApplication directly, so applicationOnCreate must have run first.
     */
    public boolean checkAppInstalled(String packageName) {
        try {
            mApplication.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setJumpMarket(JumpMarketHandleInterface jumpMarket) {
        mJumpMarket = jumpMarket;
    }

    /**
     * Both jump methods short-circuit: with no handler set they return false and call nothing.
     */
    public boolean checkJumpMarket(int jumpMarketWay) {
        return mJumpMarket != null && mJumpMarket.checkJumpMarket(jumpMarketWay);
    }

    public boolean jumpMarket(Activity activity, JumpMarketCallback callback, int jumpMarketWay, String extraStr, boolean showTipInCaseFail) {
        return mJumpMarket != null && mJumpMarket.executeJumpMarket(activity, callback, jumpMarketWay, extraStr, showTipInCaseFail);
    }

    /**
     * Only the first BasePayAgent in mAgents gets the request, and the return ends the loop, so
     * later pay agents are skipped. With no pay agent registered nothing runs and the request's
     * callback is never invoked.
     */
    public void pay(Activity activity, PayRequest payRequest) {
        for (BaseAgent agent : mAgents) {
            if (agent instanceof BasePayAgent) {
                ((BasePayAgent) agent).startPay(activity, payRequest);
                return;
            }
        }
    }
}
