/*
 * Runs the game SDK's startup, login, payment and activity-lifecycle flow, sitting between the
 * game's calls and the connector, request callback and plugin event it owns. init shows the
 * privacy agreement until it has been accepted, then init_sdk resolves the agent and site ids and
 * starts game-info loading. startInit and initSDK get permission and a device id, check
 * announcements, and in requestLoginState load float-window info and, optionally, the login type.
 * login is guarded by preLoginStatus and reaches the plugin's login through checkUpdate and
 * loginEvent. pay sets isCreateOrder, and SDKRequestCallback answers through onPayTypeResponse and
 * onCreateOrderResponse. Shared state lives in the YJState singleton, in mRequest and in the
 * status fields.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.DataContainer;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IDeviceCallback;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.service.UrlBuilder;
import com.selvora.game.sdk.plugin.IPluginEvent;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.utils.MethodPasser;
import com.selvora.mobile.AnnouncementManager;
import com.selvora.mobile.YJVersionUpdateService;
import com.selvora.mobile.dialog.YJFirstAgreementDialog;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJAutoAccount;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.utils.YJTempKeeper;
import com.selvora.theme.YJThemeFactory;

import java.util.Arrays;

/**
 * Presenter behind the public SDK calls. The SDKRequestCallback it builds is given this object as
 * its response listener, so network results come back through the three on*Response methods at the
 * end.
 */
class SDKPresentImpl implements IPresenter, SDKRequestCallback.OnResponseListener {

    /**
     * Three-step states shared by initStatus and preLoginStatus: WAIT lets the flow start,
     * PROGRESS rejects a second start, FINISH marks the step as reached.
     */
    private static final int STATUS_WAIT = 0;// 等待
    private static final int STATUS_PROGRESS = 1;// 进行中
    private static final int STATUS_FINISH = 2;// 完成
    private YJAPI.SDKCallBack mCallBack;
    private String mAgentId = null; // 渠道标识符
    private String mSiteId = null; //站长编号
    private String mDeviceId = null; // 当前设备唯一ID
    /**
     * Zero means not yet read. getChannelId fills it from metadata on first use.
     */
    private int channelId = 0; // 当前SDK渠道ID
    /**
     * Zero means not yet read. getGameId keeps re-reading metadata while it stays zero.
     */
    private int gameId = 0; // 当前游戏ID
    private String gameVersion = null; // 当前游戏版本
    private String appKey = null;
    private String channelKey = null;
    /**
     * Read only in initData, which runs inside the constructor, so calling setDebug later does not
     * change the log level chosen there.
     */
    private boolean isDebug = true;
    /**
     * Set to PROGRESS on entering login. It is set back to WAIT by clear, by a denied device
     * permission, by login before init, and when the login type is still unknown after the
     * request.
     */
    private int preLoginStatus = STATUS_WAIT; // 登录前初始化状态
    /**
     * Only PROGRESS blocks init. FINISH is set once a device id arrives, and a denied device
     * permission restores WAIT.
     */
    private int initStatus = STATUS_WAIT; // 初始化状态
    /**
     * Becomes true after the first version-check callback, whatever its code. After that,
     * checkUpdate goes straight to loginEvent.
     */
    private boolean isCheckVersion = false;
    /**
     * Set in pay. Cleared by onPayTypeResponse(false), onCreateOrderResponse and clear.
     */
    private boolean isCreateOrder = false; // 是否创建订单中
    private SDKManager sdkManager = SDKManager.getManager();
    /**
     * Built with this object as its listener. init_sdk also sets the same listener again together
     * with the callback and activity.
     */
    private SDKRequestCallback mRequest = new SDKRequestCallback(this);
    private IConnector mConnector;
    private ILoginCredentials loginCredentials;
    private GameInfoData gameData;
    private FloatWinInfoData floatWinInfo;
    private DataContainer customData;
    private PermissionHelper permissionHelper;
    private InitConfig initConfig;

    /**
     * The order matters here. mRequest is a field initializer, so it already exists when the
     * connector receives it. The theme factory must be created before initData, which reads the
     * theme name from it.
     */
    SDKPresentImpl() {

        mConnector = new SDKConnectorImpl(this, mRequest);

        loginCredentials = new SDKLoginCredentialsImpl(sdkManager.getContext().getApplicationContext());

        customData = new DataContainer();

        permissionHelper = PermissionHelper.getInstance(sdkManager.getContext());

        // initData calls YJThemeFactory.get().getThemeName(), so this create call has to come
        // before it.
        YJThemeFactory.create(this, sdkManager.getContext().getApplicationContext());
        PluginEventHandler.create(this);

        // 初始化数据
        initData();

    }

