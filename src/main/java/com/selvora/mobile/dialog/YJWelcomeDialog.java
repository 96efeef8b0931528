package com.selvora.mobile.dialog;

import android.app.Activity;

/**
 * The entry screen that offers the login choices, on the theme's welcome layout.
 */
public class YJWelcomeDialog extends YJBaseDialog {

    public interface OnLoginClickListener {
        void onLoginClick(int loginType);
    }

    private static YJWelcomeDialog instance;

    private OnLoginClickListener loginClickListener;

    private YJWelcomeDialog(Activity activity) {
        super(activity);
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

    public void setLoginClickListener(OnLoginClickListener l) {
        this.loginClickListener = l;
    }
}
