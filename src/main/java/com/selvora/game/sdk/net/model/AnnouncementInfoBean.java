/*
 * Announcement response whose data is a Notice with a title, content text and a limitLogin flag.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.Expose;

/**
 * 公告，limitLogin 为 true 时限制登录
 */
public class AnnouncementInfoBean extends BaseResultBean<AnnouncementInfoBean.Notice> {

    public static class Notice {
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public boolean limitLogin;
    }
}
