package com.fenraren;

import static com.fenraren.ServiceScreens.follow;
import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.row;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.visible;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Faults and complaints: progress and a hasten. */
@RunWith(RobolectricTestRunner.class)
public class FaultComplaintTest {

    private backend.Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = ServiceScreens.backend();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void faultProgressIsShownAndHastened() throws Exception {
        JSONObject account = newAccount("18900000002", "18913000003");
        JSONArray products = account.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if ("DH".equals(products.getJSONObject(i).getString("type"))) {
                products.getJSONObject(i).put("number", "075526613003");
            }
        }
        JSONObject fault = new JSONObject().put("id", "T13F1").put("city", "0755").put("phone", "075526613003")
                .put("mainSn", "T13M0001").put("clogMainSn", "T13-F-0001").put("clogCode", "FT02")
                .put("complaintCause", "固话无拨号音").put("daysAgo", 1).put("currProgress", "故障维修中")
                .put("multimediaCode", "").put("links", new JSONArray()
                        .put(new JSONObject().put("linkName", "受理").put("linkStateName", "已完成").put("remark", "已受理您的故障申告"))
                        .put(new JSONObject().put("linkName", "故障维修中").put("linkStateName", "处理中")
                                .put("remark", "维修人员正在处理，请保持电话畅通")));
        backend.store.list("faults").put(fault);
        logIn("18913000003", "654321");

        Act_Fault query = start(Act_Fault.class);
        waitUntil("the numbers", () -> visible(query, R.id.btnOk));
        Spinner numbers = (Spinner) query.findViewById(R.id.spinner_Type);
        assertEquals(3, numbers.getCount());
        numbers.setSelection(2);
        numbers.getOnItemSelectedListener().onItemSelected(numbers, null, 2, 2);
        query.findViewById(R.id.btnOk).performClick();

        Act_FaultList faults = follow(query, Act_FaultList.class);
        waitUntil("the faults", () -> visible(faults, R.id.listaocan));
        ListView list = (ListView) faults.findViewById(R.id.listaocan);
        assertEquals(1, list.getCount());
        row(list, 0).findViewById(R.id.btn_ok).performClick();

        Act_FaultDetail detail = follow(faults, Act_FaultDetail.class);
        waitUntil("the fault's progress", () -> visible(detail, R.id.listaocan));
        assertEquals("T13-F-0001", text(detail, R.id.tv_clogMainSn));
        assertEquals("维修人员正在处理，请保持电话畅通", text(detail, R.id.tv_remark));
        assertEquals(2, ((ListView) detail.findViewById(R.id.listaocan)).getCount());
        assertTrue(visible(detail, R.id.btn_ok));
        detail.findViewById(R.id.btn_ok).performClick();
        waitUntil("the hasten", () -> !visible(detail, R.id.btn_ok));
        assertEquals("催装成功，已短信提醒处理专家，将尽快处理，请耐心等候。", text(detail, R.id.tv_msg));
        assertTrue(fault.has("hastenTime"));
    }

    @Test
    public void faultOfTheCityChosenIsListed() throws Exception {
        JSONObject account = newAccount("18900000002", "18913000006");
        JSONArray products = account.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if ("DH".equals(products.getJSONObject(i).getString("type"))) {
                products.getJSONObject(i).put("number", "02026613006");
            }
        }
        JSONObject fault = new JSONObject().put("id", "T13F2").put("city", "020").put("phone", "02026613006")
                .put("mainSn", "T13M0002").put("clogMainSn", "T13-F-0002").put("clogCode", "FT02")
                .put("complaintCause", "固话无拨号音").put("daysAgo", 1).put("currProgress", "故障维修中")
                .put("multimediaCode", "").put("links", new JSONArray());
        backend.store.list("faults").put(fault);
        logIn("18913000006", "654321");

        Act_Fault query = start(Act_Fault.class);
        waitUntil("the numbers", () -> visible(query, R.id.btnOk));
        Spinner cities = (Spinner) query.findViewById(R.id.spinner_City);
        assertEquals("广州市", cities.getItemAtPosition(0));
        cities.setSelection(0);
        cities.getOnItemSelectedListener().onItemSelected(cities, null, 0, 0);
        Spinner numbers = (Spinner) query.findViewById(R.id.spinner_Type);
        numbers.setSelection(2);
        numbers.getOnItemSelectedListener().onItemSelected(numbers, null, 2, 2);
        assertEquals("02026613006", numbers.getSelectedItem());
        query.findViewById(R.id.btnOk).performClick();

        Act_FaultList faults = follow(query, Act_FaultList.class);
        waitUntil("the faults", () -> visible(faults, R.id.listaocan));
        assertEquals(1, ((ListView) faults.findViewById(R.id.listaocan)).getCount());
    }

    @Test
    public void complaintProgressIsShownAndHastened() throws Exception {
        newAccount("18900000001", "18913000004");
        JSONObject complaint = new JSONObject().put("id", "T13C1").put("serv_info_id", "T13TS0001")
                .put("tel_num", "18913000004").put("cust_name", "张伟").put("product_name", "手机")
                .put("serv_name", "话费争议").put("acce_cont", "本月短信费有误，要求核实").put("daysAgo", 0)
                .put("acce_staff_code", "KF1001").put("curr_staff_code", "KF2001").put("external_no", "")
                .put("schedule", "处理中").put("handle_result", "").put("remark", "已转账务中心核查");
        backend.store.list("complaints").put(complaint);
        logIn("18913000004", "123456");

        Act_Complaint query = start(Act_Complaint.class);
        waitUntil("the numbers", () -> visible(query, R.id.btnOk));
        assertEquals("18913000004", text(query, R.id.itv_phone));
        query.findViewById(R.id.btnOk).performClick();

        Act_ComplaintList complaints = follow(query, Act_ComplaintList.class);
        waitUntil("the complaints", () -> visible(complaints, R.id.listaocan));
        ListView list = (ListView) complaints.findViewById(R.id.listaocan);
        assertEquals(1, list.getCount());
        row(list, 0).findViewById(R.id.btn_ok).performClick();

        Act_ComplaintDetail detail = follow(complaints, Act_ComplaintDetail.class);
        assertEquals("本月短信费有误，要求核实", text(detail, R.id.tv_acce_cont));
        assertEquals("处理中", text(detail, R.id.tv_schedule));
        assertTrue(visible(detail, R.id.btn_ok));
        detail.findViewById(R.id.btn_ok).performClick();
        waitUntil("the hasten", () -> !visible(detail, R.id.btn_ok));
        assertEquals("催装成功，已短信提醒处理专家，将尽快处理，请耐心等候。", text(detail, R.id.tv_msg));
        assertTrue(complaint.has("hastenTime"));
    }
}
