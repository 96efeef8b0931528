/*
 * Runs YJAPI's init flow against StubServer, each test starting a fresh game through GameHarness
 * and stopping the server afterwards. The tests cover the first-run agreement dialog and its
 * remembered answer, init failing on no reply or held back by a login-limiting announcement,
 * permission requests, how the login type picks the user plugin and where lifecycle calls and
 * call() end up, asking again after a denied phone-state permission, the split of the channel
 * string, and the screen orientation values. Dialogs are found through ShadowDialog by a view id
 * resolved by name from the app's resources.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.sdk.YJSDK;
import com.selvora.sdk.YJSDKUser;
import com.selvora.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /** A channel plugin that records the activity calls it gets. */
    public static class RecordingUser extends YJSDKUser {
        /**
         * Static, because the plugin instance is made by the SDK from its class name; the test
         * clears the list before use.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public IActivityListener getActivityListener() {
            // Each call returns a new YJSDK whose resume and pause only record, so the lifecycle
            // calls the SDK forwards show up in calls.
            return new YJSDK() {
                @Override
                public void onResume(Activity activity) {
                    calls.add("resume");
                }

                @Override
                public void onPause(Activity activity) {
                    calls.add("pause");
                }
            };
        }

        /**
         * Not part of the base plugin; the test reaches it by name through YJAPI.call.
         */
        public String echo(String s) {
            return "echo " + s;
        }
    }

    private static final String CAMERA = "android.permission.CAMERA";
    private Activity activity;
    private final List<Boolean> agreed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = GameHarness.startGame();
        // pluginName is shared YJState and outlives a test, so it is cleared before the waits that
        // check it.
        YJState.get().pluginName = null;
    }

    @After
    public void tearDown() {
        GameHarness.stopGame();
    }

    private static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // The id is looked up by name at run time; an unknown name gives 0.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static void idle(int millis) {
        // One main-looper drain per 10 ms of sleep, so worker threads can finish in between: 300
        // gives 30 rounds and anything under 10 none.
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt simply ends the wait early.
                return;
            }
        }
    }

    /** A returning player's init, without waiting for its result. */
    private GameHarness.Calls startInit() {
        // A stored agreement and the two granted permissions let init go on without showing the
        // agreement dialog or asking for permissions.
        YJSharePreferences.setPrivacyAgreement(activity, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        GameHarness.Calls calls = new GameHarness.Calls();
        YJAPI.getInstance().initSDK(activity, calls);
        return calls;
    }

    private static IPresenter presenter() throws Exception {
        // The presenter is private in YJAPI, so it is read by reflection.
        Field p = YJAPI.class.getDeclaredField("mPresenter");
        p.setAccessible(true);
        return (IPresenter) p.get(YJAPI.getInstance());
    }

    private static Dialog latestShowing(String viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the newest dialog is looked at, and only while it is showing and holds a view with
        // that id; anything else gives null.
        return d != null && d.isShowing() && d.findViewById(id(viewId)) != null ? d : null;
    }

    @Test
    public void agreementShownOnFirstRunThenReportedAtOnce() {
        YJAPI.AgreementCallback cb = new YJAPI.AgreementCallback() {
            @Override
            public void onCallback(boolean agree) {
                agreed.add(agree);
            }
        };
        YJAPI.getInstance().showAgreement(activity, cb);
        Dialog dialog = latestShowing("yj_agreement_agree");
        assertNotNull(dialog);
        dialog.findViewById(id("yj_agreement_disagree")).performClick();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Neither disagree nor the back key closes the dialog or reports an answer.
        assertTrue(agreed.isEmpty());

        dialog.findViewById(id("yj_agreement_agree")).performClick();
        idle(10);
        assertEquals(Arrays.asList(true), agreed);
        assertTrue(YJSharePreferences.isPrivacyAgreement(activity));

        // With the agreement now stored, a second showAgreement reports true straight away and the
        // latest dialog is no longer showing.
        YJAPI.getInstance().showAgreement(activity, cb);
        assertEquals(Arrays.asList(true, true), agreed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstRunInitAsksAgreementFirst() {
        // No agreement is stored here, so init waits on the dialog and has reported nothing after
        // 300 ms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        final GameHarness.Calls calls = new GameHarness.Calls();
        YJAPI.getInstance().initSDK(activity, calls);
        idle(300);
        assertTrue(calls.events.isEmpty());
        latestShowing("yj_agreement_agree").findViewById(id("yj_agreement_agree")).performClick();
        GameHarness.waitFor("init", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return !calls.events.isEmpty();
            }
        });
        // Agreeing lets init go on, and it then reports 0.
        assertEquals(Arrays.asList("init 0"), calls.events);
    }

    @Test
    public void emptyLoginTypeReplyFailsInit() {
        YJAPI.getInstance();
        // Port 9 on the local host gives no reply, so the login type request fails and init
        // reports -6.
        YJState.get().domain = "http://127.0.0.1:9"; // 无应答
        assertEquals(Arrays.asList("init -6"), GameHarness.initSdk(activity).events);
    }

    @Test
    public void announcementThatLimitsLoginStopsInit() throws Exception {
        // Game 1001 gets an announcement whose last argument is true, the login-limiting case.
        StubServer.setAnnouncement(1001, "停服维护", "今日 10 点停服维护", true);
        GameHarness.Calls calls = startInit();
        GameHarness.waitFor("announcement", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return latestShowing("yj_annouce_content") != null;
            }
        });
        TextView content = (TextView) latestShowing("yj_annouce_content").findViewById(id("yj_annouce_content"));
        assertEquals("今日 10 点停服维护", content.getText().toString());
        latestShowing("yj_annouce_content").findViewById(id("yj_annouce_confirm")).performClick();
        idle(1000);
        // After the confirm, init reports nothing even after a second, and the presenter's login
        // type stays -1.
        assertTrue(calls.events.isEmpty());
        assertTrue(presenter().getLoginType() == -1);
    }

    @Test
    public void permissionsAnswerFromTheSystemAndCallBackOnceGranted() {
        GameHarness.initSdk(activity);
        final List<Integer> granted = new ArrayList<>();
        YJAPI.PermissionGrantedCallback cb = new YJAPI.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted(int requestCode) {
                granted.add(requestCode);
            }
        };
        // The camera permission was never granted, so the check starts false.
        assertFalse(YJAPI.getInstance().hasPermission(CAMERA));
        ShadowActivity shadow = shadowOf(activity);

        YJAPI.getInstance().requestPermission(activity, 7, cb, CAMERA);
        // The request code is the one the activity actually asked the system with; the callback is
        // still expected to get the caller's 7.
        YJAPI.getInstance().onRequestPermissionsResult(activity, shadow.getLastRequestedPermission().requestCode,
                new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial never calls back.
        assertTrue(granted.isEmpty());

        YJAPI.getInstance().requestPermission(activity, 7, cb, CAMERA);
        // The grant is made in the system as well, since hasPermission is expected to answer from
        // the system state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        YJAPI.getInstance().onRequestPermissionsResult(activity, shadow.getLastRequestedPermission().requestCode,
                new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(7), granted);
        assertTrue(YJAPI.getInstance().hasPermission(CAMERA));
    }

    @Test
    public void lifecycleAndCallReachThePlugin() throws Exception {
        Field config = YJSDKParams.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Properties) config.get(SDKManager.getManager().getSDKConfig()))
                .setProperty("USER_PLUGIN", RecordingUser.class.getName());
        // Login type 5 keeps the channel's plugin, so RecordingUser stays in place.
        StubServer.setLoginType(67, 5);
        RecordingUser.calls.clear();
        startInit();
        GameHarness.waitFor("plugin", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return RecordingUser.class.getName().equals(YJState.get().pluginName);
            }
        });

        YJAPI.getInstance().onResume(activity);
        YJAPI.getInstance().onPause(activity);
        // Both lifecycle calls reach the plugin's activity listener, in order.
        assertEquals(Arrays.asList("resume", "pause"), RecordingUser.calls);
        assertEquals("echo hi", YJAPI.getInstance().call("echo", "hi"));
    }

    /** Login type 1 puts the YJ account login in place, 2 the H5 login, others keep the channel's. */
    @Test
    public void loginTypesPickTheUserPlugin() throws Exception {
        int[] types = {1, 2, 5};
        String[] plugins = {"com.selvora.sdk.YJSDKUser", "com.selvora.sdk.YJH5SDKUser", "com.selvora.sdk.TaptapUser"};
        int[] stored = {1, 2, 0};
        for (int i = 0; i < types.length; i++) {
            // Each round restarts the game through GameHarness, so the previous round's plugin and
            // presenter are gone.
            activity = GameHarness.startGame();
            StubServer.setLoginType(67, types[i]);
            assertEquals(Arrays.asList("init 0"), GameHarness.initSdk(activity).events);
            assertEquals(plugins[i], YJState.get().pluginName);
            assertEquals(stored[i], presenter().getLoginType());
        }
        // -1：不加载插件，也不回调初始化
        activity = GameHarness.startGame();
        // Cleared so the null check below shows that this init loaded no plugin.
        YJState.get().pluginName = null;
        StubServer.setLoginType(67, -1);
        GameHarness.Calls calls = startInit();
        // 1.5 s of looper rounds gives init time to report, had it been going to.
        idle(1500);
        assertTrue(calls.events.isEmpty());
        assertEquals(null, YJState.get().pluginName);
    }

    private void denyPhoneState() {
        // Answers the activity's most recent permission request with a denial of phone state.
        YJAPI.getInstance().onRequestPermissionsResult(activity, shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void deniedPhoneStateLetsInitAndLoginRunAgain() {
        YJSharePreferences.setPrivacyAgreement(activity, true);
        YJAPI.getInstance().initSDK(activity, new GameHarness.Calls());
        denyPhoneState();
        // A one-second clock advance comes before each login, keeping the calls apart in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        YJAPI.getInstance().login(activity);
        int asked = shadowOf(activity).getLastRequestedPermission().requestCode;
        denyPhoneState();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        YJAPI.getInstance().login(activity);
        // Each login after a denial asks again, under a new request code.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestCode != asked);
        // A later full init still reports 0.
        assertEquals(Arrays.asList("init 0"), GameHarness.initSdk(activity).events);
    }

    @Test
    public void channelStringGivesAgentAndSite() throws Exception {
        // The channel string is split at the underscore: 35 becomes the agent id and 702 the site
        // id.
        SDKManager.getManager().setChannel("35_702");
        GameHarness.initSdk(activity);
        assertEquals("35", presenter().getAgentId());
        assertEquals("702", presenter().getSiteId());
    }

    @Test
    public void screenOrientationKeepsTheAndroidValue() {
        YJAPI.getInstance().setScreenOrientation(YJAPI.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, YJState.get().screenOrientation);
        YJAPI.getInstance().setScreenOrientation(YJAPI.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, YJState.get().screenOrientation);
        YJAPI.getInstance().setScreenOrientation(YJAPI.SCREEN_ORIENTATION_AUTO);
        // Auto maps to the sensor value.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, YJState.get().screenOrientation);
    }
}
