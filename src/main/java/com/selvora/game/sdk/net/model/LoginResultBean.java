/*
 * Login result that adds user id, user name, open id, registration time and birth year to the
 * inherited code, message and session id.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 登录信息
 */
public class LoginResultBean extends LoginBaseResultBean {
    @Expose
    private String uid;
    @Expose
    private String uname;
    /**
     * The JSON key open_id maps to this field; it has a setter but no getter.
     */
    @Expose
    @SerializedName("open_id")
    private String openId;
    /**
     * reg_time keeps the JSON key as its field name and has only a getter.
     */
    @Expose
    private String reg_time;
    /**
     * The JSON key year_of_birth maps here, and the value stays a string.
     */
    @Expose
    @SerializedName("year_of_birth")
    private String yearOfBirth;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getReg_time() {
        return reg_time;
    }

    public String getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(String yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }
}
