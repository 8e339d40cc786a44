package com.fenraren;

import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.row;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.db.DBhelperManager_flow;
import com.fenraren.db.Insert_Data;
import com.fenraren.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Settings: flow reminder thresholds, the version update, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void flowThresholdIsSavedAndACustomValueOutOfRangeRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Insert_Data.insertFlow(app); // the rows a login lays down
        Act_liuliangtixing screen = start(Act_liuliangtixing.class);
        ((CheckBox) screen.findViewById(R.id.rb_setting_4)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.rb_setting_7)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_zidingyi)).setText("150");
        screen.findViewById(R.id.btn_sure).performClick();
        assertTrue(screen.isFinishing());

        DBhelperManager_flow flows = DBhelperManager_flow.getInstance(app);
        assertEquals("90", flows.inquiry("4").getFLOW_DATA());
        assertEquals("0", flows.inquiry("4").getFLOW_ISSELECTED());
        assertEquals("1", flows.inquiry("7").getFLOW_ISSELECTED());
        assertEquals("", flows.inquiry("7").getFLOW_DATA());

        Act_liuliangtixing again = start(Act_liuliangtixing.class);
        assertTrue(((CheckBox) again.findViewById(R.id.rb_setting_4)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.rb_setting_7)).isChecked());
    }

    @Test
    public void flowThresholdOfAHundredPercentIsShownAndSaved() {
        Application app = RuntimeEnvironment.getApplication();
        Insert_Data.insertFlow(app); // the rows a login lays down; 100% is ticked
        Act_liuliangtixing screen = start(Act_liuliangtixing.class);
        CheckBox hundred = (CheckBox) screen.findViewById(R.id.rb_setting_6);
        assertTrue(hundred.isChecked());
        hundred.setChecked(false);
        screen.findViewById(R.id.btn_sure).performClick();

        DBhelperManager_flow flows = DBhelperManager_flow.getInstance(app);
        assertEquals("100", flows.inquiry("6").getFLOW_DATA());
        assertEquals("1", flows.inquiry("6").getFLOW_ISSELECTED());
        Act_liuliangtixing again = start(Act_liuliangtixing.class);
        assertFalse(((CheckBox) again.findViewById(R.id.rb_setting_6)).isChecked());
    }

    @Test
    public void functionGuideFindsTheChargeEntriesAndOpensOne() {
        Act_Function screen = start(Act_Function.class);
        ((EditText) screen.findViewById(R.id.et_content_function)).setText("充值");
        screen.findViewById(R.id.iv_search_function).performClick();
        GridView found = (GridView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.ll_function)).getChildAt(0)).getChildAt(0);
        assertEquals(4, found.getCount());
        found.performItemClick(null, 0, 0);
        assertEquals(Act_ChargeNew.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateIsOfferedAndItsFileDownloaded() throws Exception {
        ServiceScreens.backend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Act_Setting_New settings = start(Act_Setting_New.class);
        settings.findViewById(R.id.twb_update).performClick();
        Intent[] offer = new Intent[1];
        waitUntil("the update offer", () -> (offer[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(UpdateDialog.class.getName(), offer[0].getComponent().getClassName());
        assertTrue(offer[0].getStringExtra("url").endsWith("/download/gdct.apk"));

        UpdateDialog dialog = start(UpdateDialog.class, offer[0]);
        assertEquals("更新提示", ((TextView) dialog.findViewById(R.id.tvtitle)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        Intent download = shadowOf(dialog).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

        DownloadService service = Robolectric.buildService(DownloadService.class, download).create()
                .startCommand(0, 1).get();
        File apk = new File(Environment.getExternalStorageDirectory(), "gd10000.apk");
        Intent[] install = new Intent[1];
        waitUntil("the installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(2048000, apk.length());
    }

    @Test
    public void feedbackIsSentAndListed() throws Exception {
        newAccount("18900000001", "18913014001");
        logIn("18913014001", "123456");
        FeedbackActivity screen = start(FeedbackActivity.class);
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
        screen.findViewById(R.id.submit).performClick();
        Intent[] answer = new Intent[1];
        waitUntil("the answer", () -> (answer[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals("您建议已提交成功,谢谢您的参与!!!", answer[0].getStringExtra("warningmsg"));

        screen.findViewById(R.id.feedback_my).performClick();
        ListView list = (ListView) screen.findViewById(R.id.lv_feedback);
        waitUntil("my feedback", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("希望增加夜间模式", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
    }
}
