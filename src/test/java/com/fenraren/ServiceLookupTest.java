package com.fenraren;

import static com.fenraren.ServiceScreens.follow;
import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.row;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.electron.El_Main;
import com.fenraren.electron.El_Main_Detail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Customer service lookups: area codes, business halls, electronic acceptance forms. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLookupTest {

    @Before
    public void startBackend() throws Exception {
        ServiceScreens.backend();
    }

    private static String shownText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Picks the entry of that name in the list of the city/district picker that is showing. */
    private static void pick(String name) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_area);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(row(list, i), i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    @Test
    public void areaCodeIsFoundByCityAndByCodeAndAnEmptyFieldIsRefused() throws Exception {
        Act_AreaCode screen = start(Act_AreaCode.class);
        screen.findViewById(R.id.btn_search).performClick();
        assertEquals("查询的城市不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etAreaCity)).setText("深圳");
        screen.findViewById(R.id.btn_search).performClick();
        waitUntil("the code of 深圳", () -> "0755".equals(shownText(R.id.tv_code)));
        assertEquals("城市 : 深圳 (广东)", shownText(R.id.tv_city));
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.ll_code).performClick();
        screen.findViewById(R.id.btn_search).performClick();
        assertEquals("查询的区号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.etAreaCode)).setText("0571");
        screen.findViewById(R.id.btn_search).performClick();
        waitUntil("the city of 0571", () -> "城市 : 杭州 (浙江)".equals(shownText(R.id.tv_city)));
        assertEquals("0571", shownText(R.id.tv_code));
    }

    @Test
    public void hallIsFoundByCityAndDistrictAndShownWithItsMap() throws Exception {
        Act_ServiceYingYe screen = start(Act_ServiceYingYe.class);
        screen.findViewById(R.id.iv_city).performClick();
        pick("深圳市");
        screen.findViewById(R.id.iv_qu).performClick();
        pick("南山区");
        assertEquals("南山区", ((TextView) screen.findViewById(R.id.iv_qu)).getText().toString());
        screen.findViewById(R.id.btnOk).performClick();

        Act_ServiceYingYeList halls = follow(screen, Act_ServiceYingYeList.class);
        ListView list = (ListView) halls.findViewById(R.id.mylistview);
        waitUntil("the halls of 南山区", () -> list.getAdapter() != null && list.getCount() > 0);
        assertEquals(1, list.getCount());
        assertEquals("南山科技园营业厅", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());

        list.performItemClick(row(list, 0), 0, 0);
        Act_ServiceYingYeDetail detail = follow(halls, Act_ServiceYingYeDetail.class);
        assertEquals("深圳市南山区科技园科苑路8号", ((TextView) detail.findViewById(R.id.tv3)).getText().toString());
        assertEquals("09:00-21:00", ((TextView) detail.findViewById(R.id.tv2)).getText().toString());
        detail.findViewById(R.id.btnOk).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapActivity_New.class.getName(), map.getComponent().getClassName());
        assertEquals("深圳市", map.getStringExtra("city"));
        WebView page = (WebView) start(MapActivity_New.class, map).findViewById(R.id.webView1);
        String shown = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        assertTrue(shown, shown.contains("南山科技园营业厅") && shown.contains("深圳市南山区科技园科苑路8号"));
    }

    /** Android's geocoder, answering the address of the place the test puts the phone at. */
    @Implements(Geocoder.class)
    public static class GeocoderHere {
        static Address here;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(here);
        }
    }

    @Test
    @Config(shadows = GeocoderHere.class)
    public void hallsNearThePhonesLocationAreListed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1376);
        here.setLongitude(113.3245);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        Address address = new Address(Locale.CHINA);
        address.setLocality("广州市");
        address.setSubLocality("天河区");
        GeocoderHere.here = address;

        Act_nearTheOperatingRoom_New screen = start(Act_nearTheOperatingRoom_New.class);
        ListView list = (ListView) screen.findViewById(R.id.mylistview);
        waitUntil("the halls near the phone", () -> list.getAdapter() != null && list.getCount() > 0);
        assertEquals(2, list.getCount());
        assertTrue(((TextView) row(list, 0).findViewById(R.id.title)).getText().toString().startsWith("天河体育西营业厅"));
        assertEquals("当前位置:广州市天河区", ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());

        list.performItemClick(row(list, 1), 1, 1);
        Act_ServiceYingYeDetail detail = follow(screen, Act_ServiceYingYeDetail.class);
        assertEquals("天河岗顶营业厅", ((TextView) detail.findViewById(R.id.tv_4)).getText().toString());
    }

    @Test
    public void electronicFormIsFoundByOrderNumber() throws Exception {
        logIn("18900000002", "654321");
        El_Main screen = start(El_Main.class);
        ((EditText) screen.findViewById(R.id.txtCard)).setText("EL2024110003");
        screen.findViewById(R.id.btnOk).performClick();
        waitUntil("the form list", () -> shadowOf(screen).peekNextStartedActivity() != null);

        El_Main_Detail forms = follow(screen, El_Main_Detail.class);
        LinearLayout items = (LinearLayout) forms.findViewById(R.id.lyitem);
        assertEquals(1, items.getChildCount());
        assertEquals("订单编号:EL2024110003", ((TextView) items.getChildAt(0).findViewById(R.id.tv_01)).getText().toString());
        assertEquals("受理网点:南山科技园营业厅", ((TextView) items.getChildAt(0).findViewById(R.id.tv_03)).getText().toString());
    }
}
