/*
 * Sends a request's flag and result to its RequestCallback as a task posted on the main looper. A
 * null callback gets nothing.
 */
package com.selvora.game.sdk.net.utils;

import android.os.Handler;
import android.os.Looper;

import com.selvora.game.sdk.net.RequestCallback;

/**
 * 把请求结果抛回主线程
 */
public class YJRequestSend {

    public static void doRequestFinished(final String flag, final Object result, final RequestCallback callback) {
        if (callback == null) {
            return;
        }
        // A new Handler is made per call. Even a call from the main thread runs the callback on a
        // later loop turn, not inside the caller.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRequestFinished(flag, result);
            }
        });
    }
}
