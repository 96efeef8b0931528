/*
 * Login dialog for account and password, kept as one instance per owner activity. Callers set it
 * up through the setters before showing it. onStart copies those settings into the views each time
 * the dialog is shown and may start one automatic login. A valid login goes to
 * OnClickLoginListener. Register and forgot-password clicks go out as actions 107 and 108, and the
 * third-party buttons call the listener with their login type. The history button opens a list
 * that fills the fields with a saved account.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKManager;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.utils.YJSharePreferences;

import java.util.List;

/**
 * Account and password login, on the theme's login layout: the history accounts, auto login,
 * the register and forgot-password links and, on the TapTap channel, the TapTap and WeChat
 * buttons. The login goes to OnClickLoginListener; the dialog stays open until the login is
 * accepted (closeShowing).
 */
public class YJLoginDialog extends YJBaseDialog implements View.OnClickListener {

    /**
     * Implemented by the caller that performs the login; the dialog only checks the input and
     * passes it on.
     */
    public interface OnClickLoginListener {
        void onClickLogin(String account, String password);

        // 122 微信, 123 TapTap
        void onClickThirdLogin(int loginType);

        // 渠道SDK自己处理三方登录时为true
        boolean hasThirdLogin();
    }

    /**
     * Static, so it holds the last dialog that was built until a different activity asks for one.
     */
    private static YJLoginDialog instance;

    private String account;
    private String password;
    private OnClickLoginListener onClickLogin;
    /**
     * Set by setAuto and cleared by onStart just before the automatic login.
     */
    private boolean auto;
    /**
     * Saved accounts for the history list; the history button is hidden while this is null or
     * empty.
     */
    private List<AccountInfo> list;
    /**
     * Sent as the register pattern with action 107; it stays 102 unless setDefaultRegPattern
     * changes it.
     */
    private int defaultRegPattern = 102;
    private boolean canRegister = true;
    private boolean showCloseButton = true;

    private EditText etAccount;
    private EditText etPassword;
    private CheckBox cbAuto;
    private ViewGroup historyList;
    /**
     * Looked up in setupView and used without null checks, so every one of these views has to
     * exist in the login layout.
     */
    private View btnLogin, btnHistory, tvRegister, tvForget, btnTaptap, btnWechat, closeButton;

    private YJLoginDialog(Activity activity) {
        super(activity);
        // getInstance compares this owner activity to decide whether to reuse the dialog.
        setOwnerActivity(activity);
    }

    /**
     * Reuses the dialog of the same activity.
     */
    public static YJLoginDialog getInstance(Activity activity) {
        // A different activity gets a new dialog; the old one is only dropped from this field and
        // is not dismissed here.
        if (instance == null || instance.getOwnerActivity() != activity) {
            instance = new YJLoginDialog(activity);
        }
        return instance;
    }

