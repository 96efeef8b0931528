/*
 * Business contract behind the public API that also extends IActivityListener. It spans setup
 * (init config, agreement, init with an SDK callback), read-only configuration such as game id,
 * app key, channel, agent, site and device id, login state of the same kinds ILoginCredentials
 * holds, the account actions login, switch, logout and exit, and payment, ads, permissions and
 * event dispatch. The generic custom-data pair and call(method, args) give a path for features
 * that have no dedicated method.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.mobile.utils.PermissionHelper;

/**
 * 公开API背后的业务接口
 */
public interface IPresenter extends IActivityListener {

    void setInitConfig(InitConfig initConfig);

    InitConfig getInitConfig();

    void showAgreement(Activity activity, YJAPI.AgreementCallback callBack);

    void init(Activity activity, YJAPI.SDKCallBack callBack);

    YJAPI.SDKCallBack getSDKCallBack();

    void setDebug(boolean debug);

    IConnector openConnection();

    int getGameId();

    String getAppKey();

    String getGameVersion();

    String getChannelKey();

    int getChannelId();

    String getAgentId();

    String getSiteId();

    String getDeviceId();

    String getGameLoginUrl(String extra);

    String getH5WebUrl();

    String getRegisterAgreementUrl();

    String getRegisterAgreementUrl(String state);

    int getLoginType();

    GameInfoData getGameData();

    boolean hideWindow(boolean isClientHide);

    FloatWinInfoData getFloatWinInfo();

    Bundle getMetaData();

    YJSDKParams getSDKConfig();

    YJToken getToken();

    void setToken(YJToken token);

    String getSessionId();

    void setSessionId(String sessionId);

    void setUserInfo(LoginResultBean resultBean);

    LoginResultBean getUserInfo();

    boolean userRealNameVerified();

    AccountInfo getAccount();

    String getRegTime();

    void setAccount(String account, String pwd);

    void clear(boolean logoutServer);

    void login(Activity activity);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity);

    void submitExtendData(Activity activity, YJUserExtraData data);

    void pay(Activity activity, YJPayParams params);

    void showAd(Activity activity, int type, AdOptions options, AdListener adListener);

    <T> void addCustomData(String key, T data);

    <T> T getCustomData(String key, T defaultValue);

    void setScreenOrientation(int orientation);

    ILoginCredentials getLoginCredentials();

    boolean isLogged();

    boolean isThirdChannel();

    void dispatchEvent(int type, Bundle extra);

    boolean hasPermission(String permission);

    /**
     * Permissions come last as varargs, so one call can request several; requestCode is a String
     * key, not an int, and the result arrives through either the granted or the denied callback.
     */
    void requestPermission(Activity activity, String requestCode, PermissionHelper.PermissionGrantedCallback grantedCallback, PermissionHelper.PermissionDeniedCallback deniedCallback, String... permissions);

    /**
     * Generic entry by method name with varargs; the return is an untyped Object, so callers must
     * cast it to the type they expect.
     */
    Object call(String method, Object... args);

    Bundle getExtra();
}
