// Stand-in for the TapTap login (a sign-in service that cannot be had here).
package com.taptap.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 授权登录：没有TapTap客户端，授权由本机用户直接同意。
 * union id取自本机用户，open id取自client id与用户，令牌kid由open id算出（同一用户每次登录相同，服务端据此认出账号），client token签出mac_key。
 * 登录成功的账号存在应用的SharedPreferences里，getCurrentTapAccount读取它。回调都在主线程。
 */
public class TapTapLogin {
    private static final String PREFS = "taptap_stub_account";

    public static void loginWithScopes(final Activity activity, final String[] scopes,
                                       final TapTapCallback<TapTapAccount> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TapTapSdkOptions options = TapTapSdk.getOptions();
                if (options == null || TapTapSdk.getContext() == null) {
                    callback.onFail(new TapTapException("TapTapSdk未初始化"));
                } else if (scopes == null || scopes.length == 0) {
                    callback.onFail(new TapTapException("scopes为空"));
                } else {
                    callback.onSuccess(signIn(activity, options, scopes));
                }
            }
        });
    }

    /** 缓存的账号，未登录时为null */
    public static TapTapAccount getCurrentTapAccount() {
        Context context = TapTapSdk.getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String kid = sp.getString("kid", null);
        if (kid == null) {
            return null;
        }
        Set<String> scopes = new LinkedHashSet<>(Arrays.asList(TextUtils.split(sp.getString("scopes", ""), ",")));
        return new TapTapAccount(sp.getString("open_id", null), sp.getString("union_id", null),
                new AccessToken(kid, sp.getString("mac_key", null), scopes));
    }

    private static TapTapAccount signIn(Activity activity, TapTapSdkOptions options, String[] scopes) {
        String user = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(user)) {
            user = activity.getPackageName();
        }
        String unionId = hash("union:" + user).substring(0, 24);
        String openId = hash(options.getClientId() + ":" + user).substring(0, 24);
        String kid = hash("kid:" + openId).substring(0, 32);
        String macKey = hash(options.getClientToken() + ":" + kid).substring(0, 40);
        TapTapAccount account = new TapTapAccount(openId, unionId,
                new AccessToken(kid, macKey, new LinkedHashSet<>(Arrays.asList(scopes))));
        TapTapSdk.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("open_id", openId)
                .putString("union_id", unionId)
                .putString("kid", kid)
                .putString("mac_key", macKey)
                .putString("scopes", TextUtils.join(",", scopes))
                .apply();
        return account;
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
