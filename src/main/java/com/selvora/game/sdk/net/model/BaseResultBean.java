package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;

/**
 * 服务端应答：ret 为 1 表示成功，msg 为提示文字，data 为内容
 */
public class BaseResultBean<T> {
    @Expose
    public int ret;
    @Expose
    public String msg;
    @Expose
    public T data;
}
