package com.fenraren.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenraren.bean.FlowBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The per-app traffic store behind "where did my flow go" (Act_Flow). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowDaoTest {

    @Test
    public void keepsOneRowPerAppAndListsTheHeavyShownAppsLargestFirst() {
        FlowDao dao = new FlowDao(RuntimeEnvironment.getApplication());
        dao.insertFlow("com.a", "900000", "300000", "12", "1");
        dao.insertFlow("com.a", "2000000", "100000", "12", "1");
        dao.insertFlow("com.b", "3000000", "0", "12", "1");
        dao.insertFlow("com.c", "500000", "100000", "12", "1");
        dao.insertFlow("com.d", "9000000", "0", "12", "0");

        List<FlowBean> list = dao.getFlowList();
        assertEquals(2, list.size());
        assertEquals("com.b", list.get(0).getPackagename());
        assertEquals("com.a", list.get(1).getPackagename());
        assertEquals(2000000, list.get(1).getFlowsum());
        assertEquals(Long.valueOf(3000000), dao.getFlowSum("com.b"));
        assertEquals(Long.valueOf(0), dao.getFlowSum("com.none"));
    }
}
