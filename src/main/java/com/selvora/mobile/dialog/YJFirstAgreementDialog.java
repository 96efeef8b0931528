/*
 * First-run dialog that shows an agreement page in a WebView and records the user's consent. It is
 * built not cancelable, so the back key and outside touches do nothing. The agree button stores
 * the agreement flag and dismisses the dialog. The disagree button only shows a toast and leaves
 * the dialog open. An empty url leaves the WebView blank.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.mobile.utils.YJSharePreferences;

/**
 * The first-run user and privacy agreement. Every dismiss counts as agreed, so it cannot be
 * cancelled and only agreeing closes it.
 */
public class YJFirstAgreementDialog extends Dialog implements View.OnClickListener {

    private final String url;
    private View btnAgree;
    private View btnDisagree;

    public YJFirstAgreementDialog(Activity activity, String url) {
        super(activity);
        this.url = url;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResLoader res = ResLoader.get(getContext());
        setContentView(res.layout("yj_first_agreement"));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WebView webView = (WebView) findViewById(res.id("yj_agreement_web"));
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        btnAgree = findViewById(res.id("yj_agreement_agree"));
        btnAgree.setOnClickListener(this);
        btnDisagree = findViewById(res.id("yj_agreement_disagree"));
        btnDisagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnAgree) {
            // Saved before dismiss, so the flag is already stored by the time any dismiss listener
            // runs.
            YJSharePreferences.setPrivacyAgreement(getContext(), true);
            dismiss();
        } else if (v == btnDisagree) {
            // 不同意则不关闭
            ToastUtils.toastShow(getContext(), "需同意用户协议和隐私政策后才能进入游戏");
        }
    }
}
