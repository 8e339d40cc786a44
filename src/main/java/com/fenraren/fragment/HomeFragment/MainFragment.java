/*
 * Drives the home tab: a grid of operation menus built from the local menu database, a
 * new-function strip, banner and preferential areas filled from a remote activity query, and a
 * MultipleFlow view that shows data usage and balance read from cached SharedPreferences. onCreate
 * and onCreatingView set up the shared thread pool, the handler, the receiver and the API, and
 * then onRefresh starts the background queries. Each query that finishes runs onReciveDataAction,
 * which counts down executingTaskCount and stops the pull-to-refresh spinner after the last one.
 * MainReceiver reacts to broadcasts by redrawing the flow view, reloading the balance, updating
 * menus or logging out. Menus that overflow the grid go into the static Act_morepopup.menuInfos
 * list, which the grid's delete handling also edits.
 */
package com.fenraren.fragment.HomeFragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.Act_AddFlow;
import com.fenraren.Act_BalanceQueryAfterPaid;
import com.fenraren.Act_BalanceQueryPrePaid;
import com.fenraren.Act_ChargeNew;
import com.fenraren.Act_Flow;
import com.fenraren.Act_FlowDetail;
import com.fenraren.Act_liuliangtixing;
import com.fenraren.Act_yuetixing;
import com.fenraren.DwImg;
import com.fenraren.R;
import com.fenraren.activity.unionlogin.MainLoginActivity;
import com.fenraren.adapter.OperateGridViewAdapter;
import com.fenraren.app.GdctApplication;
import com.fenraren.asynctask.VersionUpdateAsyn;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.common.LogEx;
import com.fenraren.db.DBhelperManager_balance;
import com.fenraren.db.DBhelperManager_flow;
import com.fenraren.db.DBhelperManager_operatemenu;
import com.fenraren.dialog.Act_morepopup;
import com.fenraren.dialog.AdDialogNew;
import com.fenraren.flowanimator.MultipleFlow;
import com.fenraren.flowanimator.model.BillInfo;
import com.fenraren.flowanimator.model.PBCInfo;
import com.fenraren.listener.ExtraListener;
import com.fenraren.listener.FlowAndChargeListener;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.sendflow.SF_MainAct;
import com.fenraren.sendflow.SF_QRcodeOp;
import com.fenraren.thread.BaseThreadTask;
import com.fenraren.thread.FinishActionRunnable;
import com.fenraren.thread.MenuThread;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.FlowUtil;
import com.fenraren.util.PackageUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHelperUtil;
import com.fenraren.view.CarouselLayout;
import com.fenraren.view.MScrollView;
import com.fenraren.view.NewFunctionRecommendLayout;
import com.fenraren.view.PreferentialAreaLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, FlowAndChargeListener,
        SwipeRefreshLayout.OnRefreshListener, Handler.Callback {
    /**
     * Used as the key for the DwImg tips overlay and its click check, and returned by getPageName.
     */
    private static final String PageName = "首页";
    public static final String TAG = "MainFragment";
    /**
     * Static and overwritten by initOperateMenu from the homepage_nine_gridview_columncount
     * resource, so every instance shares the last value read.
     */
    private static int ColumnNum = 4;
    private static final int RowNum = 2;
    /**
     * Computed at class load from the initial 4 columns (8 cells), so it must be recomputed
     * whenever ColumnNum changes; initOperateMenu does this.
     */
    private static int MaxCount = ColumnNum * RowNum;
    public static final String REFRSH_ACTION = "com.gdct000000.refresh.main";
    /**
     * Sent by onReciveDataAction and handled in handleMessage to stop the swipe-refresh spinner.
     */
    public static final int MSG_CLOSEREFRESHING = 1;
    /**
     * Fixed "more" tile, appended as the last grid cell when menus overflow; setMenuData_New may
     * replace its name and icon with the server's entry.
     */
    private OperateMenuInfo infoMore;
    private GridView gv_operate;
    private OperateGridViewAdapter gridViewAdapter;
    /**
     * Menu database; null until initOperateMenu runs, and updateDeleteAble uses it without a null
     * check.
     */
    private DBhelperManager_operatemenu dbm;
    private NewFunctionRecommendLayout nfr_newfunction;
    private CarouselLayout cl_banner;
    private PreferentialAreaLayout pal_preferent;
    // 流量值
    private int duoFlow;
    /**
     * Created in onCreatingView before onRefresh, which calls api.reSetData and submits background
     * tasks that use this instance.
     */
    private SaveGdctApi api;

    /**
     * Registered at most once by intBroadcastReceiver thanks to its null check; onDestroy
     * unregisters it and sets it back to null.
     */
    private MainReceiver mainReceiver;
    /**
     * Looked up in initFlow; dealFlow, initYe, updateView and MainReceiver all write to it.
     */
    private MultipleFlow multipleFlow;
    /**
     * Reusable reminder dialog created in onCreate and filled by showdialog; getApk uses its own
     * local dialog instead.
     */
    private AlertDialog dlg;
    private MScrollView mSView;

    private SwipeRefreshLayout srl_content;
    /**
     * Static cached pool shared by all instances; created only when null in onCreate and used for
     * every background call in this class.
     */
    public static ExecutorService pool;
    /**
     * Created in onCreate with this fragment as its callback, so messages are handled in
     * handleMessage on the thread that ran onCreate.
     */
    private Handler handler;
    /**
     * 正在执行的任务的数量
     */
    private AtomicInteger executingTaskCount;
    /**
     * 防止重复弹出提醒
     */
    private static boolean isNotifyDialogShow = false;

    /**
     * 删除九宫格菜单前，从“更多”菜单中补位
     */
    private final ExtraListener beforeGirdViewDeleteListener = new ExtraListener() {

        // Fills the grid from the more list: when the more list has entries and does not hold the
        // menu being deleted, its first entry is inserted at index MaxCount-2. When it has exactly
        // two entries, the item at MaxCount-2 is replaced by the first entry and the more tile by
        // the second, and both are removed from the more list. Example with MaxCount 8: the first
        // entry takes index 6 and the second takes index 7 where the more tile was. With one entry
        // left, the else branch runs and the more list ends up empty.
        @Override
        public void afterClick(OperateMenuInfo info) {

            // menuInfos is static and is reassigned by setMenuData_New on each menu rebuild, so
            // this listener sees the latest overflow list.
            if (Act_morepopup.menuInfos != null) {
                int size = Act_morepopup.menuInfos.size();
                if (size > 0 && !Act_morepopup.menuInfos.contains(info)) {

                    // 移除更多界面待展示的第一个数据
                    OperateMenuInfo firsInf = Act_morepopup.menuInfos.get(0);
                    if (size == 2) {

                        // 主页面倒数第二位替换为更多界面的第一个菜单
                        OperateMenuInfo lastSecendInfo = gridViewAdapter.getDatas().get(MaxCount - 2);
                        gridViewAdapter.getDatas().remove(lastSecendInfo);
                        gridViewAdapter.getDatas().add(MaxCount - 2, firsInf);

                        // 放置第二个到主页面
                        OperateMenuInfo secondinfo = Act_morepopup.menuInfos.get(1);
                        gridViewAdapter.getDatas().remove(infoMore);
                        gridViewAdapter.getDatas().add(MaxCount - 1, secondinfo);
                        Act_morepopup.menuInfos.remove(secondinfo);
                    } else {

                        gridViewAdapter.getDatas().add(MaxCount - 2, firsInf);
                    }

                    Act_morepopup.menuInfos.remove(firsInf);
                }
            }
        }

    };

    /**
     * Runs after a delete: counts the entries still deletable in the list attached to the clicked
     * view under R.id.data_list, and when none remain it toggles edit mode through
     * changeModifyView and updates the finish bar.
     */
    private final View.OnClickListener afterGirdViewDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            @SuppressWarnings("unchecked")
            List<OperateMenuInfo> data = (List<OperateMenuInfo>) v.getTag(R.id.data_list);
            int count = 0;
            for (OperateMenuInfo minfo : data) {

                if (minfo.isCanDelete())
                    count++;
            }

            // changeModifyView flips isModifyModel rather than setting it, so this leaves edit
            // mode only when edit mode is currently on.
            if (count == 0) {
                changeModifyView();
                setFinishBar(isModifyModel);

            }
        }
    };

    /**
     * A long click on a grid item toggles edit mode and shows or hides the finish bar to match.
     */
    private final ExtraListener afterLongClickListener = new ExtraListener() {

        @Override
        public void afterClick(OperateMenuInfo info) {
            changeModifyView();
            setFinishBar(isModifyModel);
        }
    };

    /**
     * 余额、流量提醒值
     */
    private float ye_tx = -1;

    /**
     * Used-flow percentage from MainReceiver, and above it the available-balance total from
     * initYe; -1 means unknown, and showdialog runs only when both are known.
     */
    private float ll_tx = -1;

    /**
     * The id is only forwarded to BaseFragment; when Android recreates a fragment it uses the
     * no-argument constructor below, so the id is not supplied then.
     */
    @SuppressLint("ValidFragment")
    public MainFragment(int FragmentId) {
        super(FragmentId);
    }

    public MainFragment() {
        super();
    }

    /**
     * The layout is set here, before onCreatingView looks up views; the pool and the handler must
     * exist before onCreatingView starts any background task.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being restored after the system reclaimed it;
        // this is only logged.
        if (savedInstanceState != null)
            LogEx.d(TAG, "onCreate :被回收");

        setContView(R.layout.main_new);
        DwImg.show(mContext, PageName, R.drawable.iv_tips_home);
        dlg = new AlertDialog.Builder(mContext).create();
        if (pool == null)
            pool = Executors.newCachedThreadPool();
        handler = new Handler(this);
    }

    /**
     * View lookups, menu setup, placeholder data and the update check run only when isFromCreate
     * is true; the receiver, the API, the refresh, the flow view and the background calls run on
     * every call.
     */
    @Override
    public void onCreatingView(Bundle savedInstanceState) {
        LogEx.d(TAG, "来自新建 :" + isFromCreate);
        if (isFromCreate) {
            srl_content = (SwipeRefreshLayout) findViewById(R.id.srl_content);
            srl_content.setOnRefreshListener(this);
            mSView = (MScrollView) findViewById(R.id.mySView);
            initOperateMenu();
            loadDefaultData();

            // A missing update_op reads as 0, so the update check runs whenever the stored version
            // differs from PackageUtil.getVersion().
            SharedPreferences flag_pre = this.getSharedPreferences("check_update_op", Context.MODE_PRIVATE);
            int flag = flag_pre.getInt("update_op", 0);
            if (flag != PackageUtil.getVersion()) {// 记录的版本与当前版本不同时检查更新
                VersionUpdateAsyn version_update_asyn = new VersionUpdateAsyn(mContext, false, false, "1");
                version_update_asyn.execute();
            }
        }

        // Must exist before onRefresh, which adds to it, and before any task can finish and call
        // onReciveDataAction.
        executingTaskCount = new AtomicInteger(0);
        intBroadcastReceiver();

        api = new SaveGdctApi(mContext);
        // --------刷新主页面------------------------------
        onRefresh();

        // Receiver callbacks run on the main thread, so no broadcast can reach dealFlow before
        // this method returns and initFlow has set multipleFlow.
        initFlow();
        isLogin();
        regisUser();
    }

    /**
     * 测试相关代码
     */
    private void test() {

    }

    /**
     * Registered with GdctApplication.BROADCAST_PERMISSION, so only senders holding that
     * permission reach it; the null scheduler makes onReceive run on the main thread. Registration
     * failures are printed and tracked under the "isLogin" label.
     */
    private void intBroadcastReceiver() {
        if (mainReceiver == null) {
            mainReceiver = new MainReceiver();
            IntentFilter receiverFilter = new IntentFilter();
            receiverFilter.addAction("HTTP_ON_SERVICE_002");
            receiverFilter.addAction("HTTP_MAIN_LIULIANG");
            receiverFilter.addAction("refresh.menu");
            receiverFilter.addAction("login_sessionkey_faild");
            receiverFilter.addAction("action.userinfo.update.status");
            receiverFilter.addAction("action.nowtime.arrears.update");
            try {
                mContext.registerReceiver(mainReceiver, receiverFilter, GdctApplication.BROADCAST_PERMISSION, null);
            } catch (Exception e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("isLogin", e);
            }
        }
    }

    /**
     * Runs only while gdct_op in gdct_check_3.2.4 is true, which is also the default for a missing
     * value. If user_info holds a mintype account other than "0", that account is sent with type
     * "2"; otherwise type is "1" and the SIM line number is used. A line number such as "+86"
     * followed by digits has the prefix stripped to leave only the digits.
     */
    private void regisUser() {
        boolean gdctcheck = this.getSharedPreferences("gdct_check_3.2.4", Context.MODE_PRIVATE).getBoolean("gdct_op",
                true);
        if (gdctcheck) {// 注册用户
            String phoneNumber_temp = GdctApplication.getInstance().getSharedPreferences("user_info",
                    Context.MODE_PRIVATE).getString("mintype", "0");
            Log.d("电子市场 账号", phoneNumber_temp);
            String type_temp = "2";
            if (TextUtils.isEmpty(phoneNumber_temp) || "0".equals(phoneNumber_temp)) {
                type_temp = "1";
                // 电子市场用户
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // getLine1Number may return null; the contains check below is guarded by the null
                // test, and a null number is still passed to addmark.
                phoneNumber_temp = tm.getLine1Number();
                if (phoneNumber_temp != null && phoneNumber_temp.contains("+86")) {
                    phoneNumber_temp = phoneNumber_temp.replace("+86", "");
                    LogEx.d("电子市场 本地手机号", phoneNumber_temp);
                }

            }
            // Copied into final locals because the anonymous Runnable can only capture effectively
            // final variables.
            final String phoneNumber = phoneNumber_temp;
            final String type = type_temp;
            // The registration call runs on the shared pool; failures are tracked and otherwise
            // ignored.
            pool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        SaveGdctApi saveGdctApi = new SaveGdctApi(mContext);
                        saveGdctApi.addmark(getString(R.string.market_channel_id), type, phoneNumber);

                    } catch (Exception e) {
                        TrackingHelper.trkExceptionInfo("regisUser", e);
                        e.toString();
                    }
                }
            });
        }
    }

    @Override
    void onFragmentHidden() {
        resetModifyModel();
    }

    @Override
    public boolean requestData() {
        executingTaskCount.addAndGet(2);
        // 更新菜单
        updateMenu();
        updateAllActive(true);
        return true;
    }

    @Override
    public boolean updateView() {
        dealFlow();
        try {
            multipleFlow.reSet(MainFragment.this.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("updateView", e);
        }
        return true;
    }

    @Override
    void onFragmentShow() {
        getApk();
        // Reloads the grid from the database only when the menu was marked modified and dbm has
        // been created, then clears the flag.
        if (isMenuModify() && dbm != null) {
            setMenuData_New(dbm.selectAll());
            setMenuIsModify(false);
        }
        // When the add-menu finish action fires, delete badges are hidden and edit mode is
        // toggled; changeModifyView then reapplies setShowDelete with the flipped flag, so the
        // final badge state follows isModifyModel.
        parentActivity.setOnAddMenuFinnishListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gridViewAdapter.setShowDelete(false);
                changeModifyView();
            }
        });
        // The scroll view is registered with the parent activity each time the tab is shown.
        parentActivity.registeredScrollView(mSView, this);
        setFinishBar(isModifyModel);
    }

    /**
     * Does nothing until the adapter exists, which happens on the first setMenuData_New call with
     * a non-empty list.
     */
    private void resetModifyModel() {
        if (gridViewAdapter != null) {
            isModifyModel = false;
            gridViewAdapter.setShowDelete(isModifyModel);
            gridViewAdapter.notifyDataSetChanged();
            setFinishBar(isModifyModel);
        }
    }

    /**
     * Sets the grid size before any menu is laid out: MaxCount is ColumnNum times 2, so 4 columns
     * give 8 cells and 5 give 10.
     */
    private void initOperateMenu() {

        ColumnNum = getResources().getInteger(R.integer.homepage_nine_gridview_columncount);
        MaxCount = ColumnNum * RowNum;
        dbm = DBhelperManager_operatemenu.getInstance(mContext);
        gv_operate = (GridView) findViewById(R.id.gv_operatemenu);

        // The more tile uses id -10000 and category "-1", so setMenuData_New never picks it up as
        // a category "1" grid menu or a category "3" new-function menu.
        infoMore = new OperateMenuInfo(-10000, "", "更多", "3",
                mContext.getString(R.string.web_host) + "/MOManager/download/menu/1457941916458.png", Act_morepopup.class.getName(),
                "", "0", "", "0", "0", "99", "", "0");

        infoMore.setCanDelete(false);
        infoMore.setUserAdd(false);
        infoMore.setMenuCategory("-1");

        nfr_newfunction = (NewFunctionRecommendLayout) findViewById(R.id.layout_newfunc);

        cl_banner = (CarouselLayout) findViewById(R.id.cl_banner);

        pal_preferent = (PreferentialAreaLayout) findViewById(R.id.pal_preferent);
    }

    @Override
    public void present() {
        if(CommonUtil.isLoginAndGo(mContext)) {
            this.startActivity(new Intent(mContext, SF_MainAct.class));
        }
    }

    @Override
    public void addFlow() {
        if(CommonUtil.isLoginAndGo(mContext)) {
            this.startActivity(new Intent(mContext, Act_AddFlow.class));
        }
    }

    @Override
    public void flowDetail() {

        if (CommonUtil.isLoginAndGo(mContext)) {
            this.startActivity(new Intent(mContext, Act_FlowDetail.class));
        }
    }

    /**
     * Postpaid users get the postpaid balance query screen; everyone else gets the prepaid one.
     */
    @Override
    public void chargeDetail() {

        if(CommonUtil.isLoginAndGo(mContext)) {
            if (CommonUtil.isAfterPaidUser(mContext))
                this.startActivity(new Intent(mContext, Act_BalanceQueryAfterPaid.class));
            else
                this.startActivity(new Intent(mContext, Act_BalanceQueryPrePaid.class));
        }
    }

    @Override
    public void recharge() {
        this.startActivity(new Intent(mContext, Act_ChargeNew.class));
    }

    @Override
    public void onResume() {

        super.onResume();
        if (!CommonUtil.isLogin(mContext)) {
            return;
        }
        if (!TextUtils.isEmpty(GdctApplication._url) && !GdctApplication._url.equals("")) {
            try {
                String host = mContext.getString(R.string.zt_host);
                // Only links that start with the zt_host value followed by one of the three gdty
                // pages and a td_code query open the QR-code screen.
                if (GdctApplication._url.startsWith(host + "gdty_qll.htm?td_code=")
                        || GdctApplication._url.startsWith(host + "gdty_zll.htm?td_code=")
                        || GdctApplication._url.startsWith(host + "gdty_pll.htm?td_code=")) {
                    try {
                        // Extracts the first query value. Example:
                        // "...gdty_qll.htm?td_code=AB12&x=1" becomes "td_code=AB12&x=1"; split on
                        // "=" gives "AB12&x" at index 1; cutting at "&" leaves "AB12".
                        GdctApplication._url = GdctApplication._url.substring(GdctApplication._url.lastIndexOf("?")
                                + 1);
                        String parem = GdctApplication._url.split("=")[1];
                        if (parem.indexOf("&") != -1) {
                            parem = parem.substring(0, parem.indexOf("&"));
                        }
                        this.startActivity(new Intent(mContext, SF_QRcodeOp.class).putExtra("_parem", parem));
                    } catch (Exception e) {
                        e.printStackTrace();
                        TrackingHelper.trkExceptionInfo("onCreatingView", e);
                    }
                }
                // Cleared whether or not the link matched, so each stored link is handled at most
                // once.
                GdctApplication._url = "";
            } catch (Exception e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onCreatingView", e);
            }
        }
    }

    /**
     * 刷新流量、余额等数据
     */
    private void getPhoneBusinessDetail() {
        // Each query is wrapped in FinishActionRunnable with onReciveDataAction, so three tasks
        // (four for postpaid users) each decrement the pending count when they finish.
        pool.execute(new FinishActionRunnable(new Runnable() {
            @Override
            public void run() {
                api.QueryFlow();
            }
        }, onReciveDataAction));

        pool.execute(new FinishActionRunnable(new Runnable() {
            @Override
            public void run() {
                api.YecxNew();
            }
        }, onReciveDataAction));

        // The real-time bill query runs only for postpaid users; this is why onRefresh adds 6
        // instead of 5 for them.
        if (CommonUtil.isAfterPaidUser(mContext))
            pool.execute(new FinishActionRunnable(new Runnable() {
                @Override
                public void run() {
                    api.QuerySSHF();
                }
            }, onReciveDataAction));

        pool.execute(new FinishActionRunnable(new Runnable() {
            @Override
            public void run() {
                api.QueryPersonInfo();
            }
        }, onReciveDataAction));
    }

    /**
     * Starts six independent background API calls with no completion action, so they never touch
     * the pending count or the refresh spinner.
     */
    private void isLogin() {
        LogEx.d(TAG, "isLogin");
        pool.execute(new Runnable() {

            @Override
            public void run() {
                api.DownAllListKeyword();
            }
        });
        pool.execute(new Runnable() {

            @Override
            public void run() {
                api.getReadId();
            }
        });
        pool.execute(new Runnable() {

            @Override
            public void run() {
                api.ShareCliet();
            }
        });

        pool.execute(new Runnable() {

            @Override
            public void run() {
                api.CityId();
            }
        });

        pool.execute(new Runnable() {

            @Override
            public void run() {
                api.selectDaoGou();
            }
        });

        pool.execute(new Runnable() {

            @Override
            public void run() {
                api.initTaocan();
            }
        });
    }

    /**
     * 处理多角流量相关数据
     */
    private void dealFlow() {
        //1,监听总流量
        SharedPreferences user_liuliang = GdctApplication.getInstance().getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Builds up to four flow entries from cached user_info values. A missing key reads as
        // -1.111111f, while the checks compare against exactly -1, so an entry is built unless
        // both stored values are exactly -1; a field left unset keeps the -1.111111f placeholder.
        List<PBCInfo> pbcInfos = new ArrayList<PBCInfo>();

        float sn_init = user_liuliang.getFloat("LLCX_SNFlowInitValue", -1.111111f);
        float sn_spare = user_liuliang.getFloat("LLCX_SNFlowSpareValue", -1.111111f);
        LogEx.d("查询流量", "监听剩余流量：" + sn_spare + ",sn_init:" + sn_init);
        if (sn_init != -1 || sn_spare != -1) {
            PBCInfo pbcInfo = new PBCInfo();
            // 无数据时使用此参数
            pbcInfo.setFlowOdd(-1.111111f);
            pbcInfo.setFlowTotle(-1.111111f);
            if (sn_init != -1)
                pbcInfo.setFlowTotle(sn_init);
            if (sn_spare != -1)
                pbcInfo.setFlowOdd(sn_spare);
            pbcInfo.setTitle("省内");
            pbcInfos.add(pbcInfo);
        }

        float bd_init = user_liuliang.getFloat("LLCX_BDFlowInitValue", -1.111111f);
        float bd_spare = user_liuliang.getFloat("LLCX_BDFlowSpareValue", -1.111111f);
        if (bd_init != -1 || bd_spare != -1) {
            PBCInfo pbcInfo = new PBCInfo();
            // 无数据时使用此参数
            pbcInfo.setFlowOdd(-1.111111f);
            pbcInfo.setFlowTotle(-1.111111f);
            if (bd_init != -1)
                pbcInfo.setFlowTotle(bd_init);
            if (bd_spare != -1)
                pbcInfo.setFlowOdd(bd_spare);
            pbcInfo.setTitle("本地");
            pbcInfos.add(pbcInfo);
        }

        float dx_init = user_liuliang.getFloat("LLCX_DXFlowInitValue", -1.111111f);
        float dx_spare = user_liuliang.getFloat("LLCX_DXFlowSpareValue", -1.111111f);
        if (dx_init != -1 || dx_spare != -1) {
            PBCInfo pbcInfo = new PBCInfo();
            // 无数据时使用此参数
            pbcInfo.setFlowOdd(-1.111111f);
            pbcInfo.setFlowTotle(-1.111111f);
            if (dx_init != -1)
                pbcInfo.setFlowTotle(dx_init);
            if (dx_spare != -1)
                pbcInfo.setFlowOdd(dx_spare);
            pbcInfo.setTitle("定向");
            pbcInfos.add(pbcInfo);
        }

        float gn_init = user_liuliang.getFloat("LLCX_GNFlowInitValue", -1.111111f);
        float gn_spare = user_liuliang.getFloat("LLCX_GNFlowSpareValue", -1.111111f);
        // The overall remaining value decides the domestic remaining figure below.
        float base_spare = user_liuliang.getFloat("LLCX_spareValue", -1.111111f);
        if (gn_init != -1 || gn_spare != -1) {
            PBCInfo pbcInfo = new PBCInfo();
            // 无数据时使用此参数
            pbcInfo.setFlowOdd(-1.111111f);
            pbcInfo.setFlowTotle(-1.111111f);
            if (gn_init != -1)
                pbcInfo.setFlowTotle(gn_init);
            // 总剩余流量为负时优先显示总剩余流量
            if (base_spare < 0)
                pbcInfo.setFlowOdd(base_spare);
            else {
                if (gn_spare != -1)
                    pbcInfo.setFlowOdd(gn_spare);
            }

            pbcInfo.setTitle("国内");
            pbcInfos.add(pbcInfo);
        }
        // Keyed by title so the display order loaded below can find each entry; the four titles
        // are distinct, so no entry overwrites another.
        Map<String, PBCInfo> pbcInfosTotle = new HashMap<String, PBCInfo>();
        for (int i = 0; i < pbcInfos.size(); i++) {
            pbcInfosTotle.put(pbcInfos.get(i).getTitle(), pbcInfos.get(i));
        }

        //2,按照style 排序
        SharedPreferences flowPreferences = GdctApplication.getInstance().getSharedPreferences("flow_check",
                Context.MODE_PRIVATE);
        // Holds the four slots in display order, with style 1 to 4 marking each slot's position.
        List<PBCInfo> pbcInfosTotle2 = new ArrayList<PBCInfo>();

        // Only "one" is tested; if "two" to "four" are missing, getTitle("") returns "" and those
        // slots become placeholders with an empty title.
        if (!flowPreferences.getString("one", "").equals("")) {
            String title;
            title = getTitle(flowPreferences.getString("one", ""));
            PBCInfo temp = pbcInfosTotle.get(title);
            // A configured title with no cached data still gets a placeholder entry, so the list
            // always holds exactly four items.
            if (temp == null) {
                temp = new PBCInfo();
                temp.setTitle(title);
                temp.setFlowOdd(-1.111111f);
                temp.setFlowTotle(-1.111111f);
            }
            temp.setStyle(1);
            pbcInfosTotle2.add(temp);
            title = getTitle(flowPreferences.getString("two", ""));
            PBCInfo temp1 = pbcInfosTotle.get(title);
            if (temp1 == null) {
                temp1 = new PBCInfo();
                temp1.setTitle(title);
                temp1.setFlowOdd(-1.111111f);
                temp1.setFlowTotle(-1.111111f);
            }
            temp1.setStyle(2);
            pbcInfosTotle2.add(temp1);
            title = getTitle(flowPreferences.getString("three", ""));
            PBCInfo temp2 = pbcInfosTotle.get(title);
            if (temp2 == null) {
                temp2 = new PBCInfo();
                temp2.setTitle(title);
                temp2.setFlowOdd(-1.111111f);
                temp2.setFlowTotle(-1.111111f);
            }
            temp2.setStyle(3);
            pbcInfosTotle2.add(temp2);
            title = getTitle(flowPreferences.getString("four", ""));
            PBCInfo temp3 = pbcInfosTotle.get(title);
            if (temp3 == null) {
                temp3 = new PBCInfo();
                temp3.setTitle(title);
                temp3.setFlowOdd(-1.111111f);
                temp3.setFlowTotle(-1.111111f);
            }
            temp3.setStyle(4);
            pbcInfosTotle2.add(temp3);
        } else { //执行初始化
            // First run: the default order is saved with commit, so it is written synchronously
            // before the same four slots are built.
            SharedPreferences.Editor editor = flowPreferences.edit();
            editor.putString("one", "省内");
            editor.putString("two", "本地");
            editor.putString("three", "定向");
            editor.putString("four", "国内");
            editor.commit();
            PBCInfo temp = pbcInfosTotle.get("省内");
            if (temp == null) {
                temp = new PBCInfo();
                temp.setTitle("省内");
                temp.setFlowOdd(-1.111111f);
                temp.setFlowTotle(-1.111111f);
            }
            temp.setStyle(1);
            pbcInfosTotle2.add(temp);

            PBCInfo temp1 = pbcInfosTotle.get("本地");
            if (temp1 == null) {
                temp1 = new PBCInfo();
                temp1.setTitle("本地");
                temp1.setFlowOdd(-1.111111f);
                temp1.setFlowTotle(-1.111111f);
            }
            temp1.setStyle(2);
            pbcInfosTotle2.add(temp1);

            PBCInfo temp2 = pbcInfosTotle.get("定向");
            if (temp2 == null) {
                temp2 = new PBCInfo();
                temp2.setTitle("定向");
                temp2.setFlowOdd(-1.111111f);
                temp2.setFlowTotle(-1.111111f);
            }
            temp2.setStyle(3);
            pbcInfosTotle2.add(temp2);

            PBCInfo temp3 = pbcInfosTotle.get("国内");
            if (temp3 == null) {
                temp3 = new PBCInfo();
                temp3.setTitle("国内");
                temp3.setFlowOdd(-1.111111f);
                temp3.setFlowTotle(-1.111111f);
            }
            temp3.setStyle(4);
            pbcInfosTotle2.add(temp3);
        }

        // Both branches add exactly four entries, so indices 0 to 3 always exist.
        multipleFlow.setData(pbcInfosTotle2.get(0), pbcInfosTotle2.get(1), pbcInfosTotle2.get(2), pbcInfosTotle2.get
                (3));
        multipleFlow.create(true);
        LogEx.d("查询流量", "布局");
    }

    /**
     * Maps any label to one of the four titles by substring, trying 国内 first; "本地流量" gives "本地",
     * and a label with none of them gives "".
     */
    private String getTitle(String title) {
        return title.contains("国内") ? "国内" : title.contains("省内") ? "省内"
                : title.contains("本地") ? "本地" : title.contains("定向") ? "定向" : "";
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Fetches the activity list on the pool; mIngoreAd suppresses the popup ad but still updates
     * the banner and preferential areas.
     */
    class QryActiveThread extends BaseThreadTask<String, Void, String> {
        private boolean mIngoreAd = false;

        public QryActiveThread(boolean ingoreAd) {
            this.mIngoreAd = ingoreAd;
        }

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi sgapi = new SaveGdctApi(MainFragment.this.mContext);
            // QryActive is called with "0" followed by six empty strings, running on a background
            // thread.
            return sgapi.QryActive("0", "", "", "", "", "", "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String errorcode = jsonObject.getString("errorcode");
                    if (errorcode.equals("00")) {

                        String response = jsonObject.getString("response");
                        JSONObject jsonObject2 = new JSONObject(response);
                        String item = jsonObject2.getString("item");
                        JSONArray jsonArray = new JSONArray(item);
                        List<ActiveInfo_item> bannerList = new ArrayList<ActiveInfo_item>();
                        ActiveInfo_item adInfo = null;
                        String AdInfoid = null;
                        List<ActiveInfo_item> allList = new ArrayList<ActiveInfo_item>();
                        ArrayList<ActiveInfo_item> youhuiList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                            ActiveInfo_item activeInfo_item = new ActiveInfo_item();
                            activeInfo_item.setAct_photos(jsonObject3.getString("act_photos"));
                            activeInfo_item.setAct_desc(jsonObject3.getString("act_desc"));
                            activeInfo_item.setAct_title(jsonObject3.getString("act_title"));
                            activeInfo_item.setOper_type_min(jsonObject3.getString("oper_type_min"));
                            activeInfo_item.setOper_type_max(jsonObject3.getString("oper_type_max"));
                            activeInfo_item.setOper_po_name(jsonObject3.getString("oper_po_name"));
                            activeInfo_item.setOper_po_id(jsonObject3.getString("oper_po_id"));
                            activeInfo_item.setAct_id(jsonObject3.getString("act_id"));
                            activeInfo_item.setStart_date(jsonObject3.getString("start_date"));
                            activeInfo_item.setEnd_date(jsonObject3.getString("end_date"));
                            activeInfo_item.setAct_url(jsonObject3.getString("act_url"));
                            activeInfo_item.setAwardCount(jsonObject3.getString("awardCount"));
                            activeInfo_item.setDialogPhoto(jsonObject3.getString("dialogPhoto"));
                            activeInfo_item.setDialogContent(jsonObject3.getString("dialogContent"));
                            activeInfo_item.setAct_mid_photo(jsonObject3.getString("act_mid_photo"));
                            activeInfo_item.setAct_large_photo(jsonObject3.getString("act_large_photo"));
                            activeInfo_item.setLocationType(jsonObject3.getString("locationType"));
                            activeInfo_item.setDialogFlag(jsonObject3.getString("dialogFlag"));
                            allList.add(activeInfo_item);

                            // dialogFlag "0" marks the popup ad, and the last such item wins. Flag
                            // "1" with locationType "1" goes to the banner and with "2" to the
                            // preferential area. Other values are only stored in allList.
                            switch (activeInfo_item.getDialogFlag()) {
                                case "0":// 提示浮窗

                                    AdInfoid = jsonObject3.getString("act_id");
                                    adInfo = activeInfo_item;

                                    break;
                                case "1":// 活动首页
                                    if ("1".equals(activeInfo_item.getLocationType()))
                                        bannerList.add(activeInfo_item);
                                    else if ("2".equals(activeInfo_item.getLocationType())) {
                                        youhuiList.add(activeInfo_item);
                                    }
                                    break;
                            }
                        }
                        // Every parsed item is stored on the application, whatever its flag.
                        GdctApplication.getInstance().setHomePageActiveInfos(allList);
                        // The ad dialog needs ads not suppressed, the tips overlay already
                        // clicked, and an act id that is not in the stored dialog list.
                        if (!mIngoreAd && adInfo != null && AdInfoid != null) {
                            if (DwImg.isTipsClick(GdctApplication.getInstance(), PageName)) {
                                List<String> list = CommonJson.getDialogList(MainFragment.this.mContext);
                                if (!list.contains(AdInfoid)) {
                                    new AdDialogNew().showDialog(GdctApplication.getInstance(),
                                            MainFragment.this.mContext, adInfo);
                                }
                            }
                        }
                        // Empty lists leave the current banner or the default image in place.
                        if (bannerList.size() > 0) {
                            cl_banner.setData(bannerList);
                        }
                        if (youhuiList.size() > 0) {
                            pal_preferent.setData(youhuiList);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        if (mainReceiver != null) {
            mContext.unregisterReceiver(mainReceiver);
            mainReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Dispatches by action on the main thread; any exception in any branch is tracked and logged
     * rather than propagated.
     */
    public class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            try {

                String actionName = intent.getAction();
                LogEx.d("MainReceiver", "接收到广播:" + actionName);
                // For a logged-in user, the used percentage is derived from cached totals;
                // otherwise the flow view is just redrawn from the cache.
                if ("HTTP_ON_SERVICE_002".equals(actionName)) {
                    if (CommonUtil.isLogin(mContext)) {
                        SharedPreferences user = GdctApplication.getInstance().getSharedPreferences("user_info",
                                Context.MODE_PRIVATE);
                        // -------------流量-------------
                        // 总量
                        float zll = user.getFloat("LLCX_initValue", -1);
                        // 使用量
                        float syll = user.getFloat("LLCX_usedValue", -1);
                        // 剩余流量
                        float sy = user.getFloat("LLCX_spareValue", -1);

                        if (-1 != sy) {
                            duoFlow = (int) Math.rint(sy);
                        }
                        // 使用百分比
                        if (syll == -1 || zll == -1) {
                            ll_tx = -1;
                        } else {
                            // Example: 300 used of 1000 total gives 30.0, and rint keeps 30; 33.5
                            // would round to 34 because halves go to the even neighbour.
                            float pro = syll / zll * 100;
                            ll_tx = (float) Math.rint(pro);
                        }
                        LogEx.d("MainReceiver", " ll_tx:" + ll_tx + " ye_tx:" + ye_tx);
                        // The widget refresh is sent when at least one of the two reminder values
                        // is known.
                        if (ll_tx != -1 || ye_tx != -1) {
                            LogEx.d("MainReceiver", " sendBroadcast: widget.login.refresh");
                            mContext.sendBroadcast(new Intent("widget.login.refresh"));
                        }

                        // Reloads the balance, which may also raise the reminder dialog now that
                        // ll_tx is set.
                        initYe();
                    } else {
                        try {
                            dealFlow();
                            multipleFlow.reSet(MainFragment.this.getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("HTTP_MAIN_LIULIANG".equals(actionName)) {
                    // Rebuilds the flow slots without calling reSet on the view.
                    dealFlow();
                } else if ("refresh.menu".equals(actionName)) {
                    //更新菜单
                    updateMenu();
                } else if ("login_sessionkey_faild".equals(actionName)) {
                    LogEx.d("logout","执行---主账号退出登陆");
                    // The user is sent to the login screen and logged out locally, and the failed
                    // session key is passed to SaveGdctApi so it can be reset and marked.
                    Toast.makeText(mContext, "请重新登陆", Toast.LENGTH_SHORT).show();
                    MainLoginActivity.startActivityAfterLogout(mContext, true, 1);
                    CommonUtil.Logout(mContext, false);
                    SaveGdctApi.resetAndMarkLogoutSessionKey(intent.getStringExtra("sessionkey"));
                } else if ("action.userinfo.update.status".equals(actionName)) {
                    int isOpen = intent.getIntExtra("user.status.open", 0);
                    // Status 2 reloads the balance; the arrears query runs in the background for
                    // every status.
                    if (2 == isOpen) {
                        initYe();
                    }
                    pool.execute(new Runnable() {

                        @Override
                        public void run() {
                            api.QueryArrears();
                        }
                    });
                } else if ("action.nowtime.arrears.update".equals(actionName)) {
                    initYe();
                }
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("onReceive", e);
                LogEx.d("查询流量", "异常：" + e.getMessage());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        resetModifyModel();
    }

    /**
     * Looks up the package named below; when it is absent the lookup throws, packageInfo stays
     * null and no dialog appears.
     */
    private void getApk() {
        PackageInfo packageInfo;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo("com.gdct10000", 0);
        } catch (Exception e) {
            packageInfo = null;
            TrackingHelper.trkExceptionInfo("getApk", e);
        }
        if (packageInfo != null) {
            // A local dialog that shadows the field; it is shown first so its window content can
            // then be replaced with the custom layout.
            final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.activity_dialog);
            // 设置显示信息
            TextView tvmsg = (TextView) window.findViewById(R.id.tvmsg);
            tvmsg.setText("你已安装最新版本客户端，旧版本将会被卸除");
            Button btnOk = (Button) window.findViewById(R.id.btnOk);
            btnOk.setText("确定");
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the system uninstall screen for that package; the cancel button is
                    // hidden and outside touches are ignored, so OK is the only way out.
                    Uri uri = Uri.parse("package:com.gdct10000");
                    startActivity(new Intent(Intent.ACTION_DELETE, uri));
                    dlg.cancel();
                }
            });
            window.findViewById(R.id.btnNo).setVisibility(View.GONE);

            dlg.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * The view starts empty through create(true); setting this as the listener routes its taps to
     * present, addFlow, flowDetail, chargeDetail and recharge above.
     */
    private void initFlow() {
        multipleFlow = (MultipleFlow) findViewById(R.id.multipleflow);
        multipleFlow.create(true);
        multipleFlow.setFlowAndChargeListener(this);
        // 处理嵌套滚动事件
        ViewHelperUtil.fixAutoScroll(multipleFlow);
    }

    /**
     * onMenuUpdateSuccess runs on success, and onReciveDataAction runs after every run whatever
     * the result.
     */
    private void updateMenu() {
        // 更新菜单
        pool.execute(new MenuThread(mContext, onMenuUpdateSuccess).setAfterOnPostExecuteAction(onReciveDataAction));
    }

    /**
     * 菜单更新成功
     */
    private Runnable onMenuUpdateSuccess = new Runnable() {
        @Override
        public void run() {
            updateDeleteAble();
            setMenuData_New(dbm.selectAll());
        }
    };
    /**
     * 获取完数据后更新界面状态
     */
    private Runnable onReciveDataAction = new Runnable() {
        @Override
        public void run() {
            LogEx.d("test", "执行完毕!!");
            if (executingTaskCount.getAndDecrement() <= 1) {
                // The message is posted through handler so setRefreshing runs on the handler's
                // thread; it is skipped if the activity is finishing, the view is missing or the
                // spinner is not showing.
                if (parentActivity != null && !parentActivity.isFinishing() && srl_content != null) {
                    if (srl_content.isRefreshing()) {
                        handler.sendEmptyMessage(MSG_CLOSEREFRESHING);
                    }
                }
            }
        }
    };

    /**
     * A null or empty list returns early and leaves the current grid and the more list as they
     * were.
     */
    private void setMenuData_New(List<OperateMenuInfo> allMenuList) {
        if (allMenuList == null || allMenuList.size() == 0)
            return;
        String moreName = Act_morepopup.class.getName();
        // The first server entry that points at the more screen with category "6" supplies the
        // more tile's icon and name.
        for (OperateMenuInfo menu : allMenuList) {
            // 取服务端配置的“更多”菜单图标与名称
            if (moreName.equals(menu.getComponentName()) && "6".equals(menu.getMenuCategory())) {
                infoMore.setIcon_Url(menu.getIcon_Url());
                infoMore.setName(menu.getName());
                break;
            }
        }
        // 从自定义菜单更新用户已经添加菜单信息
        addUserAddMenus(allMenuList);
        try {
            // Sorting uses OperateMenuInfo's own ordering; if it fails, the failure is tracked and
            // the list is used unsorted.
            Collections.sort(allMenuList); // 排序(按Order)
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("setMenuData_New", e);
        }

        List<OperateMenuInfo> mainMenus = new ArrayList<OperateMenuInfo>();
        List<OperateMenuInfo> userAddMenus = new ArrayList<OperateMenuInfo>();
        List<OperateMenuInfo> moreMenus = new ArrayList<OperateMenuInfo>();
        List<OperateMenuInfo> newFuncList = new ArrayList<OperateMenuInfo>();
        // Category "1" menus are kept only if menuManager allows them; menus of other categories
        // are kept only when user-added, and they go after the category "1" menus in their own
        // user order.
        for (OperateMenuInfo menuinfo : allMenuList) {
            String MenuCategory = menuinfo.getMenuCategory();
            if ("1".equals(MenuCategory)) {// 菜单
                if (menuManager.isOperMenuCanShow(menuinfo.getId(), menuinfo.getName())) {
                    mainMenus.add(menuinfo);
                }
            } else if (menuinfo.isUserAdd()) {
                userAddMenus.add(menuinfo);
            }
        }
        Collections.sort(userAddMenus, new OperateMenuInfo.userAddOrderComparator());
        mainMenus.addAll(userAddMenus);
        int count = mainMenus.size();
        int OrderAdd = 1;

        List<OperateMenuInfo> mainFitRow = null;

        // 菜单超出九宫格容量时，末位显示“更多”，其余菜单放入更多界面
        if (count > ColumnNum * OrderAdd && (count <= ColumnNum || count > MaxCount) && count > MaxCount) {
            mainFitRow = new ArrayList<OperateMenuInfo>();
            for (int i = 0; i < mainMenus.size(); i++) {
                OperateMenuInfo info = mainMenus.get(i);
                if (i <= MaxCount - 2) {
                    mainFitRow.add(info);
                } else {
                    moreMenus.add(info);
                }
            }
            mainFitRow.add(infoMore);
            // 最后赋值“更多”菜单
        }
        mainMenus = mainFitRow != null ? mainFitRow : mainMenus;// 未超出时展示全部菜单
        // With nothing to show, MaxCount "加载中" placeholders fill the grid.
        if (mainMenus.size() == 0) {// 没有菜单时显示占位元素
            mainMenus = getDefaultInfo(MaxCount);
        }

        // The first real adapter is created with the delete and long-click listeners, the last
        // item cannot be deleted, and it is laid out as a square grid of ColumnNum columns; later
        // calls only swap its data.
        if (gridViewAdapter == null) {
            gridViewAdapter = new OperateGridViewAdapter(mainMenus, mContext, true,
                    R.layout.view_adapter_gridview_item_fix_homepage, -1);
            gridViewAdapter.setBeforeDeleteListener(beforeGirdViewDeleteListener);
            gridViewAdapter.setAfterLongClickListener(afterLongClickListener);
            gridViewAdapter.setAfterDeleteListener(afterGirdViewDeleteListener);
            gridViewAdapter.setCanDeleteLastOne(false);
            gridViewAdapter.setSquareLayout(ColumnNum);
            gv_operate.setAdapter(gridViewAdapter);
        } else {
            gridViewAdapter.setDatas(mainMenus);
            gridViewAdapter.notifyDataSetChanged();
        }
        // Always a new list, empty when nothing overflowed; the more screen and the delete
        // listener read it from this static field.
        Act_morepopup.menuInfos = moreMenus;

        // The new-function strip takes category "3" menus from the full sorted list, falling back
        // to 4 placeholders.
        for (OperateMenuInfo info : allMenuList) {
            if ("3".equals(info.getMenuCategory())) {
                newFuncList.add(info);
            }
        }
        if (newFuncList.size() == 0) {// 没有新功能菜单时显示占位元素
            newFuncList = getDefaultInfo(4);
        }
        nfr_newfunction.setData(newFuncList);
    }

    /**
     * 获取占位信息
     */
    private List<OperateMenuInfo> getDefaultInfo(int count) {
        // Placeholders are default-constructed items named "加载中"; a count of 0 gives an empty
        // list.
        List<OperateMenuInfo> oper_loading = new ArrayList<>();
        String loadMsg = "加载中";
        for (int i = 0; i < count; i++) {
            OperateMenuInfo oper_info = new OperateMenuInfo();
            oper_info.setName(loadMsg);
            oper_loading.add(oper_info);
        }
        return oper_loading;
    }

    /**
     * Must run after initOperateMenu, which sets dbm, gv_operate and the layouts used here.
     */
    private void loadDefaultData() {
        // 轮播默认图
        cl_banner.setDefault(R.drawable.icon_default_688x120);
        // 九宫格默认数据
        OperateGridViewAdapter gridViewAdapter = new OperateGridViewAdapter(getDefaultInfo(MaxCount), mContext, false,
                R.layout.view_adapter_gridview_item_fix_homepage, -1);
        // This placeholder adapter is local, so the field stays null and setMenuData_New later
        // builds the real adapter with its listeners and replaces this one.
        gridViewAdapter.setSquareLayout(ColumnNum);
        gv_operate.setAdapter(gridViewAdapter);
        //新功能功能默认数据
        nfr_newfunction.setData(getDefaultInfo(4));
        updateDeleteAble();
        setMenuData_New(dbm == null ? null : dbm.selectAll());
    }

    /**
     * 将menucategory为1且在其他分类中也存在的菜单设置为可删除
     */
    private void updateDeleteAble() {
        // Each category "1" menu that also exists by name in another category is marked deletable
        // and saved; nothing here sets the flag back to false.
        List<OperateMenuInfo> gridnineList = dbm.selectByMenuCategory("1");
        if (gridnineList != null) {
            for (OperateMenuInfo m : gridnineList) {
                if (dbm.isExitBesideOperateOrNewFuction(m.getName())) {
                    m.setCanDelete(true);
                    dbm.update(m);
                }
            }
        }
    }

    /**
     * 更新余额数据
     */
    private void initYe() {
        // Each amount starts as the -1.111111 placeholder. The empty-cache return below exits
        // before setBillInfo, so the flow view keeps its previous bill info in that case.
        BillInfo bi = new BillInfo();
        bi.setAvailable_yu_e("-1.111111");
        bi.setCurrent_yu_e("-1.111111");
        bi.setReturn_yu_e("-1.111111");
        SharedPreferences user = GdctApplication.getInstance().getSharedPreferences("user_info",
                Context.MODE_PRIVATE);

        JSONObject jsonObjectparent;
        try {
            if (user.getString("info_cxye_new", "").equals("")) {
                return;
            }
            jsonObjectparent = new JSONObject(user.getString("info_cxye_new", ""));
            if (jsonObjectparent.getString("response") == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonObjectparent.getString("response"));
            // Postpaid users get the cached real-time bill amount, defaulting to ""; everyone else
            // gets the "-1.222222" marker.
            if(CommonUtil.isAfterPaidUser(mContext))
                bi.setCurrent_yu_e(user.getString("SSHFCX_moneyC", ""));
            else
                bi.setCurrent_yu_e("-1.222222");

            // When an "other" field is non-empty, the index_other_tips text is appended to the
            // amount, so "35.20" is shown as "35.20" followed by that tip.
            String keyong_other = "";
            if (!TextUtils.isEmpty(jsonObject.getString("keyong_other"))) {
                keyong_other = getString(R.string.index_other_tips);
            }
            if (!TextUtils.isEmpty(jsonObject.getString("yue_keyong"))) {
                bi.setAvailable_yu_e(jsonObject.getString("yue_keyong") + keyong_other);
            }
            // 代返金额
            String daifan_other = "";
            if (!TextUtils.isEmpty(jsonObject.getString("daifan_other"))) {
                daifan_other = getString(R.string.index_other_tips);
            }
            if (!TextUtils.isEmpty(jsonObject.getString("yue_daifan"))) {
                bi.setReturn_yu_e(jsonObject.getString("yue_daifan") + daifan_other);
            }
            try {
                // If the total does not parse as a float, ye_tx keeps its previous value.
                ye_tx = Float.valueOf(jsonObject.getString("yuekeyong_total"));
            } catch (Exception e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("initYe", e);
            }
            // The reminder is checked only when both values are known and the page tips have been
            // clicked.
            if (ll_tx != -1 && ye_tx != -1) {
                boolean tag = DwImg.isTipsClick(mContext, PageName);
                if (tag) {
                    showdialog(ye_tx, ll_tx);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("initYe", e);
            LogEx.d("ISTAG", e.toString());
        }
        // Also reached after a caught parse error, with whatever fields were filled before it.
        multipleFlow.setBillInfo(bi);
    }

    private void showdialog(final float ye, final float ll) {

        // The flag is set before any threshold lookup, so a call that finds no matching reminder
        // still blocks all later calls.
        if (isNotifyDialogShow) {
            return;
        }
        isNotifyDialogShow = true;
        boolean is_Balance;
        boolean is_Flow;
        float percent_Balance = 0;
        DBhelperManager_balance.Balance balance = null;
        // getBalanceClosed and getFlowClosed return a reminder record for the given value or null;
        // a non-null record's stored threshold becomes the number shown in the dialog.
        balance = Act_yuetixing.getBalanceClosed(mContext, ye);
        if (balance == null) {
            is_Balance = false;
        } else {
            is_Balance = true;
            percent_Balance = Float.valueOf(balance.getBALANCE_DATA());
        }
        float percent_Flow = 0;
        DBhelperManager_flow.Flow f = null;
        f = Act_liuliangtixing.getFlowClosed(mContext, ll);
        if (f == null) {
            is_Flow = false;
        } else {
            is_Flow = true;
            percent_Flow = Float.valueOf(f.FLOW_DATA);
        }
        if (is_Balance || is_Flow) {
            // Shown before setContentView so its window can be filled with the custom layout;
            // reusing the one dialog avoids stacking copies.
            if (!dlg.isShowing()) {
                dlg.show();
            }
            Window window = dlg.getWindow();
            window.setContentView(R.layout.activity_dialog_msg);
            DialogManager.setWindowWith(window);
            window.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.cancel();
                }
            });
            CheckBox btn_check = (CheckBox) window.findViewById(R.id.check_msg);
            final DBhelperManager_flow.Flow f1 = f;
            final DBhelperManager_balance.Balance balance1 = balance;
            // Ticking the box writes isRemind "1" and unticking writes "0" on each matched record,
            // flow and balance alike.
            btn_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String isRemind = "0";
                    if (isChecked) {
                        isRemind = "1";
                    }
                    if (f1 != null) {
                        DBhelperManager_flow.getInstance(mContext).update_isRemind(f1.getFLOW_ID(), isRemind);
                    }
                    if (balance1 != null) {
                        DBhelperManager_balance.getInstance(mContext).update_isRemind(balance1.getBALANCE_ID(),
                                isRemind);
                    }

                }
            });

            if (is_Balance) {
                LinearLayout ly_ye = (LinearLayout) window.findViewById(R.id.ly_ye);
                ly_ye.setVisibility(View.VISIBLE);
                TextView tv_ye_msg = (TextView) window.findViewById(R.id.tv_ye_msg);
                // The float prints with one decimal, so a threshold of 10 reads "低于10.0元".
                tv_ye_msg.setText(Html.fromHtml("您的余额已<font color='#FE9024'>低于" + percent_Balance + "元</font> "));
            }

            if (is_Flow) {
                LinearLayout ll_ye = (LinearLayout) window.findViewById(R.id.ly_ll);
                ll_ye.setVisibility(View.VISIBLE);
                TextView tv_ll_msg = (TextView) window.findViewById(R.id.tv_ll_msg);
                tv_ll_msg.setText(Html.fromHtml("您的流量已<font color='#FE9024'>使用" + percent_Flow + "%以上</font> "));
                // At 100% or more the remind checkbox is hidden.
                if (percent_Flow >= 100) {
                    btn_check.setVisibility(View.GONE);
                }
            }

            window.findViewById(R.id.btn_ll).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ll is passed as text, so 85 becomes "85.0".
                    startActivity(new Intent(mContext, Act_Flow.class).putExtra("_code", "" + ll).putExtra(
                            "prePage", "Main"));
                    dlg.cancel();
                }
            });

            window.findViewById(R.id.btn_ye).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Act_ChargeNew.class);
                    startActivity(intent);
                    dlg.cancel();
                }
            });

            dlg.setCanceledOnTouchOutside(false);
        }

    }

    /**
     * For each locally saved user-added menu, the first equal server entry is marked user-added
     * with the local order; local menus with no match on the server are ignored, and a null local
     * list changes nothing.
     */
    private void addUserAddMenus(List<OperateMenuInfo> serverMenuList) {
        List<OperateMenuInfo> localList = menuManager.getUserAddMenu(true);
        if (localList != null) {
            for (OperateMenuInfo localInfo : localList) {

                int exitIndex = -1;
                int userOrder = 0;
                // 遍历服务器数据
                for (int i = 0; i < serverMenuList.size(); i++) {
                    OperateMenuInfo serverInfo = serverMenuList.get(i);
                    if (localInfo.equals(serverInfo)) {
                        exitIndex = i;
                        userOrder = localInfo.getUserAddOrder();
                        break;
                    }
                }
                if (exitIndex >= 0) {
                    OperateMenuInfo serverChangeInfo = serverMenuList.get(exitIndex);
                    serverChangeInfo.setUserAdd(true);
                    serverChangeInfo.setUserAddOrder(userOrder);
                }
            }
        }
    }

    /**
     * 切换菜单编辑模式
     */
    private void changeModifyView() {

        isModifyModel = !isModifyModel;
        gridViewAdapter.setShowDelete(isModifyModel);
        gridViewAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CLOSEREFRESHING:
                LogEx.d("test", "setRefreshing!!");
                srl_content.setRefreshing(false);
                break;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // 重置请求数据标志位
        api.reSetData();
        // Added before any task is submitted so early completions cannot reach zero first: 3 or 4
        // account queries, plus one activity query and one menu update, gives 5, or 6 for postpaid
        // users.
        executingTaskCount.addAndGet(CommonUtil.isAfterPaidUser(mContext) ? 6 : 5);
        // 网络内容
        getPhoneBusinessDetail();
        // 活动
        updateAllActive(false);
        // 设置提醒
        FlowUtil.setAlarm(mContext);
        // 更新菜单
        updateMenu();
    }

    @Override
    public String getPageName() {
        return PageName;
    }

    /**
     * The query runs on the shared pool, and onReciveDataAction decrements the pending count after
     * it finishes.
     */
    private void updateAllActive(boolean isIngoreAd) {
        pool.execute(new QryActiveThread(isIngoreAd).setAfterOnPostExecuteAction(onReciveDataAction));
    }
}
