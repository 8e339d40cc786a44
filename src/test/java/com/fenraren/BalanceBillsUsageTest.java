package com.fenraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fenraren.ServiceScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.bean.BuessBean;
import com.fenraren.fragment.HistoryBalanceFragment;
import com.fenraren.fragment.MonthBalanceFragment;
import com.fenraren.fragment.NowTimeBalanceFragment;
import com.fenraren.fragment.SpendListDetailFragment;
import com.fenraren.fragment.ChargeBillQuery.PointFragment;
import com.fenraren.fragment.ChargeBillQuery.ProductDetailFragment;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.view.ChartView;
import com.fenraren.view.GridLineInput;
import com.fenraren.view.TabTitleBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend;
import backend.Store;

/** The balance, bill and usage screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BalanceBillsUsageTest {

    private Store store;
    private Context app;

    @Before
    public void startBackend() throws Exception {
        store = Backend.start().store;
        app = RuntimeEnvironment.getApplication();
    }

    // ---- the test's own accounts and login ----

    /** A copy of a seeded account under a number (and customer) of this test's own. */
    private String account(String from, String phone, String custId) throws Exception {
        synchronized (store) {
            JSONObject accounts = store.data.getJSONObject("accounts");
            JSONObject a = new JSONObject(accounts.getJSONObject(from).toString().replace(from, phone));
            a.put("imsi", "");
            a.put("custId", custId);
            a.put("products", new JSONArray().put(new JSONObject().put("id", "P" + phone).put("type", "CDMA")
                    .put("number", phone).put("status", "B0A")));
            accounts.put(phone, a);
        }
        return phone;
    }

    private JSONObject stored(String phone) {
        synchronized (store) {
            return store.account(phone);
        }
    }

    /** Fees of a month back (0 = this month) in fen, as the store's records add up. */
    private long fees(String phone, int month) throws Exception {
        JSONObject a = stored(phone);
        long sum = a.getJSONObject("package").getLong("fee");
        JSONObject records = a.getJSONObject("records");
        for (String kind : new String[]{"voice", "sms", "net", "zz"}) {
            for (JSONObject rec : monthOf(records.getJSONArray(kind), month)) {
                sum += rec.getLong("fee");
            }
        }
        return sum;
    }

    /** The records of a month back that have happened by now (the store dates them by day and time). */
    private static List<JSONObject> monthOf(JSONArray records, int month) throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date());
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject rec = records.getJSONObject(i);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -month);
            c.set(Calendar.DAY_OF_MONTH, Math.min(rec.optInt("day", 1), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            String time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()) + " " + rec.optString("time", "00:00:00");
            if (rec.optInt("month", -1) == month && time.compareTo(now) <= 0) {
                list.add(rec);
            }
        }
        return list;
    }

    private static String yuan(long fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    private SharedPreferences user() {
        return app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** A real LoginCheck4 through the client; keeps what LoginNewAsyn keeps of the answer. */
    private void logIn(String phone) throws Exception {
        String password = stored(phone).getString("password");
        JSONObject post = new JSONObject(new SaveGdctApi(app).LoginCheck4("2", phone, password, "0", "", ""))
                .getJSONObject("response");
        SaveGdctApi.initLogoutSessioKey();
        user().edit().clear()
                .putString("userNumber", post.getString("phone"))
                .putString("userName", post.getString("userName"))
                .putString("areaCode", post.getString("areaCode"))
                .putString("sessid", post.getString("sessionkey"))
                .putString("paytype", post.getString("payType"))
                .putString("mintype", post.getString("phone"))
                .putString("custSort", post.getString("custSort")).commit();
    }

    // ---- running the screens ----

    private <T extends Activity> T start(Class<T> screen) {
        return ServiceScreens.start(screen);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type, int nth) {
        int seen = 0;
        for (Fragment f : fragments) {
            if (type.isInstance(f) && seen++ == nth) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static void textsOf(View v, List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textsOf(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String monthBack(int months, String format) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -months);
        return new SimpleDateFormat(format, Locale.CHINA).format(c.getTime());
    }

    // ---- postpaid balance ----

    @Test
    public void postpaidBalanceShowsTheFeeSplitTheArrearsAndLastMonth() throws Exception {
        String phone = account("18900000002", "18919090002", "C19090002");
        // The home screen makes its api before the login and fetches these before it opens the balance screen.
        SaveGdctApi api = new SaveGdctApi(app);
        logIn(phone);
        assertTrue(api.SaveapiSSHFCXs());
        api.QueryArrears();

        FragmentActivity screen = start(Act_BalanceQueryAfterPaid.class);
        View now = fragment(screen.getSupportFragmentManager().getFragments(), NowTimeBalanceFragment.class, 0).getView();
        assertEquals(yuan(fees(phone, 0)), text(now, R.id.tv_totalBalance));
        ListAdapter split = ((ListView) now.findViewById(R.id.lv_detail)).getAdapter();
        long listed = 0;
        for (int i = 0; i < split.getCount(); i++) {
            listed += Math.round(Double.parseDouble((String) ((Map<?, ?>) split.getItem(i)).get("value")) * 100);
        }
        assertEquals(fees(phone, 0), listed);
        // The seeded account left last month's bill unpaid.
        assertEquals(yuan(fees(phone, 1)), text(now, R.id.tv_my_arrear));

        // The history tab loads its first month (last month) without a tap.
        HistoryBalanceFragment history = fragment(screen.getSupportFragmentManager().getFragments(),
                HistoryBalanceFragment.class, 0);
        TabTitleBar months = (TabTitleBar) history.getView().findViewById(R.id.ttb_month);
        assertEquals(monthBack(1, "M月"), months.getBarByIndex(0).title);
        MonthBalanceFragment lastMonth = fragment(history.getChildFragmentManager().getFragments(),
                MonthBalanceFragment.class, 0);
        String deposit = yuan(stored(phone).getLong("balance"));
        waitFor(() -> lastMonth.getView() != null
                && deposit.equals(text(lastMonth.getView().findViewById(R.id.gdt_month_can_use), R.id.tv_general)));
    }

    // ---- prepaid balance ----

    @Test
    public void prepaidBalanceShowsThisMonthAndTheOtherNumbersUnpaidBills() throws Exception {
        String phone = account("18900000001", "18919090001", "C19090001");
        String other = account("18900000002", "18919090003", "C19090001");
        logIn(phone);

        FragmentActivity screen = start(Act_BalanceQueryPrePaid.class);
        TabTitleBar months = (TabTitleBar) screen.findViewById(R.id.ttb_month);
        assertEquals(monthBack(0, "M月"), months.getBarByIndex(0).title);
        MonthBalanceFragment thisMonth = fragment(screen.getSupportFragmentManager().getFragments(),
                MonthBalanceFragment.class, 0);
        String balance = yuan(stored(phone).getLong("balance"));
        waitFor(() -> balance.equals(text(thisMonth.getView(), R.id.tv_totalBalance)));
        // The other number of the same customer has last month's bill unpaid.
        String othersArrears = String.valueOf(Double.parseDouble(yuan(fees(other, 1))));
        waitFor(() -> othersArrears.equals(text(thisMonth.getView(), R.id.tv_others_arrear)));
        assertEquals("0", text(thisMonth.getView(), R.id.tv_my_arrear));
    }

    @Test
    public void prepaidBalanceWithoutLoginSaysSo() throws Exception {
        user().edit().clear().commit();
        start(Act_BalanceQueryPrePaid.class);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- bill analysis ----

    @Test
    public void billAnalysisShowsTheLatestBillTotal() throws Exception {
        String phone = account("18900000002", "18919090004", "C19090004");
        logIn(phone);
        int back = CommonUtil.getBillInitMonth();

        FragmentActivity screen = start(ChargeBillListActivity.class);
        waitFor(() -> fragment(screen.getSupportFragmentManager().getFragments(), ProductDetailFragment.class, 0) != null);
        TabTitleBar months = (TabTitleBar) screen.findViewById(R.id.ttb_month);
        assertEquals(monthBack(back, "M月"), months.getBarByIndex(0).title);
        ProductDetailFragment bill = fragment(screen.getSupportFragmentManager().getFragments(), ProductDetailFragment.class, 0);
        String total = yuan(fees(phone, back));
        waitFor(() -> bill.getView() != null && total.equals(text(bill.getView(), R.id.tv_total)));

        // the points category, then the month before: each tab loads its own page
        ((TabTitleBar) screen.findViewById(R.id.ttb_category)).getBarByIndex(2).v_bar.performClick();
        PointFragment points = fragment(screen.getSupportFragmentManager().getFragments(), PointFragment.class, 0);
        String expiring = stored(phone).optString("expiringPoints", "0");
        waitFor(() -> points.getView() != null && expiring.equals(text(points.getView(), R.id.tv_expire_integral)));
        assertEquals("新增积分统计至【" + monthBack(back, "yyyyMM") + "】", text(points.getView(), R.id.tv_info_integral));
        months.getBarByIndex(1).v_bar.performClick();
        PointFragment before = fragment(screen.getSupportFragmentManager().getFragments(), PointFragment.class, 1);
        waitFor(() -> before.getView() != null && text(before.getView(), R.id.tv_info_integral).contains(monthBack(back + 1, "yyyyMM")));
    }

    // ---- prepaid fee bill ----

    @Test
    public void prepaidFeeBillShowsTheRechargesOfTheMonthShown() throws Exception {
        String phone = account("18900000001", "18919090014", "C19090014");
        logIn(phone);
        long fen = 0;
        for (JSONObject rec : monthOf(stored(phone).getJSONArray("recharges"), 1)) {
            fen += rec.getLong("principal") + rec.optLong("grants");
        }
        String total = yuan(fen);

        Act_PrepayFeeBill screen = start(Act_PrepayFeeBill.class);
        TabTitleBar months = (TabTitleBar) screen.findViewById(R.id.ttb_month);
        assertEquals(monthBack(1, "M月"), months.getBarByIndex(1).title);
        months.setCurrentItem(1);
        Fragment lastMonth = screen.prepayFeeBillFragments.get(1);
        waitFor(() -> lastMonth.getView() != null && total.equals(text(lastMonth.getView(), R.id.tv_total)));
    }

    // ---- usage lists ----

    @Test
    public void voiceListAsksForTheServicePasswordThenPages() throws Exception {
        String phone = account("18900000001", "18919090005", "C19090005");
        logIn(phone);

        Intent intent = new Intent(app, SpendListActivity.class).putExtra("tag_name", SpendListActivity.Frag_YYQD);
        FragmentActivity screen = ServiceScreens.start(SpendListActivity.class, intent);

        // A wrong password is refused and asked again.
        waitFor(() -> passwordAsked() != null);
        passwordAsked().setInputText("000000");
        waitFor(() -> "服务密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> passwordAsked() != null);
        passwordAsked().setInputText(stored(phone).getString("password"));

        // This month's calls so far, then last month's (the second tab), a page of ten at a time
        // until all are listed.
        SpendListDetailFragment voice = fragment(screen.getSupportFragmentManager().getFragments(),
                SpendListDetailFragment.class, 0);
        ListView list = (ListView) voice.getView().findViewById(R.id.mylistview);
        JSONArray calls = stored(phone).getJSONObject("records").getJSONArray("voice");
        int thisMonth = monthOf(calls, 0).size();
        listAll(list, thisMonth);

        TabTitleBar months = (TabTitleBar) voice.getView().findViewById(R.id.ttb_month);
        assertEquals(monthBack(1, "MM月"), months.getBarByIndex(1).title);
        months.setCurrentItem(1);
        int lastMonth = monthOf(calls, 1).size();
        assertTrue(lastMonth > 10);
        waitFor(() -> rows(list) != null && rows(list).getCount() == lastMonth % 10);
        listAll(list, lastMonth);
    }

    /** Scrolls the list to its end (which fetches the next page) until it holds all rows. */
    private static void listAll(ListView list, int all) throws Exception {
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return rows(list) != null && rows(list).getCount() == all;
        });
    }

    /** The service-password input of the dialog on screen, or null. */
    private static GridLineInput passwordAsked() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? (GridLineInput) d.findViewById(R.id.gli_password) : null;
    }

    // ---- flow used and left ----

    @Test
    public void flowQueryShowsEachAllowanceUsedOfItsSize() throws Exception {
        String phone = account("18900000002", "18919090006", "C19090006");
        logIn(phone);
        JSONObject a = stored(phone);
        JSONArray items = a.getJSONObject("package").getJSONArray("items");
        Map<String, String> expected = new HashMap<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!"0".equals(item.getString("type"))) {
                continue;
            }
            long init = item.getLong("init");
            // The screen shows the whole MB used: the size less what is left (to 0.1 MB).
            expected.put(item.getString("name"), (int) (init - flowLeft(a, item)) + "/" + init);
        }

        Activity screen = start(Act_FlowQuery.class);
        waitFor(() -> expected.equals(flowRows(screen)));
    }

    /** MB left this month of a flow allowance of the package (to 0.1 MB), as the store's records leave it. */
    private static double flowLeft(JSONObject a, JSONObject item) throws Exception {
        double used = 0;
        for (JSONObject rec : monthOf(a.getJSONObject("records").getJSONArray("net"), 0)) {
            if (item.getString("code").equals(rec.optString("bucket"))) {
                used += rec.getLong("kb") / 1024.0;
            }
        }
        return Math.round(Math.max(0, item.getLong("init") - used) * 10) / 10.0;
    }

    /** "left/size" in whole MB of the flow allowances that count (not those carried over, flag 2), as the screens add them up. */
    private static String baseFlow(JSONObject a) throws Exception {
        JSONArray items = a.getJSONObject("package").getJSONArray("items");
        float left = 0, size = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if ("0".equals(item.getString("type")) && !"2".equals(item.getString("carryOverFlag"))) {
                left += (float) flowLeft(a, item);
                size += item.getLong("init");
            }
        }
        return (int) left + "/" + (int) size;
    }

    @Test
    public void packageScreenShowsThePhoneFlowLeftOfItsSize() throws Exception {
        String phone = account("18900000001", "18919090010", "C19090010");
        logIn(phone);
        String expected = app.getString(R.string.phoneflow, baseFlow(stored(phone)));

        Activity screen = start(Act_MyTaoCan.class);
        waitFor(() -> expected.equals(text(screen.findViewById(android.R.id.content), R.id.tv_phoneflow)));
    }

    @Test
    public void flowDetailShowsSixMonthsOfFlowThenTheDailyFlow() throws Exception {
        String phone = account("18900000002", "18919090011", "C19090011");
        logIn(phone);
        // The home screen fetches this month's flow before it opens the detail screen.
        assertTrue(new SaveGdctApi(app).SaveapiapiLLCXs());
        JSONArray net = stored(phone).getJSONObject("records").getJSONArray("net");
        String[] mb = new String[6];
        for (int i = 0; i < 6; i++) {
            long kb = 0;
            for (JSONObject rec : monthOf(net, 5 - i)) {
                kb += rec.getLong("kb");
            }
            mb[i] = String.valueOf(kb / 1024);
        }

        Activity detail = start(Act_FlowDetail.class);
        View root = detail.findViewById(android.R.id.content);
        ChartView chart = (ChartView) detail.findViewById(R.id.chartview);
        waitFor(() -> Arrays.equals(mb, (String[]) ReflectionHelpers.getField(chart, "values")));
        String base = app.getString(R.string.spare_base_flow, baseFlow(stored(phone)));
        waitFor(() -> base.equals(text(root, R.id.tv_jc)));

        // The daily flow: this month's sessions, a page at a time, add up to the month's flow.
        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.daily).performClick();
        Activity daily = ServiceScreens.follow(detail, DailyFlowActivity.class);
        ListView list = (ListView) daily.findViewById(R.id.lv_flow);
        List<JSONObject> sessions = monthOf(net, 0);
        listAll(list, sessions.size());
        long kb = 0, listed = 0;
        for (int i = 0; i < sessions.size(); i++) {
            kb += sessions.get(i).getLong("kb");
            listed += Long.parseLong(((BuessBean) rows(list).getItem(i)).getBs_Describe());
        }
        assertEquals(kb, listed);
    }

    /** Each allowance row of the flow screen: its name and the count it shows. */
    private static Map<String, String> flowRows(Activity screen) {
        List<TextView> texts = new ArrayList<>();
        textsOf(screen.getWindow().getDecorView(), texts);
        Map<String, String> shown = new HashMap<>();
        for (TextView t : texts) {
            if (t.getId() == R.id.info_title) {
                shown.put(t.getText().toString(), text((View) t.getParent(), R.id.tv_count));
            }
        }
        return shown;
    }

    // ---- where did my flow go ----

    /** Per-app byte counters that the test gives to TrafficStats. */
    @Implements(TrafficStats.class)
    public static class UidTrafficStats extends ShadowTrafficStats {
        static final Map<Integer, long[]> BYTES = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return BYTES.containsKey(uid) ? BYTES.get(uid)[0] : TrafficStats.UNSUPPORTED;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return BYTES.containsKey(uid) ? BYTES.get(uid)[1] : TrafficStats.UNSUPPORTED;
        }
    }

    @Test
    @Config(shadows = UidTrafficStats.class)
    public void flowScreenListsTheAppsThatUsedTraffic() throws Exception {
        String phone = account("18900000001", "18919090007", "C19090007");
        logIn(phone);
        PackageInfo video = new PackageInfo();
        video.packageName = "com.example.video";
        video.requestedPermissions = new String[]{"android.permission.INTERNET"};
        video.applicationInfo = new ApplicationInfo();
        video.applicationInfo.packageName = video.packageName;
        video.applicationInfo.uid = 10123;
        shadowOf(app.getPackageManager()).installPackage(video);
        UidTrafficStats.BYTES.put(10123, new long[]{3_000_000L, 1_500_000L});

        Activity screen = start(Act_Flow.class);
        ListView apps = (ListView) screen.findViewById(R.id.mylistview);
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0);
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals(Formatter.formatFileSize(screen, 4_500_000L), text(row, R.id.author));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyllph).getVisibility());
    }

    // ---- old balance screens ----

    @Test
    public void spendMenuOffersTheBillOnlyToPostpaidNumbers() throws Exception {
        logIn(account("18900000001", "18919090008", "C19090008"));
        Activity prepaid = start(SpendQueryActivity.class);
        ListView menu = (ListView) prepaid.findViewById(R.id.mylistview);
        assertEquals(8, menu.getAdapter().getCount());

        logIn(account("18900000002", "18919090009", "C19090009"));
        Activity postpaid = start(SpendQueryActivity.class);
        ListView menu2 = (ListView) postpaid.findViewById(R.id.mylistview);
        assertEquals(9, menu2.getAdapter().getCount());
        menu2.performItemClick(null, 2, 2);
        Intent next = shadowOf(postpaid).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ChargeBillListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void oldPrepaidBalanceShowsTheBalanceTheGiftsAndThisMonthsRecharges() throws Exception {
        String phone = account("18900000001", "18919090012", "C19090012");
        logIn(phone);
        JSONObject a = stored(phone);
        long gifts = 0;
        for (int i = 0; i < a.getJSONArray("grants").length(); i++) {
            gifts += a.getJSONArray("grants").getJSONObject(i).getLong("fen");
        }
        String balance = yuan(a.getLong("balance"));
        String gift = yuan(gifts);
        int recharges = monthOf(a.getJSONArray("recharges"), 0).size();

        Activity screen = start(Act_SpendYecx1.class);
        View root = screen.findViewById(android.R.id.content);
        waitFor(() -> balance.equals(text(root, R.id.tvye)) && gift.equals(text(root, R.id.tv_daifan_total)));
        ViewGroup log = (ViewGroup) screen.findViewById(R.id.lyitem);
        waitFor(() -> log.getChildCount() == recharges);
    }

    @Test
    public void oldPostpaidBalanceShowsThisMonthsFeesAndTheDeposit() throws Exception {
        String phone = account("18900000002", "18919090013", "C19090013");
        logIn(phone);
        // The home screen fetches this month's fees before it opens the balance screen.
        assertTrue(new SaveGdctApi(app).SaveapiSSHFCXs());

        Activity screen = start(Act_SpendYecx2.class);
        View root = screen.findViewById(android.R.id.content);
        assertEquals(yuan(fees(phone, 0)), text(root, R.id.tvye));
        String deposit = yuan(stored(phone).getLong("balance"));
        waitFor(() -> deposit.equals(text(root, R.id.tv_yuekeyong_total)));
    }
}
