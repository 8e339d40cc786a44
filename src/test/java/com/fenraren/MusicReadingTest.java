package com.fenraren;

import static com.fenraren.ServiceScreens.follow;
import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.bean.BuessBean;
import com.fenraren.net.SaveGdctApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

import java.util.ArrayList;
import java.util.List;

/** Music and reading: a ring listed and ordered, a book opened and bought. */
@RunWith(RobolectricTestRunner.class)
public class MusicReadingTest {

    /** The screen that the tab shown holds: Robolectric's TabHost keeps the tab's intent without starting it. */
    private static Intent tabContent(TabActivity tabs) {
        return shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
    }

    @Test
    public void ringIsListedAndOrdered() throws Exception {
        String phone = "18913014005";
        newAccount("18900000001", phone);
        logIn(phone, "123456");
        // from the hall, whose banner shows the apps flagged for the top, to the music tabs' new songs
        ExperienceHall hall = start(ExperienceHall.class);
        Gallery banner = (Gallery) hall.findViewById(R.id.eh_gridcollect);
        waitUntil("the banner", () -> banner.getAdapter() != null);
        assertEquals(3, banner.getAdapter().getCount());
        hall.findViewById(R.id.ll_music).performClick();
        Act_MusicTab tabs = follow(hall, Act_MusicTab.class);
        tabs.getTabHost().setCurrentTab(1);
        Act_MusicList rings = start(Act_MusicList.class, tabContent(tabs));
        ListView list = (ListView) rings.findViewById(R.id.mylistview);
        waitUntil("the rings", () -> list.getAdapter().getCount() > 1);
        assertEquals("城市灯火", ((BuessBean) list.getItemAtPosition(0)).getBs_Name());

        list.performItemClick(list.getChildAt(0), 0, 0);
        IMusicDetailActivity detail = follow(rings, IMusicDetailActivity.class);
        detail.findViewById(R.id.rl_dg).performClick();
        IMusicDialogActivity order = follow(detail, IMusicDialogActivity.class);
        order.findViewById(R.id.btndefault).performClick(); // 获取短信验证码
        waitUntil("the SMS code", () -> shadowOf(order).getNextStartedActivity() != null);
        String code = ServiceScreens.backend().store.data.getJSONObject("randoms").getString(phone);
        ((EditText) order.findViewById(R.id.txtcheck)).setText(code);
        order.findViewById(R.id.dialog_warning_okbutton).performClick();
        Intent[] result = new Intent[1];
        waitUntil("the order", () -> (result[0] = shadowOf(order).getNextStartedActivity()) != null);
        assertEquals("恭喜您！您已成功订购该铃音!", result[0].getStringExtra("warningmsg"));

        List<String> mine = new ArrayList<>();
        for (BuessBean ring : new SaveGdctApi(RuntimeEnvironment.getApplication()).queryRing(phone, 0, 10)) {
            mine.add(ring.getBs_Id());
        }
        assertTrue(mine.toString(), mine.contains("R1003"));
    }

    @Test
    public void bookIsOpenedAndBought() throws Exception {
        newAccount("18900000001", "18913014006");
        logIn("18913014006", "123456");
        Act_IreadTab tabs = start(Act_IreadTab.class);
        tabs.getTabHost().setCurrentTab(1);
        Act_IreadList books = start(Act_IreadList.class, tabContent(tabs));
        ListView list = (ListView) books.findViewById(R.id.mylistview);
        waitUntil("the books", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        IreadDetailActivity book = follow(books, IreadDetailActivity.class);
        TextView title = (TextView) book.findViewById(R.id.tvtitle);
        waitUntil("the book", () -> title.getText().length() > 0);
        assertEquals("商海沉浮录", title.getText().toString());

        book.findViewById(R.id.btngm).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订购本书需要支付5.0元,确认订购?",
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        Intent[] result = new Intent[1];
        waitUntil("the purchase", () -> (result[0] = shadowOf(book).getNextStartedActivity()) != null);
        assertEquals("订购成功，您已可以畅听《商海沉浮录》全书", result[0].getStringExtra("warningdesc"));
    }

    @Test
    public void chapterNameIsShownWhole() throws Exception {
        newAccount("18900000001", "18913014007");
        logIn("18913014007", "123456");
        JSONObject chapter = ServiceScreens.backend().store.list("ireadBooks").getJSONObject(0)
                .getJSONArray("chapters").getJSONObject(0);
        chapter.put("name", "第一章 山&水");
        // as the book's page opens it: 听书 on B2001, whose first chapter is free
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IreadVoiceActivity.class);
        intent.putExtra("_id", "B2001");
        intent.putExtra("_title", "山居笔记选读");
        // a player that plays the chapter and, like a phone's, does not start before it has one
        ShadowMediaPlayer.setMediaInfoProvider(audio -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowMediaPlayer.setCreateListener(
                (player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        ActivityController<IreadVoiceActivity> voice =
                Robolectric.buildActivity(IreadVoiceActivity.class, intent).setup();
        ViewPager pager = (ViewPager) voice.get().findViewById(R.id.list);
        waitUntil("the chapter", () -> pager.getChildCount() > 0);
        TextView title = (TextView) pager.getChildAt(0).findViewById(R.id.title);
        assertEquals("第一章 山&水", title.getText().toString());
        voice.pause().stop(); // stops the player and its timer
    }
}
