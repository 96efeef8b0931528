/*
 * Collects the old, new and confirmation passwords and checks them when the button is clicked. The
 * checks run in order: a missing old password first, then the new password's length, then whether
 * the confirmation matches. Only when all three pass does it send action 223 with the old and new
 * values. The reply comes back through notifyDataChanged, and showResult decides whether the
 * dialog closes.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvora.game.sdk.YJConstants;
import com.selvora.theme.YJThemeFactory;

/**
 * Changes the password: old, new and confirm (action 223). A new password of the wrong length
 * or a confirm that differs is refused here.
 */
public class YJChangePwdDialogFragment extends YJBaseDialogFragment {

    private EditText etOld;
    private EditText etNew;
    private EditText etConfirm;

    @Override
    protected String getLayoutName() {
        return YJThemeFactory.get().changePwdLayout();
    }

    @Override
    protected void setupView(View root) {
        setTitleText(root, "yj_title_change_pwd_text");
        etOld = (EditText) root.findViewById(loadId("yj_et_old_pwd"));
        etNew = (EditText) root.findViewById(loadId("yj_et_new_pwd"));
        etConfirm = (EditText) root.findViewById(loadId("yj_et_confirm_pwd"));
        root.findViewById(loadId("yj_btn_change_pwd")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new password is read once here and reused for the length check, the match
                // check and the bundle, so all three see the same text.
                String pwd = text(etNew);
                if (TextUtils.isEmpty(text(etOld))) {
                    toast("请填写原密码");
                } else if (pwd.length() < YJConstants.MIN_PASSWORD_LENGTH || pwd.length() > YJConstants.MAX_PASSWORD_LENGTH) {
                    // The resource string is a format pattern filled with the minimum and then the
                    // maximum, in that order.
                    toast(String.format(getString("yj_password_length_text"),
                            YJConstants.MIN_PASSWORD_LENGTH, YJConstants.MAX_PASSWORD_LENGTH));
                } else if (!pwd.equals(text(etConfirm))) {
                    toast(getString("yj_password_not_identical_text"));
                } else {
                    Bundle args = new Bundle();
                    args.putString("ActionCode.Argument.oldPassword", text(etOld));
                    args.putString("ActionCode.Argument.password", pwd);
                    sendAction(223, args);
                }
            }
        });
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
        // The dialog stays open unless showResult returns true for the reply, so the user can
        // correct the input and send again.
        if (showResult(data)) {
            close();
        }
    }
}
