/*
 * Runs the flow-gifting home screen: onCreate starts several AsyncTasks that call SaveGdctApi, and
 * each onPostExecute fills shared fields and updates views on the main thread. Four tasks drive
 * the page: the send/receive rights check, the business intro text, the gifting status and the
 * national flow state. The static fields sendflowbean, flowstate and sendaccept stay null until
 * their tasks answer, and the navigation buttons check them before opening other screens. Both
 * status tasks post message 1000, and the handler computes the remaining giftable flow once both
 * codes are "00". After a successful open request, a broadcast to this activity starts an 8-second
 * polling loop that re-runs Refresh until the remaining gift count changes.
 */
package com.fenraren.sendflow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.Act_NewYouHuiDetail;
import com.fenraren.R;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.ActiveInfoResult;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.SendFlowBean;
import com.fenraren.common.LogEx;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHelperUtil;
import com.fenraren.view.ScrollImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流量赠送主页
 */
public class SF_MainAct extends BaseLeftTitleActivity implements OnRefreshListener {
    // 流量赠送图片
    private ScrollImage scrollImage;
    // 打开，赠送，接受权限
    public static Boolean sf_open = false;
    /**
     * Set to true only when the rights check returns isGive "1"; it decides whether the open
     * button shows the confirmation dialog or the error dialog.
     */
    public static Boolean sf_send = false;
    /**
     * Set to true only when the rights check returns isBeGiven "1"; either this or sf_send lets
     * the face-to-face button open SF_QRcode.
     */
    public static Boolean sf_acccept = false;
    /**
     * Cleared on the first onResume, so every later resume re-runs CheckSendAcceptRightAsyn.
     */
    private boolean isFirst = true;
    // 流量赠送是否开通
    public static SendFlowBean sendflowbean;
    // 全网流量
    public static FlowState flowstate;
    // 开通状态及剩余转赠次数变化标记
    public Boolean is_opening = false;
    /**
     * Ensures databefore takes its baseline only from the first successful status response of this
     * instance.
     */
    public Boolean one = false;
    /**
     * Baseline remaining gift count; the polling Runnable and CheckFlowRightAsyn compare each new
     * leftCount against it.
     */
    public int databefore = 0;
    /**
     * Polling state: 0 means not waiting, 1 means waiting for leftCount to change and 2 means a
     * change was seen. It is static, so it survives a new instance, and onCreate resets it to 0
     * only when the logged-in number differs from the stored one.
     */
    public static int datachange = 0;
    // 赠送权限
    public static JsonBean sendaccept;
    // 业务规则说明
    private String busiDesc = "";
    // 规则说明是否已获取
    private boolean rule = false;
    // 分享页面所需数据
    private String totalFlow = "";// 本月本地获得总流量
    private String percent = "";// 流量折算比率
    /**
     * Holds the last errorcode from CheckFlowRightAsyn; it starts empty, so the handler cannot
     * compute before a status response arrives.
     */
    private String sendcode = "";// 流量赠送接口返回码
    /**
     * Holds the last errorcode from QueryFlowStateAsyn; "10" reveals sf_checkmyflow and "00" is
     * needed for the remaining-flow calculation.
     */
    private String flowcode = "";// 国内流量查询接口返回码
    // 流量赠送活动列表
    private List<ActiveInfo_item> activeInfo_items = new ArrayList<ActiveInfo_item>();
    // 国内流量查询赠送流量，剩余流量
    private static int sf_total_flow = 0;// 总流量
    /**
     * Only sf_left_flow is written to a view; sf_total_flow is computed alongside it in the
     * handler.
     */
    private static int sf_left_flow = 0;// 剩余流量
    // 开通后数据变化的广播接收器
    private DataReceiver dataReceiver;
    /**
     * Shown when the status says the service is not ordered (isOrder 0) and hidden when it is
     * ordered (isOrder 1).
     */
    private RelativeLayout rl_open;
    private SwipeRefreshLayout srl_content;
    private Context mcontext;
    private TextView sf_head_title;
    // 面对面送
    private RelativeLayout sf_facesendflow_btn;
    // 登录号码
    public static String login_phone = "";
    // 通讯录列表
    private RelativeLayout sf_linkman_btn;
    // 分享
    private SF_SharePopupWindow sharepopupWindow;
    private Button sf_share_btn;
    // 返回
    private View sf_btn_back;
    // 取消
    private Button sf_cancle_btn;
    // 打开流量赠送服务
    private Button sf_open_btn;
    // 查看我的赠送流量
    private TextView sf_checkmyflow;
    // 剩余赠送流量
    private TextView sf_leftflow;
    // 赠送记录
    private TextView sf_send_record;
    // 赠送规则说明
    private TextView sf_rule_info;
    // 剩余转赠次数
    private TextView sf_aboutflow_info;
    private TextView sf_openflow_two;
    // 立即开通
    private TextView sf_sendflow_open;
    private TextView tv_tra;
    // 规则说明提示、分享
    private ImageView iv_tips, iv_share;
    /**
     * Number saved in the "sf_ll" preferences on the last visit; comparing it with userNumber
     * detects a change of account.
     */
    private String sf_num;
    private SharedPreferences sf_ll;
    private SharedPreferences user;
    private String userNumber;
    /**
     * Progress dialog opened in OpenFlowAsyn.onPreExecute and closed in its onPostExecute through
     * DialogManager.
     */
    private ProgressDialog dialog;
    // 权限查询失败信息
    private String erroMsg = "";
    /**
     * Receives message 1000, which both QueryFlowStateAsyn and CheckFlowRightAsyn send after a
     * successful parse; the isFinishing guard stops it from touching views once the activity is
     * closing.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

                case 1000:

                    if (flowcode.equals("10")) {
                        sf_checkmyflow.setVisibility(View.VISIBLE);
                    }
                    // 剩余流量
                    if ("00".equals(sendcode) && "00".equals(flowcode) && flowstate != null && sendflowbean != null) {

                        // Caps the total at maxZZFlow: a total of 500 with a maximum of 300 gives
                        // 300, and a total of 200 gives 200.
                        sf_total_flow = flowstate.total >= sendflowbean.getMaxZZFlow() ? sendflowbean.getMaxZZFlow()
                                : flowstate.total;
                        // If the current left plus the flow already gifted reaches the maximum,
                        // the value shown is what remains under the cap; otherwise it is left. For
                        // example, left 200, totalFlow 150 and max 300 gives 350 ≥ 300, so 150 is
                        // shown; left 100 gives 250 < 300, so 100 is shown.
                        sf_left_flow = flowstate.left + sendflowbean.getTotalFlow() >= sendflowbean.getMaxZZFlow() ? sendflowbean.getMaxZZFlow()
                                - sendflowbean.getTotalFlow() : flowstate.left;
                        // A result of exactly -1, the FlowState unset value, is displayed as 0.
                        if (-1 == sf_left_flow) {
                            sf_left_flow = 0;
                        }
                        sf_leftflow.setText(sf_left_flow + "");
                        sf_leftflow.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    // 定时刷新，直到剩余转赠次数发生变化
    Runnable run = new Runnable() {
        @Override
        public void run() {
            Refresh();
            if (is_opening) {
                mHandler.postDelayed(this, 8000);
                return;
            }

            // Once CheckFlowRightAsyn sees a different leftCount, it sets datachange to 2, and
            // this condition then stops further rescheduling.
            if (databefore == sendflowbean.getLeftCount() && datachange != 2) {
                datachange = 1;
                LogEx.i("databefore", "run     " + datachange);
                mHandler.postDelayed(this, 8000);
            }
        }
    };
    private Object GNTra;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The stored number is compared with the current user so that polling state from another
        // account is not reused.
        sf_ll = getSharedPreferences("sf_ll", Context.MODE_PRIVATE);
        sf_num = sf_ll.getString("sf_num", "");
        userNumber = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userNumber", "");
        if (!sf_num.equals(userNumber)) {
            datachange = 0;
            sf_ll.edit().putString("sf_num", userNumber).commit();
        }
        // These flags are static and outlive earlier instances, so they are cleared before the new
        // rights check can set them.
        sf_open = false;
        sf_send = false;
        sf_acccept = false;
        setv_line_downGone();
        srl_content = (SwipeRefreshLayout) findViewById(R.id.srl_content);
        rl_open = (RelativeLayout) findViewById(R.id.rl_open);
        srl_content.setOnRefreshListener(this);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);
        // iv_scan comes from the base title activity and is reused here as the share button.
        iv_scan.setVisibility(View.VISIBLE);
        iv_scan.setImageResource(R.drawable.fenxiang);
        iv_tips.setOnClickListener(this);
        LogEx.i("databefore", "oncreate     " + datachange);
        mcontext = this;
        user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        login_phone = user.getString("userNumber", "");
        getGNTra();
        // The rights check, the intro text and the two status tasks all start here; their results
        // only arrive after onCreate returns.
        new CheckSendAcceptRightAsyn().execute(login_phone);
        new QueryBusinessIntroAsyn().execute("0006");
        Refresh();
        dataReceiver = new DataReceiver();
        // The results arrive on the main thread after onCreate finishes, so nulling here only
        // clears values left by an earlier instance before the new ones are written.
        sendflowbean = null;
        flowstate = null;
        sendaccept = null;
        scrollImg();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // Matches the action OpenFlowAsyn broadcasts after a successful open, so the activity's
        // own receiver starts the polling.
        filter.addAction("com.fenraren.sendflow.SF_MainAct");
        registerReceiver(dataReceiver, filter);
        // 赠送记录跳转页面
        sf_send_record = (TextView) findViewById(R.id.sf_send_record);
        sf_send_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mcontext, SF_SendRecordAct.class));
            }
        });

        // 赠送规则说明
        sf_rule_info = (TextView) findViewById(R.id.sf_rule_info);
        sf_rule_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mcontext, SF_RuleIntroAct.class).putExtra("_id", "0001"));
            }
        });

        // 总赠送流量，可消费流量
        sf_leftflow = (TextView) findViewById(R.id.sf_leftflow);
        sf_checkmyflow = (TextView) findViewById(R.id.sf_checkmyflow);
        // 送流量
        sf_sendflow_open = (TextView) findViewById(R.id.sf_sendflow_open);
        iv_scan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap; its dismiss listener closes that instance.
                sharepopupWindow = new SF_SharePopupWindow(SF_MainAct.this, new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        sharepopupWindow.dismiss();
                    }
                });
                sharepopupWindow.showAtLocation((View) SF_MainAct.this.findViewById(R.id.sf_main_act), Gravity.BOTTOM,
                        0, 0);
            }
        });

        // 开通转赠
        sf_sendflow_open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog dlg = new Dialog(mcontext);
                Window window = dlg.getWindow();
                dlg.show();
                window.setBackgroundDrawable(new ColorDrawable(0));
                // sf_send decides the dialog: with send rights, it asks to confirm opening;
                // without them, it shows erroMsg in the error layout.
                if (sf_send) {
                    window.setContentView(R.layout.sf_openflow_dialog);
                    sf_openflow_two = (TextView) window.findViewById(R.id.sf_openflow_two);
                    sf_cancle_btn = (Button) window.findViewById(R.id.sf_cancle_btn);
                    sf_cancle_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dlg.dismiss();
                        }
                    });
                    sf_open_btn = (Button) window.findViewById(R.id.sf_open_btn);
                    sf_open_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dlg.dismiss();
                            // The dialog is dismissed first, and OpenFlowAsyn then shows its own
                            // progress and result dialogs.
                            new OpenFlowAsyn().execute();
                        }
                    });
                } else {
                    window.setContentView(R.layout.dialog_sf_error);
                    window.findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
                    ((TextView) window.findViewById(R.id.sf_openflow_two)).setText(erroMsg);
                    Button sf_cancle_btn = (Button) window.findViewById(R.id.sf_cancle_btn);
                    sf_cancle_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            dlg.dismiss();

                        }
                    });
                }

            }
        });

        // 剩余转赠次数
        sf_aboutflow_info = (TextView) findViewById(R.id.sf_aboutflow_info);
        sf_linkman_btn = (RelativeLayout) findViewById(R.id.sf_linkman_btn);

        sf_facesendflow_btn = (RelativeLayout) findViewById(R.id.sf_facesendflow_btn);

        sf_facesendflow_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three statics become non-null only after their tasks answer; sendaccept
                // stays null if the rights request returned nothing, so the button keeps showing
                // the loading toast.
                if (sendflowbean != null && flowstate != null && sendaccept != null) {
                    if (sf_acccept || sf_send) {
                        startActivity(new Intent(mcontext, SF_QRcode.class));
                    } else {
                        Toast.makeText(mcontext, "您暂时没有查看此功能的权限", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mcontext, "正在获取数据...", Toast.LENGTH_SHORT).show();
                }

            }
        });

        sf_linkman_btn.setOnClickListener(this);
    }

    /**
     * Sizes the banner to the screen width and a quarter of the screen height, then keeps it
     * hidden until QryActiveChance returns at least one item.
     */
    private void scrollImg() {
        scrollImage = (ScrollImage) findViewById(R.id.simage);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        scrollImage.setHeight(height / 4);
        scrollImage.setWidth(width);
        scrollImage.setVisibility(View.GONE);
        new QryActiveChance().execute(new String[] { "0", "LLZZ", "LLZZ", "", "" });
        scrollImage.setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The banner's current position indexes activeInfo_items, which holds the same
                // list passed to setBitmapList.
                int position = scrollImage.getPosition();
                Intent intent = new Intent(mcontext, Act_NewYouHuiDetail.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("YOUHUI", (Serializable) activeInfo_items.get(position));
                intent.putExtras(mBundle);
                intent.putExtra("ID", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Starts both status queries. onCreate, onRefresh and the polling Runnable all call it.
     */
    public void Refresh() {
        new CheckFlowRightAsyn().execute();
        new QueryFlowStateAsyn().execute();
    }

    // 广播接受器
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            sf_sendflow_open.getPaint().setFlags(0);
            sf_leftflow.setText("----");
            sf_sendflow_open.setEnabled(false);
            sf_sendflow_open.setVisibility(View.VISIBLE);
            mHandler.postDelayed(run, 8000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks stops the polling Runnable from rescheduling itself after the
        // activity is gone.
        unregisterReceiver(dataReceiver);
        mHandler.removeCallbacks(run);
    }

    @Override
    public void onRefresh() {
        // Re-runs the rights check, the status queries and the banner list; the intro text is
        // fetched only once, in onCreate.
        ViewHelperUtil.setRefreshLayoutClose(srl_content, this);
        new CheckSendAcceptRightAsyn().execute(login_phone);
        Refresh();
        new QryActiveChance().execute(new String[] { "0", "LLZZ", "LLZZ", "", "" });
    }

    public void getGNTra() {
        float good_number = user.getFloat("LLCX_GNFlowSpareValue", -1.111111f);
        float good_number_left = user.getFloat("LLCX_spareValue", -1.111111f);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.iv_tips:
            // rule becomes true when QueryBusinessIntroAsyn returns, even on failure, so busiDesc
            // may be the server message or still empty.
            if (rule) {
                View contentView = View.inflate(mcontext, R.layout.pop_rule_des, null);
                final PopupWindow popupWindow = new PopupWindow(contentView,
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_100x100));
                TextView tv_rule_tips = (TextView) contentView.findViewById(R.id.tv_rule_tips);
                TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                // busiDesc is treated as HTML markup.
                tv_rule_tips.setText(Html.fromHtml(busiDesc));
                popupWindow.showAsDropDown(iv_tips, 0, 10);
                tv_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            } else {
                Toast.makeText(mcontext, "正在获取数据...", Toast.LENGTH_SHORT).show();
            }

            break;
        case R.id.sf_linkman_btn:
            // Contact gifting needs all three status objects; the screen receives the remaining
            // count and the per-gift maximum as extras.
            if (sendflowbean != null && flowstate != null && sendaccept != null) {
                TrackingHelper.trkButtonClickNextSend("亲密送");
                Intent intent = new Intent(mcontext, SF_AddressListAct.class);
                intent.putExtra("LEFT_COUNT", sendflowbean.getLeftCount());
                intent.putExtra("MAX_ZZ_FLOW", sendflowbean.getMaxZZFlow());
                startActivity(intent);
            } else {
                Toast.makeText(mcontext, "正在获取数据...", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.sf_main_act;
    }

    @Override
    protected String getLeftTitle() {
        return "流量转赠";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 首次进入时已在 onCreate 中查询过权限
        if (!isFirst) {
            new CheckSendAcceptRightAsyn().execute(login_phone);
        } else {
            isFirst = false;
        }
    }

    /**
     * Loads the rules text: on "00" it reads busiDesc from the response JSON, and on any other
     * code it uses the server message instead.
     */
    class QueryBusinessIntroAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mcontext);
            return sagegdapi.queryBusinessIntro(params[0]);
        }

        @Override
        protected void onPostExecute(JsonBean bean) {
            // Set before the result is checked, so the tip popup opens even when the request
            // returned nothing.
            rule = true;
            if (bean != null && bean.getErrorcode().equals("00")) {
                try {
                    JSONObject jsonObject = new JSONObject(bean.getResponse());
                    busiDesc = jsonObject.getString("busiDesc");
                } catch (JSONException e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }
            } else if (bean != null && !bean.getErrorcode().equals("00")) {
                busiDesc = bean.getMsg();
            }

        }
    }

    // 国内流量查询
    class FlowState {
        int total = -1;
        int left = -1;
    }

    class QueryFlowStateAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mcontext);
            return sagegdapi.nationFlowInfo();
        }

        @Override
        protected void onPostExecute(JsonBean bean) {
            // A fresh FlowState is created even on failure, so flowstate becomes non-null with -1
            // values, which still satisfies the button checks.
            flowstate = new FlowState();
            if (bean != null) {
                flowcode = bean.getErrorcode();
                if (bean.getErrorcode().equals("00")) {
                    try {
                        JSONObject jsonObject = new JSONObject(bean.getResponse());
                        flowstate.total = jsonObject.getInt("total");
                        flowstate.left = jsonObject.getInt("left");
                        Message msg = new Message();
                        msg.what = 1000;
                        mHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    }
                } else {
                    // A non-"00" code replaces the remaining-flow number with a placeholder and
                    // shows the server message.
                    sf_leftflow.setText("----");
                    Toast.makeText(mcontext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mcontext, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 赠送流量是否开通初始化页面
    class CheckFlowRightAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mcontext);
            return sagegdapi.getLLZZInfo();
        }

        @Override
        protected void onPostExecute(JsonBean bean) {
            // Re-enables the button that DataReceiver disabled, whatever the result.
            sf_sendflow_open.setEnabled(true);
            if (bean != null) {
                sendcode = bean.getErrorcode();
            }
            // Replaced on every response, so after the first answer sendflowbean is never null
            // again, even when parsing fails.
            sendflowbean = new SendFlowBean();
            if (bean != null && bean.getErrorcode().equals("00")) {
                try {
                    JSONObject jsonObject = new JSONObject(bean.getResponse());
                    sendflowbean.setIsOrder(jsonObject.getInt("isOrder"));
                    sendflowbean.setTotalFlow(jsonObject.getInt("totalFlow"));
                    sendflowbean.setCount(jsonObject.getInt("count"));
                    sendflowbean.setLeftCount(jsonObject.getInt("leftCount"));
                    sendflowbean.setMaxZZFlow(jsonObject.getInt("maxZZFlow"));
                    // A negative leftCount is clamped to 0, so -3 becomes 0 before it is used as
                    // the baseline or displayed.
                    if (jsonObject.getInt("leftCount") < 0) {
                        sendflowbean.setLeftCount(0);
                    }

                    if (one == false) {
                        databefore = sendflowbean.getLeftCount();
                        one = true;
                    }
                    sendflowbean.setNumbers(jsonObject.getString("numbers"));
                    sendflowbean.setFlows(jsonObject.getString("flows"));
                    sendflowbean.setCreateTime(jsonObject.getString("createTime"));
                    // Triggers the remaining-flow calculation in the handler; it is sent before
                    // the isOrder branches update the views.
                    Message msg = new Message();
                    msg.what = 1000;
                    mHandler.sendMessage(msg);
                    // Service is ordered: is_opening is cleared, so the polling no longer
                    // reschedules without conditions.
                    if (sendflowbean.getIsOrder() == 1) {
                        LogEx.d("llzz", "llzz:1");
                        sf_open = true;
                        is_opening = false;
                        rl_open.setVisibility(View.GONE);
                        sf_aboutflow_info.setVisibility(View.VISIBLE);
                        sf_aboutflow_info.setText("本月剩余转赠次数:" + sendflowbean.getLeftCount() + "次");

                        if (sendflowbean.getTotalFlow() > 0) {

                            // In states 0 and 2 there is nothing to compare.
                            if (datachange == 0 || datachange == 2) {
                                LogEx.d("llzz", "llzz:2");

                            } else if (datachange == 1) {
                                LogEx.d("llzz", "llzz:3");
                                // While waiting (state 1), a new leftCount becomes the baseline,
                                // and state 2 stops the polling Runnable.
                                if (databefore != sendflowbean.getLeftCount()) {
                                    LogEx.d("llzz", "llzz:4");
                                    databefore = sendflowbean.getLeftCount();

                                    datachange = 2;
                                    LogEx.i("databefore", "check     " + datachange);
                                }
                            }
                        } else {
                            LogEx.d("llzz", "llzz:5");
                            // With no gifted flow and no pending change, the open button's text is
                            // cleared.
                            if (datachange == 0 || datachange == 2) {
                                LogEx.d("llzz", "llzz:6");
                                sf_sendflow_open.setText("");
                            } else if (datachange == 1) {
                                LogEx.d("llzz", "llzz:7");
                                if (databefore != sendflowbean.getLeftCount()) {
                                    LogEx.d("llzz", "llzz:8");
                                    databefore = sendflowbean.getLeftCount();
                                    datachange = 2;
                                    LogEx.i("databefore", "else     " + datachange);
                                }

                            }
                            rl_open.setVisibility(View.GONE);
                        }
                        LogEx.i("databefore", "databefore=  " + databefore + "  sendflowbean.getLeftCount()=  "
                                + sendflowbean.getLeftCount());
                    } else if (sendflowbean.getIsOrder() == 0) {
                        LogEx.d("llzz", "llzz:9");
                        sf_aboutflow_info.setVisibility(View.GONE);

                        if (is_opening) {
                            LogEx.d("llzz", "llzz:10");
                            sf_sendflow_open.getPaint().setFlags(0);
                            sf_sendflow_open.setText("更新中");
                            sf_sendflow_open.setEnabled(false);
                        } else {
                            LogEx.d("llzz", "llzz:11");
                            sf_sendflow_open.getPaint().setFlags(0);
                            sf_sendflow_open.setText("立即开通");
                        }
                        // The same change detection as the ordered branch, applied only when some
                        // flow has already been gifted.
                        if (sendflowbean.getTotalFlow() > 0) {
                            if (datachange == 1) {
                                if (databefore != sendflowbean.getLeftCount()) {
                                    databefore = sendflowbean.getLeftCount();
                                    datachange = 2;
                                }
                            }
                        }
                        rl_open.setVisibility(View.VISIBLE);
                        sf_aboutflow_info.setText("本月剩余转赠次数:" + sendflowbean.getLeftCount() + "次");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }

            } else if (bean != null && !bean.getErrorcode().equals("00")) {
                Toast.makeText(mcontext, bean.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mcontext, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    // 检查赠送，接受权限
    class CheckSendAcceptRightAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mcontext);
            return sagegdapi.checkLiuLiangType(params[0]);
        }

        @Override
        protected void onPostExecute(JsonBean bean) {
            sendaccept = new JsonBean();
            // sendaccept ends up holding the response itself, so it stays null when the request
            // returned nothing.
            sendaccept = bean;
            if (bean != null) {
                if (bean.getErrorcode().equals("00")) {
                    try {
                        JSONObject jsonObject = new JSONObject(bean.getResponse());
                        String send = jsonObject.getString("isGive");
                        String beg = jsonObject.getString("isBeGiven");
                        if (send.equals("1")) {
                            sf_send = true;
                        }
                        if (beg.equals("1")) {
                            sf_acccept = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    }
                } else {
                    // Kept so the open button can show this reason when the user lacks send
                    // rights.
                    erroMsg = bean.getMsg();
                    Toast.makeText(mcontext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    // 我要开通赠送流量
    class OpenFlowAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mcontext);
            return sagegdapi.liuLiangZZDisc();
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(mcontext, "", "正在开通，请稍等...", true, true);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean bean) {
            DialogManager.tryCloseDialog(SF_MainAct.this, dialog);

            // This local dialog hides the progress-dialog field, which was closed just above.
            final Dialog dialog = new Dialog(mcontext);
            Window window = dialog.getWindow();
            // requestFeature has to come before setContentView, or the window rejects it.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            View view = View.inflate(mcontext, R.layout.dialog_sf_error, null);
            window.setContentView(view);
            window.setBackgroundDrawable(new ColorDrawable(0));
            Button sf_cancle_btn = (Button) view.findViewById(R.id.sf_cancle_btn);
            LinearLayout ll_success = (LinearLayout) view.findViewById(R.id.ll_success);
            LinearLayout ll_error = (LinearLayout) view.findViewById(R.id.ll_error);
            dialog.show();
            // With a null result, the dialog shows the layout's default section visibility and
            // only the close button is wired.
            if (bean != null) {
                if (bean.getErrorcode().equals("00")) {
                    // is_opening keeps polling unconditional until the status reports isOrder 1,
                    // and the broadcast makes DataReceiver start that loop.
                    sf_open = true;
                    is_opening = true;
                    sendBroadcast(new Intent().setAction("com.fenraren.sendflow.SF_MainAct"));
                    sf_aboutflow_info.setVisibility(View.VISIBLE);
                    ll_error.setVisibility(View.GONE);
                    ll_success.setVisibility(View.VISIBLE);
                } else {
                    TextView sf_openflow_two = (TextView) view.findViewById(R.id.sf_openflow_two);
                    sf_openflow_two.setText(bean.getMsg());
                    ll_success.setVisibility(View.GONE);
                    ll_error.setVisibility(View.VISIBLE);
                }
            }
            sf_cancle_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    // 获取流量赠送排名&流量赠送比例
    class GetSendFlowRankingAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mcontext);
            return sagegdapi.getSendFlowRanking("");
        }

        @Override
        protected void onPostExecute(JsonBean bean) {
            if (bean != null && bean.getErrorcode().equals("00")) {
                try {
                    JSONObject jsonObject = new JSONObject(bean.getResponse());
                    totalFlow = jsonObject.getString("totalFlow");
                    percent = jsonObject.getString("percent");
                    sf_share_btn.setEnabled(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }
            } else if (bean != null && !bean.getErrorcode().equals("00")) {
                Toast.makeText(mcontext, bean.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mcontext, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Loads the activity banner list as a raw JSON string. errorcode "00" leads to parsing
     * response.item into ActiveInfo_item objects, while other codes leave the banner unchanged.
     */
    class QryActiveChance extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(mcontext);
            return gdctapi.QryActive(params[0], params[1], params[2], params[3], params[4], "", "1");
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result returns early, and the banner keeps its current state.
            if (result == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                String errorcode = jsonObject.getString("errorcode");
                ActiveInfoResult activeInfoResult = new ActiveInfoResult();
                if (errorcode.equals("00")) {
                    String response = jsonObject.getString("response");
                    JSONObject jsonObject2 = new JSONObject(response);
                    String count = jsonObject2.getString("count");
                    String item = jsonObject2.getString("item");
                    JSONArray jsonArray = new JSONArray(item);
                    // The old list is cleared before parsing, so a JSON error partway through
                    // leaves activeInfo_items empty.
                    activeInfo_items.clear();
                    List<ActiveInfo_item> list_ActiveInfo_item = new ArrayList<ActiveInfo_item>();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // jsonObject is reused for each array element; the outer object is no
                            // longer needed at this point.
                            jsonObject = jsonArray.getJSONObject(i);
                            ActiveInfo_item activeInfo_item = new ActiveInfo_item();
                            activeInfo_item.setAct_photos(jsonObject.getString("act_photos"));
                            activeInfo_item.setAct_desc(jsonObject.getString("act_desc"));
                            activeInfo_item.setAct_title(jsonObject.getString("act_title"));
                            activeInfo_item.setOper_type_min(jsonObject.getString("oper_type_min"));
                            activeInfo_item.setOper_type_max(jsonObject.getString("oper_type_max"));
                            activeInfo_item.setOper_po_name(jsonObject.getString("oper_po_name"));
                            activeInfo_item.setOper_po_id(jsonObject.getString("oper_po_id"));
                            activeInfo_item.setAct_id(jsonObject.getString("act_id"));
                            activeInfo_item.setStart_date(jsonObject.getString("start_date"));
                            activeInfo_item.setEnd_date(jsonObject.getString("end_date"));
                            activeInfo_item.setAwardCount(jsonObject.getString("awardCount"));
                            list_ActiveInfo_item.add(activeInfo_item);
                        }
                        // The new list replaces the field and is passed to the banner, so clicks
                        // index the same items that are displayed.
                        activeInfo_items = list_ActiveInfo_item;
                        scrollImage.setBitmapList(activeInfo_items);
                        scrollImage.start(3000);
                        scrollImage.setVisibility(View.VISIBLE);
                    } else {
                        // An empty array hides the banner, so there is no position left to click
                        // into the empty list.
                        scrollImage.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
            }
        }
    }

}
