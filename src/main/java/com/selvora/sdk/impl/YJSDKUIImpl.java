/*
 * Opens the SDK's account screens by building the matching dialog or dialog fragment, wiring in
 * the owner's action listener from BaseUI and, where one is given, the parent IActionContainer,
 * then showing it. The screens covered are welcome, login, registration, password, account list,
 * real-name and phone binding. Several screens choose between a standalone dialog fragment and a
 * page inside YJInnerViewOperator based on getGameViewType(), and the real-name screen also checks
 * whether the presenter reports a login. The login dialog and showRegisterDialog share the numeric
 * registration pattern values, with getDefaultRegPattern() supplying the login dialog's default.
 * Only the login path wraps its work in runOnUiThread; the other methods make no such call of
 * their own.
 */
package com.selvora.sdk.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selvora.game.sdk.YJConstants;
import com.selvora.game.sdk.base.BaseUI;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJAccountShowDialog;
import com.selvora.mobile.dialog.YJBaseRegisterDialog;
import com.selvora.mobile.dialog.YJBoundAccountDialog;
import com.selvora.mobile.dialog.YJFindPasswordDialog;
import com.selvora.mobile.dialog.YJForgetPwdDialog;
import com.selvora.mobile.dialog.YJLoginByPhoneDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJRegisterByAccountDialog;
import com.selvora.mobile.dialog.YJRegisterByPhoneDialog;
import com.selvora.mobile.dialog.YJSetPwdDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.fragment.YJBindingPhoneDialogFragment;
import com.selvora.mobile.fragment.YJChangePwdDialogFragment;
import com.selvora.mobile.fragment.YJFcmDialogFragment;
import com.selvora.mobile.fragment.YJRegisterAgreementDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.sdk.YJSDKUI;

import java.util.List;

public class YJSDKUIImpl extends BaseUI implements YJSDKUI {

    public YJSDKUIImpl(IPresenter iPresenter) {
        super(iPresenter);
    }

    @Override
    public void showWelcomeDialog(Activity activity, YJWelcomeDialog.OnLoginClickListener onLoginClickListener) {
        YJWelcomeDialog yjWelcomeDialog = YJWelcomeDialog.getInstance(activity);
        yjWelcomeDialog.setLoginClickListener(onLoginClickListener);
        yjWelcomeDialog.setActionListener(getOwnerActionListener());
        yjWelcomeDialog.show();
    }

    @Override
    public void showLoginDialog(final Activity activity, final String account, final String password,
                                final boolean auto,
                                final List<AccountInfo> list, final YJLoginDialog.OnClickLoginListener l,
                                IActionContainer parent) {
        // A null or empty account list is passed to loginStart unchanged, so the dialog receives
        // exactly the list the caller supplied.
        if (list != null && list.size() > 0) {
            loginStart(activity, account, password, auto, list, l, parent);
        } else {
            loginStart(activity, account, password, auto, list, l, parent);
        }
    }

