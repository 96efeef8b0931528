/*
 * Extension hook exposing a float-window menu view, which is told when the floating view loads,
 * sets menu visibility, and is asked when the icon's gravity or image changes.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.view.View;

import com.selvora.mobile.floatView.IFloatView;

/**
 * SDK扩展组件
 */
public interface IExtensionComponent {

    IFloatWinMenuView getFloatWinMenuView();

    /**
     * 悬浮窗定制
     */
    interface IFloatWinMenuView {

        void onLoadedFloatView(Activity activity, View floatView);

        void initMenuVisible(IFloatView floatView);

        boolean onFloatViewIconChanged(int gravity, int iconId);
    }
}
