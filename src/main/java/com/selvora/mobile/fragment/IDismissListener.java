package com.selvora.mobile.fragment;

/**
 * Told when a screen closes.
 */
public interface IDismissListener {
    void onDismiss();
}
