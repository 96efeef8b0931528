// Stand-in for the Mintegral ad SDK's banner view (an ad network that cannot be had here).
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 按广告位id（或竞价token）加载一条广告显示在自身里，结果在主线程回调。
 * 展示（挂到窗口）时回调曝光，点击回调点击和离开应用，允许关闭时点关闭按钮回调关闭。
 */
public class MBBannerView extends FrameLayout {
    private String placementId = "";
    private String unitId = "";
    private boolean allowShowCloseBtn;
    private BannerAdListener listener;
    private String requestId = "";
    private boolean released;

    public MBBannerView(Context context) {
        super(context);
    }

    /** 显示尺寸由布局参数决定 */
    public void init(BannerSize bannerSize, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        allowShowCloseBtn = allow;
    }

    /** 自动刷新间隔（秒），0不刷新；本替身不做自动刷新 */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(null);
    }

    public void loadFromBid(String token) {
        request(token == null ? "" : token);
    }

    public String getRequestId() {
        return requestId;
    }

    public void release() {
        released = true;
        listener = null;
        removeAllViews();
    }

    private void request(final String token) {
        MBStub.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                final MBridgeIds ids = new MBridgeIds(placementId);
                // In this stub, MBStub.loadError decides success or failure from the unit id and
                // token. The Mintegral SDK instead gets the outcome from its ad servers.
                String error = MBStub.loadError(unitId, token);
                if (error != null) {
                    if (listener != null) {
                        listener.onLoadFailed(ids, error);
                    }
                    return;
                }
                requestId = MBStub.newRequestId();
                OnClickListener close = null;
                if (allowShowCloseBtn) {
                    close = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeAllViews();
                            if (listener != null) {
                                listener.onCloseBanner(ids);
                            }
                        }
                    };
                }
                MBStub.fill(MBBannerView.this, new Campaign(unitId, token, 0), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(ids);
                            listener.onLeaveApp(ids);
                        }
                    }
                }, close);
                MBStub.onFirstShown(MBBannerView.this, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLogImpression(ids);
                        }
                    }
                });
                if (listener != null) {
                    listener.onLoadSuccessed(ids);
                }
            }
        });
    }
}
