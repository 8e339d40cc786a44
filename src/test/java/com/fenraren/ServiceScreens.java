package com.fenraren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.fenraren.net.SaveGdctApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** What the customer service screen tests share: own accounts on the backend, login, waiting. */
public final class ServiceScreens {

    private ServiceScreens() {
    }

    static backend.Backend backend() throws Exception {
        return backend.Backend.start();
    }

    /**
     * A copy of a seeded account under a new number, so that a test changes only its own data.
     * The products numbered like the seeded account get the new number.
     */
    static JSONObject newAccount(String from, String phone) throws Exception {
        backend.Store store = backend().store;
        // copied from the seed data, not from what other tests have done to the account
        JSONObject copy = new JSONObject(new backend.Store().account(from).toString());
        JSONArray products = copy.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("number").equals(from)) {
                products.getJSONObject(i).put("number", phone).put("id", "P" + phone);
            }
        }
        copy.put("relaMobile", phone);
        store.data.getJSONObject("accounts").put(phone, copy);
        return copy;
    }

    /**
     * Logs the number in as the login screen leaves it: session, number and area in user_info, the
     * phone login type in the default settings.
     */
    static void logIn(String phone, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject account = backend().store.account(phone);
        JSONObject answer = new JSONObject(new SaveGdctApi(app).LoginCheck("2", phone, password, "0", "",
                account.getString("areaCode")));
        String session = answer.getJSONObject("response").getString("sessionkey");
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("sessid", session)
                .putString("userNumber", phone).putString("areaCode", account.getString("areaCode"))
                .putString("custSort", account.getString("custSort")).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("logintype", "2").commit();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // banners of earlier screens keep posting flings: let the clock move while setup idles
        MainScreens.runClock();
        try {
            return Robolectric.buildActivity(screen, intent).setup().get();
        } finally {
            MainScreens.stopClock();
        }
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the screen that the activity asked to start last. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from.getClass().getSimpleName(), next != null);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(screen.getName()));
        return start(screen, next);
    }

    /** Lets the main looper and the background tasks run until the condition holds (at most 750 rounds). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            // frames rather than idle(): a banner's fling reposts itself until the clock moves
            MainScreens.pump(20);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    /** Lets the main looper run in frames, its clock moving about 50 ms a step, until the condition holds (at most 600 steps). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(50);
            MainScreens.pump(50);
        }
        assertTrue(condition.call());
    }

    /** The row view of the list's item at that position, as the list's adapter builds it. */
    static View row(AdapterView<?> list, int position) {
        Adapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    static boolean visible(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
