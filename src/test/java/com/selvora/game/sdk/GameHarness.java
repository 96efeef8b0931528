package com.selvora.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Plays the game in tests: a fresh SDK, the server stand-in, a game activity and its callbacks. */
public final class GameHarness {

    public interface Condition {
        boolean met();
    }

    /** What the SDK reported to the game, in order. */
    public static class Calls implements YJAPI.SDKCallBack {
        public final List<String> events = new ArrayList<>();
        public YJToken token;

        @Override
        public void onInitResult(int i) {
            events.add("init " + i);
        }

        @Override
        public void onLoginResult(YJToken yjToken) {
            token = yjToken;
            events.add("login " + (yjToken != null && yjToken.isSuc()));
        }

        @Override
        public void onLogoutResult(int i) {
            events.add("logout " + i);
        }

        @Override
        public void onPayResult(int i) {
            events.add("pay " + i);
        }

        @Override
        public void onExit() {
            events.add("exit");
        }

        public boolean has(String event) {
            return events.contains(event);
        }
    }

    private GameHarness() {
    }

    /** Starts the server stand-in and a new game activity over a new SDK instance. */
    public static Activity startGame() throws Exception {
        StubServer.start();
        newProcess();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // a game has its own content view (the float view reads its root)
        game.setContentView(new android.widget.FrameLayout(game));
        return game;
    }

    /** The SDK's singletons as a new process of the game has them (a restart keeps the storage). */
    public static void newProcess() throws Exception {
        reset(YJAPI.class, "singleton", null);
        reset(com.selvora.game.sdk.plugin.PluginEventHandler.class, "instance", null);
        // the previous game's float view ends with its process, and its real-time shrink timer too:
        // that timer would bind the shared touch listener back to the old view
        Field floatView = com.selvora.mobile.floatView.YJFloatView.class.getDeclaredField("mInstance");
        floatView.setAccessible(true);
        Object old = floatView.get(null);
        if (old != null) {
            Field timer = old.getClass().getDeclaredField("mTimer");
            timer.setAccessible(true);
            if (timer.get(old) != null) {
                ((java.util.Timer) timer.get(old)).cancel();
            }
        }
        floatView.set(null, null);
        // the double-click guard's last time belongs to the previous test's clock
        reset(com.selvora.mobile.utils.Utils.class, "lastClickTime", 0L);
    }

    private static void reset(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void stopGame() {
        StubServer.stop();
    }

    /** Runs the main looper until the condition holds (requests finish on worker threads). */
    public static void waitFor(String what, Condition condition) {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("waited in vain for " + what, condition.met());
    }

    /** Init as a returning player: agreement given, permissions granted; waits for onInitResult. */
    public static Calls initSdk(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        YJSharePreferences.setPrivacyAgreement(app, true);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        final Calls calls = new Calls();
        YJAPI.getInstance().initSDK(activity, calls);
        waitFor("init", new Condition() {
            @Override
            public boolean met() {
                return !calls.events.isEmpty();
            }
        });
        return calls;
    }
}
