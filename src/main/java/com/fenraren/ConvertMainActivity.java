/*
 * Runs the points-mall main screen, where three header tabs (recommended goods, categories and the
 * user's account) each show one ViewFlipper child. Every header click goes through onClickHead,
 * which refreshes points data with SaveGdctApi in the background and then, on the UI thread, reads
 * the "user_info" preferences to fill the chosen tab. The recommended tab has a ViewPager of two
 * grids driven by a RadioGroup. ConvertAsyn pages goods into those grids as the user scrolls to
 * the bottom, sharing page, isLastRow, convertGridBeans, rl_loading and rmd_GridView with the
 * scroll listeners, while listGeneration discards results from a list the user has left. The
 * category tab loads types on a GetSortdata thread and hands them to a Handler that builds a
 * two-level ExpandableListView, and the account tab links its rows to order, favourites and
 * address screens.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fenraren.adapter.ConvertMainGalleryAdapter;
import com.fenraren.adapter.ConvertRecommendGridAdapter;
import com.fenraren.adapter.ConvertSort_ListAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城主页
 */
public class ConvertMainActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    // 页面切换标识
    private RadioGroup group_small = null;
    /**
     * Gets three children in initdata: index 0 recommended, 1 categories, 2 account. onClickHead's
     * cases pick them by these indexes with setDisplayedChild.
     */
    private ViewFlipper main_body = null;
    // 成员变量
    private ExpandableListView sort_list = null;
    /**
     * Top-level categories, which are the beans whose Bs_Id is "1", rebuilt on every category
     * load.
     */
    private List<BuessBean> groupsdata = null;
    /**
     * All non-group beans; getchildlist files them under a group by matching Bs_Intro to the
     * group's Bs_Name.
     */
    private List<BuessBean> childsdata = null;
    /**
     * Rows of the account list. onItemClick matches their titles literally.
     */
    private List<ListBean> listdatas = null;
    private ListView account_list = null;
    private Gallery gl_recommend = null;
    private TextView expirepoin = null;
    private TextView totalcanuse = null;
    /**
     * One child list per group, in the same order as groupsdata, so list.get(i) holds the children
     * of groupsdata.get(i).
     */
    private List<List<BuessBean>> list = null;
    private List<BuessBean> getbuessBeans = null;
    private ConvertSort_ListAdapter adapter = null;
    /**
     * Four pager pages: an empty placeholder, viewGroup1, viewGroup2 and another empty
     * placeholder. The placeholders let onPageSelected wrap a swipe past either grid around to the
     * other one.
     */
    private List<View> mViewGroups = null;
    private ConvertRecommendGridAdapter gridAdapter = null;
    private GridView rmd_GridView = null;
    private ViewPager pager = null;
    private List<ConvertGridBean> picStrings = null;
    private ConvertMainGalleryAdapter galleryAdapter = null;
    private View mVCursor1;
    private View mVCursor2;
    private View mVCursor3;
    private TextView mTVAct;
    /**
     * Set true when a page comes back empty, which stops scroll-triggered loads until a radio
     * check resets it to false.
     */
    boolean isLastRow = false; // 判断数据是否已加载完毕
    boolean istj = false;
    /**
     * Next page number for the grid scroll listeners. A grid check sets it to 1 and a header tab
     * switch sets it to 0. Each ConvertAsyn keeps its own copy.
     */
    int page = 1; // 分页从1开始
    boolean islast = false;
    /**
     * Accumulates every page of the grid list now shown. Each rebuilt adapter is given the whole
     * list, and a radio check clears it.
     */
    private List<ConvertGridBean> convertGridBeans = new ArrayList<ConvertGridBean>();
    /**
     * Incremented whenever the grid list is reset. A ConvertAsyn records the value when it is
     * built and ignores its result if the value has changed since, so a late page from the other
     * grid is not appended to the new one.
     */
    private int listGeneration = 0;
    private SharedPreferences user;
    private Context thiscontext;
    /**
     * Must be true, together with the login check, before the category, account or exchange lists
     * load.
     */
    private Boolean istag=true;
    //手机屏幕高度
    public static int phoneheight;
    //手机屏幕宽度
    public static int phonewidth;
    // 图片ID
    public static int[] pictures = null;
    // 获取数据handler
    public static Handler handler = null;
    /**
     * Two grid pages inflated from the same layout. viewGroup1's grid serves the rb_new list and
     * viewGroup2's serves the rb_cvs list. In each, the grid's FrameLayout parent holds the
     * loading footer as its second child.
     */
    private ViewGroup viewGroup1;
    private ViewGroup viewGroup2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title and body are set before initdata, which looks its views up with findViewById.
        super.onCreate(savedInstanceState);
        SetHeadtitle("积分商城");
        SetBodyConten(getLayoutInflater().inflate(R.layout.convert_main_head, null));
        thiscontext = this;
        initdata();
        // 获得手机屏幕宽带

        phonewidth = getWindowManager().getDefaultDisplay().getWidth();
        // Kept in static fields. They are filled after initdata runs, and the grid-column and
        // radio-width code in this class queries the display directly instead.
        phoneheight=getWindowManager().getDefaultDisplay().getHeight();
        CommonJson.setActivityId(this,"0211");
        istag=true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with TrackingHelper.startActivity in onResume.
        TrackingHelper.stopActivity();
    }


    /**
     * 初始化数据
     */
    protected void initdata() {
        mVCursor1 = findViewById(R.id.cursor1);
        mVCursor2 = findViewById(R.id.cursor2);
        mVCursor3 = findViewById(R.id.cursor3);
        // 初始化我的帐户listview图片
        listdatas = new ArrayList<ListBean>();
        // Each title is compared word for word in onItemClick, so a renamed row must be renamed
        // there as well.
        ListBean ordersItem = new ListBean();
        ordersItem.picture = R.drawable.convert_pcs;
        ordersItem.title = "我的订单";
        listdatas.add(ordersItem);
        ListBean collectItem = new ListBean();
        collectItem.picture = R.drawable.convert_collect;
        collectItem.title = "我的收藏";
        listdatas.add(collectItem);
        ListBean addressItem = new ListBean();
        addressItem.picture = R.drawable.convert_dress;
        addressItem.title = "我的收货地址";
        listdatas.add(addressItem);

        // 页面切换相关
        main_body = (ViewFlipper) findViewById(R.id.viewFlipper1);
        // Adding at explicit indexes 0, 1 and 2 fixes the order that setDisplayedChild relies on.
        View recommend = View.inflate(ConvertMainActivity.this,
                R.layout.convert_recommend, null);
        main_body.addView(recommend, 0);
        View sort = View.inflate(ConvertMainActivity.this,
                R.layout.convert_sort, null);
        main_body.addView(sort, 1);
        View account = View.inflate(ConvertMainActivity.this,
                R.layout.convert_account, null);
        main_body.addView(account, 2);
        //取得点击热门的控件
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rb_rmd);
        rl.setOnClickListener(this);
        //给点击分类控件添加点击事件
        TextView mTVSort = (TextView) findViewById(R.id.rb_sort);
        mTVSort.setOnClickListener(this);
        // 给点击我的控件添加点击事件
        mTVAct = (TextView) findViewById(R.id.rb_act);
        mTVAct.setOnClickListener(this);

        // viewpage start
        pager = (ViewPager) findViewById(R.id.rmd_viewpage);
        mViewGroups = new ArrayList<View>();
        viewGroup1 = (ViewGroup) View.inflate(this, R.layout.convert_rmd_gridview, null);
        viewGroup2 = (ViewGroup) View.inflate(this, R.layout.convert_rmd_gridview, null);
        // Points at viewGroup2's grid at first. Each radio check repoints it to the grid being
        // loaded, and ConvertAsyn fills whichever grid it refers to when the result arrives.
        rmd_GridView = (GridView) viewGroup2.findViewById(R.id.rmd_grid);


        // The placeholders at positions 0 and 3 are never shown for long. Selecting one makes
        // onPageSelected jump to the opposite grid.
        mViewGroups.add(new View(thiscontext));
        mViewGroups.add(viewGroup1);
        mViewGroups.add(viewGroup2);
        mViewGroups.add(new View(thiscontext));
        // viewpage的适配器
        pager.setAdapter(new GuidePageAdapter());
        pager.setOnPageChangeListener(new GuidePageChangeListener());
        //viewpage end
        totalcanuse = (TextView) findViewById(R.id.tv_rmd_canuse);
        expirepoin = (TextView) findViewById(R.id.tv_rmd_gone);
        group_small = (RadioGroup) findViewById(R.id.rg_small);
        //点击热门
        onClickHead(R.id.rb_rmd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "积分商城");
        // Only for a logged-in user, the "tabindex" extra reopens tab 0 (recommended) or 2
        // (account), and any other value does nothing. This runs on every resume, so points and
        // lists reload when the user comes back. On first start it follows the rb_rmd load that
        // initdata already began.
        if (CommonUtil.isLogin(thiscontext)) {
            int tabindex = getIntent().getIntExtra("tabindex", 0);
            switch (tabindex) {
                case 0:
                    onClickHead(R.id.rb_rmd);
                    break;
                case 2:
                    onClickHead(R.id.rb_act);
                    break;
            }
        }
    }

    /**
     * The tab is filled only after SaveGdctApi.SaveapiJfcx has finished in the background. The id
     * is read inside onPostExecute, so later clicks each run their own task and tabs appear in the
     * order the tasks finish.
     */
    private void onClickHead(int id) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                new SaveGdctApi(
                        ConvertMainActivity.this)
                        .SaveapiJfcx();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The same preferences hold userName, areaCode and the JFCX_ points values read
                // below.
                user = getSharedPreferences(
                        "user_info", Context.MODE_PRIVATE);

                // The recommended case always runs. The category and account cases run only when
                // CommonUtil.isLoginAndGoNew returns true and istag is true; otherwise the current
                // view stays as it was.
                switch (id) {
                    case R.id.rb_rmd:
                        mVCursor1.setVisibility(View.VISIBLE);
                        mVCursor2.setVisibility(View.INVISIBLE);
                        mVCursor3.setVisibility(View.INVISIBLE);
                        // Reset on every tab switch. The grid branches below set page to 1 before
                        // requesting anything.
                        page = 0;
                        // Clearing first makes the setChecked below always fire onCheckedChanged,
                        // even when the same child was checked before, so the grid reloads on each
                        // visit.
                        group_small.clearCheck();
                        main_body.setDisplayedChild(0);
                        // fromHtml appends a grey "分" after the points value. A missing preference
                        // leaves only that suffix.
                        totalcanuse.setText(Html.fromHtml(user.getString(
                                "JFCX_totalcanuse", "")
                                + "<font color=\"#ffa0a0a0\">分</font>"));
                        expirepoin.setText(Html.fromHtml(user.getString(
                                "JFCX_expirepoint", "") + " <font color=\"#ffa0a0a0\">分</font>"));
                        new AsyncTask<String, String, List<ConvertGridBean>>() {

                            @Override
                            protected List<ConvertGridBean> doInBackground(String... params) {
                                // Falls back to "020" when no areaCode is stored.
                                String areaCode=user.getString("areaCode", "020");
                                // 积分商城顶部广告滚动条接口
                                picStrings = new SaveGdctApi(
                                        ConvertMainActivity.this)
                                        .getpicture(areaCode);
                                return picStrings;
                            }


                            @Override
                            protected void onPostExecute(List<ConvertGridBean> result) {
                                // An empty picture list leaves the gallery as it was.
                                if (result.size() > 0) {
                                    // The adapter is built only from the first non-empty result
                                    // and is reused on later visits.
                                    if(galleryAdapter==null){
                                        galleryAdapter = new ConvertMainGalleryAdapter(
                                                thiscontext, result);
                                    }
                                    gl_recommend = (Gallery) findViewById(R.id.gl_middle);
                                    // The same adapter object also handles item clicks.
                                    gl_recommend.setOnItemClickListener(galleryAdapter);
                                    gl_recommend.setAdapter(galleryAdapter);
                                }

                            }

                        }.execute();

                        // 点击变色功能开始
                        for (int i = 0; i < group_small.getChildCount(); i++) {
                            ((RadioButton) group_small.getChildAt(i)).setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
                            ((RadioButton) group_small.getChildAt(i))
                                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                        // Every child of group_small is cast to RadioButton, set
                                        // to half the screen width and given this listener, which
                                        // is replaced on each visit. A checked button turns blue
                                        // and starts its list, and an unchecked one turns black
                                        // again.
                                        @Override
                                        public void onCheckedChanged(
                                                CompoundButton buttonView,
                                                boolean isChecked) {
                                            if (isChecked) {
                                                buttonView
                                                        .setTextColor(Color.rgb(68,
                                                                156, 196));
                                                switch (buttonView.getId()) {
                                                    // 最新商品card数据
                                                    case R.id.rb_new:
                                                        // Resets the paging state and bumps listGeneration
                                                        // before the grid is repointed, so a page still in
                                                        // flight for the old list is dropped when it
                                                        // arrives.
                                                        page = 1;
                                                        isLastRow = false;
                                                        convertGridBeans.clear();
                                                        listGeneration++;
                                                        // Pager position 1 holds viewGroup1.
                                                        pager.setCurrentItem(1);
                                                        rmd_GridView=(GridView)viewGroup1.findViewById(R.id.rmd_grid);
                                                        FrameLayout fl= (FrameLayout) rmd_GridView.getParent();
                                                        // The loading footer for this grid. The scroll
                                                        // listener shows it, and ConvertAsyn.onPostExecute
                                                        // hides it.
                                                        rl_loading= (RelativeLayout) fl.getChildAt(1);
                                                        //当分辨率为这两种时，改变gridvuew的列数
                                                        if(getWindowManager().getDefaultDisplay().getHeight()>=800&&getWindowManager().getDefaultDisplay().getWidth()>=480){
                                                            rmd_GridView.setNumColumns(3);
                                                        }
                                                        // 新品列表接口
                                                        ConvertAsyn convertAsyn = new ConvertAsyn(
                                                                "", "1", page);

                                                        // New goods are requested with an empty points
                                                        // filter and isNew "1".
                                                        convertAsyn.execute();
                                                        //给新品商品卡片区域设置滚动监听
                                                        rmd_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                                                            @Override
                                                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                                                // For example, with 20 items loaded, showing
                                                                // position 19 when scrolling stops requests page 2.
                                                                // Once an empty page sets isLastRow, no more
                                                                // requests start.
                                                                if (view.getLastVisiblePosition() == (view.getCount() - 1) && scrollState == SCROLL_STATE_IDLE && !isLastRow) {
                                                                    //显示底部的加载中画面
                                                                    rl_loading.setVisibility(View.VISIBLE);
                                                                    //请求页数加1
                                                                    page++;
                                                                    //新品列表接口
                                                                    ConvertAsyn convertAsyn = new ConvertAsyn("", "1", page);
                                                                    convertAsyn.execute();

                                                                }

                                                            }

                                                            @Override
                                                            public void onScroll(AbsListView view, int firstVisibleItem,
                                                                                 int visibleItemCount, int totalItemCount) {


                                                            }
                                                        });
                                                        break;
                                                    // 换购商品接口数据
                                                    case R.id.rb_cvs:
                                                        //判断是否登录并进行登录
                                                        if (CommonUtil.isLoginAndGoNew(thiscontext)&&istag) {

                                                            // Runs only when the login check and istag pass.
                                                            // Otherwise the button still turns blue, but no list
                                                            // loads and the pager does not move.
                                                            pager.setCurrentItem(2);
                                                            page = 1;
                                                            isLastRow = false;
                                                            convertGridBeans.clear();
                                                            listGeneration++;
                                                            // Repointed to viewGroup2's grid, which is pager
                                                            // position 2.
                                                            rmd_GridView=(GridView)viewGroup2.findViewById(R.id.rmd_grid);

                                                            FrameLayout f2= (FrameLayout) rmd_GridView.getParent();
                                                           rl_loading= (RelativeLayout) f2.getChildAt(1);
                                                           //当分辨率为这两种时，改变gridvuew的列数
                                                            if(getWindowManager().getDefaultDisplay().getHeight()>=800&&getWindowManager().getDefaultDisplay().getWidth()>=480){
                                                               rmd_GridView.setNumColumns(3);
                                                           }

                                                            // The exchange list passes the user's available
                                                            // points (JFCX_totalcanuse, or "" if missing) as
                                                            // upIntegral, with isNew "0".
                                                            new ConvertAsyn(
                                                                    user.getString(
                                                                            "JFCX_totalcanuse",
                                                                            ""), "0", page)
                                                                    .execute();

                                                            rmd_GridView
                                                                    .setOnScrollListener(new AbsListView.OnScrollListener() {

                                                                        @Override
                                                                        public void onScrollStateChanged(
                                                                                AbsListView view,
                                                                                int scrollState) {
                                                                            // Uses the same end-of-list rule as the new-goods
                                                                            // grid and reads the points value again for each
                                                                            // page.
                                                                            if (view.getLastVisiblePosition() == (view
                                                                                    .getCount() - 1)
                                                                                    && scrollState == SCROLL_STATE_IDLE
                                                                                    && !isLastRow) {
                                                                                rl_loading.setVisibility(View.VISIBLE);
                                                                                page++;

                                                                                new ConvertAsyn(
                                                                                        user.getString(
                                                                                                "JFCX_totalcanuse",
                                                                                                ""),
                                                                                        "0",
                                                                                        page)
                                                                                        .execute();

                                                                            }

                                                                        }

                                                                        @Override
                                                                        public void onScroll(
                                                                                AbsListView view,
                                                                                int firstVisibleItem,
                                                                                int visibleItemCount,
                                                                                int totalItemCount) {


                                                                        }
                                                                    });
                                                        }
                                                        break;
                                                }
                                            } else {
                                                buttonView
                                                        .setTextColor(Color.rgb(0,
                                                                0, 0));
                                            }
                                        }
                                    });
                        }
                        // When the "rmdCheckIndex" extra is 1, rb_cvs is checked after a 300 ms
                        // delay posted on group_small. Any other value checks the first child at
                        // once. Either check fires the listener above and loads a list.
                        int rmdCheckIndex = getIntent().getIntExtra("rmdCheckIndex", 0);
                        if (1 == rmdCheckIndex) {
                            group_small.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((RadioButton) findViewById(R.id.rb_cvs)).setChecked(true);
                                }
                            }, 300);
                        } else {
                            ((RadioButton) group_small.getChildAt(0)).setChecked(true);
                        }
                        break;
                    ////////////////////////////////选择变色结束//////////////////////////
                    case R.id.rb_sort:
                        // Needs both the login check and istag. initSearch rebinds the search
                        // listeners on each visit.
                        if (CommonUtil.isLoginAndGoNew(thiscontext)&&istag) {

                            initSearch();
                            mVCursor1.setVisibility(View.INVISIBLE);
                            mVCursor2.setVisibility(View.VISIBLE);
                            mVCursor3.setVisibility(View.INVISIBLE);
                            page = 0;
                            main_body.setDisplayedChild(1);
                            // Closed in handleMessage once the category data arrives.
                            final ProgressDialog progressDialog = DialogManager.tryShowProgressDialog(thiscontext,null);
                            // Stored in a static field and replaced on every visit. It is created
                            // here on the main thread, so handleMessage runs there and may touch
                            // views.
                            handler = new Handler() {

                                // 数据结果获取完后进行解析分类页面
                                @Override
                                public void handleMessage(Message msg) {
                                    DialogManager.tryCloseDialog(progressDialog);
                                    getbuessBeans = (List<BuessBean>) msg.obj;
                                    // All three lists are rebuilt for each message, so a repeat
                                    // visit does not add to the groups from the last one.
                                    list = new ArrayList<List<BuessBean>>();
                                    groupsdata = new ArrayList<BuessBean>();
                                    childsdata = new ArrayList<BuessBean>();
                                    // An empty result only closes the dialog and leaves the
                                    // previous adapter in place.
                                    if (getbuessBeans.size() > 0) {
                                        for (int j = 0; j < getbuessBeans.size(); j++) {
                                            // Beans with Bs_Id "1" become groups and all others
                                            // become children. For example, ids "1", "2", "1" give
                                            // two groups and one child.
                                            if("1".equals(getbuessBeans.get(j).getBs_Id())){
                                                groupsdata.add(getbuessBeans.get(j));
                                            }else{
                                                childsdata.add(getbuessBeans.get(j));
                                            }
                                        }

                                        // Each call appends one child list, keeping list aligned
                                        // with groupsdata by index.
                                        for (int i = 0; i < groupsdata.size(); i++) {
                                            getchildlist(groupsdata.get(i)
                                                    .getBs_Name());
                                        }

                                        adapter = new ConvertSort_ListAdapter(
                                                ConvertMainActivity.this,
                                                groupsdata, list);
                                        sort_list = (ExpandableListView) findViewById(R.id.ep_sort);
                                        sort_list.setCacheColorHint(0);
                                        sort_list.setAdapter(adapter);
                                        sort_list.setOnGroupClickListener(adapter);
                                        // The count is read before the loop because each
                                        // expandGroup grows the flat item count. With every group
                                        // still collapsed, the count equals the number of groups.
                                        int groupCount = sort_list.getCount();
                                        for (int i = 0; i < groupCount; i++) {
                                            sort_list.expandGroup(i);
                                        }
                                    }
                                }
                            };
                            // 在handler就绪后再启动加载线程
                            new Thread(new GetSortdata()).start();

                        }
                        break;
                    case R.id.rb_act:
                        // 判断是否已登录,登录完毕后设置数据
                        // 已登录
                        if (CommonUtil.isLoginAndGoNew(thiscontext)&&istag) {
                            mVCursor1.setVisibility(View.INVISIBLE);
                            mVCursor2.setVisibility(View.INVISIBLE);
                            mVCursor3.setVisibility(View.VISIBLE);
                            page = 0;
                            // Fills the account view from the same preferences the recommended
                            // header uses.
                            main_body.setDisplayedChild(2);
                            ((TextView) findViewById(R.id.tv_accname))
                                    .setText("尊敬的"
                                            + user.getString("userName", "")
                                            + "，欢迎您");
                            ((TextView) findViewById(R.id.tv_acccanuse))
                                    .setText(Html.fromHtml(user
                                            .getString("JFCX_totalcanuse", "")
                                            + "<font color=\"#ffa0a0a0\">分</font>"));
                            ((TextView) findViewById(R.id.tv_accnow))
                                    .setText(Html.fromHtml(user.getString(
                                            "JFCX_expirepoint", "")
                                            + "<font color=\"#ffa0a0a0\">分</font>"));
                            account_list = (ListView) findViewById(R.id.account_list);
                            // A new adapter over the fixed listdatas rows is built on each visit.
                            ConvertAccountListAdapter listAdapter = new ConvertAccountListAdapter(
                                    ConvertMainActivity.this, listdatas);
                            // Returns to the recommended view and checks child 2 of group_small,
                            // which fires the listener set on a recommended visit. There is no
                            // clearCheck here, so if that child is already checked nothing
                            // reloads.
                            findViewById(R.id.btn_acccollect)
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            mVCursor1.setVisibility(View.VISIBLE);
                                            mVCursor2.setVisibility(View.INVISIBLE);
                                            mVCursor3.setVisibility(View.INVISIBLE);
                                            page = 0;
                                            main_body.setDisplayedChild(0);
                                            ((RadioButton) group_small.getChildAt(2))
                                                    .setChecked(true);
                                        }
                                    });
                            account_list.setAdapter(listAdapter);
                            // Row clicks go to onItemClick, which picks the screen by the row's
                            // text.
                            account_list
                                    .setOnItemClickListener(ConvertMainActivity.this);
                        }
                        break;
                }
            }
        }.execute();

    }

    // 添加第二级菜单
    private List<List<BuessBean>> getchildlist(String groupname) {

        // Keeps the children whose Bs_Intro equals the group name. A child that matches no group
        // appears nowhere, and groups with the same name each get the same children. The returned
        // value is the shared list and callers ignore it.
        List<BuessBean> listget = new ArrayList<BuessBean>();
        for (int i = 0; i < childsdata.size(); i++) {
            if (childsdata.get(i).getBs_Intro().equals(groupname)) {
                listget.add(childsdata.get(i));
            }
        }
        for (int j = 0; j < listget.size(); j++) {
            // Logs each child's Bs_Type, using the group name as the tag.
            Log.d(groupname, listget.get(j).getBs_Type().toString());
        }
        list.add(listget);
        return list;
    }

    // 我的帐户条目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Compares the clicked row's text with the titles given in initdata. A row matching none
        // of the three does nothing.
        if ("我的收货地址".equals(((TextView) view.findViewById(R.id.item_tv))
                .getText().toString())) {
            startActivity(new Intent(ConvertMainActivity.this,
                    ConvertAccAddressActivity.class));
        } else if ("我的订单".equals(((TextView) view.findViewById(R.id.item_tv))
                .getText().toString())) {
            startActivity(new Intent(ConvertMainActivity.this,
                    ConvertOrderSearch.class));
        } else if ("我的收藏".equals(((TextView) view.findViewById(R.id.item_tv))
                .getText().toString())) {
            startActivity(new Intent(ConvertMainActivity.this,
                    ConvertCollect.class));
        }
    }

    /*******************   头部点击事件   *********************/
    //热门，分类，活动的点击
    @Override
    public void onClick(View v) {
        // The three header views registered in initdata pass their ids straight to onClickHead.
        onClickHead(v.getId());
    }

    /*******************   搜索相关代码  *********************/

    /**
     * 搜索
     */
    private void initSearch() {
        // Called on each category visit. The listeners replace those set before, so they are not
        // stacked.
        final ImageView iv_search = (ImageView) findViewById(R.id.ic_search);
        final ImageView iv_clear = (ImageView) findViewById(R.id.iv_clear);
        final EditText et_search = (EditText) findViewById(R.id.et_search);
        iv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String key = et_search.getText().toString();
                // Only an empty string counts as blank. A key made only of spaces is still sent to
                // ConvertSearchResult under "key".
                if (!key.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(ConvertMainActivity.this,
                            ConvertSearchResult.class);
                    intent.putExtra("key", key);
                    startActivity(intent);
                } else {
                    Toast.makeText(ConvertMainActivity.this, "请输入查询关键字",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });


        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear icon is hidden only while the text is empty, including after iv_clear
                // empties it.
                if ("".equals(s.toString())) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

        });
    }

    /**
     * 显示loading的view
     */
    private  RelativeLayout rl_loading;
    /**
     * 加载新品或换购商品列表的异步任务
     */
    class ConvertAsyn extends AsyncTask<String, String, List<ConvertGridBean>> {
        /**
         * Shown only for page 1. Later pages rely on the rl_loading footer instead.
         */
        private ProgressDialog dialog = null;
        private String upIntegral = null;
        private String isNew = null;
        /**
         * Captured when the task is constructed on the UI thread and compared with the field's
         * current value in onPostExecute.
         */
        private final int generation = listGeneration;
        /**
         * The page this task asked for. Later scroll increments to the activity's page do not
         * change it.
         */
        private int page;

        public ConvertAsyn(String str, String isnew, int page) {
            this.upIntegral = str;
            this.isNew = isnew;
            this.page = page;
        }

        @Override
        protected List<ConvertGridBean> doInBackground(String... params) {
            // 积分商城grid区域接口
            Log.d("task", "异步任务启动");
            // Only upIntegral, isNew and the page number (as a decimal string) are filled. Every
            // other JfSearch argument is empty.
            SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
            // 调用新品或换购商城接口
            return sagegdapi.JfSearch("", upIntegral, "", "", isNew, "",
                    page + "");
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(thiscontext);
            dialog.setMessage("正在努力加载数据......");
            // The dialog is skipped while the activity is finishing. A failing show is reported to
            // TrackingHelper instead of being thrown.
            if (page == 1) {
                if(!isFinishing()){
                    try{
                        dialog.show();
                    }catch (Exception e){
                        TrackingHelper.trkExceptionInfo("onPreExecute",e);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(
                List<ConvertGridBean> result) {
            // The dialog is closed before the generation check, so a stale task does not leave it
            // open.
            DialogManager.tryCloseDialog(dialog);
            if (generation != listGeneration) {
                return;
            }
            //当数据源设置好后，将上拉加载去掉
            if (rl_loading != null && rl_loading.getVisibility() == View.VISIBLE) {
                rl_loading.setVisibility(View.GONE);
            }
            // A non-empty page is appended. An empty page sets isLastRow and ends paging for this
            // list.
            if (result.size() > 0) {

                for (int i = 0; i < result.size(); i++) {
                    convertGridBeans.add(result.get(i));
                }
                // A new adapter over the whole accumulated list is set each time, which moves the
                // grid back to its top.
                gridAdapter = new ConvertRecommendGridAdapter(
                        ConvertMainActivity.this, convertGridBeans, rmd_GridView);
                rmd_GridView.setAdapter(gridAdapter);
                if (page > 1) {

                    // Moves back near the old end. For example, after a third page brings the list
                    // to 30 items, position 20 is selected.
                    rmd_GridView.setSelection(convertGridBeans.size() - 10);

                }
                // 给gridview的条目点击事件设置监听
                rmd_GridView.setOnItemClickListener(gridAdapter);
            } else {
                isLastRow = true;
            }
        }

    }

    /**
     * 分类
     */
    class GetSortdata implements Runnable {

        /**
         * Takes the static handler when the runnable is built, so the message reaches the handler
         * made for this request even if a later visit replaces the field.
         */
        private final Handler target = handler;

        @Override
        public void run() {
            List<BuessBean> buessBeans = new ArrayList<BuessBean>();
            // Runs JfType off the main thread and passes the bean list to the handler as the
            // message object.
            buessBeans = new SaveGdctApi(ConvertMainActivity.this)
                    .JfType();

            Message message = target.obtainMessage();
            message.obj = buessBeans;
            target.sendMessage(message);
        }
    }

    /**
     * viewpager适配器
     */
    class GuidePageAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // Always 4: two placeholders around the two grids.
            return mViewGroups.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key is its own view, as instantiateItem returns it.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViewGroups.get(position));
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            // If the add throws, for example because the view still has a parent, the error is
            // reported and the view is returned anyway.
            try {
                ((ViewPager) collection).addView(mViewGroups.get(position), 0);

            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("instantiateItem",e);
            }

            return mViewGroups.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved or restored.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

    }

    /**
     * 当前页面切换监听
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int selectid) {
            Log.d("onPageSelected", "onPageSelected" + selectid);
            // Landing on placeholder 0 jumps to grid 2, and landing on placeholder 3 jumps to grid
            // 1. The setCurrentItem call re-enters this method for the new position.
            if (selectid == 0) {
                pager.setAnimation(AnimationUtils.loadAnimation(thiscontext,R.anim.push_right_in));
                pager.setCurrentItem(2);
            } else if (selectid == 3) {
                pager.setAnimation(AnimationUtils.loadAnimation(thiscontext,R.anim.push_left_in));
                pager.setCurrentItem(1);
            }
            // Maps the position to a radio child: 1 to child 0, and 0 and 2 to child 2. Position 3
            // falls to the default 0. Checking that child fires its onCheckedChanged, which
            // reloads the list if the child was not checked already.
            int pageId = 0;
            switch (selectid) {
                case 0:
                    pageId = 2;
                    break;
                case 1:
                    pageId = 0;
                    break;
                case 2:
                    pageId = 2;
                    break;
            }
            ((RadioButton) group_small.getChildAt(pageId)).setChecked(true);

        }

    }
}
