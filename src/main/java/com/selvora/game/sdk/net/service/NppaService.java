/*
 * Real-name verify, query and play-session submit requests, all signed with key(null) and parsed
 * into BaseResultBean with String data through one shared Type.
 */
package com.selvora.game.sdk.net.service;

import com.google.gson.reflect.TypeToken;
import com.selvora.game.sdk.net.model.BaseResultBean;

import java.lang.reflect.Type;

/**
 * 防沉迷：实名认证、查询与上下线上报
 */
public class NppaService extends BaseService {

    /**
     * Built once; the anonymous TypeToken subclass keeps the generic type that Gson needs.
     */
    private static final Type RESULT = new TypeToken<BaseResultBean<String>>() {
    }.getType();

    public BaseResultBean<String> reqNppaVerify(int gameId, String account, String realName, String idCard) throws Exception {
        return post(RESULT, domain("/nppa/verify"), key(null), "game_id", gameId, "uname", account,
                "real_name", realName, "id_card", idCard);
    }

    // data 为 1 已实名，0 未实名
    public BaseResultBean<String> reqNppaQuery(int gameId, String account) throws Exception {
        return post(RESULT, domain("/nppa/query"), key(null), "game_id", gameId, "uname", account);
    }

    public BaseResultBean<String> reqNppaSubmit(int gameId, String name, String session, String deviceId,
                                                int actionType) throws Exception {
        // actionType goes out as decimal text under action; deviceId overrides the stored id
        // unless it is null, in which case the stored id is sent.
        return post(RESULT, domain("/nppa/submit"), key(null), "game_id", gameId, "uname", name, "sessionid", session,
                "device_id", deviceId, "action", actionType);
    }
}
