package com.selvora.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvora.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays the game under Robolectric against the server stand-in: performs the steps given by
 * -Dsteps (comma separated), prints each callback and saves a PNG of the screen after each step
 * under target/example/. Steps: init, login[:account:password], pay[:yuan], logout, switch,
 * exit, and on the SDK's own screens type:viewId:text and press:viewId.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRunner {

    private GameActivity game;
    private int shownCallbacks;
    private String lastToast;

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "init,login:player01:secret1,pay:6,logout");
        StubServer.start();
        try {
            Set<String> accounts = new HashSet<>();
            for (String step : steps.split(",")) {
                String[] p = step.trim().split(":");
                if (p[0].equals("login") && p.length == 3 && accounts.add(p[1])) {
                    StubServer.addAccount(p[1], p[2]); // 玩家此前注册过的账号
                }
            }
            // 玩家允许系统的权限询问
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            File dir = new File("target/example");
            dir.mkdirs();
            int n = 0;
            for (String step : steps.split(",")) {
                step = step.trim();
                System.out.println("> " + step);
                perform(step.split(":"));
                report();
                File png = new File(dir, String.format("%02d-%s.png", ++n, step.split(":")[0]));
                snapshot(png);
                System.out.println("  screen: " + png.getPath());
            }
        } finally {
            StubServer.stop();
        }
    }

    private void perform(String[] p) {
        String s = p[0];
        int before = game.callbacks.size();
        if (s.equals("type")) {
            ((TextView) find(p[1])).setText(p.length > 2 ? p[2] : "");
        } else if (s.equals("press")) {
            find(p[1]).performClick();
            settle(before, 3000);
        } else if (s.equals("init")) {
            pressGame("init");
            if (waitFor(before, 3000, "yj_agreement_agree") != null) {
                find("yj_agreement_agree").performClick(); // 首次运行：同意用户协议
            }
            settle(before, 10000);
        } else if (s.equals("login")) {
            pressGame("login");
            if ("yj_welcome_account".equals(waitFor(before, 5000, "yj_welcome_account", "yj_login_submit"))) {
                find("yj_welcome_account").performClick(); // 首次登录：选账号登录
            }
            if (p.length == 3 && waitFor(before, 5000, "yj_login_submit") != null) {
                ((TextView) find("yj_login_account")).setText(p[1]);
                ((TextView) find("yj_login_password")).setText(p[2]);
                find("yj_login_submit").performClick();
            }
            settle(before, 10000);
        } else if (s.equals("pay")) {
            if (p.length > 1) {
                game.payAmount = Integer.parseInt(p[1]);
            }
            pressGame("pay");
            settle(before, 5000);
        } else if (s.equals("exit")) {
            pressGame("exit");
            if (find("yj_tip_confirm") != null) {
                find("yj_tip_confirm").performClick();
            }
            settle(before, 3000);
        } else {
            pressGame(s); // logout, switch
            settle(before, 5000);
        }
    }

    private void pressGame(String name) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // 两次点击之间间隔一秒
        game.getWindow().getDecorView().findViewWithTag(name).performClick();
        idle();
    }

    /** The view in the top-most showing screen (an SDK dialog, else the game). */
    private View find(String idName) {
        int id = game.getResources().getIdentifier(idName, "id", game.getPackageName());
        View found = game.findViewById(id);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                found = d.findViewById(id);
            }
        }
        return found;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until one of the views shows (its id is returned) or a new callback comes. */
    private String waitFor(int callbacks, long millis, String... ids) {
        for (long t = 0; t < millis; t += 20) {
            idle();
            for (String id : ids) {
                if (find(id) != null && find(id).isShown()) {
                    return id;
                }
            }
            if (game.callbacks.size() > callbacks) {
                return null;
            }
            sleep();
        }
        return null;
    }

    /** Waits for a callback, then lets the requests it started finish. */
    private void settle(int callbacks, long millis) {
        waitFor(callbacks, millis);
        for (int i = 0; i < 25; i++) {
            idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void report() {
        while (shownCallbacks < game.callbacks.size()) {
            System.out.println("  callback: " + game.callbacks.get(shownCallbacks++));
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
    }

    /** The game's window with the showing SDK screens drawn over it. */
    private void snapshot(File png) throws Exception {
        View root = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View v = d.getWindow().getDecorView();
                canvas.drawColor(0x66000000);
                canvas.save();
                canvas.translate((bitmap.getWidth() - v.getWidth()) / 2f, (bitmap.getHeight() - v.getHeight()) / 2f);
                v.draw(canvas);
                canvas.restore();
            }
        }
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
