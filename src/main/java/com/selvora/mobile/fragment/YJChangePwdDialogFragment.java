package com.selvora.mobile.fragment;

/**
 * Changes the password: old, new and confirm.
 */
public class YJChangePwdDialogFragment extends YJBaseDialogFragment {
}
