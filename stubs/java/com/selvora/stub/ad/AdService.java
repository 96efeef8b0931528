// Stand-in for the game's ad service (the ad network plugin named by AD_PLUGIN in grConfig.ini, which
// cannot be had here): it shows a placeholder ad of the asked kind for the placement and reports each
// step to the listener on the main thread.
package com.selvora.stub.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.plugin.ad.BaseRewardVideoListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告类型：0 激励视频，1 插屏，2 Banner，3 开屏，4 信息流，5 全屏视频。
 * 激励视频播放满VIDEO_MILLIS才发奖励，提前关闭没有奖励；点广告内容回调点击，点关闭回调关闭。
 */
public class AdService {

    /** 视频时长（毫秒） */
    public static final long VIDEO_MILLIS = 5000;
    private static final String[] KINDS = {"激励视频", "插屏", "Banner", "开屏", "信息流", "全屏视频"};

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void showAd(final Activity activity, final int type, final AdOptions options, AdListener adListener) {
        final AdListener listener = adListener != null ? adListener : new BaseRewardVideoListener() {
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                String placementId = options == null ? null : options.getPlacementId();
                if (TextUtils.isEmpty(placementId)) {
                    listener.onAdLoadFailed("广告位为空");
                } else if (type < 0 || type >= KINDS.length) {
                    listener.onAdLoadFailed("不支持的广告类型：" + type);
                } else {
                    listener.onAdLoaded();
                    show(activity, type, placementId, adInfo(type, options), listener);
                }
            }
        });
    }

    private void show(Activity activity, final int type, String placementId, final String adInfo, final AdListener listener) {
        if (activity == null || activity.isFinishing()) {
            listener.onAdShowFailed(adInfo, "页面已关闭");
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout box = new FrameLayout(activity);
        TextView content = new TextView(activity);
        content.setText(KINDS[type] + "广告\n" + placementId);
        content.setTextColor(Color.BLACK);
        content.setBackgroundColor(0xFFFFE0B2);
        content.setGravity(Gravity.CENTER);
        content.setMinHeight(400);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(adInfo);
            }
        });
        box.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF424242);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        box.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        dialog.setContentView(box);
        // 激励视频播放完毕，发奖励
        final Runnable reward = new Runnable() {
            @Override
            public void run() {
                if (listener instanceof BaseRewardVideoListener) {
                    ((BaseRewardVideoListener) listener).onAdReward(adInfo);
                }
            }
        };
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onAdShow(adInfo);
                if (type == 0) {
                    handler.postDelayed(reward, VIDEO_MILLIS);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(reward);
                listener.onAdClose(adInfo);
            }
        });
        dialog.show();
    }

    private static String adInfo(int type, AdOptions options) {
        Map<String, Object> info = new HashMap<>();
        info.put("type", type);
        info.put("placementId", options.getPlacementId());
        info.put("adPlatform", options.getAdPlatform());
        return new JSONObject(info).toString();
    }
}
