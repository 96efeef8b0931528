/*
 * Turns each SDK operation into one network call on the login, system, pay or NPPA service:
 * version checks, the device info upload, login and registration, phone binding, password
 * recovery, orders and payment reports, messages, gifts, announcements and real-name checks. Every
 * other public method wraps its call in an IRequest and hands it, with a flag string and a
 * callback, to doRequest. doRequest runs it through YJThreadManager and passes the flag and result
 * to YJRequestSend.doRequestFinished. Ids, keys, token and session come from the shared
 * IPresenter. The verification-code requests write the returned session id back into it, and the
 * later recovery, registration and phone-login calls read that id, so the code request has to
 * succeed first.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selvora.common.CommonUtils;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.AnnouncementInfoBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastActResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.GiftCodeResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.game.sdk.net.model.HideFloatWinResultBean;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.model.KfAddressResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.OrderIdRequestBean;
import com.selvora.game.sdk.net.model.OrderIdResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.game.sdk.net.model.ReportIsPayResultBean;
import com.selvora.game.sdk.net.model.ReportLevelResultBean;
import com.selvora.game.sdk.net.model.SupportPaymentMethodData;
import com.selvora.game.sdk.net.model.ThirdPartyLoginResultBean;
import com.selvora.game.sdk.net.model.UserStatusData;
import com.selvora.game.sdk.net.model.YJNewAppVersionInfoBean;
import com.selvora.game.sdk.net.service.LoginService;
import com.selvora.game.sdk.net.service.NppaService;
import com.selvora.game.sdk.net.service.PayService;
import com.selvora.game.sdk.net.service.SystemService;
import com.selvora.game.sdk.net.utils.YJRequestSend;
import com.selvora.mobile.utils.PhoneInfoUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.utils.YJThreadManager;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps no per-request state of its own. Each request reads presenter values inside execute(),
 * when it actually runs, not when it is queued. The one exception is getAnnouncement, which fixes
 * its target before queuing.
 */
class SDKConnectorImpl implements IConnector {

    /**
     * Source of game id, app key, device, channel, agent, site, token and session data. It also
     * receives the session-id and account updates made by setSessionId, requestLoginPhoneCode and
     * findPassword.
     */
    private IPresenter mPresenter;
    /**
     * Callback fixed at construction. Only requestToken reports through it; every other method
     * passes on the callback given in its own call.
     */
    private RequestCallback mCallBack;

    /**
     * With this constructor private, the two-argument constructor is the only way to create an
     * instance from outside the class.
     */
    private SDKConnectorImpl() {
    }

    /**
     * Both references are stored as given, with no null check. A null presenter only shows up
     * later, when a request dereferences it inside doRequest's try block.
     */
    SDKConnectorImpl(IPresenter presenter, RequestCallback callBack) {
        this.mCallBack = callBack;
        this.mPresenter = presenter;
    }

    /**
     * Shared runner for all methods below. A null request is logged and dropped, and the callback
     * is never called. Otherwise the request's execute() runs inside a Runnable given to
     * YJThreadManager.execute. Its return value goes with the flag to
     * YJRequestSend.doRequestFinished.
     */
    @Override
    public <T> void doRequest(final String flag, final IRequest<T> request, final RequestCallback callback) {
        // Checked before anything is queued, so a null request never reaches the thread manager
        // and produces no callback at all.
        if (request == null) {
            com.selvora.common.Log.w("IRequest must not be null");
            return;
        }
        YJThreadManager.execute(new Runnable() {
            @Override
            public void run() {

                // Starts as null. A request that throws before returning therefore leaves null as
                // the value handed to the callback.
                Object result = null;
                try {
                    // Any exception from execute() lands in the catch below, whether it comes from
                    // the network, from parsing or from a null presenter value.
                    result = request.execute();
                } catch (Exception e) {
                    // The exception is logged and swallowed here, so callers only ever see a null
                    // result. A missing token or user info therefore looks the same to the
                    // callback as a failed request.
                    com.selvora.common.Log.e("IConnector doRequest Exception");
                    e.printStackTrace();
                    if (result instanceof Number) {
                        result = 0;
                    }

                }
                // 执行回调
                if (callback != null) {
                    // Skipped when the callback is null. uploadBaseInfo, activateGame and
                    // submitData2Server pass null, so only the side effects inside their execute()
                    // remain.
                    YJRequestSend.doRequestFinished(flag, result, callback);
                }
            }
        });
    }

    @Override
    public void checkVersionUpdate(RequestCallback callback) {
        // Asks the system service whether a newer app version exists for this game id, game
        // version and device id. The returned bean goes to the callback unchanged.
        doRequest("checkVersionUpdate", new IRequest<YJNewAppVersionInfoBean>() {
            @Override
            public YJNewAppVersionInfoBean execute() throws Exception {
                SystemService systemService = new SystemService();
                return systemService.checkAppUpdate(mPresenter.getGameId(),
                        mPresenter.getGameVersion(), mPresenter.getDeviceId());
            }
        }, callback);
    }

