/*
 * Connects the HMS agent once and, when the connection calls back, marks the SDK ready, checks for
 * updates and starts a game login. It also registers a jump-market handler with LySdk that opens
 * the store apps by explicit package. Several pieces of state are shared: the static m_isSdkInited
 * flag is read by other agents, and one request code from init is used for every
 * startActivityForResult. mJumpMarketCallback is stored only after a successful jump and is
 * cleared when onActivityResult sees that request code. applicationOnCreate must run HMSAgent.init
 * before init connects.
 */
package com.brirator.plugins.market;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.brirator.framework.LyActivityLoader;
import com.brirator.framework.LySdk;
import com.brirator.framework.base.BaseAgent;
import com.brirator.framework.utils.DataEncode;
import com.brirator.framework.utils.http.HttpClient;
import com.brirator.framework.utils.http.HttpResponse;
import com.brirator.framework.utils.http.JsonModel;

/**
 * xxx应用，直接从xxx应用市场渠道升级
 */
public class HuaweiMarketAgent extends BaseAgent {

    private static final String TAG = "HuaweiMarketAgent";

    //region 初始化
    private static boolean m_isSdkInited = false;

    public HuaweiMarketAgent() {
    }

    /**
     * Static so other agents can check it before their own init; it stays false between init
     * returning and the connect callback.
     */
    public static boolean isSdkInited() {
        return m_isSdkInited;
    }

    @Override
    public String getName() {
        return "HuaweiMarket";
    }

