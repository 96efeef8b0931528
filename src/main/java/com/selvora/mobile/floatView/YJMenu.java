package com.selvora.mobile.floatView;

import android.app.Activity;
import android.os.Handler;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 悬浮窗菜单：记录菜单项，计算图标红点；打开后无操作时自动收回(10026)
 */
public class YJMenu implements IMenu {

    private static final long RECALL_DELAY = 5000; // 无操作自动收回时间(毫秒)

    private final Handler handler;
    private final IFloatView floatView;
    private final Set<Integer> items = new LinkedHashSet<>();
    private boolean isClickMenu;

    private final Runnable recallTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(10026);
        }
    };

    public YJMenu(Activity context, Handler handler, IFloatView floatView) {
        this.handler = handler;
        this.floatView = floatView;
    }

    public void startRecallTimer() {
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
        items.add(index);
        refreshFloatViewRedTip();
    }
}
