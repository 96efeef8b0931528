/*
 * Lists the accounts bound to a phone number and lets the user pick one. setupView wires the close
 * button and at once sends the phone as its request. The reply reaches notifyDataChanged, which
 * rebuilds the list with one clickable row per account, each tagged with its name. A row click
 * sends that name on, and this dialog stays open underneath.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;

/**
 * The accounts bound to a phone (action 218); picking one opens the set-password form (112)
 * over this list.
 */
public class YJBoundAccountDialog extends YJBaseDialog implements View.OnClickListener {

    private final String account;
    private View closeButton;
    /**
     * Filled only by notifyDataChanged, and each child carries its account name as a String tag.
     */
    private ViewGroup listView;

    /**
     * account is the phone the accounts are bound to.
     */
    public YJBoundAccountDialog(Activity activity, String account) {
        super(activity);
        this.account = account;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().bindAccountLayout());
    }

    @Override
    protected void setupView(View root) {
        setTitleText(loadString("yj_title_bound_account_text"));
        listView = (ViewGroup) root.findViewById(loadId("yj_layout_bound_accounts"));
        closeButton = getCloseButton(root, -1);
        closeButton.setOnClickListener(this);
        showLogo(!isHideLogo());
        applyDialogCompat();

        // Sent at the end of setup, so the list container already exists when a reply comes to
        // fill it.
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.phone", account);
        sendAction(218, args);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v.getTag() instanceof String) {
            Bundle args = new Bundle();
            args.putString("ActionCode.Argument.account", (String) v.getTag());
            sendAction(112, args);
        }
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
        HistoryLoginResultBean result = data instanceof HistoryLoginResultBean ? (HistoryLoginResultBean) data : null;
        // A missing reply, a ret other than 1, or an empty account list shows a message and leaves
        // any earlier rows in place.
        if (result == null || result.ret != 1 || result.data == null || result.data.isEmpty()) {
            ToastUtils.toastShow(getContext(), result == null || TextUtils.isEmpty(result.msg)
                    ? "该手机号未绑定账号" : result.msg);
            return;
        }
        // Cleared first so that a repeated reply replaces the rows instead of adding to them.
        listView.removeAllViews();
        for (AccountInfo info : result.data) {
            // Inflated with the list as parent but not attached, so the row keeps its layout
            // params; addView attaches it below.
            View item = getLayoutInflater().inflate(loadLayout(getSDKTheme().findPwdAccountItemLayout()), listView, false);
            TextView name = (TextView) item.findViewById(loadId("yj_tv_bound_account"));
            name.setText(info.getName());
            item.setTag(info.getName());
            item.setOnClickListener(this);
            listView.addView(item);
        }
    }
}
