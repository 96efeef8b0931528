package com.selvora.mobile.dialog;

import android.app.Activity;

/**
 * Password reset by phone: code, check, then the bound accounts.
 */
public class YJFindPasswordDialog extends YJBasePasswordDialog {

    public YJFindPasswordDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().findPwdLayout());
    }
}
