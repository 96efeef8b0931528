package com.selvora.common;

/**
 * SDK日志，级别使用android.util.Log的优先级，低于级别的日志不输出
 */
public final class Log {

    private static final String TAG = "YJSDK";
    private static volatile int level = android.util.Log.VERBOSE;

    private Log() {
    }

    public static void setLevel(int l) {
        level = l;
    }

    public static void d(String msg) {
        print(android.util.Log.DEBUG, TAG, msg);
    }

    public static void i(String msg) {
        print(android.util.Log.INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        print(android.util.Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        print(android.util.Log.WARN, TAG, msg);
    }

    public static void e(String msg) {
        print(android.util.Log.ERROR, TAG, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (priority < level) {
            return;
        }
        android.util.Log.println(priority, tag, String.valueOf(msg));
    }
}
