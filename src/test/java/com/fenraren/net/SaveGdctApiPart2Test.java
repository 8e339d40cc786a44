package com.fenraren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.fenraren.bean.JsonBean;
import com.fenraren.bean.MyProduct;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Charging and business through SaveGdctApi against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SaveGdctApiPart2Test {

    private static final String PHONE = "18900000003";

    private SaveGdctApi api;

    @Before
    public void logIn() throws Exception {
        backend.Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        JSONObject answer = new JSONObject(new SaveGdctApi(app).LoginCheck("2", PHONE, "112233", "0", "", "020"));
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("sessid", answer.getJSONObject("response").getString("sessionkey")).commit();
        api = new SaveGdctApi(app);
    }

    private double balance() throws Exception {
        JsonBean bean = api.YecxJson(new SimpleDateFormat("yyyyMM").format(new Date()));
        assertEquals("00", bean.getErrorcode());
        return new JSONObject(bean.getResponse()).getDouble("yuekeyong_total");
    }

    @Test
    public void rechargeCardRaisesTheBalanceOnceAndAUsedCardIsRefused() throws Exception {
        double before = balance();

        JsonBean charged = api.SaveaapiCZ(PHONE, "316400000000000004", "", "", "");
        assertEquals("00", charged.getErrorcode());
        assertEquals("5000", new JSONObject(charged.getResponse()).getString("fee"));
        assertEquals(before + 50, balance(), 0.001);

        JsonBean again = api.SaveaapiCZ(PHONE, "316400000000000004", "", "", "");
        assertNotEquals("00", again.getErrorcode());
        assertEquals(before + 50, balance(), 0.001);
    }

    private String status(String code) {
        for (MyProduct product : api.MyProduct("3", "0")) {
            if (code.equals(product.getCode())) {
                return product.getStatus();
            }
        }
        return null;
    }

    @Test
    public void orderedProductIsListedAsOrderedUntilCancelled() {
        assertEquals("2", status("AIYINYUE"));

        JsonBean ordered = api.openAndCloseProduct("AIYINYUE", "", "爱音乐彩铃包", "1", "3", "");
        assertEquals("00", ordered.getErrorcode());
        assertFalse(ordered.getSequence().isEmpty());
        assertEquals("1", status("AIYINYUE"));

        JsonBean cancelled = api.openAndCloseProduct("AIYINYUE", "", "爱音乐彩铃包", "2", "3", "");
        assertEquals("00", cancelled.getErrorcode());
        assertEquals("2", status("AIYINYUE"));
    }
}
