/*
 * Shows an H5 game page in a WebView that fills the screen, and gives the SDK a handle on it
 * through IWebView. onCreate builds the view, turns on JavaScript and DOM storage, registers a
 * WebViewJsInterfaceImp built with this activity for both arguments under JS_INTERFACE_NAME, and
 * loads the intent's data URL. load, tryGoBack and runJS post to the UI thread, so callers on any
 * thread can use them.
 */
package com.selvora.mobile.web.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.selvora.game.sdk.YJState;
import com.selvora.mobile.web.wk.IWebView;

/**
 * H5游戏页面：全屏WebView，页面通过hyAndroidCallBack(WebViewJsInterfaceImp)调用SDK
 */
public class YJH5GameActivity extends WebActivity implements IWebView {

    private FrameLayout frame;
    private WebView webView;
    /**
     * One bundle backs both getWebExtras and getExtras, so a change made through either is seen by
     * the other.
     */
    private final Bundle extras = new Bundle();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 按游戏设置的屏幕方向显示(YJAPI.setScreenOrientation)
        setRequestedOrientation(YJState.get().screenOrientation);
        frame = new FrameLayout(this);
        webView = new WebView(this);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frame);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links opening inside this view rather than in an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new WebViewJsInterfaceImp(this, this),
                SchemeWebViewJsInterface.JS_INTERFACE_NAME);
        // Without data, no page loads until load is called.
        if (getIntent().getData() != null) {
            load(getIntent().getData().toString());
        }
    }

    @Override
    public ViewGroup getFrame() {
        return frame;
    }

    @Override
    public Bundle getWebExtras() {
        return extras;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void load(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void tryGoBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At the first page this does nothing; unlike DefaultJsInterface.back, it never
                // finishes the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    @Override
    public void runJS(final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }
}
