/*
 * Adapter for reward-video listeners: every AdListener callback is empty, so a subclass overrides
 * only the ones it needs.
 */
package com.selvora.game.sdk.plugin.ad;

/**
 * 激励视频回调，获得奖励时在onAdClose之前回调onAdReward
 */
public abstract class BaseRewardVideoListener implements AdListener {

    /**
     * A reward callback beyond AdListener, also empty by default.
     */
    public void onAdReward(String adInfo) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdLoadFailed(String error) {
    }

    @Override
    public void onAdShow(String adInfo) {
    }

    @Override
    public void onAdShowFailed(String adInfo, String error) {
    }

    @Override
    public void onAdClicked(String adInfo) {
    }

    @Override
    public void onAdClose(String adInfo) {
    }
}
