package com.fenraren.activity.qualityapplications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.ServiceScreens;
import com.fenraren.bean.BuessBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** The app store against the backend stand-in: search, download, install, the downloads listed. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {

    @Before
    public void startBackend() throws Exception {
        backend.Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void appFoundBySearchIsDownloadedAndHandedToTheInstaller() throws Exception {
        Act_QualityApplication store = ServiceScreens.start(Act_QualityApplication.class);
        store.findViewById(R.id.rl_home_alltitle).performClick();
        Act_Search search = ServiceScreens.start(Act_Search.class, shadowOf((Activity) store).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_content_search)).setText("云盘");
        search.findViewById(R.id.iv_search_search).performClick();
        Intent found = shadowOf(search).getNextStartedActivity();
        assertEquals(Act_SearchDetails.class.getName(), found.getComponent().getClassName());

        Act_SearchDetails results = ServiceScreens.start(Act_SearchDetails.class, found);
        ListView list = (ListView) results.findViewById(R.id.lv_details_classification);
        waitUntil("the search results", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        BuessBean app = (BuessBean) list.getAdapter().getItem(0);
        assertEquals("天翼云盘", app.getBs_Name());

        View row = list.getAdapter().getView(0, null, list);
        MyButton button = (MyButton) row.findViewById(R.id.btn_down);
        assertEquals("下载", button.getText().toString());
        button.performClick();
        waitUntil("the download", () -> button.getState() == 5);
        assertEquals("安装", button.getText().toString());

        File apk = new File(Environment.getExternalStorageDirectory(), "GDCTJD/天翼云盘.apk");
        assertTrue(apk.isFile());
        try (ZipFile zip = new ZipFile(apk)) {
            String named = new String(zip.getInputStream(zip.getEntry("assets/app.txt")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertEquals("天翼云盘 6.2.1 com.example.cloud", named);
        }

        button.performClick();
        Intent install = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());

        // the 管理 tab lists the downloaded app as the package manager reads its file
        store.getTabHost().setCurrentTab(4);
        ActivityController<Act_Management> tab = Robolectric.buildActivity(Act_Management.class,
                shadowOf(shadowOf(store.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        shadowOf(tab.get()).setParent(store); // a tab's screen runs inside its TabActivity
        LinearLayout installs = (LinearLayout) tab.setup().get().findViewById(R.id.ll_install_management);
        waitUntil("the downloaded app", () -> installs.getChildCount() > 0);
        assertEquals("天翼云盘", ((TextView) installs.getChildAt(0).findViewById(R.id.tv_appname)).getText().toString());
        assertEquals("6.2.1", ((TextView) installs.getChildAt(0).findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void cancelOnADownloadRowRemovesThatRow() throws Exception {
        List<BuessBean> rows = new ArrayList<>();
        for (String id : new String[] { "A1", "A2" }) {
            BuessBean app = new BuessBean();
            app.setBs_Id(id);
            app.setBs_Name("应用" + id);
            app.setBs_Icon("");
            app.setBs_MonthMoney("2048");
            app.setDo_Url("http://127.0.0.1:18080/download/" + id + ".apk");
            rows.add(app);
        }
        Activity screen = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(screen);
        Adapter_downing_management adapter = new Adapter_downing_management(screen, rows, list, new Handler(Looper.getMainLooper()));
        View first = adapter.getView(0, null, list);
        adapter.getView(1, null, list);
        first.findViewById(R.id.btn_down_classification).performClick();
        waitUntil("the cancel", () -> rows.size() == 1);
        assertEquals("A2", rows.get(0).getBs_Id());
    }
}
