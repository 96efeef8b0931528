package com.selvora.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.mintegral.MintegralBannerLoader;
import com.bytedance.msdk.adapter.mintegral.MintegralBannerLoaderTest;
import com.bytedance.msdk.adapter.mintegral.base.config.MediationAdSlotValueSet;
import com.bytedance.msdk.adapter.mintegral.base.proto.MediationBaseAdBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.function.Function;

/**
 * Plays the ad mediation host for the Mintegral adapter under Robolectric: it hands the loader its
 * callback function and a slot, prints each event it gets and calls the ad's method codes.
 * Run: mvn -q -B test -Dtest=MediationHostExample
 * Slot keys: 9001 unit id, 9002 bid token, 9003 sub type (4 native), 9004 origin (1 express, 2 self-render),
 * 9005/9006 width/height in px, 9007 close button, 9008 muted.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationHostExample implements Function<SparseArray<Object>, Object> {

    private final int mediaId = View.generateViewId();
    private MediationBaseAdBridge ad;

    /** The host's callback: 1001 success (9101 the ad), 1002 failure (9102 code, 9103 message), ad events. */
    @Override
    public Object apply(SparseArray<Object> event) {
        int code = (Integer) event.get(-99999987);
        if (code == 9201) {
            // asked as the view binder: the media container's id
            return mediaId;
        }
        StringBuilder line = new StringBuilder("host <- " + code);
        for (int i = 0; i < event.size(); i++) {
            if (event.keyAt(i) > 0 && event.keyAt(i) != 9101) {
                line.append("  ").append(event.keyAt(i)).append('=').append(event.valueAt(i));
            }
        }
        System.out.println(line);
        if (code == 1001) {
            ad = (MediationBaseAdBridge) event.get(9101);
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load(Activity activity, String what, Object... slot) {
        System.out.println("== " + what);
        ad = null;
        new MintegralBannerLoader().loadAd(activity, new MediationAdSlotValueSet(MintegralBannerLoaderTest.values(slot)), this);
        idle();
    }

    private void call(int method, Class<?> type) {
        System.out.println("host -> " + method + ": " + ad.call(method, null, type));
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);

        load(activity, "banner", 9001, "banner1", 9003, 1, 9007, true);
        ViewGroup banner = (ViewGroup) ad.call(6081, null, View.class);
        System.out.println("host -> 6081: " + banner.getClass().getSimpleName() + " "
                + banner.getLayoutParams().width + "x" + banner.getLayoutParams().height);
        screen.addView(banner);
        idle();
        System.out.println("(user clicks the banner, then its close button)");
        banner.getChildAt(0).performClick();
        banner.getChildAt(1).performClick();
        call(8121, Integer.class);
        call(8109, Void.class);
        call(8120, Boolean.class);

        load(activity, "self-render native", 9001, "native2", 9003, 4, 9004, 2);
        FrameLayout container = new FrameLayout(activity);
        FrameLayout media = new FrameLayout(activity);
        media.setId(mediaId);
        container.addView(media);
        View button = new View(activity);
        container.addView(button);
        screen.addView(container);
        ad.call(8159, MintegralBannerLoaderTest.values(8067, container, 8068, Collections.singletonList(button), 8071, this), Void.class);
        idle();
        System.out.println("host -> 8159: media " + media.getChildAt(0).getClass().getSimpleName()
                + ", " + container.getChildCount() + " views in the container");
        System.out.println("(user clicks the call-to-action)");
        button.performClick();
        call(8109, Void.class);

        load(activity, "express native", 9001, "express1", 9003, 4, 9004, 1, 9005, 600, 9006, 300);
        call(8121, Integer.class);
        call(8109, Void.class);
        idle();
        call(8121, Integer.class);

        load(activity, "native, unknown origin", 9001, "express1", 9003, 4, 9004, 3);
        load(activity, "banner without a unit id", 9003, 1);
    }
}
