/*
 * A click handler for the floating icon that also owns the current menu: its side, its recall
 * timer, its height, its action listener and its teardown.
 */
package com.selvora.mobile.floatView.listener;

import android.os.Bundle;
import android.view.View;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.IMenu;

/**
 * 悬浮图标点击：打开/关闭菜单
 */
public interface IFloatViewClickListener extends View.OnClickListener {

    /**
     * In YJFloatMenuOnClickListener this closes the menu only when it is open.
     */
    void menuAutoDismiss();

    void setPopToHint(boolean popToHint);

    IMenu getCurrentMenu();

    void setGravity(int gravity);

    void cancelTimer();

    int getMenuHeight();

    void setExtension(Bundle bundle);

    void setOpenMenuListener(IMenu.OnMenuOpenListener listener);

    void setActionListener(IActionListener listener);

    void destroy();

    void update();
}