    @Override
    public boolean init(final Activity activity) {
        // A repeated call returns true at once, so the connect call and handler registration are
        // skipped.
        if (isInited()) {
            return true;
        }

        // 华为HMS服务初始化
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                // Set for any rst value, so a failed connect result still marks the SDK as ready.
                m_isSdkInited = true;
                Log.d(TAG, "HMS connect end:" + rst);
                HMSAgent.checkUpdate(activity);
                // Login starts only after the update check has been requested, inside the connect
                // callback.
                HuaweiMarketAgent.this.login();
            }
        });

        // 设置华为跳转应用市场的回调
        mJumpMarketRequestCode = LyActivityLoader.getNewStartActivityRequestCode();
        // The request code is taken just before this, so both jump methods and onActivityResult
        // compare against the same value.
        LySdk.getInstance().setJumpMarket(new LySdk.JumpMarketHandleInterface() {
            @Override
            public boolean checkJumpMarket(int jumpMarketWay) {
                // 0: 应用商店或游戏中心, 1: 仅应用商店, 2: 仅游戏中心
                if (jumpMarketWay == 0) {
                    // Way 0 accepts either app, but checkJumpToGameCenter returns false, so ways 0
                    // and 1 both depend only on the store package being installed. Way 2 is always
                    // false, and any other value falls through to false.
                    return checkJumpToAppStore() || checkJumpToGameCenter();
                } else if (jumpMarketWay == 1) {
                    return checkJumpToAppStore();
                } else if (jumpMarketWay == 2) {
                    return checkJumpToGameCenter();
                }
                return false;
            }

            // Way codes here differ from checkJumpMarket: 1 is store only, 2 is game center only,
            // 3 is store then game center, and 4 is game center then store. Way 0 or any other
            // value launches nothing and returns false without a toast.
            @Override
            public boolean executeJumpMarket(Activity activity, LySdk.JumpMarketCallback callback, int jumpMarketWay, String extraStr, boolean showTipInCaseFail) {
                boolean jumped = false;

                try {
                    if (jumpMarketWay == 1) {
                        jumped = HuaweiMarketAgent.this.jumpToAppStore(activity, extraStr, showTipInCaseFail);
                        if (!jumped) {
                            Toast.makeText(activity, "您的手机没有安装华为应用商店", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jumpMarketWay == 2) {
                        jumped = HuaweiMarketAgent.this.jumpToGameCenter(activity, extraStr, showTipInCaseFail);
                        if (!jumped) {
                            Toast.makeText(activity, "您的手机没有安装华为游戏中心", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jumpMarketWay == 3) {
                        // appstore first
                        jumped = HuaweiMarketAgent.this.jumpToAppStore(activity, extraStr, showTipInCaseFail);
                        // The fallback runs only when the first launch threw
                        // ActivityNotFoundException; for example, way 3 with no store installed
                        // tries the game-center package next.
                        if (!jumped) {
                            jumped = HuaweiMarketAgent.this.jumpToGameCenter(activity, extraStr, showTipInCaseFail);
                        }
                        if (!jumped) {
                            Toast.makeText(activity, "您的手机没有安装华为应用商店", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jumpMarketWay == 4) {
                        // gamecenter first
                        jumped = HuaweiMarketAgent.this.jumpToGameCenter(activity, extraStr, showTipInCaseFail);
                        if (!jumped) {
                            jumped = HuaweiMarketAgent.this.jumpToAppStore(activity, extraStr, showTipInCaseFail);
                        }
                        if (!jumped) {
                            Toast.makeText(activity, "您的手机没有安装华为游戏中心", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Throwable e) {
                }

                // The callback is kept only when a launch started, so onActivityResult fires it
                // only for a real jump; a later successful jump replaces a pending one.
                if (jumped) {
                    mJumpMarketCallback = callback;
                }
                return jumped;
            }
        });

        onInitFinish();
        return true;
    }

    private boolean checkJumpToAppStore() {
        final String huaweiAppStorePkg = "com.huawei.appmarket";
        return LySdk.getInstance().checkAppInstalled(huaweiAppStorePkg);
    }

    private boolean checkJumpToGameCenter() {
        return false;
    }

    /**
     * Stays -1 until init assigns a code from LyActivityLoader.
     */
    private int mJumpMarketRequestCode = -1;
    private LySdk.JumpMarketCallback mJumpMarketCallback;

    private boolean jumpToAppStore(Activity activity, String packageName, boolean showTipInCaseFail) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.setPackage("com.huawei.appmarket");
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(marketIntent, mJumpMarketRequestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Same as jumpToAppStore, but it resolves only against the game-center package.
     */
    private boolean jumpToGameCenter(Activity activity, String packageName, boolean showTipInCaseFail) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.setPackage("com.huawei.gamebox");
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(marketIntent, mJumpMarketRequestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public void applicationOnCreate(Application application) {
        // Runs at application creation, ahead of any activity's init that calls HMSAgent.connect.
        HMSAgent.init(application);
    }

    @Override
    public void onResume(Activity activity) {
        // The float window is shown on every resume and hidden on every pause, so it tracks the
        // foreground activity.
        HMSAgent.Game.showFloatWindow(activity);
    }

    @Override
    public void onPause(Activity activity) {
        HMSAgent.Game.hideFloatWindow(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Both checks are needed, because the callback exists only after a successful jump and
        // other requests may share this activity. Clearing it keeps a second result with the same
        // code from firing it again.
        if (null != mJumpMarketCallback && mJumpMarketRequestCode == requestCode) {
            mJumpMarketCallback.onJumpReturn();
            mJumpMarketCallback = null;
        }
    }

    /**
     * 华为登录判断
     */
    private void login() {
        // A login succeeds only with retCode 0 and a non-null user; any other result is only
        // logged.
        HMSAgent.Game.login(new LoginHandler() {
            @Override
            public void onResult(int retCode, GameUserData user) {
                if (retCode == 0 && user != null) {
                    Log.i(TAG, "game login: onResult: retCode=" + retCode + "  user=" + user.getDisplayName()
                            + "|" + user.getPlayerId() + "|" + user.getIsAuth() + "|" + user.getPlayerLevel());
                    // Only authenticated players have their ticket sent. The ts, playerId,
                    // playerLevel and sign fields are put into the request JSON, encoded with
                    // DataEncode and posted asynchronously.
                    if (user.getIsAuth() == 1) {
                        //玩家信息完整性校验票据
                        JsonObject jsonObject = JsonModel.genRequestJsonObject();
                        jsonObject.addProperty("ts", user.getTs());
                        jsonObject.addProperty("playerId", user.getPlayerId());
                        jsonObject.addProperty("playerLevel", user.getPlayerLevel());
                        jsonObject.addProperty("playerSSign", user.getGameAuthSign());
                        String data = jsonObject.toString();
                        //加密
                        data = DataEncode.encode(data);
                        HttpClient httpClient = new HttpClient();
                        httpClient.postAsync("https://server.example:6511/pay/hwsign", data, new HttpClient.HttpCallback() {
                            @Override
                            public void onRequestFinish(HttpResponse httpResponse) {
                                // Only a 200 response is decoded with DataEncode and parsed into a
                                // JsonModel; other codes are ignored.
                                if (httpResponse.getCode() == 200) {
                                    try {
                                        String body = DataEncode.decode(httpResponse.getBody());
                                        JsonModel jsonModel = new Gson().fromJson(body, JsonModel.class);
                                        if (jsonModel.isSuccess()) {
                                            JsonObject ret = jsonModel.getDataAsJsonObject();
                                            ret.get("rtnCode").getAsInt();
                                        }
                                    } catch (Throwable e) {
                                    }
                                }
                            }
                        });
                    }
                } else {
                    Log.i(TAG, "game login: onResult: retCode=" + retCode);
                }
            }

            @Override
            public void onChange() {
                Log.i(TAG, "game login: login changed!");
                // On an account change the whole login flow runs again, so the new account goes
                // through the same ticket check.
                login();
            }
        }, 1);
    }
    //endregion

}
