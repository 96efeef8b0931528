/*
 * Calls the SDK's server jobs directly through SDKConnectorImpl and LoginService, with no dialogs
 * involved. setUp starts StubServer, clears YJAPI's singleton by reflection so getInstance builds
 * a fresh one, and takes its presenter. Each request hands its result to a Result callback, which
 * await polls while idling the main looper. Token results go to the shared tokens Result given to
 * the connector's constructor. The ret field equals 1 on success, and msg holds the server's
 * message otherwise.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.OrderIdResultBean;
import com.selvora.game.sdk.net.service.LoginService;
import com.selvora.mobile.utils.Utils;
import com.selvora.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Jobs that talk to the SDK's server, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /** Keeps the last result a request delivered. */
    static class Result implements RequestCallback {
        /**
         * Set by the callback and cleared by await, so one Result can serve several requests in a
         * row.
         */
        boolean done;
        Object value;

        @Override
        public void onRequestFinished(String tag, Object result) {
            value = result;
            done = true;
        }

        Object await() throws InterruptedException {
            // Polls up to 500 × 10 ms, about 5 s, idling the main looper so callbacks posted there
            // can run.
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            // Only done is reset; value keeps the last result until the next callback overwrites
            // it.
            done = false;
            return value;
        }
    }

    private Activity activity;
    private SDKPresentImpl presenter;
    private final Result tokens = new Result();
    private SDKConnectorImpl connector;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.addAccount("player01", "secret1");
        Field singleton = YJAPI.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Clearing the singleton makes the next getInstance build a new YJAPI for this test.
        singleton.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field p = YJAPI.class.getDeclaredField("mPresenter");
        p.setAccessible(true);
        // The presenter comes from YJAPI's private field, so connector calls share the SDK's own
        // state.
        presenter = (SDKPresentImpl) p.get(YJAPI.getInstance());
        // tokens receives requestToken's results; other requests get their own Result.
        connector = new SDKConnectorImpl(presenter, tokens);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private LoginResultBean login(String pwd) throws Exception {
        Result r = new Result();
        connector.login(activity, "player01", pwd, r);
        return (LoginResultBean) r.await();
    }

    @Test
    public void loginWrongThenRightPassword() throws Exception {
        LoginResultBean bad = login("wrong1");
        // A wrong password gives a result whose ret is not 1, along with the server's message.
        assertNotEquals(1, bad.ret);
        assertEquals("密码错误", bad.msg);
        LoginResultBean ok = login("secret1");
        assertEquals(1, ok.ret);
        assertEquals("player01", ok.getUname());
        assertNotNull(ok.getSessionid());
    }

    @Test
    public void tokenForLoggedInUser() throws Exception {
        LoginResultBean user = login("secret1");
        // The logged-in user is sent as JSON to ask for a token, and the answer arrives on tokens.
        connector.requestToken(Utils.toJson(user), "");
        BaseResultBean token = (BaseResultBean) tokens.await();
        assertEquals(1, token.ret);
        assertEquals("player01", ((YJToken) token.data).getUsername());
        assertEquals(Integer.parseInt(user.getUid()), ((YJToken) token.data).getUserID());
    }

    @Test
    public void orderRequestGivesUnpaidOrder() throws Exception {
        connector.requestToken(Utils.toJson(login("secret1")), "");
        // The token is set on the presenter first, so the order request runs as this user.
        presenter.setToken((YJToken) ((BaseResultBean) tokens.await()).data);
        YJPayParams params = new YJPayParams();
        params.setPrice(6);
        params.setProductId("gem60");
        params.setRoleId("r1");
        Result r = new Result();
        connector.createOrder(params, null, r);
        BaseResultBean order = (BaseResultBean) r.await();
        assertEquals(1, order.ret);
        String id = ((OrderIdResultBean) order.data).orderID;
        // A new order is stored unpaid, with the product id saved as item_id.
        assertEquals(false, StubServer.order(id).get("paid"));
        assertEquals("gem60", StubServer.order(id).get("item_id"));
    }

    @Test
    public void serverDownGivesNull() throws Exception {
        StubServer.stop();
        Result r = new Result();
        connector.login(activity, "player01", "secret1", r);
        // A non-null sentinel, so assertNull shows the callback really delivered null and did not
        // just leave value untouched.
        r.value = "";
        assertNull(r.await());
    }

    @Test
    public void badSignatureIsRefused() throws Exception {
        LoginService service = new LoginService();
        // Keys the service with a value that does not match the server's, so the server refuses
        // the signature.
        service.initPrivateKey(1001, "notTheKey", "dev1");
        LoginResultBean r = service.login("player01", "secret1", 1001, "notTheKey", null, null, "v1");
        assertNotEquals(1, r.ret);
        assertEquals("签名错误", r.msg);
    }

    @Test
    public void smsCodeWorksOnce() throws Exception {
        Result r = new Result();
        connector.getRegisterVerificationCode("13800000001", r);
        assertEquals(1, ((LoginBaseResultBean) r.await()).ret);
        // The code is read from what the server recorded for the phone number.
        String code = StubServer.lastSmsCode("13800000001");
        connector.registerByPhone("13800000001", code, "secret2", r);
        assertEquals(1, ((LoginBaseResultBean) r.await()).ret);
        // Reusing the same code is refused with the server's message.
        connector.registerByPhone("13800000001", code, "secret2", r);
        LoginBaseResultBean again = (LoginBaseResultBean) r.await();
        assertNotEquals(1, again.ret);
        assertEquals("验证码错误", again.msg);
    }

    @Test
    public void roleDataReachesServer() throws Exception {
        YJUserExtraData data = new YJUserExtraData();
        data.setDataType(3);
        data.setRoleID("role7");
        data.setRoleName("勇者");
        data.setRoleLevel(12);
        data.setServerID("s2");
        data.setServerName("二区");
        YJAPI.getInstance().submitExtendData(activity, data);
        // submitExtendData gives no callback here, so the test polls the server for up to 300 × 10
        // ms until the role shows up.
        for (int i = 0; i < 300 && StubServer.role("role7") == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("二区", StubServer.role("role7").get("server_name"));
        assertEquals("勇者", StubServer.role("role7").get("role_name"));
        // The level reaches the server as the string "12".
        assertEquals("12", StubServer.role("role7").get("role_level"));
    }

    @Test
    public void pageUrlsOnConfiguredHosts() throws Exception {
        // Built from the configured host, game id 1001 and version v1.0.0.
        assertEquals("http://127.0.0.1:18618/agreement/register?game_id=1001&version=v1.0.0",
                YJAPI.getInstance().getAgreementUrl());
        LoginResultBean user = login("secret1");
        presenter.setUserInfo(user);
        String url = YJAPI.getInstance().getGameLoginUrl("zone=1");
        assertTrue(url, url.startsWith("http://127.0.0.1:18618/game/login?game_id=1001&"));
        assertTrue(url, url.contains("uid=" + user.getUid() + "&uname=player01&sessionid=" + user.getSessionid()));
        // The extra argument is URL-encoded, so "zone=1" ends the URL as extra=zone%3D1, and no
        // missing field may appear as "null".
        assertTrue(url, url.endsWith("extra=zone%3D1"));
        assertFalse(url.contains("null"));
    }
}
