/*
 * Static device queries used when reporting basic information. Most of them catch exceptions and
 * return a fallback instead of throwing: "NONE" for the network type, an empty string for CPU
 * frequency and memory. The core count falls back to the runtime's processor count.
 */
package com.selvora.mobile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 设备信息，上报基础信息时使用
 */
public class PhoneInfoUtils {

    /**
     * 网络类型：WIFI / MOBILE / 其他类型名，无网络为"NONE"
     */
    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated the same as having no active network.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
            // Any other connected type returns the system's type name, or "UNKNOWN" when that name
            // is empty.
            return TextUtils.isEmpty(info.getTypeName()) ? "UNKNOWN" : info.getTypeName();
        } catch (Exception e) {
            e.printStackTrace();
            return "NONE";
        }
    }

    /**
     * 最大CPU频率(kHz)，读不到为空串
     */
    public static String getMaxCpuFreq() {
        BufferedReader reader = null;
        try {
            // Only cpu0's file is read, so the value describes that core alone.
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String line = reader.readLine();
            // The first line is trimmed; an empty file gives an empty string.
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * CPU核数
     */
    public static int getNumCores() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
        int count = 0;
        if (cpus != null) {
            for (File f : cpus) {
                // The pattern matches entries such as cpu0 or cpu12, but not other entries in the
                // same directory such as cpufreq or cpuidle.
                if (f.getName().matches("cpu[0-9]+")) {
                    count++;
                }
            }
        }
        // Used when the directory cannot be listed or has no matching entries.
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /**
     * 总内存(字节)
     */
    public static String getTotalMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // totalMem is returned as a decimal string of bytes; any failure returns an empty
            // string.
            return String.valueOf(info.totalMem);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * [0] 机型，[1] 系统版本号
     */
    public static String[] getSysVersion(Context context) {
        // The context argument is not used; both values come from the static Build fields.
        return new String[]{Build.MODEL, Build.VERSION.RELEASE};
    }
}
