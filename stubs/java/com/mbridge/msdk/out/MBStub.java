// Stand-in for the Mintegral ad SDK: helpers shared by the stand-in's views and handlers (an ad network that cannot be had here).
package com.mbridge.msdk.out;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.UUID;

final class MBStub {

    private MBStub() {
    }

    /** 回调都在主线程 */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** 按广告位id或竞价token请求：缺少时的失败原因，否则null */
    static String loadError(String unitId, String token) {
        return TextUtils.isEmpty(unitId) ? "广告位id为空"
                : (token != null && token.isEmpty() ? "竞价token为空" : null);
    }

    static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    /** 视图第一次挂到窗口上（展示）时执行一次 */
    static void onFirstShown(View view, final Runnable action) {
        if (view.isAttachedToWindow()) {
            post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** 广告内容：标题和按钮文案，点击整块；close不为null时右上角加关闭按钮 */
    static void fill(FrameLayout box, Campaign campaign, View.OnClickListener click, View.OnClickListener close) {
        box.removeAllViews();
        TextView content = new TextView(box.getContext());
        content.setText(campaign.getAppName() + "  " + campaign.getAdCall());
        content.setTextColor(Color.BLACK);
        content.setBackgroundColor(0xFFE3F2FD);
        content.setGravity(Gravity.CENTER);
        content.setOnClickListener(click);
        box.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (close != null) {
            TextView closeBtn = new TextView(box.getContext());
            closeBtn.setText("关闭");
            closeBtn.setTextColor(Color.WHITE);
            closeBtn.setBackgroundColor(0xFF616161);
            closeBtn.setOnClickListener(close);
            box.addView(closeBtn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
    }
}
