/*
 * Answers a page's file input by launching the chooser intent that WebView builds. It holds the
 * page's callback until the host forwards its result to onActivityResult, which delivers the
 * picked URIs and clears the callback.
 */
package com.selvora.mobile.web.wk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selvora.common.Log;

/**
 * 处理网页的文件选择(input type=file)，结果由宿主的onActivityResult转交
 */
public class WebFileChooserClient extends WebChromeClient {

    private static final int REQUEST_CODE_FILE_CHOOSER = 0x5A01;

    protected final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public WebFileChooserClient(Activity activity, WebView webView) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A request still pending is answered with null first, so the earlier input is not left
        // waiting.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            Intent intent = params.createIntent();
            activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
        } catch (Exception e) {
            Log.e("file chooser error:" + e.getMessage());
            // If the launch fails, clear the callback and answer null at once, so the next request
            // starts fresh.
            filePathCallback = null;
            callback.onReceiveValue(null);
        }
        return true;
    }

    /**
     * Other request codes, or no pending request, are ignored; a cancel makes parseResult give
     * null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
