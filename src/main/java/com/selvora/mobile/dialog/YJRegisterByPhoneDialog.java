/*
 * Phone-number registration dialog: it collects a phone number, an SMS code and, when the layout
 * has the field, a password. The get-code button validates the phone number, disables itself and
 * runs a 60-second countdown while action 211 requests a code. The register button validates all
 * inputs and sends action 212 through sendRegAction, guarded by isRegistering. notifyDataChanged
 * handles both replies by tag. A failed code request re-enables the button early, and a
 * registration reply resets the dialog state before calling onRegisterSuccess.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJConstants;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJRegisterByPhoneDialog extends YJBaseRegisterDialog {

    private static final String TAG = "YJRegisterByPhoneDialog";

    // 是否正在注册, 用于防止重复操作
    private boolean isRegistering = false;

    protected EditText etPhone; // 手机号码
    /**
     * The password field may be missing from the layout, so every use checks it for null and an
     * empty string is sent instead.
     */
    protected EditText etPassword; // 密码
    protected EditText etCode; // 验证码

    protected Button btnGetCode;
    protected Button btnRegister;

    protected View viewRegAccount;

    public YJRegisterByPhoneDialog(Activity context) {
        super(context);
    }

    /** 重试时间间隔 */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            long second = millisUntilFinished / 1000;
            btnGetCode
                    .setText(String.format(getString("yj_retry_interval_text"), second));
        }

        @Override
        public void onFinish() {
            updateCodeState(true);
        }
    };

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().registerLayout(101));
    }

    @Override
    protected void onCreateView(View root) {
        setTitleText(loadString("yj_title_register_phone_text"));

        etPhone = (EditText) root.findViewById(loadId("yj_et_register_phone"));
        etCode = (EditText) root.findViewById(loadId("yj_et_register_code"));

        btnGetCode = (Button) root.findViewById(loadId("yj_btn_get_verify_code"));
        btnGetCode.setOnClickListener(this);

        etPassword = (EditText) root.findViewById(loadId("yj_et_register_password"));

        btnRegister = (Button) root.findViewById(loadId("yj_btn_register_phone"));
        btnRegister.setOnClickListener(this);

        viewRegAccount = root.findViewById(loadId("yj_layout_account_register"));
        if (viewRegAccount != null) {
            viewRegAccount.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        if (v == btnGetCode){
            // 获取验证码
            if (checkPhoneInput()) {
                etCode.requestFocus();
                updateCodeState(false);
                sendReqVerificationCode(etPhone.getText().toString().trim());
            }
            return;
        }
        if (v == btnRegister){
            // 注册
            if (checkRegisteredInfo()){
                etPhone.clearFocus();
                if (etPassword != null) {
                    etPassword.clearFocus();
                }
                etCode.clearFocus();

                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                // A layout without a password field registers with an empty password.
                String pwd = etPassword == null ? "" : etPassword.getText().toString().trim();

                toRegister(phone, code, pwd);
            }
            return;
        }

        if (v == viewRegAccount) {
            // The dialog is dismissed before action 107 is sent with regPattern 100. dismiss also
            // resets the code button and the register guard.
            dismiss();

            Bundle args = new Bundle();
            args.putInt("ActionCode.Argument.regPattern", 100);
            sendAction(107, args);
        }

    }

    protected void sendReqVerificationCode(String phone) {
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.phone", phone);
        sendAction(211, args);
    }

    /**
     * 当用户填写的手机号码错误时，弹出 toast
     *
     * @return 若错误了返回 false
     */
    protected boolean checkPhoneInput() {
        Context context = getContext();
        // The phone number is trimmed before both checks. An empty value is reported first, and
        // any value that StringUtils.isChinaPhone rejects gets the format message.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(context, "请填写手机号码");
            return false;
        }
        if (!StringUtils.isChinaPhone(phone)) {
            ToastUtils.toastShow(context, "手机号码格式错误");
            return false;
        }

        return true;
    }

    @Override
    protected boolean checkRegisteredInfo(){
        if (! checkPhoneInput()) {
            return false;
        }
        if (TextUtils.isEmpty(etCode.getText().toString().trim())){
            ToastUtils.toastShow(getContext(),"验证码不能为空");
            return false;
        }

        // The password length is checked on the untrimmed text, and only when the field exists. An
        // out-of-range length stops registration with the length tip.
        if (etPassword != null && (etPassword.getText().length() < YJConstants.MIN_PASSWORD_LENGTH
                || etPassword.getText().length() > YJConstants.MAX_PASSWORD_LENGTH )){
            ToastUtils.toastShow(getContext(),getPasswordShortNumericalTips());
            return false;

        }

        return super.checkRegisteredInfo();
    }

    private void toRegister(String phone, String code, String password) {
        // 这里防止连续点击注册
        if (isRegistering) {
            return;
        }
        isRegistering = true;

        sendRegAction(phone, code, password);
    }

    protected void sendRegAction(String phone, String code, String password){
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.phone", phone);
        args.putString("ActionCode.Argument.code", code);
        args.putString("ActionCode.Argument.password", password);
        sendAction(212, args);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The code button and the register guard are reset after every dismiss, which also cancels
        // a running countdown.
        exitRegister();
    }

    private void exitRegister() {
        isRegistering = false;
        updateCodeState(true);

    }

    /**
     * Enabling the button restores its label and cancels the countdown. Disabling it starts the
     * countdown, whose onFinish calls back here with true. The method is final, so subclasses keep
     * this pairing between button state and timer.
     */
    protected final void updateCodeState(boolean enabled) {
        btnGetCode.setEnabled(enabled);

        if (enabled) {
            btnGetCode.setText(loadString("yj_get_verification_code_text"));
            if (timer != null) {
                timer.cancel();
            }
        } else {
            if (timer != null) {
                timer.start();
            }
        }
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
        switch (tag) {
            case 211:
                // 获取验证码，返回验证码
                LoginBaseResultBean codeBean = (LoginBaseResultBean) data;
                // A null reply or a ret other than 1 re-enables the button at once, cutting the
                // countdown short so the user can ask again. On success the countdown keeps
                // running.
                if (codeBean == null || codeBean.ret != 1) {
                    updateCodeState(true);
                } else {
                    ToastUtils.toastShow(getContext(), "验证码已发送");
                }
                break;
            case 212:
                // 校验验证码，手机注册
                exitRegister();
                onRegisterSuccess(data, etPhone.getText().toString().trim(),
                                    etPassword == null ? "" : etPassword.getText().toString().trim());

                break;
            default:
                break;
        }

    }

}
