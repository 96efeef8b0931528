package com.selvora.game.sdk.net.model;

/**
 * 用户状态
 */
public class UserStatusData {
}
