package com.selvora.common;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络地址工具
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 本机当前的IPv4地址，没有时返回null
     */
    public static String getIPAddressStr(Context context) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w("getIPAddressStr:" + e);
        }
        return null;
    }

    /**
     * 点分IPv4转int，无效时返回0
     */
    public static int ip2int(String ip) {
        if (ip == null) {
            return 0;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        int result = 0;
        try {
            for (String p : parts) {
                int b = Integer.parseInt(p);
                if (b < 0 || b > 255) {
                    return 0;
                }
                result = (result << 8) | b;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return result;
    }
}
