package com.fenraren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the start and main-screen tests share. The main looper is run with the clock moving:
 * the home banner's gallery scrolls by a fling that re-posts itself until its scroller's time is
 * up, so idling at a frozen clock would never end.
 */
final class MainScreens {

    private static volatile Thread clock;

    private MainScreens() {
    }

    /**
     * Lets the clock move on its own (10 ms every 10 ms) from now on, so that a looper idling
     * through an animation, such as ActivityController.setup does, sees its time pass.
     */
    static synchronized void runClock() {
        if (clock != null) {
            return;
        }
        clock = new Thread(() -> {
            while (clock == Thread.currentThread()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "test clock");
        clock.setDaemon(true);
        clock.start();
    }

    static synchronized void stopClock() {
        if (clock != null) {
            clock.interrupt();
            clock = null;
        }
    }

    /** Runs the main looper for ms of clock time (16 ms frames), letting background tasks run too. */
    static void pump(long ms) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Thread.sleep(2);
        }
    }

    /** Runs the looper until the condition holds (at most about 30 s of real time). */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            pump(32);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(40);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    /** Draws the view as it is laid out into target/screens/NAME.png. */
    static void save(View view, String name) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
