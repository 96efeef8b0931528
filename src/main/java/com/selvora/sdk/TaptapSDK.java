/*
 * Adds two third-party logins, TapTap and WeChat, on top of the base YJSDK login. On init it reads
 * client credentials and the WeChat app id from presenter metadata, starts TapTap with compliance
 * options, registers a compliance callback and registers the app with WeChat. A TapTap login
 * stores the access token in currentToken and then starts compliance with the union id. Only a
 * compliance result of 500 sends that token to the server through loginSuccess. A WeChat login
 * sends an auth request, and loginSuccessWx posts the returned code. The isLogin and isSwitch
 * flags, plus the persisted auto-login flag and type, decide which path the next login() call
 * takes.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.ThirdPartyLoginResultBean;
import com.selvora.mobile.dialog.YJCustomAlertDialog;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.utils.YJTempKeeper;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TaptapSDK extends YJSDK {
    /**
     * Created lazily by getInstance; the private constructor keeps every caller on this single
     * shared object.
     */
    private static TaptapSDK instance;
    private boolean initSuccess = false;
    private int realAmount;
    private final String REQ_FLAG_CREATE_ORDER = "dyDataLinkOrder";
    private String taptapClientId = "";
    private String taptapClientToken = "";
    /**
     * Token from the latest TapTap login, held until the compliance callback reports 500 so its
     * kid and mac key can be exchanged; logout, switchAccount and the compliance logout codes set
     * it to null.
     */
    private AccessToken currentToken;
    /**
     * One-shot flag set when the server rejects a login; the next login() clears it and goes
     * straight to the base login, skipping auto third-party login.
     */
    private boolean isSwitch = false;
    /**
     * Refreshed from preferences in onPostInit and again on every login() call.
     */
    private boolean isThirdLogin = false;

    /**
     * True from thirdLogin until a TapTap callback fires or loginSuccessWx runs; while it is set,
     * login() only shows a wait toast.
     */
    private boolean isLogin = false;
    /**
     * Replaced by the "wechat_app_id" metadata value in onPostInit before initWx uses it.
     */
    private String wxAppId = "YOUR_WECHAT_APP_ID";
    // 122 wx, 123 taptap, -1 none
    private int currentLoginType = -1;

    /**
     * Created by initWx, so thirdLogin with type 122 depends on onPostInit having run first.
     */
    public IWXAPI api;

    public static TaptapSDK getInstance() {
        if (instance == null) {
            instance = new TaptapSDK();
        }
        return instance;
    }

    private TaptapSDK() {

    }

    @Override
    protected boolean onPostInit(final YJSDKParams init) {
        super.onPostInit(init);

        taptapClientId = iPresenter.getMetaData()
                .getString("taptap_client_id", "YOUR_TAPTAP_CLIENT_ID");
        taptapClientToken = iPresenter.getMetaData()
                .getString("taptap_client_token", "YOUR_TAPTAP_CLIENT_TOKEN");
        Log.i("TAPTAP onPostInit:" + taptapClientId);

        final TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(
                taptapClientId,
                taptapClientToken,
                0
        );
        final TapTapComplianceOptions complianceOptions = new TapTapComplianceOptions(true, false);
        tapTapSdkOptions.setEnableLog(true);
        TapTapSdk.init(YJState.get().getMainActivity().getApplicationContext(), tapTapSdkOptions,
                complianceOptions);
        // Init is reported as code 0 right after TapTapSdk.init returns, without waiting for any
        // TapTap result.
        sdkCallBack.onInitResult(0);

        // The restored auto-login flag and type let a later login() resume the previous
        // third-party path.
        isThirdLogin = YJSharePreferences.isAutoThirdLogin(YJState.get().getMainActivity());
        currentLoginType = YJSharePreferences.getThirdLoginType(YJState.get().getMainActivity());

        TapTapCompliance.registerComplianceCallback(new TapTapComplianceCallback() {
            @Override
            public void onComplianceResult(int code, Map<String, ?> extra) {
                Log.i("TAPTAP onComplianceResult:" + code);
                // Any code not listed below falls through the switch with no action.
                switch (code) {
                    // Only this code completes a TapTap login: the token saved by login() or
                    // tapLogin is exchanged through loginSuccess, with its scopes joined by
                    // getScope; with no saved token the player is told to restart the game.
                    case 500:
                        if (currentToken != null) {
                            loginSuccess(currentToken.getKid(), currentToken.getTokenType(), currentToken.getMacKey(),currentToken.getMacAlgorithm(),
                                    getScope(currentToken.getScopes()));
                        } else {
                            ToastUtils.toastShow(YJState.get().getMainActivity(), "登录错误，请重新进入游戏");
                        }

                        break;
                    // These codes report a logout, clear the click flag, disable auto third-party
                    // login and drop the token, so the next login() falls back to the base login.
                    case 1000:
                    case 1001:
                    case 9002:
                        sdkCallBack.onLogoutResult(0);
                        YJTempKeeper.INSTANCE.isClickThirdLogin = false;
                        YJSharePreferences.setAutoThirdLogin(YJState.get().getMainActivity(), false);
                        currentToken = null;
                        break;
                    case 1100:
                        // A dialog that cannot be cancelled; its only button ends the process.
                        new YJCustomAlertDialog.Builder()
                                .setCancelable(false)
                                .setIsAutoDismiss(false)
                                .setTitle("防沉迷")
                                .setInfo("触发防沉迷限制，您无法进入游戏")
                                .setPositiveButton("退出游戏", new YJCustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick(View v, Dialog dialog) {
                                        dialog.dismiss();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                })
                                .create(YJState.get().getMainActivity())
                                .show();
                        break;
                    case 1200:
                        // Retry dialog: its button restarts compliance with the current TapTap
                        // account's union id, or shows a toast when no account is cached.
                        new YJCustomAlertDialog.Builder()
                                .setCancelable(false)
                                .setIsAutoDismiss(false)
                                .setTitle("网络错误")
                                .setInfo("请确认您的网络是否正常，正常后重新点击")
                                .setPositiveButton("正常", new YJCustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick(View v, Dialog dialog) {
                                        dialog.dismiss();
                                        if (TapTapLogin.getCurrentTapAccount() != null) {
                                            String unionid =
                                                    TapTapLogin.getCurrentTapAccount().getUnionId();
                                            TapTapCompliance.startup(YJState.get().getMainActivity(), unionid);
                                        } else {
                                            ToastUtils.toastShow(YJState.get().getMainActivity(), "登录失败，请重新进入游戏");
                                        }
                                    }
                                })
                                .create(YJState.get().getMainActivity())
                                .show();
                        break;
                }
            }
        });

        // Read after the TapTap setup because initWx registers with whatever value wxAppId holds
        // at that moment.
        wxAppId = iPresenter.getMetaData().getString("wechat_app_id", "YOUR_WECHAT_APP_ID");
        initWx(YJState.get().getMainActivity());

        return true;
    }

    private void initWx(Context context) {
        Log.i("Wechat regToWx:" + wxAppId);
        api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        //将该app注册到微信
        api.registerApp(wxAppId);

        // Registers the app again whenever WeChat broadcasts the refresh action. The receiver is
        // bound to the application context, so it does not depend on the activity's lifecycle.
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                Log.i("Wechat register onReceive");

                // 将该app注册到微信
                api.registerApp(wxAppId);
            }
        };

        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(
                "com.tencent.mm.plugin.openapi.Intent" +
                        ".ACTION_REFRESH_WXAPP"
        ));
    }

    @Override
    public void login(final Activity activity) {
        Log.i("TAPTAP login");
        // Checks run in a fixed order: the in-progress guard, then the one-shot switch flag, then
        // the persisted auto-login with its stored type. Any other case uses the base login.
        if (isLogin) {
            Log.i("TAPTAP login, ing");
            ToastUtils.toastShow(activity, "请稍后再点击");
            return;
        }

        if (isSwitch) {
            isSwitch = false;
            Log.i("TAPTAP login, is switch");
            super.login(activity);
            return;
        }

        // Read again here because logout, switchAccount and the compliance codes can turn
        // auto-login off after init.
        isThirdLogin = YJSharePreferences.isAutoThirdLogin(YJState.get().getMainActivity());
        if (isThirdLogin) {
            // A cached TapTap account skips the login UI. Its token is saved and compliance is
            // started, and the compliance callback with 500 finishes the login.
            if (currentLoginType == 123) {
                TapTapAccount tapTapAccount = TapTapLogin.getCurrentTapAccount();
                if (tapTapAccount != null) {
                    currentToken = tapTapAccount.getAccessToken();
                    tapTapAccount.getOpenId();
                    Log.i("TAPTAP thirdLogin,currentTapAccount");
                    String unionid = tapTapAccount.getUnionId();
                    TapTapCompliance.startup(YJState.get().getMainActivity(), unionid);
                } else {
                    super.login(activity);
                }
            } else if (currentLoginType == 122) {
                // WeChat keeps no cached session here, so auto-login repeats the full auth
                // request.
                thirdLogin(activity, 122);
            } else {
                super.login(activity);
            }
        } else {
            super.login(activity);
        }
    }

    /**
     * Joins the scopes with commas and cuts the last comma. For example, an iterator yielding
     * "basic_info" then "public_profile" builds "basic_info,public_profile," and returns
     * "basic_info,public_profile". Order follows the set's iterator.
     */
    public String getScope(Set<String> scopes) {
        String scope = "";
        Iterator<String> it = scopes.iterator();
        while (it.hasNext()) {
            scope += (it.next() + ",");

        }
        scope = scope.substring(0, scope.length() - 1);
        return scope;
    }

    /**
     * 聚合登录
     * @param activity 上下文
     * @param loginType 122 wx  123 taptap
     */
    @Override
    protected void thirdLogin(final Activity activity, int loginType) {
        super.thirdLogin(activity, loginType);
        // isLogin, the click flag and the type are set before dispatch. onLoginResult reads the
        // click flag and type to decide what to persist.
        isLogin = true;
        YJTempKeeper.INSTANCE.isClickThirdLogin = true;
        currentLoginType = loginType;
        if (loginType == 122) {
            Log.i("Wechat thirdLogin");
            // The response is not handled here; loginSuccessWx takes the resulting code and sends
            // it to the server.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
        } else if (loginType == 123) {
            Log.i("TAPTAP thirdLogin");
            // The TapTap login UI is started on the activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tapLogin(activity);
                }
            });
        }
    }

    //传入scopes登录
    private void tapLogin(final Activity activity) {
        String[] scopes = {
                "basic_info",
         };

        TapTapLogin.loginWithScopes(activity, scopes, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount tapTapAccount) {
                // Success does not contact the server yet. It saves the token and starts
                // compliance, and the compliance callback finishes the login. Each of the three
                // callbacks clears isLogin so the guard in login() opens again.
                currentToken = tapTapAccount.getAccessToken();
                tapTapAccount.getOpenId();
                Log.i("TAPTAP thirdLogin,onSuccess");
                String unionid = tapTapAccount.getUnionId();
                TapTapCompliance.startup(YJState.get().getMainActivity(), unionid);
                isLogin = false;
            }

            @Override
            public void onFail(TapTapException exception) {
                Log.i("TAPTAP thirdLogin,onFail："+exception.toString());
                isLogin = false;
            }

            @Override
            public void onCancel() {
                Log.i("TAPTAP thirdLogin,onCancel："+"");
                isLogin = false;
            }
        });
    }

    private void loginSuccess(String kid, String tokenType, String macKey,String algorithm, String scope) {
        // Packs device and channel identifiers from the presenter together with the TapTap kid,
        // mac key and game id, then hands both as JSON strings to iConnector.requestToken.
        ThirdPartyLoginResultBean.ThirdPartyInfo info =
                new ThirdPartyLoginResultBean.ThirdPartyInfo();
        info.uuid = iPresenter.getDeviceId();
        info.agent_id = iPresenter.getAgentId();
        info.site_id = iPresenter.getSiteId();
        info.platflag = iPresenter.getChannelId() + "";
        info.channelKey = iPresenter.getChannelKey();


        //1.组装将要传到渠道sdk的参数
        JSONObject jsonParam;
        // If building the JSON throws, an empty YJToken is reported as the login result and no
        // request is sent.
        try {
            jsonParam = new JSONObject();

            jsonParam.put("kid", kid);
            jsonParam.put("mac_key", macKey);
            jsonParam.put("game_id", iPresenter.getGameId()+"");

        } catch (Exception e) {
            e.printStackTrace();
            if (sdkCallBack != null)
                sdkCallBack.onLoginResult(new YJToken());
            return;
        }

        //2.转成json传到服务端
        String appInfoStr = Utils.toJson(info);
        iConnector.requestToken(appInfoStr, jsonParam.toString());
    }


    /**
     * WeChat version of loginSuccess. It clears isLogin first, uses the fixed channel key "Wechat"
     * in place of the presenter's, and sends the auth code in place of the kid and mac key.
     */
    public void loginSuccessWx(String code) {
        isLogin = false;
        ThirdPartyLoginResultBean.ThirdPartyInfo info =
                new ThirdPartyLoginResultBean.ThirdPartyInfo();
        info.uuid = iPresenter.getDeviceId();
        info.agent_id = iPresenter.getAgentId();
        info.site_id = iPresenter.getSiteId();
        info.platflag = iPresenter.getChannelId() + "";
        info.channelKey = "Wechat";

        //1.组装将要传到渠道sdk的参数
        JSONObject jsonParam;
        try {
            jsonParam = new JSONObject();

            jsonParam.put("code", code);
            jsonParam.put("game_id", iPresenter.getGameId()+"");

        } catch (Exception e) {
            e.printStackTrace();
            if (sdkCallBack != null)
                sdkCallBack.onLoginResult(new YJToken());
            return;
        }

        //2.转成json传到服务端
        String appInfoStr = Utils.toJson(info);
        iConnector.requestToken(appInfoStr, jsonParam.toString());
    }

    @Override
    protected void onLoginResult(boolean result) {
        super.onLoginResult(result);
        Log.i("TAPTAP onLoginResult:" + result);
        // On success, auto-login and the type are persisted only when the login came from a
        // third-party click, so a plain base login leaves the stored choice unchanged.
        if (result) {
            if (YJTempKeeper.INSTANCE.isClickThirdLogin) {
                YJSharePreferences.setAutoThirdLogin(YJState.get().getMainActivity(), true);
                YJSharePreferences.setThirdLoginType(YJState.get().getMainActivity(), currentLoginType);
            }
        } else {
            // On failure, isSwitch makes the next login() use the base login. After 1500 ms a
            // logout is reported on the UI thread, auto-login is turned off, and the current type
            // stays stored.
            isSwitch = true;
            // The no-argument Handler binds to the calling thread's looper, so this branch must
            // run on a thread that has one.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    YJState.get().getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdkCallBack.onLogoutResult(0);
                            YJTempKeeper.INSTANCE.isClickThirdLogin = false;
                            YJSharePreferences.setAutoThirdLogin(YJState.get().getMainActivity(), false);
                            YJSharePreferences.setThirdLoginType(YJState.get().getMainActivity(),
                                currentLoginType);
                        }
                    });
                }
            }, 1500);
        }
    }

    /**
     * Does not call the base method. It only clears the click flag, turns off auto-login, stores
     * type -1 and drops the token.
     */
    @Override
    public void switchAccount(final Activity activity) {
        Log.i("TAPTAP switchAccount");
        YJTempKeeper.INSTANCE.isClickThirdLogin = false;
        YJSharePreferences.setAutoThirdLogin(YJState.get().getMainActivity(), false);
        YJSharePreferences.setThirdLoginType(YJState.get().getMainActivity(), -1);
        currentToken = null;
    }

    /**
     * Runs the base logout and then applies the same reset as switchAccount.
     */
    @Override
    public void logout(Activity activity) {
        super.logout(activity);
        Log.i("TAPTAP logout");
        YJTempKeeper.INSTANCE.isClickThirdLogin = false;
        YJSharePreferences.setAutoThirdLogin(YJState.get().getMainActivity(), false);
        YJSharePreferences.setThirdLoginType(YJState.get().getMainActivity(), -1);
        currentToken = null;
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData extraData) {
        // Delegates to the base class.
        super.submitExtraData(activity, extraData);
    }

    @Override
    public void pay(final Activity activity, SDKOrderParams orderParams) {
        // Delegates to the base class.
        super.pay(activity, orderParams);
    }
}
