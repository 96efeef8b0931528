package com.selvora.common;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNumeric(String s) {
        return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s);
    }

    /**
     * 转成与默认值相同类型的数字，小数取整，失败返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T extends Number> T string2Num(String s, T defaultValue) {
        if (s == null || s.trim().length() == 0) {
            return defaultValue;
        }
        try {
            String v = s.trim();
            if (defaultValue instanceof Integer) {
                return (T) (isNumeric(v) ? Integer.valueOf(v) : Integer.valueOf((int) Double.parseDouble(v)));
            } else if (defaultValue instanceof Long) {
                return (T) (isNumeric(v) ? Long.valueOf(v) : Long.valueOf((long) Double.parseDouble(v)));
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(v);
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(v);
            } else if (defaultValue instanceof Short) {
                return (T) Short.valueOf(v);
            } else if (defaultValue instanceof Byte) {
                return (T) Byte.valueOf(v);
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return defaultValue;
    }

    /**
     * 大陆手机号：1开头的11位数字
     */
    public static boolean isChinaPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
