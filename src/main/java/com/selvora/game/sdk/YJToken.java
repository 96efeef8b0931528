/*
 * Login token parsed by Gson from the server response; the @Expose fields carry the server data,
 * while suc is a local flag that SDKLoginCredentialsImpl.isLogged checks.
 */
package com.selvora.game.sdk;

import com.google.gson.annotations.Expose;

/**
 * 登录Token，由服务端token接口的data解析
 */
public class YJToken {

    @Expose
    private int userID;
    @Expose
    private String sdkUserID;
    @Expose
    private String username;
    @Expose
    private String extension;
    @Expose
    private boolean isNew;
    // 本地状态，不从服务端解析
    private transient boolean suc;

    public YJToken() {
    }

    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getExtension() {
        return extension;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isSuc() {
        return suc;
    }

    /**
     * Until this sets true, a freshly parsed token reports isSuc false and isLogged stays false,
     * even when the server data is present.
     */
    public void setSuc(boolean suc) {
        this.suc = suc;
    }
}
