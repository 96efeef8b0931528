package com.selvora.mobile.utils;

/**
 * 进程内临时数据
 */
public enum YJTempKeeper {
    INSTANCE;

    public int site_id; // 站长编号(渠道回传)
    public int agent_id; // 渠道标识符(渠道回传)
    public String dyAccessToken; // 渠道访问令牌
    public boolean isNew; // 新注册用户
    public boolean isClickThirdLogin; // 是否点击了三方登录
}
