/*
 * Hooks a proxy Application receives: attach with the base context, create with the loaded SDK
 * parameters, and configuration changes.
 */
package com.selvora.game.sdk.base;

import android.content.Context;
import android.content.res.Configuration;

import com.selvora.game.sdk.YJSDKParams;

/**
 * Application代理
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate(YJSDKParams config);

    void onProxyConfigurationChanged(Configuration config);
}
