/*
 * Stores settings, login details and per-user display flags in Android SharedPreferences, mostly
 * in one default file, with the saved account list kept in a separate file. Most accessors build a
 * key and pass through the generic save and get pair, which choose the typed SharedPreferences
 * call from the runtime type of the value or default. Per-user keys join a fixed prefix with a
 * user id or account name through String.format. Several readers also write: isOverTime and the
 * binding-phone flag getters update the stored value as they read it.
 */
package com.selvora.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvora.game.sdk.net.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class YJSharePreferences {
    private static final String SP_FILE_NAME = "yjsdk.xml"; // 默认存储文件
    /**
     * In-memory static flag only; it is never written to preferences, so it starts false again in
     * each new process.
     */
    public static boolean isInitFinish = false;// 判断是否初始化完毕

    private static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, SP_FILE_NAME);
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app's uid; Android caches one
     * SharedPreferences instance per file name.
     */
    private static SharedPreferences getSharedPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    // -------------------------
    // Base API
    // -------------------------

    public static <T> void save(Context context, String fileName, String key, T value) {
        // A null value deletes the key instead of storing anything, so a later get returns the
        // caller's default.
        if (value == null) {
            getSharedPreferences(context, fileName).edit().remove(key).commit();
            return;
        }

        SharedPreferences.Editor editor = getSharedPreferences(context, fileName).edit();

        // The runtime type picks the typed put; a value of any other type, such as a Double, falls
        // through and the commit writes nothing.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously on the calling thread, unlike the apply used in storageAll.
        editor.commit();
    }

    public static <T> void save(Context context, String key, T value) {
        save(context, SP_FILE_NAME, key, value);
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A missing key yields an empty string rather than null, so callers can test it with
        // TextUtils.isEmpty.
        return sharedPreferences.getString(key, "");
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, 0);
    }

    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // The primitive result is boxed, so callers get a non-null Boolean that defaults to false.
        return sharedPreferences.getBoolean(key, false);
    }


    // --------------------------------------

    private static final String IS_PRIVACY_AGREEMENT = "is_privacy_agreement";

    // 是否同意用户协议隐私政策
    public static boolean isPrivacyAgreement(Context context) {
        return YJSharePreferences.get(context, IS_PRIVACY_AGREEMENT, false);
    }

    // 设置用户同意协议
    public static void setPrivacyAgreement(Context context, boolean isAgree) {
        YJSharePreferences.save(context, IS_PRIVACY_AGREEMENT, isAgree);
    }

    // --------------------------------------

    public static void saveSceneReqTime(Context context, String sceneName) {
        if (TextUtils.isEmpty(sceneName)) {
            return;
        }
        // Stored as whole seconds in a long, which is why checkSceneRequestEnable reads it back
        // with a 0L default.
        long totalSec = System.currentTimeMillis() / 1000;
        YJSharePreferences.save(context, "permission_" + sceneName, totalSec);
    }

    public static boolean checkSceneRequestEnable(Context context, String sceneName) {
        if (TextUtils.isEmpty(sceneName)) {
            // An empty scene name is never throttled, matching saveSceneReqTime, which records
            // nothing for it.
            return true;
        }
        // The Long default makes get call getLong; an Integer default here would make
        // SharedPreferences throw ClassCastException on the stored long.
        long lastTime = YJSharePreferences.get(context, "permission_" + sceneName, 0L);
        long currTime = System.currentTimeMillis() / 1000;
        // Blocks requests for 1800 seconds, including the boundary: with lastTime 1000, a currTime
        // of 2800 returns false and 2801 returns true; a never-saved scene has lastTime 0 and
        // passes.
        if (currTime <= lastTime + 30 * 60) {
            return false;
        }
        return true;
    }


    //--------------------------------------

    /**
     * 是否为第一次启动应用程序 key
     */
    private static final String IS_FIRST_USE_APP = "df_isFirstUseApp1.9.5";

    public static boolean isFirstUseApp(Context context) {
        // Defaults to true, so the first launch reads true until setFirstUseApp(false) is stored
        // under this key.
        return YJSharePreferences.get(context, IS_FIRST_USE_APP, true);
    }

    public static void setFirstUseApp(Context context, boolean isfirst) {
        YJSharePreferences.save(context, IS_FIRST_USE_APP, isfirst);
    }

    /**
     * 最新游戏版本
     */
    private static final String LAST_APP_VERSION = "df_current_app_version";

    public static void setLastAppVersion(Context context, String version) {
        YJSharePreferences.save(context, LAST_APP_VERSION, version);
    }

    public static String getLastAppVersion(Context context) {
        return getString(context, LAST_APP_VERSION);
    }

    //----------------------------------------------------------

    private static final String ACT_SP = "yj_account_keeper"; // 账号列表存储文件
    private static final String SP_ACT_LIST_KEY = "yj_account_list";
    private static final String SP_ACT_LIST_SIZE_KEY = "yj_account_list_size";
    private static final String SP_PWD_LIST_KEY = "yj_password_list";

    public static List<AccountInfo> initLocalAccount(Context context) {
        SharedPreferences spAct = getSharedPreferences(context, ACT_SP);
        // The stored count bounds the loop, so any entries left at higher indexes by an earlier,
        // longer list are ignored.
        int size = spAct.getInt(SP_ACT_LIST_SIZE_KEY, 0);
        List<AccountInfo> actInfos = new ArrayList<AccountInfo>();
        for (int i = 0; i < size; i++) {
            AccountInfo accountInfo = new AccountInfo();
            // Keys are prefix plus index, such as yj_account_list0; a missing entry inside the
            // range becomes an empty name or password.
            accountInfo.setName(spAct.getString(SP_ACT_LIST_KEY + i, ""));
            accountInfo.setPassword(spAct.getString(SP_PWD_LIST_KEY + i, ""));
            actInfos.add(accountInfo);
        }
        return actInfos;
    }

    public static void storageAll(Context context, final List<AccountInfo> actInfoList) {
        // 本地缓存
        final SharedPreferences spAct = getSharedPreferences(context, ACT_SP);
        SharedPreferences.Editor editor = spAct.edit();
        // The new size is written with the entries, and old entries past the new size stay in the
        // file but fall outside the range initLocalAccount reads.
        editor.putInt(SP_ACT_LIST_SIZE_KEY, actInfoList.size());
        for (int i = 0; i < actInfoList.size(); i++) {
            editor.putString(SP_ACT_LIST_KEY + i, actInfoList.get(i).getName());
            editor.putString(SP_PWD_LIST_KEY + i, actInfoList.get(i).getPassword());
        }
        // apply writes to disk in the background, but the in-memory values are visible to an
        // immediate initLocalAccount call in the same process.
        editor.apply();
    }

    //----------------------------------------------------------

    public static final String ACCOUNT_NAME = "yj_account_name";
    public static final String ACCOUNT_PWD = "yj_account_pwd";
    public static final String IS_AUTO_LOGIN = "yj_is_auto_login";
    public static final String CUSTOMER_SERVICE_QQ = "yj_customer_qq";
    public static final String CUSTOMER_SERVICE_PHONENUM = "yj_customer_phonenum";
    public static final String CUSTOMER_SERVICE_URL = "yj_customer_url";
    public static final String IS_AUTO_THIRD_LOGIN = "yj_is_auto_third_login";
    public static final String HOTFIX_OPEN = "yj_hotfix_open";
    public static final String IS_UPLOAD_SERVER = "yj_is_upload";
    public static final String DEVICE_ID = "yj_imei";
    public static final String IS_THIRD_LOGIN_TYPE = "yjthird_login_type";

    public static final String GAORE_JUMP_FCM = "yj_jump_fcm";//跳转fcm
    public static final String GAORE_ROLENAME = "game_role";//跳转角色
    public static final String PAY_PRICE = "yj_pay_price";

    /**
     * 获取默认的账号信息
     *
     * @param context
     * @return
     */
    public static AccountInfo getAccount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A null default lets a missing key be told apart from an empty one, though both lead to
        // the same null result below.
        String name = sharedPreferences.getString(ACCOUNT_NAME, null);
        String password = sharedPreferences.getString(ACCOUNT_PWD, null);
        // Returns null unless both name and password are non-empty, so callers get either a
        // complete account or nothing.
        if (name == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(password) || password == null) {
            return null;
        }
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setName(name);
        accountInfo.setPassword(password);
        return accountInfo;
    }


    /**
     * 保存默认的账号信息
     *
     * @param context
     * @param accountInfo
     */
    public static void saveAccount(Context context, AccountInfo accountInfo) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Saving happens only while auto-login is on, and it counts as on when never set; with it
        // off, the stored account is left unchanged.
        if (sharedPreferences.getBoolean(IS_AUTO_LOGIN, true)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // A null account clears both fields in the same commit, so getAccount then returns
            // null.
            if (accountInfo == null) {
                editor.remove(ACCOUNT_NAME);
                editor.remove(ACCOUNT_PWD);
            } else {
                editor.putString(ACCOUNT_NAME, accountInfo.getName());
                editor.putString(ACCOUNT_PWD, accountInfo.getPassword());
            }
            editor.commit();
        }
    }

    //是否自动登录
    public static boolean isAutoLogin(Context context) {
        return YJSharePreferences.get(context, IS_AUTO_LOGIN, true);
    }

    //是否自动登录
    public static void setAutoLogin(Context context, boolean autoLogin) {
        YJSharePreferences.save(context, IS_AUTO_LOGIN, autoLogin);
    }

    //是否三方自动登录
    public static boolean isAutoThirdLogin(Context context) {
        return YJSharePreferences.get(context, IS_AUTO_THIRD_LOGIN, false);
    }

    public static void setAutoThirdLogin(Context context, boolean autoLogin) {
        YJSharePreferences.save(context, IS_AUTO_THIRD_LOGIN, autoLogin);
    }

    //三方登录类型
    public static int getThirdLoginType(Context context) {
        // A -1 default marks "no third-party type saved yet", distinct from any stored type value.
        return YJSharePreferences.get(context, IS_THIRD_LOGIN_TYPE, -1);
    }

    public static void setThirdLoginType(Context context, int type) {
        YJSharePreferences.save(context, IS_THIRD_LOGIN_TYPE, type);
    }

    //----------------------------------------------------------
    private static final String NOT_BIND_LAST_TIME = "yj_not_bind_last_time";
    private static final String IS_NEVER_REMINDER_BIND = "yj_is_never_reminder_bind";
    private static final String SEPARATE = "_";

    public static boolean isOverTime(Context context, String userId, int time) {
        boolean isOverTime = false;
        long lastTime = getLastShowBindPhoneTime(context, userId);
        long currentTime = System.currentTimeMillis();
        // The 60L factor turns the hour count into long math and avoids int overflow; time 24
        // gives 86,400,000 ms, and a lastTime of 0 means never shown, which always counts as over.
        if (lastTime == 0 || currentTime - lastTime > time * 60L * 60 * 1000) {
            // Returning true also restarts the window, so a second call right away returns false.
            updateLastShowBindPhoneTime(context, userId, currentTime);
            isOverTime = true;
        }
        return isOverTime;
    }

    public static long getLastShowBindPhoneTime(Context context, String userId) {
        // Produces keys such as yj_not_bind_last_time_ plus the user id; String.format turns a
        // null userId into the text "null".
        return YJSharePreferences.get(context,String.format("%s%s%s",NOT_BIND_LAST_TIME ,SEPARATE ,userId),0L);
    }

    public static void updateLastShowBindPhoneTime(Context context, String userId, long currentTime) {
        YJSharePreferences.save(context, String.format("%s%s%s",NOT_BIND_LAST_TIME ,SEPARATE ,userId),currentTime);
    }

    public static boolean isNeverReminder(Context context, String userId) {
        // Uses getBoolean, so a user never marked returns false and reminders stay on.
        return getBoolean(context, String.format("%s%s%s",IS_NEVER_REMINDER_BIND ,SEPARATE ,userId));
    }

    public static void setNeverReminder(Context context, String userId, boolean isNeverReminder) {
        YJSharePreferences.save(context, String.format("%s%s%s",IS_NEVER_REMINDER_BIND ,SEPARATE ,userId),isNeverReminder);
    }

    //----------------------------------------------------------

    private static final String LAST_GIFT_ID = "last_gift_id";

    public static int getLastGiftId(Context context, String userId) {
        return getInt(context,String.format("%s%s%s",LAST_GIFT_ID ,SEPARATE ,userId));
    }

    public static void setLastGiftId(Context context, String userId, int giftId) {
        YJSharePreferences.save(context, String.format("%s%s%s",LAST_GIFT_ID ,SEPARATE ,userId),giftId);
    }
    //----------------------------------------------------------
    /**
     * key:最后一次显示悬浮球
     */
    private static final String LAST_SHOW_MENU_DIALOG_TIME = "mh_last_show_menu_dialog_time";
    private static final String LAST_SHOW_MENU_DIALOG_TIME_V2 = "mh_last_show_menu_dialog_time_v2";

    public static boolean getLastShowMenuTime(Context context, int uid) {
        // True means the menu has not yet been marked for this uid and current account name; with
        // no saved account it is always true, and updateLastShowMenuTime stores true so this then
        // returns false.
        return !(getAccount(context) != null ? YJSharePreferences.get(context, String.format("%s_%s_%s",
                LAST_SHOW_MENU_DIALOG_TIME_V2, uid, getAccount(context).getName()), false) : false);
    }

    public static void updateLastShowMenuTime(Context context, int uid) {
        // Without a saved account there is no name to build the key from, so nothing is recorded.
        if (getAccount(context) != null) {
            YJSharePreferences.save(context, String.format("%s_%s_%s",
                    LAST_SHOW_MENU_DIALOG_TIME_V2, uid, getAccount(context).getName()), true);
        }
    }

    //----------------------------------------------------------
    /**
     * key:绑定手机访问控制
     */
    private static final String BINDING_PHONE_FLAG_INDEX = "binding_phone_flag_index";

    public static boolean getShowBindingPhoneFlagIndex(Context context, String userId) {
        // Read-and-clear: the first call for a user returns true and stores false, and later calls
        // return false; this prefix has no setter to reset it.
        boolean result = YJSharePreferences.get(context, String.format("%s_%s", BINDING_PHONE_FLAG_INDEX, userId), true);
        YJSharePreferences.save(context, String.format("%s_%s", BINDING_PHONE_FLAG_INDEX, userId),false);
        return result;
    }

    /**
     * key:绑定手机访问控制
     */
    private static final String BINDING_PHONE_FLAG = "binding_phone_flag";

    public static boolean getShowBindingPhoneFlag(Context context, String userId) {
        // Same one-shot pattern as the index flag above, but setShowBindingPhoneFlagT can set it
        // back to true for another showing.
        boolean result = YJSharePreferences.get(context, String.format("%s_%s", BINDING_PHONE_FLAG, userId), true);
        YJSharePreferences.save(context, String.format("%s_%s", BINDING_PHONE_FLAG, userId),false);
        return result;
    }

    public static void setShowBindingPhoneFlagT(Context context, String userId) {
        YJSharePreferences.save(context, String.format("%s_%s", BINDING_PHONE_FLAG, userId),true);
    }

    /**
     * key:登录统计次数
     */
    private static final String ACCOUNT_LOGIN_COUNT = "account_login_count";

    public static void setLoginCount(Context context, String userId) {
        String loginKey = String.format("%s_%s", ACCOUNT_LOGIN_COUNT, userId);
        // Missing counts start at 0, so the first call stores 1; the read and write are two
        // separate steps, not an atomic increment.
        int count = YJSharePreferences.get(context, loginKey, 0);
        YJSharePreferences.save(context, loginKey, ++count);
    }

    public static int getLoginCount(Context context, String userId) {
        // Returns 0 for a user whose logins were never counted.
        return YJSharePreferences.get(context, String.format("%s_%s", ACCOUNT_LOGIN_COUNT, userId),0);
    }

    private static final String SP_OAID = "yj_oaid"; //oaid

    public static void setSpOaid(Context context, String oaId) {
        // Empty ids are skipped so they cannot overwrite a previously saved value.
        if (TextUtils.isEmpty(oaId)) return;
        YJSharePreferences.save(context, SP_OAID, oaId);
    }

    public static String getSpOaid(Context context) {
        return YJSharePreferences.getString(context, SP_OAID);
    }

    private static final String SP_ANDROID_ID = "yj_android_id"; // android id

    public static void setSpAndroidId(Context context, String androidId) {
        if (TextUtils.isEmpty(androidId)) return;
        YJSharePreferences.save(context, SP_ANDROID_ID, androidId);
    }

    public static String getSpAndroidId(Context context) {
        return YJSharePreferences.getString(context, SP_ANDROID_ID);
    }

    private static final String SP_TOUTIAO_AGENT_ID = "yj_toutiao_agent_id";
    private static final String SP_TOUTIAO_SITE_ID = "yj_toutiao_site_id";

    public static void setSpToutiaoAgentId(Context context, int agentId) {
        YJSharePreferences.save(context, SP_TOUTIAO_AGENT_ID, agentId);
    }

    public static int getSpToutiaoAgentId(Context context) {
        return YJSharePreferences.getInt(context, SP_TOUTIAO_AGENT_ID);
    }

    public static void setSpToutiaoSiteId(Context context, int siteId) {
        YJSharePreferences.save(context, SP_TOUTIAO_SITE_ID, siteId);
    }

    public static int getSpToutiaoSiteId(Context context) {
        return YJSharePreferences.getInt(context, SP_TOUTIAO_SITE_ID);
    }

    //----------------------------------------------------------

    private static final String HISTORY_ACCOUNT = "df_history_account";
    private static final String HISTORY_PASSWORD = "df_history_password";
    private static final String IS_FIRST_REGIST_ACCOUNT_TIME = "is_first_regist_account_time";

    public static void setHistoryActInfo(Context context, String act, String pwd) {
        // Both values must be non-empty, so a half-filled pair is never saved; each save still
        // commits on its own.
        if (TextUtils.isEmpty(act) || TextUtils.isEmpty(pwd)) {
            return;
        }
        YJSharePreferences.save(context, HISTORY_ACCOUNT, act);
        YJSharePreferences.save(context, HISTORY_PASSWORD, pwd);
    }

    public static String getHistoryAct(Context context) {
        return YJSharePreferences.getString(context, HISTORY_ACCOUNT);
    }

    public static String getHistoryPwd(Context context) {
        return YJSharePreferences.getString(context, HISTORY_PASSWORD);
    }

    private static final String USERINFO_SHOW_REDPOINT_COUNT = "hx_userinfo_show_redpoint_count";

    public static boolean isShowMyAccountRedP(Context context) {
        // An account with no stored count starts at 1 and shows while the count is 3 or less; with
        // no saved account the count is 0, so it also shows.
        int count = getAccount(context)!=null? YJSharePreferences.get(context, String.format("%s_%s",USERINFO_SHOW_REDPOINT_COUNT,getAccount(context).getName()),1):0;
        return count<=3;
    }

    public static void updateShowMyAccountRedPCount(Context context) {
        if(getAccount(context)!=null){
            // Starts from the same default of 1, so the first update stores 2; after three updates
            // the count is 4 and the red point stops showing.
            int count = YJSharePreferences.get(context, String.format("%s_%s",USERINFO_SHOW_REDPOINT_COUNT,getAccount(context).getName()),1);
            YJSharePreferences.save(context, String.format("%s_%s",USERINFO_SHOW_REDPOINT_COUNT,getAccount(context).getName()), count+1);
        }
    }
    
    /**
     * key:自定义引导流程
     */
    private static final String IS_SHOW_FLOATVIEW_GUIDE = "is_show_flowatview_guide";
    public static void updateShowGuideTip(Context context,String uid,boolean isShow) {
        YJSharePreferences.save(context, String.format("%s_%s",IS_SHOW_FLOATVIEW_GUIDE,uid),isShow);
    }

    public static boolean getIsShowGuideTip(Context context,String uid) {
        // Defaults to false, so the guide stays hidden for a uid until updateShowGuideTip stores
        // true.
        return YJSharePreferences.get(context, String.format("%s_%s",IS_SHOW_FLOATVIEW_GUIDE,uid),false);
    }

    //----------------------------------------------------------

    public static <T> T get(Context context, String key, T defaultValue) {
        // Reads from the default file, the same one the two-argument save writes.
        return get(context, SP_FILE_NAME, key, defaultValue);
    }

    public static <T> T get(Context context, String fileName, String key, T defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        // The default's runtime type chooses the typed getter, so it must match the type that was
        // saved or SharedPreferences throws ClassCastException.
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(sharedPreferences.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(sharedPreferences.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(sharedPreferences.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(sharedPreferences.getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof String) {
            return (T) sharedPreferences.getString(key, (String) defaultValue);
        }
        // Reached for a null default or an unsupported type; the file is not read and the default
        // is returned unchanged.
        return defaultValue;
    }

    public static void remove(Context context, String key) {
        // Removes only from the default file; the account list file is not touched.
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
