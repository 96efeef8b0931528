/*
 * Payment requests against the payment domain: pay type lookup, order creation, per-method
 * uploads, pay state, extended and generic uploads, and supported methods. UpmpUpload,
 * alipayUpload and wechatUpload share upload() and differ in the way value; they, expandPay and
 * uploadPayData all post to /pay/upload. Methods with an appKey argument sign with key(appKey),
 * the rest with key(null), and raw-string methods leave parsing to the caller.
 */
package com.selvora.game.sdk.net.service;

import com.google.gson.reflect.TypeToken;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.SupportPaymentMethodData;

/**
 * 支付相关请求，发往支付域名
 */
public class PayService extends BaseService {

    // 应答原文：数字为支付方式，否则为 JSON
    public String getChargePlatformFlag(int gameId, String channelId, String userName, String agentId, String siteId,
                                        String channelKey, String gameVersion, String loginType, String deviceId) throws Exception {
        // loginType is passed as a String, and deviceId overrides the stored id unless it is null.
        return request(payDomain("/pay/type"), key(null), "game_id", gameId, "channel_id", channelId, "uname", userName,
                "agent_id", agentId, "site_id", siteId, "channel_key", channelKey, "game_version", gameVersion,
                "login_type", loginType, "device_id", deviceId);
    }

    // 下单，应答原文由调用方解析
    public String getThirdOrderId(int gameId, String appKey, String channelId, String orderJson, String gameVersion,
                                  int age, int isIdentityCardAuth) throws Exception {
        // orderJson is sent as one field, and age and isIdentityCardAuth become decimal text under
        // age and id_auth.
        return request(payDomain("/pay/order"), key(appKey), "game_id", gameId, "channel_id", channelId,
                "order", orderJson, "game_version", gameVersion, "age", age, "id_auth", isIdentityCardAuth);
    }

    public RechargeWebJavaBean UpmpUpload(String gid, String appKey, String serverId, String payMoney, String userName,
                                          String agentId, String order, String placeId, String cid) throws Exception {
        // placeId fills the siteId slot and goes out as site_id; order goes out as order_no.
        return upload(appKey, "upmp", gid, serverId, payMoney, userName, agentId, placeId, order, cid);
    }

    public RechargeWebJavaBean alipayUpload(String gid, String appKey, String serverId, String payMoney, String userName,
                                            String agentId, String siteId, String order, String cid) throws Exception {
        return upload(appKey, "alipay", gid, serverId, payMoney, userName, agentId, siteId, order, cid);
    }

    public RechargeWebJavaBean wechatUpload(String gid, String appKey, String serverId, String payMoney, String userName,
                                            String agentId, String ext, String siteId, String cid) throws Exception {
        // ext fills the order slot, so for WeChat it is sent as order_no.
        return upload(appKey, "wechat", gid, serverId, payMoney, userName, agentId, siteId, ext, cid);
    }

    // 应答原文：data 为 1 已支付，0 未支付
    public String getOrderPayState(String orderId, String gameId) throws Exception {
        // gameId is a String here, unlike most methods in this class.
        return request(payDomain("/pay/state"), key(null), "order_no", orderId, "game_id", gameId);
    }

    public BaseResultBean<String> expandPay(int gameId, String agentId, String placeId, String uname, String serverId,
                                            String payMoney, String orderNo, String extension, String roleId,
                                            String deviceId, int payId) throws Exception {
        // way is expand followed by payId, so payId 3 sends way=expand3; placeId goes out as
        // site_id.
        return post(new TypeToken<BaseResultBean<String>>() {
        }.getType(), payDomain("/pay/upload"), key(null), "way", "expand" + payId, "game_id", gameId,
                "agent_id", agentId, "site_id", placeId, "uname", uname, "server_id", serverId, "money", payMoney,
                "order_no", orderNo, "extension", extension, "role_id", roleId, "device_id", deviceId);
    }

    public BaseResultBean<String> uploadPayData(int gameId, String uname, String orderNo, String payName,
                                                int payMethod) throws Exception {
        // payName is used as the way value as given, and payMethod goes out as pay_method.
        return post(new TypeToken<BaseResultBean<String>>() {
        }.getType(), payDomain("/pay/upload"), key(null), "way", payName, "game_id", gameId, "uname", uname,
                "order_no", orderNo, "pay_method", payMethod);
    }

    public BaseResultBean<SupportPaymentMethodData> supportPaymentMethod(int gameId, String uname, String agentId,
                                                                         String siteId, int payScene) throws Exception {
        // The TypeToken keeps SupportPaymentMethodData as the data type; payScene is sent as
        // pay_scene.
        return post(new TypeToken<BaseResultBean<SupportPaymentMethodData>>() {
        }.getType(), payDomain("/pay/methods"), key(null), "game_id", gameId, "uname", uname, "agent_id", agentId,
                "site_id", siteId, "pay_scene", payScene);
    }

    // 上传所选支付方式，order 为订单号
    private RechargeWebJavaBean upload(String appKey, String way, String gid, String serverId, String payMoney,
                                       String userName, String agentId, String siteId, String order, String cid) throws Exception {
        // gid is a String sent as game_id, and cid is sent as channel_id.
        return post(RechargeWebJavaBean.class, payDomain("/pay/upload"), key(appKey), "way", way, "game_id", gid,
                "server_id", serverId, "money", payMoney, "uname", userName, "agent_id", agentId, "site_id", siteId,
                "order_no", order, "channel_id", cid);
    }
}
