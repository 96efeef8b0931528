/*
 * Public entry point for the game: a lazily created singleton that owns one SDKPresentImpl. It
 * forwards init, login, pay, account, ad, permission and activity-lifecycle calls to that
 * presenter. Only pay and login add logic, dropping calls that Utils.isFastDoubleClick flags, and
 * requestPermission adapts the public permission callback to the PermissionHelper one. The nested
 * interfaces are the callbacks the game implements, and SDKCallBack receives init, login, logout,
 * pay and exit results.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;

/**
 * 关于YJ SDK的主要接口调用
 */

@Keep
public class YJAPI {

    /**
     * These orientation values are passed through setScreenOrientation to the presenter.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0; //竖屏
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1; //横屏
    public static final int SCREEN_ORIENTATION_AUTO = 2; //自动

    /**
     * Created on the first getInstance call and never replaced, so every caller shares one
     * presenter.
     */
    private static YJAPI singleton = null;

    private IPresenter mPresenter;


    private YJAPI() {
        mPresenter = new SDKPresentImpl();
    }

    public static YJAPI getInstance() {

        // The null check and creation both run under a lock on the class, so concurrent first
        // calls still create only one instance.
        synchronized (YJAPI.class) {
            if (singleton == null) {
                singleton = new YJAPI();
            }
        }

        return singleton;
    }


    public YJAPI setInitConfig(InitConfig config) {
        mPresenter.setInitConfig(config);
        // Returns the singleton so calls can be chained, for example
        // getInstance().setInitConfig(config).initSDK(activity, cb).
        return singleton;
    }

    /**
     * 显示用户协议
     *
     * @param activity
     * @param callback
     */
    public void showAgreement(Activity activity, AgreementCallback callback) {
        mPresenter.showAgreement(activity, callback);
    }

    /**
     * 初始化SDK
     *
     * @param activity
     * @param listener
     */
    public void initSDK(@NonNull Activity activity, SDKCallBack listener) {
        mPresenter.init(activity, listener);
    }

    /**
     * 设置屏幕旋转方式 AUTO为自动旋转，PORTRAIT 竖屏，LANDSCAPE 横屏
     *
     * @param orientation
     */
    public void setScreenOrientation(int orientation) {
        mPresenter.setScreenOrientation(orientation);
    }

    /**
     * 返回登陆状态
     *
     * @return 是否已经登陆
     */
    public boolean isLogged() {
        return mPresenter.isLogged();
    }

    /**
     * 开启日志，调试模式
     */
    public void setLogDebug(boolean isDebug) {
        mPresenter.setDebug(isDebug);
    }

    /**
     * 支付接口
     *
     * @param activity
     * @param params   YJPayParams支付参数
     */
    public synchronized void pay(@NonNull Activity activity, YJPayParams params) {
        // A rapid repeat is dropped with only a log warning; no onPayResult is sent for it.
        if (Utils.isFastDoubleClick(activity)) {
            Log.w("click interval is fast");
            return;
        }
        mPresenter.pay(activity, params);
    }

    /**
     * 登陆接口
     *
     * @param activity
     */
    public synchronized void login(@NonNull Activity activity) {
        // Same rapid-repeat check as pay, but the dropped call is not logged.
        if (Utils.isFastDoubleClick(activity)) {
            return;
        }
        mPresenter.login(activity);
    }

    /**
     * 切换账号
     *
     * @param activity
     */
    public void switchAccount(Activity activity) {
        mPresenter.switchAccount(activity);
    }

    /**
     * 登出接口
     *
     * @param activity
     */
    public void logout(@NonNull Activity activity) {
        mPresenter.logout(activity);
    }


    /**
     * 退出接口
     *
     * @param activity
     */
    public void exit(@NonNull Activity activity) {
        mPresenter.exit(activity);
    }

    /**
     * 获取游戏登陆id
     *
     * @return 获取与AppKey绑定的游戏id
     */
    public int getGameId() {
        return mPresenter.getGameId();
    }


    /**
     * 获取游戏登陆服务地址
     *
     * @return 返回算号登陆地址
     */

