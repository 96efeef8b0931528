/*
 * Order request fields: user ids, role and server, amount, item and extension, plus openId, uuid
 * and openKey. userID is the only int; money is kept as a string.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;

/**
 * 下单请求
 */
public class OrderIdRequestBean {
    @Expose
    public String openId;
    @Expose
    public String uuid;
    @Expose
    public int userID;
    @Expose
    public String roleId;
    @Expose
    public String roleName;
    @Expose
    public String roleLevel;
    @Expose
    public String serverID;
    @Expose
    public String money;
    @Expose
    public String extension;
    @Expose
    public String itemName;
    @Expose
    public String itemId;
    @Expose
    public String openKey;
}
