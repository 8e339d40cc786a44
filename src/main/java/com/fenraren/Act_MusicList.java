/*
 * Shows a paged list of BuessBean items and lets the user search it or open an item in
 * IMusicDetailActivity. The "_id" extra picks the source: "0" loads the user's ring list, and any
 * other value loads the catalogue list for that id. Each page holds MAXSIZE items, and scrolling
 * onto the footer loads the next page through MusicListAsyn while isExe, isSearch and isLastRow
 * allow it. A search swaps in a separate adapter; tapping the field's right-hand drawable clears
 * it and reloads from page 0 into the original adapter. A background thread started in onCreate
 * adds the ids of the user's rings to the shared static list.
 */
package com.fenraren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.fenraren.adapter.MusicListAdapter;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * File Name : Act_MusicList.java
 * Description : 音乐列表
 */
public class Act_MusicList extends Activity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    private ListView mListView;
    /**
     * "0" selects the user's ring list in MusicListAsyn; other values are catalogue ids.
     */
    private String id = "0";
    private List<BuessBean> buessBeans = new ArrayList<BuessBean>();
    private Context myContext;
    private MusicListAdapter adpter;
    private View loadMoreView;
    /**
     * Zero-based page number; the request offset is page * MAXSIZE, so page 2 starts at item 10.
     */
    private int page = 0;
    private ProgressDialog progressdialog;
    /**
     * Set once a page comes back empty or fails, after which scrolling loads nothing more.
     */
    private boolean isLastRow = false;
    /**
     * Page size, and also the full-page test: a page with fewer items than this ends paging.
     */
    private static final int MAXSIZE = 5;
    /**
     * This list is static and is shared by every instance. It is only appended to here, and ids
     * already present are not added again.
     */
    public static List<String> list = new ArrayList<String>();
    /**
     * True while the browse list is shown; false while search results are shown, which stops
     * paging.
     */
    private boolean isSearch = true;
    private EditText txt_Search;
    private ImageButton btn_Search;
    private Drawable dRight;
    private Rect rBounds;
    /**
     * Last visible row saved when scrolling stops and restored after every page load.
     */
    private int position;
    /**
     * True only after a full page arrives; cleared when the next load is triggered, so each full
     * page allows one further load.
     */
    private boolean isExe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_list);
        myContext = this;
        Bundle bundle = getIntent().getExtras();

        // id keeps its default of "0" unless the extra is present and non-null.
        if (bundle != null && bundle.getString("_id") != null) {
            id = bundle.getString("_id");
        }

        mListView = (ListView) findViewById(R.id.mylistview);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        loadMoreView = getLayoutInflater().inflate(R.layout.listviewload, null);
        // The footer is added before setAdapter, which older platform versions require for footers
        // to appear.
        mListView.addFooterView(loadMoreView);

        // The adapter wraps buessBeans itself, so later additions to that list show after
        // notifyDataSetChanged.
        adpter = new MusicListAdapter(myContext, buessBeans, mListView);
        mListView.setAdapter(adpter);

        txt_Search = (EditText) findViewById(R.id.txt_search);
        btn_Search = (ImageButton) findViewById(R.id.btn_search);
        txt_Search.setOnTouchListener(ontouchlistener);
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right drawable;
        // when it is null, the touch listener never clears the field.
        dRight = txt_Search.getCompoundDrawables()[2];

        btn_Search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String serachKey = txt_Search.getText().toString();
                // Only exactly empty text shows the prompt; the text is not trimmed, so a lone
                // space is still searched.
                if (!serachKey.equals("")) {
                    isSearch = false;
                    new MusicSearchListAsyn().execute(serachKey);
                } else {
                    Toast.makeText(myContext, "请输入彩铃/振铃", Toast.LENGTH_SHORT).show();
                }
            }
        });

        new MusicListAsyn().execute();// 加载音乐列表

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SaveGdctApi gdctApi = new SaveGdctApi(myContext);
                    // Asks for the first 100 rings from offset 0; with no stored user number, an
                    // empty string is sent.
                    List<BuessBean> ringList = gdctApi.queryRing(getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userNumber", ""), 0, 100);
                    if (ringList != null && ringList.size() > 0) {
                        // Locked because every instance's thread appends to the same static list,
                        // and contains followed by add must not interleave.
                        synchronized (list) {
                            for (int i = 0; i < ringList.size(); i++) {
                                BuessBean bean = ringList.get(i);
                                String bsId = bean.getBs_Id();
                                if (!list.contains(bsId)) {
                                    list.add(bsId);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // On failure the error is tracked and the shared list keeps whatever it
                    // already held.
                    TrackingHelper.trkExceptionInfo("run", e);
                }
            }
        }).start();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long rowId) {

        BuessBean bean = (BuessBean) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.setClass(Act_MusicList.this, IMusicDetailActivity.class);

        // The footer row yields no item, so tapping it starts nothing.
        if (bean != null) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("MUSICKEY", bean);
            intent.putExtras(mBundle);
            intent.putExtra("_id", id);
            startActivity(intent);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // The footer is counted: with 5 items and the footer, count is 6, and showing position 5
        // triggers a load of page 1 at offset 5.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            // 判断是否滚到最后一行
            if (totalItemCount > 0) {
                if (!isLastRow && isSearch) {
                    if (isExe) {
                        page++;
                        new MusicListAsyn().execute();
                    }
                    isExe = false;
                }
            }
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
        // 当不滚动时
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            position = mListView.getLastVisiblePosition();
            break;
        // 正在滚动时
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            // 手指拖动但是还没有离开屏幕
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            // 抛动
            break;
        }

    }

    // 加载数据
    class MusicListAsyn extends AsyncTask<String, String, List<BuessBean>> {

        @Override
        protected List<BuessBean> doInBackground(String... arg0) {

            // This local variable hides the static field of the same name; the page result never
            // touches the shared id list.
            List<BuessBean> list = null;
            SaveGdctApi gdctapi = new SaveGdctApi(myContext);

            if (id.equals("0")) {
                SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                String userNumber = sharedPreferences.getString("userNumber", "");

                try {
                    list = gdctapi.queryRing(userNumber, page * MAXSIZE, MAXSIZE);
                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("doInBackground", e);
                }
            } else {

                try {
                    list = gdctapi.MusicListAllNew(id, page * MAXSIZE, MAXSIZE);
                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("doInBackground", e);
                }
            }
            // Returns null when the request threw, which onPostExecute treats as the end of the
            // list.
            return list;
         }

        @Override
        protected void onPreExecute() {
            // The blocking, cancelable dialog is shown only for the first page; later pages load
            // behind the footer.
            if (page < 1) {
                progressdialog = ProgressDialog.show(myContext, "",
                        "正在处理中，请稍候 …", true, true);
            }
        }

        @Override
        protected void onPostExecute(List<BuessBean> list) {

            if (list != null && list.size() > 0) {

                buessBeans.addAll(list);

                // Setting the adapter again restores the browse list after a search had replaced
                // it with its own adapter.
                mListView.setAdapter(adpter);
                adpter.notifyDataSetChanged(); // 刷新
                // A full page allows one more load; a short page removes the footer and leaves
                // isExe false, so paging stops.
                if (list.size() >= MAXSIZE) {

                    isExe = true;
                } else {
                    mListView.removeFooterView(loadMoreView);
                }

            } else {
                isLastRow = true;
                if (loadMoreView != null && mListView != null) {
                    mListView.removeFooterView(loadMoreView);
                }

            }
            if (page < 1) {
                DialogManager.tryCloseDialog(progressdialog);
            }
            // Scrolls back to the row saved when scrolling last stopped, which is 0 before any
            // scroll.
            mListView.setSelection(position);
        }

    }

    private View.OnTouchListener ontouchlistener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (dRight != null) {
                    rBounds = dRight.getBounds();
                    int x = (int) event.getX();

                    // The tap counts only inside the rightmost strip as wide as the drawable; for
                    // a 400-pixel field and a 40-pixel icon, x must be from 360 to 400.
                    if (x >= (txt_Search.getWidth() - rBounds.width()) && x <= txt_Search.getWidth()) {
                        txt_Search.setText("");
                        isSearch = true;
                        buessBeans.clear();
                        adpter.notifyDataSetChanged();
                        // The list is emptied and page reset before reloading, so the reload
                        // starts again at offset 0.
                        page = 0;
                        new MusicListAsyn().execute();
                    }
                }
            }
            // Returns false so the field still handles the touch itself, for focus and cursor
            // placement.
            return false;
        }
    };

    class MusicSearchListAsyn extends AsyncTask<String, String, List<BuessBean>> {

        @Override
        protected List<BuessBean> doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(myContext);
            // Returns up to 100 results from offset 0 in one request; buessBeans is not changed,
            // so clearing the search can restore the browse list.
            return gdctapi.searchMusic(params[0],
                    "1815-1816", 0, 100);
        }

        @Override
        protected void onPreExecute() {
            if (loadMoreView != null) {
                // The footer is removed so the search results show no load-more row.
                mListView.removeFooterView(loadMoreView);
            }
            progressdialog = ProgressDialog.show(myContext, "", "正在处理中，请稍候 …",
                    true, true);
        }

        @Override
        protected void onPostExecute(List<BuessBean> buessbeanlist) {
            DialogManager.tryCloseDialog(progressdialog);
            // A null or empty result keeps the current list on screen; the dialog is closed either
            // way.
            if (buessbeanlist != null && buessbeanlist.size() != 0) {
                MusicListAdapter myadpter = new MusicListAdapter(myContext,
                        buessbeanlist, mListView);
                mListView.setAdapter(myadpter);
            }
        }
    }

}
