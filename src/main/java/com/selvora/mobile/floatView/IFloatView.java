/*
 * The contract a floating icon exposes to its menu and listeners: screen and icon geometry,
 * position, red-point and per-item menu state, the login user, and start, pause and destroy. In
 * the code shown, YJMenu reads an item's visibility, status and tip count and sets the red point.
 * The touch listener moves the icon and reads its size and the screen size.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.mobile.floatView.listener.IFloatViewClickListener;
import com.selvora.mobile.floatView.listener.IFloatViewTouchListener;

/**
 * 悬浮窗
 */
public interface IFloatView {

    void setCurrentGameId(int id);

    int getCurrentGameId();

    void resume();

    void pause();

    int getScreenWidth();

    int getScreenHeight();

    int getScreenOffsetX();

    int getMenuHeight();

    int getIconWidth();

    int getIconHeight();

    int getIconLeft();

    void loadNormalIcon();

    void setRedPoint(boolean isShow);

    boolean isShowRedPoint();

    void notifyMenuItemChanged(int item, boolean status, boolean needTip);

    void refreshStatus();

    void setExtension(Bundle bundle);

    void setOpenMenuListener(IMenu.OnMenuOpenListener listener);

    void setViewType(int type);

    int getViewType();

    void updateGuideView(boolean visible);

    void setCurrentUser(ILoginCredentials loginInfo);

    ILoginCredentials getCurrentUser();

    Point getPosition();

    /**
     * YJFloatViewTouchListener calls this with absolute screen coordinates, both during a drag and
     * after snapping to a side, and always passes true for isReCount.
     */
    void moveTo(int x, int y, boolean isReCount);

    void startFloatView(Activity act, IActionListener listener);

    void setActionListener(IActionListener l);

    void setSDKExtComponent(IExtensionComponent component);

    IExtensionComponent getSDKExtComponent();

    IFloatViewTouchListener getFloatViewTouchListener();

    IFloatViewClickListener getFloatViewClickListener();

    void changeMenuStatus(int item, boolean status);

    /**
     * YJMenu counts a visible item whose status is true, or whose tip number is above 0, as a
     * reason to show the red point.
     */
    boolean getMenuStatus(int item);

    void setMenuVisible(int item, boolean visible);

    boolean getMenuVisible(int item);

    void setMenuTipNumber(int item, int tipNum);

    int getMenuTipNumber(int item);

    void onDestroyFloatView();

    void changeFloatViewState(boolean isFloatHint, int size);
}
