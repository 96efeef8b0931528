/*
 * Callbacks for an ad's load result, its showing or failed showing, clicks and close.
 */
package com.selvora.game.sdk.plugin.ad;

/**
 * 广告回调，在主线程回调
 */
public interface AdListener {

    void onAdLoaded();

    void onAdLoadFailed(String error);

    void onAdShow(String adInfo);

    void onAdShowFailed(String adInfo, String error);

    void onAdClicked(String adInfo);

    void onAdClose(String adInfo);
}
