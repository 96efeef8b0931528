package com.selvora.game.sdk.net.model;

/**
 * 礼包码，data 为礼包码
 */
public class GiftCodeResultBean extends BaseResultBean<String> {
}
