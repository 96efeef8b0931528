/*
 * Menu state that the float view queries: a click flag, the red-point recalculation, and item
 * change reports.
 */
package com.selvora.mobile.floatView;

/**
 * 悬浮窗菜单
 */
public interface IMenu {

    /**
     * 是否因点击菜单项而切到后台
     */
    boolean isClickMenu();

    void resetClickMenu();

    /**
     * 按菜单项状态刷新悬浮图标红点
     */
    void refreshFloatViewRedTip();

    void notifyItem(int index);

    /**
     * 菜单打开监听
     */
    interface OnMenuOpenListener {
    }
}
