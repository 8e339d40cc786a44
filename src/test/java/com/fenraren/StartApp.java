package com.fenraren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.fenraren.app.Act_base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;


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
        // external storage mounted as on a phone, before MySurfingFragment reads it when its class loads
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            backend.Backend.start();
        } catch (java.net.BindException e) {
            // a test of another Robolectric sandbox in this JVM already serves the backend's port
        }
        MainScreens.runClock();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertTrue("no launcher intent in the manifest", launch != null);
        Class<? extends Activity> splashClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, launch).setup().get();
        MainScreens.pump(100);
        MainScreens.save(splash.getWindow().getDecorView(), "01-splash");

        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            MainScreens.save(consent.getWindow().getDecorView(), "02-consent");
            consent.getWindow().findViewById(R.id.btnOk).performClick();
        }
        final Intent[] started = new Intent[1];
        MainScreens.waitUntil("the splash to open the next screen",
                () -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertTrue(next.getComponent().getClassName(),
                next.getComponent().getClassName().equals(Act_base.class.getName()));
        Act_base main = Robolectric.buildActivity(Act_base.class, next).setup().get();
        MainScreens.pump(3000);
        MainScreens.save(main.getWindow().getDecorView(), "03-main");
        MainScreens.stopClock();
    }

}
