/*
 * Abstract fragment-capable base screen that nests a subclass layout inside the shared header
 * frame act_base_broadband. onCreate drops the window title, sets that frame, keeps the support
 * FragmentManager and then runs initView, which looks up the header views, adds the layout from
 * getContentResId to ll_content and shows getLeftTitle. The view fields are null until onCreate
 * has run, so the title, header and finish bar helpers must come after it. onStart applies
 * BaseChangeTitleActivity.setCustomerTitle each time the screen starts, and onResume and onStop
 * bracket visibility with TrackingHelper calls keyed by a page name.
 */
package com.fenraren.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.TabTitleBar;

public abstract class BaseLeftTitleFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected View iv_back;
    protected View rl_head_left;
    protected ViewGroup ll_content;
    protected View v_line_down;
    protected TextView tv_title_alltitle;
    protected TextView tv_title_alltitle_mid;
    protected TextView tv_title_right;
    protected TabTitleBar ttb_head;
    protected View rl_finish, tv_finish;
    /**
     * Page name passed to TrackingHelper; null makes onResume fall back to the left title.
     */
    protected String statistPageName;
    /**
     * Private, so subclasses change the header only through setTitleVisable.
     */
    private View rl_head;

    /**
     * Assigned in onCreate before initView, so subclasses can use it from their own onCreate once
     * super has returned.
     */
    protected FragmentManager fragmentManager;

    abstract protected int getContentResId();

    abstract protected String getLeftTitle();

    private void initView() {
        rl_head = findViewById(R.id.rl_head);
        rl_head_left = findViewById(R.id.rl_head_left);
        iv_back = findViewById(R.id.iv_back);
        tv_title_alltitle = (TextView) findViewById(R.id.tv_title_alltitle);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_alltitle_mid = (TextView) findViewById(R.id.tv_title_alltitle_mid);
        v_line_down = findViewById(R.id.v_line_down);

        ll_content = (ViewGroup) findViewById(R.id.ll_content);
        rl_finish = findViewById(R.id.rl_finish);
        tv_finish = findViewById(R.id.tv_finish);
        ttb_head = (TabTitleBar) findViewById(R.id.ttb_head);

        rl_head_left.setOnClickListener(this);
        // The right title is wired to onClick, yet the base switch only handles rl_head_left, so
        // subclasses override onClick to react to it.
        tv_title_right.setOnClickListener(this);

        // Adding the inflated view after inflating with attachToRoot false resolves its layout
        // params against ll_content.
        ll_content.addView(getLayoutInflater().inflate(this.getContentResId(), ll_content, false));

        tv_title_alltitle.setText(this.getLeftTitle());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since the platform rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_base_broadband);

        fragmentManager = getSupportFragmentManager();
        // Runs after setContentView, because the lookups in initView return null until the frame
        // is set.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, not only the first, so the custom title is applied again when the
        // screen comes back from the background.
        BaseChangeTitleActivity.setCustomerTitle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setStatistPageName must run before this resume to change the name, e.g. with none set
        // and a left title of "B", "B" is passed.
        TrackingHelper.startActivity(this,
                statistPageName == null ? getLeftTitle() : statistPageName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head_left:
                finish();
                break;
        }
    }

    /**
     * 设置标题栏是否可见
     */
    protected void setTitleVisable(boolean b) {
        if (b) {
            rl_head.setVisibility(View.VISIBLE);
        } else {
            rl_head.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左标题栏，返回键是否可点击
     */
    protected void setLeftTitleVisable(boolean b) {
        if (b) {
            rl_head_left.setVisibility(View.VISIBLE);
            rl_head_left.setOnClickListener(this);
        } else {
            // INVISIBLE keeps the back area's space so the title stays put, and the null listener
            // stops taps on the hidden area.
            rl_head_left.setVisibility(View.INVISIBLE);
            rl_head_left.setOnClickListener(null);
        }
    }

    /**
     * 切换左标题栏为中标题栏
     */
    protected void switchToMidTitle() {
        // The left view keeps one space while the centred view shows the title; switchToLeftTitle
        // swaps them back.
        tv_title_alltitle.setText(" ");
        tv_title_alltitle_mid.setVisibility(View.VISIBLE);
        tv_title_alltitle_mid.setText(this.getLeftTitle());
    }

    /**
     * 切换左标题栏显示
     */
    protected void switchToLeftTitle() {
        tv_title_alltitle.setText(this.getLeftTitle());
        tv_title_alltitle_mid.setVisibility(View.GONE);
    }

    /**
     * 切换左标题栏为TTb
     */
    protected void switchToTitleBar() {
        switchToMidTitle();
        // The centred title stays visible from switchToMidTitle; switchToLeftTitle does not undo
        // these two visibility changes.
        tv_title_alltitle.setVisibility(View.INVISIBLE);
        ttb_head.setVisibility(View.VISIBLE);
    }

    protected void showFinfishBar(boolean var) {
        if (var) {
            rl_finish.setVisibility(View.VISIBLE);
            // Disabled views receive no clicks, so the back area and right title ignore taps until
            // showFinfishBar(false) enables them.
            rl_head_left.setEnabled(false);
            tv_title_right.setEnabled(false);
        } else {
            rl_head_left.setEnabled(true);
            tv_title_right.setEnabled(true);
            rl_finish.setVisibility(View.GONE);
        }
    }

    /**
     * 设置pageID
     */
    public void setStatistPageName(String pageID) {
        statistPageName = pageID;
    }
}
