/*
 * Process-wide singleton built while the application attaches: it loads an asset properties file
 * and the application's manifest meta-data once, then wraps those properties in YJSDKParams.
 * create replaces the static instance and getManager returns it, so getManager yields null until
 * create has run. The meta-data names an Application proxy class, which newApplicationInstance
 * creates by reflection and keeps; that instance is later exposed as a channel listener when it
 * also implements that interface. Host lookups read the same properties that back YJSDKParams.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IApplicationListener;
import com.selvora.game.sdk.base.IChannelApplicationListener;

import java.io.InputStream;
import java.util.Properties;

/**
 * 进程内唯一的SDK管理器：读取grConfig.ini和application的meta-data，创建Application代理
 */
public class SDKManager {

    private static SDKManager manager;

    private final Context context;
    private final Properties config = new Properties();
    private final Bundle metaData;
    private final YJSDKParams sdkParams;
    private IApplicationListener applicationListener;
    private String channel;

    private SDKManager(Context base) {
        this.context = base;
        // loadConfig fills config before it is handed to YJSDKParams, so both share one Properties
        // object; a missing or unreadable asset leaves it empty rather than failing construction.
        loadConfig(base);
        this.metaData = loadMetaData(base);
        this.sdkParams = new YJSDKParams(config);
    }

    /**
     * 在Application.attachBaseContext中调用，此时不能使用getApplicationContext
     */
    public static SDKManager create(Context base) {
        manager = new SDKManager(base);
        return manager;
    }

    public static SDKManager getManager() {
        return manager;
    }

    private void loadConfig(Context base) {
        InputStream in = null;
        try {
            in = base.getAssets().open(YJConstants.INI_FILE_NAME_SDK_CONFIG);
            config.load(in);
        } catch (Exception e) {
            Log.w("load " + YJConstants.INI_FILE_NAME_SDK_CONFIG + " failed:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static Bundle loadMetaData(Context base) {
        try {
            ApplicationInfo info = base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            Log.w("load meta-data failed:" + e);
        }
        // Returning an empty Bundle instead of null lets callers such as
        // getMetaData().getBoolean(...) run without a null check.
        return new Bundle();
    }

    /**
     * 创建meta-data YJSDK_APPLICATION_PROXY_NAME 指定的Application代理，没有时返回null
     */
    public IApplicationListener newApplicationInstance() {
        String name = metaData.getString(YJConstants.METADATA_NAME_APP_PROXY_NAME);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // The class needs an accessible no-argument constructor; a missing class, a failing
            // constructor or a class that does not implement IApplicationListener all end in the
            // catch and give null.
            applicationListener = (IApplicationListener) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.w("create application proxy " + name + " failed:" + e);
            applicationListener = null;
        }
        return applicationListener;
    }

    public void onAppAttachBaseContext(Context base) {
        Log.d("SDKManager onAppAttachBaseContext");
    }

    public void onAppCreate() {
        Log.d("SDKManager onAppCreate");
    }

    public YJSDKParams getSDKConfig() {
        return sdkParams;
    }

    public Context getContext() {
        return context;
    }

    public String getHost(String key) {
        return config.getProperty(key);
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * Application代理同时是渠道代理时返回它，否则为null
     */
    public IChannelApplicationListener getiChannelApplicationListener() {
        // instanceof is false for null, so this stays null until newApplicationInstance has
        // created a proxy.
        if (applicationListener instanceof IChannelApplicationListener) {
            return (IChannelApplicationListener) applicationListener;
        }
        return null;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
