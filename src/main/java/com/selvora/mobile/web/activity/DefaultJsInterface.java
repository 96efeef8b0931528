/*
 * Serves as the bridge object a WebView page calls to close or step back, load URLs or scripts,
 * show toasts and open other screens. WebView runs these methods off the UI thread, so the ones
 * that touch the view or finish the activity post their work through runOnUiThread. gotoUri and
 * gotoUriForResult send an ACTION_VIEW intent built by buildUriIntent, open hands the URL to
 * Utils.jumpUri, and the showSDKWeb methods start SchemeActivity.
 */
package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.mobile.utils.Utils;

/**
 * 网页JS接口的默认实现，WebView操作都切到UI线程执行
 */
@Keep
public class DefaultJsInterface implements SchemeWebViewJsInterface {

    private final Activity activity;
    /**
     * May be null; load and evaluateJs then do nothing, and back finishes the activity instead.
     */
    private final WebView webView;

    public DefaultJsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    @Override
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void gotoUri(String uri) {
        Intent intent = buildUriIntent(uri);
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @JavascriptInterface
    @Override
    public void gotoUriForResult(String uri, int requestCode) {
        Intent intent = buildUriIntent(uri);
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * dfgame协议改为"dfgame"+游戏ID，查询参数放入query_params；无法打开时提示并返回null
     */
    private Intent buildUriIntent(String uri) {
        // A null or empty uri gives null, so both goto methods silently do nothing.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Uri sUri = Uri.parse(uri);
        if (DEFAULT_SCHEME.equals(sUri.getScheme())) {
            int gameId = Utils.getIntFromMetaData(activity, "YJSDK_GAME_ID");
            // Example: game id 7 from manifest meta-data, host pay, path /x and query a=1 give the
            // scheme plus 7, then ://pay/x?a=1; the encoded query is reattached so its escapes
            // survive the re-parse.
            String urlFormat = String.format("%s://%s%s", sUri.getScheme() + gameId, sUri.getHost(), sUri.getPath());
            sUri = Uri.parse(!TextUtils.isEmpty(sUri.getQuery()) ? urlFormat + "?" + sUri.getEncodedQuery() : urlFormat);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, sUri);
        if (!TextUtils.isEmpty(sUri.getQuery())) {
            // The decoded query is copied into an extra as well as staying in the data uri.
            intent.putExtra(SchemeActivity.EXTRA_QUERY_PARAMS, sUri.getQuery());
        }
        // If nothing resolves the intent, return null after the tip so that startActivity never
        // throws ActivityNotFoundException.
        if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            showTips("跳转路径不存在");
            return null;
        }
        return intent;
    }

    @JavascriptInterface
    @Override
    public void load(final String url) {
        if (webView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void back() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no history left, or no view, back leaves the page by finishing the
                // activity.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void loadJs(String js) {
        // No callback is passed, so the script's result is dropped.
        evaluateJs(js, null);
    }

    @JavascriptInterface
    @Override
    public void showTips(String tips) {
        ToastUtils.toastShow(activity, tips);
    }

    /**
     * 用系统浏览器打开
     */
    @JavascriptInterface
    @Override
    public void open(String url) {
        // Unlike gotoUri, the uri is neither rewritten nor checked first; the tip shows whenever
        // jumpUri returns false.
        if (!Utils.jumpUri(activity, url, null)) {
            showTips("跳转路径不存在");
        }
    }

    @JavascriptInterface
    @Override
    public void showSDKWeb(String url) {
        startSchemeActivity(url, null);
    }

    /**
     * SchemeActivity没有隐藏关闭按钮的入参，与showSDKWeb相同
     */
    @JavascriptInterface
    @Override
    public void showNoCloseSDKWeb(String url) {
        startSchemeActivity(url, null);
    }

    @JavascriptInterface
    @Override
    public void showSDKWebWithHost(String url, String dFgameHost, boolean v4) {
        startSchemeActivity(url, dFgameHost);
    }

    private void startSchemeActivity(String url, String host) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, SchemeActivity.class);
        intent.setData(Uri.parse(url));
        // The host goes in as the target extra only when it is non-empty.
        if (!TextUtils.isEmpty(host)) {
            intent.putExtra("target", host);
        }
        activity.startActivity(intent);
    }

    /**
     * 页面附加数据
     */
    protected Bundle getCurrentExtras() {
        // Null for any host other than WebActivity.
        if (activity instanceof WebActivity) {
            return ((WebActivity) activity).getWebExtras();
        }
        return null;
    }

    void evaluateJs(final String script, final ValueCallback callback) {
        // A missing view or an empty script posts nothing; the callback, possibly null, gets the
        // script's result.
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("evaluateJs:" + script);
                webView.evaluateJavascript(script, callback);
            }
        });
    }
}
