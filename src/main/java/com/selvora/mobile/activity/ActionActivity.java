/*
 * Activity base that creates its ResLoader on the first getRes call and returns that same loader
 * on every later call.
 */
package com.selvora.mobile.activity;

import android.app.Activity;

import com.selvora.common.ResLoader;

/**
 * SDK页面基类
 */
public class ActionActivity extends Activity {

    private ResLoader resLoader;

    protected ResLoader getRes() {
        if (resLoader == null) {
            resLoader = ResLoader.get(this);
        }
        return resLoader;
    }
}
