/*
 * Account registration dialog: the user types an account name, a password and, when the layout has
 * one, a confirmation field. Each field is paired with a delete icon. Edits are checked through
 * updateView, which records per-field validity with updateState. checkRegisteredInfo reads those
 * states back before toRegister sends action 213 with the trimmed account and password. The
 * isRegistering flag blocks repeat sends until notifyDataChanged or any key press clears it. The
 * phone-registration entry dismisses this dialog and sends action 107.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJConstants;
import com.selvora.game.sdk.YJState;

public class YJRegisterByAccountDialog extends YJBaseRegisterDialog {

    private static final String TAG = "YJRegisterByAccountDialog";

    // 是否正在注册, 用于防止重复操作
    private boolean isRegistering = false;

    private EditText etAccount;

    private EditText etPassword;

    private Button   btnRegister;

    private ImageView ivDeleteAccount;
    private ImageView ivDeletePassword;

    private ImageView ivDeleteConfirm;
    private ImageView ivVisiblePassword;
    private ImageView ivVisibleConfirm;

    private EditText etConfirm; // 重复输入 密码

    private View viewRegPhone;

    // 是否显示密码
    private boolean isPwdVisible = false;
    /**
     * Each flag tracks whether its field currently shows plain text. switchPwdVisibility and
     * switchConfirmVisibility pick the icon and transformation from the old value and then flip
     * it.
     */
    private boolean isConfirmVisible = false;

    // 账号和密码框的默认值
    private String  defaultAct;
    private String  defaultPwd;

    /**
     * The account and password given here only prefill the fields in onCreateView. An empty or
     * null value leaves the field blank.
     */
    public YJRegisterByAccountDialog(Context context, String account, String pwd) {
        super(context);
        this.defaultAct = account;
        this.defaultPwd = pwd;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().registerLayout(100));
    }

    @Override
    protected void onCreateView(View root) {
        setTitleText(loadString("yj_title_register_text"));

        etAccount = (EditText) root.findViewById(loadId("gr_account_register_account_dialog"));
        if (!TextUtils.isEmpty(defaultAct)) {
            etAccount.setText(defaultAct);
        }
        etPassword = (EditText) root.findViewById(loadId("gr_account_register_password_dialog"));

        etConfirm = root.findViewById(loadId("et_account_register_confirm_password"));

        ivDeleteAccount = (ImageView) root.findViewById(loadId("gr_register_del_account_dialog"));
        ivDeleteAccount.setOnClickListener(this);

        ivDeletePassword = (ImageView) root.findViewById(loadId("gr_register_del_password_dialog"));
        ivDeletePassword.setOnClickListener(this);

        ivVisiblePassword = root.findViewById(loadId("gr_register_vis_password_dialog"));
        if (ivVisiblePassword != null) {
            ivVisiblePassword.setOnClickListener(this);
        }

        ivDeleteConfirm = root.findViewById(loadId("iv_register_del_confirm_password"));
        if (ivDeleteConfirm != null) {
            ivDeleteConfirm.setOnClickListener(this);
        }

        ivVisibleConfirm = root.findViewById(loadId("iv_register_vis_confirm_password"));
        if (ivVisibleConfirm != null) {
            ivVisibleConfirm.setOnClickListener(this);
        }

        // A default password fills both the password and confirm fields, so the match check in
        // updateView passes. Both delete icons are shown because both fields now hold text.
        if (! TextUtils.isEmpty(defaultPwd)) {
            etPassword.setText(defaultPwd);
            etConfirm.setText(defaultPwd);
            ivDeletePassword.setVisibility(View.VISIBLE);
            ivDeleteConfirm.setVisibility(View.VISIBLE);
        }

        // This must run after the delete icons are looked up, because initInputMap pairs each
        // field with its icon.
        initEditText();

        btnRegister = (Button) root.findViewById(loadId("gr_account_register_log_dialog"));
        btnRegister.setOnClickListener(this);

        viewRegPhone = root.findViewById(loadId("yj_layout_phone_register"));
        viewRegPhone.setOnClickListener(this);
        // The phone-registration entry is still wired to onClick but is hidden when the global
        // state asks for it.
        if (YJState.get().isHidePhoneRegister()) {
            viewRegPhone.setVisibility(View.GONE);
        }

        Log.i(TAG, "onCreate");
    }

    @Override
    protected void onTextEmpty(EditText view) {
        if (view == null) {
            return;
        }
        // This only acts when the field really is empty. The emptied field is reset to valid so no
        // error shows on a blank box. The confirm field is then re-evaluated, because its match
        // result depended on the password that was just cleared. When view is etConfirm itself,
        // the inner check simply marks it valid again.
        if (TextUtils.isEmpty(view.getText())) {
            updateState(true, view);
            if (etConfirm != null){
                if (TextUtils.isEmpty(etConfirm.getText())) {
                    updateState(true, etConfirm);
                }else {
                    updateView(etConfirm);
                }
            }
        }
    }

    protected void updateView(EditText view) {
        // The account field only gets a length check against MIN_ACCOUNT_LENGTH and
        // MAX_ACCOUNT_LENGTH. It returns early, so the password match logic below never runs for
        // it.
        if (view == etAccount) {
            if (view.getText().length() < YJConstants.MIN_ACCOUNT_LENGTH
                    || view.getText().length() > YJConstants.MAX_ACCOUNT_LENGTH) {
                updateState(false, etAccount);
                return;
            } else {
                updateState(true, etAccount);
                return;
            }
        } else {
            // 只有密码框和确认框检查长度
            if ((view == etPassword || view == etConfirm) && view != null
                    && (view.getText().length() < YJConstants.MIN_PASSWORD_LENGTH
                    || view.getText().length() > YJConstants.MAX_PASSWORD_LENGTH) ) {
                // A password or confirm text out of the length range is marked invalid, and the
                // method returns before any match check. Any other non-account view falls through
                // and is marked valid.
                updateState(false, view);
                return;
            } else {
                updateState(true, view);
            }

            // The match check runs only when both fields have text. For example, password "abc123"
            // with confirm "abc12" marks the confirm field invalid, while "abc123" in both marks
            // it valid. The password field's own state is never changed by the match.
            if (etConfirm != null){
                if (! TextUtils.isEmpty(etPassword.getText())
                        && ! TextUtils.isEmpty(etConfirm.getText())) {
                    if (! etPassword.getText().toString().equals(etConfirm.getText().toString())) {
                        updateState(false, etConfirm);
                    }else {
                        updateState(true, etConfirm);
                    }
                }
            }
        }

    }

    @Override
    protected void initInputMap() {
        addEditText(etAccount, ivDeleteAccount);
        addEditText(etPassword, ivDeletePassword);
        if (etConfirm != null) {
            addEditText(etConfirm, ivDeleteConfirm);
        }
    }

    private void initEditText() {
        initInputMap();

        // 仅允许输入数字、字母和下划线
        LoginFilter.UsernameFilterGeneric filter = new LoginFilter.UsernameFilterGeneric() {
            @Override
            public boolean isAllowed(char c) {
                String allowedChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
                if (allowedChars.indexOf(c) != - 1) {
                    return true;
                }
                return false;
            }
        };
        // setFilters replaces the field's whole filter array, so any length filter set in the
        // layout no longer applies. Length is enforced only by updateView and checkRegisteredInfo.
        etAccount.setFilters(new InputFilter[] { filter });
        etPassword.setFilters(new InputFilter[] { filter });
        if (etConfirm != null) {
            etConfirm.setFilters(new InputFilter[] { filter });
        }
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first for every view. Each icon branch returns, so only the
        // register button and the phone entry reach the code below.
        super.onClick(v);
        if (v == ivDeleteAccount) {
            // Clearing a field also resets its state to valid, so the cleared box shows no error
            // until it is edited again.
            etAccount.setText("");
            updateState(true, etAccount);
            return;
        } else if (v == ivDeletePassword) {
            etPassword.setText("");
            updateState(true, etPassword);
            return;
        } else if (v == ivVisiblePassword) {
            switchPwdVisibility();
            return;
        } else if (v == ivDeleteConfirm) {
            etConfirm.setText("");
            updateState(true, etConfirm);
            return;
        } else if (v == ivVisibleConfirm) {
            switchConfirmVisibility();
            return;
        }

        if (v == btnRegister) {
            // 注册
            if (! checkRegisteredInfo()) {
                return;
            }

            // Focus is cleared from every field before sending, so no field keeps editing focus
            // while the request is out.
            etAccount.clearFocus();
            etPassword.clearFocus();
            if (etConfirm != null) {
                etConfirm.clearFocus();
            }
            toRegister(etAccount.getText().toString().trim(),
                etPassword.getText().toString().trim());

        }else if (v == viewRegPhone) {
            // The dialog is dismissed before action 107 is sent with regPattern 102.
            dismiss();

            Bundle args = new Bundle();
            args.putInt("ActionCode.Argument.regPattern", 102);
            sendAction(107, args);
        }
    }

    /**
     * 切换密码可见性
     */
    private void switchPwdVisibility() {
        int idInvisible = loadDrawable("yj_pwd_invisible");
        int idVisible = loadDrawable("yj_pwd_visible");
        // From the hidden state, a click sets the yj_pwd_invisible drawable, switches the field to
        // plain text and flips the flag to true. The next click reverses all three.
        int resId = isPwdVisible ? idVisible : idInvisible;

        // 修改小眼睛图标
        ivVisiblePassword.setImageResource(resId);

        // 设置显示密码或隐藏密码
        TransformationMethod method = isPwdVisible ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance();
        etPassword.setTransformationMethod(method);

        // 修改 isPwdVisible 标记
        isPwdVisible = ! isPwdVisible;

        etPassword.postInvalidate();
        // 保持焦点在输入框结尾
        Editable text = etPassword.getText();
        // Changing the transformation method resets the cursor, so the selection is moved back to
        // the end of the text.
        etPassword.setSelection(text.length());
    }

    private void switchConfirmVisibility(){
        int idInvisible = loadDrawable("yj_pwd_invisible");
        int idVisible = loadDrawable("yj_pwd_visible");
        // This mirrors switchPwdVisibility for the confirm field, using isConfirmVisible instead.
        int resId = isConfirmVisible ? idVisible : idInvisible;
        // 修改小眼睛图标
        ivVisibleConfirm.setImageResource(resId);
        // 设置显示密码或隐藏密码
        TransformationMethod method = isConfirmVisible ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance();
        etConfirm.setTransformationMethod(method);
        // 修改 isConfirmVisible 标记
        isConfirmVisible = ! isConfirmVisible;

        etConfirm.postInvalidate();
        // 保持焦点在输入框结尾
        Editable text = etConfirm.getText();
        etConfirm.setSelection(text.length());
    }

    @Override
    protected boolean checkRegisteredInfo(){
        // Checks run in order: account, then password, then confirm. The first failure shows its
        // toast and stops. The account message is formatted with the minimum and maximum account
        // lengths.
        if (TextUtils.isEmpty(etAccount.getText()) || !getEditState(etAccount)) {
            ToastUtils.toastShow(getContext(),
                String.format(getContext().getString(loadString("yj_account_must_be_text")),
                    YJConstants.MIN_ACCOUNT_LENGTH, YJConstants.MAX_ACCOUNT_LENGTH));
            updateView(etAccount);
            return false;
        }

        if (TextUtils.isEmpty(etPassword.getText()) || !getEditState(etPassword)) {
            ToastUtils.toastShow(getContext(), getPasswordShortNumericalTips());
            updateView(etPassword);
            return false;
        }

        // An empty confirm field gets the "enter again" tip. Any other invalid confirm state gets
        // the "not identical" tip, whether the state came from a mismatch or from the length
        // check.
        if (etConfirm != null) {
            if (TextUtils.isEmpty(etConfirm.getText())) {
                ToastUtils.toastShow(getContext(), getEnterPasswordAgainTips());
                updateState(false, etConfirm);
                return false;
            } else if (!getEditState(etConfirm)) {
                ToastUtils.toastShow(getContext(), getPasswordNotIdenticalTips());
                updateState(false, etConfirm);
                return false;
            }
        }

        // The base class's checks run only after all local checks pass.
        return super.checkRegisteredInfo();
    }

    private void toRegister(String account, String password) {
        // 这里防止连续点击注册
        if (isRegistering) {
            return;
        }
        isRegistering = true;

        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.account", account);
        args.putString("ActionCode.Argument.password", password);
        // The account and password go to sendAction under action 213. The result comes back
        // through notifyDataChanged.
        sendAction(213, args);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not just back, clears isRegistering before the key is handled. The base class
        // still receives every key.
        isRegistering = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRegister();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
        // The tag is not checked, so every callback to this dialog clears isRegistering and goes
        // to onRegisterSuccess. It is passed the untrimmed field texts, while toRegister sent
        // trimmed ones.
        isRegistering = false;
        onRegisterSuccess(data, etAccount.getText().toString(), etPassword.getText().toString());
    }

    private void exitRegister() {
    }

}
