package com.selvora.mobile.dialog;

import android.app.Activity;

import com.selvora.game.sdk.net.model.AccountInfo;

import java.util.List;

/**
 * Account and password login, on the theme's login layout.
 */
public class YJLoginDialog extends YJBaseDialog {

    public interface OnClickLoginListener {
        void onClickLogin(String account, String password);
    }

    private static YJLoginDialog instance;

    private String account;
    private String password;
    private OnClickLoginListener onClickLogin;
    private boolean auto;
    private List<AccountInfo> list;
    private int defaultRegPattern = 102;
    private boolean canRegister = true;
    private boolean showCloseButton = true;

    private YJLoginDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    /**
     * Reuses the dialog of the same activity.
     */
    public static YJLoginDialog getInstance(Activity activity) {
        if (instance == null || instance.getOwnerActivity() != activity) {
            instance = new YJLoginDialog(activity);
        }
        return instance;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().loginLayout());
    }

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
