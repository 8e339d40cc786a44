package com.fenraren;

import static com.fenraren.ServiceScreens.follow;
import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.row;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.bean.ConvertGridBean;
import com.fenraren.net.SaveGdctApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Points mall: a gift exchanged for points from its detail screen through ConvertShipActivity. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {

    private static final String PHONE = "18913011001";

    private SaveGdctApi api;

    @Before
    public void ownAccount() throws Exception {
        JSONObject account = newAccount("18900000001", PHONE);
        account.put("points", 1500);
        ServiceScreens.backend().store.data.getJSONObject("mallAddresses").put(PHONE, new JSONArray().put(new JSONObject()
                .put("addressid", "AD1").put("username", "王芳").put("mobile", PHONE).put("tel", "")
                .put("address", "广州市越秀区中山五路2号").put("address_latn_id", "020").put("cityName", "广州")
                .put("postcode", "510030").put("remarks", "").put("isPrimary", "1")));
        logIn(PHONE, "123456");
        api = new SaveGdctApi(RuntimeEnvironment.getApplication());
    }

    private long points() {
        assertTrue(api.SaveapiJfcx());
        return Long.parseLong(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("JFCX_totalcanuse", ""));
    }

    /** Opens the gift's detail, taps 立即兑换, then 确认兑换 on the ship screen; returns the result screen's intent. */
    private Intent exchange(String giftId) throws Exception {
        ConvertGridBean gift = api.JfSearch(giftId, "", "", "", "0", "5", "").get(0);
        ConvertActivity detail = start(ConvertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConvertActivity.class).putExtra("data", gift));
        detail.findViewById(R.id.cont_order).performClick();
        ConvertShipActivity ship = follow(detail, ConvertShipActivity.class);
        TextView address = (TextView) ship.findViewById(R.id.ship_address);
        waitUntil("the delivery address", () -> address.getText().toString().contains("中山五路2号"));
        ship.findViewById(R.id.ship_submit).performClick();
        waitUntil("the exchange", () -> ship.isFinishing());
        Intent result = shadowOf(ship).getNextStartedActivity();
        assertEquals(ConvertInfoActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void giftExchangedForPointsLowersThePoints() throws Exception {
        // the mall opens on its recommend tab with the new gifts loaded
        ViewGroup pager = (ViewGroup) start(ConvertMainActivity.class).findViewById(R.id.rmd_viewpage);
        waitUntil("the new gifts", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.rmd_grid);
                if (grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(1500, points());
        assertTrue(exchange("G001").getBooleanExtra("issucess", false));
        assertEquals(500, points());
    }

    @Test
    public void addressWithLandlineKeepsItWhenSavedUnchanged() throws Exception {
        JSONObject stored = ServiceScreens.backend().store.data.getJSONObject("mallAddresses").getJSONArray(PHONE)
                .getJSONObject(0).put("tel", "020-83334567");
        ConvertAccAddressActivity addresses = start(ConvertAccAddressActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.acc_address);
        waitUntil("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(row(list, 0), 0, 0);
        addresses.findViewById(R.id.acc_edit).performClick();
        Convert_Add_Activity edit = follow(addresses, Convert_Add_Activity.class);
        edit.findViewById(R.id.btn_shipkeep).performClick();
        waitUntil("the save", edit::isFinishing);
        assertEquals("020-83334567", stored.getString("tel"));
    }
}
