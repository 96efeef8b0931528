// Stand-in for the Mintegral ad SDK's express (template) native handler (an ad network that cannot be had here).
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 按广告位id或竞价token加载一条模板广告，结果在主线程回调；成功后getAdViewGroup是渲染好的广告，
 * isReady对加载方式相同的请求为true，release后为false。展示时回调曝光，点击回调点击和离开应用，点关闭回调关闭。
 */
public class MBNativeAdvancedHandler {
    private final Activity activity;
    private final String placementId;
    private final String unitId;
    private int width;
    private int height;
    private NativeAdvancedAdListener listener;
    private FrameLayout adView;
    private String loadedToken;
    private String requestId = "";
    private boolean released;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    /** 广告视图的宽高（像素），不大于0时铺满 */
    public void setNativeViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** 1 静音，2 有声；模板广告里没有视频，本替身不用它 */
    public void setPlayMuteState(int state) {
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(null);
    }

    public void loadByToken(String token) {
        request(token == null ? "" : token);
    }

    public boolean isReady() {
        return adView != null && !released && loadedToken == null;
    }

    public boolean isReady(String token) {
        return adView != null && !released && token != null && token.equals(loadedToken);
    }

    public ViewGroup getAdViewGroup() {
        return released ? null : adView;
    }

    public String getRequestId() {
        return requestId;
    }

    /** 模板广告里没有视频可恢复播放 */
    public void onResume() {
    }

    public void release() {
        released = true;
        listener = null;
        adView = null;
    }

    private void request(final String token) {
        MBStub.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                final MBridgeIds ids = new MBridgeIds(placementId);
                // As in the banner stub, MBStub.loadError decides success or failure here. The
                // Mintegral SDK requests the template ad from its ad servers.
                String error = MBStub.loadError(unitId, token);
                if (error != null) {
                    if (listener != null) {
                        listener.onLoadFailed(ids, error);
                    }
                    return;
                }
                requestId = MBStub.newRequestId();
                FrameLayout view = new FrameLayout(activity);
                view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                        height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
                MBStub.fill(view, new Campaign(unitId, token, 0), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(ids);
                            listener.onLeaveApp(ids);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClose(ids);
                        }
                    }
                });
                MBStub.onFirstShown(view, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLogImpression(ids);
                        }
                    }
                });
                adView = view;
                loadedToken = token;
                if (listener != null) {
                    listener.onLoadSuccessed(ids);
                }
            }
        });
    }
}
