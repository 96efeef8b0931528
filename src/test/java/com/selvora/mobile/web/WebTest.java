package com.selvora.mobile.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.selvora.game.sdk.GameHarness;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.activity.SchemeActivity;
import com.selvora.mobile.web.activity.SchemeWebViewJsInterface;
import com.selvora.mobile.web.activity.WebViewJsInterfaceImp;
import com.selvora.mobile.web.activity.YJH5GameActivity;
import com.selvora.mobile.web.activity.YJOnlineActivity;
import com.selvora.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @After
    public void tearDown() {
        GameHarness.stopGame();
    }

    private static SchemeActivity open(String url, String target) {
        Intent intent = new Intent(Intent.ACTION_VIEW, url == null ? null : Uri.parse(url));
        intent.putExtra("target", target);
        return Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(Activity a, String id) {
        return shadowOf((WebView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())));
    }

    private static String loaded(String url, String target) {
        return web(open(url, target), "yj_webview").getLastLoadedUrl();
    }

    @Test
    public void schemeLinkOpensWebPage() {
        assertEquals("https://pay.example.com/path?x=1", loaded("dfgame://pay.example/path?x=1", null));
        assertEquals("https://shop.example.net/path?x=1", loaded("dfgame://pay.example/path?x=1", "shop.example.net"));
        SchemeActivity page = open(null, null);
        assertEquals(View.VISIBLE, page.findViewById(page.getResources().getIdentifier("yj_error_network_view", "id", page.getPackageName())).getVisibility());
        assertEquals(null, web(page, "yj_webview").getLastLoadedUrl());
    }

    @Test
    public void jsInterfaceActions() {
        SchemeActivity page = open("dfgame://pay.example/path", null);
        ShadowWebView web = web(page, "yj_webview");
        SchemeWebViewJsInterface js = (SchemeWebViewJsInterface) web.getJavascriptInterface(SchemeWebViewJsInterface.JS_INTERFACE_NAME);

        js.load("https://pay.example.com/next");
        assertEquals("https://pay.example.com/next", web.getLastLoadedUrl());
        web.setCanGoBack(true);
        js.back();
        assertEquals(1, web.getGoBackInvocations());

        js.gotoUri("dfgame://shop/list?id=2");
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals("dfgame1001://shop/list?id=2", sent.getDataString());
        assertEquals("id=2", sent.getStringExtra(SchemeActivity.EXTRA_QUERY_PARAMS));
        assertEquals(SchemeActivity.class.getName(), page.getPackageManager().queryIntentActivities(sent, 0).get(0).activityInfo.name);

        js.gotoUri("weixin://pay");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跳转路径不存在", ShadowToast.getTextOfLatestToast());

        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(browse, browser);
        js.open("https://www.example.com/");
        assertEquals("https://www.example.com/", shadowOf(page).getNextStartedActivity().getDataString());

        js.showTips("请稍候");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请稍候", ShadowToast.getTextOfLatestToast());

        js.close();
        assertTrue(page.isFinishing());
    }

    @Test
    public void customerServicePages() throws Exception {
        final Activity game = GameHarness.startGame();
        StubServer.setContact(1001, "400-800-1001", "https://qq.example.com/kf");
        GameHarness.initSdk(game);
        GameHarness.waitFor("kf", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return YJSharePreferences.getString(game, "yj_customer_qq") != null;
            }
        });
        assertEquals("http://127.0.0.1:" + StubServer.PORT + "/kf?game_id=1001", online(0));
        assertEquals("https://qq.example.com/kf", online(2));
    }

    private static String online(int type) {
        Intent intent = new Intent().putExtra(YJOnlineActivity.EXTRA_TYPE, type);
        return web(Robolectric.buildActivity(YJOnlineActivity.class, intent).setup().get(), "gr_online_webview").getLastLoadedUrl();
    }

    @Test
    public void h5ModeBridge() throws Exception {
        final Activity game = GameHarness.startGame();
        StubServer.setLoginType(67, 2);
        final GameHarness.Calls calls = GameHarness.initSdk(game);
        YJAPI.getInstance().login(game);
        GameHarness.waitFor("H5 page", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        Intent h5 = shadowOf(game).getNextStartedActivity();
        String url = h5.getDataString();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + StubServer.PORT + "/h5/sdk?game_id=1001&"));
        final YJH5GameActivity page = Robolectric.buildActivity(YJH5GameActivity.class, h5).setup().get();
        final ShadowWebView web = shadowOf(page.getWebView());
        assertEquals(url, web.getLastLoadedUrl());
        WebViewJsInterfaceImp js = (WebViewJsInterfaceImp) web.getJavascriptInterface(SchemeWebViewJsInterface.JS_INTERFACE_NAME);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        js.pay("1", "60", "ext", "6", "p1", "钻石", "60钻石", "r1", "5", "角色一", "s1", "一服", "0");
        waitFor("pay", calls, "pay -181");

        js.submitExtendData("3", "s1", "一服", "角色一", "5", "r1", "100", "0", "", "", "", "", "0", "", "", "", "0", "", "0", "", "");
        GameHarness.waitFor("role data", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return StubServer.role("r1") != null;
            }
        });
        assertEquals("r1", page.getExtras().getString("role_id"));

        js.openCustomerService(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent kf = shadowOf(page).getNextStartedActivity();
        assertEquals(YJOnlineActivity.class.getName(), kf.getComponent().getClassName());
        assertEquals(2, kf.getIntExtra(YJOnlineActivity.EXTRA_TYPE, -1));

        js.load("about:blank");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        js.login();
        GameHarness.waitFor("H5 page again", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return web.getLastLoadedUrl().startsWith("http");
            }
        });

        js.logout();
        GameHarness.waitFor("logout", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return calls.events.toString().contains("logout");
            }
        });

        js.callMethod("onLoginResult", "[false]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogs().toString().contains("onLoginResult:false"));

        js.setCallbackFunction(1, "onAdEvent");
        js.showAd(1, "p1", 0);
        GameHarness.waitFor("ad callback", new GameHarness.Condition() {
            @Override
            public boolean met() {
                String js = web.getLastEvaluatedJavascript();
                return js != null && js.startsWith("onAdEvent('{");
            }
        });
    }

    private static void waitFor(String what, final GameHarness.Calls calls, final String event) {
        GameHarness.waitFor(what, new GameHarness.Condition() {
            @Override
            public boolean met() {
                return calls.has(event);
            }
        });
    }

    @Test
    public void urlRules() throws Exception {
        assertEquals("http://a.example/p?q=1", loaded("http://a.example/p?q=1", null));
        assertEquals("https://pay.com/x", loaded("dfgame://pay.com/x", null));
        assertEquals("https://pay.example.com", loaded("dfgame://pay.example", null));

        Method build = SchemeActivity.class.getDeclaredMethod("buildUrlWithParams", String.class, Map.class);
        build.setAccessible(true);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("x", 1);
        params.put("name", "a b&c");
        SchemeActivity page = open("dfgame://pay.example/path", null);
        assertEquals("https://a.com/p?x=1&name=a+b%26c", build.invoke(page, "https://a.com/p?old=1", params));
        assertEquals(null, build.invoke(page, null, params));
    }
}
