package com.selvora.mobile.dialog;

import android.app.Activity;

/**
 * Shows the user's account so that it can be kept.
 */
public class YJAccountShowDialog extends YJBaseDialog {

    private final String userId;
    private final String userName;

    public YJAccountShowDialog(Activity activity, String userId, String userName) {
        super(activity);
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().accountShowLayout());
    }
}
