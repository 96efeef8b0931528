/*
 * A plain DialogFragment that shows the registration agreement. It inflates the theme's agreement
 * layout, sets the title, makes the close button dismiss the dialog, and loads the URL passed to
 * setUrl into the web view. setUrl must be called before the view is created, because url is read
 * only in onCreateView.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.theme.YJThemeFactory;

/**
 * Shows the registration agreement page in a web view.
 */
public class YJRegisterAgreementDialogFragment extends DialogFragment {

    /**
     * Held only in this field and not put into the fragment's arguments or saved state.
     */
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Uses a fixed tag, so every instance shown this way shares the same fragment tag.
     */
    public void show(Activity activity) {
        show(activity.getFragmentManager(), "YJRegisterAgreementDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the system title bar; the layout's own title view is used
        // instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ResLoader res = ResLoader.get(getActivity());
        View root = inflater.inflate(res.layout(YJThemeFactory.get().agreementLayout()), container, false);
        ((TextView) root.findViewById(res.id("yj_dialog_title"))).setText(
                ResLoader.getString(getActivity(), "yj_title_agreement_text"));
        root.findViewById(res.id("yj_dialog_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the close button work even after the activity has
                // saved its state, where a plain dismiss would throw IllegalStateException.
                dismissAllowingStateLoss();
            }
        });
        WebView webView = (WebView) root.findViewById(res.id("yj_agreement_webview"));
        // The URL is loaded as soon as the view is inflated.
        webView.loadUrl(url);
        return root;
    }
}
