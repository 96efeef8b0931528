/*
 * General static helpers: a double-click throttle, channel IDs read from preferences, and
 * device-ID resolution (a saved ID first, then an OAID step whose default is ANDROID_ID or a
 * generated, stored UUID). It also has Gson wrappers that return null on empty or bad input,
 * readers for asset and meta-data configuration, and builders for URL queries and intents. The
 * only shared state is the synchronized last-click time and one Gson instance.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvora.common.Log;
import com.selvora.game.sdk.base.IDeviceCallback;
import com.selvora.game.sdk.utils.MethodPasser;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * 通用工具
 */
public class Utils {

    private static final long CLICK_INTERVAL = 500; // 两次调用的最短间隔(毫秒)
    private static final String CHANNEL_SEPARATOR = "_";
    private static long lastClickTime = 0; // 0 表示还未调用过
    /**
     * One Gson instance is reused by every call; Gson instances can be shared across threads.
     */
    private static final Gson gson = new Gson();

    /**
     * 距上次放行的调用不足CLICK_INTERVAL视为重复点击，登录和支付共用同一计时
     */
    public static synchronized boolean isFastDoubleClick(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // The zero check lets the very first call through whatever the clock value is.
        if (lastClickTime > 0 && now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 渠道标识符，未设置时为"0"
     */
    public static String getAgentId(Context context) {
        return String.valueOf(YJSharePreferences.getSpToutiaoAgentId(context));
    }

    /**
     * 站长编号，未设置时为"0"
     */
    public static String getSiteId(Context context) {
        return String.valueOf(YJSharePreferences.getSpToutiaoSiteId(context));
    }

    /**
     * 渠道串"agentId_siteId"拆分，格式不对返回null
     */
    public static String[] splitChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        // split takes a regular expression, but "_" has no special meaning in one. "12_34" gives
        // two parts, and "12_34_56" gives three parts that are returned as they are. "12_" is
        // refused because the trailing empty part is dropped, and "_34" is refused because its
        // first part is empty.
        String[] channels = channel.split(CHANNEL_SEPARATOR);
        if (channels.length < 2 || TextUtils.isEmpty(channels[0]) || TextUtils.isEmpty(channels[1])) {
            return null;
        }
        return channels;
    }

    /**
     * 已保存的设备ID，没有则为空串
     */
    public static String getIMEI(Context context) {
        return getIMEI(context, false);
    }

    /**
     * @param useDeviceId 没有保存的设备ID时是否取本机ID
     */
    public static String getIMEI(Context context, boolean useDeviceId) {
        String imei = YJSharePreferences.getString(context, YJSharePreferences.DEVICE_ID);
        // A saved ID always wins; the local ID is looked up only when the caller asks for it.
        if (TextUtils.isEmpty(imei) && useDeviceId) {
            imei = getLocalDeviceId(context);
        }
        return imei;
    }

    /**
     * 有保存的设备ID直接返回，否则交给调用方获取OAID，本机ID作为默认ID
     */
    public static void getDeviceParams(Activity activity, IDeviceCallback callback) {
        // Only a saved device ID counts here, because this overload never falls back to the local
        // ID.
        String imei = getIMEI(activity);
        if (!TextUtils.isEmpty(imei)) {
            callback.onDeviceId(imei);
            return;
        }
        // Passes an empty secret key and the local ID as the default. Getting the local ID also
        // stores it in preferences if it was not stored yet.
        callback.executeOaid("", getLocalDeviceId(activity));
    }

    /**
     * 获取OAID；未接入OAID服务(见MiitInit)，直接返回默认ID
     */
    public static void executeOaid(Context context, String oaidSecretKey, String defId, MethodPasser passer) {
        Log.d("no oaid service, use default id");
        // A null default becomes an empty string, so the passer never receives null.
        passer.onPass(defId == null ? "" : defId);
    }

    /**
     * 本机ID：ANDROID_ID，取不到时生成一个并保存
     */
    private static String getLocalDeviceId(Context context) {
        // Once an ID is stored, later calls return it without querying the system again.
        String id = YJSharePreferences.getSpAndroidId(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(id)) {
            // When no system ID can be read, a random UUID without dashes is used, which is 32 hex
            // characters.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        // The ID is stored whether it came from the system or was generated, so later calls return
        // the same value.
        YJSharePreferences.setSpAndroidId(context, id);
        return id;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        // Null or empty input returns null without calling Gson, and parse errors are logged and
        // also return null, so callers must check for null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            Log.e("fromJson error:" + e.getMessage());
            return null;
        }
    }

    /**
     * This overload takes a Type, which lets generic targets such as a list of a model class be
     * parsed.
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Log.e("fromJson error:" + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object o) {
        // Has no null handling of its own; Gson turns a null object into the text "null".
        return gson.toJson(o);
    }

    public static String getApplicationName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 读取assets下的properties文件，不存在返回null
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            // Properties.load with an InputStream reads the file as ISO 8859-1.
            properties.load(in);
            Map<String, String> map = new HashMap<>();
            for (String key : properties.stringPropertyNames()) {
                // Trailing spaces are removed from values; keys are kept as read.
                map.put(key, properties.getProperty(key).trim());
            }
            return map;
        } catch (Exception e) {
            // Any failure, whether the file is missing or cannot be parsed, is logged and returns
            // null.
            Log.d("no asset config: " + fileName);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 读取application的meta-data整数值，没有返回0
     */
    public static int getIntFromMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // A missing key gives 0, and so does a key whose value is not an int.
                return info.metaData.getInt(key, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 拼接参数 k1=v1&k2=v2，不带"?"
     */
    public static String getUrlParamsByMap(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A separator goes before every entry except the first.
            if (sb.length() > 0) {
                sb.append("&");
            }
            // A null value becomes an empty string. Values are URL-encoded but keys are not. For
            // example, a="x y" and b=null give "a=x+y&b=", in the map's iteration order.
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append(entry.getKey()).append("=").append(value);
        }
        return sb.toString();
    }

    /**
     * 用外部应用打开uri，成功打开返回true
     */
    public static boolean jumpUri(Context context, String uri, Bundle extras) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Resolving the intent first means a URI with no handler returns false instead of reaching
        // startActivity.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            Log.w("no activity for uri:" + uri);
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 图片资源的原始尺寸(px)
     */
    public static Point getDrawableSize(Context context, int drawableResId) {
        Drawable drawable = context.getResources().getDrawable(drawableResId, context.getTheme());
        // A drawable with no intrinsic size, such as a plain color, reports -1 for that dimension.
        return new Point(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
