package com.fenraren;

import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fenraren.activity.unionlogin.MainLoginActivity;
import com.fenraren.bootstrapPage.ActContentByDefinedView;
import com.fenraren.db.DBhelperManager_balance;
import com.fenraren.service.ConnectionService;
import com.fenraren.widget.GrayWidget;
import com.fenraren.widget.WgService;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** Push, background and the widget; the WeChat pay result is in ChargingScreensTest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushWidgetPayTest.ProviderWidgetManager.class)
public class PushWidgetPayTest {

    /** Android's widget service redraws every widget of a provider; Robolectric's shadow only takes ids. */
    @Implements(AppWidgetManager.class)
    public static class ProviderWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The backend, waiting while another test run in this machine holds its port. */
    private static backend.Backend backend() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return backend.Backend.start();
            } catch (java.net.BindException busy) {
                if (i == 120) {
                    throw busy;
                }
                Thread.sleep(1000);
            }
        }
    }

    private static void newAccount(String from, String phone) throws Exception {
        backend();
        ServiceScreens.newAccount(from, phone);
    }

    private Intent nextStarted() throws InterruptedException {
        MainScreens.pump(16);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The number logged in as the login screen leaves it in the default preferences. */
    private void savedLogin(String phone) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("usernumber_op", phone)
                .putString("password_op", "123456").commit();
    }

    @Test
    public void xiaomiMessageOpensTheRechargeRoute() throws Exception {
        // the handler is kept in a static, which outlives the application of an earlier test in this JVM
        ReflectionHelpers.setStaticField(com.fenraren.app.GdctApplication.class, "handler",
                new com.fenraren.receiver.MessageReceiver.MessageHandler(app));
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra("message_id", "X1").putExtra("title", "充值缴费")
                .putExtra("content", "{\"type\":\"1\",\"url\":\"" + app.getString(R.string.zt_host)
                        + "wap/charge.htm?type=21&id=0\"}"));
        Intent opened = nextStarted();
        assertEquals(ActContentByDefinedView.class.getName(), opened.getComponent().getClassName());
        assertEquals(21, opened.getIntExtra("$type", 0));
    }

    @Test
    public void bearingMessageThroughTheBrokerReachesTheReceiver() throws Exception {
        Properties props = new Properties();
        props.setProperty("host", app.getString(R.string.bearing_push_host));
        props.setProperty("port", "1883");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(props));
        us.melretix.bearing.PushService service = null;
        MqttClient publisher = new MqttClient("tcp://" + app.getString(R.string.bearing_push_host) + ":1883",
                "bearing-test", new MemoryPersistence());
        try {
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
            // kept by the broker before the service subscribes: a publish that races the subscription can miss it
            JSONObject body = new JSONObject().put("type", 1).put("data", new JSONObject().put("action", "page")
                    .put("title", "充值缴费").put("description", "话费充值优惠").put("action_content", "type=CZJF&id="));
            publisher.connect();
            publisher.publish(app.getPackageName(), Base64.encodeToString(body.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8), 1, true);
            service = Robolectric.buildService(us.melretix.bearing.PushService.class).create().startCommand(0, 1).get();
            service.onNetworkChanged(wifi);
            Intent[] opened = new Intent[1];
            waitUntil("the pushed page", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(ActContentByDefinedView.class.getName(), opened[0].getComponent().getClassName());
            assertEquals(21, opened[0].getIntExtra("$type", 0));
        } finally {
            if (publisher.isConnected()) {
                publisher.disconnect();
            }
            publisher.close();
            if (service != null) {
                service.disconnect();
            }
            broker.stopServer();
        }
    }

    @Test
    public void beaconInAScanIsAnsweredWithANotification() throws Exception {
        backend();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        Robolectric.buildService(com.raltetec.tianyi.PushService.class, new Intent().putExtra("id", "860000000000001")
                .putExtra("icon", R.drawable.ic_launcher)).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("com.raltetec.tianyi.action.push"));
        MainScreens.pump(16);

        // an iBeacon advertisement: flags, then Apple's manufacturer data with uuid, major 10001, minor 1
        byte[] record = new byte[62];
        byte[] head = {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        java.nio.ByteBuffer.wrap(record, 9, 20).putLong(0xfda50693a4e24fb1L).putLong(0xafcfc6eb07647825L)
                .putShort((short) 10001).putShort((short) 1);
        record[29] = (byte) 0xC5;
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, record);
        }
        MainScreens.pump(10000);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the beacon's notification", () -> shadowOf(manager).getNotification("B20001".hashCode()) != null);
        Notification shown = shadowOf(manager).getNotification("B20001".hashCode());
        assertEquals("天河营业厅欢迎您", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void connectivityChangeGivesTheBalanceNotification() throws Exception {
        newAccount("18900000001", "18913017501");
        savedLogin("18913017501");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DBhelperManager_balance.getInstance(app).insertDate(new DBhelperManager_balance.Balance("7", "100", "0", "0", "", "1"));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setComponent(new ComponentName(app, ConnectionService.class)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the balance notification", () -> shadowOf(manager).getNotification(102) != null);
        String text = String.valueOf(shadowOf(manager).getNotification(102).extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("100元"));
    }

    @Test
    public void widgetShowsBalanceAndFlowAndLogsIn() throws Exception {
        newAccount("18900000001", "18913017502");
        savedLogin("18913017502");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(GrayWidget.class, R.layout.app_widget);
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals("android.intent.action.service", shadowOf(app).getNextStartedService().getAction());

        widget.findViewById(R.id.lyRefresh).performClick();
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(WgService.class.getName(), refresh.getComponent().getClassName());
        Robolectric.buildService(WgService.class, refresh).create().startCommand(0, 1);
        waitUntil("the balance on the widget", () -> String.valueOf(
                ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.tvye)).getText()).startsWith("余额"));
        JSONObject balance = new JSONObject(new JSONObject(app.getSharedPreferences("user_info", 0)
                .getString("info_cxye_new", "")).getString("response"));
        View shown = shadowOf(widgets).getViewFor(id);
        assertEquals("余额" + balance.getString("yuekeyong_total") + "元", ((TextView) shown.findViewById(R.id.tvye)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.llyy)).getText().toString().matches("已用\\d+\\.\\d\\dM"));
        assertTrue(((TextView) shown.findViewById(R.id.llcount)).getText().toString().matches("总共\\d+\\.\\d\\dM"));
        // the logged-out message panel is hidden while the balance shows
        assertEquals(View.GONE, ((View) shown.findViewById(R.id.tv_diaplay_error).getParent()).getVisibility());

        shown.findViewById(R.id.btnLogin).performClick();
        Intent login = shadowOf(app).getNextStartedService();
        Robolectric.buildService(WgService.class, login).create().startCommand(0, 2);
        assertEquals(MainLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
