/*
 * Find-password form with an extra account field. It keeps the parent's phone flow, adds the
 * account field after the parent's views are set up, and returns the field's trimmed text as the
 * account. The parent sends that account with its requests and uses it to choose the next screen
 * after the check.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvora.common.ToastUtils;

/**
 * Password reset for a typed account, on the forget-password layout: after the code check the
 * set-password form opens for that account.
 */
public class YJForgetPwdDialog extends YJFindPasswordDialog {

    private EditText etAccount;

    public YJForgetPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().forgetPwdLayout());
    }

    @Override
    protected void onCreateView(View root) {
        super.onCreateView(root);
        etAccount = (EditText) root.findViewById(loadId("yj_et_forgetpwd_account"));
    }

    @Override
    protected String getAccount() {
        // The text is never null once onCreateView has run, so after a successful check the parent
        // always takes its account branch.
        return etAccount.getText().toString().trim();
    }

    @Override
    protected boolean checkPhoneInput() {
        // An empty account stops the request before the phone number is checked.
        if (TextUtils.isEmpty(getAccount())) {
            ToastUtils.toastShow(getContext(), "请填写账号");
            return false;
        }
        return super.checkPhoneInput();
    }
}
