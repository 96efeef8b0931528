/*
 * A real-name form: once the name and ID number are both non-empty, it sends them with action 220
 * and closes when showResult accepts the reply. A cancelable flag, set before the view is built,
 * controls both whether the dialog can be cancelled and whether its close button is shown. An
 * optional listener is told once when the dialog is dismissed and then dropped.
 */
package com.selvora.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvora.theme.YJThemeFactory;

/**
 * The anti-addiction (防沉迷) real-name form: name and ID number go out with action 220. Without
 * cancelable it has no close button and the back key does not close it.
 */
public class YJFcmDialogFragment extends YJBaseDialogFragment {

    /**
     * Defaults to true, so a form shown without setDialogArguments can be closed. It is read only
     * in setupView, so setting it later has no effect on a dialog that is already built.
     */
    private boolean cancelable = true;
    /**
     * Fired at most once per dismissal and cleared right after it fires.
     */
    private IDismissListener closeListener;

    private EditText etName;
    private EditText etIdCard;

    /**
     * Only cancelable changes this form.
     */
    public void setDialogArguments(boolean cancelable, int bind, boolean uiBind) {
        // Must be called before the view is set up; bind and uiBind are not stored.
        this.cancelable = cancelable;
    }

    public void setCloseListener(IDismissListener l) {
        this.closeListener = l;
    }

    @Override
    protected String getLayoutName() {
        return YJThemeFactory.get().realNameLayout();
    }

    @Override
    protected void setupView(View root) {
        setTitleText(root, "yj_title_fcm_text");
        // With false, the back key and outside touches do not close the dialog. Hiding the close
        // button on the same flag leaves a successful submit as the only way to close it.
        setCancelable(cancelable);
        root.findViewById(loadId("yj_dialog_close")).setVisibility(cancelable ? View.VISIBLE : View.GONE);
        etName = (EditText) root.findViewById(loadId("yj_et_fcm_name"));
        etIdCard = (EditText) root.findViewById(loadId("yj_et_fcm_idcard"));
        root.findViewById(loadId("yj_btn_fcm_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the ID number's format is not checked.
                if (TextUtils.isEmpty(text(etName))) {
                    toast("请填写真实姓名");
                } else if (TextUtils.isEmpty(text(etIdCard))) {
                    toast("请填写身份证号码");
                } else {
                    Bundle args = new Bundle();
                    args.putString("ActionCode.Argument.realName", text(etName));
                    args.putString("ActionCode.Argument.idCard", text(etIdCard));
                    sendAction(220, args);
                }
            }
        });
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
        // On a reply that showResult does not accept, the form stays open so the user can retry.
        if (showResult(data)) {
            close();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check and reset make the listener fire only once, even if onDismiss runs again.
        if (closeListener != null) {
            closeListener.onDismiss();
            closeListener = null;
        }
    }
}
