package com.fenraren;

import android.telephony.SmsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class I14DebugTest {
    @Test
    public void sms() throws Exception {
        try {
            SmsManager sms = SmsManager.getDefault();
            java.util.ArrayList<String> parts = sms.divideMessage("我在示例电信办理了 \"10元1G流量包\" 很不错哟,推荐你去看看  http://promo.example/zt.htm");
            System.out.println("I14DEBUG parts " + parts);
            sms.sendMultipartTextMessage("18913014011", null, parts, null, null);
            System.out.println("I14DEBUG sent");
        } catch (Throwable e) {
            System.out.println("I14DEBUG " + e);
            e.printStackTrace(System.out);
        }
    }
}
