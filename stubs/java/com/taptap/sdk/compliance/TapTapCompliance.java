// Stand-in for the TapTap compliance (anti-addiction) check (a service that cannot be had here).
package com.taptap.sdk.compliance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷检查：startup后在主线程回调结果码。
 * 没有实名认证服务，结果码取自本类的状态：默认500（通过），测试可用setResultCode改为1000/1100/1200等。
 */
public class TapTapCompliance {
    private static TapTapComplianceCallback callback;
    private static int resultCode = 500;

    public static void registerComplianceCallback(TapTapComplianceCallback cb) {
        callback = cb;
    }

    /** 测试用：之后的startup回调此结果码 */
    public static void setResultCode(int code) {
        resultCode = code;
    }

    public static void startup(Context context, final String unionId) {
        if (TapTapSdk.getOptions() == null) {
            android.util.Log.w("TapTapCompliance", "startup before TapTapSdk.init");
            return;
        }
        final TapTapComplianceCallback cb = callback;
        final int code = resultCode;
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> extra = new HashMap<>();
                extra.put("union_id", unionId);
                cb.onComplianceResult(code, extra);
            }
        });
    }
}
