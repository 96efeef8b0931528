/*
 * Plain holder of an account name and password, filled by Gson as the data of the history,
 * quick-register and quick-account responses.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;

/**
 * 账号与密码
 */
public class AccountInfo {
    @Expose
    private String name;
    @Expose
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
