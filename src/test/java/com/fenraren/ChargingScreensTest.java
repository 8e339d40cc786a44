package com.fenraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fenraren.ServiceScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenraren.net.SaveGdctApi;
import com.fenraren.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import backend.Store;

/** The charging and payment screens and the WeChat pay result against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChargingScreensTest {

    private Store store;
    private Context app;

    @Before
    public void startBackend() throws Exception {
        store = Backend.start().store;
        app = RuntimeEnvironment.getApplication();
    }

    // ---- the test's own data and login ----

    /** A copy of a seeded account under a number of this test's own; returns the number. */
    private String account(String from, String phone) throws Exception {
        synchronized (store) {
            JSONObject accounts = store.data.getJSONObject("accounts");
            JSONObject a = new JSONObject(accounts.getJSONObject(from).toString().replace(from, phone));
            a.put("imsi", "");
            a.put("products", new JSONArray().put(new JSONObject().put("id", "P" + phone).put("type", "CDMA")
                    .put("number", phone).put("status", "B0A")));
            accounts.put(phone, a);
        }
        return phone;
    }

    private long balance(String phone) {
        synchronized (store) {
            return store.account(phone).optLong("balance");
        }
    }

    /** Logs the number in through the app's client and keeps what the screens read of a login. */
    private void logIn(String phone) throws Exception {
        String password;
        String payType;
        synchronized (store) {
            password = store.account(phone).getString("password");
            payType = store.account(phone).getString("payType");
        }
        JSONObject answer = new JSONObject(new SaveGdctApi(app).LoginCheck("2", phone, password, "0", "", "020"));
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("sessid", answer.getJSONObject("response").getString("sessionkey"))
                .putString("userNumber", phone).putString("paytype", payType).commit();
    }

    // ---- running the screens ----

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return ServiceScreens.start(screen, intent);
    }

    private <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    /** Waits for the screen to start another one and gives its intent. */
    private static Intent next(Activity screen) throws Exception {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static <T extends Activity> T follow(Activity screen, Class<T> expected) throws Exception {
        Intent intent = next(screen);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Clicks a row of a list or grid as a finger would. */
    private static void clickItem(AdapterView<?> list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        View row = adapter.getView(position, null, list);
        list.performItemClick(row, position, adapter.getItemId(position));
    }

    /** What the pay page stand-in shows for the URL Act_ChargeFour loaded, and its link back to the merchant. */
    private static String payPageReturnLink(Act_ChargeFour payPage) throws Exception {
        WebView web = (WebView) payPage.findViewById(R.id.html);
        String url = shadowOf(web).getLastLoadedUrl();
        String page;
        // sent as a browser sends it, with the query's characters quoted
        URL u = new URL(url);
        try (InputStream in = new URL(new URI("http", u.getAuthority(), u.getPath(), u.getQuery(), null).toASCIIString()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("订单未支付"));
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        return link.group(1);
    }

    /** The browser leaving the pay page for the merchant page it links to. */
    private static void returnToMerchant(Act_ChargeFour payPage) throws Exception {
        String merchant = payPageReturnLink(payPage);
        WebView web = (WebView) payPage.findViewById(R.id.html);
        shadowOf(web).getWebViewClient().onPageStarted(web, merchant, null);
    }

    private JSONObject order(String orderNo) throws Exception {
        synchronized (store) {
            JSONArray orders = store.list("payOrders");
            for (int i = 0; i < orders.length(); i++) {
                if (orderNo.equals(orders.getJSONObject(i).optString("orderNo"))) {
                    return orders.getJSONObject(i);
                }
            }
        }
        return null;
    }

    // ---- recharge card ----

    @Test
    public void cardRechargeRaisesTheBalanceShownAndAUsedCardIsRefused() throws Exception {
        String phone = account("18900000001", "18900000201");
        synchronized (store) {
            store.list("rechargeCards").put(new JSONObject().put("cardNo", "11000000000000201")
                    .put("password", "316400000000000201").put("value", 3000).put("used", false));
        }
        logIn(phone);
        long before = balance(phone);

        Act_ChargeCard card = start(Act_ChargeCard.class);
        assertEquals(phone, text(card, R.id.etNumber));
        ((EditText) card.findViewById(R.id.etNo)).setText("316400000000000201");
        click(card, R.id.btnOk);
        Intent result = next(card);
        assertTrue(result.getStringExtra("warningmsg"), result.getStringExtra("warningmsg").startsWith("您已成功充值,充值金额为:30.0"));
        assertEquals(before + 3000, balance(phone));
        String shown = new java.text.DecimalFormat("0.00").format((before + 3000) / 100.0);
        waitFor(() -> app.getSharedPreferences("user_info", 0).getString("info_cxye", "").contains(String.valueOf(before + 3000)));
        assertEquals("余额:" + shown, text(start(Act_ChargeCard.class), R.id.tv_fy2));

        ((EditText) card.findViewById(R.id.etNo)).setText("316400000000000201");
        click(card, R.id.btnOk);
        result = next(card);
        assertEquals("充值失败:该充值卡已被使用", result.getStringExtra("warningmsg"));
        assertEquals(before + 3000, balance(phone));
    }

    // ---- online charge ----

    @Test
    public void onlineChargeCreatesTheOrderAndShowsItUnpaid() throws Exception {
        String phone = account("18900000001", "18900000202");
        logIn(phone);
        long before = balance(phone);

        Act_ChargeNew charge = start(Act_ChargeNew.class);
        // the own number is filled in and its account looked up
        waitFor(() -> charge.findViewById(R.id.btnone).isEnabled());
        assertTrue(text(charge, R.id.tv_phone_name).contains("张伟"));
        // the second tile, chosen at the start: 100 yuan sold at 98.5 (the stand-in's discounts)
        waitFor(() -> text(charge, R.id.tv_discount_100).equals("售价98.5"));
        click(charge, R.id.btnone);

        Act_Charge_Ok confirm = follow(charge, Act_Charge_Ok.class);
        assertEquals("充值号码:" + phone, text(confirm, R.id.tv_phone));
        assertEquals("充值金额:100元", text(confirm, R.id.tv_charge));
        assertEquals("应付金额:98.5元", text(confirm, R.id.tvprice));
        assertEquals("支付方式:微信", text(confirm, R.id.tvplay));
        click(confirm, R.id.btnone);

        // WeChat's pay request: its answer opens WXPayEntryActivity, which reads the order kept in "weixin"
        Intent answer = next(confirm);
        String orderNo = app.getSharedPreferences("weixin", 0).getString("orderNo", "");
        JSONObject order = order(orderNo);
        assertNotNull(order);
        assertEquals(phone, order.getString("acc_nbr"));
        assertEquals("10000", order.getString("total_pay"));
        assertEquals("0", order.getString("orderState"));

        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXPayEntryActivity result = start(WXPayEntryActivity.class, answer);
        waitFor(() -> text(result, R.id.tv_desc).contains("未支付"));
        assertEquals("充值号码:" + phone + "\n充值金额:100.00元\n订单:" + orderNo + "\n初始状态，未支付", text(result, R.id.tv_desc));
        assertEquals(before, balance(phone));
    }

    // ---- bank chain ----

    @Test
    public void bankChainRunsFromTheListToTheResultPage() throws Exception {
        String phone = account("18900000001", "18900000203");
        logIn(phone);
        long before = balance(phone);

        Act_ChargeBankList banks = start(Act_ChargeBankList.class);
        clickItem((AdapterView<?>) banks.findViewById(R.id.mylistview), 0);
        Act_ChargeOne one = follow(banks, Act_ChargeOne.class);
        assertEquals("CMB", one.getIntent().getStringExtra("code"));
        assertEquals(phone, text(one, R.id.txtphone));
        click(one, R.id.btnone);

        Act_ChargeTwo two = follow(one, Act_ChargeTwo.class);
        waitFor(() -> text(two, R.id.info_user).startsWith("姓名:"));
        assertEquals("姓名:张**", text(two, R.id.info_user));
        click(two, R.id.btnone);

        Act_ChargeThree three = follow(two, Act_ChargeThree.class);
        click(three, R.id.btn50);
        assertEquals("50", text(three, R.id.txtmoney));
        click(three, R.id.btnone);

        Act_ChargeFour payPage = follow(three, Act_ChargeFour.class);
        String orderNo = payPage.getIntent().getStringExtra("orderNo");
        assertEquals("0", order(orderNo).getString("orderState"));
        returnToMerchant(payPage);
        Act_ChargeOk result = follow(payPage, Act_ChargeOk.class);
        // the bank's part, done by the test: the order is paid
        synchronized (store) {
            order(orderNo).put("orderState", "1");
        }
        waitFor(() -> text(result, R.id.tv_desc).contains("充值成功"));
        assertEquals("充值号码:" + phone + "\n充值金额:50.00元\n订单:" + orderNo + "\n充值成功", text(result, R.id.tv_desc));
        assertEquals(before + 5000, balance(phone));
    }

    @Test
    public void anotherNumberIsChargedWithTheTypeAndCityChosen() throws Exception {
        String phone = account("18900000001", "18900000208");
        logIn(phone);
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("areaCode", "0755").commit();
        Act_ChargeOne one = start(Act_ChargeOne.class, new Intent(app, Act_ChargeOne.class).putExtra("code", "CMB"));
        Spinner type = (Spinner) one.findViewById(R.id.spinner_Type);
        Spinner city = (Spinner) one.findViewById(R.id.spinner_City);
        assertEquals("深圳市", city.getSelectedItem());

        // fixed line, mobile, then fixed line again, the city left as it was preselected
        type.setSelection(1);
        waitFor(() -> one.findViewById(R.id.lycity).getVisibility() == View.VISIBLE);
        type.setSelection(0);
        waitFor(() -> one.findViewById(R.id.lycity).getVisibility() == View.GONE);
        type.setSelection(1);
        waitFor(() -> one.findViewById(R.id.lycity).getVisibility() == View.VISIBLE);
        click(one, R.id.cleanbtn);
        ((EditText) one.findViewById(R.id.txtphone1)).setText("075500000208");
        ((EditText) one.findViewById(R.id.txtphone2)).setText("075500000208");
        click(one, R.id.btnone);
        Intent sent = next(one);
        assertEquals("0755", sent.getStringExtra("citycode"));
        assertEquals("DH", sent.getStringExtra("phontype"));

        // another city, then once the own number, which goes as mobile in 020, then the other number again
        city.setSelection(2);
        waitFor(() -> "珠海市".equals(city.getSelectedItem()));
        click(one, R.id.submitbtn);
        click(one, R.id.btnone);
        assertEquals("020", next(one).getStringExtra("citycode"));
        click(one, R.id.cleanbtn);
        click(one, R.id.btnone);
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btnOk).performClick();
        sent = next(one);
        assertEquals("0756", sent.getStringExtra("citycode"));
        assertEquals("DH", sent.getStringExtra("phontype"));
    }

    // ---- flow card ----

    @Test
    public void flowCardRechargeIsListedInItsRecords() throws Exception {
        String phone = account("18900000001", "18900000204");
        synchronized (store) {
            store.list("flowCards").put(new JSONObject().put("cardNo", "FC0000000204").put("cardPin", "880000000000000204")
                    .put("flowKb", 2097152).put("money", 3000).put("validDays", 90).put("type", "1").put("used", false));
        }
        logIn(phone);

        Act_3GCharge charge = start(Act_3GCharge.class);
        ((EditText) charge.findViewById(R.id.txtphone)).setText("880000000000000204");
        click(charge, R.id.btnOk);
        Intent result = next(charge);
        assertEquals("流量卡充量成功", result.getStringExtra("warningtitle"));
        assertTrue(result.getStringExtra("warningmsg"), result.getStringExtra("warningmsg").startsWith("您本次充入流量2048M\n充量号码:" + phone));

        Act_3GCardQuery records = start(Act_3GCardQuery.class);
        AdapterView<?> list = (AdapterView<?>) records.findViewById(R.id.fs_cnlv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = ((ListAdapter) list.getAdapter()).getView(0, null, list);
        assertEquals("充入流量：2048.00MB", ((TextView) row.findViewById(R.id.fb_flow)).getText().toString());
        assertEquals("费用：30.0元 ", ((TextView) row.findViewById(R.id.fb_money)).getText().toString());
    }

    // ---- charge records ----

    @Test
    public void chargeRecordsOfBothPayTypesAreListed() throws Exception {
        JSONObject today = new JSONObject().put("month", 0).put("day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                .put("time", "00:00:01").put("type", "银行卡充值").put("principal", 12300).put("grants", 0);
        String prepaid = account("18900000001", "18900000205");
        String postpaid = account("18900000002", "18900000206");
        synchronized (store) {
            store.account(prepaid).put("recharges", new JSONArray().put(today));
            store.account(postpaid).put("recharges", new JSONArray().put(new JSONObject(today.toString())));
        }

        logIn(prepaid);
        Act_Charge_Log1 log1 = start(Act_Charge_Log1.class);
        LinearLayout rows1 = (LinearLayout) log1.findViewById(R.id.lyitem);
        waitFor(() -> rows1.getChildCount() > 0);
        assertEquals(1, rows1.getChildCount());
        assertEquals("123.00", ((TextView) rows1.getChildAt(0).findViewById(R.id.tv_02)).getText().toString());
        assertEquals("银行卡充值", ((TextView) rows1.getChildAt(0).findViewById(R.id.tv_03)).getText().toString());

        logIn(postpaid);
        Act_Charge_Log2 log2 = start(Act_Charge_Log2.class);
        LinearLayout rows2 = (LinearLayout) log2.findViewById(R.id.lyitem);
        waitFor(() -> rows2.getChildCount() > 0);
        assertEquals(1, rows2.getChildCount());
        assertEquals("123.0", ((TextView) rows2.getChildAt(0).findViewById(R.id.tv_03)).getText().toString());
    }

    // ---- charge and add-flow menus ----

    @Test
    public void chargeAndAddFlowMenusOpenTheirEntries() throws Exception {
        logIn(account("18900000002", "18900000207"));

        Act_ChargeList charge = start(Act_ChargeList.class);
        AdapterView<?> list = (AdapterView<?>) charge.findViewById(R.id.mylistview);
        clickItem(list, 0);
        assertEquals(Act_ChargeNew.class.getName(), next(charge).getComponent().getClassName());
        clickItem(list, 1);
        assertEquals(Act_3GCharge.class.getName(), next(charge).getComponent().getClassName());
        // the records entry opens the postpaid records for a postpaid user
        clickItem(list, 2);
        assertEquals(Act_Charge_Log2.class.getName(), next(charge).getComponent().getClassName());

        Act_AddFlow addFlow = start(Act_AddFlow.class);
        AdapterView<?> flows = (AdapterView<?>) addFlow.findViewById(R.id.mylistview);
        clickItem(flows, 0);
        assertEquals(Act_3GCharge.class.getName(), next(addFlow).getComponent().getClassName());
        clickItem(flows, 1);
        Intent wap = next(addFlow);
        assertEquals(Act_Wap.class.getName(), wap.getComponent().getClassName());
        assertTrue(wap.getStringExtra("url"), wap.getStringExtra("url").startsWith(app.getString(R.string.flow_businessHost) + "?phone=18900000207"));

        Act_4g_New life = start(Act_4g_New.class);
        AdapterView<?> basic = (AdapterView<?>) life.findViewById(R.id.my_gv_jc);
        AdapterView<?> living = (AdapterView<?>) life.findViewById(R.id.my_gv_sh);
        waitFor(() -> basic.getAdapter() != null && living.getAdapter() != null);
        assertEquals(3, basic.getAdapter().getCount());
        assertEquals(4, living.getAdapter().getCount());
        View cell = ((ListAdapter) living.getAdapter()).getView(0, null, living);
        assertEquals("高清视频", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
        cell.performClick();
        wap = next(life);
        assertEquals(Act_Wap.class.getName(), wap.getComponent().getClassName());
        assertNotEquals("", wap.getStringExtra("url"));
    }
}
