package com.fenraren;

import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offers: an offer's detail and a lottery draw on Act_NewYouHuiDetail. */
@RunWith(RobolectricTestRunner.class)
public class OfferTest {

    private static final String PHONE = "18913011002";

    @Before
    public void ownAccount() throws Exception {
        newAccount("18900000001", PHONE);
        logIn(PHONE, "123456");
    }

    private static String text(Act_NewYouHuiDetail screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void offerDetailShowsTheOffer() throws Exception {
        Act_NewYouHuiDetail detail = start(Act_NewYouHuiDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), Act_NewYouHuiDetail.class).putExtra("ID", 2)
                        .putExtra("_id", "A1001"));
        waitUntil("the offer", () -> text(detail, R.id.tvtitle).length() > 0);
        assertEquals("充值50送10元", text(detail, R.id.tvtitle));
        assertTrue(text(detail, R.id.info_des).contains("单笔充值满50元即送10元话费"));
        // 马上参与 leads to the offer's kind of recharge
        View join = detail.findViewById(R.id.ll_mashangcanyu);
        assertTrue(join.isShown() && join.getHeight() > 0);
        join.performClick();
        assertEquals(Act_ChargeBankList.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lotteryDrawIsMadeAndRecorded() throws Exception {
        SharedPreferences draws = RuntimeEnvironment.getApplication().getSharedPreferences(PHONE, 0);
        Act_NewYouHuiDetail lottery = start(Act_NewYouHuiDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), Act_NewYouHuiDetail.class).putExtra("ID", 1));
        waitUntil("the draw", () -> "0".equals(draws.getString("ISDO", "")));
        assertEquals(PHONE, draws.getString("USEPHONE", ""));
        waitUntil("the lottery", () -> text(lottery, R.id.tvtitle).length() > 0);
        assertEquals("摇一摇抽话费", text(lottery, R.id.tvtitle));
    }
}
