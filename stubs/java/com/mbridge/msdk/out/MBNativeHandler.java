// Stand-in for the Mintegral ad SDK's native (self-render) handler (an ad network that cannot be had here).
package com.mbridge.msdk.out;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按请求参数加载ad_num条广告（默认1条，0或没有填充时得到空列表），结果在主线程回调。
 * registerView后点击注册的视图回调点击和跳转，容器展示时回调曝光。
 */
public class MBNativeHandler {
    private final Map<String, Object> properties;
    private final Context context;
    private NativeListener.NativeAdListener adListener;
    private NativeListener.NativeTrackingListener trackingListener;
    private String requestId = "";
    private boolean released;
    private static boolean noFill;

    /** 由测试设置：广告服务器对之后的请求没有填充，onAdLoaded收到空列表 */
    public static void setNoFill(boolean value) {
        // This is a test switch with no counterpart in the Mintegral SDK. There, an empty ad list
        // depends only on what the ad servers fill.
        noFill = value;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
        this.context = context;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        adListener = listener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
        trackingListener = listener;
    }

    public void load() {
        request(null);
    }

    public String getRequestId() {
        return requestId;
    }

    public void registerView(View container, List<View> views, final Campaign campaign) {
        if (views != null) {
            for (View view : views) {
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(campaign);
                    }
                });
            }
        }
        if (container != null) {
            MBStub.onFirstShown(container, new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onLoggingImpression(1);
                    }
                }
            });
        }
    }

    public void release() {
        released = true;
        adListener = null;
        trackingListener = null;
    }

    /** token为null时按广告位加载，否则按竞价token加载 */
    void request(final String token) {
        MBStub.post(new Runnable() {
            @Override
            public void run() {
                if (released || adListener == null) {
                    return;
                }
                Object unit = properties.get("unit_id");
                String unitId = unit == null ? "" : unit.toString();
                if (TextUtils.isEmpty(unitId)) {
                    adListener.onAdLoadError("广告位id为空");
                    return;
                }
                if (token != null && token.isEmpty()) {
                    adListener.onAdLoadError("竞价token为空");
                    return;
                }
                requestId = MBStub.newRequestId();
                Object num = properties.get("ad_num");
                // The campaigns are built locally: ad_num of them, 1 when ad_num is not an
                // Integer, and 0 under setNoFill. The Mintegral SDK returns the campaigns its
                // servers fill.
                int count = noFill ? 0 : (num instanceof Integer ? (Integer) num : 1);
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    campaigns.add(new Campaign(unitId, token, i));
                }
                adListener.onAdLoaded(campaigns, campaigns.size());
            }
        });
    }

    private void click(Campaign campaign) {
        if (adListener != null) {
            adListener.onAdClick(campaign);
        }
        if (trackingListener != null && campaign != null) {
            trackingListener.onStartRedirection(campaign, campaign.clickUrl);
            trackingListener.onFinishRedirection(campaign, campaign.clickUrl);
        }
    }
}
