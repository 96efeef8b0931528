package com.selvora.game.sdk.net.model;

/**
 * 礼包
 */
public class GiftInfo {
}
