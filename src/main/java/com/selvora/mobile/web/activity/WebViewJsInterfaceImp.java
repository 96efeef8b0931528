/*
 * Lets page JavaScript drive the game SDK through a WebView bridge. Each exposed method turns its
 * string arguments into an SDK parameter object and posts a Message to mHandler, so the YJAPI call
 * runs on the handler's looper rather than on the thread that delivered the bridge call. Ad events
 * flow back the other way: the listener created in the ACTION_SHOW_AD branch calls callbackAd,
 * which builds JSON and runs the JS function the page registered for event 1. The page must call
 * setCallbackFunction (and setCallbackFunctionId) before showing an ad, or the results are not
 * delivered.
 */
package com.selvora.mobile.web.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.plugin.ad.BaseRewardVideoListener;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.wk.IWebView;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class WebViewJsInterfaceImp extends DefaultJsInterface implements WebViewJsInterface {
    /**
     * Values of Message.what that mHandler switches on; submitExtendData may post two of them in a
     * row.
     */
    private static final int ACTION_PAY = 0;
    private static final int ACTION_SUBMITEXTENDDATA = 1;
    private static final int ACTION_LOGIN = 2;
    private static final int ACTION_LOGOUT = 3;
    private static final int ACTION_GAMEPLAYERINFO = 4;
    private static final int ACTION_AUTOLOGINFAIL = 5;
    private static final int ACTION_ONLINE = 7;
    private static final int ACTION_CALLMETHOD = 8;
    private static final int ACTION_SHOW_AD = 9;

    // ad type
    private static final int AD_REWARD_VIDEO = 1;// 激励视频广告
    private static final int AD_INTERSTITIAL = 2;// 插屏广告
    private static final int AD_BANNER       = 3;// banner广告
    private static final int AD_SPLASH       = 4;// 闪屏广告
    private static final int AD_NATIVE       = 5;// 原生信息流广告
    private static final int AD_FULL_VIDEO   = 6;// 全屏广告

    // ad callback event
    /**
     * 广告加载成功
     */
    private static final int CALLBACK_EVENT_AD_LOADED        = 1100;
    /**
     * 广告加载失败
     */
    private static final int CALLBACK_EVENT_AD_LOADED_FAILED = 1101;
    /**
     * 广告展示成功
     */
    private static final int CALLBACK_EVENT_AD_SHOW          = 1102;
    /**
     * 广告展示失败
     */
    private static final int CALLBACK_EVENT_AD_SHOW_FAILED   = 1103;
    /**
     * 广告点击
     */
    private static final int CALLBACK_EVENT_AD_CLICK         = 1104;
    /**
     * 奖励
     */
    private static final int CALLBACK_EVENT_AD_REWARDED      = 1105;
    /**
     * 关闭广告
     */
    private static final int CALLBACK_EVENT_AD_CLOSE         = 1106;


    /**
     * JSON keys that callMethod writes and the ACTION_CALLMETHOD branch reads back, so both sides
     * must use these same constants.
     */
    private final String KEY_PARAM_METHOD = "method";
    private final String KEY_PARAM_ARGS = "args";

    private Activity mActivity;
    private IWebView mWebView;
    /**
     * Event number to JS function name; loadCallbackFunction only runs script for events that have
     * an entry here.
     */
    private Map<Integer, String> callbackFunctions;
    /**
     * Event number to an id string that callbackAd copies into the "funId" field of every ad
     * callback.
     */
    private Map<Integer, String> callbackFunctionIds;

    /**
     * The base class gets the raw WebView, while the IWebView wrapper is kept for load, tryGoBack,
     * runJS and the extras bundle.
     */
    public WebViewJsInterfaceImp(Activity activity, IWebView view) {
        super(activity, view.getWebView());
        this.mActivity = activity;
        this.mWebView = view;
        callbackFunctions = new HashMap<>();
        callbackFunctionIds = new HashMap<>();
    }

    /**
     * Forwards all thirteen arguments unchanged, in the same order, to pay.
     */
    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void mhpay(String buyNum, String coinNum, String extension, String price, String productId, String productName, String productDesc, String roleId, String roleLevel, String roleName, String serverId, String serverName, String vip) {
        pay(buyNum, coinNum, extension, price, productId, productName, productDesc, roleId, roleLevel, roleName, serverId, serverName, vip);
    }

    /**
     * buyNum and coinNum go through Integer.valueOf, which throws NumberFormatException for null,
     * empty or non-numeric text; the catch then drops the whole payment and posts nothing. price,
     * roleLevel and vip go through string2Num with 0 as the fallback instead.
     */
    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void pay(String buyNum, String coinNum, String extension, String price, String productId, String productName, String productDesc,
                    String roleId, String roleLevel, String roleName, String serverId, String serverName, String vip) {
        try {
            YJPayParams params = new YJPayParams();
            params.setBuyNum(Integer.valueOf(buyNum));
            params.setCoinNum(Integer.valueOf(coinNum));
            params.setExtension(extension);
            params.setPrice(StringUtils.string2Num(price, 0).intValue());
            params.setProductId(productId);
            params.setProductName(productName);
            params.setProductDesc(productDesc);
            params.setRoleId(roleId);
            params.setRoleLevel(StringUtils.string2Num(roleLevel, 0).intValue());
            params.setRoleName(roleName);
            params.setServerId(serverId);
            params.setServerName(serverName);
            params.setVip(StringUtils.string2Num(vip, 0).intValue());

            // The log line covers only nine of the fields; buyNum, coinNum, productDesc and vip
            // are not printed.
            String output = "extension=%s,price=%s,productId=%s,productName=%s,roleId=%s,roleLevel=%s,roleName=%s,serverId=%s,serverName=%s";
            output = String.format(output, extension, price, productId, productName, roleId, roleLevel, roleName, serverId, serverName);
            Log.d("start pay--->>>>" + output);
            // The SDK pay call happens later, when mHandler processes this message, not before
            // this bridge method returns.
            Message msg = new Message();
            msg.what = ACTION_PAY;
            msg.obj = params;
            mHandler.sendMessage(msg);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the four role fields into a GamePlayerInfo and posts it under ACTION_GAMEPLAYERINFO.
     */
    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void playerInfo(String roleId, String roleName, String serverId, String serverName) {
        GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
        gamePlayerInfo.roleId = roleId;
        gamePlayerInfo.roleName = roleName;
        gamePlayerInfo.serverId = serverId;
        gamePlayerInfo.serverName = serverName;
        Message msg = new Message();
        msg.what = ACTION_GAMEPLAYERINFO;
        msg.obj = gamePlayerInfo;
        mHandler.sendMessage(msg);
    }

    /**
     * Forwards all twenty-one arguments unchanged, in the same order, to submitExtendData.
     */
    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void mhSubmitExtendData(String dataType, String serverId, String serverName, String roleName, String roleLevel,
                                   String roleId, String moneyNum, String roleCreateTime, String guildId, String guildName,
                                   String guildLevel, String guildLeader, String power, String extra13, String profession,
                                   String gender, String professionId, String professionRoleName, String vip, String extra19,
                                   String guildRoleName) {
        submitExtendData(dataType, serverId, serverName, roleName, roleLevel, roleId, moneyNum, roleCreateTime, guildId,
                guildName, guildLevel, guildLeader, power, extra13, profession, gender,
                professionId, professionRoleName, vip, extra19, guildRoleName);
    }

    /**
     * Numeric fields are converted with string2Num and fall back to 0; string fields are passed
     * through as given. Any exception is caught, and in that case no message is posted.
     */
    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void submitExtendData(String dataType, String serverId, String serverName, String roleName, String roleLevel,
                                 String roleId, String moneyNum, String roleCreateTime, String guildId, String guildName,
                                 String guildLevel, String guildLeader, String power, String extra13, String profession,
                                 String gender, String professionId, String professionRoleName, String vip, String extra19,
                                 String guildRoleName) {
        YJUserExtraData userInfo = new YJUserExtraData();
        try {
            // The role id, role name and server id are written into the IWebView extras bundle
            // before any conversion runs, so they are updated even if a later step throws.
            if (getCurrentExtras() != null) {
                getCurrentExtras().putString("role_id", roleId);
                getCurrentExtras().putString("role_name", roleName);
                getCurrentExtras().putString("server_id", serverId);
            }
            userInfo.setDataType(StringUtils.string2Num(dataType, 0).intValue());
            userInfo.setServerID(serverId);
            userInfo.setServerName(serverName);
            userInfo.setRoleName(roleName);
            userInfo.setRoleLevel(StringUtils.string2Num(roleLevel, 0).intValue());
            userInfo.setRoleID(roleId);
            userInfo.setMoneyNum(moneyNum);
            userInfo.setRoleCreateTime(StringUtils.string2Num(roleCreateTime, 0).intValue());
            userInfo.setGuildId(guildId);
            userInfo.setGuildName(guildName);
            userInfo.setGuildLevel(guildLevel);
            userInfo.setGuildLeader(guildLeader);
            userInfo.setPower(StringUtils.string2Num(power, 0).intValue());
            userInfo.setProfessionid(StringUtils.string2Num(professionId, 0).intValue());
            userInfo.setProfession(profession);
            userInfo.setGender(gender);
            userInfo.setProfessionroleid(StringUtils.string2Num(professionId, 0).intValue());
            userInfo.setProfessionrolename(professionRoleName);
            userInfo.setVip(StringUtils.string2Num(vip, 0).intValue());
            userInfo.setGuildroleid(StringUtils.string2Num(guildId, 0).intValue());
            userInfo.setGuildrolename(guildRoleName);

            Message msg = new Message();
            msg.what = ACTION_SUBMITEXTENDDATA;
            msg.obj = userInfo;
            mHandler.sendMessage(msg);

            // For data type 3, ACTION_GAMEPLAYERINFO is posted right after ACTION_SUBMITEXTENDDATA
            // on the same handler, so the two messages are handled in that order.
            if (userInfo.getDataType() == 3) {
                playerInfo(roleId, roleName, serverId, serverName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler calls the SDK login only when YJAPI reports that no user is logged in; reLogin
     * logs in regardless.
     */
    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void login() {
        Message msg = new Message();
        msg.what = ACTION_LOGIN;
        mHandler.sendMessage(msg);
    }

    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void logout() {
        Message msg = new Message();
        msg.what = ACTION_LOGOUT;
        mHandler.sendMessage(msg);
    }

    /**
     * Posts ACTION_AUTOLOGINFAIL; the handler then shows a tip and starts the SDK login
     * unconditionally.
     */
    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void reLogin(){
        Message msg = new Message();
        msg.what = ACTION_AUTOLOGINFAIL;
        mHandler.sendMessage(msg);
    }

    /**
     * YJOnlineActivity loads a URL only for types 0 and 2; any other type leaves it with an empty
     * URL.
     */
    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void openCustomerService(int type) {
        Message msg = new Message();
        msg.what = ACTION_ONLINE;
        // the handler reads the type back as a String
        msg.obj =  String.valueOf(type);
        mHandler.sendMessage(msg);
    }

    /**
     * Hands the URL to the inherited open, unlike load, which goes straight to IWebView.load.
     */
    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void loadUrl(String url) {
        Log.w("load url:" + url);
        open(url);
    }

    /**
     * Builds a JSON string such as {"method":"share","args":"[\"x\"]"}. The handler parses args as
     * a JSON array into Object[], so "[\"x\"]" becomes call("share", ["x"]). A null or empty args
     * leaves out the key, and the SDK then receives null params.
     */
    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void callMethod(String method, String args) {
        Message msg = new Message();
        msg.what = ACTION_CALLMETHOD;

        Map<String, Object> json = new HashMap<>();
        json.put(KEY_PARAM_METHOD, method);
        if (!TextUtils.isEmpty(args)) {
            json.put(KEY_PARAM_ARGS, args);
        }
        msg.obj = Utils.toJson(json);
        mHandler.sendMessage(msg);
    }

    /**
     * Maps the page's ad type codes 1 to 6 onto the SDK's 0-based codes; for example, banner (3)
     * becomes arg1 = 2. Any unknown adType keeps type 0, the reward-video slot. The handler reads
     * only arg1 and obj; adPlatform also travels inside AdOptions.
     */
    @Keep
    @JavascriptInterface
    public void showAd(int adType, String placementId, int adPlatform) {
        Log.i("showAd:adType:" + adType + ",placementId:" + placementId + ",adPlatform:" + adPlatform);

        Message msg = new Message();
        msg.what = ACTION_SHOW_AD;
        int type = 0;
        switch (adType) {
            case AD_REWARD_VIDEO:
                type = 0;
                break;
            case AD_INTERSTITIAL:
                type = 1;
                break;
            case AD_BANNER:
                type = 2;
                break;
            case AD_SPLASH:
                type = 3;
                break;
            case AD_NATIVE:
                type = 4;
                break;
            case AD_FULL_VIDEO:
                type = 5;
                break;
        }
        msg.arg1 = type;
        msg.arg2 = adPlatform;

        AdOptions adOptions = new AdOptions.Builder()
                .setPlacementId(placementId)
                .setAdPlatform(adPlatform)
                .build();
        msg.obj = adOptions;
        mHandler.sendMessage(msg);
    }

    /**
     * A null or empty name is ignored, so an existing registration cannot be cleared this way;
     * calling again for the same event replaces the name.
     */
    @Keep
    @JavascriptInterface
    public void setCallbackFunction(int event, String name) {
        if (!TextUtils.isEmpty(name)) {
            Log.d("setCallbackFunction: event=" + event + ", name=" + name);
            callbackFunctions.put(event, name);
        }
    }

    /**
     * Same rules as setCallbackFunction: empty ids are ignored, and a later id replaces the
     * earlier one for that event.
     */
    @Keep
    @JavascriptInterface
    public void setCallbackFunctionId(int event, String funId) {
        if (!TextUtils.isEmpty(funId)) {
            Log.d("setCallbackFunctionId: event=" + event + ", funId=" + funId);
            callbackFunctionIds.put(event, funId);
        }
    }

    /**
     * Instance state shared by every ad shown through this object: onAdReward sets it, and
     * onAdClose reads it and resets it.
     */
    private boolean isRewardProp = false;

    /**
     * callbackType codes sent by the listener are 1 loaded, 2 load failed, 3 shown, 4 show failed,
     * 5 closed, 6 clicked and 7 rewarded. The error text goes into error_msg, and error_code is
     * always 0 here.
     */
    private void callbackAd(int callbackType, String adInfo, int errorCode, String errorMsg) {

        Log.i("callbackAd:" + callbackType + ",adInfo:" + adInfo + ",errorCode:" + errorCode + ",errorMsg:" + errorMsg);
        try {
            // all ad callbacks go through the function registered for event 1
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so "funId" is left out when no id
            // was registered for event 1.
            json.put("funId", callbackFunctionIds.get(1));
            json.put("callback_type", callbackType);
            json.put("ad_info", adInfo);
            json.put("error_code", errorCode);
            json.put("error_msg", errorMsg);
            loadCallbackFunction(1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps each argument in single quotes and joins them with commas. For example, name "onAd"
     * with one argument {"a":1} runs onAd('{"a":1}'), and with no arguments it runs onAd().
     * Nothing runs if the event has no registered name or the name is empty.
     */
    private void loadCallbackFunction(int event, String... args) {
        if (callbackFunctions != null && callbackFunctions.containsKey(event)) {
            String name = callbackFunctions.get(event);
            if (!TextUtils.isEmpty(name)) {
                StringBuilder sb = new StringBuilder();
                int idx = 0;
                if (args != null && args.length > 0) {
                    for (String key : args) {
                        sb.append(String.format("'%s'", key));
                        if (idx != args.length - 1) {
                            sb.append(",");
                        }
                        idx++;
                    }
                }
                loadJs(String.format("%s(%s)", name, sb.length() == 0 ? "" : sb.toString()));
            }
        }
    }

    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void load(String url) {
        mWebView.load(url);
    }

    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void back() {
        mWebView.tryGoBack();
    }

    @Keep
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void loadJs(String js) {
        // Also exposed to the page, and used by loadCallbackFunction to invoke registered
        // callbacks.
        mWebView.runJS(js);
    }

    /**
     * Returns the IWebView's own bundle, which submitExtendData writes role fields into.
     */
    @Override
    protected Bundle getCurrentExtras() {
        return mWebView.getExtras();
    }

    class GamePlayerInfo {
        String roleId;
        String roleName;
        String serverId;
        String serverName;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object,
     * because field initializers run during construction. Bridge calls are moved onto that looper
     * by posting here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_PAY:
                    YJAPI.getInstance().pay(mActivity, (YJPayParams) msg.obj);
                    break;
                case ACTION_SUBMITEXTENDDATA:
                    YJAPI.getInstance().submitExtendData(mActivity, (YJUserExtraData) msg.obj);
                    break;
                case ACTION_LOGIN:
                    if (!YJAPI.getInstance().isLogged()) {
                        YJAPI.getInstance().login(mActivity);
                    }
                    break;
                case ACTION_LOGOUT:
                    YJAPI.getInstance().logout(mActivity);
                    break;
                case ACTION_AUTOLOGINFAIL:
                    showTips("登录失败,请重新登录");
                    YJAPI.getInstance().login(mActivity);
                    break;
                case ACTION_ONLINE:
                    // Starts the customer-service screen, passing along the type that
                    // openCustomerService stored as a string.
                    Intent onlineIntent = new Intent(mActivity, YJOnlineActivity.class);
                    onlineIntent.putExtra(YJOnlineActivity.EXTRA_TYPE,
                            StringUtils.string2Num((String) msg.obj, 0));
                    mActivity.startActivity(onlineIntent);
                    break;
                case ACTION_CALLMETHOD:
                    if (msg.obj != null) {
                        // Both the outer map and args are JSON text; the method is called only
                        // when the parsed map has a "method" key.
                        Map<String, Object> data = Utils.fromJson((String)msg.obj, new TypeToken<Map<String, Object>>(){}.getType());
                        if (data != null && data.containsKey(KEY_PARAM_METHOD)) {
                            String methodName = (String) data.get(KEY_PARAM_METHOD);
                            Object[] params = null;
                            if (data.containsKey(KEY_PARAM_ARGS)) {
                                params = Utils.fromJson((String) data.get(KEY_PARAM_ARGS), new TypeToken<Object[]>(){}.getType());
                            }
                            YJAPI.getInstance().call(methodName, params);
                        }
                    }
                    break;

                case ACTION_GAMEPLAYERINFO:
                    break;
                // msg.arg1 carries the SDK ad type chosen in showAd, and msg.obj carries the
                // AdOptions.
                case ACTION_SHOW_AD: {
                    YJAPI.getInstance().showAd(mActivity, msg.arg1, (AdOptions) msg.obj, new BaseRewardVideoListener() {
                        @Override
                        public void onAdReward(String adInfo) {
                            isRewardProp=true;
                        }

                        @Override
                        public void onAdLoaded() {
                            callbackAd(1, "", 0, "");
                        }

                        @Override
                        public void onAdLoadFailed(String error) {
                            callbackAd(2, "", 0, error);
                        }

                        @Override
                        public void onAdShow(String adInfo) {
                            callbackAd(3, "", 0, "");
                        }

                        @Override
                        public void onAdShowFailed(String adInfo, String error) {
                            callbackAd(4, "", 0, error);
                        }

                        @Override
                        public void onAdClose(String adInfo) {
                            // After a rewarded ad, reward (7) and then close (5) are sent one
                            // second later on the UI thread. The flag is cleared at once, before
                            // the delayed callbacks run. An unrewarded close sends only 5,
                            // immediately.
                            if(isRewardProp){

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callbackAd(7, "", 0, "");
                                            callbackAd(5, "", 0, "");
                                        }
                                    });
                                }
                            }, 1000);

                                isRewardProp=false;

                            } else {
                                callbackAd(5, "", 0, "");
                            }
                        }

                        @Override
                        public void onAdClicked(String adInfo) {
                            callbackAd(6, "", 0, "");
                        }
                    });

                }
                break;
                default:
                    break;
            }
        }
    };
}
