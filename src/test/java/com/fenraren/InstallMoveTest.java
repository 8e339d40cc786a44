package com.fenraren;

import static com.fenraren.ServiceScreens.follow;
import static com.fenraren.ServiceScreens.row;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.visible;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenraren.broadband.Act_InstallOk;
import com.fenraren.broadband.Act_InstallOne;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Install and move: an order's progress, a hasten, an evaluation, a booking. */
@RunWith(RobolectricTestRunner.class)
public class InstallMoveTest {

    private backend.Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = ServiceScreens.backend();
    }

    /** An install order of this test's own, in 广州 for the ID card number, with its own fitter. */
    private JSONObject newOrder(String orderId, String cardNo, String phone) throws Exception {
        String fitter = "R" + orderId;
        backend.store.data.getJSONObject("repairOperators").put(fitter, new JSONObject()
                .put("repairOperName", "陈建国").put("mobilephone", "18900001001").put("repairOperType", "装维"));
        JSONObject order = new JSONObject().put("id", orderId).put("orderId", orderId).put("city", "020")
                .put("cardType", "01").put("cardNo", cardNo).put("phone", phone).put("businessName", "宽带新装")
                .put("daysAgo", 1).put("receptOrg", "GZTH01").put("receptOrgName", "天河体育西营业厅")
                .put("orderStatus", "处理中").put("message", "请预约装维人员上门时间").put("repairOperId", fitter)
                .put("links", new org.json.JSONArray()
                        .put(new JSONObject().put("linkCode", "2").put("linkName", "网络资源分配及调测").put("daysAgo", 1)
                                .put("remark", "资源充足").put("lindState", "3"))
                        .put(new JSONObject().put("linkCode", "3").put("linkName", "预约阶段").put("daysAgo", -1)
                                .put("remark", "待预约").put("lindState", "2"))
                        .put(new JSONObject().put("linkCode", "5").put("linkName", "上门安装").put("daysAgo", -1)
                                .put("remark", "待施工").put("lindState", "5")));
        backend.store.list("installOrders").put(order);
        return order;
    }

    /** From the query screen through the order list to the order's progress. */
    private Act_InstallMoveDetailNew openProgress(String cardNo) throws Exception {
        Act_InstallMove query = start(Act_InstallMove.class);
        ((EditText) query.findViewById(R.id.txtCard)).setText(cardNo);
        query.findViewById(R.id.btnOk).performClick();
        Act_InstallMoveListNew orders = follow(query, Act_InstallMoveListNew.class);
        ListView list = (ListView) orders.findViewById(R.id.listaocan);
        waitUntil("the orders", () -> visible(orders, R.id.listaocan));
        assertEquals(1, list.getCount());
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        Act_InstallMoveDetailNew progress = follow(orders, Act_InstallMoveDetailNew.class);
        waitUntil("the progress", () -> visible(progress, R.id.listaocan));
        return progress;
    }

    private static Intent warningOf(Activity screen) throws Exception {
        waitUntil("a message", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent warning = shadowOf(screen).getNextStartedActivity();
        assertEquals(DialogWarning.class.getName(), warning.getComponent().getClassName());
        return warning;
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    @Test
    public void orderProgressIsShownHastenedAndEvaluated() throws Exception {
        JSONObject order = newOrder("T13I0001", "44010619900101T131", "18913000001");
        Act_InstallMoveDetailNew progress = openProgress("44010619900101T131");
        ListView stages = (ListView) progress.findViewById(R.id.listaocan);
        assertEquals(4, stages.getCount());
        assertEquals("上门安装", ((TextView) row(stages, 2).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("受理", ((TextView) row(stages, 3).findViewById(R.id.tv_name)).getText().toString());

        assertTrue(visible(progress, R.id.btn_ok));
        progress.findViewById(R.id.btn_ok).performClick();
        assertEquals("催装成功，已短信提醒处理专家，将尽快处理，请耐心等候。", warningOf(progress).getStringExtra("warningmsg"));
        assertTrue(order.has("hastenTime"));

        progress.findViewById(R.id.btn_ok_2).performClick();
        Act_InstallMoveEvaluate evaluate = follow(progress, Act_InstallMoveEvaluate.class);
        ((RatingBar) evaluate.findViewById(R.id.rb1)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.etpost_addr)).setText("师傅很专业");
        evaluate.findViewById(R.id.btn_ok).performClick();
        assertEquals("评价成功，感谢您的参与", warningOf(evaluate).getStringExtra("warningmsg"));
        assertEquals("4.0", order.getJSONObject("evaluation").getString("attitudeScore"));
        assertEquals("师傅很专业", order.getJSONObject("evaluation").getString("content"));
    }

    @Test
    public void oldListShowsTheOrdersProgress() throws Exception {
        newOrder("T13I0003", "44010619900101T133", "18913000003");
        Act_InstallMoveList orders = start(Act_InstallMoveList.class, new Intent(RuntimeEnvironment.getApplication(),
                Act_InstallMoveList.class).putExtra("_card", "44010619900101T133").putExtra("_cardtype", "01").putExtra("_city", "020"));
        ListView list = (ListView) orders.findViewById(R.id.listaocan);
        waitUntil("the orders", () -> visible(orders, R.id.listaocan));
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        Act_InstallMoveDetail progress = follow(orders, Act_InstallMoveDetail.class);
        waitUntil("the progress", () -> visible(progress, R.id.listaocan));
        assertEquals("请预约装维人员上门时间", ((TextView) progress.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals(4, ((ListView) progress.findViewById(R.id.listaocan)).getCount());
    }

    @Test
    public void bookingSlotIsChosenAndConfirmed() throws Exception {
        JSONObject order = newOrder("T13I0002", "44010619900101T132", "18913000002");
        Act_InstallMoveDetailNew progress = openProgress("44010619900101T132");
        ListView stages = (ListView) progress.findViewById(R.id.listaocan);
        row(stages, 1).findViewById(R.id.btn_bespeak).performClick();

        Act_InstallOne booking = follow(progress, Act_InstallOne.class);
        Spinner days = (Spinner) booking.findViewById(R.id.spinner_day);
        waitUntil("the free days", () -> days.getCount() == 3);
        select(days, 1);
        Spinner times = (Spinner) booking.findViewById(R.id.spinner_time);
        assertEquals(3, times.getCount());
        select(times, 1);
        assertEquals("14:00-18:00", times.getSelectedItem());
        booking.findViewById(R.id.btnOk).performClick();

        waitUntil("the booking", () -> shadowOf(booking).peekNextStartedActivity() != null);
        Act_InstallOk done = follow(booking, Act_InstallOk.class);
        String summary = ((TextView) done.findViewById(R.id.tv_desc)).getText().toString();
        assertTrue(summary, summary.contains("具体时间:14:00-18:00"));
        JSONObject booked = order.getJSONObject("booking");
        assertEquals("2", booked.getString("periodCode"));
        assertTrue(summary, summary.contains("预约日期:" + booked.getString("bookingDay")));
    }
}
