/*
 * assistActivity attaches a global-layout listener to the first child of the activity's content
 * view. On each layout pass where the bottom of the visible frame has changed, the child's height
 * is set to the visible height if the keyboard appears to be open, and back to MATCH_PARENT
 * otherwise. The instance is kept alive by the listener it registers, and it must be created after
 * setContentView so that the content view has a child.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏窗口中adjustResize不生效，软键盘弹出时按可见区域调整内容高度
 */
public class WebViewKeyBoard {

    private final View childOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the resize check.
     */
    private int usableHeightPrevious;
    private final ViewGroup.LayoutParams layoutParams;

    public static void assistActivity(Activity activity) {
        new WebViewKeyBoard(activity);
    }

    private WebViewKeyBoard(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        layoutParams = childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom edge of the visible frame is used as the usable height, measured from the top
        // of the screen.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The threshold is a quarter of the root view's height. With a root height of 2000 and
            // a visible bottom of 1200, the difference is 800, which is more than 500, so the
            // child's height is set to 1200.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                layoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // requestLayout starts another layout pass, but the bottom edge has not changed by
            // then, so the equality check stops the listener from resizing again in a loop.
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
