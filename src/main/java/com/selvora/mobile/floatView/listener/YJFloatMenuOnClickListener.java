/*
 * Toggles the floating menu on each icon tap, using isMenuShow as the single open flag. The YJMenu
 * is created on the first open and reused afterwards, and gravity chooses which side of the icon
 * it appears on. Opening sends 10020 after show, and closing through hideMenu sends 10025.
 * setPopToHint, setExtension and setOpenMenuListener do nothing here.
 */
package com.selvora.mobile.floatView.listener;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.floatView.YJMenu;

/**
 * 悬浮图标点击：打开菜单发10020，关闭菜单发10025
 */
public class YJFloatMenuOnClickListener implements IFloatViewClickListener {

    private final Activity context;
    private final Handler handler;
    private final IFloatView floatView;
    private final View parentView;
    private IActionListener actionListener;
    private YJMenu currentMenu;
    private boolean isMenuShow;
    /**
     * The side starts as 10013, so the menu opens to the right of the icon until setGravity
     * supplies 10022.
     */
    private int gravity = 10013;

    public YJFloatMenuOnClickListener(Activity context, Handler handler, IFloatView floatView, View parentView) {
        this.context = context;
        this.handler = handler;
        this.floatView = floatView;
        this.parentView = parentView;
    }

    @Override
    public void onClick(View v) {
        if (isMenuShow) {
            hideMenu();
        } else {
            showMenu(v);
        }
    }

    private void showMenu(View icon) {
        // Created once and then reused, so the item keys reported to the menu for the red point
        // survive closing and reopening.
        if (currentMenu == null) {
            currentMenu = new YJMenu(context, handler, floatView);
        }
        currentMenu.show(parentView, icon, gravity, actionListener);
        // The flag is set before the message, so the state already reads open when 10020 is sent.
        isMenuShow = true;
        handler.sendEmptyMessage(10020);
    }

    private void hideMenu() {
        // Returning when already closed makes extra calls from menuAutoDismiss or update harmless
        // and stops a second 10025. While the flag is true, currentMenu is non-null because
        // showMenu created it.
        if (!isMenuShow) {
            return;
        }
        isMenuShow = false;
        currentMenu.dismiss();
        handler.sendEmptyMessage(10025);
    }

    @Override
    public void menuAutoDismiss() {
        hideMenu();
    }

    @Override
    public void setPopToHint(boolean popToHint) {
        // 菜单没有提示页
    }

    @Override
    public IMenu getCurrentMenu() {
        return currentMenu;
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void cancelTimer() {
        if (currentMenu != null) {
            currentMenu.stopRecallTimer();
        }
    }

    @Override
    public int getMenuHeight() {
        return currentMenu == null ? 0 : currentMenu.getHeight();
    }

    @Override
    public void setExtension(Bundle bundle) {
        // 菜单项不带额外参数
    }

    @Override
    public void setOpenMenuListener(IMenu.OnMenuOpenListener listener) {
        // 菜单打开由悬浮窗的消息(10020)处理
    }

    @Override
    public void setActionListener(IActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void destroy() {
        // Unlike hideMenu, this sends no 10025. It also keeps currentMenu, so a later open reuses
        // it.
        cancelTimer();
        if (currentMenu != null) {
            currentMenu.dismiss();
        }
        isMenuShow = false;
    }

    @Override
    public void update() {
        // Any open menu is closed through hideMenu, so 10025 is still sent.
        if (isMenuShow) {
            hideMenu();
        }
    }
}
