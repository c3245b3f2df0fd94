/*
 * Robolectric tests that boot the app and check, through LySdk and the static fields of HMSAgent,
 * that the agents connect and log in, show the float window only while resumed, jump to an app
 * store, answer payments and post sign tickets. freshProcess resets the static state these checks
 * read. Counters such as updateChecks are never reset, so tests compare against values read before
 * start. The last test runs the sign server in a separate JVM and reads its printed lines.
 */
package com.garvirex.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;

import com.brirator.framework.LyActivityLoader;
import com.brirator.framework.LySdk;
import com.brirator.framework.pay.PayRequest;
import com.brirator.framework.pay.PayResponse;
import com.brirator.framework.utils.http.HttpClient;
import com.brirator.plugins.market.HuaweiMarketAgent;
import com.brirator.plugins.pay.HuaweiPayAgent;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.concurrent.*;

/** Each test is a fresh start of the app: the manifest's GameApplication, then LyActivityLoader. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    @Before
    public void freshProcess() throws Exception {
        // Without this, a later test could inherit the ready flag of an earlier one.
        setSdkInited(false);
        // With no player set, HMSAgent's login answers -1 with a null player.
        HMSAgent.Game.player = null;
    }

    private static void setSdkInited(boolean inited) throws Exception {
        Field field = HuaweiMarketAgent.class.getDeclaredField("m_isSdkInited");
        field.setAccessible(true);
        // A null target works only because the field is static.
        field.set(null, inited);
    }

    private static ActivityController<LyActivityLoader> start() {
        // setup() runs create, start, postCreate, resume and visible, so LySdk.init and onResume
        // have both run when this returns.
        return Robolectric.buildActivity(LyActivityLoader.class).setup();
    }

    private static PayResponse pay(Activity activity, String payId) {
        // The one-element array lets the lambda store the result, which is read as soon as pay
        // returns. The test therefore expects a synchronous callback, and a callback that never
        // arrives shows up as null.
        PayResponse[] response = new PayResponse[1];
        LySdk.getInstance().pay(activity, new PayRequest(payId, r -> response[0] = r));
        return response[0];
    }

    @Test
    public void appStartsAndInitsBothAgents() {
        ActivityController<LyActivityLoader> loader = start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertSame(RuntimeEnvironment.getApplication(), HMSAgent.application);
        assertTrue(HuaweiMarketAgent.isSdkInited());
        assertEquals(PayResponse.PAY_RESULT_FAIL, pay(loader.get(), "1").getPayResult());
        loader.pause().stop().destroy();
    }

    @Test
    public void hmsConnectChecksUpdateLogsInAndReportsReady() {
        // Counts are taken before start because these statics carry over between tests.
        int checks = HMSAgent.updateChecks;
        int logins = HMSAgent.Game.logins;
        start();
        assertEquals(checks + 1, HMSAgent.updateChecks);
        assertEquals(logins + 1, HMSAgent.Game.logins);
        assertTrue(HuaweiMarketAgent.isSdkInited());
    }

    @Test
    public void floatWindowShowsOnlyWhileResumed() {
        ActivityController<LyActivityLoader> loader = start();
        assertTrue(HMSAgent.Game.floatWindowShown);
        loader.pause();
        assertFalse(HMSAgent.Game.floatWindowShown);
    }

    @Test
    public void jumpCheckNeedsTheAppStore() {
        start();
        LySdk sdk = LySdk.getInstance();
        // LySdk returns false when no handler is set, so the true results below also show that an
        // agent registered itself as the jump handler. Ways 0 and 1 are expected to pass once the
        // store is installed; 2 and 3 are not.
        assertFalse(sdk.checkJumpMarket(0));
        PackageInfo appStore = new PackageInfo();
        appStore.packageName = "com.huawei.appmarket";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(appStore);
        assertTrue(sdk.checkJumpMarket(1));
        assertTrue(sdk.checkJumpMarket(0));
        assertFalse(sdk.checkJumpMarket(2));
        assertFalse(sdk.checkJumpMarket(3));
    }

    private static void market(String marketPackage, boolean opens) {
        // Robolectric resolves only an intent that equals this one: ACTION_VIEW on the market URI
        // with id "game", limited to the given package.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=game")).setPackage(marketPackage);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = marketPackage;
        // Removing first makes repeat calls consistent: false leaves the package unresolvable, and
        // true leaves exactly one entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(intent, marketPackage);
        if (opens) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        }
    }

    private static ShadowActivity.IntentForResult jump(Activity activity, int way, LySdk.JumpMarketCallback callback) {
        assertTrue(LySdk.getInstance().jumpMarket(activity, callback, way, "game", true));
        // Returns the next recorded startActivityForResult, or null if the agent started nothing
        // that way.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void jumpOpensAMarketAndReturnsOnce() {
        Activity activity = start().get();
        // Makes starting an activity that has no resolve entry throw, so an unresolvable market
        // cannot pass as a recorded start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int[] returns = {0};
        LySdk.JumpMarketCallback callback = () -> returns[0]++;
        // No market resolves yet, so way 1 is expected to fail and show the toast, because
        // showTipInCaseFail is true.
        assertFalse(LySdk.getInstance().jumpMarket(activity, callback, 1, "game", true));
        assertEquals("您的手机没有安装华为应用商店", ShadowToast.getTextOfLatestToast());

        market("com.huawei.gamebox", true);
        assertEquals("com.huawei.gamebox", jump(activity, 3, callback).intent.getPackage());
        // Way 3 is expected to target the first package and way 4 the second. The first package is
        // made unresolvable before way 4.
        market("com.huawei.gamebox", false);
        market("com.huawei.appmarket", true);
        assertEquals("com.huawei.appmarket", jump(activity, 4, callback).intent.getPackage());
        ShadowActivity.IntentForResult started = jump(activity, 1, callback);
        assertEquals("market://details?id=game", started.intent.getDataString());
        assertEquals("com.huawei.appmarket", started.intent.getPackage());
        // A result with a different request code must not fire the callback.
        shadowOf(activity).callOnActivityResult(started.requestCode + 1, Activity.RESULT_OK, null);
        assertEquals(0, returns[0]);
        // Two matching results give one callback, so the agent is expected to drop the pending
        // jump after the first.
        shadowOf(activity).callOnActivityResult(started.requestCode, Activity.RESULT_OK, null);
        shadowOf(activity).callOnActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, returns[0]);
    }

    @Test
    public void payReportsTheFeeItemUnpaid() {
        Activity activity = start().get();
        // Pay ids are keys into the fee asset. Id 1 is expected to carry a code and description
        // while staying unpaid; ids 9 and 3 are expected to give the pay-code error.
        PayResponse known = pay(activity, "1");
        assertEquals(PayResponse.PAY_RESULT_FAIL, known.getPayResult());
        assertEquals("hw_gold_60", known.getPayCode());
        assertEquals("60 金币", known.getPayDesc());
        assertEquals(PayResponse.PAY_RESULT_FAIL_PAYCODE_ERROR, pay(activity, "9").getPayResult());
        assertEquals(PayResponse.PAY_RESULT_FAIL_PAYCODE_ERROR, pay(activity, "3").getPayResult());
    }

    @Test
    public void payBeforeTheSdkIsReadyInitsAgain() throws Exception {
        // No activity was started, so no agent's init ran, and the pay is expected to report
        // initing.
        assertEquals(PayResponse.PAY_RESULT_FAIL_INITING, pay(null, "1").getPayResult());
        setSdkInited(true);
        // Even with the flag forced on, this pay still reports initing, but it is expected to
        // finish the pay agent's setup, so the next call finds the fee item.
        assertEquals(PayResponse.PAY_RESULT_FAIL_INITING, pay(null, "1").getPayResult());
        assertEquals("hw_gold_60", pay(null, "1").getPayCode());
        // Checks that init returns false when the fee asset cannot be opened.
        assertFalse(new HuaweiPayAgent() {
            @Override
            protected String getFeeConfigFileName() {
                return "FeeConfig_Missing.json";
            }
        }.init(null));
    }

    @Test
    public void loginSendsTheAuthenticatedPlayersSignTicket() throws Exception {
        // Launches the server source with this JVM's own java launcher, with stderr merged into
        // stdout. Relative paths need the working directory to be the project root.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SignServer.java")
                .redirectErrorStream(true).start();
        BlockingQueue<String> printed = new LinkedBlockingQueue<>();
        // A reader thread copies each printed line into the queue, so the test can wait with
        // timeouts instead of blocking on the stream.
        new Thread(() -> new BufferedReader(new InputStreamReader(server.getInputStream())).lines().forEach(printed::add)).start();
        try {
            // Waiting for the ready line keeps the test from posting before the port is bound.
            assertEquals("SignServer listening on 6511", printed.poll(60, TimeUnit.SECONDS));
            // The guest with isAuth 0 is expected to post no ticket, since the loop reads exactly
            // two tickets.
            HMSAgent.Game.player = new GameUserData("guest", "p0", 0, 1, "1700000000000", "sign0");
            start();
            for (int i = 1; i <= 2; i++) {
                // changePlayer calls the login handler's onChange. Each new player is expected to
                // post ts, playerId, playerLevel and gameAuthSign as playerSSign; for example, i =
                // 1 gives level 8 and sign1.
                HMSAgent.Game.changePlayer(new GameUserData("player", "p" + i, 1, 7 + i, "170000000000" + i, "sign" + i));
                assertEquals("{\"ts\":\"170000000000" + i + "\",\"playerId\":\"p" + i + "\",\"playerLevel\":" + (7 + i)
                        + ",\"playerSSign\":\"sign" + i + "\"}", printed.poll(30, TimeUnit.SECONDS));
            }
            // One more second of silence checks that no extra ticket was posted.
            assertNull(printed.poll(1, TimeUnit.SECONDS));
        } finally {
            server.destroy();
            // Waiting for the process to exit ensures the server is gone before the final post.
            server.waitFor();
        }
        BlockingQueue<Integer> down = new LinkedBlockingQueue<>();
        // The code arrives on HttpClient's thread, so it goes through a queue. The post is
        // expected to end with a code other than 200.
        new HttpClient().postAsync("https://server.example:6511/pay/hwsign", "e30=", r -> down.add(r.getCode()));
        assertNotEquals(200, (int) down.poll(30, TimeUnit.SECONDS));
    }
}
