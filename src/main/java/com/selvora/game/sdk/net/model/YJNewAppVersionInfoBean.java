/*
 * Update check response: data gives a version string, a url, content text and a force flag.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;

/**
 * 新版本信息，force 为 true 时必须更新
 */
public class YJNewAppVersionInfoBean extends BaseResultBean<YJNewAppVersionInfoBean.VersionInfo> {

    public static class VersionInfo {
        @Expose
        public String version;
        @Expose
        public String url;
        @Expose
        public String content;
        @Expose
        public boolean force;
    }
}
