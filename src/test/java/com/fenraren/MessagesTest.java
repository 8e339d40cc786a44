package com.fenraren;

import static com.fenraren.ServiceScreens.follow;
import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.row;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenraren.app.Act_base;
import com.fenraren.bean.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Messages: the message centre lists, opens, marks read and deletes a message. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static final String TITLE = "双十一充值送好礼";

    /** Position of the message in the activity list once it is loaded, -1 if it is not there; listed once. */
    private static int position(ListView list) {
        ListAdapter adapter = list.getAdapter();
        int found = -1;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (TITLE.equals(((NewsBean) adapter.getItem(i)).getTitle())) {
                assertEquals("listed once", -1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void messageIsListedOpenedReadAndDeleted() throws Exception {
        newAccount("18900000001", "18913014002");
        logIn("18913014002", "123456");
        // created only: its home tab's banner, whose thread would outlive the test, stays unloaded
        Act_base main = Robolectric.buildActivity(Act_base.class).create().get();
        waitUntil("the new messages", () -> main.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE
                || main.findViewById(R.id.iv_read).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.iv_message).performClick();
        MessageManagerMenuNewActivity screen = follow(main, MessageManagerMenuNewActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_activty);
        waitUntil("the messages", () -> position(list) >= 0);
        NewsBean message = (NewsBean) list.getAdapter().getItem(position(list));
        assertEquals("0", message.getIsRead());

        row(list, position(list)).performClick();
        waitUntil("the message read", () -> "1".equals(message.getIsRead()));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertTrue(opened != null);

        row(list, position(list)).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_submit).performClick();
        waitUntil("the message deleted", () -> position(list) < 0);

        MessageManagerMenuNewActivity again = start(MessageManagerMenuNewActivity.class);
        ListView refreshed = (ListView) again.findViewById(R.id.lv_activty);
        waitUntil("the refresh", () -> refreshed.getAdapter() != null);
        assertEquals(-1, position(refreshed));
    }
}
