package com.fenraren.activity.broadbandarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.ServiceScreens;
import com.fenraren.asynctask.LoginNewAsyn;
import com.fenraren.db.DBhelperManager_loginaccount;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.broadbandarea.ImproveProduct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;

/** The broadband area against the backend stand-in: the postpaid number 18900000002 and its line lina0755@163.gd. */
@RunWith(RobolectricTestRunner.class)
public class BroadbandAreaTest {

    private static final String LINE = "lina0755@163.gd";

    private backend.Backend server;

    @Before
    public void startBackend() throws Exception {
        server = backend.Backend.start();
        // the process-wide managers of an earlier test hold that test's application: start anew
        ReflectionHelpers.setStaticField(BroadbandManager.class, "manager", null);
        ReflectionHelpers.setStaticField(DBhelperManager_loginaccount.class, "manager", null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The number logged in by phone, its line bound by the binding login, and the dashboard that login opens. */
    private Act_MainBroadband boundDashboard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the seeded account and its line as the seed data has them, whatever earlier tests did
        org.json.JSONObject seed = new backend.Store().data;
        for (java.util.Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!"sessions".equals(key)) {
                server.store.data.put(key, seed.get(key));
            }
        }
        // the phone logs in
        Activity phoneLogin = ServiceScreens.start(Activity.class);
        new LoginNewAsyn(phoneLogin).ExecutePhoneLogin("18900000002", "654321", "1");
        waitUntil("the phone login", () -> "18900000002".equals(
                app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userNumber", "")));
        waitUntil("the end of the phone login", phoneLogin::isFinishing);

        // its broadband account is bound with the account's password and the picture code
        String codeUrl = new SaveGdctApi(app).getImageValidateCodeUrl();
        try (InputStream picture = new URL(codeUrl).openStream()) {
            picture.readAllBytes();
        }
        String code = server.store.data.getJSONObject("imageCodes")
                .getString(codeUrl.substring(codeUrl.indexOf("key=") + 4));
        Activity binding = ServiceScreens.start(Activity.class);
        new LoginNewAsyn(binding).setIsBroadbandDinding(true).ExcuteBroadBandLogin("lina0755", "888888", code, "5", "0755");
        waitUntil("the binding login", () -> shadowOf(binding).peekNextStartedActivity() != null);

        Intent next = shadowOf(binding).getNextStartedActivity();
        assertEquals(Act_MainBroadband.class.getName(), next.getComponent().getClassName());
        Act_MainBroadband dashboard = ServiceScreens.start(Act_MainBroadband.class, next);
        waitUntil("the line's speeds", () -> "100M".equals(text(dashboard, R.id.tv_broadbandTaocanSpeed))
                && text(dashboard, R.id.tv_speed_download).startsWith("下载"));
        return dashboard;
    }

    /** The line's state as the backend holds it: B0A in use, B0S stopped. */
    private String lineState() {
        return server.store.account("18900000002").optJSONArray("products").optJSONObject(1).optString("status");
    }

    @Test
    public void dashboardOfABoundAccountShowsItsPackageAndSpeed() throws Exception {
        Act_MainBroadband dashboard = boundDashboard();
        assertEquals(LINE, text(dashboard, R.id.tv_account));
        assertEquals("下载100M", text(dashboard, R.id.tv_speed_download));
        assertEquals("上传20M", text(dashboard, R.id.tv_speed_upload));
        assertEquals("下载200M", text(dashboard, R.id.tv_Maxspeed_download));
        assertEquals("200M", text(dashboard, R.id.tv_broadbandSupportSpeed));
        assertEquals("光纤接入", text(dashboard, R.id.tv_broadbandType));
        // no speed-up pack is running
        assertEquals(View.GONE, dashboard.findViewById(R.id.rl_speeduping).getVisibility());

        // the bound account's name reaches the password change
        dashboard.findViewById(R.id.itl_broadband_pwchange).performClick();
        assertEquals(LINE, shadowOf(dashboard).getNextStartedActivity().getStringExtra("UserName"));

        // 停机 then 复机: the backend records each and the screen shows the line's new state
        dashboard.findViewById(R.id.itl_broadband_stop).performClick();
        Act_BroadbandStopOrStart stop = ServiceScreens.start(Act_BroadbandStopOrStart.class,
                shadowOf(dashboard).getNextStartedActivity());
        for (String[] step : new String[][] {{"正常", "B0S"}, {"停机中", "B0A"}}) {
            waitUntil("the line's state", () -> step[0].equals(text(stop, R.id.tv_state)));
            stop.findViewById(R.id.tv_submit).performClick();
            waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
            waitUntil("the change in the backend", () -> step[1].equals(lineState()));
        }
        waitUntil("the line shown in use again", () -> "正常".equals(text(stop, R.id.tv_state)));
    }

    @Test
    public void speedUpPackOrderedIsListedInTheHistory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Act_MainBroadband dashboard = boundDashboard();
        dashboard.findViewById(R.id.itl_broadband_speedup).performClick();
        Act_BroadbandImprove improve = ServiceScreens.start(Act_BroadbandImprove.class,
                shadowOf(dashboard).getNextStartedActivity());
        ViewPager pager = (ViewPager) improve.findViewById(R.id.vp_main);
        waitUntil("the packs that can be ordered", () -> pager.getAdapter() != null
                && ((BroadbandImproveFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                        .getItem(0)).getView() != null);

        // the free down pack on the first (down) page
        BroadbandImproveFragment downs = (BroadbandImproveFragment)
                ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        GridView grid = (GridView) downs.getView().findViewById(R.id.gv_improve);
        ListAdapter packs = grid.getAdapter();
        int free = -1;
        for (int i = 0; i < packs.getCount(); i++) {
            if ("免费体验提速(1小时)".equals(((ImproveProduct) packs.getItem(i)).getProdName())) {
                free = i;
            }
        }
        assertTrue("the free pack is offered", free >= 0);
        packs.getView(free, null, grid).findViewById(R.id.tv_buy).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认订购?", ((TextView) confirm.findViewById(R.id.tv_secend_title)).getText().toString());
        confirm.findViewById(R.id.btn_submit).performClick();
        waitUntil("the order", () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView title = shown == null ? null : (TextView) shown.findViewById(R.id.tv_secend_title);
            return title != null && "订购成功".equals(title.getText().toString());
        });
        // 查看 lists the ordered pack among the line's packs at once
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Act_BroadbandPackage current = ServiceScreens.start(Act_BroadbandPackage.class,
                shadowOf(improve).getNextStartedActivity());
        ListView ordered = (ListView) current.findViewById(R.id.lv_speeduppackage);
        waitUntil("the ordered pack", () -> ordered.getAdapter() != null && ordered.getAdapter().getCount() == 2
                && "免费体验提速(1小时)".equals(((ImproveProduct) ordered.getAdapter().getItem(1)).getProdName()));

        Act_BroadbandHistory history = ServiceScreens.start(Act_BroadbandHistory.class,
                new Intent(app, Act_BroadbandHistory.class).putExtra("UserName", LINE));
        ListView orders = (ListView) history.findViewById(R.id.lv_broadband_history);
        waitUntil("the order history", () -> orders.getAdapter() != null);
        boolean listed = false;
        for (int i = 0; i < orders.getAdapter().getCount(); i++) {
            View row = orders.getAdapter().getView(i, null, orders);
            listed |= "免费体验提速(1小时)".equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        assertTrue("the ordered pack is in the history", listed);
    }
}
