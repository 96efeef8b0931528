/*
 * Holds the current login state: token, session id, the server login result and the last account,
 * with clear(logoutServer) resetting it and isLogged reporting whether a login is active.
 */
package com.selvora.game.sdk.base;

import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.LoginResultBean;

/**
 * 当前登录信息
 */
public interface ILoginCredentials {

    YJToken getToken();

    void setToken(YJToken token);

    String getSessionId();

    void setSessionId(String sessionId);

    void setLoginInfo(LoginResultBean loginInfo);

    LoginResultBean getLoginInfo();

    boolean isRealNameVerified();

    AccountInfo getLastAccount();

    void setCurrentAccount(String account, String pwd);

    String getUid();

    void clear(boolean logoutServer);

    boolean isLogged();
}
