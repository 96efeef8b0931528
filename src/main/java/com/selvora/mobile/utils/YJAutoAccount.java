/*
 * A lazily created singleton that holds the account for automatic login. initAutoAccount loads it
 * from preferences only when auto-login is enabled. clearInfo drops it from memory only and leaves
 * the stored preferences unchanged.
 */
package com.selvora.mobile.utils;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.model.AccountInfo;

/**
 * 自动登录账号：初始化时取出记住的账号，注销或登录失败时清除
 */
public class YJAutoAccount {

    private static YJAutoAccount instance;
    private AccountInfo autoAccount;

    public static synchronized YJAutoAccount getInstance() {
        if (instance == null) {
            instance = new YJAutoAccount();
        }
        return instance;
    }

    public void initAutoAccount(Activity activity) {
        // Each call reloads from preferences, so it also undoes an earlier clearInfo.
        autoAccount = YJSharePreferences.isAutoLogin(activity) ? YJSharePreferences.getAccount(activity) : null;
        Log.d("auto account: " + (autoAccount == null ? "none" : autoAccount.getName()));
    }

    public AccountInfo getAutoAccount() {
        return autoAccount;
    }

    public void clearInfo() {
        autoAccount = null;
    }
}
