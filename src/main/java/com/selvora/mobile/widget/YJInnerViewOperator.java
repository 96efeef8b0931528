package com.selvora.mobile.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.mobile.fragment.YJBaseDialogFragment;
import com.selvora.mobile.fragment.YJBindingPhoneDialogFragment;
import com.selvora.mobile.fragment.YJChangePwdDialogFragment;
import com.selvora.mobile.fragment.YJFcmDialogFragment;

/**
 * Drives the SDK's in-game account pages (game view type 0): 600 real name, 602 change password,
 * 603 bind phone. The pages are the account fragments placed in a host view over the game's
 * content; each page opens over the one before and closes with its own close button.
 */
public class YJInnerViewOperator {

    private static YJInnerViewOperator instance;

    private int pageIndex;
    private int hostId;

    private YJInnerViewOperator() {
    }

    public static YJInnerViewOperator getInstance() {
        if (instance == null) {
            instance = new YJInnerViewOperator();
        }
        return instance;
    }

    /**
     * Opens the host on the activity with the page for viewCode; fromView -1 means no source page.
     */
    public void toShowView(Activity activity, int fromView, int viewCode, Bundle args) {
        showPage(activity, viewCode, args);
    }

    /**
     * Pushes the page for viewCode onto the host on the game's activity.
     */
    public void toShowNextView(int viewCode, Bundle args) {
        showPage(YJState.get().getMainActivity(), viewCode, args);
    }

    private void showPage(Activity activity, int viewCode, Bundle args) {
        YJBaseDialogFragment page;
        if (viewCode == 600) {
            page = new YJFcmDialogFragment();
        } else if (viewCode == 602) {
            page = new YJChangePwdDialogFragment();
        } else if (viewCode == 603) {
            page = new YJBindingPhoneDialogFragment();
        } else {
            return;
        }
        if (args != null) {
            page.setArguments(args);
        }
        // 用户插件的 action listener
        page.setActionListener((IActionListener) PluginEventHandler.start().event().invokeMethod("getActionListener"));
        activity.getFragmentManager().beginTransaction()
                .add(host(activity).getId(), page, String.valueOf(viewCode)).commitAllowingStateLoss();
    }

    /**
     * The host fills the content view; empty, it lets touches through to the game.
     */
    private View host(Activity activity) {
        View host = activity.findViewById(hostId);
        if (hostId == 0 || host == null) {
            host = new FrameLayout(activity);
            hostId = View.generateViewId();
            host.setId(hostId);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(host,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return host;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }
}
