/*
 * Payment parameters a game fills in through setters before paying. Each field is marked @Expose,
 * so a Gson built with excludeFieldsWithoutExposeAnnotation serializes all of them, including
 * those that have only setters. The copy constructor copies every field one by one, and because
 * all of them are primitives or immutable Strings, later changes to either object never reach the
 * other.
 */
package com.selvora.game.sdk;

import com.google.gson.annotations.Expose;

/**
 * 游戏支付参数
 */
public class YJPayParams {
    @Expose
    private int buyNum;
    @Expose
    private int coinNum;
    @Expose
    private String extension;
    @Expose
    private int price;
    @Expose
    private String productId;
    @Expose
    private String productName;
    @Expose
    private String productDesc;
    @Expose
    private String roleId;
    @Expose
    private int roleLevel;
    @Expose
    private String roleName;
    @Expose
    private String serverId;
    @Expose
    private String serverName;
    @Expose
    private int vip;

    /**
     * Fields start at 0 and null; with Gson's default settings, null Strings are left out of the
     * JSON, while zero ints are still written.
     */
    public YJPayParams() {
    }

    /**
     * other must not be null, or the first field read throws NullPointerException.
     */
    public YJPayParams(YJPayParams other) {
        this.buyNum = other.buyNum;
        this.coinNum = other.coinNum;
        this.extension = other.extension;
        this.price = other.price;
        this.productId = other.productId;
        this.productName = other.productName;
        this.productDesc = other.productDesc;
        this.roleId = other.roleId;
        this.roleLevel = other.roleLevel;
        this.roleName = other.roleName;
        this.serverId = other.serverId;
        this.serverName = other.serverName;
        this.vip = other.vip;
    }

    /**
     * Setters accept any int, including zero and negatives; no range is checked here.
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * extension is stored and returned as given; this class puts no format on it.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
