package com.selvora.mobile.dialog;

import android.app.Activity;

/**
 * Password reset for a typed account, on the forget-password layout.
 */
public class YJForgetPwdDialog extends YJBasePasswordDialog {

    public YJForgetPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().forgetPwdLayout());
    }
}
