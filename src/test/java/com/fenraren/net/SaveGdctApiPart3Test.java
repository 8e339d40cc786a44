package com.fenraren.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenraren.bean.JsonBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Flow gifting and the contacts backup through SaveGdctApi against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SaveGdctApiPart3Test {

    private static final String GIVER = "18900000001";
    private static final String RECEIVER = "18900000002";

    private Context app;

    @Before
    public void startBackend() throws Exception {
        backend.Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A client with a session of the number, as the login gives it. */
    private SaveGdctApi logIn(String phone, String password) throws Exception {
        JSONObject answer = new JSONObject(new SaveGdctApi(app).LoginCheck("2", phone, password, "0", "", "020"));
        String session = answer.getJSONObject("response").getString("sessionkey");
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("sessid", session).putString("userNumber", phone).commit();
        return new SaveGdctApi(app);
    }

    private JSONObject nationalFlow(SaveGdctApi api) throws Exception {
        JsonBean bean = api.nationFlowInfo();
        assertEquals("00", bean.getErrorcode());
        return new JSONObject(bean.getResponse());
    }

    @Test
    public void giftedFlowLeavesTheGiverAndReachesTheReceiver() throws Exception {
        JSONObject receiverBefore = nationalFlow(logIn(RECEIVER, "654321"));
        SaveGdctApi giver = logIn(GIVER, "123456");
        JSONObject giverBefore = nationalFlow(giver);
        int givenBefore = new JSONObject(giver.getLLZZInfo().getResponse()).getInt("totalFlow");

        JsonBean gift = giver.liuLiangZZ(RECEIVER, "50", "2", "", 1, "");
        assertEquals(gift.getMsg(), "00", gift.getErrorcode());

        JSONObject giverAfter = nationalFlow(giver);
        assertEquals(giverBefore.getInt("left") - 50, giverAfter.getInt("left"));
        assertEquals(givenBefore + 50, new JSONObject(giver.getLLZZInfo().getResponse()).getInt("totalFlow"));
        JSONObject receiverAfter = nationalFlow(logIn(RECEIVER, "654321"));
        assertEquals(receiverBefore.getInt("left") + 50, receiverAfter.getInt("left"));
        assertEquals(receiverBefore.getInt("total") + 50, receiverAfter.getInt("total"));
    }

    @Test
    public void backedUpContactsAreCountedAndRecovered() throws Exception {
        SaveGdctApi api = logIn(RECEIVER, "654321");
        String xml = "<addressXML><addressList>"
                + "<addr><id>1</id><fn>王五</fn><ln></ln><phAttr><pt>2</pt><ph>13800000001</ph></phAttr>"
                + "<phAttr><pt>1</pt><ph>02088886666</ph></phAttr></addr>"
                + "<addr><id>2</id><fn>赵&amp;六</fn><ln></ln><phAttr><pt>2</pt><ph>13900000002</ph></phAttr></addr>"
                + "</addressList></addressXML>";

        JsonBean saved = api.SaveapiNewPhone("1", xml, RECEIVER);
        assertEquals("00", saved.getErrorcode());
        assertEquals("3", saved.getMsg());
        api.SycPhoneCount();
        assertEquals("3", app.getSharedPreferences("phoneCount", Context.MODE_PRIVATE).getString("count", ""));

        JsonBean recovered = api.recoverPhone(RECEIVER);
        assertEquals("00", recovered.getErrorcode());
        JSONArray list = new JSONObject(recovered.getResponse()).getJSONArray("addressbooklist");
        assertEquals(3, list.length());
        assertEquals("王五", list.getJSONObject(1).getString("firstname"));
        assertEquals("02088886666", list.getJSONObject(1).getString("phone"));
        assertEquals("1", list.getJSONObject(1).getString("phonetype"));
        assertEquals("赵&六", list.getJSONObject(2).getString("firstname"));
        assertEquals("13900000002", list.getJSONObject(2).getString("phone"));
    }
}
