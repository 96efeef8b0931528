/*
 * Lazily created singleton whose public fields other SDK code writes and reads directly as shared
 * runtime state; only get() is synchronized, so the fields themselves have no locking. The
 * strict-permission flag is read live from SDKManager's meta-data on every call, and is false
 * while no manager exists.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * SDK运行时的共享状态
 */
public class YJState {

    private static YJState instance;

    public String domain;
    public String domains;
    public String msdkDomain;
    public String callbackDomain;
    public String payDomain;
    public String h5Domain;
    public Context appContext;
    public String themeName;
    public String sdkKey;
    public Activity mainActivity;
    public YJUserExtraData userExtraData;
    // ActivityInfo.SCREEN_ORIENTATION_* 值，未设置时为UNSPECIFIED
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public String pluginName;
    public String customVersion;
    public boolean isLogged;

    public static synchronized YJState get() {
        if (instance == null) {
            instance = new YJState();
        }
        return instance;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    // 跳过初始化时的权限申请，暂无配置来源
    public boolean isJumpPermission() {
        return false;
    }

    // 严格权限：初始化只申请READ_PHONE_STATE，来自meta-data
    public boolean isStrictPermission() {
        SDKManager manager = SDKManager.getManager();
        return manager != null
                && manager.getMetaData().getBoolean(YJConstants.METADATA_NAME_IS_STRICT_PERMISSION, false);
    }

    // 隐藏手机注册入口，暂无配置来源
    public boolean isHidePhoneRegister() {
        return false;
    }

    /**
     * 只清除当前用户的状态
     */
    public void reset() {
        // Domains, context, activity, theme and the other configuration fields are left as they
        // are.
        isLogged = false;
        userExtraData = null;
    }
}
