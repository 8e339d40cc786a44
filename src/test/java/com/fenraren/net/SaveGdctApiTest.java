package com.fenraren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenraren.asynctask.LoginNewAsyn;
import com.fenraren.ServiceScreens;
import com.fenraren.bean.JsonBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/** Login and balance through SaveGdctApi against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SaveGdctApiTest {

    private static final String PHONE = "18900000001";
    private static final String PASSWORD = "123456";

    private backend.Backend backendServer;
    private Activity activity;
    private SharedPreferences user;

    @Before
    public void setUp() throws Exception {
        backendServer = backend.Backend.start();
        activity = ServiceScreens.start(Activity.class);
        user = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** Runs the login screen's task and waits until it has finished. */
    private void logIn(String password) throws Exception {
        AtomicBoolean finished = new AtomicBoolean();
        new LoginNewAsyn(activity).setOnLoginFinish(() -> finished.set(true)).ExecutePhoneLogin(PHONE, password, "-2");
        ServiceScreens.waitUntil("the login", finished::get);
    }

    private java.util.List<Intent> logouts() {
        java.util.List<Intent> sent = new java.util.ArrayList<>(shadowOf(activity.getApplication()).getBroadcastIntents());
        sent.removeIf(intent -> !"login_sessionkey_faild".equals(intent.getAction()));
        return sent;
    }

    @Test
    public void loginStoresTheSessionAndTheAccount() throws Exception {
        logIn(PASSWORD);

        String session = user.getString("sessid", "");
        assertEquals(PHONE, backendServer.store.phoneOfSession(session));
        assertEquals(PHONE, user.getString("userNumber", ""));
        assertEquals("张伟", user.getString("userName", ""));
        assertEquals("0", user.getString("paytype", ""));
        assertEquals("02", user.getString("custSort", ""));
        assertEquals("020", user.getString("areaCode", ""));
    }

    @Test
    public void anInvalidSessionAnswerLogsOutOnlyTheKeyItWasSentWith() throws Exception {
        logIn(PASSWORD);
        String session = user.getString("sessid", "");
        // A call sent before the login (no key) is answered after the login has kept its key.
        user.edit().remove("sessid").commit();
        Thread early = new Thread(() -> new SaveGdctApi(activity).YecxNews());
        synchronized (backendServer.store) {
            early.start();
            ServiceScreens.waitUntil("the call to reach the backend", () -> Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getState() == Thread.State.BLOCKED
                            && java.util.Arrays.toString(t.getStackTrace()).contains("backend.Backend.serve")));
            user.edit().putString("sessid", session).commit();
        }
        early.join();
        assertTrue(logouts().isEmpty());

        // A key that the backend no longer knows is reported as it was sent.
        user.edit().putString("sessid", session + "0").commit();
        new SaveGdctApi(activity).YecxNews();
        assertEquals(session + "0", logouts().get(0).getStringExtra("sessionkey"));
    }

    @Test
    public void balanceQueryGivesAndKeepsTheStoresBalance() throws Exception {
        logIn(PASSWORD);
        String balance = String.format(Locale.US, "%.2f", backendServer.store.account(PHONE).getLong("balance") / 100.0);

        SaveGdctApi api = new SaveGdctApi(activity);
        assertTrue(api.YecxNews());
        JSONObject kept = new JSONObject(user.getString("info_cxye_new", ""));
        assertEquals(balance, kept.getJSONObject("response").getString("yue_keyong"));

        JsonBean month = api.YecxJson(new SimpleDateFormat("yyyyMM", Locale.US).format(Calendar.getInstance().getTime()));
        assertEquals("00", month.getErrorcode());
        assertEquals(balance, new JSONObject(month.getResponse()).getString("yuekeyong_total"));
    }
}
