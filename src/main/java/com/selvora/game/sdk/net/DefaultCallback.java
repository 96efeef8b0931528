/*
 * Adapts RequestCallback so subclasses only implement onResult, which gets each finished request's
 * tag and result unchanged.
 */
package com.selvora.game.sdk.net;

/**
 * 把结果转给 onResult
 */
public abstract class DefaultCallback<T> implements RequestCallback<T> {

    public abstract void onResult(String tag, T bean);

    @Override
    public void onRequestFinished(String tag, T result) {
        onResult(tag, result);
    }
}
