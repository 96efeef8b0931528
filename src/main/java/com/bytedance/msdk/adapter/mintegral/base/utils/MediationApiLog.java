package com.bytedance.msdk.adapter.mintegral.base.utils;

import com.selvora.common.Log;

public class MediationApiLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
