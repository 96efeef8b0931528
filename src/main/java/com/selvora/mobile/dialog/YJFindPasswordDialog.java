package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

/**
 * Password reset by phone on the phone form: a code (action 216), its check (217), then the
 * accounts bound to the phone (111). Its replies take the phone form's paths (211, 212).
 */
public class YJFindPasswordDialog extends YJRegisterByPhoneDialog {

    public YJFindPasswordDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().findPwdLayout());
    }

    @Override
    protected void onCreateView(View root) {
        super.onCreateView(root);
        setTitleText(loadString("yj_title_find_pwd_text"));
    }

    /**
     * The account the code is for; none here, the phone's accounts are listed after the check.
     */
    protected String getAccount() {
        return null;
    }

    @Override
    protected void sendReqVerificationCode(String phone) {
        sendAction(216, args(phone, null));
    }

    @Override
    protected void sendRegAction(String phone, String code, String password) {
        sendAction(217, args(phone, code));
    }

    private Bundle args(String phone, String code) {
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.account", getAccount());
        args.putString("ActionCode.Argument.phone", phone);
        args.putString("ActionCode.Argument.code", code);
        return args;
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
        super.notifyDataChanged(tag == 216 ? 211 : tag == 217 ? 212 : tag, data);
    }

    /**
     * The code is right: the next screen opens over this one, which closes with the reset.
     */
    @Override
    protected void onRegisterSuccess(Object data, String phone, String password) {
        LoginBaseResultBean result = data instanceof LoginBaseResultBean ? (LoginBaseResultBean) data : null;
        if (result == null || result.ret != 1) {
            ToastUtils.toastShow(getContext(),
                    result == null || TextUtils.isEmpty(result.msg) ? "验证失败，请稍后重试" : result.msg);
            return;
        }
        Bundle args = new Bundle();
        if (getAccount() == null) {
            args.putString("ActionCode.Argument.phone", phone);
            sendAction(111, args);
        } else {
            args.putString("ActionCode.Argument.account", getAccount());
            sendAction(112, args);
        }
    }
}
