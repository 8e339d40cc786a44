package com.fenraren;

import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.row;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.visible;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.sendflow.SF_AddressListAct;
import com.fenraren.sendflow.SF_Address_finish;
import com.fenraren.sendflow.SF_MainAct;
import com.fenraren.sendflow.SF_SendFlowFinishAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Flow gifting: flow given to a bound close friend with an SMS code; a gift over the quota refused. */
@RunWith(RobolectricTestRunner.class)
public class FlowGiftTest {

    /** The screen of that class that the activity started last, skipping others (tips screens). */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        waitUntil(screen.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(from).peekNextStartedActivity()) != null
                    && !next.getComponent().getClassName().equals(screen.getName())) {
                shadowOf(from).getNextStartedActivity();
            }
            return next != null;
        });
        return start(screen, shadowOf(from).getNextStartedActivity());
    }

    /** Flow gifting opened for the number in the backend. */
    static void openGifting(String phone) throws Exception {
        backend.Store store = ServiceScreens.backend().store;
        store.data.getJSONObject("flowGifts").put(phone, new JSONObject().put("isOrder", 1));
    }

    /** The flow (M) of the package item with that code. */
    static double flow(String phone, String code) throws Exception {
        JSONArray items = ServiceScreens.backend().store.account(phone).getJSONObject("package").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (code.equals(items.getJSONObject(i).getString("code"))) {
                return items.getJSONObject(i).getDouble("init");
            }
        }
        return 0;
    }

    /** The flow-gift home of the logged-in number, once its rights and quota have arrived. */
    static SF_MainAct openHome() throws InterruptedException {
        SF_MainAct home = start(SF_MainAct.class);
        waitUntil("rights and quota", () -> SF_MainAct.sendflowbean != null && SF_MainAct.flowstate != null
                && SF_MainAct.sendaccept != null && SF_MainAct.sf_open && SF_MainAct.sf_send);
        return home;
    }

    @Test
    public void flowIsGivenToBoundFriendAndOverQuotaRefused() throws Exception {
        newAccount("18900000001", "18915000001");
        newAccount("18900000002", "18915000002");
        openGifting("18915000001");
        openGifting("18915000002");
        ServiceScreens.backend().store.data.getJSONObject("llzzFriends").put("18915000001",
                new JSONArray().put(new JSONObject().put("bindPhone", "18915000002").put("bindName", "李娜")));
        logIn("18915000001", "123456");
        double giverBefore = flow("18915000001", "GN1");

        SF_MainAct home = openHome();
        home.findViewById(R.id.sf_linkman_btn).performClick();
        SF_AddressListAct friends = next(home, SF_AddressListAct.class);
        ListView list = (ListView) friends.findViewById(R.id.lv_ll_phone);
        // the progress dialog closes once the friend's answer (may receive) is in
        waitUntil("the bound friend", () -> list.getAdapter().getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        row(list, 1).performClick();
        friends.findViewById(R.id.btn_ok).performClick();
        SF_Address_finish amounts = next(friends, SF_Address_finish.class);
        assertEquals("18915000002", ((TextView) amounts.findViewById(R.id.tv_num1)).getText().toString());

        ((EditText) amounts.findViewById(R.id.et_tra1)).setText("100");
        amounts.findViewById(R.id.btn_random).performClick();
        JSONObject store = ServiceScreens.backend().store.data;
        waitUntil("the SMS code", () -> store.optJSONObject("randoms") != null
                && store.optJSONObject("randoms").has("18915000001"));
        ((EditText) amounts.findViewById(R.id.et_random)).setText(store.getJSONObject("randoms").getString("18915000001"));
        amounts.findViewById(R.id.btn_ok).performClick();
        SF_SendFlowFinishAct result = next(amounts, SF_SendFlowFinishAct.class);
        Button done = (Button) result.findViewById(R.id.sf_ok_btn);
        waitUntil("the gift", done::isEnabled);
        assertTrue(visible(result, R.id.tv_success));
        assertEquals(giverBefore - 100, flow("18915000001", "GN1"), 0.001);
        assertEquals(100, flow("18915000002", "LLZZ"), 0.001);

        // the home screen polls until the gift shows in this month's quota
        MainScreens.pump(8000);
        waitUntil("the new quota", () -> SF_MainAct.datachange == 2 && SF_MainAct.sendflowbean.getTotalFlow() == 100);

        // 100 M given of 500 M a month: 450 M more is refused and nothing moves
        ((EditText) amounts.findViewById(R.id.et_tra1)).setText("450");
        amounts.findViewById(R.id.btn_ok).performClick();
        SF_SendFlowFinishAct refused = next(amounts, SF_SendFlowFinishAct.class);
        Button doneAgain = (Button) refused.findViewById(R.id.sf_ok_btn);
        waitUntil("the refusal", doneAgain::isEnabled);
        assertFalse(visible(refused, R.id.tv_success));
        assertEquals("您累积转赠流量将会超过1G，本次不能转赠了", ShadowToast.getTextOfLatestToast());
        assertEquals(giverBefore - 100, flow("18915000001", "GN1"), 0.001);
        assertEquals(100, flow("18915000002", "LLZZ"), 0.001);
    }
}
