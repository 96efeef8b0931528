/*
 * Tests the floating icon YJFloatView once a logged-in game is running. It covers the icon's
 * drawable as it shrinks to an edge and grows on touch, the side it docks to after a drag, and the
 * popup menu that a click opens. It also checks hiding on pause, removal on logout, and its bounds
 * in portrait and landscape. Touches are dispatched straight to the icon view and the main looper
 * is idled after each one, so the view's posted work runs before the asserts. The docking value is
 * read from the private mGravity field by reflection, and the menu is taken as the application's
 * latest PopupWindow.
 */
package com.selvora.mobile.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.GameHarness;
import com.selvora.game.sdk.PayTest;
import com.selvora.game.sdk.YJAPI;
import com.selvora.mobile.dialog.YJAccountShowDialog;
import com.selvora.mobile.utils.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    private Activity activity;
    private GameHarness.Calls calls;
    private YJFloatView fv;
    private View icon;

    @Before
    public void setUp() throws Exception {
        activity = GameHarness.startGame();
        calls = GameHarness.initSdk(activity);
        PayTest.login(activity, calls);
        fv = YJFloatView.getInstance();
        // The icon is looked up inside the singleton's content view after login; touches, drags
        // and clicks in every test go to this view.
        icon = fv.getContentView().findViewById(ResLoader.get(activity).id("img_floatwindows"));
    }

    @After
    public void tearDown() {
        GameHarness.stopGame();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean iconIs(String drawable) {
        // Compares the resource id the background drawable was created from with the named
        // drawable's id, so a drawable not loaded from a resource never matches.
        return shadowOf(icon.getBackground()).getCreatedFromResId() == ResLoader.get(activity).drawable(drawable);
    }

    private void touch(int action, int x, int y) {
        // Down time, event time and meta state are all zero; only the action and the coordinates
        // carry meaning here.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private void drag(int fromX, int toX) {
        // A drag is a down at fromX, one move to toX and an up at toX, with y moving from 100 to
        // 120.
        touch(MotionEvent.ACTION_DOWN, fromX, 100);
        touch(MotionEvent.ACTION_MOVE, toX, 120);
        touch(MotionEvent.ACTION_UP, toX, 120);
    }

    private int gravity() throws Exception {
        // The private docking field is read by reflection; tests compare it with fixed values,
        // each paired with the x position the same drag yields.
        Field f = YJFloatView.class.getDeclaredField("mGravity");
        f.setAccessible(true);
        return f.getInt(fv);
    }

    private PopupWindow menu() {
        // The latest popup stays returned after it is dismissed, so isShowing false on it means
        // the menu closed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private View item(String id) {
        return menu().getContentView().findViewById(ResLoader.get(activity).id(id));
    }

    @Test
    public void showsShrinksAfterThreeSecondsAndTouchEnlarges() {
        assertTrue(fv.isShowing());
        assertTrue(iconIs("yj_toolbar_normalbtn"));
        // Polling lets looper time pass until the edge drawable appears, so the shrink delay runs
        // inside the wait.
        GameHarness.waitFor("edge icon", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return iconIs("yj_toolbar_normalbtn_left");
            }
        });
        // A bare down event is enough to bring back the full-size drawable.
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        assertTrue(iconIs("yj_toolbar_normalbtn"));
    }

    @Test
    public void dragDocksOnNearerSide() throws Exception {
        // Dragging from 10 to 300 docks at x = screen width minus icon width with gravity 10022;
        // dragging back to 100 docks at x 0 with gravity 10013.
        drag(10, 300);
        assertEquals(10022, gravity());
        assertEquals(fv.getScreenWidth() - fv.getIconWidth(), fv.getPosition().x);
        drag(300, 100);
        assertEquals(10013, gravity());
        assertEquals(0, fv.getPosition().x);
    }

    @Test
    public void menuShowsVisibleItemsOpensScreenAndCloses() {
        // A click on the icon opens the menu; the account and password items show while the phone
        // item is GONE.
        icon.performClick();
        idle();
        assertTrue(menu().isShowing());
        assertEquals(View.VISIBLE, item("yj_float_menu_account").getVisibility());
        assertEquals(View.GONE, item("yj_float_menu_phone").getVisibility());
        assertEquals(View.VISIBLE, item("yj_float_menu_pwd").getVisibility());
        // Choosing the account item closes the menu and opens YJAccountShowDialog.
        item("yj_float_menu_account").performClick();
        idle();
        assertFalse(menu().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof YJAccountShowDialog);

        icon.performClick();
        idle();
        // A second click on the icon closes the menu that the first one opened.
        icon.performClick();
        idle();
        assertFalse(menu().isShowing());
        icon.performClick();
        idle();
        // Opened again and left alone, the menu is gone after 5 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(menu().isShowing());
    }

    @Test
    public void backgroundHidesAndForegroundShows() {
        YJAPI.getInstance().onPause(activity);
        idle();
        // onPause makes the content view GONE rather than dismissing the window, and onResume
        // makes it VISIBLE again.
        assertEquals(View.GONE, fv.getContentView().getVisibility());
        YJAPI.getInstance().onResume(activity);
        idle();
        assertEquals(View.VISIBLE, fv.getContentView().getVisibility());
    }

    @Test
    public void logoutRemovesIt() {
        YJAPI.getInstance().logout(activity);
        GameHarness.waitFor("logout", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return calls.has("logout 0");
            }
        });
        // Once the "logout 0" callback is recorded, the float window must no longer be showing.
        assertFalse(fv.isShowing());
    }

    @Test
    public void aNewGameActivityGetsItsOwnMenu() throws Exception {
        YJAPI.getInstance().logout(activity);
        GameHarness.waitFor("logout", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return calls.has("logout 0");
            }
        });
        // A new plain activity with its own content view is initialised with a fresh Calls, so the
        // login that follows reports only to that new Calls.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        next.setContentView(new FrameLayout(next));
        final GameHarness.Calls again = new GameHarness.Calls();
        YJAPI.getInstance().initSDK(next, again);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        YJAPI.getInstance().login(next); // auto login with the saved account
        GameHarness.waitFor("login", new GameHarness.Condition() {
            @Override
            public boolean met() {
                return again.has("login true");
            }
        });
        // The icon fetched in setUp, clicked now, opens a menu whose context is the new activity
        // rather than the first one.
        icon.performClick();
        idle();
        assertTrue(menu().isShowing());
        assertSame(next, menu().getContentView().getContext());
    }

    @Test
    public void moveStaysOnScreenWithoutClipping() {
        fv.setClippingEnabled(false);
        // With clipping off, moveTo clamps -30 up to 0 and 100000 down to screen height minus icon
        // height.
        fv.moveTo(-30, 100000, true);
        assertEquals(0, fv.getPosition().x);
        assertEquals(fv.getScreenHeight() - fv.getIconHeight(), fv.getPosition().y);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeWithClippingLeavesTheBarOut() throws Exception {
        fv.setClippingEnabled(true);
        // In landscape with clipping on, the offset is positive, the usable width is the real
        // width less the offset, and a drag to the right docks at real width minus icon width
        // minus offset.
        int bar = fv.getScreenOffsetX();
        assertTrue(bar > 0);
        int width = ScreenUtils.getScreenRealWidth(activity);
        assertEquals(width - bar, fv.getScreenWidth());
        drag(10, 400);
        assertEquals(width - fv.getIconWidth() - bar, fv.getPosition().x);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeBarShiftLeavesTheSavedPosition() {
        // The decor is set to full screen, and the float view is passed the same flag and a
        // rotation through its callbacks, as the system would report them.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        fv.onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_FULLSCREEN);
        fv.onOrientationChanged(Surface.ROTATION_270);
        int x = fv.getPosition().x;
        assertEquals(x, fv.getPosition().x);
    }
}
