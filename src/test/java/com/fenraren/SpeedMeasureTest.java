package com.fenraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.PelraRex.Object.TaskMsgCallBack;
import com.fenraren.bean.TransferInfo;
import com.fenraren.common.MainTransfer;
import com.fenraren.speedmeasure.Act_SpeedMeasure;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The 4G speed test opened from its menu runs the job the backend serves against loopback peers. */
@RunWith(RobolectricTestRunner.class)
public class SpeedMeasureTest {

    @Test
    public void runsTheServedJobAndShowsEachTaskAndTheTotals() throws Exception {
        backend.Backend backend = EnginePeers.start();
        ServiceScreens.newAccount("18900000001", "18900004401");
        ServiceScreens.logIn("18900004401", "123456");
        JSONObject menu = null;
        JSONArray menus = backend.store.data.getJSONArray("menus");
        for (int i = 0; i < menus.length(); i++) {
            if (Act_SpeedMeasure.class.getName().equals(menus.getJSONObject(i).getString("componentName"))) {
                menu = menus.getJSONObject(i);
            }
        }
        Activity from = ServiceScreens.start(Activity.class);
        MainTransfer.getInstance(from).toMainTransfer(new TransferInfo(menu.getInt("id"), menu.getString("menu_name"),
                menu.getString("componentName"), menu.getString("type"), menu.getString("url"),
                menu.getString("componentParams"), menu.getString("isLogin")));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(Act_SpeedMeasure.class.getName(), next.getComponent().getClassName());
        Act_SpeedMeasure screen = ServiceScreens.start(Act_SpeedMeasure.class, next);

        int uploads = backend.store.list("engineUploads").length();
        int httpUploads = backend.store.list("engineHttpUploads").length();
        screen.findViewById(R.id.btn_begin).performClick();
        EnginePeers.waitUntil("the job's results to be uploaded", 90000,
                () -> backend.store.data.optJSONArray("engineUploads").length() > uploads);
        EnginePeers.waitUntil("the job totals", 10000,
                () -> ((TextView) screen.findViewById(R.id.tv_speedavg)).getText().toString().matches("\\d+\\.\\d\\d"));

        JSONArray tasks = backend.store.data.getJSONObject("engineTasks").getJSONArray("1");
        ListAdapter rows = ((ListView) screen.findViewById(R.id.mList)).getAdapter();
        assertEquals(tasks.length(), rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
            assertTrue(String.valueOf(row), String.valueOf(row.get("speedavg")).endsWith("Mb/s"));
            String type = tasks.getJSONObject(i).getString("TaskType");
            if (type.equals("DNS")) {
                assertTrue(EnginePeers.answered.contains(tasks.getJSONObject(i).getString("DomainName")));
            }
            if (type.endsWith("_D")) {
                assertTrue(type + " " + row, !String.valueOf(row.get("speedavg")).startsWith("0.00"));
            }
        }
        JSONObject upload = backend.store.list("engineUploads").getJSONObject(uploads).getJSONObject("result");
        assertEquals(tasks.length(), upload.getJSONArray("task").length());
        // the HTTP_U task's body reached the backend, and its result row counts one success
        assertTrue(backend.store.list("engineHttpUploads").getJSONObject(httpUploads).getInt("bytes") > 1 << 20);
        JSONObject httpUpload = upload.getJSONArray("task").getJSONObject(3);
        assertEquals("HTTP_U", httpUpload.getString("type"));
        assertEquals("1", httpUpload.getJSONArray("row").getString(8));
        assertEquals("重测", ((TextView) screen.findViewById(R.id.btn_re)).getText().toString());
    }

    @Test
    public void retestShowsTheAverageOfItsOwnSamplesOnly() throws Exception {
        backend.Backend backend = EnginePeers.start();
        Act_SpeedMeasure screen = ServiceScreens.start(Act_SpeedMeasure.class);
        TextView average = (TextView) screen.findViewById(R.id.tv_speedavg);
        int uploads = backend.store.list("engineUploads").length();

        screen.findViewById(R.id.btn_begin).performClick();
        // the engine reports the current speed in B/s: 2,500,000 B/s is 20 Mb/s
        screen.onReceveMsg(TaskMsgCallBack.MsgType.eCurSpeed, 2500000d);
        MainScreens.pump(100);
        assertEquals("20", average.getText().toString());

        screen.findViewById(R.id.btn_re).performClick();
        screen.onReceveMsg(TaskMsgCallBack.MsgType.eCurSpeed, 1250000d);
        MainScreens.pump(100);
        assertEquals("10", ((TextView) screen.findViewById(R.id.tv_now_speed)).getText().toString());
        assertEquals("10", average.getText().toString());

        // the job runs to its end, so that no other test meets it
        EnginePeers.waitUntil("the job's results to be uploaded", 90000,
                () -> backend.store.data.optJSONArray("engineUploads").length() > uploads);
    }

    @Test
    public void anFtpDownloadServedTwiceCountsTheBytesOfBothRuns() throws Exception {
        backend.Backend backend = EnginePeers.start();
        ServiceScreens.newAccount("18900000001", "18900004402");
        ServiceScreens.logIn("18900004402", "123456");
        JSONObject lists = backend.store.data.getJSONObject("engineTasks");
        JSONArray served = lists.getJSONArray("1");
        JSONObject ftp = null;
        for (int i = 0; i < served.length(); i++) {
            if ("FTP_D".equals(served.getJSONObject(i).getString("TaskType"))) {
                ftp = new JSONObject(served.getJSONObject(i).toString()).put("TestCount", 2);
            }
        }
        lists.put("1", new JSONArray().put(ftp));
        try {
            Act_SpeedMeasure screen = ServiceScreens.start(Act_SpeedMeasure.class);
            int uploads = backend.store.list("engineUploads").length();
            screen.findViewById(R.id.btn_begin).performClick();
            EnginePeers.waitUntil("the job's results to be uploaded", 90000,
                    () -> backend.store.data.optJSONArray("engineUploads").length() > uploads);
            JSONArray row = backend.store.list("engineUploads").getJSONObject(uploads).getJSONObject("result")
                    .getJSONArray("task").getJSONObject(0).getJSONArray("row");
            assertEquals("2", row.getString(15));
            // the fewer bytes of the two runs
            assertTrue(String.valueOf(row), Long.parseLong(row.getString(12)) > 0);
        } finally {
            lists.put("1", served);
        }
    }
}