    /**
     * Collects device data and uploads it with the current session id. No callback is given, so
     * the only lasting effect is the yj_is_upload preference written from the returned code.
     */
    @Override
    public void uploadBaseInfo(final Context cxt) {
        doRequest("", new IRequest<Integer>() {
            @Override
            public Integer execute() throws Exception {
                // The IMEI, network type, CPU frequency, core count, memory and IP are all
                // gathered on the worker side before the upload. A failure in any helper aborts
                // the whole upload and writes no preference.
                String imeiValue = Utils.getIMEI(cxt, true);
                String networkType = PhoneInfoUtils.getNetWorkType(cxt);
                String cpuHz = PhoneInfoUtils.getMaxCpuFreq();
                String cpuCores = PhoneInfoUtils.getNumCores() + "";
                String totalMemory = PhoneInfoUtils.getTotalMemory(cxt);
                // The IP string goes through CommonUtils.ip2int, and the result is turned into
                // text by concatenation before being sent.
                String ipAdress = CommonUtils.ip2int(CommonUtils.getIPAddressStr(cxt)) + "";
                // Takes the second entry of the array from getSysVersion. A shorter array throws
                // here, and doRequest swallows that.
                String androidVersion = PhoneInfoUtils.getSysVersion(cxt)[1];
                String agentId = mPresenter.getAgentId();

                // The map keys, including the spellings ipAdress, agent_id and channelkey, are
                // sent exactly as written. Renaming one changes the request payload.
                HashMap<String, String> deviceInfo = new HashMap<>();
                deviceInfo.put("imei", imeiValue);
                deviceInfo.put("networkType", networkType);
                deviceInfo.put("cpuHz", cpuHz);
                deviceInfo.put("cpuCores", cpuCores);
                deviceInfo.put("totalMemory", totalMemory);
                deviceInfo.put("ipAdress", ipAdress);
                deviceInfo.put("androidVersion", androidVersion);
                deviceInfo.put("agent_id", agentId);
                deviceInfo.put("channelkey", mPresenter.getChannelKey());

                // The upload returns an int code tied to the current session id, so it depends on
                // a session already being set in the presenter.
                int result = new SystemService().uploadBaseInfo(deviceInfo, mPresenter.getSessionId());
                // A result of 1 stores false under yj_is_upload, and any other result stores true.
                // An exception before this point stores nothing, so the previous value stays.
                if (result == 1) {
                    YJSharePreferences.save(cxt, "yj_is_upload", false);
                } else {
                    YJSharePreferences.save(cxt, "yj_is_upload", true);
                }
                return result;
            }
        }, null);

    }

    @Override
    public void getLoginChannelType(RequestCallback callback) {
        // Returns the login platform flag as a raw string. Channel id and channel key are made
        // into strings by concatenation, so a null String key would be sent as the text null.
        doRequest("getLoginType", new IRequest<String>() {
            @Override
            public String execute() throws Exception {
                LoginService loginService = new LoginService();
                return loginService.getLoginPlatformFlag(mPresenter.getGameId(), mPresenter.getChannelId() + "",
                        mPresenter.getAgentId(), mPresenter.getSiteId(),
                        mPresenter.getChannelKey() + "", mPresenter.getGameVersion(),
                        mPresenter.getDeviceId());
            }
        }, callback);
    }

    @Override
    public void activateGame(final Context context) {
        // Reports game activation with context, agent, site, game, version, device and channel
        // key. The service's outcome is not kept and there is no callback, so a failure leaves
        // only the log written by doRequest.
        doRequest("", new IRequest<Void>() {
            @Override
            public Void execute() throws Exception {
                SystemService sysService = new SystemService();
                sysService.activateGame(context, mPresenter.getAgentId(), mPresenter.getSiteId(),
                        mPresenter.getGameId(), mPresenter.getGameVersion(), mPresenter
                                .getDeviceId(), mPresenter.getChannelKey());
                return null;
            }
        }, null);
    }

    @Override
    public void getCustomerServiceContact(final Context activity, final String account, final String roleId,
                                          final String roleName, final String serverName, RequestCallback callback) {
        // Looks up customer-service contact data for the account and role given by the caller.
        doRequest("", new IRequest<KfAddressResultBean>() {
            @Override
            public KfAddressResultBean execute() throws Exception {
                SystemService service = new SystemService();
                int gameid = mPresenter.getGameId();

                // The application label from the passed context is sent as the game name.
                String gamename = Utils.getApplicationName(activity);

                KfAddressResultBean kfAddressResultBean = service.getKfAddress(gameid, gamename, account,
                        roleId, roleName, serverName);
                // The three yj_customer_* preferences are written only when a bean came back and
                // its ret is 1. In that case data is read without a null check, so a success reply
                // must carry data.
                if (kfAddressResultBean != null) {
                    if (kfAddressResultBean.ret == 1) {
                        YJSharePreferences.save(activity, "yj_customer_phonenum", kfAddressResultBean.data.phonenum);
                        YJSharePreferences.save(activity, "yj_customer_url", kfAddressResultBean.data.contactUrl);
                        YJSharePreferences.save(activity, "yj_customer_qq", kfAddressResultBean.data.qqUrl);
                    }
                }
                // The bean is returned whether or not ret was 1, so the callback must check ret
                // itself.
                return kfAddressResultBean;
            }
        }, callback);
    }

