// Stand-in for the TapTap SDK's entry point (a sign-in service that cannot be had here).
package com.taptap.sdk.core;

import android.content.Context;

import com.taptap.sdk.compliance.option.TapTapComplianceOptions;

/**
 * 保存初始化参数，登录与防沉迷都从这里取client id和应用上下文
 */
public class TapTapSdk {
    private static Context context;
    private static TapTapSdkOptions options;

    public static void init(Context ctx, TapTapSdkOptions sdkOptions, TapTapComplianceOptions compliance) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = sdkOptions;
        if (sdkOptions.isEnableLog()) {
            android.util.Log.i("TapTapSdk", "init clientId=" + sdkOptions.getClientId());
        }
    }

    /** 未初始化时为null */
    public static Context getContext() {
        return context;
    }

    public static TapTapSdkOptions getOptions() {
        return options;
    }
}
