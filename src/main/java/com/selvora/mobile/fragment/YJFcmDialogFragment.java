package com.selvora.mobile.fragment;

/**
 * The anti-addiction (防沉迷) real-name form.
 */
public class YJFcmDialogFragment extends YJBaseDialogFragment {

    private boolean cancelable = true;
    private int bind = -1;
    private boolean uiBind;
    private IDismissListener closeListener;

    public void setDialogArguments(boolean cancelable, int bind, boolean uiBind) {
        this.cancelable = cancelable;
        this.bind = bind;
        this.uiBind = uiBind;
    }

    public void setCloseListener(IDismissListener l) {
        this.closeListener = l;
    }
}
