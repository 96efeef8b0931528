/*
 * Builds H5 page addresses. Each public method names a path under YJState's h5Domain and gives
 * page its query pairs, which page appends as an encoded query string.
 */
package com.selvora.game.sdk.net.service;

import com.selvora.game.sdk.YJState;

import java.net.URLEncoder;

/**
 * 拼接 H5 域名下的网页地址
 */
public class UrlBuilder {

    /**
     * 游戏登录服务地址，带上用户；url 为游戏给的附加内容
     */
    public String getGameLoginUrl(int gameId, String url, String deviceId, String uid, String uname, String sessionId) {
        // url is sent as the extra field and encoded like every other value.
        return page("/game/login", "game_id", gameId, "device_id", deviceId, "uid", uid, "uname", uname,
                "sessionid", sessionId, "extra", url);
    }

    public String getH5WebUrl(int gameId, String deviceId, String agentId, String siteId) {
        return page("/h5/sdk", "game_id", gameId, "device_id", deviceId, "agent_id", agentId, "site_id", siteId);
    }

    // 注册协议
    public String getRegisterAgreementUrl(int gameId, String gameVersion) {
        return page("/agreement/register", "game_id", gameId, "version", gameVersion);
    }

    // 用户协议，state 选择协议
    public String getUserAgreementUrl(int gameId, String gameVersion, String state) {
        return page("/agreement/user", "game_id", gameId, "version", gameVersion, "state", state);
    }

    // 值为 null 的参数不拼
    private String page(String path, Object... kv) {
        // Keys are appended as written, and only values are URL-encoded. Example:
        // page("/agreement/register", "game_id", 7, "version", null) gives h5Domain +
        // "/agreement/register?game_id=7".
        StringBuilder sb = new StringBuilder(YJState.get().h5Domain).append(path);
        char sep = '?';
        // The i + 1 < kv.length bound drops a trailing key that has no value.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] == null) {
                continue;
            }
            try {
                // Values go through String.valueOf before UTF-8 encoding, so spaces become '+'.
                sb.append(sep).append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new RuntimeException(e);
            }
            // The separator changes only after a pair is written, so a skipped null never leaves a
            // stray '?'.
            sep = '&';
        }
        return sb.toString();
    }
}