    private void initData() {
        // Level 2 only when both the config's log-debug flag and isDebug are true. Otherwise level
        // 5, for example when the config flag is false.
        Log.setLevel(getSDKConfig().isLogDebug() && isDebug ? 2 : 5);

        // Copies each host entry from SDKManager into YJState for the network layer.
        YJState.get().domain = sdkManager.getHost("DOMAIN");
        YJState.get().domains = sdkManager.getHost("DOMAINS");
        YJState.get().msdkDomain = sdkManager.getHost("DOMAIN_MSDK");
        YJState.get().callbackDomain = sdkManager.getHost("DOMAIN_CALLBACK");
        YJState.get().payDomain = sdkManager.getHost("DOMAIN_PAY");
        YJState.get().h5Domain = sdkManager.getHost("DOMAIN_H5");

        YJState.get().appContext = sdkManager.getContext().getApplicationContext();
        YJState.get().themeName = YJThemeFactory.get().getThemeName();
        YJState.get().sdkKey = getMetaData().getString("YJSDK_SDK_KEY");
        // A single empty bundle is created per presenter, and getExtra hands out this same
        // instance.
        extra = new Bundle();
    }

    @Override
    public void setInitConfig(InitConfig initConfig) {
        this.initConfig = initConfig;
    }

    @Override
    public InitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * If the agreement was already accepted, the callback gets true at once. Otherwise it gets
     * true when the dialog is dismissed, however the dismissal happens.
     */
    @Override
    public void showAgreement(Activity activity, final YJAPI.AgreementCallback callBack) {
        if (YJSharePreferences.isPrivacyAgreement(activity)) {
            callBack.onCallback(true);
            return;
        }
        YJFirstAgreementDialog dialog = new YJFirstAgreementDialog(activity, getRegisterAgreementUrl());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callBack.onCallback(true);
            }
        });
        dialog.show();
    }

    /**
     * Both channel branches run the same steps: init_sdk straight away once the agreement is
     * accepted, otherwise after the agreement dialog is dismissed.
     */
    @Override
    public void init(final Activity activity, final YJAPI.SDKCallBack callBack) {
        if (initStatus == STATUS_PROGRESS) {
            Log.w("initing...");
            return;
        }
        // Set before the dialog appears, so a second init while the dialog is open is rejected
        // with only a log line.
        initStatus = STATUS_PROGRESS;
        Log.d("start init");
        if (isThirdChannel()) {
            if (YJSharePreferences.isPrivacyAgreement(activity)) {
                init_sdk(activity, callBack);
                return;
            }
            YJFirstAgreementDialog dialog = new YJFirstAgreementDialog(activity, getRegisterAgreementUrl());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    init_sdk(activity, callBack);
                }
            });
            dialog.show();
        }else{
            if (YJSharePreferences.isPrivacyAgreement(activity)) {
                init_sdk(activity, callBack);
                return;
            }
            YJFirstAgreementDialog dialog = new YJFirstAgreementDialog(activity, getRegisterAgreementUrl());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    init_sdk(activity, callBack);
                }
            });
            dialog.show();
        }
    }

    /**
     * Public entry point that skips the agreement check. It stores the game callback in mCallBack
     * and in mRequest before any request, so later responses can reach the game.
     */
    public  void init_sdk(Activity mainActivity, YJAPI.SDKCallBack callBack) {
        Log.d("start init_sdk");
        mCallBack = callBack;
        mRequest.setSDKCallback(callBack);
        mRequest.setActivity(mainActivity);
        mRequest.setOnResponseListener(this);


        // Kept in YJState for onTokenResponse, which runs its announcement check against this
        // activity.
        YJState.get().mainActivity = mainActivity;

        Log.e("application is already");
        // Loads game info asynchronously, so gameData may still be null when executeOaid runs.
        // executeOaid handles that by fetching the info itself.
        initGameInfo(mainActivity);

        YJAutoAccount.getInstance().initAutoAccount(mainActivity);

        Log.d("channelId--->" + channelId);
        boolean isAutoInit = true;

        // Defaults from Utils. They are replaced below when the channel string splits, and again
        // in initSDK when YJTempKeeper holds positive ids.
        mAgentId = Utils.getAgentId(mainActivity);
        mSiteId = Utils.getSiteId(mainActivity);

        // For the Douyin key with a channel listener present, the listener's channel replaces
        // SDKManager's channel before the split below.
        if ("Douyin".equals(getChannelKey()) && sdkManager.getiChannelApplicationListener() != null) {
            Log.d("Douyin getchannel:" + sdkManager.getiChannelApplicationListener().getChannel(mainActivity));
            sdkManager.setChannel(sdkManager.getiChannelApplicationListener().getChannel(mainActivity));
        }

        if (!TextUtils.isEmpty(sdkManager.getChannel())) {
            Log.d(String.format("before agentId=%s, siteId=%s", mAgentId, mSiteId));
            // A non-null result is read as agent id at index 0 and site id at index 1.
            String[] channels = Utils.splitChannel(sdkManager.getChannel());
            if (channels != null) {
                mAgentId = channels[0];
                mSiteId = channels[1];
                Log.d(String.format("after agentId=%s, siteId=%s", mAgentId, mSiteId));
            }
        }

        try {
            // A missing YJSDK_AUTO_INIT entry counts as 1, and any nonzero value enables auto
            // init. If the read throws, isAutoInit stays true.
            isAutoInit = getMetaData().getInt("YJSDK_AUTO_INIT", 1) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports result 0 without starting the device or network chain, and initStatus stays
        // PROGRESS. login still works because the agent and site ids are already set and login
        // runs requestInitSDKPermission itself.
        if (!isAutoInit) {
            Log.d("skip init");
            if (mCallBack != null)
                mCallBack.onInitResult(0);
            return;
        }
        startInit(mainActivity);


    }

    /**
     * A non-empty IMEI means no permission prompt is needed. In both paths the login type is
     * requested and the result is delivered to mRequest.
     */
    private void startInit(Activity mainActivity) {
        if(!TextUtils.isEmpty(Utils.getIMEI(mainActivity))) {
            initSDK(mainActivity, true, mRequest);
        }else {
            requestInitSDKPermission(mainActivity, true, mRequest);
        }


    }

    @Override
    public YJAPI.SDKCallBack getSDKCallBack(){
        return mCallBack;
    }

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public IConnector openConnection() {
        return mConnector;
    }

    /**
     * Continues the chain into initSDK either straight away, when YJState says to skip
     * permissions, or after the permissions are granted. Strict mode asks only for phone state;
     * otherwise storage is requested as well. The "getDevice" request code is what the denial
     * callback checks.
     */
    private void requestInitSDKPermission(Activity activity, boolean isGetLoginType, RequestCallback callBack) {
        if (YJState.get().isJumpPermission()) {
            Log.i("JumpPermission");
            initSDK(activity, isGetLoginType, callBack);
        } else {
            String[] permissions;
            if (YJState.get().isStrictPermission())
                permissions = new String[]{"android.permission.READ_PHONE_STATE"};
            else
                permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            permissionHelper.requestPermission(activity, "getDevice", true, false, new PermissionHelper.PermissionGrantedCallback() {
                @Override
                public void onPermissionGranted(String requestCode, String... permissions) {
                    initSDK(activity, isGetLoginType, callBack);
                }
            }, new PermissionHelper.PermissionDeniedCallback() {

                @Override
                public boolean onPermissionDenied(String requestCode, String... permissions) {
                    // On denial initSDK is not called, so the init chain stops here; init and login
                    // may be called again.
                    if (requestCode.equals("getDevice")) {

                        Log.e("初始化获取权限失败");
                        // Resetting both statuses and closing the progress dialog lets a later
                        // init or login start the chain over.
                        initStatus = STATUS_WAIT;
                        preLoginStatus = STATUS_WAIT;
                        mRequest.dismissProgress();
                    }

                    return false;
                }
            }, permissions);
        }
    }

    /**
     * Utils.getDeviceParams either reports the id straight to onDeviceId or first goes through
     * executeOaid, which also ends in onDeviceId. That makes onDeviceId the single point where
     * init finishes.
     */
    private void initSDK(final Activity activity, final boolean isGetLoginType, final RequestCallback callBack) {
        Utils.getDeviceParams(activity, new IDeviceCallback() {
            @Override
            public void onDeviceId(String deviceId) {
                initStatus = STATUS_FINISH;
                // This static flag changes requestPermission: until it is true, permission
                // requests are granted without asking.
                YJSharePreferences.isInitFinish = true;

                mDeviceId = deviceId;

                // Base info is uploaded only when the "yj_is_upload" preference is true.
                if (YJSharePreferences.getBoolean(activity, "yj_is_upload"))
                    mConnector.uploadBaseInfo(activity);

                // Without a channel application listener, the announcement check runs at once.
                // With one, it waits for the listener's feedInit to pass control back.
                if (sdkManager.getiChannelApplicationListener() == null) {
                    checkAnnouncement(activity, 1, new AnnouncementManager.OnCallbackListener() {
                        @Override
                        public void callback(int code) {
                            // A login-limit code ends the chain here. requestLoginState is not
                            // called, so the RequestCallback given to initSDK is never invoked.
                            if (code == AnnouncementManager.CODE_LIMIT_LOGIN) {
                                Log.w("登录限制");
                                return;
                            }
                            requestLoginState(isGetLoginType, callBack);
                        }
                    });
                } else {
                    sdkManager.getiChannelApplicationListener().feedInit(new MethodPasser() {
                        @Override
                        public void onPass(Object... args) {
                            // The ids from YJTempKeeper replace the resolved ones only when both
                            // are positive. If either is 0, the values from init_sdk stay.
                            if (YJTempKeeper.INSTANCE.site_id > 0 && YJTempKeeper.INSTANCE.agent_id > 0) {
                                mAgentId = String.valueOf(YJTempKeeper.INSTANCE.agent_id);
                                mSiteId = String.valueOf(YJTempKeeper.INSTANCE.site_id);
                                Log.d(String.format("after onPass agentId=%s, siteId=%s", mAgentId, mSiteId));
                            }

                            checkAnnouncement(activity, 1, new AnnouncementManager.OnCallbackListener() {
                                @Override
                                public void callback(int code) {
                                    if (code == AnnouncementManager.CODE_LIMIT_LOGIN) {
                                        Log.w("登录限制");
                                        return;
                                    }
                                    requestLoginState(isGetLoginType, callBack);
                                }
                            });
                        }
                    });
                }


            }

            // Uses the OAID secret from gameData when it has already loaded. Otherwise it fetches
            // game info first, and if that fetch fails it reports defId unchanged.
            @Override
            public void executeOaid(String formatStr, final String defId) {
                if (getGameData() != null) {
                    Utils.executeOaid(activity, getGameData().oaid_secret_key, defId, new MethodPasser() {
                        @Override
                        public void onPass(Object... args) {
                            String oaid = (String) args[0];
                            // The OAID is stored under "yj_imei" only when it differs from the
                            // default id.
                            if (!oaid.equals(defId)) {
                                YJSharePreferences.save(activity, "yj_imei", oaid);
                            }
                            String finalId = oaid;
                            // formatStr is a String.format pattern. For example, "dev-%s" with
                            // OAID "abc" gives "dev-abc"; an empty pattern leaves the OAID as it
                            // is.
                            if (!TextUtils.isEmpty(formatStr)) {
                                finalId = String.format(formatStr, finalId);
                            }
                            onDeviceId(finalId);
                        }
                    });
                } else {
                    // The fetched game info is used only for its secret key. gameData is not
                    // assigned from this result.
                    mConnector.getGameInfo(new DefaultCallback<BaseResultBean<GameInfoData>>() {
                        @Override
                        public void onResult(String tag, BaseResultBean<GameInfoData> resultBean) {
                            if (resultBean != null && resultBean.ret == 1) {
                                Utils.executeOaid(activity, resultBean.data.oaid_secret_key, defId, new MethodPasser() {
                                    @Override
                                    public void onPass(Object... args) {
                                        String oaid = (String) args[0];
                                        if (!oaid.equals(defId)) {
                                            YJSharePreferences.save(activity, "yj_imei", oaid);
                                        }
                                        String finalId = oaid;
                                        if (!TextUtils.isEmpty(formatStr)) {
                                            finalId = String.format(formatStr, finalId);
                                        }
                                        onDeviceId(finalId);
                                    }
                                });
                                return;
                            }
                            onDeviceId(defId);
                        }
                    });
                }
            }
        });
    }

    /**
     * requestType 1 is used during init and 2 after a token response. The listener is null in the
     * token case, so that check has no follow-up.
     */
    private void checkAnnouncement(Activity activity, int requestType, AnnouncementManager.OnCallbackListener onCallbackListener) {
        AnnouncementManager
                .getAnnouncementManager()
                .init(activity, mConnector, onCallbackListener)
                .checkAnnouncement(requestType);
    }

    /**
     * Stores the float-window info, or null when the request fails, and switches mRequest's H5
     * mode from it. Then it either requests the login channel type with the given callback or
     * passes the float-window result straight to that callback.
     */
    private void requestLoginState(final boolean isGetLoginType, final RequestCallback requestCallback) {
        mConnector.getFloatViewInfo(new DefaultCallback<BaseResultBean<FloatWinInfoData>>() {
            @Override
            public void onResult(String tag, BaseResultBean<FloatWinInfoData> resultBean) {
                boolean h5sdk = false;
                // A failed or empty response leaves h5sdk false and clears any earlier
                // float-window info.
                if (resultBean != null && resultBean.ret == 1 && resultBean.data != null) {
                    h5sdk = resultBean.data.h5sdk;
                    floatWinInfo = resultBean.data;
                } else {
                    floatWinInfo = null;
                }
                mRequest.useH5SDK(h5sdk);
                if (isGetLoginType) {
                    mConnector.getLoginChannelType(requestCallback);
                } else {
                    requestCallback.onRequestFinished(tag, resultBean);
                }
            }
        });
    }

    /**
     * Skipped when there is no app key or game id, or when the channel is none of default,
     * release, 101 or a third channel. gameData is set only on a ret of 1.
     */
    private void initGameInfo(Activity activity) {
        if (getAppKey() == null || getGameId() == 0)
            return;

        if (getChannelId() != YJConstants.CHANNEL_ID_DEFAULT && getChannelId() != YJConstants.CHANNEL_ID_RELEASE
                && getChannelId() != 101 && !isThirdChannel())
            return;

        // Fires the customer-service contact request with empty arguments and a null callback,
        // alongside the game-info fetch.
        mConnector.getCustomerServiceContact(activity, "", "", "", "", null);

        mConnector.getGameInfo(new DefaultCallback<BaseResultBean<GameInfoData>>() {
            @Override
            public void onResult(String tag, BaseResultBean<GameInfoData> resultBean) {
                if (resultBean == null || resultBean.ret != 1)
                    return;
                gameData = resultBean.data;
            }
        });
    }


    /**
     * Returns null when PluginEventHandler.start() returns null. Callers invoke this twice, once
     * to test and once to use, so each call fetches the handler again.
     */
    private IPluginEvent startEvent() {
        PluginEventHandler handler = PluginEventHandler.start();
        if (handler != null) {
            return handler.event();
        }
        return null;
    }

    @Override
    public int getGameId() {
        // Bundle.getInt gives 0 for a missing key, so a missing game id is looked up again on
        // every call.
        if (gameId == 0) {
            gameId = getMetaData().getInt("YJSDK_GAME_ID");

        }
        return gameId;
    }

    @Override
    public String getAppKey() {
        // Cached only once non-empty. A missing key stays null and is read again on the next call.
        if (TextUtils.isEmpty(appKey)) {
            appKey = getMetaData().getString("YJSDK_APP_KEY");
        }
        return appKey;
    }

    @Override
    public String getGameVersion() {
        if (TextUtils.isEmpty(gameVersion)) {
            String version = getMetaData().getString("YJSDK_GAME_VERSION");
            // Falls back to "1.0.0" when the metadata entry is missing or empty.
            gameVersion = TextUtils.isEmpty(version) ? "1.0.0" : version;
        }
        return gameVersion;
    }

    @Override
    public String getChannelKey() {
        if (TextUtils.isEmpty(channelKey)) {
            channelKey = getMetaData().getString("YJSDK_CHANNEL_KEY");
        }
        return channelKey;
    }



    @Override
    public int getChannelId() {
        if (channelId == 0) {
            channelId = getMetaData().getInt("YJSDK_CHANNELID");
            // A missing or zero YJSDK_CHANNELID maps to CHANNEL_ID_DEFAULT, which is then cached.
            channelId = (channelId == 0) ? YJConstants.CHANNEL_ID_DEFAULT : channelId;
        }
        return channelId;
    }


    @Override
    public String getAgentId() {
        // Null until init_sdk runs. login uses this to refuse calls made before init.
        return mAgentId;
    }

    @Override
    public String getSiteId() {
        return mSiteId;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public String getGameLoginUrl(String url) {
        // Expects login info to be present, since getUserInfo() is dereferenced three times
        // without a null check.
        return new UrlBuilder().getGameLoginUrl(getGameId(), url, getDeviceId(), getUserInfo().getUid(), getUserInfo().getUname(), getUserInfo().getSessionid());
    }

    @Override
    public String getH5WebUrl() {
        return new UrlBuilder().getH5WebUrl(getGameId(), getDeviceId(), getAgentId(), getSiteId());
    }

    @Override
    public String getRegisterAgreementUrl() {
        return new UrlBuilder().getRegisterAgreementUrl(getGameId(), getGameVersion());
    }

    @Override
    public String getRegisterAgreementUrl(String state) {
        // Despite the shared name, this overload builds the user-agreement URL and includes the
        // given state.
        return new UrlBuilder().getUserAgreementUrl(getGameId(), getGameVersion(), state);
    }

    @Override
    public int getLoginType() {
        return mRequest.getLoginType();
    }

    @Override
    public GameInfoData getGameData() {
        return gameData;
    }

    @Override
    public boolean hideWindow(boolean isClientHide) {
        // Once float-window info has loaded, the server's hideWin wins over the client's flag.
        // Before that, the client's flag is returned.
        return floatWinInfo != null ? floatWinInfo.hideWin : isClientHide;
    }

    @Override
    public FloatWinInfoData getFloatWinInfo() {
        return floatWinInfo;
    }

    @Override
    public Bundle getMetaData() {
        return sdkManager.getMetaData();
    }

    @Override
    public YJSDKParams getSDKConfig() {
        return sdkManager.getSDKConfig();
    }

    @Override
    public YJToken getToken() {
        return loginCredentials.getToken();
    }

    @Override
    public void setToken(YJToken token) {
        loginCredentials.setToken(token);
    }

    @Override
    public String getSessionId() {
        return loginCredentials.getSessionId();
    }

    @Override
    public void setSessionId(String sessionId) {
        loginCredentials.setSessionId(sessionId);
    }

    @Override
    public void setUserInfo(LoginResultBean resultBean) {
        loginCredentials.setLoginInfo(resultBean);
    }

    @Override
    public LoginResultBean getUserInfo() {
        return loginCredentials.getLoginInfo();
    }

    @Override
    public boolean userRealNameVerified() {
        return loginCredentials.isRealNameVerified();
    }

    @Override
    public AccountInfo getAccount() {
        return loginCredentials.getLastAccount();
    }

    @Override
    public String getRegTime() {
        // Returns "0" when no login info is stored.
        return getUserInfo() == null ? String.valueOf(0) : getUserInfo().getReg_time();
    }

    @Override
    public void setAccount(String account, String pwd) {
        loginCredentials.setCurrentAccount(account, pwd);
    }


    @Override
    public void clear(boolean logoutServer) {
        // The uid is read before loginCredentials.clear so the plugin's logout notice still gets
        // the id. initStatus and isCheckVersion are left unchanged.
        String uid = loginCredentials.getUid();
        preLoginStatus = STATUS_WAIT;
        isCreateOrder = false;
        // Dropping the stored pay parameters together with isCreateOrder lets the next pay start
        // fresh.
        mRequest.setCurrentPayParams(null);
        customData.clear();

        if (startEvent() != null) {
            startEvent().onLogoutFinished(true, uid);
        }
        YJState.get().reset();
        loginCredentials.clear(logoutServer);
        YJAutoAccount.getInstance().clearInfo();
    }

    /**
     * Rejects calls before init and while a login is in progress. If already logged in, it reports
     * the current token again. If init already learned the login type and float-window info, it
     * goes straight to the version check; otherwise it reruns the permission and network chain
     * first.
     */
    @Override
    public void login(final Activity activity) {
        Log.i("login now and time, status=" + preLoginStatus);
        if (mAgentId == null || mSiteId == null) {
            Log.e("must be init");
            preLoginStatus = STATUS_WAIT;
            return;
        }

        if (preLoginStatus == STATUS_PROGRESS) {
            ToastUtils.toastShow(activity, "正在登录中，请稍等");
            Log.d("logging");
            return;
        }
        preLoginStatus = STATUS_PROGRESS;
        if (isLogged()) {
            preLoginStatus = STATUS_FINISH;
            ToastUtils.toastShow(activity, "当前已登录");
            if (mCallBack != null) {
                mCallBack.onLoginResult(getToken());
            }
            return;
        }
        // Both the login type and the float-window info come from an earlier init chain, so the
        // permission and network steps are skipped.
        if (mRequest.isUnknownLoginType() == false && floatWinInfo != null) {
            checkUpdate(activity);
            return;
        }

        if (!isThirdChannel()) {
            mRequest.showProgress(activity, "正在连接...");
        }
        // Captured before the asynchronous chain, so the callback checks the same value the
        // request was built with.
        final boolean isGetLoginType = mRequest.isUnknownLoginType();

        //动态权限申请
        requestInitSDKPermission(activity, isGetLoginType, new RequestCallback() {
            @Override
            public void onRequestFinished(String tag, Object resultBean) {
                if (isGetLoginType) {
                    // Passes the result to mRequest under the "getLoginType" tag first. Only after
                    // that does the isUnknownLoginType check below reflect the response.
                    mRequest.onRequestFinished("getLoginType", resultBean);
                    if (mRequest.isUnknownLoginType() == false) {
                        checkUpdate(activity);
                    } else
                        preLoginStatus = STATUS_WAIT;
                } else {
                    checkUpdate(activity);
                }
            }
        });
    }

    @Override
    public void switchAccount(Activity activity) {
        if (startEvent() != null) {
            startEvent().switchAccount(activity);
        }
    }

    /**
     * The version check runs at most once per presenter. Its callback sets isCheckVersion even for
     * CODE_STOP_LOGIN, so a later login goes straight to loginEvent.
     */
    private void checkUpdate(final Activity activity) {
        if (isCheckVersion) {
            loginEvent(activity);
            return;
        }
        if (!isThirdChannel()) {
            mRequest.showProgress(activity, "正在连接...");
        }
        YJVersionUpdateService verUpdateService = YJVersionUpdateService.getInstance();
        verUpdateService.init(activity, mConnector, new YJVersionUpdateService.OnCallbackListener() {
                    @Override
                    public void callback(int code) {
                        preLoginStatus = STATUS_FINISH;
                        isCheckVersion = true;
                        Log.d("checkUpdate code=" + code);
                        if (code != YJVersionUpdateService.CODE_STOP_LOGIN) {
                            loginEvent(activity);
                        } else {
                            mRequest.dismissProgress();
                        }
                    }
                })
                .checkUpdate();
    }

    /**
     * Hands login to the plugin event. If there is no plugin, nothing further happens, but
     * preLoginStatus is still FINISH.
     */
    private void loginEvent(Activity activity) {
        Log.d("start login");
        preLoginStatus = STATUS_FINISH;
        if (startEvent() != null) {
            startEvent().login(activity);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.i("sdk logout");
        if (startEvent() != null) {
            startEvent().logout(activity);
        }
    }


    /**
     * Expects non-null data. Data type 2 also marks the role's guide tip as shown. The server
     * record uses "nologin" as the user id when there is no token.
     */
    @Override
    public void submitExtendData(Activity context, YJUserExtraData data) {
        Log.d("submitExtendData:" + data);
        YJState.get().userExtraData = data;
        if (startEvent() != null) {
            startEvent().onPlayerStatusChange(context, data);
        }

        String userId = getToken() == null ? "nologin" : ("" + getToken().getUserID());
        if (data.getDataType() == 2) {
            YJSharePreferences.updateShowGuideTip(context, data.getRoleID(), true);
        }
        mConnector.submitData2Server(data.getDataType(), data.getServerID(), data.getServerName(),
                userId, data.getRoleID(), data.getRoleName(), data.getRoleLevel(),
                data.getMoneyNum());
    }

    @Override
    public void exit(final Activity activity) {
        Log.d("exit");
        if (startEvent() != null) {
            startEvent().exit(activity);
        }

    }

    /**
     * Without login, it reports -181 and returns before isCreateOrder is touched.
     */
    @Override
    public void pay(final Activity activity, YJPayParams params) {
        if (isLogged() == false) {
            ToastUtils.toastShow(activity, "未登录");
            if (mCallBack != null)
                mCallBack.onPayResult(-181);
            return;
        }

        // Repeated pay calls are dropped until onCreateOrderResponse, onPayTypeResponse without an
        // order, or clear resets isCreateOrder.
        if (isCreateOrder)
            return;
        isCreateOrder = true;

        if (!isThirdChannel()) {
            mRequest.showProgress(activity, "正在打开支付");
        }
        // The parameters are kept in mRequest, and mRequest is the callback for getPayType. Its
        // answer comes back through onPayTypeResponse.
        mRequest.setCurrentPayParams(params);
        mConnector.getPayType(getLoginType(), mRequest);
    }

    @Override
    public void showAd(Activity activity, int adPlatformId, AdOptions options, AdListener adListener) {
        if (startEvent() != null) {
            startEvent().showAd(activity, adPlatformId, options, adListener);
        }
    }


    @Override
    public <T> void addCustomData(String key, T data) {
        // customData is emptied by clear, so values added here last only until the next logout.
        customData.putData(key, data);
    }

    @Override
    public <T> T getCustomData(String key, T data) {
        return customData.getData(key, data);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // 0 为竖屏，1 为横屏，其余为随传感器旋转
        switch (orientation) {
            case YJAPI.SCREEN_ORIENTATION_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case YJAPI.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        // Only stored in YJState as an ActivityInfo constant, for example
        // SCREEN_ORIENTATION_SENSOR for any value other than the two mapped ones. It is not
        // applied to an activity here.
        YJState.get().screenOrientation = orientation;
    }

    @Override
    public ILoginCredentials getLoginCredentials() {
        return loginCredentials;
    }

    @Override
    public boolean isLogged() {
        return loginCredentials.isLogged();
    }

    @Override
    public boolean isThirdChannel() {
        // An exact, case-sensitive match against these five keys. A null or empty key gives false.
        String[] thirdChannelNames = {"Tianyan", "Douyin", "DouyinGame", "TapTap", "Wechat"};
        String channelKey = getChannelKey();
        return !TextUtils.isEmpty(channelKey) && Arrays.asList(thirdChannelNames).contains(channelKey);
    }

    @Override
    public void dispatchEvent(int type, Bundle extra) {
        if (startEvent() != null) {
            startEvent().dispatch(type, extra);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Log.w("onCreate");
        // A null activity does not replace mRequest's stored activity, but it is still forwarded
        // to both listeners.
        if (activity != null) {
            mRequest.setActivity(activity);
        }
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onCreate(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onActivityResult(activity, requestCode, resultCode, data);
        }
        if (startEvent() != null) {
            startEvent().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onStart(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityStarted(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onPause(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityPaused(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Called before the listeners are notified of the resume.
        permissionHelper.onResume(activity);

        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onResume(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityResumed(activity);
        }



    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onNewIntent(activity, intent);
        }
        if (startEvent() != null) {
            startEvent().onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onStop(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityStopped(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onDestroy(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityDestroyed(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        // Forwarded only to the activity listener. The plugin event gets no restart call.
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onRestart(activity);
        }
    }

    @Override
    public void handleIntent(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().handleIntent(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onConfigurationChanged(activity, newConfig);
        }
        if (startEvent() != null) {
            startEvent().onActivityConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onSaveInstanceState(activity, outState);
        }
        if (startEvent() != null) {
            startEvent().onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onBackPressed(activity);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        // Uses the application context that initData stored in YJState.
        return permissionHelper.hasPermission(YJState.get().appContext, permission);
    }

    @Override
    public void requestPermission(Activity activity, String requestCode, PermissionHelper.PermissionGrantedCallback permissionGrantedCallback, PermissionHelper.PermissionDeniedCallback permissionDeniedCallback, String... permissions) {
        // Before initSDK has reported a device id, the granted callback runs at once without any
        // system prompt.
        if (YJSharePreferences.isInitFinish == false) {
            permissionGrantedCallback.onPermissionGranted(requestCode, permissions);
            return;
        }
        permissionHelper.requestPermission(activity, requestCode, true, YJSharePreferences.isInitFinish, permissionGrantedCallback, permissionDeniedCallback, permissions);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Order of delivery: the permission helper first, then the plugin event, then the activity
        // listener.
        permissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (startEvent() != null) {
            startEvent().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public Object call(String methodTag, Object... args) {
        // Returns the plugin's result, or null when there is no plugin event, so a null result
        // does not tell the caller whether the method ran.
        if (startEvent() != null) {
            return startEvent().invokeMethod(methodTag, args);
        }
        return null;
    }

    private void ignorePasser(MethodPasser methodPasser) {

    }

    private Bundle extra;

    @Override
    public Bundle getExtra() {
        return extra;
    }

    /**
     * Unlike startEvent, this does not check PluginEventHandler.start() for null before calling
     * init on it.
     */
    @Override
    public PluginEventHandler onGameActivated() {
        mConnector.activateGame(sdkManager.getContext());
        PluginEventHandler handler = PluginEventHandler.start();
        handler.init();
        return handler;
    }

    @Override
    public void onLoginTypeResponse(int loginType) {
        // 获取登录方式，设置插件名和自定义版本号
        IPluginEvent event = startEvent();
        // Takes the plugin name and custom version from the plugin event. Nothing from loginType
        // is stored.
        if (event != null) {
            YJState.get().pluginName = event.getPluginName();
            YJState.get().customVersion = event.getCustomVersion();
        }
    }

    @Override
    public void onTokenResponse(YJToken token) {
        // Runs the type-2 announcement check with no listener. For a third channel it runs only
        // when the token reports success; otherwise it runs for every token.
        if (isThirdChannel()) {
            if (token.isSuc()) {
                checkAnnouncement(YJState.get().mainActivity, 2, null);
            }
        } else {
            checkAnnouncement(YJState.get().mainActivity, 2, null);
        }
    }

    @Override
    public void onPayTypeResponse(boolean isExecute, YJPayParams params) {
        // 获取支付方式成功后，创建订单
        if (isExecute) {
            if (!isThirdChannel()) {
                mRequest.showProgress("发起订单");
            }
            // Reads the pay key from PluginEventHandler.start() directly, without the null check
            // that startEvent applies.
            String payOpenKey = PluginEventHandler.start().getPayOpenKey();
            mConnector.createOrder(params, payOpenKey, mRequest);
        } else {
            // No order follows, so the pay guard set in pay is released here.
            isCreateOrder = false;
        }
    }

    @Override
    public void onCreateOrderResponse(String orderNo) {
        // Any order response releases the pay guard, whatever the order number is, so the next pay
        // can proceed.
        isCreateOrder = false;
    }
}
