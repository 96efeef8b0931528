/*
 * A touch handler for the floating icon that also stores the dragged position and the flags that
 * change how drags and visibility are handled.
 */
package com.selvora.mobile.floatView.listener;

import android.view.View;

/**
 * 悬浮图标拖动
 */
public interface IFloatViewTouchListener extends View.OnTouchListener {

    void setPopShow(boolean isShow);

    void setFloatSmall(boolean isSmall);

    /**
     * In YJFloatViewTouchListener the position is stored only when isRecode is true.
     */
    void setRecodePosition(boolean isRecode, int x, int y);

    void setStartTimer(boolean isStart);

    int getY();

    void onDestroy();

    void isFloatHint(boolean isFloatHint, int size);

    void notifyChange();

    /**
     * 游戏切到后台(false)或回到前台(true)：隐藏或显示悬浮图标
     */
    void onHostVisible(boolean visible);
}
