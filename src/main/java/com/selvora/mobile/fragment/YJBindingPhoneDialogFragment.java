/*
 * Binds a phone number in two steps on one form. The code button checks the number, disables
 * itself and sends action 221 with the phone. The bind button sends action 222 with the code.
 * Every reply goes through showResult. A successful 221 starts a 60-second countdown on the code
 * button and a failed one re-enables it, while a successful reply with any other tag closes the
 * fragment.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvora.common.StringUtils;
import com.selvora.theme.YJThemeFactory;

/**
 * Binds a phone to the account: a code (action 221), then bind (222).
 */
public class YJBindingPhoneDialogFragment extends YJBaseDialogFragment {

    private EditText etPhone;
    private EditText etCode;
    private Button btnGetCode;

    /** 重试时间间隔 */
    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setText(String.format(getString("yj_retry_interval_text"), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            btnGetCode.setEnabled(true);
            btnGetCode.setText(getString("yj_get_verification_code_text"));
        }
    };

    @Override
    protected String getLayoutName() {
        return YJThemeFactory.get().bindPhoneLayout();
    }

    @Override
    protected void setupView(View root) {
        setTitleText(root, "yj_title_bind_phone_text");
        etPhone = (EditText) root.findViewById(loadId("yj_et_bind_phone"));
        etCode = (EditText) root.findViewById(loadId("yj_et_bind_code"));
        btnGetCode = (Button) root.findViewById(loadId("yj_btn_bind_code"));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                if (v == btnGetCode) {
                    // An invalid number leaves the button enabled and sends nothing.
                    if (!StringUtils.isChinaPhone(text(etPhone))) {
                        toast("手机号码格式错误");
                        return;
                    }
                    // The button is disabled before sending, so repeated taps cannot send several
                    // 221 actions. A failed reply or the end of the timer enables it again.
                    btnGetCode.setEnabled(false);
                    args.putString("ActionCode.Argument.phone", text(etPhone));
                    sendAction(221, args);
                } else if (TextUtils.isEmpty(text(etCode))) {
                    toast("验证码不能为空");
                } else {
                    args.putString("ActionCode.Argument.code", text(etCode));
                    sendAction(222, args);
                }
            }
        };
        btnGetCode.setOnClickListener(click);
        root.findViewById(loadId("yj_btn_bind_phone")).setOnClickListener(click);
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
        boolean ok = showResult(data);
        if (tag == 221) {
            if (ok) {
                timer.start();
            } else {
                btnGetCode.setEnabled(true);
            }
        } else if (ok) {
            close();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled with the view, so no tick or finish touches btnGetCode after the view is gone.
        timer.cancel();
        super.onDestroyView();
    }
}
