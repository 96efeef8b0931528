package com.selvora.mobile.dialog;

import android.app.Activity;

/**
 * Phone login: the phone form on layout hx_login_by_phone (register code 102).
 */
public class YJLoginByPhoneDialog extends YJRegisterByPhoneDialog {

    public YJLoginByPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().registerLayout(102));
    }
}
