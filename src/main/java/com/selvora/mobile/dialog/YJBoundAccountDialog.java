package com.selvora.mobile.dialog;

import android.app.Activity;

/**
 * The accounts bound to a phone; picking one opens the set-password form.
 */
public class YJBoundAccountDialog extends YJBaseDialog {

    private final String account;

    public YJBoundAccountDialog(Activity activity, String account) {
        super(activity);
        this.account = account;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().bindAccountLayout());
    }
}
