package com.selvora.game.sdk.net.model;

/**
 * 注册结果，成功时带登录信息
 */
public class RegisterResultBean extends LoginResultBean {
}