    /**
     * Closes the login screen once its login is accepted.
     */
    public static void closeShowing() {
        // Does nothing when no dialog has been built or it is not showing.
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().loginLayout());
    }

    @Override
    protected void setupView(View root) {
        setTitleText(loadString("yj_title_login_text"));
        etAccount = (EditText) root.findViewById(loadId("yj_login_account"));
        etPassword = (EditText) root.findViewById(loadId("yj_login_password"));
        cbAuto = (CheckBox) root.findViewById(loadId("yj_login_auto"));
        historyList = (ViewGroup) root.findViewById(loadId("yj_login_history_list"));
        btnLogin = click(root, "yj_login_submit");
        btnHistory = click(root, "yj_login_history");
        tvRegister = click(root, "yj_login_register");
        tvForget = click(root, "yj_login_forget");
        btnTaptap = click(root, "yj_login_taptap");
        btnWechat = click(root, "yj_login_wechat");
        closeButton = getCloseButton(root, -1);
        closeButton.setOnClickListener(this);
        // 三方登录按钮只在 TapTap 渠道、且由渠道SDK登录时显示
        boolean tapChannel = "TapTap".equals(SDKManager.getManager().getMetaData()
                .getString("YJSDK_CHANNEL_KEY")) && onClickLogin != null && onClickLogin.hasThirdLogin();
        // Hidden unless the channel meta-data is TapTap and the listener handles third-party
        // login. This runs once at setup, so setOnClickLogin has to be called before the first
        // show.
        root.findViewById(loadId("yj_login_third")).setVisibility(tapChannel ? View.VISIBLE : View.GONE);
        showLogo(!isHideLogo());
        applyDialogCompat();
    }

    private View click(View root, String id) {
        View v = root.findViewById(loadId(id));
        v.setOnClickListener(this);
        return v;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 每次显示都按最新设置填充
        etAccount.setText(account == null ? "" : account);
        // Null settings show empty fields.
        etPassword.setText(password == null ? "" : password);
        // The checkbox shows the stored auto-login preference, not the auto field.
        cbAuto.setChecked(YJSharePreferences.isAutoLogin(getContext()));
        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        // Without a close button, the back key cannot dismiss the dialog either.
        setCancelable(showCloseButton);
        tvRegister.setVisibility(canRegister ? View.VISIBLE : View.GONE);
        btnHistory.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
        // The history list starts closed on every show.
        historyList.setVisibility(View.GONE);
        // Both fields must be set for the automatic login. It goes through the normal click path,
        // so the same input checks apply.
        if (auto && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // 自动登录只进行一次，失败后由玩家手动登录
            auto = false;
            onClick(btnLogin);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            login();
        } else if (v == btnHistory) {
            toggleHistory();
        } else if (v == tvRegister) {
            Bundle args = new Bundle();
            // Tells the register screen which pattern to open with.
            args.putInt("ActionCode.Argument.regPattern", defaultRegPattern);
            sendAction(107, args);
        } else if (v == tvForget) {
            sendAction(108, null);
        } else if (v == btnTaptap || v == btnWechat) {
            // Without a listener, the third-party buttons do nothing.
            if (onClickLogin != null) {
                onClickLogin.onClickThirdLogin(v == btnTaptap ? 123 : 122);
            }
        } else if (v == closeButton) {
            dismiss();
        }
    }

    private void login() {
        // Both values are trimmed, so surrounding spaces never reach the listener, and a password
        // of only spaces counts as empty.
        String act = etAccount.getText().toString().trim();
        String pwd = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(act)) {
            ToastUtils.toastShow(getContext(), getString("yj_login_account_empty_text"));
            return;
        }
        // A password shorter than 6 or longer than 18 is rejected; for example, a 5-character
        // password shows the length message formatted with 6 and 18.
        if (pwd.length() < 6 || pwd.length() > 18) {
            ToastUtils.toastShow(getContext(),
                    getContext().getString(loadString("yj_password_length_text"), 6, 18));
            return;
        }
        // The checkbox choice is stored before the login is handed off, even if the login later
        // fails.
        YJSharePreferences.setAutoLogin(getContext(), cbAuto.isChecked());
        if (onClickLogin != null) {
            onClickLogin.onClickLogin(act, pwd);
        }
    }

    private void toggleHistory() {
        if (historyList.getVisibility() == View.VISIBLE) {
            historyList.setVisibility(View.GONE);
            return;
        }
        historyList.removeAllViews();
        // Only reached through the history button, which onStart shows only when the list has
        // entries.
        for (final AccountInfo info : list) {
            // Each row is inflated from the theme layout, whose root has to be a TextView.
            TextView row = (TextView) getLayoutInflater().inflate(
                    loadLayout(getSDKTheme().loginHistoryAccountItemLayout()), historyList, false);
            row.setText(info.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etAccount.setText(info.getName());
                    // A saved account without a password leaves the password field empty.
                    etPassword.setText(info.getPassword() == null ? "" : info.getPassword());
                    historyList.setVisibility(View.GONE);
                }
            });
            historyList.addView(row);
        }
        historyList.setVisibility(View.VISIBLE);
    }

    /**
     * Like the other setters, this takes effect at the next onStart, not on a dialog that is
     * already showing.
     */
    public void setAccountText(String account) {
        this.account = account;
    }

    public void setPasswordText(String password) {
        this.password = password;
    }

    public void setOnClickLogin(OnClickLoginListener l) {
        this.onClickLogin = l;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setList(List<AccountInfo> list) {
        this.list = list;
    }

    public void setDefaultRegPattern(int pattern) {
        this.defaultRegPattern = pattern;
    }

    public void setCanRegister(boolean canRegister) {
        this.canRegister = canRegister;
    }

    public void setShowCloseButton(boolean show) {
        this.showCloseButton = show;
    }
}
