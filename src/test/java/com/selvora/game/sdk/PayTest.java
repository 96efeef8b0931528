/*
 * Robolectric tests for YJAPI.pay, from the cashier dialog through the external pay page and the
 * check on return. Each test first logs in through the static login helper, which clicks through
 * the real login screens. pay builds a fixed YJPayParams. cashier waits for a showing YJPayDialog,
 * and choose clicks a pay way and captures the ACTION_VIEW intent it starts. comeBack pauses and
 * resumes the SDK, which lets it check the order. Results reach the game as Calls events such as
 * "pay 0", "pay -150" or "pay -181", and StubServer numbers orders in sequence, so a test's first
 * order is YJ1001000001.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.dialog.YJPayDialog;
import com.selvora.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private Activity activity;
    private GameHarness.Calls calls;

    /** The showing dialog that holds the view, or null. */
    static Dialog shown(Activity activity, String viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike a last-match search, this returns the first showing dialog in Robolectric's list
        // that holds the view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(ResLoader.get(activity).id(viewId)) != null) {
                return d;
            }
        }
        return null;
    }

    /** Logs player01 in on the SDK's login screen (after the welcome screen on a first run). */
    public static void login(final Activity activity, GameHarness.Calls calls) {
        // Adding the account here lets callers log in without registering it themselves.
        StubServer.addAccount("player01", "secret1");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        YJAPI.getInstance().login(activity);
        GameHarness.waitFor("login screen", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return shown(activity, "yj_login_submit") != null || shown(activity, "yj_welcome_account") != null;
            }
        });
        if (shown(activity, "yj_welcome_account") != null) {
            // The click is not followed by an idle; the next shown call idles before looking for
            // the account screen.
            shown(activity, "yj_welcome_account").findViewById(ResLoader.get(activity).id("yj_welcome_account")).performClick();
        }
        Dialog d = shown(activity, "yj_login_submit");
        ((EditText) d.findViewById(ResLoader.get(activity).id("yj_login_account"))).setText("player01");
        ((EditText) d.findViewById(ResLoader.get(activity).id("yj_login_password"))).setText("secret1");
        d.findViewById(ResLoader.get(activity).id("yj_login_submit")).performClick();
        // Waits for the event by its text rather than by count, so it works whatever events came
        // before.
        waitEvent(calls, "login true");
    }

    static void waitEvent(final GameHarness.Calls calls, final String event) {
        GameHarness.waitFor(event, new GameHarness.Condition() {
            @Override
            public boolean met() {
                return calls.has(event);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        activity = GameHarness.startGame();
        calls = GameHarness.initSdk(activity);
    }

    @After
    public void tearDown() {
        GameHarness.stopGame();
    }

    private void pay(int price) {
        // Advances the clock a second before each pay call, so calls are spaced apart on the SDK's
        // clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        YJPayParams params = new YJPayParams();
        // A price of 6 appears on the cashier as "6元".
        params.setPrice(price);
        params.setProductName("60钻石");
        params.setServerId("s1");
        YJAPI.getInstance().pay(activity, params);
    }

    private YJPayDialog cashier() {
        GameHarness.waitFor("cashier", new GameHarness.Condition() {
            @Override
            public boolean met() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof YJPayDialog && d.isShowing();
            }
        });
        return (YJPayDialog) ShadowDialog.getLatestDialog();
    }

    private View view(Dialog d, String id) {
        return d.findViewById(ResLoader.get(activity).id(id));
    }

    /** Chooses a way and waits for the pay page; returns its URL. */
    private String choose(Dialog d, String way) {
        view(d, way).performClick();
        GameHarness.waitFor("pay page", new GameHarness.Condition() {
            @Override
            public boolean met() {
                // peekNextStartedActivity does not consume the intent. getNextStartedActivity then
                // takes it, so a later choose waits for a new page.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        return page.getDataString();
    }

    private void comeBack() {
        // Pausing and resuming stands for the player returning from the pay page, which makes the
        // SDK query the order.
        YJAPI.getInstance().onPause(activity);
        YJAPI.getInstance().onResume(activity);
    }

    @Test
    public void payBeforeLoginReports181() {
        pay(6);
        // Paying before any login reports "pay -181" without opening the cashier.
        assertTrue(calls.has("pay -181"));
    }

    @Test
    public void cashierPageAndCheckOnReturn() throws Exception {
        login(activity, calls);
        pay(6);
        YJPayDialog d = cashier();
        assertEquals("60钻石", ((TextView) view(d, "yj_pay_product")).getText().toString());
        assertEquals("6元", ((TextView) view(d, "yj_pay_amount")).getText().toString());
        for (String way : new String[]{"yj_pay_alipay", "yj_pay_wechat", "yj_pay_upmp"}) {
            assertEquals(View.VISIBLE, view(d, way).getVisibility());
        }
        String url = choose(d, "yj_pay_alipay");
        assertEquals("http://127.0.0.1:18618/pay/page?order_no=YJ1001000001&way=alipay", url);
        // Choosing a way records it on the server's order before the page opens.
        assertEquals("alipay", StubServer.order("YJ1001000001").get("way"));
        comeBack();
        // The order was never marked paid, so the check on return reports "pay -150".
        waitEvent(calls, "pay -150");

        pay(6);
        choose(cashier(), "yj_pay_wechat");
        // The second order is numbered YJ1001000002 and is marked paid before returning, so the
        // check reports "pay 0".
        StubServer.markPaid("YJ1001000002");
        comeBack();
        waitEvent(calls, "pay 0");
    }

    @Test
    public void orderOverDailyLimitShowsLimitDialog() throws Exception {
        login(activity, calls);
        // With a limit of 5, the order of 6 is over it: the limit tip dialog shows, "pay -150" is
        // reported and no order is stored.
        StubServer.setPayLimit(5);
        pay(6);
        waitEvent(calls, "pay -150");
        TextView content = (TextView) view(ShadowDialog.getLatestDialog(), "yj_tip_content");
        assertEquals(ResLoader.getString(activity, "yj_pay_limit_content_text"), content.getText().toString());
        assertNull(StubServer.order("YJ1001000001"));
    }

    @Test
    public void secondPayWhileCreatingIsDropped() throws Exception {
        login(activity, calls);
        pay(6);
        // The second call comes while the first order is still being created and must be dropped.
        pay(6);
        cashier();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After 300 ms and an idle, no second order exists on the server.
        assertNull(StubServer.order("YJ1001000002"));
    }

    @Test
    public void payTypeJsonHidesWays() throws Exception {
        // Under this configuration the assertions below expect alipay and upmp hidden and wechat
        // still offered.
        StubServer.setHiddenPayWays(67, 1, 0, 1);
        login(activity, calls);
        pay(6);
        YJPayDialog d = cashier();
        assertEquals(View.GONE, view(d, "yj_pay_alipay").getVisibility());
        assertEquals(View.VISIBLE, view(d, "yj_pay_wechat").getVisibility());
        assertEquals(View.GONE, view(d, "yj_pay_upmp").getVisibility());
    }

    @Test
    public void emptyPayTypeMakesNoOrderAndAllowsTheNextPay() throws Exception {
        login(activity, calls);
        String payDomain = YJState.get().payDomain;
        // Points the pay host at a port with no answer, so the pay-type request fails.
        YJState.get().payDomain = "http://127.0.0.1:9"; // 无应答
        pay(6);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof YJPayDialog);
        // A failed pay-type request shows no cashier and sends the game no pay event at all.
        assertFalse(calls.events.toString().contains("pay"));

        YJState.get().payDomain = payDomain;
        // With the host restored, the next pay must reach the cashier, so the failed attempt left
        // nothing blocking later payments.
        pay(6);
        cashier();
    }
}
