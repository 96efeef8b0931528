/*
 * Receives finished network requests keyed by a flag string and turns each result into SDK state
 * and callbacks. The login-type response loads the plugin and reports init. The token response
 * stores the login and reports it. The pay-type and order responses fill in the pending order and
 * then start payment through the plugin. Each result is also passed to an optional
 * OnResponseListener. The login-type step must come first, since it obtains the pluginEventHandler
 * and ui that later steps use, and setCurrentPayParams must run before the pay-type and order
 * responses arrive.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.OrderIdResultBean;
import com.selvora.game.sdk.net.model.PayStateResultBean;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.mobile.utils.IssuerUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJTempKeeper;

/**
 * 请求回调，处理回调内容
 *
 */

class SDKRequestCallback implements RequestCallback {

    /**
     * These are the values stored in SDKOrderParams.type. The order step passes type ==
     * PAY_TYPE_DEFAULT as the last argument of the plugin pay call.
     */
    private static final int PAY_TYPE_THIRD = 0;
    private static final int PAY_TYPE_DEFAULT = 1;

    private Activity mActivity;
    private IUI ui;
    private final int TYPE_UNKNOWN = -1;
    /**
     * Starts at -1 and is reset to -1 at each login-type response; isUnknownLoginType tests for
     * that value.
     */
    private int loginType = TYPE_UNKNOWN;
    private IPresenter mPresenter;

    private OnResponseListener onResponseListener;
    /**
     * Holds the pending pay request, which the pay-type and order responses then mutate in place.
     */
    private SDKOrderParams currentPayParams;
    private IActivityListener mActivityListener;
    private YJAPI.SDKCallBack mCallBack;
    /**
     * When true, any accepted login type other than -1 is replaced by the H5 type.
     */
    private boolean useH5SDK = false;

    /**
     * Comes from the listener's onGameActivated during the login-type response and is null until
     * then.
     */
    private PluginEventHandler pluginEventHandler;

    public boolean isUnknownLoginType() {
        return loginType == TYPE_UNKNOWN;
    }

    public void setSDKCallback(YJAPI.SDKCallBack callback) {
        mCallBack = callback;
    }

    public SDKRequestCallback(@NonNull IPresenter presenter) {
        mPresenter = presenter;
    }

    public void useH5SDK(boolean state) {
        this.useH5SDK = state;
    }

    public IActivityListener getActivityListener() {
        return mActivityListener;
    }

    /**
     * Wraps the params in a new SDKOrderParams so the handlers can add server fields. A pay-type
     * or order response needs a non-null value set here first.
     */
    public void setCurrentPayParams(YJPayParams params) {
        if (params != null) {
            currentPayParams = new SDKOrderParams(params);
        } else {
            currentPayParams = null;
        }
    }

