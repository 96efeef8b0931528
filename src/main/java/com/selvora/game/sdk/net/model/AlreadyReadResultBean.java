package com.selvora.game.sdk.net.model;

/**
 * 消息已读应答
 */
public class AlreadyReadResultBean extends BaseResultBean<String> {
}
