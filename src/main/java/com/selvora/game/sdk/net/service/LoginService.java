/*
 * Account requests against the main domain: login type and token lookups, password and phone
 * logins, registration, password change and reset, phone binding, history and status lookups, and
 * real-name state. Each method passes named pairs to BaseService; those returning String hand back
 * the raw body, and the rest parse it with Gson into the given bean. Methods with an appKey
 * argument sign with key(appKey), the others with key(null). Every SMS send goes through sms()
 * with a scene name, while the check, reset, bind and phone register calls send code and sessionid
 * fields.
 */
package com.selvora.game.sdk.net.service;

import com.google.gson.reflect.TypeToken;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.game.sdk.net.model.UserStatusData;

import java.util.HashMap;

/**
 * 登录、注册、密码、手机相关请求
 */
public class LoginService extends BaseService {

    // 应答为登录方式的数字原文
    public String getLoginPlatformFlag(int gameId, String channelId, String agentId, String siteId,
                                       String channelKey, String gameVersion, String deviceId) throws Exception {
        // deviceId is passed explicitly, so it overrides any stored id; when it is null the stored
        // id is sent instead.
        return request(domain("/login/type"), key(null), "game_id", gameId, "channel_id", channelId, "agent_id", agentId,
                "site_id", siteId, "channel_key", channelKey, "game_version", gameVersion, "device_id", deviceId);
    }

    // 应答原文，由调用方解析
    public String requestToken(String gameId, String channelId, String userInfo, String platformInfo,
                               String sdkVersionCode, String appKey) throws Exception {
        // appKey only chooses the signing key and is never sent as a field.
        return request(domain("/login/token"), key(appKey), "game_id", gameId, "channel_id", channelId,
                "userinfo", userInfo, "platform_info", platformInfo, "sdk_version", sdkVersionCode);
    }

    public String thirdPartyAutoLogin(int gameId, String appKey, int channelId, String deviceId) throws Exception {
        // The int gameId and channelId go out as decimal text.
        return request(domain("/login/third_auto"), key(appKey), "game_id", gameId, "channel_id", channelId, "device_id", deviceId);
    }

    public LoginResultBean login(String userName, String password, int gameId, String appKey, String agentId,
                                 String siteId, String gameVersion) throws Exception {
        // The password goes into both the body and the signed text exactly as given.
        return post(LoginResultBean.class, domain("/user/login"), key(appKey), "uname", userName, "password", password,
                "game_id", gameId, "agent_id", agentId, "site_id", siteId, "game_version", gameVersion);
    }

    public int logout(int gameId, String appKey) throws Exception {
        // Parsed as a raw BaseResultBean, so data stays untyped; Gson returns null for an empty
        // body, and that case yields 0, otherwise ret.
        BaseResultBean<?> bean = post(BaseResultBean.class, domain("/user/logout"), key(appKey), "game_id", gameId);
        return bean == null ? 0 : bean.ret;
    }

    public HistoryLoginResultBean getHistoryAccount(int gameId, String appKey, String channelKey, String channelId,
                                                    String agentId, String siteId) throws Exception {
        // channelId is a String here, while thirdPartyAutoLogin takes an int.
        return post(HistoryLoginResultBean.class, domain("/user/history"), key(appKey), "game_id", gameId,
                "channel_key", channelKey, "channel_id", channelId, "agent_id", agentId, "site_id", siteId);
    }

    public BaseResultBean<UserStatusData> getUserStatus(int gameId, String appKey, String uname) throws Exception {
        // The anonymous TypeToken keeps the generic type, so data parses as UserStatusData and not
        // as a map.
        return post(new TypeToken<BaseResultBean<UserStatusData>>() {
        }.getType(), domain("/user/status"), key(appKey), "game_id", gameId, "uname", uname);
    }

    public RegisterResultBean register(String account, String password, HashMap<String, String> params, String appKey,
                                       String gameVersion, String agentId, String siteId, String channelKey) throws Exception {
        // with() appends params after the fixed pairs, so a params entry with a fixed field's name
        // replaces it, and a null value in params drops that field.
        return post(RegisterResultBean.class, domain("/user/register"), key(appKey), with(params, "uname", account,
                "password", password, "game_version", gameVersion, "agent_id", agentId, "site_id", siteId,
                "channel_key", channelKey));
    }

    public LoginBaseResultBean getRegisterVerificationCode(int gameId, String appKey, String phone) throws Exception {
        // Register scene with no account or session; both nulls are left out of the request.
        return sms(appKey, "register", gameId, null, phone, null);
    }

