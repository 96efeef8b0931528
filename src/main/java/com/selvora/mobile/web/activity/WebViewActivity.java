/*
 * Holds the WebView and acts as the JavaScript bridge. Every bridge call except close is passed on
 * to one DefaultJsInterface, which is created on first use from this activity and webView. close
 * itself finishes the activity. defaultSetting provides the baseline settings that SchemeActivity
 * builds on.
 */
package com.selvora.mobile.web.activity;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvora.common.Log;
import com.selvora.mobile.activity.ActionActivity;

@Keep
public class WebViewActivity extends ActionActivity implements SchemeWebViewJsInterface {

  protected WebView webView;
  private DefaultJsInterface defJsInterface;

  /**
   * Returns null before webView is assigned, and callers check for that. Otherwise it turns on
   * JavaScript, DOM storage and caching.
   */
  protected WebSettings defaultSetting() {
    if (webView == null) {
      return null;
    }
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setAppCacheEnabled(true);
    settings.setLoadsImagesAutomatically(true);
    settings.setDomStorageEnabled(true);
    settings.setDefaultTextEncodingName("utf-8");
    return settings;
  }

  /**
   * Created once and then reused. The delegate keeps the webView value from its first call, so
   * webView has to be assigned before any bridge method runs, and later reassignments are not
   * passed on.
   */
  protected final SchemeWebViewJsInterface getWebViewJsInterface() {
    if (defJsInterface == null) {
      defJsInterface = new DefaultJsInterface(this, webView);
    }
    return defJsInterface;
  }

  @JavascriptInterface
  @Override
  public void close() {
    Log.i("WebViewActivity close");
    finish();
  }

  @JavascriptInterface
  @Override
  public void gotoUri(String uri) {
    getWebViewJsInterface().gotoUri(uri);
  }

  @JavascriptInterface
  @Override
  public void gotoUriForResult(String uri, final int requestCode) {

    getWebViewJsInterface().gotoUriForResult(uri, requestCode);
  }

  @JavascriptInterface
  @Override
  public void load(String url) {
    getWebViewJsInterface().load(url);
  }

  @JavascriptInterface
  @Override
  public void back() {
    getWebViewJsInterface().back();
  }

  @JavascriptInterface
  @Override
  public void loadJs(String json) {
    getWebViewJsInterface().loadJs(json);
  }

  @JavascriptInterface
  @Override
  public void showTips(String tips) {
    getWebViewJsInterface().showTips(tips);
  }

  @JavascriptInterface
  @Override
  public void open(String url) {
    getWebViewJsInterface().open(url);
  }

  @JavascriptInterface
  @Override
  public void showSDKWeb(String url) {
    getWebViewJsInterface().showSDKWeb(url);
  }

  @JavascriptInterface
  @Override
  public void showNoCloseSDKWeb(String url) {
    getWebViewJsInterface().showNoCloseSDKWeb(url);
  }

  @JavascriptInterface
  @Override
  public void showSDKWebWithHost(String url, String dFgameHost, boolean v4) {
    getWebViewJsInterface().showSDKWebWithHost(url, dFgameHost, v4);
  }

  /**
   * The cast holds because getWebViewJsInterface only ever returns a DefaultJsInterface.
   */
  protected void evaluateJs(String script, ValueCallback callback) {
    ((DefaultJsInterface) getWebViewJsInterface()).evaluateJs(script, callback);
  }
}
