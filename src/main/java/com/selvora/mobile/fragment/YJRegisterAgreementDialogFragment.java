package com.selvora.mobile.fragment;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * Shows the registration agreement page.
 */
public class YJRegisterAgreementDialogFragment extends DialogFragment {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), "YJRegisterAgreementDialogFragment");
    }
}
