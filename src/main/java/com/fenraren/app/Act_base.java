/*
 * Hosts the app's five bottom tabs in one FragmentActivity. initTab builds a SwitchTabLayout per
 * tab, and toFragment hides the shown fragment, then adds or shows the chosen one in fl_content
 * before updateFragmentHeadState restyles the shared header. Intents steer it: dealMessage
 * forwards push menus, login requests and menu ids to MainTransfer, and initTargetFragment
 * switches to a requested tab, on resume or on a new intent. For a logged-in user, LoadNewsTask
 * fetches unread messages, stores them through DBNewsManager and writes counts to the "red_info"
 * preferences that RedRecevier reads to draw the badge. Fragments register their scroll view and
 * webview here, so header fading and the back key follow the shown tab, and onActivityResult
 * routes QR scan results by URL prefix.
 */
package com.fenraren.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.Act_ChargeNew;
import com.fenraren.Act_InstallMove;
import com.fenraren.Act_MyPackage;
import com.fenraren.Act_NewYouHuiDetail;
import com.fenraren.CaptureActivity;
import com.fenraren.ChargeBillListActivity;
import com.fenraren.ConvertMainActivity;
import com.fenraren.MessageManagerMenuNewActivity;
import com.fenraren.R;
import com.fenraren.ShareDialogActivity;
import com.fenraren.WebViewActivity;
import com.fenraren.WebViewShopActivity;
import com.fenraren.activity.business.Act_BusinessDetail;
import com.fenraren.activity.preferential.Act_preferential;
import com.fenraren.activity.qualityapplications.Act_QualityApplication;
import com.fenraren.activity.qualityapplications.BroadRecevier;
import com.fenraren.activity.unionlogin.MainLoginActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.NewsBean;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.bean.PushLoadingInfo;
import com.fenraren.bootstrapPage.ActContentByDefinedView;
import com.fenraren.common.LogEx;
import com.fenraren.common.MainTransfer;
import com.fenraren.db.DBNewsManager;
import com.fenraren.db.DBhelperManager_PushLoading;
import com.fenraren.dialog.CustomDialog;
import com.fenraren.fragment.HomeFragment.BaseFragment;
import com.fenraren.fragment.HomeFragment.BusinessFragment;
import com.fenraren.fragment.HomeFragment.MainFragment;
import com.fenraren.fragment.HomeFragment.MySurfingFragment;
import com.fenraren.fragment.HomeFragment.ServiceAreaFragment;
import com.fenraren.fragment.HomeFragment.ShopFragment;
import com.fenraren.listener.IUpdateObserver;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.manager.DialogManager;
import com.fenraren.manager.LoginStateObserver;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.sendflow.SF_MainAct;
import com.fenraren.sendflow.SF_QRcodeOp;
import com.fenraren.service.AheadService;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.DownloaderFile;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.LoadWebView;
import com.fenraren.view.MScrollView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the header, the bottom tab bar and the content frame that every tab fragment is added to.
 * As IUpdateObserver it is added to LoginStateObserver in onResume and removed in onDestroy, and
 * receives requestData and updateView in between.
 */
public class Act_base extends FragmentActivity implements View.OnClickListener, IUpdateObserver {

    private static final String TAG_FRAG = "act_base";

    public static final String TAG = "actbase";

    /**
     * Preferences file where toFragment saves the id of the tab last shown, under the key
     * _CurrentFragment; no code in this class reads it back.
     */
    public  static final String PrefeName = "fragmentstate";

    /**
     * Refreshed from MainTransfer.getInstance on every dealMessage call, before any push or menu
     * id is forwarded to it.
     */
    private MainTransfer transfer;

    /**
     * Rebuilt by each successful LoadNewsTask parse from the message rows of types 4 to 7, then
     * handed to DBNewsManager.insert.
     */
    private List<NewsBean> newsBeanList = null;

    private NewsBean newsBean = null;

    public static boolean isPreferentail = false; // 是否切换到优惠

    public static int page = -1;

    public static String page_id = "";

    /**
     * The logged-in account (user_info userNumber) whose saved function menus are read; "" when
     * nobody is logged in. Set on every resume.
     */
    public static String accountKey = "";

    /**
     * The logged-in user's pay type as getIsPaid gives it ("1" postpaid, "0" otherwise), which
     * picks the function modules shown. Set on every resume.
     */
    public static String userType = "0";

