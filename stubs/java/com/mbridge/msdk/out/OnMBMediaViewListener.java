// Stand-in for the Mintegral ad SDK's media view listener (an ad network that cannot be had here).
package com.mbridge.msdk.out;

public interface OnMBMediaViewListener {
    void onVideoAdClicked(Campaign campaign);

    void onVideoStart();

    void onRedirectionFailed(Campaign campaign, String url);

    void onEnterFullscreen();

    void onExitFullscreen();

    void onFinishRedirection(Campaign campaign, String url);

    void onStartRedirection(Campaign campaign, String url);
}
