/*
 * Robolectric tests for the ad plugin. Ad events are checked two ways: through YJAPI.showAd with a
 * listener, and through the H5 bridge WebViewJsInterfaceImp, which reports them by running script
 * on its IWebView. watchAndClose plays the ad on the main looper: it idles for
 * AdService.VIDEO_MILLIS so the video can finish, cancels the latest dialog as a user close, then
 * idles two more seconds for the close events. Both tests compare the recorded events, in order,
 * against a fixed list.
 */
package com.selvora.game.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.selvora.game.sdk.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.plugin.ad.BaseRewardVideoListener;
import com.selvora.mobile.web.activity.WebViewJsInterfaceImp;
import com.selvora.mobile.web.wk.IWebView;
import com.selvora.stub.ad.AdService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private Activity activity;
    /**
     * Events in the order they arrived, compared as a whole list.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = GameHarness.startGame();
        GameHarness.initSdk(activity);
    }

    @After
    public void tearDown() {
        GameHarness.stopGame();
    }

    /** Plays the video to its end, then closes the ad. */
    private void watchAndClose() {
        shadowOf(Looper.getMainLooper()).idle();
        // Runs delayed main-looper tasks for the video's full length, so the reward is due before
        // the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdService.VIDEO_MILLIS));
        // Cancelling the latest dialog stands for the player closing the ad.
        ShadowDialog.getLatestDialog().cancel();
        // Two more seconds of idling lets the close callbacks run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void rewardVideoReportsLoadedShownRewardedClosed() {
        AdOptions reward1 = new AdOptions.Builder().setPlacementId("reward1").build();
        YJAPI.getInstance().showAd(activity, 0, reward1, new BaseRewardVideoListener() {
            @Override
            public void onAdReward(String adInfo) {
                got.add("reward");
            }

            @Override
            public void onAdLoaded() {
                got.add("loaded");
            }

            @Override
            public void onAdShow(String adInfo) {
                got.add("show");
            }

            @Override
            public void onAdClose(String adInfo) {
                got.add("close");
            }
        });
        watchAndClose();
        // The reward must arrive after show and before close.
        assertEquals(Arrays.asList("loaded", "show", "reward", "close"), got);
    }

    @Test
    public void h5BridgePassesAdEventsToItsCallbackFunction() {
        WebViewJsInterfaceImp bridge = new WebViewJsInterfaceImp(activity, new IWebView() {
            @Override
            public WebView getWebView() {
                return new WebView(activity);
            }

            @Override
            public void load(String url) {
            }

            @Override
            public void tryGoBack() {
            }

            // Only runJS records anything; the other IWebView methods are left empty, and
            // getWebView returns a fresh WebView on every call.
            @Override
            public void runJS(String js) {
                // Keeps only the digits after "callback_type": in a script that starts with
                // onAd('; any script that does not match is stored whole.
                got.add(js.replaceAll("^onAd\\('.*\"callback_type\":(\\d+).*", "$1"));
            }

            @Override
            public Bundle getExtras() {
                return new Bundle();
            }
        });
        // Registers onAd as the page function that receives events for callback id 1.
        bridge.setCallbackFunction(1, "onAd");
        bridge.showAd(1, "reward1", 1);
        watchAndClose();
        // 1 loaded, 3 shown, 7 rewarded, 5 closed
        assertEquals(Arrays.asList("1", "3", "7", "5"), got);

        // an interstitial has no reward: closing it still tells the page
        got.clear();
        bridge.showAd(2, "inter1", 1);
        watchAndClose();
        assertEquals(Arrays.asList("1", "3", "5"), got);
    }
}
