package com.fenraren;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class I14SmokeTest {
    private void tryStart(Class<? extends Activity> c, Intent i) {
        try {
            if (i == null) i = new Intent(RuntimeEnvironment.getApplication(), c);
            i.setClass(RuntimeEnvironment.getApplication(), c);
            Robolectric.buildActivity(c, i).setup();
            for (int k = 0; k < 50; k++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
            System.out.println("I14SMOKE OK " + c.getSimpleName());
        } catch (Throwable e) {
            System.out.println("I14SMOKE FAIL " + c.getSimpleName() + " " + e);
            StackTraceElement[] st = e.getStackTrace();
            for (int k = 0; k < Math.min(8, st.length); k++) System.out.println("I14SMOKE    at " + st[k]);
            Throwable cause = e.getCause();
            if (cause != null) System.out.println("I14SMOKE    cause " + cause);
        }
    }
    @Test
    public void smoke() throws Exception {
        ServiceScreens.newAccount("18900000001", "18913014099");
        ServiceScreens.logIn("18913014099", "123456");
        Intent e = new Intent();
        tryStart(MessageManagerMenuActivity.class, null);
        tryStart(Act_Setting.class, null);
        tryStart(SetLiuliangActivity.class, null);
        tryStart(Set3GUserActivity.class, null);
        tryStart(AboutActivity.class, null);
        tryStart(Act_Function.class, null);
        tryStart(DwImg.class, new Intent().putExtra("tipsResId", R.drawable.ic_launcher).putExtra("windowName", "x"));
        tryStart(ShareDialogActivity.class, new Intent().putExtra("TYPE", "1"));
        tryStart(ShareAPPActivity.class, new Intent().putExtra("id", "1").putExtra("name", "n").putExtra("pic", ""));
        tryStart(ShareBusinessActivity.class, new Intent().putExtra("id", "1").putExtra("name", "n").putExtra("strTitle", "流量包"));
        tryStart(ShareConvertActivity.class, new Intent().putExtra("id", "1").putExtra("name", "n").putExtra("pic", ""));
        tryStart(ShareNewYouHuiActivity.class, new Intent().putExtra("id", "1").putExtra("name", "n").putExtra("pic", ""));
        tryStart(ShareActivity.class, null);
        tryStart(ShareAPPSMSActivity.class, new Intent().putExtra("id", "1").putExtra("name", "n"));
        tryStart(ShareConvertSMSActivity.class, new Intent().putExtra("id", "1").putExtra("name", "n"));
        tryStart(ShareNewYouHuiSMSActivity.class, new Intent().putExtra("id", "1").putExtra("name", "n"));
        tryStart(ContactsActivity.class, null);
        tryStart(Act_MusicTab.class, null);
        tryStart(Act_IreadTab.class, null);
        tryStart(Act_IreadList.class, new Intent().putExtra("_id", "1"));
        tryStart(IreadVoiceActivity.class, new Intent().putExtra("_id", "B2001").putExtra("_title", "t"));
        tryStart(IreadManagerActivity.class, null);
        tryStart(ExperienceHall.class, null);
        tryStart(Life4G.class, null);
        tryStart(Act_Wap_New.class, null);
        tryStart(Act_Flow_Wap.class, new Intent().putExtra("url", "http://127.0.0.1:18080/x"));
        tryStart(WebViewActivity.class, new Intent().putExtra("$id", "_id").putExtra("$url", "http://127.0.0.1:18080/x"));
        tryStart(WebViewDDCXActivity.class, null);
        tryStart(Act_BackFromExternal.class, null);
        tryStart(Act_Setting_New.class, null);
        tryStart(DialogMsg.class, new Intent().putExtra("orderNo", "1").putExtra("code", "1"));
        tryStart(MessageManagerMenuNewActivity.class, null);
        tryStart(IMusicDialogActivity.class, new Intent().putExtra("strTag", "2").putExtra("ringID", "R1003").putExtra("title", "t").putExtra("price", "200"));
    }
}