    public String getGameLoginUrl(String extra) {
        return mPresenter.getGameLoginUrl(extra);
    }

    /**
     * 获取用户玩家标识uid, 玩家登录成功后获得
     *
     * @return 获取用户玩家标识uid, 为YJToken的getUserID()
     */
    public String getUid() {
        // Returns null before any token exists. Otherwise returns the numeric user id as text, so
        // 1024 becomes "1024".
        return mPresenter.getToken() == null ? null : mPresenter.getToken().getUserID() + "";
    }


    /**
     * 全屏广告
     *
     * @param activity
     * @param type     广告类型
     * @param options  广告请求参数
     * @param listener 广告交互回调接口
     */
    public void showAd(Activity activity, int type, AdOptions options, AdListener listener) {
        mPresenter.showAd(activity, type, options, listener);
    }

    public void onCreate(Activity activity) {
        mPresenter.onCreate(activity);
    }

    public void onStart(Activity activity) {
        mPresenter.onStart(activity);
    }

    public void onPause(Activity activity) {
        mPresenter.onPause(activity);
    }

    public void onResume(Activity activity) {
        mPresenter.onResume(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mPresenter.onNewIntent(activity, intent);
    }

    public void onStop(Activity activity) {
        mPresenter.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mPresenter.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        mPresenter.onRestart(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        mPresenter.onConfigurationChanged(activity, configuration);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        mPresenter.onSaveInstanceState(activity, outState);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(activity, requestCode, resultCode, data);
    }

    public boolean hasPermission(String permission) {
        return mPresenter.hasPermission(permission);
    }

    /**
     * The request code travels through the presenter as a string and is parsed back to an int for
     * the callback, for example 3 to "3" to 3. The granted permission names are not forwarded. A
     * null callback passes null, and the fifth argument is always null.
     */
    public void requestPermission(Activity activity, int requestCode, PermissionGrantedCallback callback,
                                  String... permissions) {
        PermissionHelper.PermissionGrantedCallback cb = null;
        if (callback != null) {
            cb = new PermissionHelper.PermissionGrantedCallback() {
                @Override
                public void onPermissionGranted(String requestPermissionCode, String... grantedPermissions) {
                    // Integer.valueOf succeeds here because the code was built from an int by
                    // String.valueOf.
                    callback.onPermissionGranted(Integer.valueOf(requestPermissionCode));
                }
            };
        }
        mPresenter.requestPermission(activity, String.valueOf(requestCode), cb, null, permissions);
    }

    public void onRequestPermissionsResult(
            Activity activity, int requestCode, String permissions[], int[] grantResults) {
        mPresenter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void handleIntent(Activity activity) {
        mPresenter.handleIntent(activity);
    }

    /**
     * 提交用户数据
     *
     * @param activity
     * @param data
     */
    public void submitExtendData(Activity activity, YJUserExtraData data) {
        mPresenter.submitExtendData(activity, data);
    }

    public Object call(String method, Object... args) {
        // Generic passthrough by method name; the result is whatever the presenter returns for it.
        return mPresenter.call(method, args);
    }

    /**
     * 获取注册协议链接
     *
     * @return
     */
    public String getAgreementUrl() {
        return mPresenter.getRegisterAgreementUrl();
    }

    @Keep
    public interface PermissionGrantedCallback {
        void onPermissionGranted(int requestCode);
    }

    /**
     * 回调类，包括五种情况：
     * 1.SDK初始化结果
     * 2.用户登陆结果，即判断用户token是否有效通过
     * 3.登出结果
     * 4.支付结果
     * 5.退出游戏
     */
    @Keep
    public interface SDKCallBack {
        /**
         * SDKRequestCallback reports 0 here on init success and -6 on init failure.
         */
        void onInitResult(int code);

        void onLoginResult(YJToken yjToken);

        void onLogoutResult(int code);

        /**
         * SDKRequestCallback reports -150 here when a pay-type or order response fails.
         */
        void onPayResult(int code);

        void onExit();
    }


    /**
     * 同意协议回调函数
     */
    @Keep
    public interface AgreementCallback {

        void onCallback(boolean agree);
    }
}
