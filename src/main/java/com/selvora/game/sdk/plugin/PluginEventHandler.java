/*
 * One shared handler chooses which YJSDKUser receives the SDK's plugin events. Call create once
 * with the presenter, then init to set the channel plugin. reloadUserPlugin then switches
 * userPlugin among the channel, YJ default and H5 plugins, each created and wired once and then
 * cached. event() hands out a single PluginEvent that reads userPlugin on every call, so a switch
 * applies at once. Login, switch, logout, exit and player status go through only when the plugin
 * supports the method name, and ads go to a separate class loaded by reflection.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKManager;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.sdk.YJSDKUser;
import com.selvora.theme.YJThemeFactory;

import java.lang.reflect.Method;

/**
 * Loads the user plugin named in grConfig.ini and hands each plugin event to it. The channel's
 * plugin is loaded by init; reloadUserPlugin swaps in the YJ account login or the H5 login.
 */
public class PluginEventHandler {

    // grConfig.ini keys of the plugin class names
    private static final String KEY_USER_PLUGIN = "USER_PLUGIN";
    /**
     * Class name for the plugin that reloadUserPlugin(true) puts in place.
     */
    private static final String KEY_H5_USER_PLUGIN = "H5_USER_PLUGIN";
    /**
     * Class name of the ad plugin. It is called by reflection only, so it need not be a YJSDKUser.
     */
    private static final String KEY_AD_PLUGIN = "AD_PLUGIN";

    /**
     * Set once by create; later create calls return it unchanged.
     */
    private static PluginEventHandler instance;

    private final IPresenter presenter;
    /**
     * The plugin that events go to. It always points at one of the three cached plugins below, and
     * once set it never goes back to null.
     */
    private YJSDKUser userPlugin;
    private YJSDKUser channelPlugin;
    private YJSDKUser defaultPlugin;
    private YJSDKUser h5Plugin;
    /**
     * Holds the result of the most recent wire, not of userPlugin. Example: init wires the channel
     * plugin (true), then reloadUserPlugin(true) wires an H5 plugin whose init fails (false).
     * Switching back to the channel plugin does not re-wire, so isInitOK stays false.
     */
    private boolean initOK = false;
    /**
     * One instance serves every caller. It reads userPlugin on each call rather than holding a
     * plugin itself.
     */
    private final IPluginEvent event = new PluginEvent();
    /**
     * Created on the first showAd that finds a class name, then reused.
     */
    private Object adPlugin;

    private PluginEventHandler(IPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only the first presenter is kept; a later call with another presenter gets the existing
     * handler.
     */
    public static PluginEventHandler create(IPresenter presenter) {
        synchronized (PluginEventHandler.class) {
            if (instance == null) {
                instance = new PluginEventHandler(presenter);
            }
        }
        return instance;
    }

    /**
     * Null before create.
     */
    public static PluginEventHandler start() {
        return instance;
    }

    /**
     * Loads and wires the channel's user plugin once and puts it in place; later calls only put
     * it back.
     */
    public void init() {
        // loadUserPlugin returns null both when the key is absent and when loading fails. Either
        // way a plain YJSDKUser is used instead.
        if (channelPlugin == null) {
            YJSDKUser plugin = loadUserPlugin(KEY_USER_PLUGIN);
            if (plugin == null) {
                plugin = new YJSDKUser();
            }
            wire(plugin);
            channelPlugin = plugin;
        }
        userPlugin = channelPlugin;
    }

    /**
     * false puts the YJ account login in place, true the H5 login. Each is wired once. Without an
     * H5 plugin class in the config the current plugin stays.
     */
    public void reloadUserPlugin(boolean h5) {
        if (h5) {
            if (h5Plugin == null) {
                // If loading fails, h5Plugin stays null and the next call tries again.
                YJSDKUser plugin = loadUserPlugin(KEY_H5_USER_PLUGIN);
                if (plugin != null) {
                    wire(plugin);
                    h5Plugin = plugin;
                }
            }
            // A failed H5 load leaves userPlugin unchanged, which may still be null before init.
            if (h5Plugin != null) {
                userPlugin = h5Plugin;
            }
        } else {
            if (defaultPlugin == null) {
                // The exact class check reuses the channel plugin only when it is a plain
                // YJSDKUser, not a subclass, so that instance is not wired a second time.
                if (channelPlugin != null && channelPlugin.getClass() == YJSDKUser.class) {
                    defaultPlugin = channelPlugin;
                } else {
                    YJSDKUser plugin = new YJSDKUser();
                    wire(plugin);
                    defaultPlugin = plugin;
                }
            }
            userPlugin = defaultPlugin;
        }
    }

    private void wire(YJSDKUser plugin) {
        // The plugin is kept and used even when init returns false; only initOK records the
        // failure.
        initOK = plugin.init(presenter);
        Log.d("user plugin: " + plugin.getClass().getName() + ", init " + initOK);
    }

    private YJSDKUser loadUserPlugin(String key) {
        // The class needs a public no-arg constructor. Any exception, including a failed cast to
        // YJSDKUser, is logged and gives null.
        String className = SDKManager.getManager().getSDKConfig().getString(key);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return (YJSDKUser) Class.forName(className.trim()).getConstructor().newInstance();
        } catch (Exception e) {
            Log.e("load user plugin failed: " + className + ", " + e);
            return null;
        }
    }

