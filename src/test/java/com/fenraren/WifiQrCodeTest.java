package com.fenraren;

import static com.fenraren.ServiceScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.db.DbWifiInfoManager;
import com.fenraren.wifi.Act_wifiQRcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/** Wi-Fi QR share: the password checked by joining, the QR code made, saved in tb_wifi and shared. */
@RunWith(RobolectricTestRunner.class)
public class WifiQrCodeTest {

    @Test
    public void wifiQrCodeIsMadeSavedAndShared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the phone is on the WEP network "Home"
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.capabilities = "[WEP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(home));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setIsExternalStorageEmulated(true);

        Act_wifiQRcode screen = start(Act_wifiQRcode.class);
        assertEquals("Home", ((TextView) screen.findViewById(R.id.tv_ssid)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("12345678");
        screen.findViewById(R.id.rl_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        MainScreens.pump(5100); // past the screen's 5 s wait for the connection

        assertEquals("WIFI密码正确", ((TextView) screen.findViewById(R.id.tv_state)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("Home#12345678#2", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        SQLiteDatabase db = new DbWifiInfoManager(app).getReadableDatabase();
        Cursor saved = db.rawQuery("select pwd, type from tb_wifi where _ssid = ?", new String[] {"Home"});
        assertTrue(saved.moveToFirst());
        assertEquals("12345678", saved.getString(0));
        assertEquals(2, saved.getInt(1));
        saved.close();

        screen.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Home#12345678", share.getStringExtra("SSID_PWD"));
        assertEquals("0", share.getStringExtra("TYPE"));
    }
}
