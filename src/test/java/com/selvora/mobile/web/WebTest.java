/*
 * Tests the SDK's web pages. SchemeActivity turns a custom-scheme link into a web URL and exposes
 * a JavaScript bridge. YJOnlineActivity shows customer-service pages. YJH5GameActivity is started
 * by login under an H5 login type, and its bridge forwards pay, role data, login, logout and ads
 * to the SDK. Scheme tests build activities straight from intents and read the shadow web view's
 * last loaded URL, while H5 tests first start a game, set the stub's login type and capture the
 * intent that login starts. Web client callbacks are called by hand, with a dynamic proxy
 * implementing WebResourceRequest.
 */
package com.selvora.mobile.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.selvora.common.ResLoader;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @After
    public void tearDown() {
        GameHarness.stopGame();
    }

    private static SchemeActivity open(String url, String target) {
        // A null url leaves the intent with no data; the target extra, when given, replaces the
        // host of the loaded URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, url == null ? null : Uri.parse(url));
        intent.putExtra("target", target);
        return Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(Activity a, String id) {
        // The id is looked up by name in the activity's own package resources.
        return shadowOf((WebView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())));
    }

    private static String loaded(String url, String target) {
        return web(open(url, target), "yj_webview").getLastLoadedUrl();
    }

    @Test
    public void schemeLinkOpensWebPage() {
        // The dfgame host pay.example becomes pay.example.com over https with path and query kept;
        // with a target, that host is used exactly as given.
        assertEquals("https://pay.example.com/path?x=1", loaded("dfgame://pay.example/path?x=1", null));
        assertEquals("https://shop.example.net/path?x=1", loaded("dfgame://pay.example/path?x=1", "shop.example.net"));
        // With no URL at all the network error view shows and nothing is loaded.
        SchemeActivity page = open(null, null);
        assertEquals(View.VISIBLE, page.findViewById(page.getResources().getIdentifier("yj_error_network_view", "id", page.getPackageName())).getVisibility());
        assertEquals(null, web(page, "yj_webview").getLastLoadedUrl());
    }

    /** A page that asks for plain http. */
    public static class PlainSchemeActivity extends SchemeActivity {
        /**
         * Returning false here makes the same dfgame link load over http, as urlRules checks.
         */
        @Override
        protected boolean useSSL() {
            return false;
        }
    }

    /** The page's web client is told that a load failed: the page itself, or one of its parts. */
    private static void failLoad(SchemeActivity page, final boolean mainFrame) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // getUrl returns a fixed image URL; every other method returns mainFrame,
                        // which is what isForMainFrame answers.
                        return method.getName().equals("getUrl") ? Uri.parse("https://pay.example.com/a.png") : (Object) mainFrame;
                    }
                });
        // The client's error callback is called directly with code -2 and a name-not-resolved
        // description, as a WebView would report a failed load.
        web(page, "yj_webview").getWebViewClient().onReceivedError((WebView) page.findViewById(
                page.getResources().getIdentifier("yj_webview", "id", page.getPackageName())), request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
    }

    @Test
    public void onlyAFailedPageShowsTheErrorView() {
        SchemeActivity page = open("dfgame://pay.example/path", null);
        View error = page.findViewById(page.getResources().getIdentifier("yj_error_network_view", "id", page.getPackageName()));
        // A failed sub-resource leaves the error view hidden; only a failed main frame shows it.
        failLoad(page, false);
        assertEquals(View.GONE, error.getVisibility());
        failLoad(page, true);
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void jsInterfaceActions() {
        SchemeActivity page = open("dfgame://pay.example/path", null);
        ShadowWebView web = web(page, "yj_webview");
        SchemeWebViewJsInterface js = (SchemeWebViewJsInterface) web.getJavascriptInterface(SchemeWebViewJsInterface.JS_INTERFACE_NAME);

        // load goes straight to the web view; back calls goBack once when the view says it can go
        // back.
        js.load("https://pay.example.com/next");
        assertEquals("https://pay.example.com/next", web.getLastLoadedUrl());
        web.setCanGoBack(true);
        js.back();
        assertEquals(1, web.getGoBackInvocations());

        // A dfgame link is rewritten to the dfgame1001 scheme, carries its query as an extra, and
        // resolves to SchemeActivity itself.
        js.gotoUri("dfgame://shop/list?id=2");
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals("dfgame1001://shop/list?id=2", sent.getDataString());
        assertEquals("id=2", sent.getStringExtra(SchemeActivity.EXTRA_QUERY_PARAMS));
        assertEquals(SchemeActivity.class.getName(), page.getPackageManager().queryIntentActivities(sent, 0).get(0).activityInfo.name);

        // A scheme nothing can handle shows the no-such-path toast once the looper is idled.
        js.gotoUri("weixin://pay");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跳转路径不存在", ShadowToast.getTextOfLatestToast());

        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for the URL so that the view intent opened by open resolves; the
        // started intent carries the URL unchanged.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(browse, browser);
        js.open("https://www.example.com/");
        assertEquals("https://www.example.com/", shadowOf(page).getNextStartedActivity().getDataString());

        js.showTips("请稍候");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请稍候", ShadowToast.getTextOfLatestToast());

        // close finishes the page activity.
        js.close();
        assertTrue(page.isFinishing());
    }

    @Test
    public void customerServicePages() throws Exception {
        final Activity game = GameHarness.startGame();
        // Contact data is set on the stub before init, and the wait polls the saved QQ key until
        // init has stored it.
        StubServer.setContact(1001, "400-800-1001", "https://qq.example.com/kf");
        GameHarness.initSdk(game);
        GameHarness.waitFor("kf", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return YJSharePreferences.getString(game, "yj_customer_qq") != null;
            }
        });
        // Type 0 loads the stub's own kf page with the game id; type 2 loads the URL the contact
        // data supplied.
        assertEquals("http://127.0.0.1:" + StubServer.PORT + "/kf?game_id=1001", online(0));
        assertEquals("https://qq.example.com/kf", online(2));
    }

    private static String online(int type) {
        // Each call builds a fresh YJOnlineActivity for the type and returns the URL its web view
        // loaded.
        Intent intent = new Intent().putExtra(YJOnlineActivity.EXTRA_TYPE, type);
        return web(Robolectric.buildActivity(YJOnlineActivity.class, intent).setup().get(), "gr_online_webview").getLastLoadedUrl();
    }

    /**
     * Set only by h5Intent and openH5Page; the scheme tests leave them unset.
     */
    private GameHarness.Calls calls;
    private Activity game;
    private YJH5GameActivity page;
    private ShadowWebView web;
    private WebViewJsInterfaceImp js;

    /** Login type 2: the game's login opens the H5 page; returns the page's intent. */
    private Intent h5Intent() throws Exception {
        game = GameHarness.startGame();
        StubServer.setLoginType(67, 2);
        calls = GameHarness.initSdk(game);
        YJSharePreferences.setFirstUseApp(game, false); // no welcome screen before the login screen
        YJAPI.getInstance().login(game);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity after the
        // wait can still take it.
        GameHarness.waitFor("H5 page", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(game).getNextStartedActivity();
    }

    private void openH5Page() throws Exception {
        Intent h5 = h5Intent();
        String url = h5.getDataString();
        // The page URL must point at the stub's h5/sdk path with the game id first; the URL itself
        // is the message shown if the check fails.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + StubServer.PORT + "/h5/sdk?game_id=1001&"));
        // The activity is built from the captured intent and must load exactly that URL; its
        // bridge is registered under the name the scheme page uses.
        page = Robolectric.buildActivity(YJH5GameActivity.class, h5).setup().get();
        web = shadowOf(page.getWebView());
        assertEquals(url, web.getLastLoadedUrl());
        js = (WebViewJsInterfaceImp) web.getJavascriptInterface(SchemeWebViewJsInterface.JS_INTERFACE_NAME);
    }

    /** The showing dialog that holds the view, or null. */
    private Dialog shown(String viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        // Scans every dialog shown so far, not only the latest, and returns the first one that is
        // still showing and contains the view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(ResLoader.get(page).id(viewId)) != null) {
                return d;
            }
        }
        return null;
    }

    /** The page's login(): types into the SDK's login screen over the page. */
    private void pageLogin(String password, String event) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        js.login();
        GameHarness.waitFor("login screen", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return shown("yj_login_submit") != null;
            }
        });
        Dialog d = shown("yj_login_submit");
        ((EditText) d.findViewById(ResLoader.get(page).id("yj_login_account"))).setText("player01");
        ((EditText) d.findViewById(ResLoader.get(page).id("yj_login_password"))).setText(password);
        d.findViewById(ResLoader.get(page).id("yj_login_submit")).performClick();
        // The caller names the event to wait for: "login false" for a wrong password, "login true"
        // for a right one.
        waitFor(event, calls, event);
    }

    @Test
    public void h5ModeBridge() throws Exception {
        openH5Page();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // No one is logged in yet in this test; the wait is for the pay callback carrying code
        // -181.
        js.pay("1", "60", "ext", "6", "p1", "钻石", "60钻石", "r1", "5", "角色一", "s1", "一服", "0");
        waitFor("pay", calls, "pay -181");

        js.submitExtendData("3", "s1", "一服", "角色一", "5", "r1", "100", "0", "", "", "", "", "0", "", "", "", "0", "", "0", "", "");
        GameHarness.waitFor("role data", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return StubServer.role("r1") != null;
            }
        });
        // Submitting role data stores the role on the stub and puts its id into the page's extras
        // under role_id.
        assertEquals("r1", page.getExtras().getString("role_id"));
        // The wait label calls this call's emptied fields type and profession; the role must still
        // reach the stub.
        js.submitExtendData("", "s1", "一服", "角色二", "5", "r2", "100", "0", "", "", "", "", "0", "", "", "", "", "", "0", "", "");
        GameHarness.waitFor("role data without type or profession", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return StubServer.role("r2") != null;
            }
        });

        // openCustomerService starts YJOnlineActivity with the given type passed through as its
        // extra.
        js.openCustomerService(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent kf = shadowOf(page).getNextStartedActivity();
        assertEquals(YJOnlineActivity.class.getName(), kf.getComponent().getClassName());
        assertEquals(2, kf.getIntExtra(YJOnlineActivity.EXTRA_TYPE, -1));

        // Arguments go in as a JSON array; the result is seen only through the log line written
        // for it.
        js.callMethod("onLoginResult", "[false]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogs().toString().contains("onLoginResult:false"));

        // onAdEvent is registered as the callback for id 1, and the wait ends when the page
        // evaluates a call to it with a JSON object in single quotes.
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

    @Test
    public void h5PageLogin() throws Exception {
        openH5Page();
        int uid = StubServer.addAccount("player01", "secret1");
        // A wrong password fails with the wrong-password toast and leaves the SDK logged out.
        pageLogin("wrong1", "login false");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(YJAPI.getInstance().isLogged());

        // The right password logs in with the stub's account id and closes the login screen.
        pageLogin("secret1", "login true");
        assertEquals(uid, calls.token.getUserID());
        assertTrue(YJAPI.getInstance().isLogged());
        assertNull(shown("yj_login_submit"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // login while already logged in adds no callback and opens no screen: the event list holds
        // only init, the failure and the success.
        js.login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init 0", "login false", "login true"), calls.events);
        assertNull(shown("yj_login_submit"));
    }

    @Test
    public void h5PagePayThenLogout() throws Exception {
        openH5Page();
        StubServer.addAccount("player01", "secret1");
        pageLogin("secret1", "login true");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Once logged in, pay opens a cashier dialog, and the stub records an order whose money
        // equals the "6" passed to pay.
        js.pay("1", "60", "ext", "6", "p1", "钻石", "60钻石", "r1", "5", "角色一", "s1", "一服", "0");
        GameHarness.waitFor("cashier", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return shown("yj_pay_alipay") != null;
            }
        });
        assertEquals("6", StubServer.order("YJ1001000001").get("money"));

        // logout from the page reports "logout 0" to the game's callbacks.
        js.logout();
        waitFor("logout", calls, "logout 0");
    }

    @Test
    public void h5PageTakesTheGameOrientation() throws Exception {
        Intent h5 = h5Intent();
        // Both activities come from the same intent; each takes the orientation set on YJAPI at
        // the time it is built.
        YJAPI.getInstance().setScreenOrientation(YJAPI.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                Robolectric.buildActivity(YJH5GameActivity.class, h5).setup().get().getRequestedOrientation());
        YJAPI.getInstance().setScreenOrientation(YJAPI.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Robolectric.buildActivity(YJH5GameActivity.class, h5).setup().get().getRequestedOrientation());
    }

    /**
     * Static so the H5 helpers and tests share it; it passes once the event appears anywhere in
     * calls.
     */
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
        // The same link opened by the http subclass loads over http.
        Intent plain = new Intent(Intent.ACTION_VIEW, Uri.parse("dfgame://pay.com/x"));
        assertEquals("http://pay.com/x", web(Robolectric.buildActivity(PlainSchemeActivity.class, plain).setup().get(),
                "yj_webview").getLastLoadedUrl());

        // buildUrlWithParams is private and reached by reflection.
        Method build = SchemeActivity.class.getDeclaredMethod("buildUrlWithParams", String.class, Map.class);
        build.setAccessible(true);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("x", 1);
        params.put("name", "a b&c");
        SchemeActivity page = open("dfgame://pay.example/path", null);
        // The URL's existing query is dropped and the map is added in insertion order with form
        // encoding, so the space becomes + and the & becomes %26; a null URL gives null.
        assertEquals("https://a.com/p?x=1&name=a+b%26c", build.invoke(page, "https://a.com/p?old=1", params));
        assertEquals(null, build.invoke(page, null, params));
    }
}
