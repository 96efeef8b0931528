package com.selvora.game.sdk.net.model;

/**
 * 随机账号（未注册）
 */
public class FastActResultBean extends BaseResultBean<AccountInfo> {
}
