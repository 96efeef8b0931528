package com.selvora.game.sdk.net.model;

/**
 * 消息
 */
public class MessageInfo {
}
