/*
 * Shows a short toast from any thread by posting the call to a Handler on the main looper; a null
 * context drops the message before anything is posted.
 */
package com.selvora.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示，任意线程可调用
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void toastShow(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
