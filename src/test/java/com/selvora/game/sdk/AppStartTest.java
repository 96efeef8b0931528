/*
 * Checks what the application start leaves behind under Robolectric. The test application is
 * expected to be a YJApplication, after whose start SDKManager holds the host, an SDK config that
 * allows registering and no proxy instance, and a YJAPI rebuilt from a cleared singleton reads
 * game id 1001. A second test names RecordingProxy in the package meta-data, then drives a new
 * YJApplication by hand and expects its three callbacks forwarded in order.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selvora.game.sdk.base.IApplicationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The game's proxy application, named by YJSDK_APPLICATION_PROXY_NAME. */
    public static class RecordingProxy implements IApplicationListener {
        /**
         * Static, because the proxy instance is made by YJApplication and not by the test; the
         * test clears it before use.
         */
        static final List<Object> calls = new ArrayList<>();

        @Override
        public void onProxyAttachBaseContext(Context base) {
            calls.add("attach");
        }

        @Override
        public void onProxyCreate(YJSDKParams config) {
            calls.add(config);
        }

        @Override
        public void onProxyConfigurationChanged(Configuration config) {
            calls.add("config");
        }
    }

    @Test
    public void appStartBuildsManagerAndPresenter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YJApplication);
        assertEquals("http://127.0.0.1:18618", SDKManager.getManager().getHost("DOMAIN"));
        assertTrue(SDKManager.getManager().getSDKConfig().isAllowRegister());
        assertNull(SDKManager.getManager().newApplicationInstance());

        Field singleton = YJAPI.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Clearing the static singleton makes getInstance build a new YJAPI, which reads its game
        // id afresh.
        singleton.set(null, null);
        assertEquals(1001, YJAPI.getInstance().getGameId());
    }

    @Test
    public void proxyApplicationGetsEveryCall() {
        Application app = RuntimeEnvironment.getApplication();
        // The proxy class name must be in the meta-data before the YJApplication is created and
        // attached, since that is where it is read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(YJConstants.METADATA_NAME_APP_PROXY_NAME,
                        RecordingProxy.class.getName());
        RecordingProxy.calls.clear();

        YJApplication game = new YJApplication();
        game.attachBaseContext(app);
        game.onCreate();
        game.onConfigurationChanged(new Configuration());

        assertEquals(3, RecordingProxy.calls.size());
        assertEquals("attach", RecordingProxy.calls.get(0));
        // onProxyCreate is expected to get the very YJSDKParams object that SDKManager holds.
        assertSame(SDKManager.getManager().getSDKConfig(), RecordingProxy.calls.get(1));
        assertEquals("config", RecordingProxy.calls.get(2));
    }
}
