/*
 * Result code, message and session id for account responses; it does not extend BaseResultBean,
 * and LoginResultBean and RegisterResultBean build on it.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;

/**
 * 账号类请求的应答，带会话id
 */
public class LoginBaseResultBean {
    @Expose
    public int ret;
    @Expose
    public String msg;
    @Expose
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
