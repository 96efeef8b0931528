/*
 * Password-setting dialog for one account: the user enters a new password twice. updateView checks
 * length and match, and setTipsView shows the first error in tvTips. The confirm button sends
 * action 210 with the account and the new password once both fields are valid and equal. On a
 * reply with ret 1, notifyDataChanged shows a toast and closes the parent container and that
 * container's own parent. It then sends action 109 with the account and the new password.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJConstants;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJSetPwdDialog extends YJBasePasswordDialog implements View.OnClickListener {

    private static final String TAG = "YJSetPwdDialog";

    private Context     mContext;

    private EditText    etPassword;

    private EditText    etConfirm;

    private Button      mConfirmBtn;

    private ImageView   mBackBtn;

    private TextView    tvTips;

    private String      account       = null;
    private String      oldPassword   = null;

    private ImageView     ivDeletePwd;
    private ImageView     ivDeleteConfirm;

    public YJSetPwdDialog(Context context, String account) {
        super(context);
        mContext = context;
        this.account = account;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().setPwdLayout());
    }

    @Override
    protected void setupView(View view) {

        setTitleText(loadString("yj_title_modify_pwd_text"));

        etPassword = (EditText) view.findViewById(loadId("gr_setpwd_account_dialog"));
        etConfirm = (EditText) view.findViewById(loadId("gr_setpwd_password_dialog"));

        // The close button is wired to this dialog's onClick, which only dismisses and sends no
        // action.
        mBackBtn = (ImageView) getCloseButton(view, - 1);
        mBackBtn.setOnClickListener(this);

        ivDeletePwd = view.findViewById(loadId("gr_setpwd_del_account_dialog"));
        ivDeletePwd.setOnClickListener(this);

        ivDeleteConfirm = view.findViewById(loadId("gr_setpwd_del_password_dialog"));
        ivDeleteConfirm.setOnClickListener(this);

        mConfirmBtn = (Button) view.findViewById(loadId("gr_setpwd_log_dialog"));
        mConfirmBtn.setOnClickListener(this);

        tvTips = view.findViewById(loadId("tv_set_pwd_tips"));

        // This must follow the lookups above, because initInputMap pairs each field with its
        // delete icon.
        initInputMap();

        showLogo(! isHideLogo());
        applyDialogCompat();
    }

    @Override
    protected void onTextEmpty(EditText view) {
        if (view == null) {
            return;
        }
        // Once the field is empty, its error tip is cleared. The confirm field is then reset if
        // empty, or rechecked against the password that may just have been cleared.
        if (TextUtils.isEmpty(view.getText())) {
            setTipsView(true, view);

            if (TextUtils.isEmpty(etConfirm.getText())) {
                setTipsView(true, etConfirm);
            }else {
                updateView(etConfirm);
            }
        }
    }

    @Override
    protected void updateView(EditText view) {
        // Every field gets the same length check. An out-of-range text is marked invalid with the
        // length tip, and no match check runs.
        if ((view.getText().length() < YJConstants.MIN_PASSWORD_LENGTH
                || view.getText().length() > YJConstants.MAX_PASSWORD_LENGTH) ){
            setTipsView(false, view, getPasswordShortNumericalTips());
        } else {

            setTipsView(true, view);

            // The match check runs only when both fields have text. For example, "pass12" against
            // "pass13" marks the confirm field invalid with the "not identical" tip. When they are
            // equal, it is marked valid.
            if (!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etConfirm.getText())) {
                if (!etPassword.getText().toString().equals(etConfirm.getText().toString())) {
                    setTipsView(false, etConfirm, getPasswordNotIdenticalTips());
                } else {
                    setTipsView(true, etConfirm);
                }
            }
        }

    }

    /**
     * The field state is updated first, then getInputState decides whether tvTips shows. A call
     * with no tips passes an empty array, not null, so tips are hidden even when the input is
     * invalid, as in onTextEmpty.
     */
    private void setTipsView(boolean valid, EditText editText, String...tips){
        updateState(valid, editText);
        if (getInputState()) {
            tvTips.setVisibility(View.INVISIBLE);
        }else {
            if (tips != null && tips.length > 0) {
                tvTips.setVisibility(View.VISIBLE);
                tvTips.setText(tips[0]);
            }else {
                tvTips.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initInputMap() {
        addEditText(etPassword, ivDeletePwd);
        addEditText(etConfirm, ivDeleteConfirm);
    }

    @Override
    public void onClick(View v) {
        // These checks are not chained, but each view matches only one of them. Unlike the
        // register dialogs, the base onClick is not called. The delete icons reset field state
        // through updateState directly, so tvTips keeps its current text.
        if (v == ivDeletePwd) {
            etPassword.setText("");
            updateState(true, etPassword);
        }
        if (v == ivDeleteConfirm){
            etConfirm.setText("");
            updateState(true, etConfirm);
        }
        if (v == mBackBtn) {
            // 直接返回，不发消息
            dismiss();
        }
        if (v == mConfirmBtn) {
            String pwd = etPassword.getText().toString().trim();
            String confirm = etConfirm.getText().toString().trim();
            // 设置密码
            if (! TextUtils.isEmpty(pwd) && getEditState(etPassword)) {
                if (TextUtils.isEmpty(confirm)) {
                    updateView(etConfirm);
                    return;
                }
                // A confirm that differs after trimming, or whose state is invalid, gets the "not
                // identical" tip even when the real cause was its length.
                if (! pwd.equals(confirm) || !getEditState(etConfirm)) {
                    setTipsView(false, etConfirm, getPasswordNotIdenticalTips());
                    return;
                }

                Bundle args = new Bundle();
                args.putString("ActionCode.Argument.account", account);
                args.putString("ActionCode.Argument.password", pwd);
                sendAction(210, args);
            } else {

                updateView(etPassword);
            }
        }
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
        // The tag is ignored, and any reply whose ret is not 1 is dropped with no message. On
        // success the grandparent container is closed before the parent, and both are looked up
        // through getParentContainer.
        LoginBaseResultBean result = (LoginBaseResultBean) data;
        if (result != null && result.ret == 1) {
            ToastUtils.toastShow(getContext(), "重置成功");
            if (getParentContainer() != null) {
                // 关闭上级界面
                IActionContainer pc = getParentContainer().getParentContainer();
                if (pc != null) {
                    pc.close();
                }
                getParentContainer().close();
            }

            Bundle args = new Bundle();
            args.putString("ActionCode.Argument.account", account);
            // The password is read again from the field, trimmed, so it matches what was sent
            // under action 210 unless the field changed in between.
            args.putString("ActionCode.Argument.password", etPassword.getText().toString().trim());
            sendAction(109, args);
        }
    }

}
