/*
 * Declares the calls that page JavaScript can make into the app, each one marked
 * @JavascriptInterface. SchemeActivity registers itself under JS_INTERFACE_NAME. It also treats
 * any scheme starting with DEFAULT_SCHEME as one to rewrite to http(s) in parseUrl, and gotoUri
 * adds the game id to DEFAULT_SCHEME before launching.
 */
package com.selvora.mobile.web.activity;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

@Keep
public interface SchemeWebViewJsInterface {

    String JS_INTERFACE_NAME = "hyAndroidCallBack";
    String DEFAULT_SCHEME = "dfgame";
    String SCHEME_WX = "weixin";
    String SCHEME_ALIPAY = "alipay";
    String SCHEME_QQ = "mqqwpa";

    @JavascriptInterface
    void close();

    @JavascriptInterface
    void gotoUri(String uri);

    @JavascriptInterface
    void gotoUriForResult(String uri, final int requestCode);

    @JavascriptInterface
    void load(String url);

    @JavascriptInterface
    void back();

    @JavascriptInterface
    void loadJs(String json);

    @JavascriptInterface
    void showTips(String tips);

    @JavascriptInterface
    void open(String url);

    @JavascriptInterface
    void showSDKWeb(String url);

    @JavascriptInterface
    void showNoCloseSDKWeb(String url);

    @JavascriptInterface
    void showSDKWebWithHost(String url, String dFgameHost, boolean v4);
}
