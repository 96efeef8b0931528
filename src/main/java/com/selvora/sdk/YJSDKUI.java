/*
 * Declares the screens YJSDK drives. YJSDK.onPostInit takes the theme's IUI when it implements
 * this interface, else YJSDKUIImpl, and YJSDK's login runs through showWelcomeDialog,
 * showLoginDialog and showRegisterDialog.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.fragment.IDismissListener;

import java.util.List;

/**
 * The SDK's own screens. Only showLoginDialog hops to the UI thread; the other methods must be
 * called on it.
 */
public interface YJSDKUI extends IUI {

    /**
     * YJSDK shows this on a first run with no known account; loginType 1 opens the login screen,
     * and any other value goes to showRegisterDialog as defRegPattern.
     */
    void showWelcomeDialog(Activity activity, YJWelcomeDialog.OnLoginClickListener onLoginClickListener);

    /**
     * Account and password are null when no account is remembered, and auto is true only for the
     * auto account kept from init; YJSDK passes a null parent.
     */
    void showLoginDialog(Activity activity, String account, String password, boolean auto,
                         List<AccountInfo> list, YJLoginDialog.OnClickLoginListener l, IActionContainer parent);

    void showAccountDialog(Activity activity, String userId, String userName,
                           DialogInterface.OnDismissListener dismissListener);

    void showTipDialog(Activity activity, String content, String tip, String btnText,
                       DialogInterface.OnClickListener confirmClick);

    void showRealNameFragment(Activity activity, int bind, boolean autoBind, boolean uiBind,
                              IDismissListener dismissListener, IActionContainer parent);

    void showRealNameFragment(Activity activity, Bundle bundle, boolean uiBind,
                              IDismissListener dismissListener, IActionContainer parent);

    void showBindPhoneFragment(Activity activity, Bundle arguments, IActionContainer parent);

    void showModifyPasswordFragment(Activity activity, IActionContainer parent);

    void showRegisterAgreementDialog(Activity activity, String url);

    /**
     * YJSDK calls this with a null account, password and parent, and the welcome screen's login
     * type as the default pattern.
     */
    void showRegisterDialog(Activity activity, String account, String password, int defRegPattern,
                            IActionContainer parent);

    void showSetPasswordDialog(Activity activity, IActionContainer parent, String accountNum);

    void showForgetPwdDialog(Activity activity, IActionContainer parent);

    void showFindPwdDialog(Activity activity, IActionContainer parent);

    void showBoundAccountListDialog(Activity activity, String account, IActionContainer parent);
}
