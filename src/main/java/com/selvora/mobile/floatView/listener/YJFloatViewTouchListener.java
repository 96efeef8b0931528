/*
 * Drags the floating icon and snaps it to the nearer screen edge when the drag ends, using one
 * shared instance for the whole process. Until setFloatViewOnTouch supplies a float view and a
 * handler, onTouch does nothing and returns false. A drag moves the icon from recodeX/recodeY by
 * the raw finger offset. Only moves beyond the touch slop count, and a press that never moved is
 * left to the click listener. onDestroy clears the references, and the instance stays inert until
 * it is bound again.
 */
package com.selvora.mobile.floatView.listener;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selvora.mobile.floatView.IFloatView;

/**
 * 悬浮图标拖动：按下停止缩小计时，拖动跟随手指，松开后吸附到左/右侧(10013/10022)
 */
public class YJFloatViewTouchListener implements IFloatViewTouchListener {

    /**
     * A single process-wide instance. Each setFloatViewOnTouch call replaces the activity, handler
     * and float view it works with.
     */
    private static YJFloatViewTouchListener instance;

    private Activity context;
    private Handler handler;
    private IFloatView floatView;

    private volatile boolean isPopShow;
    private volatile boolean isFloatSmall;
    /**
     * The icon's last known position and the starting point of each drag. Drags, snapping and
     * setRecodePosition update it, and notifyChange clamps its Y.
     */
    private volatile int recodeX;
    private volatile int recodeY;

    /**
     * Captured on ACTION_DOWN and used as the origin for every move of the same gesture.
     */
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean isMoved;

    public static synchronized YJFloatViewTouchListener getInstance() {
        if (instance == null) {
            instance = new YJFloatViewTouchListener();
        }
        return instance;
    }

    public void setFloatViewOnTouch(Activity context, Handler handler, IFloatView floatView) {
        this.context = context;
        this.handler = handler;
        this.floatView = floatView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (floatView == null || handler == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = recodeX;
                downY = recodeY;
                isMoved = false;
                // 10023 is sent on every press and 10021 only while the icon is small. Returning
                // false lets a tap still become a click.
                handler.sendEmptyMessage(10023);
                if (isFloatSmall) {
                    handler.sendEmptyMessage(10021);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // While a popup is showing, moves are ignored and the icon stays where it is.
                if (isPopShow) {
                    return false;
                }
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);
                // The slop falls back to 8 px when there is no context. For example, with a slop
                // of 16, a move of dx=10 and dy=5 is ignored. Once either offset reaches the slop,
                // isMoved stays true, so smaller moves after that still follow the finger.
                int slop = context == null ? 8 : ViewConfiguration.get(context).getScaledTouchSlop();
                if (!isMoved && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    return false;
                }
                isMoved = true;
                // The new position is the start position plus the offset. For example, downX=0 and
                // dx=150 give recodeX=150.
                recodeX = downX + dx;
                recodeY = downY + dy;
                floatView.moveTo(recodeX, recodeY, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A press without movement returns false, so the view handles it as a tap. After a
                // drag, returning true keeps a click from firing.
                if (!isMoved) {
                    return false;
                }
                isMoved = false;
                // 松开后吸附到较近的一侧
                boolean toLeft = recodeX + floatView.getIconWidth() / 2 < floatView.getScreenWidth() / 2;
                recodeX = toLeft ? 0 : floatView.getScreenWidth() - floatView.getIconWidth();
                floatView.moveTo(recodeX, recodeY, true);
                handler.sendEmptyMessage(toLeft ? 10013 : 10022);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setPopShow(boolean isShow) {
        isPopShow = isShow;
    }

    @Override
    public void setFloatSmall(boolean isSmall) {
        isFloatSmall = isSmall;
    }

    @Override
    public void setRecodePosition(boolean isRecode, int x, int y) {
        // A false isRecode leaves the stored position untouched.
        if (isRecode) {
            recodeX = x;
            recodeY = y;
        }
    }

    @Override
    public void setStartTimer(boolean isStart) {
        // 缩小计时由悬浮窗自己管理
    }

    @Override
    public int getY() {
        return recodeY;
    }

    @Override
    public void onDestroy() {
        // Once these are null, onTouch returns false, onHostVisible sends nothing and notifyChange
        // does nothing, until setFloatViewOnTouch is called again.
        context = null;
        handler = null;
        floatView = null;
        isMoved = false;
    }

    @Override
    public void isFloatHint(boolean isFloatHint, int size) {
        // 拖动不受提示状态影响
    }

    @Override
    public void onHostVisible(boolean visible) {
        if (handler != null) {
            // Sends 10017 when the host becomes visible and 10002 when it is hidden.
            handler.sendEmptyMessage(visible ? 10017 : 10002);
        }
    }

    @Override
    public void notifyChange() {
        if (floatView != null) {
            // 旋转后按新屏幕尺寸限制位置
            int maxY = floatView.getScreenHeight() - floatView.getIconHeight();
            if (recodeY > maxY) {
                recodeY = Math.max(0, maxY);
            }
        }
    }
}
