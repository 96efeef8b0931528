/*
 * Drives the SDK's registration, phone login and password recovery screens under Robolectric. Each
 * test starts a game activity and initialises the SDK against the stub server, then opens a screen
 * through YJAPI.login or YJSDKUI. It types into fields looked up by resource name, clicks, and
 * waits on toasts or on the login callback recorded in GameHarness.Calls. The helpers build on
 * each other in order: loginScreen opens the login dialog, accountForm and phoneForm walk onward
 * from it, and record wraps a dialog's action listener. The main looper is idled after each click,
 * so a dialog shown by posted work is in place before ShadowDialog.getLatestDialog reads it.
 */
package com.selvora.mobile.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.plugin.PluginEventHandler;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Registration, phone login and password recovery, typed into the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Set afresh in setUp for every test; calls collects the SDK's callbacks as strings such as
     * "login true", which the wait helpers poll.
     */
    private Activity activity;
    private GameHarness.Calls calls;
    private YJSDKUI ui;

    @Before
    public void setUp() throws Exception {
        activity = GameHarness.startGame();
        calls = GameHarness.initSdk(activity);
        // The plugin UI is cast to YJSDKUI so that tests can open a register screen directly with
        // a chosen pattern and container.
        ui = (YJSDKUI) PluginEventHandler.start().getPluginUI();
    }

    @After
    public void tearDown() {
        GameHarness.stopGame();
    }

    private Dialog dialog() {
        // Idling first lets a dialog shown by posted work become the latest one; the result is the
        // dialog shown last, even if it has since been dismissed, so callers check isShowing where
        // that matters.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private <T extends android.view.View> T view(Dialog d, String id) {
        // Resource ids are resolved by name at run time through ResLoader; the generic return lets
        // callers assign to Button or ViewGroup without a cast.
        return d.findViewById(ResLoader.get(activity).id(id));
    }

    private void type(Dialog d, String id, String text) {
        ((TextView) view(d, id)).setText(text);
    }

    private void click(Dialog d, String id) {
        // performClick runs the listener at once; the idle that follows drains what the listener
        // posted, such as showing the next screen.
        view(d, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitToast(final String text) {
        // Passes once the most recent toast has exactly this text, so an older toast with the same
        // text also counts if no other toast came after it.
        GameHarness.waitFor("toast " + text, new GameHarness.Condition() {
            @Override
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void waitLogin(final String user) {
        // calls.has matches any earlier event, so a login success recorded before this call would
        // also satisfy the wait; the user name check then reads the current token.
        GameHarness.waitFor("login", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return calls.has("login true");
            }
        });
        assertEquals(user, calls.token.getUsername());
    }

    /** Records the codes a screen sends, then passes them on. */
    private List<Integer> record(YJBaseDialog d) {
        final List<Integer> codes = new ArrayList<>();
        // real is the listener returned by getActionListener on the plugin's event object, looked
        // up by name; each code is added to the list before forwarding, so the list fills even if
        // forwarding throws.
        final IActionListener real =
                (IActionListener) PluginEventHandler.start().event().invokeMethod("getActionListener");
        d.setActionListener(new IActionListener() {
            @Override
            public void onAction(IActionContainer source, int code, Bundle args) {
                codes.add(code);
                real.onAction(source, code, args);
            }
        });
        // The list is live and grows as the screen sends codes; an empty list after the clicks
        // means the screen sent nothing.
        return codes;
    }

    /** The login screen, as YJAPI.login opens it for a returning player. */
    private Dialog loginScreen() {
        // Marking the app as already used makes login open YJLoginDialog rather than a first-use
        // screen.
        YJSharePreferences.setFirstUseApp(activity, false);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        YJAPI.getInstance().login(activity);
        // Each poll goes through dialog(), which idles the looper, so posted work can run between
        // checks.
        GameHarness.waitFor("login screen", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return dialog() instanceof YJLoginDialog;
            }
        });
        return dialog();
    }

    /** The login screen's register link opens phone login (102); its link, account register. */
    private Dialog accountForm() {
        // Each click idles the looper, so dialog() then returns the phone screen the register link
        // opened, and next the account form that screen's link opened.
        click(loginScreen(), "yj_login_register");
        click(dialog(), "yj_layout_account_register");
        return dialog();
    }

    /**
     * Phone login comes from the login screen; phone register (101), which the login screen does
     * not name, is opened over it the way the register link is.
     */
    private Dialog phoneForm(int pattern, String phone) {
        Dialog login = loginScreen();
        // Any value other than 102 goes to showRegisterDialog with that pattern and the login
        // dialog as its container.
        if (pattern == 102) {
            click(login, "yj_login_register");
        } else {
            ui.showRegisterDialog(activity, null, null, pattern, (IActionContainer) login);
        }
        Dialog d = dialog();
        type(d, "yj_et_register_phone", phone);
        // Asks for an SMS code, waits for the code-sent toast, then types the code the stub
        // generated for this number; the password is left to the caller, since phone login with
        // 102 needs none.
        click(d, "yj_btn_get_verify_code");
        waitToast("验证码已发送");
        type(d, "yj_et_register_code", StubServer.lastSmsCode(phone));
        return d;
    }

    @Test
    public void registerByAccountLogsIn() {
        // Account, password and a matching confirmation are filled, and success must be a login
        // callback under the new account name.
        Dialog d = accountForm();
        type(d, "gr_account_register_account_dialog", "new_hero20");
        type(d, "gr_account_register_password_dialog", "secret12");
        type(d, "et_account_register_confirm_password", "secret12");
        click(d, "gr_account_register_log_dialog");
        waitLogin("new_hero20");
        // After success neither the account form nor the login screen beneath it may still be
        // showing.
        assertFalse(d.isShowing() || YJLoginDialog.getInstance(activity).isShowing());
        // auto login is on by default, so the new account is kept for the next start
        assertEquals("new_hero20", YJSharePreferences.getAccount(activity).getName());
    }

    @Test
    public void takenAccountShowsServerMessage() {
        // The stub already holds player01, so registering that name again must draw the server's
        // account-exists toast and leave the form open.
        StubServer.addAccount("player01", "secret1");
        Dialog d = accountForm();
        type(d, "gr_account_register_account_dialog", "player01");
        type(d, "gr_account_register_password_dialog", "secret12");
        type(d, "et_account_register_confirm_password", "secret12");
        click(d, "gr_account_register_log_dialog");
        waitToast("账号已存在");
        assertTrue(d.isShowing());
    }

    @Test
    public void accountFormRefusesBadFieldsBeforeAnyRequest() {
        Dialog d = accountForm();
        // Recording starts once the form is open, so only codes sent by the refused clicks below
        // can appear.
        List<Integer> sent = record((YJBaseDialog) d);
        type(d, "gr_account_register_account_dialog", "abc");
        click(d, "gr_account_register_log_dialog");
        // The toast is read without waiting, so the length check runs within the click itself;
        // "abc" has 3 characters, below the 6 to 20 range.
        assertEquals("账号长度为6-20位", ShadowToast.getTextOfLatestToast());
        type(d, "gr_account_register_account_dialog", "new_hero20");
        // The first click had an empty password yet showed the account message, so the account is
        // checked before the password; a 3-character password now trips the 6 to 18 rule.
        type(d, "gr_account_register_password_dialog", "123");
        click(d, "gr_account_register_log_dialog");
        assertEquals("密码长度为6-18位", ShadowToast.getTextOfLatestToast());
        type(d, "gr_account_register_password_dialog", "secret12");
        // secret12 and secret13 differ only in the last character, which is enough for the
        // mismatch toast.
        type(d, "et_account_register_confirm_password", "secret13");
        click(d, "gr_account_register_log_dialog");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // None of the three refused clicks sent an action code, so all three checks run before any
        // request.
        assertTrue(sent.isEmpty());
    }

    @Test
    public void registerByPhoneLogsIn() {
        // Phone register (101) with the code already typed; adding a password and submitting must
        // log in with the phone number as user name.
        Dialog d = phoneForm(101, "13800000001");
        type(d, "yj_et_register_password", "secret12");
        click(d, "yj_btn_register_phone");
        waitLogin("13800000001");
    }

    @Test
    public void phoneFormChecksNumberAndCode() {
        ui.showRegisterDialog(activity, null, null, 101, null);
        Dialog d = dialog();
        // The form is opened with no container; a 7-digit number fails the format check, and the
        // stub holds no code for it, so no SMS request went out.
        type(d, "yj_et_register_phone", "1380000");
        click(d, "yj_btn_get_verify_code");
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastSmsCode("1380000"));

        // A fresh form for another number; appending a digit to the real code makes it wrong, and
        // after the server's wrong-code toast the form still shows.
        d = phoneForm(101, "13800000003");
        type(d, "yj_et_register_code", StubServer.lastSmsCode("13800000003") + "9");
        type(d, "yj_et_register_password", "secret12");
        click(d, "yj_btn_register_phone");
        waitToast("验证码错误");
        assertTrue(d.isShowing());
    }

    @Test
    public void codeButtonCountsDownAndRegisterSendsOnce() {
        Dialog d = phoneForm(101, "13800000004");
        Button code = view(d, "yj_btn_get_verify_code");
        // phoneForm already asked for a code, so the button is disabled while its countdown runs.
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 seconds of looper time the label still ends with the retry-in-seconds suffix;
        // after 61 seconds in total the button is enabled with its default label, so the countdown
        // is longer than 30 and at most 61 seconds.
        assertTrue(code.getText().toString().endsWith("秒后重试"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());

        List<Integer> sent = record((YJBaseDialog) d);
        type(d, "yj_et_register_password", "secret12");
        // Two clicks with no idle between them: only one action code reaches the listener, so the
        // second press sends nothing while the first is pending.
        view(d, "yj_btn_register_phone").performClick();
        view(d, "yj_btn_register_phone").performClick();
        assertEquals(1, sent.size());
        waitLogin("13800000004");
    }

    @Test
    public void loginByPhoneCodeMakesAccount() {
        // Phone login (102) needs only number and code; submitting logs in with the number as user
        // name and closes the screen.
        Dialog d = phoneForm(102, "13800000005");
        click(d, "yj_btn_register_phone");
        waitLogin("13800000005");
        assertFalse(d.isShowing());
    }

    @Test
    public void recoveryListsBoundAccountsAndLogsInWithNewPassword() {
        StubServer.addAccount("player01", "secret1");
        StubServer.addAccount("player02", "secret2");
        // Two accounts are bound to one number, so recovery by that number must list both of them.
        StubServer.bindPhone("player01", "13900000002");
        StubServer.bindPhone("player02", "13900000002");
        Dialog login = loginScreen();
        // The forget link opens the recovery screen, which uses the same phone, code and submit
        // ids as the phone register screen.
        click(login, "yj_login_forget");
        Dialog find = dialog();
        type(find, "yj_et_register_phone", "13900000002");
        click(find, "yj_btn_get_verify_code");
        waitToast("验证码已发送");
        type(find, "yj_et_register_code", StubServer.lastSmsCode("13900000002"));
        click(find, "yj_btn_register_phone");
        GameHarness.waitFor("account list", new GameHarness.Condition() {
            @Override
            public boolean met() {
                Dialog d = dialog();
                // The wait ends only when the latest dialog is the bound-account list and that
                // list holds one row per bound account.
                return d instanceof YJBoundAccountDialog
                        && ((ViewGroup) view(d, "yj_layout_bound_accounts")).getChildCount() == 2;
            }
        });
        Dialog list = dialog();
        ((ViewGroup) view(list, "yj_layout_bound_accounts")).getChildAt(1).performClick();
        // The second row was clicked, and the final login as player02 shows that rows come in the
        // order the accounts were bound.
        Dialog set = dialog();
        assertTrue(set instanceof YJSetPwdDialog);
        // Both set-password fields get the same new password, so no mismatch check can stop the
        // submit.
        type(set, "gr_setpwd_account_dialog", "newpass2");
        type(set, "gr_setpwd_password_dialog", "newpass2");
        click(set, "gr_setpwd_log_dialog");
        waitLogin("player02");
        // After success every screen in the chain, from login to set-password, is closed.
        assertFalse(login.isShowing() || find.isShowing() || list.isShowing() || set.isShowing());
    }

    @Test
    public void agreementLinkShowsUrlInWebView() {
        click(accountForm(), "yj_register_agreement_link");
        // The agreement opens as a DialogFragment rather than a Dialog, so it is found by tag; its
        // web view must have loaded the URL YJAPI reports.
        DialogFragment f = (DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("YJRegisterAgreementDialogFragment");
        WebView web = f.getDialog().findViewById(ResLoader.get(activity).id("yj_agreement_webview"));
        assertEquals(YJAPI.getInstance().getAgreementUrl(), shadowOf(web).getLastLoadedUrl());
    }
}
