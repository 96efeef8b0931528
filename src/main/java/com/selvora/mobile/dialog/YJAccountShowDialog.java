/*
 * Dialog that shows a given account name and user id in the theme's account-show layout. The base
 * class inflates the layout in onCreate and then calls setupView, which fills both text views,
 * points the confirm and default close buttons at onClick, and then sets the logo and window.
 * Every click handled here only dismisses.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the user's account so that it can be kept; the button or the close button dismisses it.
 */
public class YJAccountShowDialog extends YJBaseDialog implements View.OnClickListener {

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

    @Override
    protected void setupView(View root) {
        // The title and both format strings are looked up by name, and userName and userId are
        // passed as the format arguments.
        setTitleText(loadString("yj_title_account_show_text"));
        ((TextView) root.findViewById(loadId("yj_account_show_name")))
                .setText(getContext().getString(loadString("yj_login_account_show_text"), userName));
        ((TextView) root.findViewById(loadId("yj_account_show_id")))
                .setText(getContext().getString(loadString("yj_login_uid_show_text"), userId));
        root.findViewById(loadId("yj_account_show_confirm")).setOnClickListener(this);
        getCloseButton(root, -1).setOnClickListener(this);
        showLogo(!isHideLogo());
        applyDialogCompat();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
