/*
 * A floating-icon popup menu, rebuilt from the theme layout on each show and placed beside the
 * icon on its docked side. Item visibility comes from the float view. A tap sets isClickMenu,
 * sends 10026, and passes action 120 with the item value to the action listener. The recall timer
 * posts the same 10026 after five idle seconds. The red point is recalculated over the item keys
 * that were reported through notifyItem.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.theme.YJThemeFactory;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 悬浮窗菜单：在图标旁弹出主题的菜单布局，只显示可见的菜单项；打开后无操作时自动收回(10026)
 */
public class YJMenu implements IMenu {

    private static final long RECALL_DELAY = 5000; // 无操作自动收回时间(毫秒)

    // 菜单项(位值)与其视图；点击发送 120，打开对应界面：
    // 16 账号信息(showAccountDialog)，32 绑定手机(showBindPhoneFragment)，64 修改密码(showModifyPasswordFragment)
    private static final int[] ITEMS = {16, 32, 64};
    /**
     * Matched by index with ITEMS, because show() reads ITEMS[i] and ITEM_VIEWS[i] together. Both
     * arrays must keep the same length and order.
     */
    private static final String[] ITEM_VIEWS = {"yj_float_menu_account", "yj_float_menu_phone", "yj_float_menu_pwd"};

    private final Activity context;
    private final Handler handler;
    private final IFloatView floatView;
    /**
     * Filled only by notifyItem. The set drops repeated keys and keeps report order, and only
     * these keys, not ITEMS, decide the red point.
     */
    private final Set<Integer> items = new LinkedHashSet<>();
    private boolean isClickMenu;
    private PopupWindow window;
    private View menuView;

    /**
     * One shared Runnable instance, so that removeCallbacks in stopRecallTimer finds and cancels a
     * pending post.
     */
    private final Runnable recallTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(10026);
        }
    };

    public YJMenu(Activity context, Handler handler, IFloatView floatView) {
        this.context = context;
        this.handler = handler;
        this.floatView = floatView;
    }

    /**
     * 停靠在左侧(10013)时菜单在图标右边，右侧(10022)时在左边
     */
    public void show(View parent, View icon, int gravity, final IActionListener actionListener) {
        // Every call inflates a new view and creates a new PopupWindow. The fields then point at
        // the latest one, which is what dismiss and getHeight act on.
        menuView = LayoutInflater.from(context).inflate(
                ResLoader.get(context).layout(YJThemeFactory.get().floatViewMenu(gravity)), null, false);
        for (int i = 0; i < ITEMS.length; i++) {
            final int item = ITEMS[i];
            View itemView = menuView.findViewById(ResLoader.get(context).id(ITEM_VIEWS[i]));
            itemView.setVisibility(floatView.getMenuVisible(item) ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag stays true until resetClickMenu is called.
                    isClickMenu = true;
                    handler.sendEmptyMessage(10026);
                    if (actionListener != null) {
                        Bundle args = new Bundle();
                        args.putInt("ActionCode.Argument.item", item);
                        actionListener.onAction(null, 120, args);
                    }
                }
            });
        }
        // Measuring with unspecified specs gives the menu a size before it is shown. The x offset
        // below and getHeight need that size.
        menuView.measure(0, 0);
        window = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        icon.getLocationOnScreen(location);
        // On side 10022 the menu sits to the left of the icon, and on any other value it sits to
        // the right. For example, an icon at x=1000 with a 300-wide menu gives x=700. An icon at
        // x=0 that is 120 wide, on side 10013, gives x=120.
        int x = gravity == 10022 ? location[0] - menuView.getMeasuredWidth() : location[0] + icon.getWidth();
        window.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, location[1]);
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public int getHeight() {
        // Returns 0 before the first show, because nothing has been measured yet.
        return menuView == null ? 0 : menuView.getMeasuredHeight();
    }

    public void startRecallTimer() {
        // The pending recall is cleared first, so calling this again restarts the full 5 seconds
        // instead of stacking two recalls.
        stopRecallTimer();
        if (handler != null) {
            handler.postDelayed(recallTask, RECALL_DELAY);
        }
    }

    public void stopRecallTimer() {
        if (handler != null) {
            handler.removeCallbacks(recallTask);
        }
    }

    @Override
    public boolean isClickMenu() {
        return isClickMenu;
    }

    @Override
    public void resetClickMenu() {
        isClickMenu = false;
    }

    @Override
    public void refreshFloatViewRedTip() {
        // The red point shows if any reported item is visible and has either a true status or a
        // positive tip count. For example, item 32 that is visible with status false and 2 tips
        // turns the point on. An empty set turns it off.
        boolean show = false;
        for (Integer item : items) {
            if (floatView.getMenuVisible(item)
                    && (floatView.getMenuStatus(item) || floatView.getMenuTipNumber(item) > 0)) {
                show = true;
                break;
            }
        }
        floatView.setRedPoint(show);
    }

    @Override
    public void notifyItem(int index) {
        // The red point is updated at once, so a report never waits for the next menu open.
        items.add(index);
        refreshFloatViewRedTip();
    }
}
