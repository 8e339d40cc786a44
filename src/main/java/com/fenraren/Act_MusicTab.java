/*
 * Builds a four-tab music screen in a TabHost, with every tab embedding Act_MusicList and only the
 * "_id" extra differing between them. The last tab passes "0", which makes Act_MusicList load the
 * user's own ring list instead of a catalogue list. Indicators come from one shared layout with a
 * label at child 0 and a marker image at child 1. onTabChanged turns a tab tag into an index, and
 * setCurrentTab swaps the marker images. tabViews must be filled by initTabs before any highlight
 * runs.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenraren.app.BaseActivity_Tab;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;

/**
 * File Name : Act_MusicTab.java
 * Description : 爱音乐Tab页面
 */
public class Act_MusicTab extends BaseActivity_Tab implements TabHost.OnTabChangeListener {

    private TabHost mTabHost;
    private TabWidget mTabWidget;
    /**
     * Holds indicators in the order the tabs are added, so list index equals tab index;
     * setCurrentTab needs four entries.
     */
    private ArrayList<LinearLayout> tabViews;
    /**
     * Always the activity itself; used where a Context is passed.
     */
    private Context myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = this;
        setContentView(R.layout.act_qualityapplication);

        Intent intent = getIntent();
        int visibility = intent.getIntExtra("visibility", 0);
        // A missing extra gives 0, which is passed to the base class unchanged.
        setTopVisibility(visibility);

        setTitle("爱音乐");
        setBackButton();
        setMenuButton();
        setHomeButotn(0);
        CommonJson.setActivityId(myContext, "020901");
        // Called after setContentView because initTabs finds the TabHost inside that layout.
        init();
    }

    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "爱音乐");
    }

    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    private void init() {
        initTabs();
        // The first highlight must be done by hand, because the listener is attached only after
        // addTab has already selected the first tab.
        setCurrentTab(0);
    }

    private void initTabs() {

        mTabHost = this.getTabHost();
        // The LocalActivityManager is required since each tab's content is an Intent whose
        // activity is embedded in the tab.
        mTabHost.setup(this.getLocalActivityManager());
        // Found by position: the TabHost's second child must be a LinearLayout whose second child
        // is the TabWidget, or the casts fail.
        mTabWidget = (TabWidget) ((LinearLayout) mTabHost.getChildAt(1)).getChildAt(1);
        tabViews = new ArrayList<LinearLayout>();

        TabHost.TabSpec tabspec = mTabHost.newTabSpec("musicmf");
        // Inflated against the tab strip so layout parameters resolve, but not attached; addTab
        // attaches it.
        LinearLayout tabIndicator1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        ((TextView) tabIndicator1.getChildAt(0)).setText("免费");
        tabViews.add(tabIndicator1);
        Intent intent1 = new Intent();
        intent1.setClassName(this, Act_MusicList.class.getName());
        // Act_MusicList passes any "_id" other than "0" to its catalogue query, so these three
        // tabs differ only in this value.
        intent1.putExtra("_id", "538158");
        tabspec.setIndicator(tabIndicator1);
        tabspec.setContent(intent1);
        mTabHost.addTab(tabspec);

        tabspec = mTabHost.newTabSpec("musicxgb");
        LinearLayout tabIndicator2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        ((TextView) tabIndicator2.getChildAt(0)).setText("新歌榜");
        tabViews.add(tabIndicator2);
        Intent intent2 = new Intent();
        intent2.setClassName(this, Act_MusicList.class.getName());
        intent2.putExtra("_id", "461847");
        tabspec.setIndicator(tabIndicator2);
        tabspec.setContent(intent2);
        mTabHost.addTab(tabspec);

        tabspec = mTabHost.newTabSpec("musiczb");
        LinearLayout tabIndicator3 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        ((TextView) tabIndicator3.getChildAt(0)).setText("周榜");
        tabViews.add(tabIndicator3);
        Intent intent3 = new Intent();
        intent3.setClassName(this, Act_MusicList.class.getName());
        intent3.putExtra("_id", "461283");
        tabspec.setIndicator(tabIndicator3);
        tabspec.setContent(intent3);
        mTabHost.addTab(tabspec);

        tabspec = mTabHost.newTabSpec("musicgl");
        LinearLayout tabIndicator4 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        ((TextView) tabIndicator4.getChildAt(0)).setText("管理");
        tabViews.add(tabIndicator4);
        Intent intent4 = new Intent();
        intent4.setClassName(this, Act_MusicList.class.getName());
        // "0" sends Act_MusicList down its user ring-list branch, which reads the stored user
        // number.
        intent4.putExtra("_id", "0");
        tabspec.setIndicator(tabIndicator4);
        tabspec.setContent(intent4);
        mTabHost.addTab(tabspec);

        // Attached after all four tabs exist, so building the tabs fires no callback.
        mTabHost.setOnTabChangedListener(this);

    }

    /**
     * Tags are matched by suffix: "musicxgb" gives 1, and "musicgl" or any unknown tag falls
     * through to 3.
     */
    public void onTabChanged(String type) {
        int index = 0;
        if (type.endsWith("musicmf")) {
            index = 0;
        } else if (type.endsWith("musicxgb")) {
            index = 1;
        } else if (type.endsWith("musiczb")) {
            index = 2;
        } else {
            index = 3;
        }
        setCurrentTab(index);
    }

    /**
     * Highlights the indicator of the selected tab.
     */
    private void setCurrentTab(int index) {

        // get(3) throws if fewer than four tabs were built, and tabViews is null before initTabs
        // runs.
        LinearLayout tabView1 = tabViews.get(0);
        LinearLayout tabView2 = tabViews.get(1);
        LinearLayout tabView3 = tabViews.get(2);
        LinearLayout tabView4 = tabViews.get(3);

        // Only the selected index gets the "_down" image; an index outside 0 to 3 changes nothing.
        if (index == 0) {
            // 免费
            ((ImageView) tabView1.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications_down);
            ((ImageView) tabView2.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
            ((ImageView) tabView3.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
            ((ImageView) tabView4.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
        } else if (index == 1) {
            // 新歌榜
            ((ImageView) tabView1.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
            ((ImageView) tabView2.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications_down);
            ((ImageView) tabView3.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
            ((ImageView) tabView4.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
        } else if (index == 2) {
            // 周榜
            ((ImageView) tabView1.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
            ((ImageView) tabView2.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
            ((ImageView) tabView3.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications_down);
            ((ImageView) tabView4.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
        } else if (index == 3) {
            // 管理
            ((ImageView) tabView1.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
            ((ImageView) tabView2.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
            ((ImageView) tabView3.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
            ((ImageView) tabView4.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications_down);
        }
    }
}
