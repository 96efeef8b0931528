/*
 * Third-party auto-login response whose data holds a uuid, agent and site ids, a platform flag and
 * a channel key.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;

/**
 * 第三方自动登录应答，data 为上次在本设备登录的第三方信息
 */
public class ThirdPartyLoginResultBean extends BaseResultBean<ThirdPartyLoginResultBean.ThirdPartyInfo> {

    /**
     * 传给服务端的第三方渠道信息
     */
    public static class ThirdPartyInfo {
        @Expose
        public String uuid;
        @Expose
        public String agent_id;
        @Expose
        public String site_id;
        @Expose
        public String platflag;
        @Expose
        public String channelKey;
    }
}
