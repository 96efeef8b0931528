/*
 * Two mutable static fields shared by the whole process: the switch starts off and reviseOpenId
 * starts null.
 */
package com.selvora.mobile.utils;

/**
 * 发行方设置：开启后登录令牌的openId替换为reviseOpenId
 */
public class IssuerUtils {
    public static boolean isReviseOpenId = false;
    public static String reviseOpenId;
}