    @Override
    public void requestToken(final String userinfo, final String platFormInfo) {
        // Exchanges user and platform info for a token. The result is delivered to mCallBack, not
        // to a per-call callback.
        doRequest("token", new IRequest<BaseResultBean<YJToken>>() {
            @Override
            public BaseResultBean<YJToken> execute() throws Exception {
                LoginService loginService = new LoginService();
                // The SDK version code falls back to the fixed string 1.9.6 when the config value
                // is null or empty, because TextUtils.isEmpty is true for both.
                String result = loginService.requestToken(mPresenter.getGameId() + "", mPresenter.getChannelId() + "", userinfo, platFormInfo,
                        TextUtils.isEmpty(mPresenter.getSDKConfig().getSdkVersionCode()) ? "1.9.6" : mPresenter.getSDKConfig()
                                .getSdkVersionCode(), mPresenter.getAppKey());
                // The JSON reply is parsed with a Gson TypeToken so the generic YJToken argument
                // survives erasure. A plain class literal would lose it.
                return Utils.fromJson(result, new TypeToken<BaseResultBean<YJToken>>() {
                }.getType());
            }
        }, mCallBack);

    }

    @Override
    public void thirdPartyAutoLogin(RequestCallback callback) {
        // Third-party auto login with game id, app key, channel id and device id.
        doRequest("thirdPartyAutoLogin", new IRequest<ThirdPartyLoginResultBean>() {
            @Override
            public ThirdPartyLoginResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                String response = loginService.thirdPartyAutoLogin(mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getChannelId(), mPresenter.getDeviceId());
                // The raw response string is parsed into ThirdPartyLoginResultBean. A parse
                // failure throws and reaches the callback as null.
                return Utils.fromJson(response, ThirdPartyLoginResultBean.class);
            }
        }, callback);
    }

    // 获取悬浮是否显示。
    @Override
    public void getHideFloatView(RequestCallback callback) {
        doRequest("hideFloatWin", new IRequest<HideFloatWinResultBean>() {
            @Override
            public HideFloatWinResultBean execute() throws Exception {
                SystemService systemService = new SystemService();
                // Only game id and game version are sent, and the service's bean is passed on
                // unchanged.
                return systemService.getHideWin(mPresenter.getGameId(), mPresenter.getGameVersion());
            }
        }, callback);
    }

    @Override
    public void getFloatViewInfo(RequestCallback callback) {
        // Fetches float-window info by game id and app key and returns the service's bean as is.
        doRequest("hideFloatWin", new IRequest<BaseResultBean<FloatWinInfoData>>() {
            @Override
            public BaseResultBean<FloatWinInfoData> execute() throws Exception {
                SystemService systemService = new SystemService();
                return systemService.getFloatWinData(mPresenter.getGameId(), mPresenter.getAppKey());
            }
        }, callback);
    }

    @Override
    public void requestReportLevel(final String userName, final String order_no, final int price, RequestCallback callback) {
        // Reports a level event with the given user, order number and price. Here site id is
        // passed before agent id, while requestReportPay passes agent id first; each order follows
        // its own service method, so keep them when editing.
        doRequest("reportLevel", new IRequest<ReportLevelResultBean>() {
            @Override
            public ReportLevelResultBean execute() throws Exception {
                SystemService systemService = new SystemService();
                return systemService.getReportLevel(mPresenter.getGameId(), mPresenter.getSiteId(),
                        mPresenter.getAgentId(), userName, mPresenter.getDeviceId(), price,
                        order_no);
            }
        }, callback);
    }

    @Override
    public void requestReportPay(RequestCallback callback) {
        // Reports pay status using the registration time held by the presenter.
        doRequest("reportPayLevel", new IRequest<ReportIsPayResultBean>() {
            @Override
            public ReportIsPayResultBean execute() throws Exception {
                SystemService systemService = new SystemService();
                return systemService.getReportPayLevel(mPresenter.getGameId(), mPresenter.getAgentId(),
                        mPresenter.getSiteId(), mPresenter.getRegTime());
            }
        }, callback);
    }

    @Override
    public void getHistoryAccount(Context context, RequestCallback callback) {
        // Loads previously used accounts for this game and channel.
        doRequest("login", new IRequest<List<AccountInfo>>() {
            @Override
            public List<AccountInfo> execute() throws Exception {
                int targetChannelId = mPresenter.getChannelId();
                LoginService loginService = new LoginService();
                // initPrivateKey runs on the same LoginService instance before the history call,
                // and the key set here is what that instance uses afterwards.
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());
                HistoryLoginResultBean resultBean = loginService.getHistoryAccount(mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getChannelKey(), targetChannelId + "", mPresenter.getAgentId(), mPresenter.getSiteId());
                // Only the bean's data list is passed on. A null bean and a thrown exception both
                // reach the callback as null.
                if (resultBean == null) {
                    return null;
                }
                return resultBean.data;
            }
        }, callback);

    }

    @Override
    public void getUserStatus(RequestCallback callback) {
        // Queries status for the current user name. getUserInfo must be non-null; otherwise the
        // NullPointerException is swallowed and the callback gets null.
        doRequest("getUserStatus", new IRequest<BaseResultBean<UserStatusData>>() {
            @Override
            public BaseResultBean<UserStatusData> execute() throws Exception {
                LoginService loginService = new LoginService();
                return loginService.getUserStatus(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getUserInfo().getUname());
            }
        }, callback);
    }

    @Override
    public void login(final Context context, final String userName, final String password, final RequestCallback callback) {
        // Password login with game, app key, agent, site and version from the presenter.
        doRequest("login", new IRequest<LoginResultBean>() {
            @Override
            public LoginResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                // The private key is initialised on this LoginService instance before login is
                // called on it.
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());
                return loginService.login(userName, password, mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getAgentId(),
                        mPresenter.getSiteId(), mPresenter.getGameVersion());
            }

        }, callback);
    }

    @Override
    public void logout(Context context, RequestCallback callback) {
        // Logs out the current session for this game and app key.
        doRequest("logout", new IRequest<Integer>() {
            @Override
            public Integer execute() throws Exception {
                com.selvora.common.Log.d("##### logout request ####");
                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());
                int result = loginService.logout(mPresenter.getGameId(), mPresenter.getAppKey());
                // Remaps the service value: 1 becomes 0 and any other value becomes -250. An
                // exception yields null instead of either code.
                return (result == 1) ? 0 : -250;
            }
        }, callback);
    }

    @Override
    public void submitData2Server(final int dataType, final String serverID, final String serverName, final String userId, final String roleId, final String roleName, final int roleLevel, final String moneyNum) {
        com.selvora.common.Log.d("submitData2Server");
        // Sends role data with a data type and channel id as a string. The callback is null, so
        // the service result is discarded.
        doRequest("submitData2Server", new IRequest<Void>() {
            @Override
            public Void execute() throws Exception {
                SystemService sysService = new SystemService();
                sysService.upDataToServer(dataType, mPresenter.getGameId(), mPresenter
                        .getChannelId() + "", serverID, serverName, userId, roleId, roleName, roleLevel, moneyNum, mPresenter.getGameVersion());
                return null;
            }
        }, null);
    }

    @Override
    public void getGameInfo(RequestCallback callback) {
        // Fetches game info by game id and app key.
        doRequest("getGameInfo", new IRequest<BaseResultBean<GameInfoData>>() {
            @Override
            public BaseResultBean<GameInfoData> execute() throws Exception {
                SystemService systemService = new SystemService();
                return systemService.getGameInfo(mPresenter.getGameId(), mPresenter.getAppKey());
            }
        }, callback);
    }

    @Override
    public void createOrder(final YJPayParams yjPayParams, final String userAwaceOrderId, RequestCallback callback) {
        // Builds the order request. User ids come from the presenter's token, and role, server,
        // price and product come from yjPayParams. The caller's order id goes in as openKey.
        // getToken must be non-null or the order reaches the callback as null.
        doRequest("order", new IRequest<BaseResultBean<OrderIdResultBean>>() {
            @Override
            public BaseResultBean<OrderIdResultBean> execute() throws Exception {
                String jsonBean = "";
                OrderIdRequestBean bean = new OrderIdRequestBean();
                bean.openId = mPresenter.getToken().getSdkUserID();
                bean.uuid = mPresenter.getDeviceId();
                bean.userID = mPresenter.getToken().getUserID();
                bean.roleId = yjPayParams.getRoleId();
                bean.roleName = yjPayParams.getRoleName();
                // Role level and price become strings through concatenation before serialization.
                bean.roleLevel = yjPayParams.getRoleLevel() + "";
                bean.serverID = yjPayParams.getServerId();
                bean.money = yjPayParams.getPrice() + "";
                bean.extension = yjPayParams.getExtension();
                bean.itemName = yjPayParams.getProductName();
                bean.itemId = yjPayParams.getProductId();
                bean.openKey = userAwaceOrderId;
                // The bean is serialized to JSON with Utils.toJson and sent as one string
                // argument, not as separate fields.
                jsonBean = Utils.toJson(bean);
                // Both values start at 0 and stay 0 when there is no user info. An order placed
                // without user info therefore carries age 0 and isIdentityCardAuth 0.
                int age = 0;
                int isIdentityCardAuth = 0;
                if (mPresenter.getUserInfo() != null) {
                    // The value named age is taken from getYearOfBirth through
                    // StringUtils.string2Num, with 0 as the default given to it.
                    age = StringUtils.string2Num(mPresenter.getUserInfo().getYearOfBirth(), 0).intValue();
                    // 1 when the presenter reports real-name verification, otherwise 0.
                    isIdentityCardAuth = mPresenter.userRealNameVerified() ? 1 : 0;
                }

                PayService payService = new PayService();
                String response = payService.getThirdOrderId(mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getChannelId() + "", jsonBean, mPresenter.getGameVersion(), age, isIdentityCardAuth);
                // The reply is parsed into BaseResultBean<OrderIdResultBean> with a TypeToken, as
                // in requestToken.
                return Utils.fromJson(response, new TypeToken<BaseResultBean<OrderIdResultBean>>() {
                }.getType());
            }
        }, callback);
    }

    @Override
    public void getPayType(final int loginType, RequestCallback callback) {
        // Asks which payment platforms apply. The login type is sent as a string along with
        // channel, agent, site, channel key, version and device. The token must be set for the
        // username.
        doRequest("pay", new IRequest<String>() {
            @Override
            public String execute() throws Exception {

                String gameVersion = mPresenter.getGameVersion();
                PayService payService = new PayService();
                return payService.getChargePlatformFlag(mPresenter.getGameId(), mPresenter.getChannelId() + "",
                        mPresenter.getToken().getUsername(), mPresenter.getAgentId(), mPresenter.getSiteId(),
                        mPresenter.getChannelKey(), gameVersion, loginType + "", mPresenter.getDeviceId());
            }
        }, callback);

    }

    @Override
    public void uploadsUpmpOrderInfo(final String serverId, final String payMoney, final String userName, final String order,
                                     RequestCallback callback) {
        // Uploads order info for this payment route.
        doRequest("uploadsUpmpOrderInfo", new IRequest<RechargeWebJavaBean>() {
            @Override
            public RechargeWebJavaBean execute() throws Exception {
                PayService payService = new PayService();
                String gid = mPresenter.getGameId() + "";
                String appKey = mPresenter.getAppKey();
                String agent_id = mPresenter.getAgentId();
                String placeid = mPresenter.getSiteId();
                String cid = mPresenter.getChannelId() + "";
                // The argument order here (agent id, order, place id, channel id) differs from
                // alipayUpload's (agent id, site id, order, channel id). Each follows its own
                // service method.
                return payService.UpmpUpload(gid, appKey, serverId, payMoney, userName, agent_id, order, placeid, cid);
            }
        }, callback);
    }

    @Override
    public void uploadsAlipayInfo(final String serverId, final String payMoney, final String userName,
                                  final String order, RequestCallback callback) {

        // Same identity fields as the route above, with the order number after agent and site.
        doRequest("uploadsAlipayInfo", new IRequest<RechargeWebJavaBean>() {
            @Override
            public RechargeWebJavaBean execute() throws Exception {
                PayService payService = new PayService();
                String gid = mPresenter.getGameId() + "";
                String appKey = mPresenter.getAppKey();
                return payService.alipayUpload(gid, appKey, serverId, payMoney, userName,
                        mPresenter.getAgentId(), mPresenter.getSiteId(), order, mPresenter.getChannelId() + "");
            }
        }, callback);
    }

    @Override
    public void uploadsWechatPayInfo(final String serverId, final String payMoney, final String userName,
                                     final String ext, RequestCallback callback) {

        // Same as the other uploads, except the caller's ext string takes the place where the
        // order is passed, and site and channel follow it.
        doRequest("uploadsWechatInfo", new IRequest<RechargeWebJavaBean>() {
            @Override
            public RechargeWebJavaBean execute() throws Exception {
                PayService payService = new PayService();
                String gid = mPresenter.getGameId() + "";
                String appKey = mPresenter.getAppKey();
                return payService.wechatUpload(gid, appKey, serverId, payMoney, userName,
                        mPresenter.getAgentId(), ext, mPresenter.getSiteId(), mPresenter.getChannelId() + "");
            }
        }, callback);

    }

    @Override
    public void getOrderPayState(final String orderId, RequestCallback callback) {
        // Queries an order's pay state by order id and game id. The raw string reply is passed on
        // unparsed.
        doRequest("checkPayState", new IRequest<String>() {
            @Override
            public String execute() throws Exception {
                PayService payService = new PayService();
                return payService.getOrderPayState(orderId, mPresenter.getGameId() + "");
            }
        }, callback);
    }

    @Override
    public <T extends BaseResultBean> void expandPayment(final int paymentId, final String serverId, final String payMoney, final String orderNo, final String extension, final String roleId, RequestCallback<T> callback) {
        // Extended payment routed by paymentId, with the caller's server, amount, order, extension
        // and role plus device id.
        doRequest("platformPay", new IRequest<BaseResultBean<String>>() {
            @Override
            public BaseResultBean<String> execute() throws Exception {
                PayService payService = new PayService();
                String placeId = mPresenter.getSiteId();
                // Requires current user info for the name. Without it the request ends with a null
                // result.
                String uname = mPresenter.getUserInfo().getUname();

                return payService.expandPay(mPresenter.getGameId(), mPresenter.getAgentId(), placeId, uname, serverId,
                        payMoney, orderNo, extension, roleId, mPresenter.getDeviceId(), paymentId);
            }
        }, callback);
    }

    // 通知服务器支付渠道类型
    @Override
    public void uploadPayData(final String orderNo, final String payName, final int payMethod, RequestCallback callback) {
        // Sends order number, pay name and pay method together with game id and the current user's
        // name.
        doRequest("submitPayData", new IRequest<BaseResultBean<String>>() {
            @Override
            public BaseResultBean<String> execute() throws Exception {
                PayService payService = new PayService();
                return payService.uploadPayData(mPresenter.getGameId(), mPresenter.getUserInfo().getUname(), orderNo, payName, payMethod);
            }
        }, callback);
    }

    // 查询支持的支付方式
    @Override
    public void supportPaymentMethod(final int payScene, RequestCallback callback) {
        // Sends the pay scene with game id, current user name, agent and site. The typed result
        // bean is returned as is.
        doRequest("supportPaymentMethod", new IRequest<BaseResultBean<SupportPaymentMethodData>>() {
            @Override
            public BaseResultBean<SupportPaymentMethodData> execute() throws Exception {
                PayService payService = new PayService();
                return payService.supportPaymentMethod(mPresenter.getGameId(), mPresenter.getUserInfo().getUname(), mPresenter.getAgentId(),
                        mPresenter.getSiteId(), payScene);
            }
        }, callback);
    }

    @Override
    public void realNameVerify(final String userName, final String identify, RequestCallback callback) {
        // Identity check through SystemService.fcm with the given user name and identify string.
        // The current session id is read when the request runs.
        doRequest("realName", new IRequest<BaseResultBean>() {
            @Override
            public BaseResultBean execute() throws Exception {
                String sessionID = mPresenter.getSessionId();
                SystemService systemService = new SystemService();
                return systemService.fcm(mPresenter.getGameId(), mPresenter.getAppKey(), userName, identify, sessionID);
            }
        }, callback);
    }

    @Override
    public void getRandomAccount(Context context, RequestCallback callback) {
        // Requests a generated account. The private key is set first, then a parameter map with
        // server_id fixed at 1, plus appid, agent_id and placeid, is sent with app key and channel
        // key.
        doRequest("getRandomAccount", new IRequest<FastRegResultBean>() {
            @Override
            public FastRegResultBean execute() throws Exception {
                SystemService systemService = new SystemService();
                systemService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("server_id", "1");
                params.put("appid", mPresenter.getGameId() + "");
                params.put("agent_id", mPresenter.getAgentId());
                params.put("placeid", mPresenter.getSiteId());
                return systemService.getRandomAccount(mPresenter.getAppKey(), params, mPresenter.getChannelKey());

            }
        }, callback);
    }

    @Override
    public void getRandomAct(Context context, RequestCallback callback) {
        // Same key setup and parameter map as getRandomAccount, but it calls getRandomAct and
        // returns FastActResultBean.
        doRequest("getRandomAccount", new IRequest<FastActResultBean>() {
            @Override
            public FastActResultBean execute() throws Exception {
                SystemService systemService = new SystemService();

                systemService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("server_id", "1");
                params.put("appid", mPresenter.getGameId() + "");
                params.put("agent_id", mPresenter.getAgentId());
                params.put("placeid", mPresenter.getSiteId());
                return systemService.getRandomAct(mPresenter.getAppKey(), params, mPresenter.getChannelKey());

            }
        }, callback);
    }

    @Override
    public void getBindPhoneVerificationCode(final String phoneNumber, RequestCallback callback) {
        // Requests a code to bind a phone to the saved account. getAccount must be non-null, and
        // the current session id is sent with it.
        doRequest("getBindPhoneVerificationCode", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                String accountName = mPresenter.getAccount().getName();
                return loginService.bindPhoneCode(accountName, mPresenter.getGameId(),
                        mPresenter.getAppKey(), phoneNumber, mPresenter.getSessionId());
            }
        }, callback);
    }

    @Override
    public void requestBindPhone(final String code, RequestCallback callback) {
        // Completes the binding with the entered code and the presenter's current session id.
        doRequest("bindPhone", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                return loginService.bindPhone(mPresenter.getGameId(), mPresenter.getAppKey(), code, mPresenter.getSessionId());
            }
        }, callback);
    }

    @Override
    public void modifyPassword(final String old, final String newPsw, RequestCallback callback) {
        // Changes the saved account's password. Old and new passwords are sent with the current
        // session id.
        doRequest("modifyPassword", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                String accountName = mPresenter.getAccount().getName();
                return loginService.changePassword(accountName, old, newPsw, mPresenter.getGameId(),
                        mPresenter.getAppKey(), mPresenter.getSessionId());
            }
        }, callback);
    }

    @Override
    public void getMessageInfo(RequestCallback callback) {
        // Message list for the token's user. Username and user id are both read from getToken, so
        // a token is required.
        doRequest("getMessageInfo", new IRequest<BaseResultBean<List<MessageInfo>>>() {
            @Override
            public BaseResultBean<List<MessageInfo>> execute() throws Exception {
                SystemService systemService = new SystemService();
                return systemService.getMsgInfo(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId(),
                        mPresenter.getSessionId(), mPresenter.getToken().getUsername(), mPresenter.getToken().getUserID() + "");
            }
        }, callback);
    }

    @Override
    public void updateMsgReadState(final String msgType, RequestCallback callback) {
        // Marks messages of msgType as read, using the same identity fields as getMessageInfo.
        doRequest("updateMsgReadState", new IRequest<AlreadyReadResultBean>() {
            @Override
            public AlreadyReadResultBean execute() throws Exception {
                SystemService systemService = new SystemService();
                return systemService.updateMsgReadState(mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getDeviceId(), mPresenter.getSessionId(), msgType, mPresenter.getToken().getUsername(),
                        mPresenter.getToken().getUserID() + "");
            }
        }, callback);
    }

    @Override
    public void getGiftInfo(RequestCallback callback) {
        // Gift list for the token's user, with device and session id.
        doRequest("getGiftInfo", new IRequest<BaseResultBean<List<GiftInfo>>>() {

            @Override
            public BaseResultBean<List<GiftInfo>> execute() throws Exception {
                SystemService systemService = new SystemService();
                return systemService.getGiftInfo(mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getDeviceId(), mPresenter.getSessionId(), mPresenter.getToken().getUsername(),
                        mPresenter.getToken().getUserID() + "");
            }
        }, callback);
    }

    @Override
    public void getGiftCode(final String type, RequestCallback callback) {
        // Requests a gift code of the given type for the token's user.
        doRequest("getGiftCode", new IRequest<GiftCodeResultBean>() {
            @Override
            public GiftCodeResultBean execute() throws Exception {
                SystemService systemService = new SystemService();
                return systemService.getGiftCodeData(
                        mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId(), type,
                        mPresenter.getSessionId(), mPresenter.getToken().getUsername(), mPresenter.getToken().getUserID() + "");
            }
        }, callback);
    }


    @Override
    public void getFindPasswordVerificationCode(final String accountUname, final String phoneNumber,
                                                RequestCallback callback) {
        // First step of password recovery: requests a code for the account and phone.
        doRequest("getFindPasswordVerificationCode", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                LoginBaseResultBean response = new LoginService().findPasswordCode(accountUname, phoneNumber, mPresenter.getGameId(),
                        mPresenter.getAppKey());
                // Stores the returned session id, which verifyFindPasswordVerificationCode and
                // findPassword then read from the presenter.
                setSessionId(response);
                return response;
            }
        }, callback);
    }

    /**
     * Stores the session id from a response only when it is non-null and its ret is 1. Null or
     * failed responses change nothing.
     */
    private void setSessionId(LoginBaseResultBean response) {

        if (response != null && response.ret == 1) {
            // With no user info yet, a LoginResultBean holding only the session id becomes the
            // user info. Otherwise only the session id of the existing user info is replaced.
            if (mPresenter.getUserInfo() == null) {
                LoginResultBean loginResultBean = new LoginResultBean();
                loginResultBean.setSessionid(response.getSessionid());
                mPresenter.setUserInfo(loginResultBean);
            } else {
                mPresenter.setSessionId(response.getSessionid());
            }

        }
    }

    @Override
    public void verifyFindPasswordVerificationCode(final String accountUname, final String phoneNumber,
                                                   final String inputVerificationCode, RequestCallback callback) {
        // Second recovery step: checks the entered code, sending the session id stored by the
        // first step.
        doRequest("verifyFindPasswordVerificationCode", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                return loginService.findPasswordCodeCheck(accountUname, phoneNumber, inputVerificationCode, mPresenter.getGameId(),
                        mPresenter.getAppKey(), mPresenter.getSessionId());
            }
        }, callback);
    }

    @Override
    public void findPassword(final String accountUname, final String newPassword, RequestCallback callback) {
        // Final recovery step: sets the new password under the same session id.
        doRequest("findPassword", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                LoginBaseResultBean loginBaseResultBean = loginService.findPassword(accountUname, newPassword, mPresenter.getGameId(),
                        mPresenter.getAppKey(), mPresenter.getSessionId());
                // Only on ret 1 are the presenter's saved account name and password replaced, so
                // later getAccount readers see the new password.
                if (loginBaseResultBean != null) {
                    if (loginBaseResultBean.ret == 1) {
                        mPresenter.setAccount(accountUname, newPassword);
                    }
                }
                return loginBaseResultBean;
            }
        }, callback);
    }

    @Override
    public void sendCode2Phone(final String phone, RequestCallback callback) {
        // Sends a code to the phone, then stores the returned session id through setSessionId, the
        // same way as password recovery.
        doRequest("sendCode2Phone", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                LoginBaseResultBean loginBaseResultBean = loginService.sendPhoneCode(phone, mPresenter.getGameId(),
                        mPresenter.getAppKey());
                setSessionId(loginBaseResultBean);
                return loginBaseResultBean;
            }
        }, callback);
    }

    @Override
    public void getBoundPhoneAccountList(final String phone, RequestCallback callback) {
        // Lists accounts bound to a phone. Unlike most calls here, it sends only the phone number.
        doRequest("getBoundPhoneAccountList", new IRequest<HistoryLoginResultBean>() {
            @Override
            public HistoryLoginResultBean execute() throws Exception {
                LoginService loginService = new LoginService();


                return loginService.getBoundPhoneAccountList(phone);
            }
        }, callback);
    }

    @Override
    public void getRegisterVerificationCode(final String phone, RequestCallback callback) {
        // Phone registration step one: sets the private key, requests a code, and stores the
        // session id that registerByPhone then sends.
        doRequest("getRegisterVerificationCode", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());
                LoginBaseResultBean loginBaseResultBean = loginService.getRegisterVerificationCode(mPresenter.getGameId(),
                        mPresenter.getAppKey(), phone);
                setSessionId(loginBaseResultBean);
                return loginBaseResultBean;
            }
        }, callback);
    }

    @Override
    public void registerByPhone(final String phone, final String verificationCode, final String password, RequestCallback callback) {
        // Registers with phone, code and password. It sends the session id stored by
        // getRegisterVerificationCode, along with channel key, agent and site.
        doRequest("registerByPhone", new IRequest<RegisterResultBean>() {
            @Override
            public RegisterResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());
                return loginService.registerByPhone(phone, mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getSessionId(), password, verificationCode, mPresenter.getChannelKey(),
                        mPresenter.getAgentId(), mPresenter.getSiteId());
            }
        }, callback);
    }

    @Override
    public void registerByAccount(final Context context, final String accountName, final String password, RequestCallback callback) {
        // Account registration with the same fixed parameter map as getRandomAccount. Agent, site
        // and channel key are also passed as separate arguments.
        doRequest("registerByAccount", new IRequest<RegisterResultBean>() {
            @Override
            public RegisterResultBean execute() throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("server_id", "1");
                params.put("appid", mPresenter.getGameId() + "");
                params.put("agent_id", mPresenter.getAgentId());
                params.put("placeid", mPresenter.getSiteId());

                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());
                return loginService.register(accountName, password, params, mPresenter.getAppKey(),
                        mPresenter.getGameVersion(), mPresenter.getAgentId(), mPresenter.getSiteId(), mPresenter.getChannelKey());
            }
        }, callback);
    }

    @Override
    public void getAnnouncement(RequestCallback callback, final int type) {
        // Decided on the calling thread before queuing, outside doRequest's try block. For any
        // type other than 1, getUserInfo must already be non-null, or this method throws to its
        // caller instead of reporting through the callback.
        final String updateTarget;
        // type 1: announcement by device, otherwise by user
        if (type == 1) {
            updateTarget = mPresenter.getDeviceId();
        } else {
            updateTarget = mPresenter.getUserInfo().getUname();
        }
        doRequest("getAnnouncement", new IRequest<AnnouncementInfoBean>() {
            @Override
            public AnnouncementInfoBean execute() throws Exception {
                SystemService systemService = new SystemService();
                // type and updateTarget are captured final values, so the request uses the target
                // chosen at call time even if the presenter changes later.
                return systemService.getAnnouncement(mPresenter.getGameId(), type, updateTarget);
            }
        }, callback);

    }

    @Override
    public void getRealNameVerifiedState(final String userName, RequestCallback callback) {
        // Queries real-name state for the given user name and game id, with no session id.
        doRequest("getRealNameVerifiedState", new IRequest<RealNameVerifiedResultBean>() {
            @Override
            public RealNameVerifiedResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                return loginService.getRealNameVerifiedState(mPresenter.getGameId(), userName);
            }
        }, callback);

    }

    // 手机验证码登录------------------------------------

    @Override
    public void requestLoginPhoneCode(final String phone, RequestCallback callback) {
        // Phone-code login step one: sets the private key and requests the code.
        doRequest("loginAndRegWithPhoneCode", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());
                LoginBaseResultBean loginBaseResultBean = loginService.getLoginPhoneCode(mPresenter.getGameId(),
                        mPresenter.getAppKey(), phone);
                // On ret 1, stores the session id with the same logic as setSessionId, so
                // loginAndRegWithPhone can send it.
                if (loginBaseResultBean != null) {
                    if (loginBaseResultBean.ret == 1) {
                        if (mPresenter.getUserInfo() == null) {
                            LoginResultBean loginResultBean = new LoginResultBean();
                            loginResultBean.setSessionid(loginBaseResultBean.getSessionid());
                            mPresenter.setUserInfo(loginResultBean);
                        } else {
                            mPresenter.setSessionId(loginBaseResultBean.getSessionid());
                        }
                    }
                }
                return loginBaseResultBean;
            }
        }, callback);
    }

    @Override
    public void loginAndRegWithPhone(final String phone, final String code, RequestCallback callback) {
        // Logs in or registers with phone and code. It sends the session id stored by
        // requestLoginPhoneCode, plus channel key, agent and site.
        doRequest("loginAndRegWithPhone", new IRequest<RegisterResultBean>() {
            @Override
            public RegisterResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());

                return loginService.registerALoginByPhone(phone, mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getSessionId(), code, code, mPresenter.getChannelKey(),
                        mPresenter.getAgentId(), mPresenter.getSiteId());
            }
        }, callback);
    }

    @Override
    public void nppaRealNameVerify(final String userName, final String identify, RequestCallback callback) {
        // Verification through reqNppaVerify, with the current user's name plus the caller's name
        // and identify string.
        doRequest("nppaRealNameVerify", new IRequest<BaseResultBean<String>>() {
            @Override
            public BaseResultBean<String> execute() throws Exception {
                NppaService nppaService = new NppaService();
                return nppaService.reqNppaVerify(mPresenter.getGameId(), mPresenter.getUserInfo().getUname(), userName, identify);
            }
        }, callback);
    }

    /**
     * 防沉迷实名查询
     */
    @Override
    public void nppaRealNameQuery(RequestCallback callback) {
        // Sends the game id and current user name. Without user info the request ends with a null
        // result.
        doRequest("nppaRealNameQuery", new IRequest<BaseResultBean<String>>() {
            @Override
            public BaseResultBean<String> execute() throws Exception {
                NppaService nppaService = new NppaService();
                return nppaService.reqNppaQuery(mPresenter.getGameId(), mPresenter.getUserInfo().getUname());
            }
        }, callback);
    }

    @Override
    public void nppaSubmitAction(final int actionType, final String name, final String session, RequestCallback callback) {
        // Submits an action type with the caller's name and session plus device id. Unlike most
        // calls here, the session is not read from the presenter.
        doRequest("nppaSubmitAction", new IRequest<BaseResultBean<String>>() {
            @Override
            public BaseResultBean<String> execute() throws Exception {
                NppaService nppaService = new NppaService();
                return nppaService.reqNppaSubmit(mPresenter.getGameId(), name, session, mPresenter.getDeviceId(), actionType);
            }
        }, callback);
    }
}
