// Stand-in for the HMS agent (Huawei's sign-in and game service), not a rebuild of it: connect
// answers 0 at once, login answers with the player that a test set, and the float window is a flag.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

public final class HMSAgent {

    public static Application application;
    public static int updateChecks;

    public static void init(Application app) {
        application = app;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(0);
    }

    public static void checkUpdate(Activity activity) {
        updateChecks++;
    }

    public static final class Game {

        public static GameUserData player;
        public static int logins;
        public static boolean floatWindowShown;
        private static LoginHandler lastHandler;

        public static void login(LoginHandler handler, int forceLogin) {
            logins++;
            lastHandler = handler;
            handler.onResult(player == null ? -1 : 0, player);
        }

        /** A test's call: the signed-in player changes to the given one. */
        public static void changePlayer(GameUserData newPlayer) {
            player = newPlayer;
            lastHandler.onChange();
        }

        public static void showFloatWindow(Activity activity) {
            floatWindowShown = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }
    }
}
