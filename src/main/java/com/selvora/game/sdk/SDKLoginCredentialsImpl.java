/*
 * Holds the current login in memory: the token, the server's login result and the last used
 * account. Login state and uid come from the token, while the session ID and real-name status come
 * from the login result, so each reads null or false until its matching setter has run. Only the
 * account is persisted: it is written through to shared preferences on every setCurrentAccount and
 * read back from them on demand.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.utils.YJSharePreferences;

/**
 * 内存中的当前登录信息，账号密码同时保存到本地
 */
class SDKLoginCredentialsImpl implements ILoginCredentials {

    private final Context appContext;
    private YJToken token;
    private LoginResultBean loginInfo;
    private AccountInfo account;

    SDKLoginCredentialsImpl(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public YJToken getToken() {
        return token;
    }

    @Override
    public void setToken(YJToken token) {
        this.token = token;
    }

    // 会话ID保存在登录信息上
    @Override
    public String getSessionId() {
        return loginInfo == null ? null : loginInfo.getSessionid();
    }

    @Override
    public void setSessionId(String sessionId) {
        // Without a login result there is nowhere to keep the session ID, so the value is dropped.
        if (loginInfo != null) {
            loginInfo.setSessionid(sessionId);
        }
    }

    @Override
    public void setLoginInfo(LoginResultBean loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public LoginResultBean getLoginInfo() {
        return loginInfo;
    }

    // 已实名的账号带出生年份
    @Override
    public boolean isRealNameVerified() {
        return loginInfo != null && !TextUtils.isEmpty(loginInfo.getYearOfBirth());
    }

    @Override
    public AccountInfo getLastAccount() {
        // Preferences are read again on each call while the cache is still null, so a saved
        // account is picked up as soon as one exists.
        if (account == null) {
            account = YJSharePreferences.getAccount(appContext);
        }
        return account;
    }

    @Override
    public void setCurrentAccount(String name, String pwd) {
        AccountInfo info = new AccountInfo();
        info.setName(name);
        info.setPassword(pwd);
        account = info;
        YJSharePreferences.saveAccount(appContext, info);
    }

    @Override
    public String getUid() {
        return token == null ? null : String.valueOf(token.getUserID());
    }

    @Override
    public void clear(boolean logoutServer) {
        // Only the token and login result are cleared; the cached account stays, so getLastAccount
        // still returns the last name and password.
        token = null;
        loginInfo = null;
    }

    @Override
    public boolean isLogged() {
        return token != null && token.isSuc();
    }
}
