/*
 * Builds a four-tab reading screen inside a TabHost and keeps the tab markers in step with the
 * selected tab. The first three tabs embed Act_IreadList, each started with a different "tag"
 * extra, and the fourth embeds IreadManagerActivity. Every tab indicator is inflated from the same
 * layout, where child 0 is the label and child 1 is a marker image. setCurrentTab gives the
 * selected tab the "_down" image and all others the plain one, using the order of tabViews.
 * onCreate must run init after setContentView, and init must fill tabViews before the first
 * highlight.
 */
package com.fenraren;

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
 * File Name : Act_IreadTab.java
 * Description : 爱阅读Tab页面
 */
public class Act_IreadTab extends BaseActivity_Tab implements TabHost.OnTabChangeListener {

    /**
     * Obtained from the activity in initTabs, after setContentView has supplied the layout that
     * holds it.
     */
    private TabHost mTabHost;
    /**
     * Used only as the parent when inflating indicators, so their layout parameters resolve
     * against the tab strip.
     */
    private TabWidget mTabWidget;
    /**
     * Indicators are stored in the order the tabs are added, so a list index is also a tab index;
     * setCurrentTab needs exactly these four entries.
     */
    private ArrayList<LinearLayout> tabViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qualityapplication);

        Intent intent = getIntent();
        // A missing extra yields 0, and that value is passed unchanged to the base class.
        int visibility = intent.getIntExtra("visibility", 0);
        setTopVisibility(visibility);

        setTitle("爱阅读");
        setBackButton();
        setMenuButton();
        setHomeButotn(0);
        CommonJson.setActivityId(this, "020902");
        // Runs last because initTabs looks up the TabHost inside the content view set above.
        init();
    }

    private void init() {
        initTabs();
        // The first tab must be highlighted here because the change listener is attached only
        // after all tabs are added, so the automatic selection of the first tab during addTab
        // reports to no one.
        setCurrentTab(0);
    }

    protected void onResume() {
        super.onResume();
        // Tracking starts on every resume and stops on every stop, so each return to the
        // foreground opens a new tracked session.
        TrackingHelper.startActivity(this, "爱阅读");
    }

    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    private void initTabs() {

        mTabHost = this.getTabHost();
        // The LocalActivityManager is needed because each tab's content is an Intent whose
        // activity is embedded in the tab.
        mTabHost.setup(this.getLocalActivityManager());
        // Found by position: the TabHost's second child must be a LinearLayout whose second child
        // is the TabWidget, or these casts fail.
        mTabWidget = (TabWidget) ((LinearLayout) mTabHost.getChildAt(1))
                .getChildAt(1);
        tabViews = new ArrayList<LinearLayout>();

        TabHost.TabSpec tabspec = mTabHost.newTabSpec("mf");
        // Inflated with the tab strip as parent but not attached; addTab attaches it later.
        LinearLayout tabIndicator1 = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        ((TextView) tabIndicator1.getChildAt(0))
                .setText("免费");
        tabViews.add(tabIndicator1);
        Intent intent1 = new Intent();
        intent1.setClassName(this, Act_IreadList.class.getName());
        // The three list tabs all open Act_IreadList and differ only in this "tag" value: "1", "2"
        // or "3".
        intent1.putExtra("tag", "1");
        tabspec.setIndicator(tabIndicator1);
        tabspec.setContent(intent1);
        mTabHost.addTab(tabspec);

        tabspec = mTabHost.newTabSpec("cx");
        LinearLayout tabIndicator2 = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        ((TextView) tabIndicator2.getChildAt(0))
                .setText("畅销");
        tabViews.add(tabIndicator2);
        Intent intent2 = new Intent();
        intent2.setClassName(this, Act_IreadList.class.getName());
        intent2.putExtra("tag", "2");
        tabspec.setIndicator(tabIndicator2);
        tabspec.setContent(intent2);
        mTabHost.addTab(tabspec);

        tabspec = mTabHost.newTabSpec("ts");
        LinearLayout tabIndicator3 = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        ((TextView) tabIndicator3.getChildAt(0))
                .setText("听书");
        tabViews.add(tabIndicator3);
        Intent intent3 = new Intent();
        intent3.setClassName(this, Act_IreadList.class.getName());
        intent3.putExtra("tag", "3");
        tabspec.setIndicator(tabIndicator3);
        tabspec.setContent(intent3);
        mTabHost.addTab(tabspec);

        tabspec = mTabHost.newTabSpec("gl");
        LinearLayout tabIndicator4 = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        ((TextView) tabIndicator4.getChildAt(0))
                .setText("管理");
        tabViews.add(tabIndicator4);
        Intent intent4 = new Intent();
        // The fourth tab opens a different activity and passes no "tag" extra.
        intent4.setClassName(this, IreadManagerActivity.class.getName());
        tabspec.setIndicator(tabIndicator4);
        tabspec.setContent(intent4);
        mTabHost.addTab(tabspec);

        mTabHost.setOnTabChangedListener(this);

    }

    /**
     * Maps a tab tag to its index by suffix; "gl" and any unrecognised tag fall through to 3, for
     * example "cx" gives 1.
     */
    public void onTabChanged(String type) {
        int index = 0;
        if (type.endsWith("mf")) {
            index = 0;
        } else if (type.endsWith("cx")) {
            index = 1;
        } else if (type.endsWith("ts")) {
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

        // get(3) throws if fewer than four indicators were added, and tabViews is null until
        // initTabs has run.
        LinearLayout tabView1 = tabViews.get(0);
        LinearLayout tabView2 = tabViews.get(1);
        LinearLayout tabView3 = tabViews.get(2);
        LinearLayout tabView4 = tabViews.get(3);

        // Indexes outside 0 to 3 leave every marker image as it is.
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
            // 畅销
            ((ImageView) tabView1.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
            ((ImageView) tabView2.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications_down);
            ((ImageView) tabView3.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
            ((ImageView) tabView4.getChildAt(1))
                    .setImageResource(R.drawable.iv_title_applications);
        } else if (index == 2) {
            // 听书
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
