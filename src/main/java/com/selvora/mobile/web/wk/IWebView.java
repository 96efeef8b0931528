/*
 * Lets code holding only the host drive its WebView: load pages, go back, run scripts and share
 * extras.
 */
package com.selvora.mobile.web.wk;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * H5游戏页面的WebView宿主
 */
public interface IWebView {

    WebView getWebView();

    void load(String url);

    void tryGoBack();

    void runJS(String js);

    /**
     * 页面附加数据(角色、区服等)，可修改
     */
    Bundle getExtras();
}
