package com.fenraren;

import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.telephony.SmsManager;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.List;

/** Sharing: a business shared by SMS to two numbers, each reported to the server and texted. */
@RunWith(RobolectricTestRunner.class)
public class ShareSmsTest {

    /**
     * The phone's SMS service ("isms"), which Robolectric lacks: SmsManager asks it for the SMS
     * subscription before it splits a text; the sending itself is Robolectric's ShadowSmsManager.
     */
    @Before
    public void smsService() throws Exception {
        Class<? extends IInterface> isms = Class.forName("com.android.internal.telephony.ISms").asSubclass(IInterface.class);
        Binder binder = new Binder();
        IInterface service = (IInterface) Proxy.newProxyInstance(isms.getClassLoader(), new Class<?>[] {isms},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        binder.attachInterface(service, isms.getName());
        ShadowServiceManager.addBinderService("isms", isms, service);
    }

    @Test
    public void businessIsSharedBySmsToTwoNumbers() throws Exception {
        newAccount("18900000001", "18913014004");
        logIn("18913014004", "123456");
        ShareBusinessSMSActivity share = start(ShareBusinessSMSActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareBusinessSMSActivity.class)
                        .putExtra("strTitle", "流量包").putExtra("id", "B1").putExtra("name", "10元1G流量包"));
        ((TextView) share.findViewById(R.id.phoneid)).setText("18913014011,18913014012");
        share.findViewById(R.id.dialog_warning_okbutton).performClick();
        waitUntil("the texts", share::isFinishing);

        List<String> reported = new ArrayList<>();
        JSONArray messages = ServiceScreens.backend().store.list("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if ("18913014004".equals(m.optString("sender")) && "YWBL".equals(m.getString("operTypeMax"))) {
                assertEquals("LLB", m.getString("operTypeMin"));
                reported.add(m.getString("receiver"));
            }
        }
        assertEquals(List.of("18913014011", "18913014012"), reported);

        ShadowSmsManager.TextMultipartParams last = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("18913014012", last.getDestinationAddress());
        assertEquals("我在示例电信办理了 \"10元1G流量包\" 很不错哟,推荐你去看看  http://promo.example/zt.htm",
                String.join("", last.getParts()));
    }

    @Test
    public void doubledCommaBetweenNumbersStillTextsBoth() throws Exception {
        newAccount("18900000001", "18913014007");
        logIn("18913014007", "123456");
        ShareBusinessSMSActivity share = start(ShareBusinessSMSActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareBusinessSMSActivity.class)
                        .putExtra("strTitle", "流量包").putExtra("id", "B1").putExtra("name", "10元1G流量包"));
        ((TextView) share.findViewById(R.id.phoneid)).setText("18913014013,,18913014014");
        share.findViewById(R.id.dialog_warning_okbutton).performClick();
        waitUntil("the texts", share::isFinishing);
        assertEquals("18913014014", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams()
                .getDestinationAddress());
    }
}
