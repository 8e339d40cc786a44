/*
 * Abstract base screen that nests a subclass layout inside the shared header frame
 * act_base_broadband. onCreate drops the window title, sets that frame and runs initView, which
 * looks up the header views, adds the layout from getContentResId to ll_content and shows
 * getLeftTitle as the title. The view fields stay null until onCreate has run, so the title,
 * header and finish bar helpers may only be called after it. onResume and onStop bracket each
 * visible period with TrackingHelper calls keyed by a page name.
 */
package com.fenraren.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.TabTitleBar;

public abstract class BaseLeftTitleActivity extends BaseChangeTitleActivity implements View.OnClickListener {

    protected View iv_back;
    protected View rl_head_left;
    protected ViewGroup ll_content;
    protected View v_line_down;
    protected TextView tv_title_alltitle;
    protected TextView tv_title_alltitle_mid;
    protected TextView tv_title_right;
    protected ImageView iv_scan;
    protected TabTitleBar ttb_head;
    protected View rl_head, rl_finish, tv_finish;
    /**
     * Page name handed to TrackingHelper on resume; while it is null the left title is used
     * instead.
     */
    protected String statistPageName;

    abstract protected int getContentResId();

    abstract protected String getLeftTitle();

    private void initView() {
        rl_head = findViewById(R.id.rl_head);
        rl_head_left = findViewById(R.id.rl_head_left);
        iv_back = findViewById(R.id.iv_back);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);

        tv_title_alltitle = (TextView) findViewById(R.id.tv_title_alltitle);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_alltitle_mid = (TextView) findViewById(R.id.tv_title_alltitle_mid);
        v_line_down = findViewById(R.id.v_line_down);

        ll_content = (ViewGroup) findViewById(R.id.ll_content);
        rl_finish = findViewById(R.id.rl_finish);
        tv_finish = findViewById(R.id.tv_finish);
        ttb_head = (TabTitleBar) findViewById(R.id.ttb_head);

        // Taps on tv_title_right also reach onClick, but the base switch acts only on
        // rl_head_left, so a subclass that needs the right button overrides onClick.
        rl_head_left.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);

        // Inflating with attachToRoot false and then adding the view lets the root's layout params
        // resolve against ll_content.
        ll_content.addView(getLayoutInflater().inflate(this.getContentResId(), ll_content, false));

        tv_title_alltitle.setText(this.getLeftTitle());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_base_broadband);
        // initView must follow setContentView, because before it the lookups return null.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name must be set before this resume to take effect, e.g. with no name set and a left
        // title of "A", "A" is passed.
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
            // GONE gives the header's space to the content, unlike the INVISIBLE used in
            // setLeftTitleVisable.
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
            // INVISIBLE keeps the back area's width so the title does not shift, and dropping the
            // listener stops taps on the hidden area.
            rl_head_left.setVisibility(View.INVISIBLE);
            rl_head_left.setOnClickListener(null);
        }
    }

    /**
     * 切换左标题栏为中标题栏
     */
    protected void switchToMidTitle() {
        // The left view keeps a single space instead of the title while the centred view takes the
        // text; switchToLeftTitle reverses both.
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
        // The centred title stays visible from switchToMidTitle, and switchToLeftTitle does not
        // reset these two visibilities.
        tv_title_alltitle.setVisibility(View.INVISIBLE);
        ttb_head.setVisibility(View.VISIBLE);
    }

    protected void showFinfishBar(boolean var) {
        if (var) {
            rl_finish.setVisibility(View.VISIBLE);
            // Disabled views get no clicks, so while the finish bar shows neither the back area
            // nor the right title reacts; passing false enables both again.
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

    public void setv_line_downGone() {
        v_line_down.setVisibility(View.GONE);
    }
}
