/*
 * Tests the real-name, bind-phone and change-password screens opened through YJSDKUI after a login
 * on the SDK's login screen. The view type stored in the SDK metadata decides how a screen
 * appears. With 1 it is a dialog fragment tagged by class name. With 0 and a logged-in user it is
 * a fragment with no dialog, tagged by number. With 0 while logged out it is again a dialog
 * fragment. Each screen is driven by filling fields by resource name, pressing a button and
 * waiting for the resulting toast; the stub server is checked for the saved phone, and the
 * presenter's real-name flag is read by reflection.
 */
package com.selvora.mobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.GameHarness;
import com.selvora.game.sdk.SDKManager;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.sdk.YJSDKUI;
import com.selvora.stub.server.StubServer;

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

/** Real name, bind phone and change password, as dialog fragments (view type 1) and inner views. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Activity activity;
    private GameHarness.Calls calls;
    private YJSDKUI ui;

    @Before
    public void setUp() throws Exception {
        activity = GameHarness.startGame();
        calls = GameHarness.initSdk(activity);
        ui = (YJSDKUI) PluginEventHandler.start().getPluginUI();
        // Every test starts with player01 and password secret1 on the stub; login types only the
        // password it is given.
        StubServer.addAccount("player01", "secret1");
    }

    @After
    public void tearDown() {
        GameHarness.stopGame();
    }

    private void viewType(int type) {
        // Written into the shared SDK metadata; each test sets it before opening any screen, since
        // it chooses between dialog fragment and inner view.
        SDKManager.getManager().getMetaData().putInt("YJSDK_GAME_TYPE", type);
    }

    /** Logs in on the login screen. */
    private void login(String password) {
        YJSharePreferences.setFirstUseApp(activity, false);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        YJAPI.getInstance().login(activity);
        GameHarness.waitFor("login screen", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return ShadowDialog.getLatestDialog() instanceof YJLoginDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        type(d.findViewById(id("yj_login_account")), "player01");
        type(d.findViewById(id("yj_login_password")), password);
        d.findViewById(id("yj_login_submit")).performClick();
        // calls.has would match an earlier success, so the wait compares against the count of
        // successes taken here, letting a second login in one test wait for its own callback.
        final int before = count();
        GameHarness.waitFor("login", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return count() > before;
            }
        });
    }

    private int count() {
        // Counts exact "login true" entries; failed logins are not counted.
        int n = 0;
        for (String e : calls.events) {
            n += e.equals("login true") ? 1 : 0;
        }
        return n;
    }

    private int id(String name) {
        return ResLoader.get(activity).id(name);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(View v, String text) {
        ((TextView) v).setText(text);
    }

    private DialogFragment page(String tag) {
        // Idling first lets a fragment transaction committed by the previous call run; null means
        // no fragment with that tag is attached.
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void fill(DialogFragment f, String name, String text) {
        type(f.getView().findViewById(id(name)), text);
    }

    private void press(DialogFragment f, String name, String toast) {
        // Every press waits for a named toast, so each step's outcome is confirmed before the next
        // field changes.
        f.getView().findViewById(id(name)).performClick();
        waitToast(toast);
    }

    private void waitToast(final String text) {
        GameHarness.waitFor("toast " + text, new GameHarness.Condition() {
            @Override
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private IPresenter presenter() throws Exception {
        // The presenter is private in YJAPI and is read by reflection to query real-name state
        // directly.
        Field p = YJAPI.class.getDeclaredField("mPresenter");
        p.setAccessible(true);
        return (IPresenter) p.get(YJAPI.getInstance());
    }

    @Test
    public void realNameVerifiesAndTellsDismissListener() throws Exception {
        viewType(1);
        login("secret1");
        // A one-slot array lets the anonymous listener record the dismissal.
        final boolean[] dismissed = new boolean[1];
        ui.showRealNameFragment(activity, -1, true, false, new IDismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0] = true;
            }
        }, null);
        DialogFragment f = page("YJFcmDialogFragment");
        // The first press with empty fields asks for the real name.
        press(f, "yj_btn_fcm_submit", "请填写真实姓名");
        fill(f, "yj_et_fcm_name", "张三");
        fill(f, "yj_et_fcm_idcard", "1101011990");
        // A 10-character id number is refused, and the presenter still reports the user as
        // unverified.
        press(f, "yj_btn_fcm_submit", "姓名或身份证号有误");
        assertFalse(presenter().userRealNameVerified());
        // An 18-character id number passes; after the success toast the fragment is removed and
        // the dismiss listener has run.
        fill(f, "yj_et_fcm_idcard", "110101199003071234");
        press(f, "yj_btn_fcm_submit", "实名认证成功");
        idle();
        assertTrue(presenter().userRealNameVerified());
        assertNull(page("YJFcmDialogFragment"));
        assertTrue(dismissed[0]);
    }

    @Test
    public void realNameWithoutCancelableCannotBeClosed() {
        viewType(1);
        login("secret1");
        ui.showRealNameFragment(activity, -1, false, false, null, null);
        DialogFragment f = page("YJFcmDialogFragment");
        // With the cancelable argument false the close button is GONE, and a back press leaves the
        // dialog showing.
        assertEquals(View.GONE, f.getView().findViewById(id("yj_dialog_close")).getVisibility());
        f.getDialog().onBackPressed();
        assertTrue(page("YJFcmDialogFragment").getDialog().isShowing());
    }

    @Test
    public void innerViewsWhenLoggedInElseDialogFragment() {
        viewType(0);
        // Logged out with view type 0, real name still opens as a dialog fragment; it is dismissed
        // so the logged-in case starts without it.
        ui.showRealNameFragment(activity, -1, true, false, null, null);
        assertNotNull(page("YJFcmDialogFragment").getDialog());
        page("YJFcmDialogFragment").dismiss();

        login("secret1");
        ui.showRealNameFragment(activity, -1, true, false, null, null);
        ui.showModifyPasswordFragment(activity, null);
        // Logged in, both screens become inner views tagged 600 and 602 with no dialog; closing
        // 602 removes only it and leaves 600 attached.
        assertNull(page("600").getDialog());
        assertTrue(page("600").getView().isShown());
        assertTrue(page("602") instanceof YJChangePwdDialogFragment);
        page("602").getView().findViewById(id("yj_dialog_close")).performClick();
        assertNull(page("602"));
        assertNotNull(page("600"));
    }

    @Test
    public void bindPhoneInInnerView() {
        viewType(0);
        login("secret1");
        ui.showBindPhoneFragment(activity, null, null);
        DialogFragment f = page("603");
        fill(f, "yj_et_bind_phone", "13700000001");
        press(f, "yj_btn_bind_code", "验证码已发送");
        assertFalse(f.getView().findViewById(id("yj_btn_bind_code")).isEnabled());
        // The wrong code, one digit appended, is refused, and the stub still has no phone for
        // player01.
        fill(f, "yj_et_bind_code", StubServer.lastSmsCode("13700000001") + "9");
        press(f, "yj_btn_bind_phone", "验证码错误");
        assertNull(StubServer.phoneOf("player01"));

        // After 61 seconds of looper time the code button is enabled again, so a second code can
        // be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(f.getView().findViewById(id("yj_btn_bind_code")).isEnabled());
        press(f, "yj_btn_bind_code", "验证码已发送");
        // The newest code binds the number, and the inner view is removed once binding succeeds.
        fill(f, "yj_et_bind_code", StubServer.lastSmsCode("13700000001"));
        press(f, "yj_btn_bind_phone", "绑定成功");
        assertEquals("13700000001", StubServer.phoneOf("player01"));
        assertNull(page("603"));
    }

    @Test
    public void changePasswordWorksAtNextLogin() {
        viewType(1);
        login("secret1");
        ui.showModifyPasswordFragment(activity, null);
        DialogFragment f = page("YJChangePwdDialogFragment");
        fill(f, "yj_et_old_pwd", "secret1");
        fill(f, "yj_et_new_pwd", "abc");
        // The checks fire in this order: new password length, then the confirmation match, then
        // the old password; each bad value is corrected before the next one is tried.
        press(f, "yj_btn_change_pwd", "密码长度为6-18位");
        fill(f, "yj_et_new_pwd", "newpass9");
        fill(f, "yj_et_confirm_pwd", "newpass8");
        press(f, "yj_btn_change_pwd", "两次输入的密码不一致");
        fill(f, "yj_et_confirm_pwd", "newpass9");
        fill(f, "yj_et_old_pwd", "wrong1");
        press(f, "yj_btn_change_pwd", "原密码错误");
        fill(f, "yj_et_old_pwd", "secret1");
        press(f, "yj_btn_change_pwd", "密码已修改");
        assertNull(page("YJChangePwdDialogFragment"));

        // Logging out and back in with the new password gives a second "login true", so the change
        // holds for the stub account.
        YJAPI.getInstance().logout(activity);
        GameHarness.waitFor("logout", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return calls.has("logout 0");
            }
        });
        login("newpass9");
        assertEquals(2, count());
    }
}
