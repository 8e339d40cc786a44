package com.fenraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.PelraRex.SilentTest.SlientTestService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The boot broadcast schedules the silent test, whose alarm runs the served job. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SilentTestTest.Guangdong.class)
public class SilentTestTest {

    /** The phone's geocoder: every position lies in Guangdong, where the silent test runs. */
    @Implements(Geocoder.class)
    public static class Guangdong {
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    public void theReceiverSchedulesTheTestAndItsAlarmRunsTheJob() throws Exception {
        backend.Backend backend = EnginePeers.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("广州市");
        Guangdong.addresses = Collections.singletonList(address);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        final Intent[] started = new Intent[1];
        EnginePeers.waitUntil("the receiver to start the silent test service", 20000,
                () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(SlientTestService.class.getName(), started[0].getComponent().getClassName());
        ServiceController<SlientTestService> service = Robolectric.buildService(SlientTestService.class, started[0])
                .create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue("no alarm set", alarm != null);
        assertEquals(86400000L, alarm.getIntervalMs());
        JSONArray uploads = backend.store.list("engineUploads");
        int before = uploads.length();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        EnginePeers.waitUntil("a location fix", 5000, () -> "广东省".equals(service.get().locationRecorder.province));
        service.withIntent(fired).startCommand(0, 2);
        EnginePeers.waitUntil("the silent job's results", 60000, () -> uploads.length() > before);
        JSONArray tasks = backend.store.data.getJSONObject("engineTasks").getJSONArray("6");
        assertEquals(tasks.length(), uploads.getJSONObject(before).getJSONObject("result").getJSONArray("task").length());
    }

    @Test
    public void aServedTaskWithoutDurationIsStillScheduled() throws Exception {
        backend.Backend backend = EnginePeers.start();
        Application app = RuntimeEnvironment.getApplication();
        Object served = backend.store.data.get("engineSilentConfig");
        backend.store.data.put("engineSilentConfig", new JSONArray("[{\"id\": 7, \"hour\": 3}]"));
        try {
            Robolectric.buildService(SlientTestService.class).create();
        } finally {
            backend.store.data.put("engineSilentConfig", served);
        }

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertTrue("no alarm set", alarm != null);
        assertEquals(86400000L, alarm.getIntervalMs());
    }
}
