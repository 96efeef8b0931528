/*
 * Shared constants for the SDK: config file names, manifest meta-data keys, splash resource names,
 * account and password length limits, and channel ids. It also holds the numeric codes for login
 * type, payment type and balances. Because this is an interface, every field is implicitly public,
 * static and final.
 */
package com.selvora.game.sdk;

public interface YJConstants {

    String INI_FILE_NAME_SDK_CONFIG = "grConfig.ini";
    String INI_FILE_NAME_GAME_CONFIG = "yjGameConfig.ini";
    String INI_FILE_NAME_GAME_CORPS = "yjGameCorps.ini";
    String INI_FILE_NAME_GAME_CID = "yjGameCid.ini";
    String YES = "yes";
    String NO = "no";
    /**
     * This is the literal text "NULL", not a null reference.
     */
    String NULL = "NULL";

    //MetaData Information
    String METADATA_NAME_APP_PROXY_NAME = "YJSDK_APPLICATION_PROXY_NAME";
    String METADATA_NAME_GAME_ID = "YJSDK_GAME_ID";
    String METADATA_NAME_APP_KEY = "YJSDK_APP_KEY";
    String METADATA_NAME_SDK_KEY = "YJSDK_SDK_KEY";
    String METADATA_NAME_LOGOUT_RELOGIN = "YJSDK_LOGOUT_RELOGIN";
    String METADATA_NAME_CHANNEL_KEY = "YJSDK_CHANNEL_KEY";
    String METADATA_NAME_CHANNELID = "YJSDK_CHANNELID";
    String METADATA_NAME_AUTO_INIT = "YJSDK_AUTO_INIT";
    String METADATA_NAME_AUTO_RELOGIN = "YJSDK_AUTO_RELOGIN";
    /* 闪屏界面 生命周期相关 START*/

    String RES_LAYOUT_NAME_SPLASH = "yj_splash";
    String RES_VIEW_ID_NAME_SPLASH = "yj_splash_layout";
    String RES_IMAGE_ID_NAME_SPLASH = "yj_splash_img"; //闪屏图片，若游戏定制化，记得更改
    String METADATA_NAME_LOGO_SHOW = "YJSDK_LOGO_SHOW";

    /* 闪屏界面 生命周期相关 END*/
    String METADATA_NAME_PRE_INIT_AD = "YJSDK_PRE_INIT_AD";
    String METADATA_NAME_SDK_VERSION_CODE = "YJSDK_VERSION_CODE";

    String METADATA_NAME_GAME_VERSION = "YJSDK_GAME_VERSION";
    String METADATA_NAME_IS_PERMISSION_EXPLAIN = "YJSDK_IS_PERMISSION_EXPLAIN";
    String METADATA_NAME_IS_STRICT_PERMISSION = "YJSDK_IS_STRICT_PERMISSION";
    String METADATA_NAME_GAME_TYPE = "YJSDK_GAME_TYPE";

    String ACTIVATE_XML = "activate_xml";
    String GAME_FLAG = "yj_flag";


    String SPLASH_REPLACE_ACTIVITY_TAG = "{YJSDK_Game_Activity}";

    String METADATA_NAME_HIDE_LOGIN_CLOSE = "YJSDK_LOGIN_CLOSE_HIDE";

    /* 游戏活动界面 生命周期 相关 START*/
    int MIN_ACCOUNT_LENGTH = 6;
    int MAX_ACCOUNT_LENGTH = 20;
    int MIN_PASSWORD_LENGTH = 6;
    int MAX_PASSWORD_LENGTH = 18;
    int GAME_VIEW_TYPE_ACTIVITY = 0;
    int GAME_VIEW_TYPE_DIALOG = 1;

    /* 游戏活动界面 生命周期 相关 END*/

    //channel相关 START
    int CHANNEL_ID_RELEASE = 1;
    int CHANNEL_ID_DEFAULT = 67;
    //channel相关 END

    //login type
    int LOGIN_TYPE_THIRD = 0;
    int LOGIN_TYPE_DEFAULT = 1;
    int LOGIN_TYPE_H5 = 2; //返回的类型为2时，确保loginType字段值也为2

    //payType
    int WECHAT_PAY = 10;
    int ALIPAY = 11;

    //balance
    int GAME_CENTER_COIN = 102;
    int REDPACKET_BALANCE = 101;
}