    public RegisterResultBean registerByPhone(String phone, int gameId, String appKey, String sessionId, String password,
                                              String code, String channelKey, String agentId, String siteId) throws Exception {
        // Sends the SMS code together with the chosen password; the reply parses as
        // RegisterResultBean, so login fields are present when the server returns them.
        return post(RegisterResultBean.class, domain("/user/register_phone"), key(appKey), "phone", phone, "game_id", gameId,
                "sessionid", sessionId, "password", password, "code", code, "channel_key", channelKey,
                "agent_id", agentId, "site_id", siteId);
    }

    public LoginBaseResultBean changePassword(String accountName, String oldPwd, String newPwd, int gameId,
                                              String appKey, String sessionId) throws Exception {
        // Old and new passwords travel in one request together with the sessionid.
        return post(LoginBaseResultBean.class, domain("/user/password/change"), key(appKey), "uname", accountName,
                "old_password", oldPwd, "password", newPwd, "game_id", gameId, "sessionid", sessionId);
    }

    public LoginBaseResultBean findPasswordCode(String account, String phone, int gameId, String appKey) throws Exception {
        // Find scene, sending account and phone but no session.
        return sms(appKey, "find", gameId, account, phone, null);
    }

    public LoginBaseResultBean findPasswordCodeCheck(String account, String phone, String code, int gameId,
                                                     String appKey, String sessionId) throws Exception {
        // No scene field reaches /sms/check, only account, phone, code and sessionid.
        return post(LoginBaseResultBean.class, domain("/sms/check"), key(appKey), "uname", account, "phone", phone,
                "code", code, "game_id", gameId, "sessionid", sessionId);
    }

    public LoginBaseResultBean findPassword(String account, String newPwd, int gameId, String appKey,
                                            String sessionId) throws Exception {
        // Sends only the new password with account and sessionid, with no old password.
        return post(LoginBaseResultBean.class, domain("/user/password/reset"), key(appKey), "uname", account,
                "password", newPwd, "game_id", gameId, "sessionid", sessionId);
    }

    public LoginBaseResultBean bindPhoneCode(String accountName, int gameId, String appKey, String phone,
                                             String sessionId) throws Exception {
        // Of the sms() callers, only the bind scene passes a sessionid.
        return sms(appKey, "bind", gameId, accountName, phone, sessionId);
    }

    public LoginBaseResultBean bindPhone(int gameId, String appKey, String code, String sessionId) throws Exception {
        // No phone field is sent here, only code and sessionid.
        return post(LoginBaseResultBean.class, domain("/user/bind_phone"), key(appKey), "game_id", gameId,
                "code", code, "sessionid", sessionId);
    }

    public LoginBaseResultBean sendPhoneCode(String phone, int gameId, String appKey) throws Exception {
        // Builds the same request as getLoginPhoneCode, login scene with phone only; just the
        // argument order differs.
        return sms(appKey, "login", gameId, null, phone, null);
    }

    public HistoryLoginResultBean getBoundPhoneAccountList(String phone) throws Exception {
        // Only phone is sent, without a game id, and it is signed with key(null).
        return post(HistoryLoginResultBean.class, domain("/user/by_phone"), key(null), "phone", phone);
    }

    public LoginBaseResultBean getLoginPhoneCode(int gameId, String appKey, String phone) throws Exception {
        return sms(appKey, "login", gameId, null, phone, null);
    }

    public RegisterResultBean registerALoginByPhone(String phone, int gameId, String appKey, String sessionId,
                                                    String password, String code, String channelKey, String agentId,
                                                    String siteId) throws Exception {
        // Same fields as registerByPhone, posted to /user/login_phone instead.
        return post(RegisterResultBean.class, domain("/user/login_phone"), key(appKey), "phone", phone, "game_id", gameId,
                "sessionid", sessionId, "password", password, "code", code, "channel_key", channelKey,
                "agent_id", agentId, "site_id", siteId);
    }

    public RealNameVerifiedResultBean getRealNameVerifiedState(int gameId, String userName) throws Exception {
        // Signed with key(null) and sending only game id and user name.
        return post(RealNameVerifiedResultBean.class, domain("/user/realname/state"), key(null), "game_id", gameId,
                "uname", userName);
    }

    // 发验证码，scene 为用途
    private LoginBaseResultBean sms(String appKey, String scene, int gameId, String account, String phone,
                                    String sessionId) throws Exception {
        // Null account, phone or sessionid are left out, so one endpoint serves every scene with
        // just the fields each needs.
        return post(LoginBaseResultBean.class, domain("/sms/send"), key(appKey), "scene", scene, "game_id", gameId,
                "uname", account, "phone", phone, "sessionid", sessionId);
    }
}
