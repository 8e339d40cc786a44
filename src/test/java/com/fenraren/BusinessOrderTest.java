package com.fenraren;

import static com.fenraren.ServiceScreens.follow;
import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.row;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.activity.business.Act_BusinessDetail;
import com.fenraren.activity.business.Act_MainBusiness;
import com.fenraren.bean.MyProduct;
import com.fenraren.net.SaveGdctApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Business: a product ordered, found among the ordered business, then cancelled. */
@RunWith(RobolectricTestRunner.class)
public class BusinessOrderTest {

    private static final String PHONE = "18913011003";
    private static final String NAME = "天翼阅读包月";

    @Before
    public void ownAccount() throws Exception {
        newAccount("18900000002", PHONE);
        logIn(PHONE, "654321");
    }

    private static String status() {
        return new SaveGdctApi(RuntimeEnvironment.getApplication()).MyProductNew("", "", "801", "").get(0).getStatus();
    }

    /** Taps the detail's button, confirms, and taps OK on the result; returns the screen it opens. */
    private static Intent submit(Act_BusinessDetail detail, String button) throws Exception {
        TextView buy = (TextView) detail.findViewById(R.id.tv_buy);
        waitUntil("the product", () -> button.equals(buy.getText().toString()));
        buy.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_submit).performClick();
        waitUntil("the result", () -> ShadowDialog.getLatestDialog() != confirm
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    /** The row of the ordered product of that name in a list of the ordered business screen, or null. */
    private static View ordered(View view) {
        if (view instanceof ListView && view.getId() == R.id.lv_ordered && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                MyProduct product = (MyProduct) list.getAdapter().getItem(i);
                if (NAME.equals(product.getName())) {
                    return row(list, i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = ordered(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void productOrderedIsListedAmongTheOrderedBusinessThenCancelled() throws Exception {
        assertEquals("2", status());
        Act_BusinessDetail detail = start(Act_BusinessDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), Act_BusinessDetail.class).putExtra("_id", "801"));
        Intent survey = submit(detail, "立即办理");
        assertEquals(DialogMsg.class.getName(), survey.getComponent().getClassName());
        assertFalse(survey.getStringExtra("orderNo").isEmpty());
        assertEquals("1", status());

        Activity business = start(Act_MainBusiness.class,
                new Intent(RuntimeEnvironment.getApplication(), Act_MainBusiness.class).putExtra("title", "增值业务"));
        waitUntil("the ordered business", () -> ordered(business.getWindow().getDecorView()) != null);
        View row = ordered(business.getWindow().getDecorView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unsubscribe).getVisibility());
        row.performClick();
        Act_BusinessDetail cancel = follow(business, Act_BusinessDetail.class);
        assertNotNull(submit(cancel, "立即退订"));
        assertEquals("2", status());
    }

    @Test
    public void shareOnADetailOpenedByTheIdOfAProductTheServerHasNotStaysOnTheDetail() throws Exception {
        Act_BusinessDetail detail = start(Act_BusinessDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), Act_BusinessDetail.class).putExtra("_id", "999"));
        waitUntil("the lookup", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.rl_share).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }
}
