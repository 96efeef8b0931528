package com.selvora.game.sdk.base;

/**
 * SDK标记接口
 */
public interface ISDK {
}
