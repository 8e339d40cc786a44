/*
 * Shows a bottom panel with a grid of menu entries taken from the static menuInfos list, which
 * callers must set before starting the activity. onCreate sizes the panel and grid through
 * fixDisplayHeight. A background thread then waits until the panel has a measured height, builds a
 * slide-up animation of that height and posts message 1 to the handler, which plays it on the main
 * thread. Closing from the close text, the blank area, the back key or deleting the last item goes
 * through animaFinnish, which slides the panel down by the same height and finishes when that
 * animation ends. Tapping an entry finishes at once without the exit animation.
 */
package com.fenraren.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.OperateGridViewAdapter;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.common.LogEx;
import com.fenraren.listener.ExtraListener;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.TrackingHelper;

import java.util.List;

public class Act_morepopup extends Activity implements View.OnClickListener {

    private static final String TAG = "Act_morepopup";
    /**
     * Read in onCreate; when it is null no adapter is built, fixDisplayHeight is skipped and the
     * grid stays empty.
     */
    public static List<OperateMenuInfo> menuInfos;


    private static final String channelName = "更多";
    private static final float GoldProportion = 0.618f;//黄金分割率

    private TextView tv_close;
    private GridView gv_more;
    private View v_content;
    private View v_blank;

    /**
     * Static and overwritten in onCreate from the nine_gridview_columncount resource, so the
     * initial 4 only holds until the first activity is created.
     */
    private static int ColumnNum = 4;//高度根据行数显示，而行数根据ColumnNum
    private static final int MinRowCount = 2;//最小行数
    private static final int Duration = 400;// 动画持续的时间

    private OperateGridViewAdapter adapter;
    private Animation enterAnimation;
    private Animation exitAnimation;
    @SuppressLint("HandlerLeak")
    private Handler handler;

    /**
     * Set by the enter animation's end callback; animaFinnish ignores close requests until it is
     * true, so the panel cannot start sliding out before it has slid in.
     */
    private boolean isEnterFinnish = false;//进入动画完成
    /**
     * Set when message 2 starts the exit animation, after which animaFinnish does nothing.
     */
    private boolean isCloseing = false;//防止点击多次finish