    private void loginStart(final Activity activity, final String account, final String password,
                            final boolean auto,
                            final List<AccountInfo> list, final YJLoginDialog.OnClickLoginListener l,
                            final IActionContainer parent) {
        // Creation and every setter run inside runOnUiThread, so callers may invoke this from a
        // worker thread; the Runnable captures the final parameters.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YJLoginDialog yjLoginDialog = YJLoginDialog.getInstance(activity);
                yjLoginDialog.setAccountText(account);
                yjLoginDialog.setPasswordText(password);
                yjLoginDialog.setOnClickLogin(l);
                yjLoginDialog.setAuto(auto);
                yjLoginDialog.setList(list);
                // The default registration pattern comes from getDefaultRegPattern(), which is 102
                // here unless a subclass overrides it.
                yjLoginDialog.setDefaultRegPattern(getDefaultRegPattern());
                // Registration is offered only when the presenter's SDK config allows it.
                yjLoginDialog.setCanRegister(iPresenter.getSDKConfig().isAllowRegister());
                // The close button is hidden only when the metadata value YJSDK_LOGIN_CLOSE_HIDE
                // is exactly 1; any other value, for example 0, leaves it shown.
                yjLoginDialog.setShowCloseButton(!(iPresenter.getMetaData().getInt("YJSDK_LOGIN_CLOSE_HIDE") ==
                        1));
                yjLoginDialog.setActionListener(getOwnerActionListener());
                yjLoginDialog.setParentContainer(parent);
                yjLoginDialog.show();
            }
        });
    }

    @Override
    public void showAccountDialog(Activity activity, String userId, String userName, DialogInterface.OnDismissListener dismissListener) {
        // A new account dialog is constructed on each call from the user id and name, and the
        // dismiss listener lets the caller react when it closes.
        YJAccountShowDialog yjAccountShowDialog = new YJAccountShowDialog(activity, userId, userName);
        yjAccountShowDialog.setActionListener(getOwnerActionListener());
        yjAccountShowDialog.setOnDismissListener(dismissListener);
        yjAccountShowDialog.show();
    }

    @Override
    public void showTipDialog(Activity activity, String content, String tip, String btnText,
                              DialogInterface.OnClickListener confirmClick) {
        // Delegates to BaseUI.showDialog, forwarding content, tip, button text and the confirm
        // listener, and passing null for the slots this tip does not use.
        showDialog(activity, null, content, tip, confirmClick, btnText, null, null);
    }

    @Override
    public void showRealNameFragment(Activity activity, int bind, boolean autoBind, boolean uiBind,
                                     IDismissListener dismissListener, IActionContainer parent) {
        // Packs the two values under the same keys the Bundle overload reads, so autoBind becomes
        // the cancelable flag and bind becomes the button value.
        Bundle bundle = new Bundle();
        bundle.putInt("ActionCode.Argument.button", bind);
        bundle.putBoolean("ActionCode.Argument.cancelable", autoBind);
        showRealNameFragment(activity, bundle, uiBind, dismissListener, parent);
    }

    @Override
    public void showRealNameFragment(Activity activity, Bundle bundle, boolean uiBind, IDismissListener dismissListener, IActionContainer parent) {
        // These defaults apply when the bundle is null or lacks a key. For example, a null bundle
        // leads to setDialogArguments(true, -1, uiBind).
        int bind = -1;
        boolean cancelable = true;
        if (bundle != null) {
            bind = bundle.getInt("ActionCode.Argument.button", -1);
            cancelable = bundle.getBoolean("ActionCode.Argument.cancelable", true);
        }

        // The fragment is shown when the game view type is the dialog type or no user is logged
        // in; only a logged-in user in another view type is sent to the inner page.
        if (getGameViewType() == YJConstants.GAME_VIEW_TYPE_DIALOG || !iPresenter.isLogged()) {
            YJFcmDialogFragment dialogFragment = new YJFcmDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.setDialogArguments(cancelable, bind, uiBind);
            dialogFragment.setCloseListener(dismissListener);
            dialogFragment.setActionListener(getOwnerActionListener());
            dialogFragment.setParentContainer(parent);
            dialogFragment.show(activity);
        } else {
            // Saves the yj_jump_fcm flag in shared preferences before switching pages, then shows
            // view 600 and sets page index 10009 on the YJInnerViewOperator instance.
            YJSharePreferences.save(activity, "yj_jump_fcm", true);
            YJInnerViewOperator.getInstance().toShowView(activity, -1,
                    600, null);
            YJInnerViewOperator.getInstance().setPageIndex(10009);
        }
    }

    @Override
    public void showBindPhoneFragment(Activity activity, Bundle arguments, IActionContainer parent) {
        if (getGameViewType() == YJConstants.GAME_VIEW_TYPE_DIALOG) {
            YJBindingPhoneDialogFragment dialogFragment = new YJBindingPhoneDialogFragment();
            // Arguments are attached only when supplied, so a null bundle leaves the fragment with
            // no arguments set.
            if (arguments != null) {
                dialogFragment.setArguments(arguments);
            }
            dialogFragment.setActionListener(getOwnerActionListener());
            dialogFragment.setParentContainer(parent);
            dialogFragment.show(activity);
        } else {
            // Outside the dialog view type, phone binding is shown as inner view 603 under page
            // index 10009, the same index the real-name and password pages use.
            YJInnerViewOperator.getInstance().toShowNextView(603,
                    null);
            YJInnerViewOperator.getInstance().setPageIndex(10009);
        }
    }

    @Override
    public void showModifyPasswordFragment(Activity activity, IActionContainer parent) {
        if (getGameViewType() == YJConstants.GAME_VIEW_TYPE_DIALOG) {
            YJChangePwdDialogFragment dialogFragment = new YJChangePwdDialogFragment();
            dialogFragment.setActionListener(getOwnerActionListener());
            dialogFragment.setParentContainer(parent);
            dialogFragment.show(activity);
        } else {
            // This uses the same split as phone binding: a dialog fragment in the dialog view
            // type, and otherwise inner view 602 with page index 10009.
            YJInnerViewOperator.getInstance().toShowNextView(602, null);
            YJInnerViewOperator.getInstance().setPageIndex(10009);
        }
    }

    @Override
    public void showRegisterAgreementDialog(Activity activity, String url) {
        // Only the URL is passed; this fragment gets no action listener and no parent container.
        YJRegisterAgreementDialogFragment agreementDialogFragment = new YJRegisterAgreementDialogFragment();
        agreementDialogFragment.setUrl(url);
        agreementDialogFragment.show(activity);
    }

    @Override
    public void showRegisterDialog(Activity activity, String account, String password, int defRegPattern,
                                   IActionContainer parent) {
        YJBaseRegisterDialog yjRegisterDialog = null;
        // Picks the dialog by pattern: 100 gives the account form prefilled with account and
        // password, 102 gives the phone login dialog, and any other value gives the phone
        // registration dialog. The last two receive only the activity. These values match the
        // branches in ThemeController.registerLayout.
        if (defRegPattern == 100) {
            yjRegisterDialog = new YJRegisterByAccountDialog(activity, account, password);
        } else if (defRegPattern == 102) {
            yjRegisterDialog = new YJLoginByPhoneDialog(activity);
        } else {
            yjRegisterDialog = new YJRegisterByPhoneDialog(activity);
        }
        yjRegisterDialog.setActionListener(getOwnerActionListener());
        yjRegisterDialog.setParentContainer(parent);
        yjRegisterDialog.show();
    }

    @Override
    public void showSetPasswordDialog(Activity activity, IActionContainer parent, String accountNum) {
        YJSetPwdDialog yjSetPwdDialog = new YJSetPwdDialog(activity, accountNum);
        yjSetPwdDialog.setActionListener(getOwnerActionListener());
        yjSetPwdDialog.setParentContainer(parent);
        yjSetPwdDialog.show();
    }

    @Override
    public void showForgetPwdDialog(Activity activity, IActionContainer parent) {
        YJForgetPwdDialog yjForgetPwdDialog = new YJForgetPwdDialog(activity);
        yjForgetPwdDialog.setParentContainer(parent);
        yjForgetPwdDialog.setActionListener(getOwnerActionListener());
        yjForgetPwdDialog.show();
    }

    @Override
    public void showFindPwdDialog(Activity activity, IActionContainer parent) {
        YJFindPasswordDialog yjFindPasswordDialog = new YJFindPasswordDialog(activity);
        yjFindPasswordDialog.setParentContainer(parent);
        yjFindPasswordDialog.setActionListener(getOwnerActionListener());
        yjFindPasswordDialog.show();
    }

    @Override
    public void showBoundAccountListDialog(Activity activity, String account, IActionContainer parent) {
        YJBoundAccountDialog yjBoundAccountDialog = new YJBoundAccountDialog(activity, account);
        yjBoundAccountDialog.setActionListener(getOwnerActionListener());
        yjBoundAccountDialog.setParentContainer(parent);
        yjBoundAccountDialog.show();
    }

    /**
     * This protected hook supplies the pattern the login dialog receives. The value 102 matches
     * the phone-login branch of showRegisterDialog, and a subclass can override it to change that
     * default.
     */
    protected int getDefaultRegPattern() {
        return 102;
    }
}
