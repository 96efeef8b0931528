package com.selvora.game.sdk.net.model;

/**
 * 一键注册的账号
 */
public class FastRegResultBean extends BaseResultBean<AccountInfo> {
}