    /**
     * Measured panel height in pixels, used as the travel distance of both the enter and the exit
     * animation.
     */
    private int content_height;
    private int phoneHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_morepopup);

        gv_more = (GridView) findViewById(R.id.gv_more);
        tv_close = (TextView) findViewById(R.id.tv_close);
        v_content = findViewById(R.id.ll_content);
        v_blank = findViewById(R.id.v_blank);

        tv_close.setOnClickListener(this);
        v_blank.setOnClickListener(this);

        content_height = 0;
        phoneHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        ColumnNum = getResources().getInteger(R.integer.nine_gridview_columncount);
        if (menuInfos != null) {
            // At least two full rows of cells, e.g. 4 columns give 8.
            int DisplayMinNum = ColumnNum * MinRowCount;
            adapter = new OperateGridViewAdapter(menuInfos, this, true, R.layout.view_adapter_gridview_item_fix, -1);
            // 点击事件在Adapter中处理
            adapter.setAfterClickListener(afterItemClickListener);
            //设置点击删除当前应用之后finish
            adapter.setAfterDeleteListener(afterDeleteListener);
            //设置正方形布局
            adapter.setSquareLayout(ColumnNum);
            adapter.setDisplayMinCount(DisplayMinNum);
            adapter.setCanChangeDisplayMinCount(false);
            // Runs after the adapter exists, since the more-than-two-rows branch changes its
            // minimum display count and the method then attaches it to the grid.
            fixDisplayHeight();
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 comes from the measuring thread once enterAnimation exists; message 2
                // comes from animaFinnish once exitAnimation exists.
                switch (msg.what) {
                    case 1:
                        v_content.startAnimation(enterAnimation);
                        LogEx.d(TAG, "v_content高度:" + v_content.getHeight() + "屏幕高度:" + phoneHeight + " 比例:" + ((float) v_content.getHeight()) / phoneHeight);
                        break;
                    case 2:
                        isCloseing = true;
                        v_content.startAnimation(exitAnimation);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        new Thread() {
            @Override
            public void run() {
                // Polls every 100 ms; getHeight stays 0 until the first layout pass, and the
                // animations need the real height as their distance.
                while (v_content.getHeight() <= 0) {// 等待布局完成，完成前高度为0
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        TrackingHelper.trkExceptionInfo("run",e);
                        e.printStackTrace();
                    }
                }
                content_height = v_content.getHeight();

                // Starts the panel content_height pixels below its place and moves it to 0, a
                // slide up from the bottom edge.
                enterAnimation = new TranslateAnimation(0, 0, content_height, 0);
                enterAnimation.setDuration(Duration);
                enterAnimation
                        .setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(
                                    Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(
                                    Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(
                                    Animation animation) {
                                v_content.setVisibility(View.VISIBLE);
                                isEnterFinnish = true;
                            }
                        });

                // The animation is started through the handler so that it runs on the main thread,
                // not on this worker thread.
                handler.sendEmptyMessage(1);

            }
        }.start();
    }

    /**
     * Passed to the adapter; after an entry has been handled the popup closes with plain finish,
     * skipping the exit animation.
     */
    private ExtraListener afterItemClickListener = new ExtraListener() {

        @Override
        public void afterClick(OperateMenuInfo info) {
            finish();
        }
    };

    private View.OnClickListener afterDeleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The remaining list is read from the data_list tag of the clicked view; the popup
            // slides away only when that list is missing or empty.
            List<OperateMenuInfo> data = (List<OperateMenuInfo>) v.getTag(R.id.data_list);
            if (data == null || data.size() == 0) {
                animaFinnish();
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(Act_morepopup.this, channelName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /**
     * 1、 总行数为1或2，gridview高度固定为2行高度
     * 2、 超过2行，高度为屏幕高度*GoldProportion
     */
    private void fixDisplayHeight() {

        /**
         * 总行数
         */
        int dataRowCount =
                (int) Math.ceil((double) (menuInfos == null ? 0 : menuInfos.size()) / ColumnNum);
        ViewGroup.LayoutParams v_contentParams = v_content.getLayoutParams();
        ViewGroup.LayoutParams gv_layoutParams = gv_more.getLayoutParams();
        // Cell width is the GdctApplication width divided by the column count, and the square
        // cells are as tall as they are wide; e.g. 1080 / 4 = 270.
        int singleColumnWidth = GdctApplication.getInstance().getWid() / GdctApplication.getInstance().getResources().getInteger(R.integer.nine_gridview_columncount);
        int twoLineWid = singleColumnWidth * 2;
        // One or two rows: the grid is two cells high (540 in the example) and the panel adds
        // dip2px(this, 49) for the part outside the grid.
        if (dataRowCount <= 2) {//不超过两行
            gv_layoutParams.height = twoLineWid;
            v_contentParams.height = twoLineWid + DensityUtil.dip2px(this, 49);
        } else if (dataRowCount > 2) {
            // More than two rows: e.g. 1920 * 0.618 = 1186.56 truncates to 1186; if dip2px(49)
            // gives 147, the grid gets 1039.
            v_contentParams.height = (int) (phoneHeight * GoldProportion);
            gv_layoutParams.height = v_contentParams.height - DensityUtil.dip2px(this, 49);
            /**
             * 是否存在出现第n行，但是没有显示出来的情况
             */
            int fix = gv_layoutParams.height % singleColumnWidth > 0 ? 1 : 0;
            // Continuing the example, 1039 / 270 = 3 whole rows with 229 left over, so fix is 1
            // for the partly visible fourth row.
            int layoutRow = gv_layoutParams.height / singleColumnWidth;
            // If the data fit in the visible rows (3 data rows here), the minimum becomes 4 * (3 +
            // 1) = 16 to cover the partial row too; with 5 data rows it is 4 * 5 = 20.
            if (layoutRow >= dataRowCount) {
                adapter.setDisplayMinCount(ColumnNum * (layoutRow+fix));
            } else {
                adapter.setDisplayMinCount(ColumnNum * (dataRowCount));
            }
        }
        v_content.setLayoutParams(v_contentParams);
        gv_more.setLayoutParams(gv_layoutParams);
        // The adapter is attached only here, after its minimum count is final.
        gv_more.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed even when animaFinnish ignores it, so Back does nothing until the enter
        // animation has ended.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animaFinnish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
            case R.id.v_blank:
                animaFinnish();
                break;
            default:
                break;
        }

    }

    private void animaFinnish() {
        if (isEnterFinnish && !isCloseing) {
            // Reverse of the enter animation: from the panel's place down by content_height.
            exitAnimation = new TranslateAnimation(0, 0, 0, content_height);
            exitAnimation.setDuration(Duration);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    v_content.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                    // Zero resources turn off the default window transition, so only the slide is
                    // seen.
                    overridePendingTransition(0, 0);
                }
            });
            handler.sendEmptyMessage(2);
        }
    }


}
