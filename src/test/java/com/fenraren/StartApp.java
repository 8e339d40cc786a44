package com.fenraren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenraren.app.Act_base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -B test -Dtest=StartApp): starts the backend stand-in, launches the app
 * from the manifest's launcher intent (Robolectric has run Application.onCreate first), accepts
 * the splash's consent dialog, follows the splash to the main screen and saves a PNG of each screen
 * it shows under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        backend.Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertTrue("no launcher intent in the manifest", launch != null);
        Class<? extends Activity> splashClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, launch).setup().get();
        idle();
        save(splash.getWindow().getDecorView(), "01-splash");

        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            save(consent.getWindow().getDecorView(), "02-consent");
            consent.getWindow().findViewById(R.id.btnOk).performClick();
        }
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertTrue("the splash opened no screen", next != null);
        assertTrue(next.getComponent().getClassName(),
                next.getComponent().getClassName().equals(Act_base.class.getName()));
        Act_base main = Robolectric.buildActivity(Act_base.class, next).setup().get();
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(20);
        }
        save(main.getWindow().getDecorView(), "03-main");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the view as it is laid out on the screen into target/screens/NAME.png. */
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
