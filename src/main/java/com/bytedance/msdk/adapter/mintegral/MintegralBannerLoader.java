/*
 * Loads one ad for a slot in one of three forms that realLoader picks from the slot: an
 * MBBannerView banner, a self-rendered native ad, or a template-rendered native ad. Each form is
 * an inner bridge class extending MediationBaseAdBridge, and each bridge's constructor reads the
 * outer adSlotValueSet and gmBridge fields, so realLoader must store them first. Every bridge
 * starts a token load when getAdm() is non-empty and a plain load otherwise. SDK listener
 * callbacks become notifyAdSuccess/notifyAdFailed calls or SparseArray messages applied to mGMAd.
 * The host then drives a loaded bridge through call/applyFunction with integer method codes, and
 * destroy posts the SDK release to the main thread.
 */
package com.bytedance.msdk.adapter.mintegral;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.msdk.adapter.mintegral.base.MediationAdLoaderBaseFunction;
import com.bytedance.msdk.adapter.mintegral.base.config.MediationAdSlotValueSet;
import com.bytedance.msdk.adapter.mintegral.base.config.MediationViewBinder;
import com.bytedance.msdk.adapter.mintegral.base.proto.AdnAdapterBridgeWrapper;
import com.bytedance.msdk.adapter.mintegral.base.proto.AdnAdapterValueSetBuilder;
import com.bytedance.msdk.adapter.mintegral.base.proto.MediationBaseAdBridge;
import com.bytedance.msdk.adapter.mintegral.base.utils.MediationApiLog;
import com.bytedance.msdk.adapter.mintegral.base.utils.MediationValueUtil;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.out.OnMBMediaViewListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * Banner、nativeBanner
 */

public class MintegralBannerLoader extends MediationAdLoaderBaseFunction {

    /**
     * Slot configuration for the current load; set in realLoader and read by every inner bridge,
     * both in its constructor and in later calls.
     */
    private MediationAdSlotValueSet adSlotValueSet;
    /**
     * Bridge obtained from getGMBridge() in realLoader and handed to each inner bridge's super
     * constructor.
     */
    private Function gmBridge;
    /**
     * Keeps the banner bridge referenced after realLoader returns; only the banner path assigns
     * it.
     */
    private MTBannerView bannerView;

////////////////////////////////////////Banner的实现/////////////////////////////////////////////

