/*
 * Drives MintegralBannerLoader under Robolectric with the test itself as the mediation host.
 * loadAd reports each event to apply, which records it, and load hands back the bridge carried by
 * a 1001 event so a test can then use the ad through method codes. The tests check view sizes, the
 * order of event codes from codes(), view registration for native ads, readiness for express ads
 * and the failure codes. The events list belongs to each test instance, but MBNativeHandler's
 * no-fill flag is static, so tearDown turns it off after every test.
 */
package com.bytedance.msdk.adapter.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.mintegral.base.config.MediationAdSlotValueSet;
import com.bytedance.msdk.adapter.mintegral.base.proto.MediationBaseAdBridge;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.widget.MBAdChoice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/** Plays the mediation host: events arrive in apply; the ad is used through its bridge's method codes. */
@RunWith(RobolectricTestRunner.class)
public class MintegralBannerLoaderTest implements Function<SparseArray<Object>, Object> {

    private final List<SparseArray<Object>> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Generated once per test instance, so the id that apply hands out matches the id a test later
     * sets on its media container.
     */
    private final int mediaId = View.generateViewId();

    /** As the view binder, answers 9201 with the media container's id. */
    @Override
    public Object apply(SparseArray<Object> event) {
        events.add(event);
        return code(event) == 9201 ? mediaId : null;
    }

    @After
    public void tearDown() {
        // The no-fill switch is static and would carry into later tests if left on.
        MBNativeHandler.setNoFill(false);
    }

