/*
 * Robolectric tests drive the SDK's TapTap-channel login through a game started by GameHarness and
 * check the callbacks, dialogs, toasts and saved preferences that result. Each test first runs
 * start(), which clears the TaptapSDK singleton by reflection, starts the game or simulates a new
 * process over the same storage, and initialises the SDK. The SDK reports through
 * GameHarness.Calls as event strings such as "login true", and the test waits on those with
 * waitFor. press() logs in and clicks a login-screen button found by its resource name.
 * TapTapCompliance.setResultCode picks the compliance result the login then sees.
 */
package com.selvora.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvora.game.sdk.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.stub.server.StubServer;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.core.TapTapSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class TaptapTest {

    private Activity game;
    private GameHarness.Calls calls;

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        // Restores 500 so a blocking code does not reach the next test.
        // complianceNetworkErrorRetries shows that login completes with 500.
        TapTapCompliance.setResultCode(500);
        GameHarness.stopGame();
    }

    /** A (re)started game: new SDK objects, the same device storage. */
    private void start() throws Exception {
        // Nulling the static instance field makes the next TaptapSDK.getInstance() build a fresh
        // object, as after an app restart; the null target is allowed because the field is static.
        Field f = TaptapSDK.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Only the first call in a test starts the game. Later calls go through newProcess, so the
        // auto-login flags saved by an earlier login are still there.
        if (game == null) {
            game = GameHarness.startGame();
            StubServer.setLoginType(67, 0); // the server's login type for a third-party channel
        } else {
            GameHarness.newProcess();
        }
        // Later asserts read the Calls returned here. tapLoginThenAutoLoginUntilLogout expects it
        // to hold no login event from before the restart.
        calls = GameHarness.initSdk(game);
        YJSharePreferences.setFirstUseApp(game, false); // no welcome screen before the login screen
    }

    private void login() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        YJAPI.getInstance().login(game);
    }

    /** The login screen, once it shows. */
    private static Dialog screen() {
        GameHarness.waitFor("login screen", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return screenShows();
            }
        });
        return shownDialog();
    }

    private static boolean screenShows() {
        Dialog d = shownDialog();
        // The login screen is recognised by its TapTap button, so any other dialog, such as a
        // compliance alert, does not count.
        return d != null && view(d, "yj_login_taptap") != null;
    }

    // the login screen's TapTap (123) and WeChat (122) buttons
    private void press(String button) {
        login();
        view(screen(), button).performClick();
    }

    private void waitFor(final String event) {
        GameHarness.waitFor(event, new GameHarness.Condition() {
            @Override
            public boolean met() {
                return calls.has(event);
            }
        });
    }

    private static Dialog shownDialog() {
        // Idling the main looper first runs posted work such as showing a dialog. A dialog that
        // was dismissed yields null, the same as no dialog at all.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static View view(Dialog d, String id) {
        // Resolves an SDK layout id by name in the app's package at runtime, so the test needs no
        // R class of the SDK.
        return d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
    }

    @Test
    public void initOnTapTap() {
        // Init reports exactly one event, code 0, before the test does anything.
        assertEquals("[init 0]", calls.events.toString());
        // Init must pass the configured TapTap client id and token into TapTapSdk's options.
        assertEquals("tapClientYJ1001", TapTapSdk.getOptions().getClientId());
        assertEquals("tapTokenYJ1001", TapTapSdk.getOptions().getClientToken());
    }

    @Test
    public void tapLoginThenAutoLoginUntilLogout() throws Exception {
        press("yj_login_taptap");
        waitFor("login true");
        assertFalse(screenShows());
        String user = calls.token.getSdkUserID();
        assertTrue(user.startsWith("tap_"));

        start();
        // Without the reset, the latest dialog could still be the earlier login screen. After it,
        // shownDialog is null unless this login shows a new one.
        ShadowDialog.reset();
        login();
        waitFor("login true");
        assertEquals(null, shownDialog());

        YJAPI.getInstance().logout(game);
        waitFor("logout 0");
        start();
        login();
        Dialog d = screen();
        // The screen shows before any login event, so the logout also turned auto-login off for
        // the next process.
        assertFalse(calls.events.toString().contains("login"));
        view(d, "yj_login_taptap").performClick();
        waitFor("login true");
        assertEquals(user, calls.token.getSdkUserID()); // the same Tap user, the same account
    }

    @Test
    public void switchAccountEndsAutoLogin() throws Exception {
        press("yj_login_taptap");
        waitFor("login true");
        // Switching account must stop auto-login as logout does: after the restart, login shows
        // the screen again.
        YJAPI.getInstance().switchAccount(game);
        start();
        login();
        screen();
    }

    @Test
    public void complianceEndsSession() {
        // The flag is set beforehand so the assert shows that result code 9002 clears it along
        // with the logout.
        YJSharePreferences.setAutoThirdLogin(game, true);
        TapTapCompliance.setResultCode(9002);
        press("yj_login_taptap");
        waitFor("logout 0");
        assertFalse(YJSharePreferences.isAutoThirdLogin(game));
    }

    @Test
    public void complianceBlocks() {
        TapTapCompliance.setResultCode(1100);
        press("yj_login_taptap");
        Dialog d = shownDialog();
        assertEquals("触发防沉迷限制，您无法进入游戏", ((TextView) view(d, "yj_alert_info")).getText().toString());
        // The blocking alert ignores the back key and stays showing.
        d.onBackPressed();
        assertTrue(d.isShowing());
    }

    @Test
    public void complianceNetworkErrorRetries() {
        TapTapCompliance.setResultCode(1200);
        press("yj_login_taptap");
        Dialog d = shownDialog();
        assertEquals("网络错误", ((TextView) view(d, "yj_alert_title")).getText().toString());
        // With 500 set before the positive button is pressed, that button's retry completes the
        // login.
        TapTapCompliance.setResultCode(500);
        view(d, "yj_alert_positive").performClick();
        waitFor("login true");
    }

    @Test
    public void wechatLogin() {
        press("yj_login_wechat");
        // The WeChat request is visible only as a "sendReq" log line; the test then hands in the
        // auth code itself, as the WeChat callback would.
        assertTrue(ShadowLog.getLogs().toString(), ShadowLog.getLogs().toString().contains("sendReq"));
        TaptapSDK.getInstance().loginSuccessWx("wxAuthCode01");
        waitFor("login true");
        assertFalse(screenShows());
        assertTrue(calls.token.getSdkUserID().startsWith("wx_"));
        assertEquals(122, YJSharePreferences.getThirdLoginType(game));
    }

    @Test
    public void refusedTokenLogsOutAfterDelay() {
        press("yj_login_wechat");
        // An empty auth code is refused with "login false" and the login screen stays up.
        TaptapSDK.getInstance().loginSuccessWx("");
        waitFor("login false");
        assertTrue(screenShows());
        // The logout follows 1.5 s later: nothing has happened at 1400 ms, and it arrives after
        // another 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(calls.has("logout 0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(calls.has("logout 0"));
        // After the reset, screen() can only pass on a newly shown login screen, so the refused
        // session did not auto-login.
        ShadowDialog.reset();
        login();
        screen();
    }

    @Test
    public void scopeAndLoginGuard() {
        // Scopes are joined with commas in the set's iteration order; the LinkedHashSet keeps that
        // order fixed.
        assertEquals("basic_info,user_friends",
                TaptapSDK.getInstance().getScope(new LinkedHashSet<>(Arrays.asList("basic_info", "user_friends"))));
        press("yj_login_taptap");
        // A second login before the first one reports is turned away with a toast, and the first
        // one still completes.
        login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请稍后再点击", ShadowToast.getTextOfLatestToast());
        waitFor("login true");
    }
}
