/*
 * The login choice screen, one instance per owning activity. getInstance reuses the cached dialog
 * while its owner is the activity passed in, and builds a new one otherwise. A tap closes the
 * dialog first and then reports 1 (account) or 102 (phone) to the listener set by
 * setLoginClickListener.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;

/**
 * The entry screen that offers the login choices, on the theme's welcome layout. The choice goes
 * to the listener: 1 account login, 102 phone login.
 */
public class YJWelcomeDialog extends YJBaseDialog implements View.OnClickListener {

    public interface OnLoginClickListener {
        void onLoginClick(int loginType);
    }

    /**
     * Cached across calls and replaced whenever getInstance is called with a different activity.
     */
    private static YJWelcomeDialog instance;

    private OnLoginClickListener loginClickListener;
    private View btnAccount;
    private View btnPhone;

    private YJWelcomeDialog(Activity activity) {
        super(activity);
        // The owner must be set here because getInstance compares getOwnerActivity() to decide
        // whether to reuse this instance.
        setOwnerActivity(activity);
    }

    public static YJWelcomeDialog getInstance(Activity activity) {
        if (instance == null || instance.getOwnerActivity() != activity) {
            instance = new YJWelcomeDialog(activity);
        }
        return instance;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().welcomeLayout());
    }

    @Override
    protected void setupView(View root) {
        setTitleText(loadString("yj_title_welcome_text"));
        btnAccount = root.findViewById(loadId("yj_welcome_account"));
        btnAccount.setOnClickListener(this);
        btnPhone = root.findViewById(loadId("yj_welcome_phone"));
        btnPhone.setOnClickListener(this);
        // 必须选一种登录方式
        getCloseButton(root, -1).setVisibility(View.GONE);
        // Back presses and outside taps cannot dismiss it either, so the only way out is one of
        // the two buttons.
        setCancelable(false);
        showLogo(!isHideLogo());
        applyDialogCompat();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, so the listener can open the next screen
        // without this one still showing.
        dismiss();
        if (loginClickListener != null) {
            // Any view other than btnAccount maps to 102. Only the two buttons are registered, so
            // that means the phone button.
            loginClickListener.onLoginClick(v == btnAccount ? 1 : 102);
        }
    }

    public void setLoginClickListener(OnLoginClickListener l) {
        this.loginClickListener = l;
    }
}
