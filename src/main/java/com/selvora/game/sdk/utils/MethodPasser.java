/*
 * A callback that takes any number of untyped results in one call.
 */
package com.selvora.game.sdk.utils;

/**
 * 一次性结果回调
 */
public interface MethodPasser {

    void onPass(Object... args);
}
