/*
 * Replaces login with opening the presenter's H5 URL in YJH5GameActivity; a login started from an
 * IWebView host falls back to the account login screen.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selvora.mobile.web.activity.YJH5GameActivity;
import com.selvora.mobile.web.wk.IWebView;

/**
 * H5登录插件(登录方式2)：登录打开SDK的H5页面，页面再经WebViewJsInterfaceImp调用SDK，
 * 页面里的登录用SDK的账号登录
 */
public class YJH5SDKUser extends YJSDKUser {

    @Override
    public void login(Activity activity) {
        if (activity instanceof IWebView) {
            // 页面里发起的登录，显示SDK的账号登录
            super.login(activity);
            return;
        }
        // Any other activity only launches the page; no result is reported here.
        String url = getOwnerSDK().getPresenter().getH5WebUrl();
        Intent intent = new Intent(activity, YJH5GameActivity.class);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
}
