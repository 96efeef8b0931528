// Stand-in for the Mintegral ad SDK's native listeners (an ad network that cannot be had here).
package com.mbridge.msdk.out;

import java.util.List;

public class NativeListener {

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int count);

        void onAdLoadError(String msg);

        void onAdClick(Campaign campaign);

        void onLoggingImpression(int count);

        void onAdFramesLoaded(List<Frame> frames);
    }

    public interface NativeTrackingListener {
        void onDismissLoading(Campaign campaign);

        void onDownloadStart(Campaign campaign);

        boolean onInterceptDefaultLoadingDialog();

        void onShowLoading(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onStartRedirection(Campaign campaign, String url);
    }
}
