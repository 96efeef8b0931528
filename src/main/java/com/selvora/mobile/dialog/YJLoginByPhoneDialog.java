package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

/**
 * Phone login: the phone form on layout hx_login_by_phone (register code 102). A number without
 * an account gets one. The code goes out with action 214, the login with 215; their replies take
 * the phone form's paths (211, 212).
 */
public class YJLoginByPhoneDialog extends YJRegisterByPhoneDialog {

    public YJLoginByPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().registerLayout(102));
    }

    @Override
    protected void onCreateView(View root) {
        super.onCreateView(root);
        setTitleText(loadString("yj_title_login_phone_text"));
    }

    @Override
    protected void sendReqVerificationCode(String phone) {
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.phone", phone);
        sendAction(214, args);
    }

    @Override
    protected void sendRegAction(String phone, String code, String password) {
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.phone", phone);
        args.putString("ActionCode.Argument.code", code);
        sendAction(215, args);
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
        super.notifyDataChanged(tag == 214 ? 211 : tag == 215 ? 212 : tag, data);
    }

    /**
     * The action listener has already asked for the token; here the screens close.
     */
    @Override
    protected void onRegisterSuccess(Object data, String account, String password) {
        LoginBaseResultBean result = data instanceof LoginBaseResultBean ? (LoginBaseResultBean) data : null;
        if (result == null || result.ret != 1) {
            ToastUtils.toastShow(getContext(),
                    result == null || TextUtils.isEmpty(result.msg) ? "登录失败，请稍后重试" : result.msg);
            return;
        }
        dismiss();
        if (getParentContainer() != null) {
            getParentContainer().close();
        }
    }
}