    public boolean isInitOK() {
        return initOK;
    }

    /**
     * Null until a plugin is loaded.
     */
    public IPluginEvent event() {
        // Null until init or reloadUserPlugin has set a plugin.
        return userPlugin == null ? null : event;
    }

    /**
     * The theme's UI, else the user plugin's.
     */
    public IUI getPluginUI() {
        // A theme UI overrides the plugin's UI whenever the theme supplies one.
        IUI themeUI = YJThemeFactory.get().getThemeUI();
        if (themeUI != null) {
            return themeUI;
        }
        return userPlugin == null ? null : userPlugin.getUI();
    }

    public IActivityListener getActivityListener() {
        return userPlugin == null ? null : userPlugin.getActivityListener();
    }

    /**
     * No pay plugin gives an open key, so orders go out without one.
     */
    public String getPayOpenKey() {
        return null;
    }

    private boolean supports(String method) {
        // False when no plugin is set, so the guarded events do nothing before init.
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    private class PluginEvent implements IPluginEvent {

        @Override
        public String getPluginName() {
            // event() hands this object out only once userPlugin is set, and userPlugin never
            // returns to null, so it is non-null here.
            return userPlugin.getClass().getName();
        }

        @Override
        public String getCustomVersion() {
            return null;
        }

        @Override
        public void login(Activity activity) {
            if (supports("login")) {
                userPlugin.login(activity);
            }
        }

        @Override
        public void switchAccount(Activity activity) {
            if (supports("switchLogin")) {
                userPlugin.switchLogin(activity);
            }
        }

        @Override
        public void logout(Activity activity) {
            if (supports("logout")) {
                userPlugin.logout(activity);
            }
        }

        @Override
        public void exit(Activity activity) {
            if (supports("exit")) {
                userPlugin.exit(activity);
            }
        }

        @Override
        public void pay(Activity activity, SDKOrderParams params, boolean isDefaultPay) {
            // Unlike the other actions, pay is not checked with supports, and isDefaultPay is not
            // passed to the plugin.
            userPlugin.pay(activity, params);
        }

        @Override
        public void onPlayerStatusChange(Activity activity, YJUserExtraData data) {
            if (supports("submitExtraData")) {
                userPlugin.submitExtraData(activity, data);
            }
        }

        @Override
        public void showAd(Activity activity, int type, AdOptions options, AdListener listener) {
            // 广告插件：grConfig.ini的AD_PLUGIN类，有showAd(Activity, int, AdOptions, AdListener)
            String className = SDKManager.getManager().getSDKConfig().getString(KEY_AD_PLUGIN);
            if (!TextUtils.isEmpty(className)) {
                try {
                    // If construction throws, adPlugin stays null and the next showAd tries again.
                    if (adPlugin == null) {
                        adPlugin = Class.forName(className.trim()).getConstructor().newInstance();
                    }
                    // The method is looked up on each call. An exception thrown inside the
                    // plugin's showAd is caught here too and ends in onAdLoadFailed.
                    adPlugin.getClass().getMethod("showAd", Activity.class, int.class, AdOptions.class, AdListener.class)
                            .invoke(adPlugin, activity, type, options, listener);
                    // A successful call skips the fallback below.
                    return;
                } catch (Exception e) {
                    Log.e("ad plugin failed: " + className + ", " + e);
                }
            }
            // 没有广告插件
            if (listener != null) {
                // Called directly on the thread that called showAd, not posted anywhere.
                listener.onAdLoadFailed("没有可用的广告插件");
            }
        }

        @Override
        public void dispatch(int type, Bundle extra) {
        }

        @Override
        public Object invokeMethod(String method, Object... args) {
            // A null args array counts as zero arguments. Method.invoke treats null args as empty,
            // so a no-parameter method still matches.
            int count = args == null ? 0 : args.length;
            for (Method m : userPlugin.getClass().getMethods()) {
                // Matching uses only name and parameter count, and getMethods has no set order.
                // With overloads of the same arity, the first found is called, and if the argument
                // types don't fit, invoke throws and the result is null with no other overload
                // tried.
                if (m.getName().equals(method) && m.getParameterTypes().length == count) {
                    try {
                        return m.invoke(userPlugin, args);
                    } catch (Exception e) {
                        Log.e("invokeMethod " + method + " failed: " + e);
                        return null;
                    }
                }
            }
            return null;
        }

        @Override
        public void onLoginFinished(boolean success, String uid, LoginResultBean userInfo) {
            // Only the success flag reaches the plugin; uid and userInfo are dropped.
            userPlugin.onLoginResult(success);
        }

        @Override
        public void onLogoutFinished(boolean success, String uid) {
        }

        // The user plugin's activity listener already gets every lifecycle call from the
        // presenter (SDKRequestCallback.getActivityListener), so these pass nothing on to it.
        @Override
        public void onActivityCreated(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityNewIntent(Activity activity, Intent intent) {
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        }
    }
}
