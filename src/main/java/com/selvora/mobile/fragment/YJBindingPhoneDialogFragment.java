package com.selvora.mobile.fragment;

/**
 * Binds a phone to the account: code, then bind.
 */
public class YJBindingPhoneDialogFragment extends YJBaseDialogFragment {
}
