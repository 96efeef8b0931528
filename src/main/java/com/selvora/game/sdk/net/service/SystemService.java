/*
 * Client calls for game info, the floating window, customer service, activation, one-tap accounts,
 * notices, version checks, real-name checks, messages, gifts, device info and role, level and pay
 * reports. Each method hands BaseService's post or request a path built by domain(...), a key from
 * key(...), and alternating field names and values. post also gets the reply type: a Class for
 * plain beans, or a Gson TypeToken type when the reply is a generic BaseResultBean. The class
 * stores nothing between calls, and each method declares throws Exception with no try block, so
 * errors go straight to the caller.
 */
package com.selvora.game.sdk.net.service;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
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
import com.selvora.game.sdk.net.model.KfAddressResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.ReportIsPayResultBean;
import com.selvora.game.sdk.net.model.ReportLevelResultBean;
import com.selvora.game.sdk.net.model.YJNewAppVersionInfoBean;

import java.util.HashMap;
import java.util.List;

/**
 * 游戏信息、公告、版本、实名、消息礼包及数据上报
 */
public class SystemService extends BaseService {

    /**
     * The reply is parsed into BaseResultBean with GameInfoData as its data. appKey goes through
     * key(...), and game_id is the only form field.
     */
    public BaseResultBean<GameInfoData> getGameInfo(int gameId, String appKey) throws Exception {
        // The empty anonymous TypeToken subclass keeps the full generic type, which a Class
        // literal would lose to erasure, so Gson can build the nested data object.
        return post(new TypeToken<BaseResultBean<GameInfoData>>() {
        }.getType(), domain("/game/info"), key(appKey), "game_id", gameId);
    }

    /**
     * Shares /game/float with getHideWin. This variant takes the app key, sends only game_id and
     * parses into a typed BaseResultBean.
     */
    public BaseResultBean<FloatWinInfoData> getFloatWinData(int gameId, String appKey) throws Exception {
        return post(new TypeToken<BaseResultBean<FloatWinInfoData>>() {
        }.getType(), domain("/game/float"), key(appKey), "game_id", gameId);
    }

    /**
     * Same path as getFloatWinData, but it also sends game_version, gives key(...) null instead of
     * an app key and parses into its own bean class.
     */
    public HideFloatWinResultBean getHideWin(int gameId, String gameVersion) throws Exception {
        return post(HideFloatWinResultBean.class, domain("/game/float"), key(null), "game_id", gameId,
                "game_version", gameVersion);
    }

    public KfAddressResultBean getKfAddress(int gameId, String gameName, String account, String roleId, String roleName,
                                            String serverName) throws Exception {
        // account travels under the field name uname, which the message and gift calls also use
        // for the user name.
        return post(KfAddressResultBean.class, domain("/game/kf"), key(null), "game_id", gameId, "game_name", gameName,
                "uname", account, "role_id", roleId, "role_name", roleName, "server_name", serverName);
    }

    public void activateGame(Context ctx, String agentId, String siteId, int gameId, String gameVersion, String deviceId,
                             String channelKey) throws Exception {
        // Unlike the post calls, request returns nothing here, so the caller learns only whether
        // an exception was thrown.
        request(domain("/game/activate"), key(null), "agent_id", agentId, "site_id", siteId, "game_id", gameId,
                "game_version", gameVersion, "device_id", deviceId, "channel_key", channelKey);
    }

    // 一键注册：服务端生成账号密码并注册
    public FastRegResultBean getRandomAccount(String appKey, HashMap<String, String> params, String channelKey) throws Exception {
        // register 1 asks for the account to be created as well; getRandomAct sends the same path
        // with register 0. The caller's map goes through with(...) together with these two extra
        // pairs.
        return post(FastRegResultBean.class, domain("/user/random"), key(appKey), with(params, "register", 1,
                "channel_key", channelKey));
    }

    // 只取一个未被占用的随机账号
    public FastActResultBean getRandomAct(String appKey, HashMap<String, String> params, String channelKey) throws Exception {
        // In the request, register 0 is the only difference from getRandomAccount, yet the reply
        // is parsed as FastActResultBean.
        return post(FastActResultBean.class, domain("/user/random"), key(appKey), with(params, "register", 0,
                "channel_key", channelKey));
    }

    public AnnouncementInfoBean getAnnouncement(int gameId, int type, String target) throws Exception {
        // type and target are passed through as given, with no checks in this method.
        return post(AnnouncementInfoBean.class, domain("/game/notice"), key(null), "game_id", gameId, "type", type,
                "target", target);
    }

    public YJNewAppVersionInfoBean checkAppUpdate(int gameId, String gameVersion, String deviceId) throws Exception {
        // device_id is sent along with game_id and game_version, and no app key is given to
        // key(...).
        return post(YJNewAppVersionInfoBean.class, domain("/game/version"), key(null), "game_id", gameId,
                "game_version", gameVersion, "device_id", deviceId);
    }