    public int getLoginType() {
        return loginType;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    @Override
    public void onRequestFinished(String flag, Object result) {
        Log.d("onRequestFinished: flag==" + flag);
        dismissProgress();
        if (flag.equals("getLoginType")) {
            int loginType = onLoginTypeResponse(result);
            if (onResponseListener != null) {
                onResponseListener.onLoginTypeResponse(loginType);
            }
        } else if (flag.equals("token")) {
            YJToken token = onGetTokenResponse(result);
            if (onResponseListener != null) {
                onResponseListener.onTokenResponse(token);
            }
        } else if (flag.equals("pay")) {
            boolean isPayTypeOk = onPayTypeResponse(result);
            if (onResponseListener != null) {
                onResponseListener.onPayTypeResponse(isPayTypeOk, currentPayParams);
            }
        } else if (flag.equals("order")) {
            String orderId = onGetOrderResponse(result);
            if (onResponseListener != null) {
                onResponseListener.onCreateOrderResponse(orderId);
            }
        }
    }

    /**
     * Parses the content as an integer login type. For example, "1" stays 1, reloads the user
     * plugin in non-H5 mode and reports 0 to onInitResult unless the channel is a third channel.
     * "5" becomes LOGIN_TYPE_THIRD (0). "abc" throws inside the try and reports -6.
     */
    private int onLoginTypeResponse(Object result) {
        dismissProgress();
        String content = (String) result;
        // Resetting here means an empty response returns -1. If parsing succeeds but a later step
        // throws, the parsed or rewritten value stays in loginType while -6 is still reported.
        loginType = TYPE_UNKNOWN; //重置
        Log.d("onLoginTypeResponse: " + content);
        if (TextUtils.isEmpty(content)) {
            if (mCallBack != null) {
                mCallBack.onInitResult(-6);
            }
            return loginType;
        }
        try {
            int type = Integer.valueOf(content);
            loginType = type;
            // Returning here skips plugin loading and sends no init result, so ui and
            // pluginEventHandler keep their earlier values.
            if (type == TYPE_UNKNOWN) { //登录方式key为-1，不执行初始化了。
                return loginType;
            }

            if (onResponseListener != null) {
                // This must run before the plugin calls below, which use the handler it returns.
                // Without a listener, the handler keeps its earlier value.
                pluginEventHandler = onResponseListener.onGameActivated();
            }

            if (useH5SDK) {
                loginType = YJConstants.LOGIN_TYPE_H5;
            }
            if (loginType == YJConstants.LOGIN_TYPE_DEFAULT) {
                pluginEventHandler.reloadUserPlugin(false);
            } else if (loginType == YJConstants.LOGIN_TYPE_H5) {
                pluginEventHandler.reloadUserPlugin(true);
            } else {
                // Any value other than 1 or 2 is normalised to 0. In that case no plugin is
                // reloaded, but ui and the activity listener are still read from the handler.
                loginType = YJConstants.LOGIN_TYPE_THIRD; //第三方登录
            }

            ui = pluginEventHandler.getPluginUI();
            mActivityListener = pluginEventHandler.getActivityListener();
            /**
             * 非三方渠道在这里回调初始化的结果
             */
            if (mCallBack != null && !mPresenter.isThirdChannel()) {
                Log.d("onInitResult: SUCCESS");
                mCallBack.onInitResult(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallBack != null) {
                Log.d("onInitResult: INIT_FAILED");
                mCallBack.onInitResult(-6);
            }
        }
        return loginType;
    }

    /**
     * A result counts as success only when ret is 1 and data is non-null. The token is then marked
     * successful, may get a replacement SDK user id, is stored in the presenter, and the login
     * state is updated. Any other result clears the presenter and returns an empty YJToken. Either
     * way the plugin, if initialised, and the SDK callback receive the token.
     */
    private YJToken onGetTokenResponse(Object result) {
        BaseResultBean tokenResult = (BaseResultBean) result;
        YJToken resultToken;
        if (tokenResult != null && tokenResult.ret == 1 && tokenResult.data != null) {
            YJToken curToken = (YJToken) tokenResult.data;
            curToken.setSuc(true);
            // The replacement id applies only when the IssuerUtils flag is set and its id is
            // non-empty.
            if (IssuerUtils.isReviseOpenId) {
                if (!TextUtils.isEmpty(IssuerUtils.reviseOpenId)) {
                    Log.d("revise token uid: " + IssuerUtils.reviseOpenId);
                    curToken.setSdkUserID(IssuerUtils.reviseOpenId);
                }
            }
            resultToken = curToken;
            mPresenter.setToken(curToken);
            //设置登陆态
            YJState.get().isLogged = mPresenter.isLogged();
            // For third channels whose SDK user id differs from the username, builds user info
            // from the token and keeps its extension as an access token. getSdkUserID must be
            // non-null here.
            if (mPresenter.isThirdChannel()
                    && !curToken.getSdkUserID().equals(curToken.getUsername())) {
                LoginResultBean loginResultBean = new LoginResultBean();
                loginResultBean.setUid(String.valueOf(curToken.getUserID()));
                loginResultBean.setUname(curToken.getUsername());
                loginResultBean.setOpenId(curToken.getSdkUserID());
                mPresenter.setUserInfo(loginResultBean);

                YJTempKeeper.INSTANCE.dyAccessToken = curToken.getExtension();
            }

            //是否为新用户
            if (resultToken.isNew()) {
                // This only ever sets the flag to true; a returning user does not reset it.
                YJTempKeeper.INSTANCE.isNew = true;
            }
        } else {
            mPresenter.clear(true);
            resultToken = new YJToken(); //注意，token已在过程中被重置！
            if (tokenResult != null && !TextUtils.isEmpty(tokenResult.msg)) {
                // The server message is shown only when it is non-empty, using the ui obtained in
                // the login-type step.
                ui.showToast(getActivity(), tokenResult.msg);
            }
        }
        // Runs on both branches, so pluginEventHandler must already exist. The uid is the numeric
        // user id as a string.
        if (pluginEventHandler.isInitOK()) {
            String uid = String.valueOf(resultToken.getUserID());
            pluginEventHandler.event().onLoginFinished(resultToken.isSuc(), uid, mPresenter.getUserInfo());
        }
        if (mCallBack != null) {
            mCallBack.onLoginResult(resultToken);
        }
        return resultToken;
    }

    /**
     * Empty content returns false and leaves the pending params unchanged. Numeric content "1"
     * means default payment, and any other numeric content, such as "0", means third-party.
     * Anything else is parsed as JSON: null from the parse reports -150 to onPayResult and returns
     * false. Otherwise ratio, the hide flags (when payInfo is present) and the type are copied
     * from the JSON.
     */
    private boolean onPayTypeResponse(Object result) {
        String content = (String) result;
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (StringUtils.isNumeric(content)) { //如果是数字，代表标准支付
            if (content.equals("1")) { //默认支付
                currentPayParams.type = PAY_TYPE_DEFAULT;
            } else { //第三方支付
                currentPayParams.type = PAY_TYPE_THIRD;
            }

        } else {
            PayStateResultBean payInfo = Utils.fromJson(content, PayStateResultBean.class);
            if (payInfo == null) {
                if (mCallBack != null) {
                    mCallBack.onPayResult(-150);
                }
                return false;
            }
            currentPayParams.ratio = payInfo.ratio;
            if (payInfo.payInfo != null) {
                currentPayParams.hideAlipay = payInfo.payInfo.hideAlipay;
                currentPayParams.hideWx = payInfo.payInfo.hideWx;
                currentPayParams.hideUpmp = payInfo.payInfo.hideUnionPay;
            }
            // The type is taken straight from the server, so any value other than 1 counts as
            // non-default in the order step.
            currentPayParams.type = payInfo.result;
        }
        return true;
    }

    /**
     * A null result, a ret other than 1 or null data reports -150 and returns null. A ret of -1
     * also shows the daily-limit dialog. On success, the order fields are copied into the pending
     * params, payment starts if the plugin is initialised, and the order id is returned.
     */
    private String onGetOrderResponse(Object result) {
        BaseResultBean resultBean = (BaseResultBean) result;
        String orderId = null;
        if (resultBean == null || resultBean.ret != 1 || resultBean.data == null) {
            if (mCallBack != null) {
                mCallBack.onPayResult(-150);
            }
            if (resultBean != null && resultBean.ret == -1) {
                //当日达到限制
                ui.showDefaultDialog(getActivity(),
                        ResLoader.getString(getActivity(), "yj_pay_limit_title_text"),
                        ResLoader.getString(getActivity(), "yj_pay_limit_content_text"), null);
            }
            return null;
        } else {
            OrderIdResultBean resultData = (OrderIdResultBean) resultBean.data;
            orderId = resultData.orderID;
            currentPayParams.orderID = resultData.orderID;
            currentPayParams.setExtension(resultData.ext);
            currentPayParams.discount = resultData.discount;
            currentPayParams.paidAmount = resultData.paidAmount;
            // The caller's product id is kept unless the server returns a non-empty one.
            if (!TextUtils.isEmpty(resultData.productid)) {
                currentPayParams.setProductId(resultData.productid);
            }
            currentPayParams.payNotifyUrl = resultData.notifyUrl;
            // If the plugin is not initialised, the order id is still returned but no payment
            // starts.
            if (pluginEventHandler.isInitOK()) { //支付
                Log.d("pay type===" + currentPayParams.type);
                pluginEventHandler.event().pay(getActivity(),
                        currentPayParams, currentPayParams.type == PAY_TYPE_DEFAULT);
            }
        }
        return orderId;
    }

    public void showProgress(String content) {
        showProgress(getActivity(), content);
    }

    private Activity getActivity() {
        // Falls back to the main activity held by YJState when no activity has been set.
        return mActivity == null ? YJState.get().getMainActivity() : mActivity;
    }

    public void showProgress(Activity activity, String content) {
        // Records the activity so later toasts and dialogs use it. Nothing is shown until the
        // login-type step has set ui.
        setActivity(activity);
        if (ui != null) {
            ui.showProgress(activity, content);
        }
    }

    public void dismissProgress() {
        if (ui != null) {
            ui.dismissProgress();
        }
    }

    /**
     * onRequestFinished calls these after each handler. The login-type handler calls
     * onGameActivated, and its return value becomes the plugin event handler.
     */
    public interface OnResponseListener {
        //获取登陆类型结果回调
        public void onLoginTypeResponse(int result);

        //获取玩家token结果回调
        public void onTokenResponse(YJToken result);

        //获取支付类型回调
        public void onPayTypeResponse(boolean result, YJPayParams params);

        //获取订单号回调
        public void onCreateOrderResponse(String orderId);

        //游戏被激活时回调
        public PluginEventHandler onGameActivated();
    }
}
