package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

/**
 * Base of the register forms. After onCreateView it wires the close button, the logo and the
 * window. A successful register closes this form and its parent and logs in with the new account
 * (action 109).
 */
public abstract class YJBaseRegisterDialog extends YJBasePasswordDialog implements View.OnClickListener {

    private View closeButton;
    private View agreementLink;

    public YJBaseRegisterDialog(Context context) {
        super(context);
    }

    protected abstract void onCreateView(View root);

    @Override
    protected void setupView(View root) {
        onCreateView(root);
        closeButton = getCloseButton(root, -1);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        // 用户协议链接（可选）
        agreementLink = root.findViewById(loadId("yj_register_agreement_link"));
        if (agreementLink != null) {
            agreementLink.setOnClickListener(this);
        }
        showLogo(!isHideLogo());
        applyDialogCompat();
    }

    /**
     * Runs for every click; only the close button and the agreement link are handled here.
     */
    @Override
    public void onClick(View v) {
        if (v != null && v == closeButton) {
            dismiss();
        } else if (v != null && v == agreementLink) {
            sendAction(110, null);
        }
    }

    protected boolean checkRegisteredInfo() {
        return true;
    }

    /**
     * data is the register reply. A missing reply or ret other than 1 shows its message and keeps
     * the form open.
     */
    protected void onRegisterSuccess(Object data, String account, String password) {
        LoginBaseResultBean result = data instanceof LoginBaseResultBean ? (LoginBaseResultBean) data : null;
        if (result == null || result.ret != 1) {
            String msg = result == null || TextUtils.isEmpty(result.msg) ? "注册失败，请稍后重试" : result.msg;
            ToastUtils.toastShow(getContext(), msg);
            return;
        }
        ToastUtils.toastShow(getContext(), "注册成功");
        dismiss();
        if (getParentContainer() != null) {
            getParentContainer().close();
        }
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.account", account);
        args.putString("ActionCode.Argument.password", password);
        sendAction(109, args);
    }

    String getEnterPasswordAgainTips() {
        return getString("yj_enter_password_again_text");
    }
}
