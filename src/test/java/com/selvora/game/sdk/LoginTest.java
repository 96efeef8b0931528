/*
 * Robolectric tests that drive the SDK's account login through its real dialogs. setUp starts the
 * game, registers player01 on StubServer and initialises the SDK. The GameHarness.Calls it returns
 * records each game callback as a string such as "init 0" or "login true". Since "init 0" is
 * always event 0, a login result lands at index 1 and a later logout at index 2. The helpers build
 * on each other: shown finds a dialog by view name, openLogin reaches the account screen, type
 * fills and submits it, and loginAs waits for the expected event count.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvora.mobile.dialog.YJLoginByPhoneDialog;
import com.selvora.stub.server.StubServer;
import com.selvora.theme.DFTheme;
import com.selvora.theme.YJThemeFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Activity activity;
    private GameHarness.Calls calls;
    /**
     * The user id StubServer assigned to player01, later compared with the token's id and with
     * YJAPI.getUid().
     */
    private int uid;

    @Before
    public void setUp() throws Exception {
        activity = GameHarness.startGame();
        // The account is registered before initSdk, so every test can log in as player01 without
        // further setup.
        uid = StubServer.addAccount("player01", "secret1");
        calls = GameHarness.initSdk(activity);
    }

    @After
    public void tearDown() {
        GameHarness.stopGame();
    }

    private int id(String name) {
        // Resolves a view name to its resource id at runtime, so the tests need no compile-time R
        // class for the SDK's layouts.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The last showing dialog that holds the view, or null. */
    private Dialog shown(String viewId) {
        // Drains the main looper first, so dialogs that were posted to show or dismiss have
        // settled before the search.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog found = null;
        // The loop does not stop at the first match, so when several showing dialogs hold the
        // view, the one later in Robolectric's shown list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id(viewId)) != null) {
                found = d;
            }
        }
        return found;
    }

    private void click(Dialog d, String viewId) {
        d.findViewById(id(viewId)).performClick();
        // Idling after the click runs any work the click handler posted, so the next lookup sees
        // the resulting screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitEvents(final int n) {
        GameHarness.waitFor(n + " callbacks", new GameHarness.Condition() {
            @Override
            public boolean met() {
                // The count includes the "init 0" event, so n is a total, not the number of new
                // events.
                return calls.events.size() >= n;
            }
        });
    }

    /** The game's login button; a first run answers the welcome screen with account login. */
    private Dialog openLogin() {
        // Moves the shadow clock forward a second before each login call, so consecutive calls are
        // spaced apart on the clock the SDK reads.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        YJAPI.getInstance().login(activity);
        GameHarness.waitFor("login screen", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return shown("yj_login_submit") != null || shown("yj_welcome_account") != null;
            }
        });
        // shown is called afresh each time because every call idles the looper and the screen may
        // have changed in between.
        if (shown("yj_welcome_account") != null) {
            click(shown("yj_welcome_account"), "yj_welcome_account");
        }
        // Returns null if the account screen never appeared after the welcome click.
        return shown("yj_login_submit");
    }

    private Dialog type(String account, String password) {
        Dialog d = openLogin();
        ((EditText) d.findViewById(id("yj_login_account"))).setText(account);
        ((EditText) d.findViewById(id("yj_login_password"))).setText(password);
        click(d, "yj_login_submit");
        // The dialog is returned so tests can check that it stays open, or type into it again.
        return d;
    }

    /**
     * n is the expected total, e.g. 2 for "init 0" plus the login result.
     */
    private void loginAs(String account, String password, int n) {
        type(account, password);
        waitEvents(n);
    }

    @Test
    public void knownAccountLogsIn() {
        loginAs("player01", "secret1", 2);
        assertEquals(Arrays.asList("init 0", "login true"), calls.events);
        assertEquals(uid, calls.token.getUserID());
        // getUid returns the id as a string, hence the int uid + "" comparison.
        assertEquals(uid + "", YJAPI.getInstance().getUid());
        assertTrue(YJAPI.getInstance().isLogged());
        // After a successful login the account screen is no longer showing.
        assertNull(shown("yj_login_submit"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndFails() {
        Dialog d = type("player01", "wrong1");
        // Event 1 is the failed login. The toast carries the server's own message text, and the
        // dialog stays open for another try.
        waitEvents(2);
        assertEquals("login false", calls.events.get(1));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertFalse(YJAPI.getInstance().isLogged());
        // login type 1: the account login of the plain YJ SDK offers no third-party buttons
        assertEquals(View.GONE, d.findViewById(id("yj_login_third")).getVisibility());
    }

    @Test
    public void rememberedAccountLogsInWithoutTyping() throws Exception {
        loginAs("player01", "secret1", 2);
        // 重新进入游戏
        activity = GameHarness.startGame();
        StubServer.addAccount("player01", "secret1");
        calls = GameHarness.initSdk(activity);
        YJAPI.getInstance().login(activity);
        // The count starts again from the new recorder's own "init 0".
        waitEvents(2);
        assertEquals("login true", calls.events.get(1));
    }

    @Test
    public void loginWhileLoggedInReportsTheSameToken() {
        loginAs("player01", "secret1", 2);
        YJToken first = calls.token;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // No wait follows this call: the third event must already be recorded when login returns,
        // and it must carry the same token object as before.
        YJAPI.getInstance().login(activity);
        assertEquals("login true", calls.events.get(2));
        assertSame(first, calls.token);
    }

    @Test
    public void logoutThenHistoryOffersTheEarlierAccount() {
        loginAs("player01", "secret1", 2);
        YJAPI.getInstance().logout(activity);
        // Logout appears as event 2, after init and login.
        waitEvents(3);
        assertEquals("logout 0", calls.events.get(2));
        assertFalse(YJAPI.getInstance().isLogged());

        Dialog d = openLogin();
        assertNotNull(d);
        ((EditText) d.findViewById(id("yj_login_account"))).setText("");
        click(d, "yj_login_history");
        ViewGroup list = (ViewGroup) d.findViewById(id("yj_login_history_list"));
        assertEquals(View.VISIBLE, list.getVisibility());
        // Clicking the first history row fills in both the account and the password.
        list.getChildAt(0).performClick();
        assertEquals("player01", ((EditText) d.findViewById(id("yj_login_account"))).getText().toString());
        assertEquals("secret1", ((EditText) d.findViewById(id("yj_login_password"))).getText().toString());
    }

    @Test
    public void switchAccountLogsOutAndOpensLogin() {
        loginAs("player01", "secret1", 2);
        // switchAccount first reports a logout to the game and then reopens the account screen.
        YJAPI.getInstance().switchAccount(activity);
        waitEvents(3);
        assertEquals("logout 0", calls.events.get(2));
        GameHarness.waitFor("login screen", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return shown("yj_login_submit") != null;
            }
        });
    }

    @Test
    public void exitAsksThenTellsTheGame() {
        YJAPI.getInstance().exit(activity);
        // Cancelling the tip dialog must not report an exit; only confirming it does.
        click(shown("yj_tip_cancel"), "yj_tip_cancel");
        assertFalse(calls.has("exit"));
        YJAPI.getInstance().exit(activity);
        click(shown("yj_tip_confirm"), "yj_tip_confirm");
        assertTrue(calls.has("exit"));
    }

    @Test
    public void forcedUpdateStopsLogin() throws Exception {
        // The stub server announces a forced update, so the update dialog appears instead of the
        // login screens.
        StubServer.setVersionInfo(1001, "9.9.9", "http://127.0.0.1/apk", "必须更新", true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        YJAPI.getInstance().login(activity);
        GameHarness.waitFor("update dialog", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return shown("yj_update_confirm") != null;
            }
        });
        click(shown("yj_update_confirm"), "yj_update_confirm");
        // About 1.5 s of idling (150 × 10 ms) gives a login screen every chance to appear before
        // the absence checks.
        for (int i = 0; i < 150; i++) {
            shown("yj_login_submit");
            Thread.sleep(10);
        }
        assertNull(shown("yj_login_submit"));
        assertNull(shown("yj_welcome_account"));
        // Only "init 0" is recorded, so no login callback fired after the update was confirmed.
        assertEquals(1, calls.events.size());
    }

    @Test
    public void dfThemeLogsIn() throws Exception {
        // Swaps YJThemeFactory's singleton for a DFTheme by reflection. The same view names must
        // then still resolve on the themed screens.
        Field theme = YJThemeFactory.class.getDeclaredField("singleton");
        theme.setAccessible(true);
        theme.set(null, new DFTheme(activity, null));
        loginAs("player01", "secret1", 2);
        assertEquals("login true", calls.events.get(1));
    }

    @Test
    public void loginRules() throws Exception {
        // An empty account is refused with a toast before any request is sent.
        Dialog d = type("", "secret1");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(id("yj_login_account"))).setText("player01");
        ((EditText) d.findViewById(id("yj_login_password"))).setText("abc");
        click(d, "yj_login_submit");
        assertEquals("密码长度为6-18位", ShadowToast.getTextOfLatestToast());
        // Still one event, so neither refused attempt reached the game's login callback.
        assertEquals(1, calls.events.size());
        // 注册链接打开默认的注册方式（手机号登录）
        click(d, "yj_login_register");
        assertTrue(ShadowDialog.getLatestDialog() instanceof YJLoginByPhoneDialog);

        // 未初始化不能登录
        activity = GameHarness.startGame();
        // Dialogs shown so far, taken as the baseline for the final comparison.
        int dialogs = ShadowDialog.getShownDialogs().size();
        YJAPI.getInstance().login(activity);
        // 留出时间：放行的登录会先走完初始化的请求
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
