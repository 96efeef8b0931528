// Stand-in for the Mintegral ad SDK's media view (an ad network that cannot be had here); it shows the campaign, no real video.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.OnMBMediaViewListener;

/**
 * 广告素材区：显示广告标题和声音状态，展示时回调开始播放，点击回调视频点击
 */
public class MBMediaView extends FrameLayout {
    private boolean soundIndicator;
    private boolean soundOn = true;
    private OnMBMediaViewListener listener;
    private Campaign campaign;

    public MBMediaView(Context context) {
        super(context);
    }

    /** 本替身没有加载进度 */
    public void setProgressVisibility(boolean visible) {
    }

    public void setSoundIndicatorVisibility(boolean visible) {
        soundIndicator = visible;
    }

    /**
     * Here the setting only changes the label text, and only for a later setNativeAd call, whereas
     * the Mintegral view turns the video's sound on or off.
     */
    public void setVideoSoundOnOff(boolean on) {
        soundOn = on;
    }

    /** 本替身不进全屏 */
    public void setIsAllowFullScreen(boolean allow) {
    }

    /** 本替身不刷新素材 */
    public void setAllowVideoRefresh(boolean allow) {
    }

    /** 本替身不循环播放 */
    public void setAllowLoopPlay(boolean allow) {
    }

    public void setOnMediaViewListener(OnMBMediaViewListener listener) {
        this.listener = listener;
    }

    public void setNativeAd(final Campaign campaign) {
        this.campaign = campaign;
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText(campaign.getAppName() + (soundIndicator ? (soundOn ? "  有声" : "  静音") : ""));
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xFF37474F);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoAdClicked(campaign);
                }
            }
        });
        if (isAttachedToWindow() && listener != null) {
            listener.onVideoStart();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (campaign != null && listener != null) {
            listener.onVideoStart();
        }
    }

    public void destory() {
        listener = null;
        campaign = null;
        setOnClickListener(null);
        removeAllViews();
    }
}
