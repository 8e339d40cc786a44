package com.fenraren;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash starts the background signal test, whose report the backend receives. */
@RunWith(RobolectricTestRunner.class)
public class SignalTestUploadTest {

    @After
    public void tearDown() {
        MainScreens.stopClock();
    }

    @Test
    public void theSplashStartsTheSignalTestAndItsReportIsUploaded() throws Exception {
        backend.Backend backend = EnginePeers.start();
        JSONArray uploads = backend.store.list("engineUploads");
        int before = uploads.length();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainScreens.runClock(); // the screens' banners fling until the clock moves
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup();
        EnginePeers.waitUntil("the signal report", 60000, () -> {
            for (int i = before; i < uploads.length(); i++) {
                if ("1".equals(uploads.optJSONObject(i).optString("flag"))) {
                    return true;
                }
            }
            return false;
        });
        for (int i = before; i < uploads.length(); i++) {
            if ("1".equals(uploads.getJSONObject(i).optString("flag"))) {
                assertTrue(uploads.getJSONObject(i).toString(), uploads.getJSONObject(i).getJSONObject("result").length() > 0);
            }
        }
    }
}
