/*
 * initOaid only writes one debug log line and does nothing with its context argument.
 */
package com.selvora.mobile.utils;

import android.content.Context;

import com.selvora.common.Log;

/**
 * OAID(移动安全联盟)初始化。本包未接入OAID服务，无需启动，Utils.executeOaid使用默认ID
 */
public class MiitInit {

    public static void initOaid(Context base) {
        Log.d("MiitInit: no oaid service");
    }
}