    @Override
    public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
        // Only an Activity is accepted; any other type fails with 80006 before the slot is stored,
        // and since instanceof is false for null, a null context also ends in that branch.
        if (context instanceof Activity) {
            if (context != null && adSlotValueSet != null) {
                // Both fields must be assigned before any bridge is built, because the bridge
                // constructors pass them to super.
                this.adSlotValueSet = adSlotValueSet;
                gmBridge = getGMBridge();
                // Sub type 4 selects a native form by origin type: 1 builds the template bridge
                // with the Activity, 2 builds the self-rendered bridge with the application
                // context, and any other origin type fails with 80001; every other sub type loads
                // a banner.
                if (adSlotValueSet.getAdSubType() == 4) {
                    int originType = adSlotValueSet.getOriginType();
                    if (originType == 1) {
                        loadExpressNativeAd(context);
                    } else if (originType == 2) {
                        loadNativeAd(context.getApplicationContext());
                    } else {
                        notifyAdFailed(80001, "渲染类型错误");
                    }
                } else {
                    // The banner bridge gets the application context, so the MBBannerView is not
                    // tied to the Activity.
                    bannerView = new MTBannerView();
                    bannerView.loadAd(context.getApplicationContext());
                }
            } else {
                notifyAdFailed(80001, "context is null or adSlotValueSet is null");
            }
        } else {
            notifyAdFailed(80006, "context type error, context need activity");
        }
    }


    /**
     * 基于MBBannerView的Banner广告，只通知一次加载结果
     */
    class MTBannerView extends MediationBaseAdBridge {

        /**
         * Created in loadAd; this view itself is what getAdView returns to the host.
         */
        private MBBannerView mbBannerView;
        /**
         * Becomes true once the first load callback has reached the host, so a later
         * onLoadSuccessed or onLoadFailed is ignored.
         */
        private AtomicBoolean notified = new AtomicBoolean(false);
        /**
         * Volatile so that hasDestroyed, on any thread, sees the flag that onDestroy sets, even
         * before the posted release has run.
         */
        private volatile boolean destroyed = false;

        MTBannerView() {
            // Reads the outer adSlotValueSet and gmBridge, which realLoader assigns before
            // constructing this bridge.
            super(adSlotValueSet, gmBridge);
            notified.set(false);
        }

        @JProtect
        public void loadAd(Context context) {

            mbBannerView = new MBBannerView(context);
            // init receives the BannerSize chosen from the slot, an empty string as its first id
            // and the value of getAdnId().
            mbBannerView.init(buildBannerSize(), "", getAdnId());

            // The layout size follows the same positive width and height rule as buildBannerSize,
            // with a screen-based fallback when the slot has no size.
            int[] widthAndHeight = computeSize(context);
            mbBannerView.setLayoutParams(new ViewGroup.LayoutParams(widthAndHeight[0], widthAndHeight[1]));
            mbBannerView.setAllowShowCloseBtn(adSlotValueSet.isAllowShowCloseBtn());//banner控制是否允许用户关闭 广告
            mbBannerView.setRefreshTime(0);//banner设置刷新时间，为0时不刷新。

            // The listener is attached before load or loadFromBid is called, so no load callback
            // arrives without a listener.
            mbBannerView.setBannerAdListener(bannerAdListener);
            //bid load 是token
            if (!TextUtils.isEmpty(getAdm())) {
                // A non-empty adm string goes to loadFromBid; an empty or null one falls back to
                // the plain load().
                mbBannerView.loadFromBid(getAdm());
            } else {
                mbBannerView.load();
            }
        }

        private int[] computeSize(Context context) {
            // Used only when context is null; otherwise the real screen width replaces it.
            int screenWidth = 1080;
            if (context != null) {
                screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            }
            int width = screenWidth;
            // Keeps a 320:50 ratio to the screen width; for 1080 px this gives 1080 * 50 / 320 =
            // 54000 / 320 = 168, since integer division drops the .75.
            int height = screenWidth * 50 / 320;
            // The slot size replaces both values only when width and height are both positive; for
            // example, width 600 with height 0 still yields the screen-based size.
            if (adSlotValueSet.getWidth() > 0 && adSlotValueSet.getHeight() > 0) {
                width = adSlotValueSet.getWidth();
                height = adSlotValueSet.getHeight();
            }
            return new int[]{width, height};
        }

        private BannerSize buildBannerSize() {
            // Type 5 carries the slot's own width and height when both are positive; otherwise
            // type 4 is used with zero dimensions, matching the fallback branch in computeSize.
            if (adSlotValueSet.getWidth() > 0 && adSlotValueSet.getHeight() > 0) {
                return new BannerSize(5, adSlotValueSet.getWidth(), adSlotValueSet.getHeight());
            } else {
                return new BannerSize(4, 0, 0);
            }
        }

        @Override
        public ValueSet values() {
            return null;
        }

        @Override
        public <T> T call(int method, ValueSet data, Class<T> tClass) {
            // The ValueSet is converted to a SparseArray so that call and applyFunction share one
            // dispatch.
            SparseArray<Object> objectMap = AdnAdapterValueSetBuilder.converToSparseArray(data);
            return applyFunction(method, objectMap, tClass);
        }

        @Override
        public <T> T applyFunction(int method, SparseArray<Object> objectMap, Class<T> tClass) {
            // Codes handled here: 6081 returns the banner view, 8121 wraps isReadyStatus through
            // isReadyStatusForProto2, 8120 returns the destroyed flag, 8147 returns the request
            // id, and 8109 destroys and then falls through; 8109 and any unknown code return
            // MediationValueUtil.checkClassType(tClass).
            if (method == 6081) {
                return (T) getAdView();
            } else if (method == 8121) {
                return (T) isReadyStatusForProto2(isReadyStatus(), objectMap, tClass);
            } else if (method == 8120) {
                return (T) Boolean.valueOf(hasDestroyed());
            } else if (method == 8109) {
                onDestroy();
            } else if (method == 8147) {
                return (T) getReqId();
            }
            return MediationValueUtil.checkClassType(tClass);
        }

        @JProtect
        public View getAdView() {
            // Stays null until loadAd has created the view.
            if (mbBannerView != null) {
                return mbBannerView;
            }
            return null;
        }

        public String getReqId() {
            // Returns an empty string rather than null when loadAd has not run yet.
            if (mbBannerView != null) {
                return mbBannerView.getRequestId();
            }
            return "";
        }

        @Override
        public boolean hasDestroyed() {
            return destroyed;
        }

        @Override
        public void onDestroy() {
            // The flag flips at once on the caller's thread, while the view work is posted to the
            // main looper; the listener is cleared before release so the released view cannot call
            // back into this bridge.
            destroyed = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mbBannerView != null) {
                        mbBannerView.setBannerAdListener(null);
                        mbBannerView.release();
                    }
                }
            });
        }

        /**
         * Initialised as a field when the bridge is constructed, so it already exists when loadAd
         * attaches it.
         */
        BannerAdListener bannerAdListener = new BannerAdListener() {

            @JProtect
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                // On success the host is notified first and the flag is set afterwards.
                if (!notified.get()) {
                    notifyAdSuccess(MTBannerView.this, mGMAd);
                    notified.set(true);
                }
            }

            @JProtect
            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
                // On failure the flag is set before notifyAdFailed, and the SDK message is passed
                // on with code 80001.
                if (!notified.get()) {
                    notified.set(true);
                    notifyAdFailed(80001, msg);
                }
            }

            @JProtect
            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                // Each event callback sends a two-entry SparseArray to mGMAd: the event code under
                // key -99999987 and Void.class under key -99999985; impressions use 1008.
                if (mGMAd != null) {
                    SparseArray<Object> valueSet = new SparseArray<>();
                    valueSet.put(-99999987, 1008);
                    valueSet.put(-99999985, Void.class);
                    mGMAd.apply(valueSet);
                }
            }

            @JProtect
            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                if (mGMAd != null) {
                    SparseArray<Object> valueSet = new SparseArray<>();
                    // Banner close is sent with code 1014; nothing is sent when mGMAd is null.
                    valueSet.put(-99999987, 1014);
                    valueSet.put(-99999985, Void.class);
                    mGMAd.apply(valueSet);
                }
            }

            @JProtect
            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                if (mGMAd != null) {
                    SparseArray<Object> valueSet = new SparseArray<>();
                    // Clicks use code 1009, the same code the native bridges send for their
                    // clicks.
                    valueSet.put(-99999987, 1009);
                    valueSet.put(-99999985, Void.class);
                    mGMAd.apply(valueSet);
                }
            }

            @JProtect
            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {
                if (mGMAd != null) {
                    SparseArray<Object> valueSet = new SparseArray<>();
                    // Leaving the app is sent with code 1016.
                    valueSet.put(-99999987, 1016);
                    valueSet.put(-99999985, Void.class);
                    mGMAd.apply(valueSet);
                }
            }

            // The full-screen open and close callbacks send nothing to the host.
            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {

            }
        };
    }

    //////////////////////////////////////Native的实现/////////////////////////////////////////////
    @JProtect
    private void loadNativeAd(Context context) {
        // The self-rendered bridge is not stored in any outer field; after startLoad, only the SDK
        // handler's listener and the host keep it referenced.
        MTNativeAd mtNativeAd = new MTNativeAd(context);
        mtNativeAd.startLoad();
    }

    class MTNativeAd extends MediationBaseAdBridge {

        /**
         * Application context from realLoader, used for the SDK handler, the MBMediaView and the
         * MBAdChoice.
         */
        Context context;
        /**
         * Assigned only on the token path, and nativeHandler only on the plain path, so a single
         * load sets at most one of the two.
         */
        MBBidNativeHandler bidNativeHandler;
        MBNativeHandler nativeHandler;
        /**
         * Rebuilt on each registerView call once a campaign exists, and destroyed in onDestroy.
         */
        MBMediaView mediaView;
        /**
         * Rebuilt from scratch on every registerView call, so repeated registration does not add
         * up views from earlier calls.
         */
        List<View> clickViews;
        ViewGroup adContainer;

        MTNativeAd(Context context) {
            super(adSlotValueSet, gmBridge);
            this.context = context;
        }

        @JProtect
        void startLoad() {
            // The same adm test is repeated in registerView and bindCampaign to choose between the
            // two handlers.
            if (!TextUtils.isEmpty(getAdm())) {
                loadBidAd(getAdm());
            } else {
                loadAd();
            }
        }

        @JProtect
        private void loadAd() {
            // The native properties come from the SDK using an empty first id and getAdnId();
            // ad_num 1 asks for a single campaign and videoSupport enables video creatives.
            Map<String, Object> properties = MBNativeHandler.getNativeProperties("", getAdnId());
            properties.put("ad_num", 1);
            properties.put("videoSupport", true);
            nativeHandler = new MBNativeHandler(properties, context);
            // The listener is set before load so onAdLoaded or onAdLoadError always has a
            // receiver.
            nativeHandler.setAdListener(nativeAdListener);
            nativeHandler.load();
        }


        @JProtect
        private void loadBidAd(String adm) {
            Map<String, Object> properties = MBNativeHandler.getNativeProperties("", getAdnId());
            properties.put("ad_num", 1);
            properties.put("videoSupport", true);
            // Same properties as the plain path, but on a bid handler that loads from the adm
            // string.
            bidNativeHandler = new MBBidNativeHandler(properties, context);
            bidNativeHandler.setAdListener(nativeAdListener);
            bidNativeHandler.bidLoad(adm);
        }


        @Override
        public ValueSet values() {
            return null;
        }

        @Override
        public <T> T call(int method, ValueSet data, Class<T> tClass) {
            SparseArray<Object> objectMap = AdnAdapterValueSetBuilder.converToSparseArray(data);
            return applyFunction(method, objectMap, tClass);
        }

        @Override
        public <T> T applyFunction(int method, SparseArray<Object> objectMap, Class<T> tClass) {
            // Codes here: 8121 ready status, 8120 destroyed flag, 8147 request id, 8109 destroy,
            // and 8159 view registration, which reads the container from key 8067, click views
            // from 8068, creative views from 8069 and the view binder from 8071; this bridge has
            // no view-returning 6081 branch.
            if (method == 8121) {
                return (T) isReadyStatusForProto2(isReadyStatus(), objectMap, tClass);
            } else if (method == 8120) {
                return (T) Boolean.valueOf(hasDestroyed());
            } else if (method == 8159) {
                Activity activity = MediationValueUtil.objectValue(objectMap.get(20033), Activity.class, null);
                ViewGroup container = MediationValueUtil.objectValue(objectMap.get(8067), ViewGroup.class, null);
                List<View> clickViews = MediationValueUtil.objectValue(objectMap.get(8068), List.class, null);
                List<View> creativeViews = MediationValueUtil.objectValue(objectMap.get(8069), List.class, null);
                MediationViewBinder viewBinder =
                        Utils.buildViewBinder(AdnAdapterBridgeWrapper.covertToFunction(MediationValueUtil.objectValue(objectMap.get(8071), Object.class, null)));
                registerView(container, clickViews, creativeViews, viewBinder);
            } else if (method == 8109) {
                onDestroy();
            } else if (method == 8147) {
                return (T) getRequestId();
            }
            return MediationValueUtil.checkClassType(tClass);
        }

        private String getRequestId() {
            // Because only one handler is set per load, the request id comes from whichever
            // handler loaded.
            if (nativeHandler != null) {
                return nativeHandler.getRequestId();
            }
            if (bidNativeHandler != null) {
                return bidNativeHandler.getRequestId();
            }
            return "";
        }

        @Override
        public boolean hasDestroyed() {
            return destroyed;
        }

        /**
         * Volatile for the same reason as in the banner bridge: hasDestroyed may be read before
         * the posted release runs.
         */
        private volatile boolean destroyed = false;

        @Override
        public void onDestroy() {
            // Both handlers have their tracking and ad listeners cleared before release, so no
            // callback reaches a released bridge; the bid handler uses bidRelease, and the media
            // view is destroyed last.
            destroyed = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (nativeHandler != null) {
                        nativeHandler.setTrackingListener(null);
                        nativeHandler.setAdListener(null);
                        nativeHandler.release();
                    }
                    if (bidNativeHandler != null) {
                        bidNativeHandler.setTrackingListener(null);
                        bidNativeHandler.setAdListener(null);
                        bidNativeHandler.bidRelease();
                    }

                    if (mediaView != null) {
                        mediaView.destory();
                    }
                }
            });
        }

        @JProtect
        public void registerView(@NonNull ViewGroup container, List<View> clickViews, List<View> creativeViews, final MediationViewBinder viewBinder) {

            // The host's container is remembered and also receives the AdChoice view below.
            adContainer = container;
            this.clickViews = new ArrayList<>();
            // campaign is null until onAdLoaded succeeds; in that case no media view or AdChoice
            // is built, and only the caller's views are registered.
            if (campaign != null) {
                // Destroying the old media view before creating a new one keeps only one active
                // when registerView is called again.
                if (mediaView != null) {
                    mediaView.destory();
                }
                mediaView = new MBMediaView(context);
                mediaView.setProgressVisibility(true);
                mediaView.setSoundIndicatorVisibility(true);
                boolean mute = adSlotValueSet.isMuted();
                // The slot stores a mute flag while the view takes sound-on, so a muted slot
                // passes false.
                mediaView.setVideoSoundOnOff(!mute);
                mediaView.setIsAllowFullScreen(false);
                mediaView.setAllowVideoRefresh(false);
                mediaView.setAllowLoopPlay(false);
                mediaView.setOnMediaViewListener(mediaViewListener);
                MBAdChoice choice = new MBAdChoice(context);
                // The margins of 8 are in pixels and pin the AdChoice to the top-right corner.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // A non-zero slot size overrides the AdChoice's WRAP_CONTENT height or width
                // independently; zero keeps wrap content.
                if (adSlotValueSet.getAdchoiceSizeHeight() != 0) {
                    params.height = adSlotValueSet.getAdchoiceSizeHeight();
                }
                if (adSlotValueSet.getAdchoiceSizeWidth() != 0) {
                    params.width = adSlotValueSet.getAdchoiceSizeWidth();
                }

                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.rightMargin = 8;
                params.topMargin = 8;
                choice.setCampaign(campaign);
                choice.setId(R.id.tt_mediation_mtg_ad_choice);

                // 移除容器中已有的AdChoice
                for (int i = 0; i < adContainer.getChildCount(); i++) {
                    View view = adContainer.getChildAt(i);
                    if (view instanceof MBAdChoice) {
                        adContainer.removeViewInLayout(view);
                        break;
                    }
                }
                container.addView(choice, params);

                // The media slot is looked up by the binder's mediaViewId inside the container;
                // its old children are cleared first, and if the id is not found, the media view
                // is not attached but still gets the campaign and is still registered as a click
                // view.
                ViewGroup mediaContainer = (ViewGroup) container.findViewById(viewBinder.mediaViewId);
                if (mediaContainer != null) {
                    mediaContainer.removeAllViews();
                    mediaContainer.addView(mediaView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    this.clickViews.add(mediaContainer);
                }
                mediaView.setNativeAd(campaign);
            }

            // The click list ends up in this order: media container, caller click views, creative
            // views, media view; duplicates are kept.
            if (clickViews != null) {
                this.clickViews.addAll(clickViews);
            }
            if (creativeViews != null) {
                this.clickViews.addAll(creativeViews);
            }
            if (mediaView != null) {
                this.clickViews.add(mediaView);
            }

            // The handler is picked by the same adm rule used for loading, so the views are
            // registered on the handler that produced the campaign.
            if (!TextUtils.isEmpty(getAdm())) {
                if (bidNativeHandler != null) {
                    bidNativeHandler.registerView(container, this.clickViews, campaign);
                }

            } else {
                if (nativeHandler != null) {
                    nativeHandler.registerView(container, this.clickViews, campaign);
                }

            }

        }

        /**
         * Runs from onAdLoaded before success is reported: it attaches the tracking listener to
         * the handler that loaded, then sends message 8140 with the campaign's fields so the host
         * has the ad material before it sees success.
         */
        private void bindCampaign(Campaign campaign) {

            if (!TextUtils.isEmpty(getAdm())) {
                bidNativeHandler.setTrackingListener(trackingListener);
            } else {
                nativeHandler.setTrackingListener(trackingListener);

            }
            SparseArray<Object> valueSet = new SparseArray<>();
            valueSet.put(-99999987, 8140);
            valueSet.put(-99999985, Void.class);
            valueSet.put(8046, campaign.getAppDesc());
            // App name is sent under both 8045 and 8049; key 8060 always gets the fixed value 5.
            valueSet.put(8045, campaign.getAppName());
            valueSet.put(8048, campaign.getIconUrl());
            valueSet.put(8050, campaign.getImageUrl());
            valueSet.put(8061, campaign.getAdCall());
            valueSet.put(8054, campaign.getPackageName());
            valueSet.put(8082, campaign.getRating());
            valueSet.put(8060, 5);
            valueSet.put(8049, campaign.getAppName());

            // 按钮文案属于下载类时按下载交互处理
            List<String> list = new ArrayList<>();
            list.add("安装");
            list.add("立即下载");
            list.add("立即安装");
            list.add("下载");
            list.add("install");
            // The call-to-action must equal one of these strings exactly, since contains uses
            // equals: "install" gives 4, while "Install" or "Install now" gives 3.
            boolean isDownloadItem = list.contains(campaign.getAdCall());
            valueSet.put(8059, isDownloadItem ? 4 : 3);
            // This bridge sends false under key 8033, whereas the template bridge sends true under
            // the same key from its constructor.
            valueSet.put(8033, false);
            mGMAd.apply(valueSet);
        }

        /**
         * Set in onAdLoaded and read by registerView; it is never cleared, so a later registerView
         * still uses the loaded campaign.
         */
        Campaign campaign;

        NativeListener.NativeAdListener nativeAdListener = new NativeListener.NativeAdListener() {
            @JProtect
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int i) {
                // Only the first campaign is used, which matches ad_num 1; a null or empty list,
                // or a null first entry, is reported as a failure with 80001.
                if (campaigns != null && campaigns.size() > 0 && campaigns.get(0) != null) {
                    campaign = campaigns.get(0);
                    bindCampaign(campaign);
                    notifyAdSuccess(MTNativeAd.this, mGMAd);
                } else {
                    notifyAdFailed(80001, "load成功，但list为空");
                }
            }

            @JProtect
            @Override
            public void onAdLoadError(String msg) {
                // Load errors pass the SDK message through with 80001.
                notifyAdFailed(80001, msg);
            }

            @JProtect
            @Override
            public void onAdClick(Campaign campaign) {
                // A click is forwarded with 1009 only when the SDK supplies a campaign and mGMAd
                // exists.
                if (campaign != null && mGMAd != null) {
                    SparseArray<Object> valueSet = new SparseArray<>();
                    valueSet.put(-99999987, 1009);
                    valueSet.put(-99999985, Void.class);
                    mGMAd.apply(valueSet);

                }
            }

            @JProtect
            @Override
            public void onLoggingImpression(int i) {
                // Impressions are forwarded with 1008, the same code the banner uses.
                if (mGMAd != null) {
                    SparseArray<Object> valueSet = new SparseArray<>();
                    valueSet.put(-99999987, 1008);
                    valueSet.put(-99999985, Void.class);
                    mGMAd.apply(valueSet);
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }
        };

        /**
         * Tracking events are only logged under the tag "pro"; returning false from
         * onInterceptDefaultLoadingDialog leaves the SDK's default loading dialog in place.
         */
        NativeListener.NativeTrackingListener trackingListener = new NativeListener.NativeTrackingListener() {
            @Override
            public void onDismissLoading(Campaign campaign) {

            }

            @Override
            public void onDownloadStart(Campaign campaign) {
                MediationApiLog.i("pro", "start---");
            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
                MediationApiLog.i("pro", "finish---");
            }

            @Override
            public void onDownloadProgress(int progress) {
                MediationApiLog.i("pro", "progress----" + progress);
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String url) {
                MediationApiLog.i("pro", "onRedirectionFailed---");
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String url) {
                MediationApiLog.i("pro", "onFinishRedirection---" + url);
            }

            @Override
            public void onStartRedirection(Campaign campaign, String url) {
                MediationApiLog.i("pro", "onStartRedirection---");
            }
        };

        /**
         * Only video clicks are forwarded, with 1009; the other media view events are ignored.
         */
        OnMBMediaViewListener mediaViewListener = new OnMBMediaViewListener() {
            @JProtect
            @Override
            public void onVideoAdClicked(Campaign campaign) {
                if (mGMAd != null) {
                    SparseArray<Object> valueSet = new SparseArray<>();
                    valueSet.put(-99999987, 1009);
                    valueSet.put(-99999985, Void.class);
                    mGMAd.apply(valueSet);
                }
            }

            @JProtect
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String url) {
            }

            @Override
            public void onEnterFullscreen() {
            }

            @Override
            public void onExitFullscreen() {
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String url) {
            }

            @Override
            public void onStartRedirection(Campaign campaign, String url) {
            }
        };
    }

    //////////////////////////////////////nativeBanner的实现/////////////////////////////////////////////

    @JProtect
    private void loadExpressNativeAd(Context context) {
        // realLoader already guarantees an Activity, so this check repeats it; the cast is needed
        // because MBNativeAdvancedHandler is built with the Activity.
        if (context instanceof Activity) {
            MTExpressNativeAd mtNativeBannerAd = new MTExpressNativeAd((Activity) context);
            mtNativeBannerAd.startLoad();
        } else {
            notifyAdFailed(80001, "需要Activity ,但传的是context");
        }
    }

    class MTExpressNativeAd extends MediationBaseAdBridge {
        MBNativeAdvancedHandler advancedHandler;

        MTExpressNativeAd(Activity activity) {
            super(adSlotValueSet, gmBridge);
            // Before any load starts, the constructor sends message 8140 with true under key 8033,
            // so the host learns this flag before the ad arrives.
            SparseArray<Object> valueSet = new SparseArray<>();
            valueSet.put(-99999987, 8140);
            valueSet.put(-99999985, Void.class);
            valueSet.put(8033, true);
            mGMAd.apply(valueSet);

            // The handler is built with the Activity, an empty first id and getAdnId(); the slot's
            // width and height are passed to it as they are, including zero.
            advancedHandler = new MBNativeAdvancedHandler(activity, "", getAdnId());
            int templateWidth = adSlotValueSet.getWidth();
            int templateHeight = adSlotValueSet.getHeight();
            advancedHandler.setNativeViewSize(templateWidth, templateHeight);
            // A muted slot passes 1 and an unmuted slot passes 2.
            advancedHandler.setPlayMuteState(adSlotValueSet.isMuted() ? 1 : 2);//native Banner 设置静音状态
            advancedHandler.setAdListener(new NativeAdvancedAdListener() {

                @Override
                public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                    // A successful load does not notify directly; render decides between success
                    // and failure.
                    render();
                }

                @Override
                public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
                    // Load failures go straight to the host with 80001 and the SDK message.
                    notifyAdFailed(80001, msg);
                }

                @Override
                public void onLogImpression(MBridgeIds mBridgeIds) {
                    // Template impressions use 1008, matching the other two bridges.
                    if (mGMAd != null) {
                        SparseArray<Object> valueSet = new SparseArray<>();
                        valueSet.put(-99999987, 1008);
                        valueSet.put(-99999985, Void.class);
                        mGMAd.apply(valueSet);
                    }
                }

                @Override
                public void onClick(MBridgeIds mBridgeIds) {
                    // Template clicks use 1009.
                    if (mGMAd != null) {
                        SparseArray<Object> valueSet = new SparseArray<>();
                        valueSet.put(-99999987, 1009);
                        valueSet.put(-99999985, Void.class);
                        mGMAd.apply(valueSet);
                    }
                }

                @Override
                public void showFullScreen(MBridgeIds mBridgeIds) {
                }

                @Override
                public void closeFullScreen(MBridgeIds mBridgeIds) {
                }

                @Override
                public void onLeaveApp(MBridgeIds mBridgeIds) {
                    // Leaving the app uses 1016, as in the banner bridge.
                    if (mGMAd != null) {
                        SparseArray<Object> valueSet = new SparseArray<>();
                        valueSet.put(-99999987, 1016);
                        valueSet.put(-99999985, Void.class);
                        mGMAd.apply(valueSet);
                    }
                }

                @Override
                public void onClose(MBridgeIds mBridgeIds) {
                    // Template close uses 1014, the same code as the banner's onCloseBanner.
                    if (mGMAd != null) {
                        SparseArray<Object> valueSet = new SparseArray<>();
                        valueSet.put(-99999987, 1014);
                        valueSet.put(-99999985, Void.class);
                        mGMAd.apply(valueSet);
                    }
                }
            });
        }

        @JProtect
        void startLoad() {
            // A non-empty adm loads by token; otherwise a plain load runs, and both are skipped if
            // the handler is null.
            if (!TextUtils.isEmpty(getAdm())) {
                loadByToken(getAdm());
            } else {
                load();
            }
        }

        @JProtect
        private void load() {
            if (advancedHandler != null) {
                advancedHandler.load();
            }
        }

        @JProtect
        private void loadByToken(String adm) {
            if (advancedHandler != null) {
                advancedHandler.loadByToken(adm);
            }
        }

        @Override
        public ValueSet values() {
            return null;
        }

        @Override
        public <T> T call(int method, ValueSet data, Class<T> tClass) {
            SparseArray<Object> objectMap = AdnAdapterValueSetBuilder.converToSparseArray(data);
            return applyFunction(method, objectMap, tClass);
        }

        @Override
        public <T> T applyFunction(int method, SparseArray<Object> objectMap, Class<T> tClass) {
            // This dispatch matches the banner bridge's: 6081 returns the handler's view group,
            // and 8109 destroys and falls through to checkClassType.
            if (method == 6081) {
                return (T) getAdView();
            } else if (method == 8121) {
                return (T) isReadyStatusForProto2(isReadyStatus(), objectMap, tClass);
            } else if (method == 8120) {
                return (T) Boolean.valueOf(hasDestroyed());
            } else if (method == 8109) {
                onDestroy();
            } else if (method == 8147) {
                return (T) getReqId();
            }
            return MediationValueUtil.checkClassType(tClass);
        }

        @Override
        public Integer isReadyStatus() {

            // The adm rule picks isReady() for plain loads and isReady(adm) for token loads; the
            // result is 2 when ready and 4 when not ready or when the handler is null.
            if (TextUtils.isEmpty(getAdm())) {
                if (advancedHandler != null && advancedHandler.isReady()) {
                    return 2;
                } else {
                    return 4;
                }
            } else {
                if (advancedHandler != null && advancedHandler.isReady(getAdm())) {
                    return 2;
                } else {
                    return 4;
                }
            }
        }

        @JProtect
        public View getAdView() {
            // Returns the handler's view group, the same object that render requires to be
            // non-null.
            if (advancedHandler != null) {
                return advancedHandler.getAdViewGroup();
            }
            return null;
        }

        public String getReqId() {
            if (advancedHandler != null) {
                // Returns an empty string instead of null when there is no handler.
                return advancedHandler.getRequestId();
            }
            return "";
        }

        @Override
        public boolean hasDestroyed() {
            return destroyed;
        }

        private volatile boolean destroyed = false;

        @Override
        public void onDestroy() {
            // The flag is set immediately, and the handler is released later on the main looper.
            destroyed = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (advancedHandler != null) {
                        advancedHandler.release();
                    }
                }
            });

        }

        @JProtect
        public void render() {
            // Called from onLoadSuccessed: a missing handler or view group fails with 80001;
            // otherwise onResume is called before success, so the view is resumed by the time the
            // host is told.
            if (advancedHandler == null || advancedHandler.getAdViewGroup() == null) {
                notifyAdFailed(80001, "render fail, mMTHandler is null");
                return;
            }
            advancedHandler.onResume();
            notifyAdSuccess(MTExpressNativeAd.this, mGMAd);
        }
    }

}