    /** The host's slot and call arguments: key, value, key, value, ... */
    public static ValueSet values(final Object... kv) {
        return new ValueSet() {
            @Override
            public int[] keys() {
                // Keys sit at even positions and an odd trailing element is dropped: values(9001,
                // "a", 9003) has the single key 9001.
                int[] keys = new int[kv.length / 2];
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = (Integer) kv[2 * i];
                }
                return keys;
            }

            @Override
            public Object objectValue(int key) {
                for (int i = 0; i < kv.length; i += 2) {
                    // kv[i] is a boxed Integer, so equals compares it with the autoboxed key. On
                    // duplicate keys the first pair wins, and an absent key gives null.
                    if (kv[i].equals(key)) {
                        return kv[i + 1];
                    }
                }
                return null;
            }
        };
    }

    /** Slot keys: 9001 unit id, 9003 sub type, 9004 origin, 9005/9006 size, 9007 close button. */
    private MediationBaseAdBridge load(Context context, Object... slot) {
        // Only events after this index count, so a test can load several times and each load
        // judges just its own reply.
        int from = events.size();
        new MintegralBannerLoader().loadAd(context, new MediationAdSlotValueSet(values(slot)), this);
        // Loader work posted to the main looper runs here, before the last event is read.
        idle();
        SparseArray<Object> last = events.get(events.size() - 1);
        // Gives null when this load added no event or its last event is not 1001; otherwise gives
        // the bridge stored under 9101 of that event.
        return events.size() > from && code(last) == 1001 ? (MediationBaseAdBridge) last.get(9101) : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int code(SparseArray<Object> e) {
        // Every recorded event is expected to carry its code under key -99999987.
        return (Integer) e.get(-99999987);
    }

    private List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (SparseArray<Object> e : events) {
            // A 1002 event is listed by the code it carries under 9102, and every other event by
            // its own code, so the expected lists mix both kinds.
            codes.add(code(e) == 1002 ? (Integer) e.get(9102) : code(e));
        }
        return codes;
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void bannerShowsAndReportsItsEvents() {
        MediationBaseAdBridge ad = load(activity, 9001, "banner1", 9003, 1, 9005, 600, 9007, true);
        // Method code 6081 hands back the ad's view, here the banner.
        MBBannerView view = (MBBannerView) ad.call(6081, null, View.class);
        // The slot asks for a width of 600, yet under the 1080dp mdpi configuration the expected
        // layout is the full screen width of 1080 by a height of 168.
        assertEquals(Arrays.asList(1080, 168), Arrays.asList(view.getLayoutParams().width, view.getLayoutParams().height));
        activity.addContentView(view, view.getLayoutParams());
        idle();
        view.getChildAt(0).performClick();
        view.getChildAt(1).performClick();
        // The attach and the two clicks are all reported through apply, after the load's 1001.
        assertEquals(Arrays.asList(1001, 1008, 1009, 1016, 1014), codes());
        ad.call(8109, null, Void.class);
        assertEquals(true, ad.call(8120, null, Boolean.class));
    }

    @Test
    public void bannerIsSlotSizedAndReportsOneLoadOutcome() {
        // With both 9005 and 9006 given, the view is expected at exactly the slot's size of 600 by
        // 100.
        MBBannerView view = (MBBannerView) load(activity, 9001, "b", 9005, 600, 9006, 100).call(6081, null, View.class);
        assertEquals(Arrays.asList(600, 100), Arrays.asList(view.getLayoutParams().width, view.getLayoutParams().height));
        view.load();
        idle();
        load(activity, 9003, 1);
        // Loading the same view again adds no event, and the second load, which has no unit id,
        // adds only 80001.
        assertEquals(Arrays.asList(1001, 80001), codes());
    }

    @Test
    public void nativeAdSendsCampaignAndRegistersViews() {
        MediationBaseAdBridge ad = load(activity, 9001, "native2", 9003, 4, 9004, 2);
        // For sub type 4 an 8140 event goes out before the 1001 load event.
        assertEquals(Arrays.asList(8140, 1001), codes());
        // That first event holds, under 8045, a text that ends with the unit id and, under 8059,
        // the sub type 4.
        assertEquals(Arrays.asList("推广应用native2", 4), Arrays.asList(events.get(0).get(8045), events.get(0).get(8059)));

        FrameLayout container = new FrameLayout(activity);
        FrameLayout media = new FrameLayout(activity);
        media.setId(mediaId);
        container.addView(media);
        View button = new View(activity);
        container.addView(button);
        // Method 8159 registers the container, the clickable views and this host as the view
        // binder; the binder's 9201 answer is the id of the container that gets the media view.
        ad.call(8159, values(8067, container, 8068, Collections.singletonList(button), 8071, this), Void.class);
        assertTrue(media.getChildAt(0) instanceof MBMediaView);
        // The ad-choice view is found inside the container under the adapter's R id.
        assertTrue(container.findViewById(R.id.tt_mediation_mtg_ad_choice) instanceof MBAdChoice);
        button.performClick();
        // A click on a registered view reaches the host as a 1009 event.
        assertTrue(codes().contains(1009));
    }

    @Test
    public void expressAdRendersAndTellsReadiness() {
        MediationBaseAdBridge ad = load(activity, 9001, "express1", 9003, 4, 9004, 1, 9005, 600, 9006, 300);
        assertEquals(Arrays.asList(8140, 1001), codes());
        // Origin 1 with a given size sends an 8140 event whose 8033 value is true.
        assertEquals(true, events.get(0).get(8033));
        assertEquals(2, (int) ad.call(8121, null, Integer.class));
        ad.call(8109, null, Void.class);
        idle();
        // The 8121 answer moves from 2 to 4 once 8109 has been called and the looper has run.
        assertEquals(4, (int) ad.call(8121, null, Integer.class));
    }

    @Test
    public void emptyCampaignListWrongOriginOrContextFail() {
        MBNativeHandler.setNoFill(true);
        // With no fill, the native origin 2 reports 80001.
        load(activity, 9001, "n", 9003, 4, 9004, 2);
        // Origin 3 also ends in 80001.
        load(activity, 9001, "e", 9003, 4, 9004, 3);
        // An application context in place of an activity makes the express origin report 80006.
        load(activity.getApplicationContext(), 9001, "e", 9003, 4, 9004, 1);
        assertEquals(Arrays.asList(80001, 80001, 80006), codes());
    }
}