    /**
     * Logs only and does not call the superclass, so no view or fragment state is written into
     * outState; onCreate always builds the tabs through initTab instead.
     */
    protected void onSaveInstanceState(android.os.Bundle outState) {
        LogEx.d(TAG_FRAG, "act_base:onSaveInstanceState:" + "isnull:" + (outState == null) + "已经取消保存状态");
    }

    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogEx.d(TAG_FRAG, "act_base:onRestoreInstanceState:" + "isnull:" + (savedInstanceState == null));
    }

    /**
     * Reads "paytype" from the "user_info" preferences through the application instance, so it
     * needs no activity. Only the exact string "1" yields "1"; a missing key (default ""), "2" or
     * any other value yields "0".
     */
    public static String getIsPaid() {


        SharedPreferences sp;
        sp = GdctApplication.getInstance().getSharedPreferences("user_info",
                MODE_PRIVATE);
        String payId = sp.getString("paytype", "");
        if (payId.equals("1")) {
            return "1";
        } else {
            return "0";
        }

    }


    /**
     * 根据targetFragmentId 跳转到对应的fragment
     * @param context
     * @param FragmentId 目标fragment的ID
     * @param bundle 传给目标fragment的参数
     */
    public static void toActBaseByFragmentId(Context context,int FragmentId,Bundle bundle){
        // Builds an explicit intent to this activity with the tab id under _TargetFragment and the
        // bundle under _FragmentExtra. initTargetFragment reads both, from onNewIntent when a
        // running instance gets the intent, or from onResume on getIntent(). Ids outside 1 to 5
        // end on the home tab through getFragmentLayoutById, and -1 means no switch.
        context.startActivity(new Intent(context,Act_base.class).putExtra("targetFragment",FragmentId).putExtra("fragmentExtra",bundle));
    }



    @Override
    protected void onNewIntent(Intent intent) {
        // super.onNewIntent does not call setIntent, so getIntent() keeps the launching intent;
        // this new intent is therefore handled here and never again in onResume.
        LogEx.d(TAG_FRAG, "act_base:onNewIntent");
        super.onNewIntent(intent);
        boolean isRestartFragment = intent.getBooleanExtra(_RestartFragment,false);
            // dealMessage takes the push and isToLogin extras from this intent, but it reads and
            // clears the menu id on getIntent(), which still holds the launching intent.
            if(isRestartFragment){
                //通知消息刷新
                dealMessage(intent);
                // With RestartFragment set the shown tab stays, and each fragment already added to
                // the manager rebuilds its content through onCreatingView(null); fragments never
                // shown are skipped and build normally when first added.
                for(SwitchTabLayout stl:tabLayoutList){
                    BaseFragment fragment =  stl.getFragment();
                    if(fragment!=null&&fragment.isAdded()){
                        fragment.onCreatingView(null);
                    }
                }
            }else{
                    // Without the restart flag the intent may name a tab; initTargetFragment
                    // switches to it and strips the extra from this intent.
                    initTargetFragment(intent);
            }
    }

    private boolean isCrash;
    // 1,首页 2,业务办理 3.服务专区 4,天翼商城 5,我的天翼

    public static final String _TargetFragment = "targetFragment";
    public static final String _FragmentExtra = "fragmentExtra";
    public static final String _RestartFragment ="RestartFragment";
    public static final int _TargetFragment_NotAction = -1; // 不跳转到任何fragment

    public static final String _CurrentFragment ="currentfragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double more = 2.0;
        double d = 1024.0 * more * 0.0003;
        LogEx.d(TAG_FRAG, "act_base:" + " onCreate :" + savedInstanceState + ";" + this);
        if (savedInstanceState != null) {
            LogEx.d(TAG_FRAG, "act_base: 被回收");
        }
        // Clears the broadband-only login flag each time this activity is created.
        BroadbandManager.getInstance().setOnlyBroadbandLogin(false);
        // Assigned before initTab creates and shows the fragments, so any fragment reading
        // BaseFragment.parentActivity finds this instance from its first lifecycle call.
        BaseFragment.parentActivity = this;
        setContentView(R.layout.act_base_new);
        mContext = this;
        // Both colours must exist before initTab: its first toFragment paints the selected label
        // with textSelectColor, and clearFragment later uses textUnSelectColor.
        textSelectColor = getResources().getColor(R.color.oranger_1);
        textUnSelectColor = getResources().getColor(android.R.color.darker_gray);

        // Order matters: initView fills the view fields that initTab binds into the
        // SwitchTabLayouts, and initTab already shows the first tab and styles the header through
        // updateFragmentHeadState.
        initView();//控件初始化
        initTab();//tab相关初始化
        // Runs after initTab, so any page MainTransfer opens for a push or menu id lies above an
        // activity whose tabs already exist.
        dealMessage(getIntent());
        // Sets scroll_change_height; until then it is 0, which updateHeadView tolerates.
        initOther();//其他东西初始化
        // Badge counts start empty on every creation: the "red_info" file is wiped here and
        // refilled only by a LoadNewsTask that finds message rows.
        red_infoSP = getSharedPreferences("red_info", Context.MODE_PRIVATE);
        red_infoSP.edit().clear().commit();
        SharedPreferences sp = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userNumber = sp.getString("userNumber", "");
        // Messages are fetched only when a user number is stored, that is when someone is logged
        // in; otherwise no request is made and red_info stays empty.
        if (!"".equals(userNumber)) {
            new LoadNewsTask().execute();
        }
        // The loading-picture refresh runs on every creation, whether or not anyone is logged in.
        new PushLoadingImage().execute();
        // REFRSH_RED makes RedRecevier redraw the badge from red_info, while "user.news" makes it
        // start a fresh LoadNewsTask; the receiver stays registered until onDestroy.
        redRecevier = new RedRecevier();
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRSH_RED);
        filter.addAction("user.news");
        registerReceiver(redRecevier, filter);

    }

    /**
     * Inner receiver that changes this activity's badge views, so it relies on initView having
     * run; both of its actions are registered in onCreate.
     */
    class RedRecevier extends BroadRecevier {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            String action = intent.getAction();
            // A news-changed broadcast refetches only for a logged-in user, the same check
            // onCreate makes.
            if ("user.news".equals(action)) {
                SharedPreferences sp = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                String userNumber = sp.getString("userNumber", "");
                if (!"".equals(userNumber)) {
                    new LoadNewsTask().execute();
                }
            } else {
                // Badge rule: a positive "redcount" shows that number in tv_message and hides the
                // dot; with redcount 0 a positive "renpoint" shows only the dot iv_read; with both
                // 0 both are hidden. For example, redcount 0 and renpoint 2 shows the dot with no
                // number. The key is spelled "renpoint", matching what LoadNewsTask writes.
                redCount = red_infoSP.getInt("redcount", 0);
                redpoint = red_infoSP.getInt("renpoint", 0);
                if (redCount > 0) {
                    iv_read.setVisibility(View.INVISIBLE);
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText("" + redCount);
                } else {
                    if (redpoint > 0) {
                        tv_message.setVisibility(View.INVISIBLE);
                        iv_read.setVisibility(View.VISIBLE);
                    } else {
                        tv_message.setVisibility(View.INVISIBLE);
                        iv_read.setVisibility(View.INVISIBLE);
                    }

                }
            }
        }

    }

    /**
     * Fetches the message list for the logged-in user, replaces the local news table and redraws
     * the badge. doInBackground empties the table before the network call, so a failed or empty
     * answer leaves the table empty.
     */
    class LoadNewsTask extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            // Also assigns the newsManager field that requestData later checks.
            newsManager = DBNewsManager.getInstance(mContext);
            newsManager.deleteDefaultTable();
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
            return sagegdapi.queryNewMessage("0");
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            // A null answer or an errorcode other than "00" hides both badge views and writes
            // nothing to red_info.
            if (jsonBean != null) {
                if ("00".equals(jsonBean.getErrorcode())) {
                    try {
                        // "item" is read as a string and parsed again as a JSONArray. This works
                        // whether the field holds an array or the array's text.
                        JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
                        String item = jsonObject.getString("item");
                        JSONArray jsonArray = new JSONArray(item);
                        newsBeanList = new ArrayList<NewsBean>();
                        // Counters restart for each answer; they are fields because RedRecevier
                        // loads the stored values into the same fields.
                        redCount = 0;
                        redpoint = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NewsBean newsBean = new NewsBean();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            String type = jsonObject2.getString("messageType");
                            newsBean.setMessageType(type);
                            // Only message types 4, 5, 6 and 7 become NewsBean rows; any other
                            // type is skipped and counts toward neither badge. Only type 7 carries
                            // activePic.
                            if ("4".equals(type) || "5".equals(type) || "6".equals(type) || "7".equals(type)) {
                                newsBean.setMessage(jsonObject2.getString("message"));
                                newsBean.setIsNews(jsonObject2.getString("isNews"));
                                if ("7".equals(type)) {
                                    newsBean.setActivePic(jsonObject2.getString("activePic"));
                                }
                                newsBean.setMessageId(jsonObject2.getString("messageId"));
                                // messageId is kept as text and also parsed as the int row id, so
                                // it must be numeric.
                                newsBean.setId(Integer.parseInt(jsonObject2.getString("messageId")));
                                newsBean.setTitle(jsonObject2.getString("title"));
                                newsBean.setSkipName(jsonObject2.getString("skipName"));
                                // skipUrl may be absent; its exception is caught here so the rest
                                // of the row is still kept.
                                try {
                                    newsBean.setSkipUrl(jsonObject2.getString("skipUrl"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The shown time is shortened against today's local date in
                                // yyyy-MM-dd form. A "date time" value from today keeps hours and
                                // minutes, so a clock part of 09:05:30 gives 09:05. Any other day
                                // keeps month and day, so a date part with month 03 and day 07
                                // gives 03-07. The value needs a space between date and clock,
                                // with dashes and colons in these places.
                                String time = jsonObject2.getString("time");
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = new Date(System.currentTimeMillis());
                                String format = simpleDateFormat.format(date);
                                String[] split = time.split(" ");
                                String timeDate = "";
                                if (format.equals(split[0])) {
                                    String[] split1 = split[1].split(":");
                                    timeDate = split1[0] + ":" + split1[1];
                                } else {
                                    String[] split1 = split[0].split("-");
                                    timeDate = split1[1] + "-" + split1[2];
                                }
                                newsBean.setTime(timeDate);
                                newsBean.setRemindFlag(jsonObject2.getString("remindFlag"));
                                // remindFlag "1" counts toward the numbered badge; every other
                                // value, including an empty one, counts toward the plain dot.
                                if ("1".equals(newsBean.getRemindFlag())) {
                                    redCount++;
                                } else {
                                    redpoint++;
                                }
                                // Every fetched row is stored as unread ("0").
                                newsBean.setIsRead("0");

                                newsBeanList.add(newsBean);
                            }

                        }
                        // If no row of types 4 to 7 arrived, nothing is inserted, and red_info and
                        // the badge views keep their previous state.
                        if (newsBeanList != null && newsBeanList.size() > 0) {

                            newsManager.insert(newsBeanList);
                            // Counts are saved under the keys RedRecevier reads, so a later
                            // REFRSH_RED broadcast redraws the same badge.
                            red_infoSP.edit().putInt("redcount", redCount).putInt("renpoint", redpoint).commit();
                            // If no row has remindFlag "1", redpoint is at least 1 here because
                            // the list is not empty, so the dot is shown; tv_message keeps
                            // whatever visibility it had.
                            if(redCount>0){
                                tv_message.setVisibility(View.VISIBLE);
                                tv_message.setText("" + redCount);
                                iv_read.setVisibility(View.INVISIBLE);
                            }else{
                                iv_read.setVisibility(View.VISIBLE);
                            }

                            // Broadcast only after the counts are committed, so any receiver of
                            // RED_POINT_STATE reads the new values from red_info.
                            sendBroadcast(new Intent(RED_POINT_STATE));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    tv_message.setVisibility(View.INVISIBLE);
                    iv_read.setVisibility(View.INVISIBLE);
                }

            } else {
                tv_message.setVisibility(View.INVISIBLE);
                iv_read.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Login-state callback. On a worker thread it wipes red_info and the news table, but only once
     * a LoadNewsTask has created newsManager. It returns true immediately, before the wipe
     * finishes.
     */
    @Override
    public boolean requestData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (newsManager != null) {
                    red_infoSP.edit().clear().commit();
                    newsManager.deleteDefaultTable();
                }
            }
        }).start();
        return true;
    }

    /**
     * Login-state callback for the views: it wipes red_info synchronously, hides both badge views,
     * then returns false.
     */
    @Override
    public boolean updateView() {
        red_infoSP.edit().clear().commit();
        tv_message.setVisibility(View.INVISIBLE);
        iv_read.setVisibility(View.INVISIBLE);
        return false;
    }


    /**
     * Handles at most one navigation request per call, in this priority: a serialized
     * OperateMenuInfo under "push", then the isToLogin flag, then a "menuid" string. The login
     * flag and the menu id are cleared after use, so a later call with the same intent does not
     * repeat them.
     */
    private void dealMessage(Intent intent){
        transfer = MainTransfer.getInstance(this);
        try {
            OperateMenuInfo info = (OperateMenuInfo) intent.getSerializableExtra("push");
            LogEx.d(TAG,"dealMessage push info:"+info);
            if (info != null) {
                transfer.toMainTransfer(info);
            }else{
                boolean isToLogin  = intent.getBooleanExtra("isToLogin",false);
                if(isToLogin){
                    intent.putExtra("isToLogin",false);
                    MainLoginActivity.startActivity(this, 1);
                }else{
                    String menuid = getIntent().getStringExtra("menuid");
                    if (!TextUtils.isEmpty(menuid)) {
                        getIntent().putExtra("menuid","");
                        transfer.toMainTransferByMenuId(menuid);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure, including a wrong type under "push", is tracked under the label
            // "onCreate", whichever caller triggered it.
            TrackingHelper.trkExceptionInfo("onCreate", e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogEx.d(TAG_FRAG, "act_base:onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogEx.d(TAG_FRAG, "act_base: onPause");
        if (isCrash) {
            return;
        }
    }

    /**
     * Restarts AheadService: an instance the application still holds is closed through
     * closeService first, then a new start is requested. Called from onStart, so each return to
     * the foreground restarts the service.
     */
    private void startService() {
        LogEx.d(TAG_FRAG, "startService");
        try {
            if (GdctApplication.getInstance().getAheadService() != null) {
                GdctApplication.getInstance().closeService();
            }
            Intent i = new Intent(this, AheadService.class);
            startService(i);
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("startService", e);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogEx.d(TAG_FRAG, "act_base: onStart");
        if (isCrash) {
            return;
        }
        startService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogEx.d(TAG_FRAG, "act_base: onStop");
        if (isCrash) {
            return;
        }
    }

    /**
     * Undoes onCreate and onResume: the receiver and login observer are removed first, then the
     * six header bitmaps from initView are recycled and AheadService is stopped. Recycled bitmaps
     * must not be drawn again, which holds because the activity is ending.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(redRecevier);

        LoginStateObserver.removeObserver(this);
        LogEx.d(TAG_FRAG, "act_base: onDestroy");
        if (isCrash) {
            return;
        }
        try {

            if (bm_selected_message != null) {
                bm_selected_message.recycle();
            }
            if (bm_selected_scan != null) {
                bm_selected_scan.recycle();
            }
            if (bm_selected_share != null) {
                bm_selected_share.recycle();
            }

            if (bm_unselect_message != null) {
                bm_unselect_message.recycle();
            }
            if (bm_unselect_scan != null) {
                bm_unselect_scan.recycle();
            }
            if (bm_unselect_share != null) {
                bm_unselect_share.recycle();
            }
            stopService(new Intent(this, AheadService.class));
            GdctApplication.getInstance().closeService();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void test() {
    }

    /**
     * Bottom tab views: one container, icon and label per tab, which initTab hands to the
     * SwitchTabLayouts.
     */
    private LinearLayout ll_home, ll_business, ll_servicearea, ll_shop, ll_wodetianyi;
    private ImageView iv_home, iv_business, iv_servicearea, iv_shop, iv_wodetianyi;
    private TextView tv_home, tv_business, tv_servicearea, tv_shop, tv_wodetianyi;

    /**
     * Frame that receives every tab fragment; toFragment adds each one under its tab id as tag.
     */
    private FrameLayout fl_content;

    private ImageView iv_share; // 分享

    /**
     * Floating bar holding tv_finish. ll_addtomore shows it, and tv_finish or a tab switch through
     * updateFragmentHeadState hides it.
     */
    private RelativeLayout rl_finish;

    private TextView tv_finish;

    private RelativeLayout rl_head_right; // 头部右侧按钮区域

    private View iv_head_menu; // 头部菜单按钮

    /**
     * Binds the header, tab bar and badge views, routes header and popup clicks to onClick, and
     * decodes the header icon bitmaps. The popup menu layout is inflated once here and reused by
     * every setMenuPopup call.
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        tv_headtitle = (TextView) findViewById(R.id.tv_headtitle);
        iv_message = (ImageView) findViewById(R.id.iv_message);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        tv_home = (TextView) findViewById(R.id.tv_home);
        ll_business = (LinearLayout) findViewById(R.id.ll_business);
        iv_business = (ImageView) findViewById(R.id.iv_business);
        tv_business = (TextView) findViewById(R.id.tv_business);
        ll_servicearea = (LinearLayout) findViewById(R.id.ll_servicearea);
        iv_servicearea = (ImageView) findViewById(R.id.iv_servicearea);
        tv_servicearea = (TextView) findViewById(R.id.tv_servicearea);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        iv_shop = (ImageView) findViewById(R.id.iv_shop);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        ll_wodetianyi = (LinearLayout) findViewById(R.id.ll_wodetianyi);
        iv_wodetianyi = (ImageView) findViewById(R.id.iv_wodetianyi);
        tv_wodetianyi = (TextView) findViewById(R.id.tv_wodetianyi);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        tv_message = (TextView) findViewById(R.id.tv_message);
        iv_read = (ImageView) findViewById(R.id.iv_read);

        rl_finish = (RelativeLayout) findViewById(R.id.rl_finish); // 完成浮层
        tv_finish = (TextView) findViewById(R.id.tv_finish); // 完成
        iv_head_menu = findViewById(R.id.rl_head_menu); // 头部菜单按钮
        rl_head_right = (RelativeLayout) findViewById(R.id.rl_head_right);
        iv_share = (ImageView) findViewById(R.id.iv_share); // 分享


        ll_popup_menu = LayoutInflater.from(this).inflate(R.layout.popup_basehead_menu, null);
        popWindow = new MorePopWindow(this, ll_popup_menu, 225, 103);
        ll_addtomore = ll_popup_menu.findViewById(R.id.ll_addtomore);
        ll_scran = ll_popup_menu.findViewById(R.id.ll_scran);
        v_line_down = findViewById(R.id.v_line_down);

        // Tab containers are not wired here; initTab gives them tabClickListener, with their
        // SwitchTabLayout as tag.
        iv_message.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        ll_scran.setOnClickListener(this);
        iv_head_menu.setOnClickListener(this);
        ll_addtomore.setOnClickListener(this);
        tv_finish.setOnClickListener(this);

        // Selected and unselected header icons are decoded once here; updateHeadView swaps them as
        // the page scrolls, and onDestroy recycles all six.
        Resources res = getResources();
        bm_selected_message = BitmapFactory.decodeResource(res, R.drawable.icon_selected_message);
        bm_unselect_message = BitmapFactory.decodeResource(res, R.drawable.icon_unselected_message);
        bm_selected_scan = BitmapFactory.decodeResource(res, R.drawable.icon_selected_scan);
        bm_unselect_scan = BitmapFactory.decodeResource(res, R.drawable.icon_unselected_scan_white);
        bm_selected_share = BitmapFactory.decodeResource(res, R.drawable.icon_selected_share);
        bm_unselect_share = BitmapFactory.decodeResource(res, R.drawable.icon_unselected_share);


    }

    private SwitchTabLayout stl_home;
    private SwitchTabLayout stl_business;
    private SwitchTabLayout stl_servicearea;
    private SwitchTabLayout stl_shop;
    private SwitchTabLayout stl_wodetianyi;

    // 底部tab列表
    private List<SwitchTabLayout> tabLayoutList;

    private MainFragment mainFragment;
    private BusinessFragment businessFragment;
    private ServiceAreaFragment serviceAreaFragment;
    private ShopFragment shopFragment;
    private MySurfingFragment mySurfingFragment;

    /**
     * Tab shown now. It is null only before the first toFragment in initTab; toFragment sets it,
     * and clearFragment copies it into lastTab on the next switch.
     */
    public SwitchTabLayout currentTab;
    private SwitchTabLayout lastTab;

    /**
     * Creates the five tab fragments once per activity, each with the same number as its tab id
     * (HOME 1 to SURFING 5), and links each one to its views and icons. The order of tabLayoutList
     * is the order getFragmentLayoutById searches and onNewIntent refreshes. It ends by showing
     * the tab named in the launching intent.
     */
    private void initTab() {
        mainFragment = new MainFragment(1);
        businessFragment = new BusinessFragment(2);
        serviceAreaFragment = new ServiceAreaFragment(3);
        shopFragment = new ShopFragment(4);
        mySurfingFragment = new MySurfingFragment(5);

        tabLayoutList = new ArrayList<Act_base.SwitchTabLayout>();

        stl_home = new SwitchTabLayout();
        stl_home.setId(1);
        stl_home.setName("首页");
        stl_home.setIv_icon(iv_home);
        stl_home.setTv_title(tv_home);
        stl_home.setLl_content(ll_home);
        stl_home.setSelectedIconResId(R.drawable.icon_selected_home);
        stl_home.setUnSelectedIconResId(R.drawable.icon_unselected_home);
        stl_home.setFragment(mainFragment);

        stl_business = new SwitchTabLayout();
        stl_business.setId(2);
        stl_business.setName("业务办理");
        stl_business.setIv_icon(iv_business);
        stl_business.setTv_title(tv_business);
        stl_business.setLl_content(ll_business);
        stl_business.setSelectedIconResId(R.drawable.icon_selected_business);
        stl_business.setUnSelectedIconResId(R.drawable.icon_unselected_business);
        stl_business.setFragment(businessFragment);

        stl_servicearea = new SwitchTabLayout();
        stl_servicearea.setId(3);
        stl_servicearea.setName("服务专区");
        stl_servicearea.setIv_icon(iv_servicearea);
        stl_servicearea.setTv_title(tv_servicearea);
        stl_servicearea.setLl_content(ll_servicearea);
        stl_servicearea.setSelectedIconResId(R.drawable.icon_selected_servicearea);
        stl_servicearea.setUnSelectedIconResId(R.drawable.icon_unselected_servicearea);
        stl_servicearea.setFragment(serviceAreaFragment);

        stl_shop = new SwitchTabLayout();
        stl_shop.setId(4);
        stl_shop.setName("天翼商城");
        stl_shop.setIv_icon(iv_shop);
        stl_shop.setTv_title(tv_shop);
        stl_shop.setLl_content(ll_shop);
        stl_shop.setSelectedIconResId(R.drawable.icon_selected_shop);
        stl_shop.setUnSelectedIconResId(R.drawable.icon_unselected_shop);
        stl_shop.setFragment(shopFragment);

        stl_wodetianyi = new SwitchTabLayout();
        stl_wodetianyi.setId(5);
        stl_wodetianyi.setName("我的天翼");
        stl_wodetianyi.setIv_icon(iv_wodetianyi);
        stl_wodetianyi.setTv_title(tv_wodetianyi);
        stl_wodetianyi.setLl_content(ll_wodetianyi);
        stl_wodetianyi.setSelectedIconResId(R.drawable.icon_selected_wodetianyi);
        stl_wodetianyi.setUnSelectedIconResId(R.drawable.icon_unselected_wodetianyi);
        stl_wodetianyi.setFragment(mySurfingFragment);

        tabLayoutList.add(stl_home);
        tabLayoutList.add(stl_business);
        tabLayoutList.add(stl_servicearea);
        tabLayoutList.add(stl_shop);
        tabLayoutList.add(stl_wodetianyi);

        // The SwitchTabLayout is stored as the container's tag, so the shared tabClickListener can
        // tell which tab was tapped.
        for (SwitchTabLayout layout : tabLayoutList) {
            layout.getLl_content().setTag(layout);
            layout.getLl_content().setOnClickListener(tabClickListener);
        }
        iniTabSelect();
    }

    /**
     * Switches to the tab named by the _TargetFragment extra and merges any _FragmentExtra bundle
     * into that fragment's arguments. A non-empty parentComponentName overrides the target with
     * the business tab and is copied into the bundle. With neither extra present nothing happens.
     */
    private void initTargetFragment(Intent intent){
        //动态加入
        if(intent!=null){
            int targetFragmentId = intent.getIntExtra(_TargetFragment, _TargetFragment_NotAction);
            Bundle bundle = intent.getBundleExtra(_FragmentExtra);
            String parentComponentName = intent.getStringExtra("parentComponentName");
            if(!TextUtils.isEmpty(parentComponentName)){
                targetFragmentId = BUSINESS;//加载到业务办理
                if(bundle == null){
                    bundle = new Bundle();
                }
                bundle.putString("parentComponentName",parentComponentName);
            }
            // Extras are removed only when a switch was asked for. If the target is already the
            // current tab, toFragment changes nothing and the bundle is dropped.
            if (_TargetFragment_NotAction != targetFragmentId){
                toFragment(getFragmentLayoutById(targetFragmentId),false,bundle);
                // taken once, so a later resume does not switch back to this tab
                intent.removeExtra(_TargetFragment);
                intent.removeExtra("parentComponentName");
            }
        }
    }

    /**
     * Picks the first tab from the _CurrentFragment extra of the launching intent, or home when it
     * is absent; the id saved under PrefeName is not consulted. Tracking is off because no tap
     * happened.
     */
    private void iniTabSelect() {
        int lastFragmentId  = getIntent().getIntExtra(_CurrentFragment,HOME); //首页
        toFragment(getFragmentLayoutById(lastFragmentId), false);
        LogEx.d(TAG,"lastFragmentId:" + lastFragmentId);
    }

    /**
     * Linear search over the five tabs. An unknown id such as 0 or 9 yields the home tab rather
     * than null, so callers always get a tab.
     */
    private SwitchTabLayout getFragmentLayoutById(int id) {
        for (SwitchTabLayout layout : tabLayoutList) {
            if (id == layout.getId()) {
                return layout;
            }
        }
        return stl_home;
    }

    /**
     * Switch without extra arguments.
     */
    private void toFragment(SwitchTabLayout tabLayout, boolean isStatistics) {
        toFragment(tabLayout,isStatistics,null);
    }
    /**
     * Shows the given tab's fragment in one transaction: the current fragment is hidden, and the
     * target is added under its tab id the first time and only shown afterwards. A request for the
     * current tab does nothing at all, so its bundle and tracking are skipped. After a switch the
     * new id is saved under PrefeName, the tab is highlighted and the header is restyled.
     */
    private void toFragment(SwitchTabLayout tabLayout, boolean isStatistics,Bundle fragmentExtra) {
        if (tabLayout != null) {
            boolean isChange = false;
            int toLayoutId = tabLayout.getId();
            if (currentTab == null) {
                isChange = true;
            } else {
                if (toLayoutId != currentTab.getId()) {
                    isChange = true;
                }
            }
            if (isChange) {
                LogEx.d("fragment", "toFragment");
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                clearFragment(transaction);
                Fragment fragment = tabLayout.getFragment();
                String id = "" + tabLayout.getId();
                // The tag lookup chooses between add and show; fragments are added with their tab
                // id as tag, so a hit means the fragment is already in fl_content.
                Fragment backup = fragmentManager.findFragmentByTag(id);
                Bundle bundle = fragment.getArguments();
                if(bundle == null){
                    bundle = new Bundle();
                    fragment.setArguments(bundle);
                }
                // Every switch marks the arguments with clickfragment true and merges extras into
                // the same Bundle, so keys from an earlier switch stay unless overwritten.
                bundle.putBoolean("clickfragment", true);//从点击显示
                if(fragmentExtra!=null){
                    bundle.putAll(fragmentExtra);
                }
                if (backup == null) {
                    transaction.add(R.id.fl_content, fragment, id);
                } else {
                    if (fragment.isHidden()) {
                        transaction.show(fragment);
                    }
                }
                // commit only queues the transaction, which runs after this method returns, while
                // currentTab, the saved id and the header change at once.
                transaction.commit();
                getSharedPreferences(PrefeName,
                        Context.MODE_PRIVATE).edit().putInt(Act_base._CurrentFragment, toLayoutId).commit();

                LogEx.d(TAG, "toFragment:" + toLayoutId);
                currentTab = tabLayout;
                // Only taps on the tab bar (isStatistics true) report the tab name to
                // TrackingHelper.
                if (isStatistics) {
                    TrackingHelper.trkButtonClickNextSend(currentTab.getName());
                }
                tabLayout.getIv_icon().setImageResource(tabLayout.getSelectedIconResId());
                tabLayout.getTv_title().setTextColor(textSelectColor);
                updateFragmentHeadState();
            }
        }
    }

    /**
     * Hides the shown fragment inside the caller's transaction and unhighlights its tab. On the
     * first switch, when currentTab is still null, it does nothing. The hidden tab becomes
     * lastTab, which getLatFragment returns.
     */
    private void clearFragment(FragmentTransaction transaction) {
        if (transaction != null && currentTab != null) {
            transaction.hide(currentTab.getFragment());
            currentTab.getIv_icon().setImageResource(currentTab.getUnSelectedIconResId());
            currentTab.getTv_title().setTextColor(textUnSelectColor);
            lastTab = currentTab;
            TrackingHelper.stopActivity();
        }
    }


    /**
     * 更新头部状态
     */
    public void updateFragmentHeadState() {
        // Runs after every switch. The message button is forced visible unless the registered
        // webview belongs to this tab; then the title and the right-hand controls are set per tab.
        // Home shows a fixed title, the other tabs show the fragment's page name, and an empty
        // name leaves the previous title.
        if (currentTab != null) {
            setMessageOrBackShow(false);
            int tabid = currentTab.getId();
            String title = currentTab.getFragment().getPageName();
            if(!TextUtils.isEmpty(title)){
                if(HOME == tabid){
                    tv_headtitle.setText("广东天翼");

                }else{
                    tv_headtitle.setText(title);
                }
            }
            // Only home enables isScrollHead, so updateHeadView fades the header while scrolling
            // there; on the other tabs restHeadState keeps it solid. Business has no branch of its
            // own and shares the service-area branch, which shows the single menu button instead
            // of the two right buttons.
            switch (tabid) {
                case HOME:
                    setHeadTitleMenu(true);//头部菜单
                    setFinishBar(false);
                    isScrollHead = true;
                    iv_share.setVisibility(View.VISIBLE);
                    v_line_down.setVisibility(View.VISIBLE);
                    break;
                case BUSINESS:

                case SERVICEAREA:
                    setHeadTitleMenu(false); //二三级菜单关联
                    restHeadState();
                    isScrollHead = false;
                    iv_message.setImageResource(R.drawable.icon_unselected_message);
                    iv_scan.setImageResource(R.drawable.icon_unselected_scan_white);
                    v_line_down.setVisibility(View.VISIBLE);
                    break;
                // Shop and the fifth tab keep the two right buttons but hide the share icon and
                // use the solid header; only shop also hides the divider.
                case SHOP:
                    restHeadState(); //二三级菜单关联 分享菜单隐藏
                    setHeadTitleMenu(true);  //二三级菜单关联
                    setFinishBar(false);
                    iv_share.setVisibility(View.INVISIBLE);
                    iv_message.setImageResource(R.drawable.icon_unselected_message);
                    iv_scan.setImageResource(R.drawable.icon_unselected_scan_white);
                    v_line_down.setVisibility(View.INVISIBLE);
                    break;
                case SURFING:
                    restHeadState();
                    setHeadTitleMenu(true); //二三级菜单关联 分享菜单隐藏
                    setFinishBar(false);
                    iv_share.setVisibility(View.INVISIBLE);
                    iv_message.setImageResource(R.drawable.icon_unselected_message);
                    iv_scan.setImageResource(R.drawable.icon_unselected_scan_white);
                    v_line_down.setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 单个tab设置完成上拉悬浮条是否显示
     *
     * @param Visible
     * @param fragmentId 第几个fragment
     */
    public void setFinishBar(boolean Visible, int fragmentId) {
        // Lets a fragment toggle the bar without knowing whether it is shown: the call is ignored
        // unless fragmentId matches the current tab's id.
        if (currentTab != null) {
            int currentId = currentTab.getId();
            if (fragmentId == currentId) {
                setFinishBar(Visible);
            }
        }
    }

    /**
     * 设置完成上拉悬浮条是否显示
     *
     * @param Visible
     */
    public void setFinishBar(boolean Visible) {
        if (Visible) {
            rl_finish.setVisibility(View.VISIBLE);
        } else {
            rl_finish.setVisibility(View.GONE);
        }
    }

    /**
     * 设置主头部的菜单右侧两个按钮是否显示
     *
     * @param Visible true:显示两个右侧菜单
     */

    public void setHeadTitleMenu(boolean Visible) {
        if (Visible) { //显示两个分开的按钮
            rl_head_right.setVisibility(View.VISIBLE);
            iv_head_menu.setVisibility(View.GONE);
        } else {
            rl_head_right.setVisibility(View.GONE);
            iv_head_menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 弹出头部菜单
     */


    public void setMenuPopup() {
        popWindow.showPopupWindow(iv_head_menu);
    }


    /**
     * Single handler for header and popup clicks, dispatched on view id. The scan entries start
     * CaptureActivity with request code 0, which onActivityResult treats as a scan result.
     */
    @Override
    public void onClick(View v) { // 点击事件
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow steps back in the registered webview and does nothing when that
                // webview has no history.
                if(webview!=null&&webview.canGoBack()){
                    webview.goBack();
                    }
                break;
            case R.id.ll_scran:
                setMenuPopup();
            case R.id.iv_scan:
                TrackingHelper.trkButtonClickNextSend("扫描二维码");
                startActivityForResult(new Intent(mContext, CaptureActivity.class),
                        0);
                break;
            case R.id.tv_finish:
                TrackingHelper.trkButtonClick("完成");
                setFinishBar(false);
                // tv_finish and ll_addtomore forward the view to listeners set through
                // setOnAddMenuFinnishListener and setOnAddMenuListener; with none set, only the
                // bar and popup change.
                if (addMenuFinnishListener != null) {
                    addMenuFinnishListener.onClick(v);
                }
                break;
            case R.id.iv_message:
                TrackingHelper.trkButtonClickNextSend("消息中心");
                // isLoginAndGo decides whether the message centre opens; when it returns false
                // nothing is started here.
                if (CommonUtil.isLoginAndGo(mContext)) {
                    Intent intent = new Intent(mContext,MessageManagerMenuNewActivity.class);
                    intent.putExtra("NEWS",1);
                    startActivity(intent);
                }
                break;
            case R.id.rl_head_menu:// 弹出的popWindow
                TrackingHelper.trkButtonClick("菜单");
                setMenuPopup();
                break;
            case R.id.iv_share: // 顶层按钮的下栏的分享
                TrackingHelper.trkButtonClickNextSend("分享");
                startActivity(new Intent(mContext, ShareDialogActivity.class));
                break;
            case R.id.ll_addtomore:
                TrackingHelper.trkButtonClick("添加更多到首页");
                setFinishBar(true);
                setMenuPopup();
                if (addMenuListener != null) {
                    addMenuListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decoded in initView, swapped by updateHeadView, recycled in onDestroy.
     */
    private Bitmap bm_selected_message, bm_unselect_message, bm_selected_scan, bm_unselect_scan, bm_selected_share,
            bm_unselect_share;

    private Context mContext;

    private RelativeLayout rl_head; // 顶部布局
    private View v_line_down; // 顶部布局

    private MorePopWindow popWindow; // ▼的popupWindow
    /**
     * Tab ids. They equal the SwitchTabLayout ids and fragment constructor numbers set in initTab,
     * and getCurrentFragmentId returns one of them, or -1 before any tab is shown.
     */
    public static final int HOME = 1;
    public static final int BUSINESS = 2;
    public static final int SERVICEAREA = 3;
    public static final int SHOP = 4;
    public static final int SURFING = 5;
    public static final int NotFragment = -1;
    private View ll_popup_menu; // ▼下的菜单布局
    private TextView tv_headtitle;
    private TextView tv_message;
    private ImageView iv_message;
    private ImageView iv_read;
    private ImageView iv_scan;

    private View ll_addtomore;
    private View ll_scran;

    /**
     * Label colours for the selected tab and the others, read in onCreate before initTab.
     */
    private int textSelectColor;
    private int textUnSelectColor;
    /**
     * red_info holds the two badge counts, "redcount" and "renpoint"; the int fields carry them
     * between LoadNewsTask and RedRecevier.
     */
    private SharedPreferences red_infoSP;
    private int redCount=0;
    private int redpoint=0;


    /**
     * scroll_change_height is 50 dp converted to pixels: the scroll distance over which
     * updateHeadView goes from a transparent to an opaque header.
     */
    private void initOther() {
        scroll_change_height = DensityUtil.dip2px(mContext, 50.0F);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginStateObserver.addObserver(this);
        LogEx.d(TAG_FRAG, "act_base: onResume");
        if (isCrash) {
            return;
        }
        accountKey = getSharedPreferences("user_info", MODE_PRIVATE).getString("userNumber", "");
        userType = getIsPaid();
        // A positive "newsSize" in NEWS_REFRESH asks for one refetch. The flag is cleared only
        // when someone is logged in, so a pending request waits for a resume after login.
        SharedPreferences news_sp = getSharedPreferences("NEWS_REFRESH", MODE_PRIVATE);
        int newssize = news_sp.getInt("newsSize", 0);
        if (newssize != 0 && newssize > 0) {
            SharedPreferences sp = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            String userNumber = sp.getString("userNumber", "");
            if (!"".equals(userNumber)) {
                news_sp.edit().clear().commit();
                new LoadNewsTask().execute();
            }
        }

        // While ActContentByDefinedView._goto is set, home is forced and any target in the intent
        // is left in place for a later resume.
        if(ActContentByDefinedView._goto){
            toFragment(stl_home, false);
        }else{
            // A target tab in the intent is taken once: initTargetFragment removes it after use.
            initTargetFragment(getIntent());
        }


        // URI打开以下界面
        if (ActContentByDefinedView.$type != -1 && ActContentByDefinedView._goto) {
            // _goto is reset before navigating, so the link opens once even if starting the page
            // throws. Types not listed below are ignored.
            ActContentByDefinedView._goto = false;
            try {
                switch (ActContentByDefinedView.$type) {
                    case 5://活动
                        // Type 5: if the URL's last path segment is exactly
                        // "Mall_getActiveDetail.do", the id and full URL are passed. Otherwise $id
                        // is the literal text "_id" and the URL loses its last segment, so "a/b/c"
                        // becomes "a/b". A URL with no "/" fails the first test and makes
                        // substring(0, -1) throw, which the catch below tracks.
                        if (ActContentByDefinedView._url.substring(ActContentByDefinedView._url.lastIndexOf("/") + 1)
                                .equals("Mall_getActiveDetail.do"))
                            startActivity(new Intent(mContext, WebViewActivity.class).putExtra("$id", ActContentByDefinedView._id).putExtra(
                                    "$url", ActContentByDefinedView._url));
                        else
                            startActivity(new Intent(mContext, WebViewActivity.class).putExtra("$id", "_id").putExtra("$url",
                                    ActContentByDefinedView._url.substring(0, ActContentByDefinedView._url.lastIndexOf("/"))));
                        break;
                    case 9://优惠
                        startActivity(new Intent(mContext, Act_NewYouHuiDetail.class).putExtra("_id", ActContentByDefinedView._id)
                                .putExtra("ID", 2));
                        break;
                    case 11://消息管理
                        startActivity(new Intent(mContext, MessageManagerMenuNewActivity.class));
                        break;

                    // Types 12 and 13 share one WebViewActivity call; jumppage gets a leading "/".
                    case 12://H5元素集合(单个)
                    case 13:
                        startActivity(new Intent(mContext, WebViewActivity.class)
                                .putExtra("$type", ActContentByDefinedView.$type).putExtra("$id", ActContentByDefinedView._id)
                                .putExtra("$url", ActContentByDefinedView._url).putExtra("jumppage", "/" + ActContentByDefinedView.jumppage)
                                .putExtra("productName", ActContentByDefinedView.productName));
                        break;

                    case 21://充值
                        startActivity(new Intent(mContext, Act_ChargeNew.class));
                        break;
                    case 22://积分兑换
                        startActivity(new Intent(mContext, ConvertMainActivity.class));
                        break;
                    case 24://质量申诉
                        startActivity(new Intent(mContext, Act_QualityApplication.class));
                        break;
                    case 25://我的套餐
                        startActivity(new Intent(mContext, Act_MyPackage.class));
                        break;
                    case 26://话费详单
                        startActivity(new Intent(mContext, ChargeBillListActivity.class));
                        break;
                    case 27://赠送流量
                        startActivity(new Intent(mContext, SF_MainAct.class));
                        break;
                    case 28://宽带安装移机
                        startActivity(new Intent(mContext, Act_InstallMove.class));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Failures in starting a page are only tracked; the activity stays on the tab
                // chosen above.
                TrackingHelper.trkExceptionInfo("onResume", e);
            }
        }
    }

    /**
     * 分发收到的按键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;
        if (isCrash) {
            ret = super.dispatchKeyEvent(event);
        } else {
            // Back on ACTION_DOWN is always consumed here: it goes back in the registered webview
            // of the tab shown or passes to CommonUtil.ExitApp. The matching ACTION_UP goes
            // through to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // PageFinish runs before goBack, so setMessageOrBackShow sees canGoBack of the
                // page being left, not of the page goBack returns to.
                if(webview!=null&&webview.canGoBack()&&getCurrentFragmentId()==webviewLoadingFragId){
                    webviewLoadingListener.PageFinish(webview,null);//重新获取是否可以回退
                    webview.goBack();
                }else{
                    CommonUtil.ExitApp(this, event);
                }
                ret = true;//处理掉了返回事件 返回true
            } else {
                ret = super.dispatchKeyEvent(event);
            }
        }
        return ret;
    }

    private RedRecevier redRecevier;

    /**
     * Broadcast by LoadNewsTask after it stores new counts in red_info.
     */
    public static final String RED_POINT_STATE = "red_point_state";

    /**
     * RedRecevier answers this action by redrawing the badge from red_info; any action other than
     * "user.news" takes that path.
     */
    public static final String REFRSH_RED = "refrsh_red";

    /**
     * Request code 0 carries a QR scan result under "result"; request code 3 with result code
     * 11000 makes mySurfingFragment run cut(). Scan texts are tested in order against fixed
     * prefixes and the first match wins; text that is empty or does not start with "http" is
     * dropped silently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(TAG_FRAG, "act_base:onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 0 && data != null && data.getExtras() != null) {
                // 处理扫描结果
                url = data.getExtras().getString("result");
                if(url.equals("")||!url.startsWith("http")){
                    return;
                }
                String matches_sjsc = "http://gd.189.cn/gdzt.htm?type=sjsc";
                String matches_xsp = "http://gd.189.cn/gdzt.htm?type=xsp";
                String matches_gdzt = "http://wapgd.189.cn/eOrder/getOrderData.action?orderNo";
                String matches_ztyh = "http://gd.189.cn/gdzt.htm?type=ztyh";
                // regionMatches compares only the length of each fixed prefix, so any further
                // query text after the prefix still matches.
                if (url.regionMatches(0, matches_sjsc, 0, matches_sjsc.length())) {
                    Intent intent = new Intent(mContext, WebViewShopActivity.class);
                    startActivity(intent);
                } else if (url.regionMatches(0, matches_gdzt, 0, matches_gdzt.length())) {//打开PDF
                    final CustomDialog dialog = new CustomDialog();
                    dialog.showDoubleDialog(mContext, "温馨提示", "亲，是否打开该电子业务单？","打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = getURLIntent(url);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                TrackingHelper.trkExceptionInfo("onClick", e);
                                Toast.makeText(mContext, "没有可打开PDF文件的软件！", Toast.LENGTH_SHORT).show();
                            }
                            dialog.cancel();
                        }
                    });

                } else if (url.regionMatches(0, matches_xsp, 0, matches_xsp.length())) {//业务详情
                    // Query values are taken by position after splitting on "&". For text ending
                    // "?type=xsp&a=12&b=3", the second part gives _id "12" and the third gives
                    // channelFlag "3". Missing parts are tracked, and the detail page still opens
                    // without them.
                    String[] params = url.split("&");
                    Intent intent = new Intent(mContext, Act_BusinessDetail.class);
                    try {
                        intent.putExtra("_id", params[1].split("=")[1]);
                        intent.putExtra("channelFlag", params[2].split("=")[1]);
                    } catch (Exception e) {
                        TrackingHelper.trkExceptionInfo("onActivityResult", e);
                        e.printStackTrace();
                    }
                    startActivity(intent);
                } else if (url.regionMatches(0, matches_ztyh, 0, matches_ztyh.length())) {//优惠详情
                    // Here a missing id sets flag, and the general preferential list opens instead
                    // of a detail page.
                    String[] params = url.split("&");
                    boolean flag = false;
                    Intent intent = new Intent(mContext, Act_NewYouHuiDetail.class);
                    try {
                        intent.putExtra("_id", params[1].split("=")[1]);
                        intent.putExtra("ID", 2);
                    } catch (Exception e) {
                        TrackingHelper.trkExceptionInfo("onActivityResult", e);
                        flag = true;
                        e.printStackTrace();
                    }
                    if (flag) {
                        startActivity(new Intent(mContext, Act_preferential.class));
                    } else {
                        startActivity(intent);
                    }
                } else if (url.startsWith(mContext.getString(R.string.zt_host) + "gdty_login.htm")) { //扫一扫登录客户端网页

                    // Login by scan: after confirmation, everything after the first "=" in the
                    // text goes to GetLogin, so "x?code=ab" sends "ab".
                    final CustomDialog dialog = new CustomDialog();
                    dialog.showDoubleDialog(mContext, "温馨提示", "是否现在登录”我的网厅“？", "确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            try {
                                new GetLogin().execute(url.substring(url.indexOf("=") + 1, url.length()));
                            } catch (Exception e) {
                                TrackingHelper.trkExceptionInfo("onClick", e);
                            }
                            dialog.cancel();
                        }
                    });

                }else if (url.startsWith(mContext.getString(R.string.zt_host) + "gdty_qll.htm?td_code=")||
                        url.startsWith(mContext.getString(R.string.zt_host) + "gdty_zll.htm?td_code=")||
                        url.startsWith(mContext.getString(R.string.zt_host) + "gdty_pll.htm?td_code=")){
                    // Flow-sharing codes: url is cut to its query, then the text after the first
                    // "=" up to the first "&" is passed. For the query "td_code=ab12&x=1",
                    // splitting on "=" gives td_code, ab12&x and 1, and trimming the second part
                    // at "&" gives ab12. This branch overwrites the url field with the query part.
                    try {
                        url = url.substring(url.lastIndexOf("?")+1);
                        String parem = url.split("=")[1];
                        if (parem.indexOf("&") != -1) {
                            parem = parem.substring(0, parem.indexOf("&"));
                        }
                        startActivity(new Intent(mContext, SF_QRcodeOp.class).putExtra("_parem", parem));
                    }catch (Exception e){
                        TrackingHelper.trkExceptionInfo("onActivityResult",e);
                    }

                }else {
                    // Any other http text is shown to the user and opened through a VIEW intent
                    // only after confirmation; if no app can handle it, a toast is shown.
                    final CustomDialog dialog = new CustomDialog();
                    dialog.showDoubleDialog(mContext, "温馨提示", "已检测到地址:" + url + ",是否打开?", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = getURLIntent(url);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                TrackingHelper.trkExceptionInfo("onClick", e);
                                Toast.makeText(mContext, "该地址异常，请检查重试！", Toast.LENGTH_SHORT).show();
                            }
                            dialog.cancel();
                        }
                    });
                }
            } else if (mySurfingFragment != null && requestCode == 3 && resultCode == 11000) {
                mySurfingFragment.cut();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("onActivityResult", e);
        }
    }

    /**
     * Last scanned text. The dialog listeners read it, and the flow-sharing branch shortens it to
     * its query.
     */
    private String url = "";

    /**
     * 分发触摸事件，始终返回false
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super still delivers the event to the views; only the value returned to the caller is
        // fixed.
        super.dispatchTouchEvent(ev);
        return false;
    }

    private ImageView iv_back;


    /**
     * Wraps any string as an ACTION_VIEW intent without checking that an app can handle it; the
     * callers catch the failure of startActivity.
     */
    public Intent getURLIntent(String path) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(path);
        intent.setData(content_url);
        return intent;

    }


    // ——————————————————————————————————————————————————————————————主页面缩放动态配置
    private boolean isScrollHead = false; // 是否为可漂浮的

    /**
     * Stays 0 until initOther runs; with 0, a positive scrollY takes the else branch in
     * updateHeadView, so no division by 0 happens.
     */
    private float scroll_change_height;

    /**
     * Scroll view of the shown tab, set by registeredScrollView and cleared by
     * unRegisteredScrollView.
     */
    private MScrollView mSView;

    /**
     * Fades the header from transparent to opaque as the registered scroll view moves through the
     * first scroll_change_height pixels. It acts only on the home tab (isScrollHead) and only with
     * a scroll view registered. pro is 1 at the top and 0 at or beyond that height, and alpha is
     * its inverse on 0 to 255.
     */
    private void updateHeadView() {

        if (isScrollHead && rl_head != null && mSView != null) {
            int scrollY = mSView.getScrollY();
            float pro = 1;
            int alpha = 0;
            if (scrollY > 0) {
                if (scrollY < scroll_change_height) {
                    // Worked example: with scroll_change_height 150 and scrollY 75, pro is 0.5 and
                    // alpha is (int)127.5 = 127, hex 7f, so the header becomes #7ffe9024. The
                    // title colour becomes (254, 199, 145), halfway between the header colour at
                    // the top and white at full scroll.
                    pro = (scroll_change_height - scrollY) / scroll_change_height;
                    alpha = (int) (255f * (1 - pro));
                } else {
                    pro = 0;
                    alpha = 255;
                }
            }
            // Icons switch once pro reaches 0.15 or less, after 85% of the distance (scrollY 128
            // of 150). Past that point the unselected icons sit on button backgrounds and the
            // divider shows; before it the selected icons have no background.
            if (pro <= 0.15f) {
                v_line_down.setVisibility(View.VISIBLE);
                iv_scan.setImageBitmap(bm_unselect_scan);
                iv_message.setImageBitmap(bm_unselect_message);
                iv_share.setImageBitmap(bm_unselect_share);
                iv_message.setBackgroundResource(R.drawable.btn_title_back_home_menu);
                iv_share.setBackgroundResource(R.drawable.btn_title_back_home_menu);
                iv_scan.setBackgroundResource(R.drawable.btn_title_back_home_menu);
            } else if (pro > 0.15f) {
                v_line_down.setVisibility(View.INVISIBLE);
                iv_message.setImageBitmap(bm_selected_message);
                iv_scan.setImageBitmap(bm_selected_scan);
                iv_share.setImageBitmap(bm_selected_share);
                iv_message.setBackgroundResource(0);
                iv_share.setBackgroundResource(0);
                iv_scan.setBackgroundResource(0);
            }

            // toHexString gives one or two lowercase digits for 0 to 255; addZero pads the
            // one-digit case so the colour string has the eight digits of #AARRGGBB.
            String alphaStr = Long.toHexString(alpha);
            rl_head.setBackgroundColor(Color.parseColor("#" + addZero(alphaStr) + "fe9024"));
            tv_headtitle.setTextColor(Color.argb(255, getBy255(0xfe, pro), getBy255(0x90, pro), getBy255(0x24, pro)));
        }
    }


    /**
     * Pads a one-character string with a leading 0, so "a" becomes "0a"; other lengths and null
     * pass through. Without it, "#afe9024" would have seven digits, which Color.parseColor
     * rejects.
     */
    private String addZero(String s) {
        if (s != null && s.length() == 1) {
            return "0" + s;
        }
        return s;
    }

    /**
     * Blends value toward 255 by 1 - percent: percent 1 gives value, percent 0 gives 255. For
     * example, 0x90 (144) at percent 0.5 gives 144 + 111 * 0.5 = 199.5, truncated to 199.
     */
    private int getBy255(int value, float percent) {
        return (int) (value + (255 - value) * (1 - percent));
    }

    /**
     * 根据fragmentID 调整右上角消息中心按键显示
     * 如果是fragmentID为activity中当前WebView的加载处于页面的fragment则,显示 false
     * 隐藏显示设置为消息显示，为 true
     *
     * @param showMessage
     */
    private void setMessageOrBackShow(boolean showMessage){
        // Rule for the left header button. On any tab other than the one whose webview is
        // registered, the message button shows. On that tab showMessage decides, and false shows
        // the back arrow only while the webview can go back, with the message button otherwise.
        // With no webview registered, the message button ends up visible in every case.
        boolean isShowMessageit;//显示消息
        if(getCurrentFragmentId() != webviewLoadingFragId){
            isShowMessageit = true;
        }else{
            isShowMessageit = showMessage;
        }
        if(isShowMessageit){//显示的是消息
            iv_message.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.INVISIBLE);
        }else{
            iv_message.setVisibility(View.GONE);
            if(webview!=null&&webview.canGoBack()){
                iv_back.setVisibility(View.VISIBLE);
            }else{
                iv_back.setVisibility(View.INVISIBLE);
                iv_message.setVisibility(View.VISIBLE);
            }
        }

    }


    private View.OnClickListener addMenuListener; // 点击'添加更多'的监听
    private View.OnClickListener addMenuFinnishListener; // 点击'完成'的监听


    /**
     * One listener per activity; a later call replaces the earlier one.
     */
    public void setOnAddMenuListener(View.OnClickListener listener) {
        addMenuListener = listener;
    }

    public void setOnAddMenuFinnishListener(View.OnClickListener listener) {
        addMenuFinnishListener = listener;
    }

    /**
     * 当前选中的fragment
     * @return
     */
    public BaseFragment getCurrentFragment() {
        return currentTab != null ? currentTab.getFragment() : null;
    }

    /**
     * 当前选中的fragment 状态 如果状态不存在则为-1（未选择任何）
     * @return
     */
    public int getCurrentFragmentId() {
        //目前定义ID 1-5;
        return currentTab != null ? currentTab.getFragment().getBaseFragmentId() : -1;
    }

    /**
     * 返回上一个页面
     *
     * @return
     */
    public BaseFragment getLatFragment() {
        return lastTab != null ? lastTab.getFragment() : null;

    }

    /**
     * 获取当前页面的父布局
     *
     * @return
     */
    public ViewGroup getContentView() {
        // fl_content is the frame every tab fragment is added to.
        return fl_content;
    }


    public View getHeadView(){
        return rl_head;
    }


    /**
     * Fetches the description of a loading picture and downloads the picture into
     * ActContentByDefinedView.filePath. If the file arrived non-empty, it replaces the stored
     * loading record with this one. Everything runs in doInBackground, and any failure is only
     * tracked, leaving the earlier record in place.
     */
    class PushLoadingImage extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SaveGdctApi sgd = new SaveGdctApi(mContext);
                String result = sgd.downImg(0);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject j = new JSONObject(result);
                    // Fields are read only for errorcode "00"; picId must be numeric because it
                    // becomes the int id.
                    if ("00".equals(j.getString("errorcode"))){
                        PushLoadingInfo loadingInfo = new PushLoadingInfo();
                        loadingInfo.setEndTime(j.getString("loseTime"));
                        loadingInfo.setStartTime(j.getString("effectiveTime"));
                        loadingInfo.setTransferId(j.getString("menuId"));
                        loadingInfo.setId(Integer.parseInt(j.getString("picId")));
                        loadingInfo.setIcon_Url(CommonUtil.encodeUrlFileName(j.getString("picUrl")));
                        DownloaderFile downloaderFile = new DownloaderFile();
                        downloaderFile.downloadFile(loadingInfo.getIcon_Url(), ActContentByDefinedView.filePath);
                        String filePathName = ActContentByDefinedView.filePath + downloaderFile.getFileName();
                        File file = new File(filePathName);
                        // The old record is deleted only after a non-empty file exists, so a
                        // failed download keeps the previous record.
                        if(file.exists()&&file.length()>0){
                        	loadingInfo.setDownPath(filePathName);
                        	loadingInfo.setIsDown("3");
                        DBhelperManager_PushLoading dbm_push = DBhelperManager_PushLoading.getInstance(mContext);
                        dbm_push.deleteDefaultTable();
                        dbm_push.insert(loadingInfo);
                        }
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("PushLoadingImage", e);
            }
            return null;
        }
    }

    /**
     * Progress dialog of the running GetLogin; there is one field, so a second GetLogin replaces
     * the reference.
     */
    private ProgressDialog dialog;

    /**
     * Sends the scanned login code to SaveGdctApi.LoginCode under a progress dialog. Only
     * errorcode "00" gives feedback, as a toast; a null result or any other code just closes the
     * dialog.
     */
    class GetLogin extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
            return sagegdapi.LoginCode(params[0]);
        }

        @Override
        protected void onPreExecute() {
            // The dialog can be cancelled with the back key (last argument true) but not by
            // touching outside; cancelling it does not stop the task.
            dialog = ProgressDialog.show(mContext, "", "正在处理中，请稍等 …", true, true);
            dialog.setCanceledOnTouchOutside(false);
        }

        protected void onPostExecute(JsonBean result) {
            DialogManager.tryCloseDialog(dialog);
            if (result != null) {
                if (result.getErrorcode().equals("00")) {
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * One bottom tab: an id from 1 to 5, a display name that also serves as the tracking label,
     * its container, icon and label views, the icon resources for both states, and the fragment it
     * shows. Instances are built only in initTab and live as long as the activity.
     */
    private class SwitchTabLayout {
        private int Id;

        private String Name;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        private LinearLayout ll_content;
        private ImageView iv_icon;
        private TextView tv_title;
        private BaseFragment fragment;
        private int selectedIconResId;
        private int unSelectedIconResId;


        public LinearLayout getLl_content() {
            return ll_content;
        }

        public void setLl_content(LinearLayout ll_content) {
            this.ll_content = ll_content;
        }

        public ImageView getIv_icon() {
            return iv_icon;
        }

        public void setIv_icon(ImageView iv_icon) {
            this.iv_icon = iv_icon;
        }

        public TextView getTv_title() {
            return tv_title;
        }

        public void setTv_title(TextView tv_title) {
            this.tv_title = tv_title;
        }


        public BaseFragment getFragment() {
            return fragment;
        }

        public void setFragment(BaseFragment fragment) {
            this.fragment = fragment;
        }

        public int getSelectedIconResId() {
            return selectedIconResId;
        }

        public void setSelectedIconResId(int selectedIconResId) {
            this.selectedIconResId = selectedIconResId;
        }

        public int getUnSelectedIconResId() {
            return unSelectedIconResId;
        }

        public void setUnSelectedIconResId(int unSelectedIconResId) {
            this.unSelectedIconResId = unSelectedIconResId;
        }

    }

    /**
     * Shared by all five tab containers; the tag set in initTab identifies the tab, and
     * isStatistics true reports the tap.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SwitchTabLayout tabLayout = (SwitchTabLayout) v.getTag();
            toFragment(tabLayout, true);
        }
    };

    private MHandler mhandler = new MHandler();

    /**
     * Bound to the looper of the thread that constructs the activity. A message with what 1
     * switches, without tracking, to the tab whose id is in arg1; other codes are ignored.
     */
    private class MHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    toFragment(getFragmentLayoutById(msg.arg1), false);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Created by the first LoadNewsTask; requestData skips its wipe while this is still null.
     */
    private DBNewsManager newsManager = null;


    /**
     * Webview registered by a fragment, and the tab id it belongs to (-1 when none). Back handling
     * and the header's back arrow use the webview only while that tab is current.
     */
    private LoadWebView webview;
    private int webviewLoadingFragId = -1;
    /**
     * webview是否在加载的时候处理
     */
    private LoadWebView.WebViewLoadListener  webviewLoadingListener = new LoadWebView.WebViewLoadListener(){

        @Override
        public void shouldOverrideUrlLoading(LoadWebView view, String url) {

        }
        /**
         * 页面加载完成后根据是否可回退更新头部按钮
         */
        @Override
        public void PageFinish(LoadWebView view, String url) {
            // Called when a page finishes, and from dispatchKeyEvent before goBack. A webview that
            // can go back gets the back arrow; one on its first page gets the message button.
            if(view!=null){
                setMessageOrBackShow(!view.canGoBack());
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

    };

    /**
     * 注册当前fragment中的webview
     */
    public void registeredWebView(LoadWebView webView, int FragmentId) {
        // A later registration replaces this one, and the header is updated at once from the
        // webview's present history.
        if (webView != null) {
            this.webview = webView;
            this.webview.setOnShouldOverrideUrlLoadingListener(webviewLoadingListener);
            webviewLoadingFragId = FragmentId;
            setMessageOrBackShow(!webView.canGoBack()); //此时得到的canGoBack是之前一页的canGoback
        }
    }

    public void UnRegisteredScrollWebView(LoadWebView webView) {
        // Only the registered instance is released, so a call with another webview changes
        // nothing; afterwards the message button is shown.
        if (this.webview == webView) {
            this.webview.setOnShouldOverrideUrlLoadingListener(null);
            this.webview = null;
            webviewLoadingFragId = -1;
            setMessageOrBackShow(false);
        }

    }


    /**
     * Every scroll step of the registered view recomputes the header through updateHeadView.
     */
    private MScrollView.OnScrollChangedListener scrollChangedListener = new MScrollView.OnScrollChangedListener() {
        @Override
        public void ScrollChanged(int l, int t, int oldl, int oldt) {
            updateHeadView();
        }
    };



    /**
     * 注册当前fragment的滚动视图
     *
     * @param fragment
     */
    public void registeredScrollView(MScrollView mSView, Fragment fragment) {
        // Calls from a fragment that is not the shown tab are ignored, so a hidden tab cannot take
        // over header fading. The header is computed once right away to match the current scroll
        // position.
        if (fragment != null && currentTab != null&&fragment==currentTab.getFragment()) {
            LogEx.d("updateHeadView", "registeredScrollView");
            this.mSView = mSView;
            this.mSView.setOnScrollChangedListener(scrollChangedListener);
            updateHeadView();
        }
    }

    public void unRegisteredScrollView(MScrollView mSView) {
        // Clears the reference whatever view is passed. The old view keeps its listener, but
        // updateHeadView does nothing while mSView is null.
        this.mSView = null;
    }

    public void restHeadState() {
        // Puts the header into its solid state, undoing any fading from updateHeadView: opaque
        // background colour, white title and button backgrounds. Icons are left as they are.
        rl_head.setBackgroundColor(getResources().getColor(R.color.orange_1));
        tv_headtitle.setTextColor(Color.WHITE);
        iv_message.setBackgroundResource(R.drawable.btn_title_back_home_menu);
        iv_share.setBackgroundResource(R.drawable.btn_title_back_home_menu);
        iv_scan.setBackgroundResource(R.drawable.btn_title_back_home_menu);
    }



}
