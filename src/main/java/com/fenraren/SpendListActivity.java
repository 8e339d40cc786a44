/*
 * Builds a four-tab screen in which each tab holds a SpendListDetailFragment with one list title,
 * and the tab bar is bound to a ViewPager. The launching intent's optional "tag_name" extra picks
 * which fragment is shown first and flags that fragment to request its data on create. Tab clicks
 * go to the fragment at the same position. Selecting the starting tab waits until the last
 * fragment reports that it has resumed.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.fenraren.adapter.ListFragmentAdapter;
import com.fenraren.app.BaseLeftTitleFragmentActivity;
import com.fenraren.fragment.SpendListDetailFragment;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.TabTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费清单
 *
 */
public class SpendListActivity extends BaseLeftTitleFragmentActivity implements TabTitleBar.onTabClickListener {

    private List<SpendListDetailFragment> fragments;
    private ListFragmentAdapter adapter;
    private ViewPager vp_main;
    /**
     * Stays 0 unless the "tag_name" extra exactly matches a fragment title; for example, "短信清单"
     * sets it to 1.
     */
    private int defaultCurrentIndex = 0;

    /**
     * These hold the same text as the literal titles given to setmTitle below, so passing one of
     * them as tag_name selects the matching tab.
     */
    public static final String Frag_YYQD = "语音清单";
    public static final String Frag_DXQD = "短信清单";
    public static final String Frag_SJQD = "流量清单";
    public static final String Frag_ZZQD = "增值清单";
    public static final String PageName="消费清单";

    private void initView() {
        // Labels are matched by position, so their order must match the order in which fragments
        // are added below.
        ttb_head.setData("语音", "短信", "流量", "增值");

        fragments = new ArrayList<SpendListDetailFragment>();

        SpendListDetailFragment fragment1 = new SpendListDetailFragment();
        fragment1.setmTitle("语音清单");
        fragments.add(fragment1);

        SpendListDetailFragment fragment2 = new SpendListDetailFragment();
        fragment2.setmTitle("短信清单");
        fragments.add(fragment2);

        SpendListDetailFragment fragment3 = new SpendListDetailFragment();
        fragment3.setmTitle("流量清单");
        fragments.add(fragment3);

        SpendListDetailFragment fragment4 = new SpendListDetailFragment();
        fragment4.setmTitle("增值清单");
        fragments.add(fragment4);

        // An absent, empty or unmatched tag_name leaves the first tab as the default, and no
        // fragment is flagged to request data on create.
        Intent intent = getIntent();
        if (intent != null) {
            String tag_name = intent.getStringExtra("tag_name");
            if (!TextUtils.isEmpty(tag_name)) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (tag_name.equals(fragments.get(i).getmTitle())) {
                        defaultCurrentIndex = i;
                        fragments.get(i).setIsRequestDataOnCreate(true);
                        break;
                    }

                }
            }
        }


        switchToTitleBar();


        vp_main = (ViewPager) findViewById(R.id.vp_main);
        // A limit equal to the fragment count keeps all four pages alive, so switching tabs does
        // not destroy a fragment's loaded list.
        vp_main.setOffscreenPageLimit(fragments.size());
        ttb_head.setViewPager(vp_main);

        adapter = new ListFragmentAdapter<SpendListDetailFragment>(getSupportFragmentManager(), fragments);

        // 给ViewPager设置适配器
        vp_main.setAdapter(adapter);

        ttb_head.setOnTabSwitchByViewPagerListener(this);
        ttb_head.setTabClickListener(this);
        // Resets the static pwd shared by every SpendListDetailFragment each time this screen is
        // built.
        SpendListDetailFragment.pwd = "";

        // The default tab is selected in the last fragment's resume callback, not right after
        // setAdapter.
        fragments.get(fragments.size() - 1).setOnResumeCallback(new Runnable() {
            @Override
            public void run() {
                ttb_head.setCurrentItem(defaultCurrentIndex);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonJson.setActivityId(this, "0104");
        initView();

    }

    /**
     * A null context does nothing; a null tag_name opens on the first tab.
     */
    public static void startActivity(Context context, String tag_name) {
        if (context != null) {
            context.startActivity(new Intent(context, SpendListActivity.class).putExtra("tag_name", tag_name));
        }

    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_viewpager;
    }

    @Override
    protected String getLeftTitle() {
        return "消费清单";
    }

    @Override
    public void onTabClick(int position) {
        // Exceptions thrown by the fragment's handler are printed and tracked rather than allowed
        // to crash the screen.
        try {
            fragments.get(position).onTabClick();
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("onTabClick", e);
        }
    }

}