    // userName 为真实姓名，identify 为身份证号，账号由会话确定
    public BaseResultBean<String> fcm(int gameId, String appKey, String userName, String identify, String sessionId) throws Exception {
        // Parsed into BaseResultBean<String>, so any data the server returns is kept as one
        // string.
        return post(new TypeToken<BaseResultBean<String>>() {
        }.getType(), domain("/user/realname"), key(appKey), "game_id", gameId, "real_name", userName,
                "id_card", identify, "sessionid", sessionId);
    }

    public BaseResultBean<List<MessageInfo>> getMsgInfo(int gameId, String appKey, String deviceId, String sessionId,
                                                        String userName, String userId) throws Exception {
        // getMsgInfo, updateMsgReadState, getGiftInfo and getGiftCodeData all send the same
        // identity set: game_id, device_id, sessionid, uname and uid. Only the path and any extra
        // field differ.
        return post(new TypeToken<BaseResultBean<List<MessageInfo>>>() {
        }.getType(), domain("/game/msg"), key(appKey), "game_id", gameId, "device_id", deviceId,
                "sessionid", sessionId, "uname", userName, "uid", userId);
    }

    public AlreadyReadResultBean updateMsgReadState(int gameId, String appKey, String deviceId, String sessionId,
                                                    String msgType, String userName, String userId) throws Exception {
        // msg_type is the only field beyond the shared identity set.
        return post(AlreadyReadResultBean.class, domain("/game/msg/read"), key(appKey), "game_id", gameId,
                "device_id", deviceId, "sessionid", sessionId, "msg_type", msgType, "uname", userName, "uid", userId);
    }

    public BaseResultBean<List<GiftInfo>> getGiftInfo(int gameId, String appKey, String deviceId, String sessionId,
                                                      String userName, String userId) throws Exception {
        // The List element type inside the TypeToken lets Gson build GiftInfo objects rather than
        // generic maps.
        return post(new TypeToken<BaseResultBean<List<GiftInfo>>>() {
        }.getType(), domain("/game/gift"), key(appKey), "game_id", gameId, "device_id", deviceId,
                "sessionid", sessionId, "uname", userName, "uid", userId);
    }

    public GiftCodeResultBean getGiftCodeData(int gameId, String appKey, String deviceId, String type, String sessionId,
                                              String userName, String userId) throws Exception {
        // type is a string sent as given, next to the identity fields.
        return post(GiftCodeResultBean.class, domain("/game/gift/code"), key(appKey), "game_id", gameId,
                "device_id", deviceId, "type", type, "sessionid", sessionId, "uname", userName, "uid", userId);
    }

    // 返回服务端的 ret
    public int uploadBaseInfo(HashMap<String, String> deviceInfo, String sessionId) throws Exception {
        // BaseResultBean.class is raw, so data stays untyped and only ret is read.
        BaseResultBean<?> bean = post(BaseResultBean.class, domain("/device/info"), key(null), with(deviceInfo,
                "sessionid", sessionId));
        // A null bean yields 0, so a null reply looks the same to the caller as a server ret of 0.
        return bean == null ? 0 : bean.ret;
    }

    public void upDataToServer(int dataType, int gameId, String channelId, String serverId, String serverName,
                               String userId, String roleId, String roleName, int roleLevel, String moneyNum,
                               String gameVersion) throws Exception {
        // All eleven values go as one flat form: data_type and role_level as ints, money as a
        // string, userId under uid. No reply is read.
        request(domain("/role/submit"), key(null), "data_type", dataType, "game_id", gameId, "channel_id", channelId,
                "server_id", serverId, "server_name", serverName, "uid", userId, "role_id", roleId,
                "role_name", roleName, "role_level", roleLevel, "money", moneyNum, "game_version", gameVersion);
    }

    public ReportLevelResultBean getReportLevel(int gameId, String siteId, String agentId, String userName,
                                                String deviceId, int price, String orderNo) throws Exception {
        // price goes as an int next to order_no and uname.
        return post(ReportLevelResultBean.class, domain("/report/level"), key(null), "game_id", gameId, "site_id", siteId,
                "agent_id", agentId, "uname", userName, "device_id", deviceId, "price", price, "order_no", orderNo);
    }

    public ReportIsPayResultBean getReportPayLevel(int gameId, String agentId, String siteId, String regTime) throws Exception {
        // reg_time is sent as the string it arrives as, with no formatting here.
        return post(ReportIsPayResultBean.class, domain("/report/pay"), key(null), "game_id", gameId,
                "agent_id", agentId, "site_id", siteId, "reg_time", regTime);
    }
}
