/*
 * Screen-size helpers. The real size comes from the Display and includes system bars, while the
 * plain width and height come from the resources' DisplayMetrics. isShowNavigationBar combines the
 * two by comparing the window's visible frame against the real size.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 导航栏是否显示：实际屏幕大于窗口可见区域且系统界面未隐藏导航栏
     */
    public static boolean isShowNavigationBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // If the hide-navigation flag is set on the decor view, the method returns false without
        // measuring anything.
        if ((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            return false;
        }
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int realWidth = getScreenRealWidth(activity);
        int realHeight = getScreenRealHeight(activity);
        // An empty visible frame is reported as false instead of being compared against the real
        // size.
        if (visible.width() == 0 || visible.height() == 0) {
            return false;
        }
        // Example: real size 1080x2340 with a visible frame ending at bottom 2214 gives true; a
        // frame reaching 1080 and 2340 gives false.
        return visible.right < realWidth || visible.bottom < realHeight;
    }

    /**
     * 导航栏高度(px)
     */
    public static int getNavigationBarHeight(Context context) {
        // Looks up the framework dimension by name and returns 0 if it does not exist. The value
        // is returned even when the bar is not shown.
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenRealWidth(Activity activity) {
        return getRealSize(activity).x;
    }

    public static int getScreenRealHeight(Activity activity) {
        return getRealSize(activity).y;
    }

    public static int getScreenWidth(Context context) {
        // These resource display metrics can be smaller than the real size returned by
        // getScreenRealWidth.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private static Point getRealSize(Activity activity) {
        Point point = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealSize(point);
        return point;
    }
}
