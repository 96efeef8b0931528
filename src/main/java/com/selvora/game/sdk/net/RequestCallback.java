/*
 * Single-method callback receiving a request's tag and its typed result.
 */
package com.selvora.game.sdk.net;

/**
 * 请求结果回调，tag 为请求的标识，在主线程回调
 */
public interface RequestCallback<T> {
    void onRequestFinished(String tag, T result);
}
