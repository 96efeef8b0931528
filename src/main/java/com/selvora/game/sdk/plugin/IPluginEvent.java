package com.selvora.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;

/**
 * 插件事件：每个调用转给支持它的插件
 */
public interface IPluginEvent {

    String getPluginName();

    String getCustomVersion();

    void login(Activity activity);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity);

    /**
     * isDefaultPay is true for the SDK's own pay (order type 1), false for channel pay.
     */
    void pay(Activity activity, SDKOrderParams params, boolean isDefaultPay);

    void onPlayerStatusChange(Activity activity, YJUserExtraData data);

    /**
     * type is the ad kind: 0 reward video, 1 interstitial, 2 banner, 3 splash, 4 native,
     * 5 full-screen video. The platform travels in options.
     */
    void showAd(Activity activity, int type, AdOptions options, AdListener listener);

    void dispatch(int type, Bundle extra);

    /**
     * Returns the plugin's result, or null when no plugin has the method.
     */
    Object invokeMethod(String method, Object... args);

    /**
     * Sent for success and failure alike; on failure uid is "0".
     */
    void onLoginFinished(boolean success, String uid, LoginResultBean userInfo);

    void onLogoutFinished(boolean success, String uid);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
