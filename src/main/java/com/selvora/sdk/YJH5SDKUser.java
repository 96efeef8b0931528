package com.selvora.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selvora.mobile.web.activity.YJH5GameActivity;
import com.selvora.mobile.web.wk.IWebView;

/**
 * H5登录插件(登录方式2)：登录打开SDK的H5页面，页面再经WebViewJsInterfaceImp调用SDK
 */
public class YJH5SDKUser extends YJSDKUser {

    @Override
    public void login(Activity activity) {
        String url = getOwnerSDK().getPresenter().getH5WebUrl();
        if (activity instanceof IWebView) {
            // 页面里发起的登录，重新加载H5页面
            ((IWebView) activity).load(url);
            return;
        }
        Intent intent = new Intent(activity, YJH5GameActivity.class);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
}
