package com.selvora.mobile.widget;

import android.app.Activity;
import android.os.Bundle;

/**
 * Drives the SDK's in-game account pages (game view type 0): 600 real name, 602 change password,
 * 603 bind phone.
 */
public class YJInnerViewOperator {

    private static YJInnerViewOperator instance;

    private int pageIndex;

    private YJInnerViewOperator() {
    }

    public static YJInnerViewOperator getInstance() {
        if (instance == null) {
            instance = new YJInnerViewOperator();
        }
        return instance;
    }

    public void toShowView(Activity activity, int fromView, int viewCode, Bundle args) {
    }

    public void toShowNextView(int viewCode, Bundle args) {
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }
}
