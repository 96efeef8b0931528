package com.selvora.mobile.widget;

import android.widget.PopupWindow;

/**
 * The float view's window.
 */
public class YJFixedPopupWindow extends PopupWindow {

    public YJFixedPopupWindow() {
        super();
    }
}
