/*
 * Shows the user's plan usage: a background task fetches usage items, and the activity sorts them
 * by "type" into calls, SMS, net time, WLAN and data flow, splitting data flow further by
 * "flowDetailType" and "flowType". Each group sums "spareValue" and "initValue1" into a header
 * line and gets one inflated row per item. onResume starts the first load only once, tracked by
 * istag, and pull-to-refresh starts every later load. Data-flow rows have a report button that
 * stores the row name in error_title and opens a picker over errors. ErrorSelectListener then
 * sends the report through ServiceClientJianyiAsyn.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.RowBean;
import com.fenraren.common.LogEx;
import com.fenraren.dialog.ListItemSelectDialog;
import com.fenraren.flowprogressbar.model.FlowPb;
import com.fenraren.flowprogressbar.widget.FlowPBAndText;
import com.fenraren.listener.RowItemClickListener;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_MyTaoCan extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * These are the row containers. addTaoChanView clears and refills the first four, while
     * ll_phoneflow holds one inflated group block per data-flow category.
     */
    private LinearLayout ll_call, ll_sms, ll_netTime, ll_wlan, ll_phoneflow;

    private SwipeRefreshLayout srl_content;

    /**
     * Set in onCreate and used by the load task to inflate rows, so no task may start before
     * onCreate has run.
     */
    private LayoutInflater inflater;

    private Context myContext;

    /**
     * Every row and group block added in this class is given width FP and height WC.
     */
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

    private ProgressDialog dialog;

    /**
     * Default page title, replaced by the "_name" extra when one is present; it goes to
     * SetHeadtitle and DwImg.show.
     */
    private String name = "套餐使用情况";
    /**
     * Gates the automatic load in onResume so it happens once per instance; onRefresh loads
     * without checking it.
     */
    private Boolean istag = true;

    /**
     * These format strings are loaded from resources in onCreate, and each is later formatted with
     * a single argument: a "spare/total" string or the carried-over total as an int.
     */
    private String call_temp = "", sms_temp = "", netTime_temp = "", wlan_temp = "", phoneflow_temp = "",
            jie_temp = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_taocan, null));
        srl_content = (SwipeRefreshLayout) findViewById(R.id.srl_content);
        srl_content.setOnRefreshListener(this);

        istag = true;
        ll_call = (LinearLayout) findViewById(R.id.lyitem_call);
        ll_sms = (LinearLayout) findViewById(R.id.lyitem_sms);
        ll_netTime = (LinearLayout) findViewById(R.id.lyitem_phone_time);
        ll_wlan = (LinearLayout) findViewById(R.id.lyitem_wlan);
        ll_phoneflow = (LinearLayout) findViewById(R.id.lyitem_phoneflow);
        findViewById(R.id.tv_call_detail).setOnClickListener(this);
        findViewById(R.id.tv_sms_detail).setOnClickListener(this);
        findViewById(R.id.tv_flow_detail).setOnClickListener(this);

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myContext = this;

        CommonJson.setActivityId(myContext, "0101");

        call_temp = getString(R.string.call);
        sms_temp = getString(R.string.sms);
        netTime_temp = getString(R.string.netTime);
        wlan_temp = getString(R.string.wlan);
        phoneflow_temp = getString(R.string.phoneflow);
        jie_temp = getString(R.string.total_jie);

        // The order and exact text of these labels matter, because ErrorSelectListener compares
        // the picked label with the same literals to choose category "0" or "1".
        String error1 = "数据不正确";
        String error2 = "分类不正确";
        errors.add(error1);
        errors.add(error2);

        // The "_name" extra replaces the title only when it is present and not null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("_name") != null)
                name = bundle.getString("_name");
        }
        SetHeadtitle(name);

        Calendar curent = Calendar.getInstance();
        int intdate = curent.get(Calendar.DAY_OF_MONTH);
        // Days 1 to 5 show the billing-period notice. From day 6 on, the text depends on the
        // stored paytype.
        if (intdate <= 5) {
            TextView warm_tip = (TextView) findViewById(R.id.warm_tip);
            warm_tip.setText("每月1-5号为系统出账期，期间可能会出现数据延迟或者无法正常显示的情况，敬请谅解");
        } else {
            // A missing "paytype" reads as "", which falls through to the generic notice in the
            // else branch.
            SharedPreferences settings_user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
            String paytype = settings_user.getString("paytype", "");
            if (paytype.equals("1")) {
                TextView warm_tip = (TextView) findViewById(R.id.warm_tip);
                warm_tip.setText("该页面仅显示套餐内信息，仅供参考，当天办理的业务和转赠的流量24小时生效。");
            } else {
                TextView warm_tip = (TextView) findViewById(R.id.warm_tip);
                warm_tip.setText("本页面仅显示套餐内信息，仅供参考。");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Ends the page tracking that onResume starts.
        TrackingHelper.stopActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        TrackingHelper.startActivity(this, "套餐使用情况");

        // The login check runs on every resume. When not logged in, istag stays true, so the first
        // load still happens on the next resume after login.
        if (CommonUtil.isLogin(myContext)) {
            if (istag) {
                istag = false;
                new MyTaoChanAsyn().execute();
            }
        } else {
            CommonUtil.toLoginAct(this, "1");
        }

    }

    @Override
    public void onRefresh() {
        // Checks neither login nor istag, so each pull starts a new task and a new progress
        // dialog.
        new MyTaoChanAsyn().execute();
    }

    /**
     * 跳转到详情页面
     */
    private void skipDetail(String className, String serviceName) {
        // The target activity is chosen by class name, and serviceName is passed as the "tag_name"
        // extra.
        Intent intent = new Intent();
        intent.setClassName(this, className);
        intent.putExtra("tag_name", serviceName);
        startActivity(intent);
    }

    /**
     * 计算百分比
     */
    private float calc(float t, float p) {
        // Returns p as a percentage of t, e.g. t = 500 and p = 125 give 25.0. Under float
        // division, t = 0 gives Infinity when p > 0 and NaN when p = 0.
        return (p / t) * 100;
    }

    public void onClick(View v) {
        // Each of the three detail links opens SpendListActivity with its own title and records
        // the same title as a click.
        if (v.getId() == R.id.tv_call_detail) {
            SpendListActivity.startActivity(this, "语音清单");
            TrackingHelper.trkButtonClickNextSend("语音清单");
        } else if (v.getId() == R.id.tv_sms_detail) {
            SpendListActivity.startActivity(this, "短信清单");
            TrackingHelper.trkButtonClickNextSend("短信清单");
        } else if (v.getId() == R.id.tv_flow_detail) {
            SpendListActivity.startActivity(this, "流量清单");
            TrackingHelper.trkButtonClickNextSend("流量清单");
        }
    }

    /**
     * Loads usage items off the main thread, then rebuilds every section on the main thread in
     * onPostExecute.
     */
    class MyTaoChanAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // The network request runs on the background thread; its JsonBean goes straight to
            // onPostExecute.
            return sagegdapi.SaveapiWDTC();
        }

        protected void onPreExecute() {
            // Opened as indeterminate and cancelable, and stored in the activity's dialog field,
            // which onPostExecute closes.
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
        }

        protected void onPostExecute(JsonBean result) {
            // Closed before any parsing, so a parse failure below cannot leave the dialog on
            // screen.
            DialogManager.tryCloseDialog(dialog);

            // All the lists are rebuilt on each run, so items from an earlier load never carry
            // over.
            List<JSONObject> nativeFlows = new ArrayList<JSONObject>();
            List<JSONObject> provinceFlows = new ArrayList<JSONObject>();
            List<JSONObject> civilFlows = new ArrayList<JSONObject>();
            List<JSONObject> orientationFlows = new ArrayList<JSONObject>();

            List<JSONObject> calls = new ArrayList<JSONObject>();
            List<JSONObject> smsces = new ArrayList<JSONObject>();
            List<JSONObject> wlanFlows = new ArrayList<JSONObject>();
            List<JSONObject> netTimeFlows = new ArrayList<JSONObject>();
            try {
                // A null result is logged as "null"; the getErrorcode call below then throws, and
                // the outer catch handles it.
                LogEx.d("flow_check", "" + result);

                // Only error code "00" is parsed. Any other code skips straight to the tips image
                // and stops the refresh spinner.
                if (result.getErrorcode().equals("00")) {
                    JSONObject jsonObject = new JSONObject(result.getResponse());
                    // "count" only decides whether to parse at all; the loop bound comes from the
                    // length of the "item" array.
                    if (jsonObject.getInt("count") > 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("item");
                        // These sums start at zero on each run and build up as float.
                        float total_call = 0, total_sms = 0, total_netTime = 0,
                                total_wlan = 0, total_phoneFlow = 0, spare_call = 0,
                                spare_sms = 0, spare_netTime = 0, spare_wlan = 0,
                                spare_phoneFlow = 0, total_carry = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonitem = jsonArray.getJSONObject(i);
                            // A malformed item leaves the try part-way, and sums added before the
                            // failure stay. For example, a call item with a valid "spareValue" but
                            // no "initValue1" raises spare_call, yet the item is never added to
                            // calls.
                            try {
                                if (jsonitem.getString("type").equals("0")) {// 手机流量
                                    // Type "0" items with carryOverFlag "2" add nothing to the
                                    // data totals, and flag "1" also adds carryValue. With (spare
                                    // 300, init 1000, flag 0) and (spare 200, init 500, flag 1,
                                    // carry 150) the header shows 500/1500 and 150 carried.
                                    if (!jsonitem.getString("carryOverFlag").equals("2")) {
                                        spare_phoneFlow += Float.valueOf(jsonitem
                                                .getString("spareValue"));
                                        total_phoneFlow += Float.valueOf(jsonitem
                                                .getString("initValue1"));
                                    }
                                    if (jsonitem.getString("carryOverFlag").equals("1")) {
                                        total_carry += Float.valueOf(
                                                jsonitem.getString("carryValue"));
                                    }
                                    // Values 1, 2 and 3 select native, province and civil groups.
                                    // Other numbers still count in the totals but join no group,
                                    // an empty value skips grouping, and non-numeric text throws
                                    // and is caught per item.
                                    if (!TextUtils.isEmpty(jsonitem.getString("flowDetailType"))) {
                                        switch (Integer
                                                .valueOf(jsonitem.getString("flowDetailType"))) {
                                            case 1:
                                                nativeFlows.add(jsonitem);
                                                break;
                                            case 2:
                                                provinceFlows.add(jsonitem);
                                                break;
                                            case 3:
                                                civilFlows.add(jsonitem);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                } else if (jsonitem.getString("type").equals("1")) {// 语音
                                    // Voice, SMS, WLAN and net-time items are each summed into
                                    // their own totals and kept for their own section. Items of
                                    // any other "type" are ignored apart from the flowType check
                                    // below.
                                    spare_call += Float.valueOf(jsonitem
                                            .getString("spareValue"));
                                    total_call += Float.valueOf(jsonitem
                                            .getString("initValue1"));
                                    calls.add(jsonitem);
                                } else if (jsonitem.getString("type").equals("2")) {// 短信
                                    spare_sms += Float.valueOf(jsonitem
                                            .getString("spareValue"));
                                    total_sms += Float.valueOf(jsonitem
                                            .getString("initValue1"));
                                    smsces.add(jsonitem);
                                } else if (jsonitem.getString("type").equals("3")) {// WLAN
                                    spare_wlan += Float.valueOf(jsonitem
                                            .getString("spareValue"));
                                    total_wlan += Float.valueOf(jsonitem
                                            .getString("initValue1"));
                                    wlanFlows.add(jsonitem);
                                } else if (jsonitem.getString("type").equals("4")) {// 网络时长
                                    spare_netTime += Float.valueOf(jsonitem
                                            .getString("spareValue"));
                                    total_netTime += Float.valueOf(jsonitem
                                            .getString("initValue1"));
                                    netTimeFlows.add(jsonitem);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // This check sits outside the per-item try. An item without
                            // "flowType" reads as "" and is not listed here. Any item with
                            // flowType "2" is also listed under directed flow, whatever its
                            // "type", so it can show twice.
                            if (jsonitem.optString("flowType").equals("2")) {//定向流量
                                orientationFlows.add(jsonitem);
                            }
                        }
                        // Each section is made visible only when its list is non-empty; otherwise
                        // its visibility is left as it was. The int casts truncate, so 99.9 spare
                        // of 100 shows as "99/100".
                        if (calls.size() > 0) {
                            findViewById(R.id.ll_call).setVisibility(View.VISIBLE);
                            addTaoChanView(calls, ll_call);
                            TextView tv_call = (TextView) findViewById(R.id.tv_call);
                            tv_call.setText(String.format(call_temp, (int) spare_call + "/"
                                    + (int) total_call));
                        }

                        if (smsces.size() > 0) {
                            findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                            addTaoChanView(smsces, ll_sms);
                            TextView tv_sms = (TextView) findViewById(R.id.tv_sms);
                            tv_sms.setText(String
                                    .format(sms_temp, (int) spare_sms + "/" + (int) total_sms));
                        }

                        if (netTimeFlows.size() > 0) {
                            findViewById(R.id.ll_phone_time).setVisibility(View.VISIBLE);
                            addTaoChanView(netTimeFlows, ll_netTime);
                            TextView tv_netTime = (TextView) findViewById(R.id.tv_phone_time);
                            tv_netTime.setText(String.format(netTime_temp, (int) spare_netTime
                                    + "/" + (int) total_netTime));
                        }

                        if (wlanFlows.size() > 0) {
                            findViewById(R.id.ll_wlan).setVisibility(View.VISIBLE);
                            addTaoChanView(wlanFlows, ll_wlan);
                            TextView tv_wlan = (TextView) findViewById(R.id.tv_wlan);
                            tv_wlan.setText(String.format(wlan_temp, (int) spare_wlan + "/"
                                    + (int) total_wlan));
                        }

                        // The data header appears only if some group received an item. If every
                        // type "0" item lacks a usable flowDetailType, the totals are computed but
                        // stay hidden.
                        if (nativeFlows.size() > 0 || provinceFlows.size() > 0
                                || civilFlows.size() > 0 || orientationFlows.size() > 0) {//流量打包总量
                            findViewById(R.id.ll_phoneflow).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_phoneflow)).setText(
                                    String.format(phoneflow_temp, (int) spare_phoneFlow + "/"
                                            + (int) total_phoneFlow));
                            TextView tv_jie = (TextView) findViewById(R.id.tv_jie_flow);
                            tv_jie.setText(String.format(jie_temp, (int) total_carry));
                        }

                        // Cleared before the group blocks are added so that a refresh replaces
                        // them rather than appending. The blocks are added in a fixed order:
                        // native, province, civil, then directed flow.
                        ll_phoneflow.removeAllViews();
                        if (nativeFlows.size() > 0) {
                            // Each block is inflated, given its heading, and attached to
                            // ll_phoneflow; its rows then go into the block's own
                            // flowDetailType_parent child rather than into ll_phoneflow.
                            LinearLayout native_parent = (LinearLayout) inflater
                                    .inflate(R.layout.flow_item_parent_new, null);
                            TextView tv_flowDetailType = (TextView) native_parent
                                    .findViewById(R.id.flowDetailType);
                            tv_flowDetailType.setText(getString(R.string.native_flow));
                            ll_phoneflow.addView(native_parent, new LinearLayout.LayoutParams(FP, WC));
                            addTaoChanView(nativeFlows, (LinearLayout) native_parent
                                    .findViewById(R.id.flowDetailType_parent));
                        }

                        if (provinceFlows.size() > 0) {
                            LinearLayout province_parent = (LinearLayout) inflater
                                    .inflate(R.layout.flow_item_parent_new, null);
                            TextView tv_flowDetailType = (TextView) province_parent
                                    .findViewById(R.id.flowDetailType);
                            tv_flowDetailType.setText(getString(R.string.province_flow));
                            ll_phoneflow.addView(province_parent, new LinearLayout.LayoutParams(FP, WC));
                            addTaoChanView(provinceFlows, (LinearLayout) province_parent
                                    .findViewById(R.id.flowDetailType_parent));
                        }

                        if (civilFlows.size() > 0) {
                            LinearLayout civil_parent = (LinearLayout) inflater
                                    .inflate(R.layout.flow_item_parent_new, null);
                            TextView tv_flowDetailType = (TextView) civil_parent
                                    .findViewById(R.id.flowDetailType);
                            tv_flowDetailType.setText(getString(R.string.civil_flow));
                            ll_phoneflow.addView(civil_parent, new LinearLayout.LayoutParams(FP, WC));
                            addTaoChanView(civilFlows, (LinearLayout) civil_parent
                                    .findViewById(R.id.flowDetailType_parent));
                        }

                        if (orientationFlows.size() > 0) {
                            LinearLayout orientation_parent = (LinearLayout) inflater
                                    .inflate(R.layout.flow_item_parent_new, null);
                            TextView tv_flowDetailType = (TextView) orientation_parent
                                    .findViewById(R.id.flowDetailType);
                            tv_flowDetailType.setText(getString(R.string.orientation_flow));
                            ll_phoneflow.addView(orientation_parent, new LinearLayout.LayoutParams(FP, WC));
                            addTaoChanView(orientationFlows, (LinearLayout) orientation_parent
                                    .findViewById(R.id.flowDetailType_parent));
                        }
                    }
                }
                // This runs even when nothing was shown. If an exception reached the outer catch,
                // the catch shows the image and stops the refresh spinner instead.
                DwImg.show(Act_MyTaoCan.this, name, R.drawable.iv_tips_mytaocan);
                srl_content.setRefreshing(false);
            } catch (Exception ex) {
                ex.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPostExecute", ex);
                srl_content.setRefreshing(false);
                DwImg.show(Act_MyTaoCan.this, name, R.drawable.iv_tips_mytaocan);
            }

        }

        /**
         * Fills vg with one row per item in list order, covering the name, usage text, carry-over
         * label, progress bar and report button.
         */
        private void addTaoChanView(List<JSONObject> item, LinearLayout vg) {
            vg.removeAllViews();// 再次加载数据的时候清空容器
            for (int i = 0; i < item.size(); i++) {
                try {
                    final JSONObject jsonitem = item.get(i);
                    LinearLayout layouttaochan = (LinearLayout) inflater.inflate(
                            R.layout.flow_item_new, null);
                    // Hidden even though its text is set from "useDesc" below.
                    layouttaochan.findViewById(R.id.tv_msg).setVisibility(View.GONE);
                    final String err_title = jsonitem.getString("name");
                    TextView info_title = (TextView) layouttaochan.findViewById(R.id.info_title);
                    info_title.setText(err_title);
                    layouttaochan.findViewById(R.id.info_title).setBackgroundResource(R.color.white);
                    TextView tv_msg = (TextView) layouttaochan.findViewById(R.id.tv_msg);
                    tv_msg.setText(jsonitem.getString("useDesc"));
                    // err_title is captured per row, and a click stores it in error_title before
                    // opening the picker so that the listener can prefix the report with this
                    // row's name.
                    layouttaochan.findViewById(R.id.upload_error).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    error_title = err_title;
                                    ListItemSelectDialog.showStrListDiaolog("提交错误类别",
                                            Act_MyTaoCan.this, errors, ErrorSelectListener);
                                    TrackingHelper.trkButtonClick("提交错误类别");
                                }
                            });
                    // Only type "0" rows keep the report button, so rows of other types placed in
                    // the directed-flow group have it hidden.
                    if (!jsonitem.getString("type").equals("0")) {
                        layouttaochan.findViewById(R.id.upload_error).setVisibility(View.GONE);
                    }
                    // Flag 0 hides the carry label, 1 shows carryValue as given, and 2 shows the
                    // in-progress text and hides the progress bar. Other numbers leave the label
                    // as inflated, and non-numeric text throws and skips the row.
                    int carryOverFlag = Integer.valueOf(jsonitem.getString("carryOverFlag"));
                    if (carryOverFlag == 0) {
                        layouttaochan.findViewById(R.id.tv_carray).setVisibility(View.GONE);
                    } else if (carryOverFlag == 1) {
                        TextView tv_carray = (TextView) layouttaochan.findViewById(R.id.tv_carray);
                        tv_carray.setText(String.format(getString(R.string.jie), jsonitem.getString("carryValue")));
                    } else if (carryOverFlag == 2) {
                        TextView tv_carray = (TextView) layouttaochan.findViewById(R.id.tv_carray);
                        tv_carray.setText(getString(R.string.jie_ing));
                        layouttaochan.findViewById(R.id.flowpb).setVisibility(View.GONE);
                    }

                    // The bar gets spareValue as its value and initValue1 as its total; setData
                    // runs even when flag 2 has hidden the bar.
                    FlowPb flowPb = new FlowPb();
                    flowPb.setPb(Float.valueOf(jsonitem.getString("spareValue")));
                    flowPb.setTotle(Float.valueOf(jsonitem.getString("initValue1")));

                    ((FlowPBAndText) layouttaochan.findViewById(R.id.flowpb)).setData(flowPb);

                    // Added only after every field has been set, so a row that throws partway is
                    // never shown.
                    vg.addView(layouttaochan, new LinearLayout.LayoutParams(FP, WC));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failure drops only the current row; the loop goes on with the next item.
                    TrackingHelper.trkExceptionInfo("addTaoChanView", ex);
                }

            }
        }
    }

    /**
     * Set by the most recently clicked report button and read when a label is picked; it is never
     * cleared.
     */
    private String error_title = "";
    private List<String> errors = new ArrayList<>();

    /**
     * Turns the picked label into a report and submits it.
     */
    private RowItemClickListener ErrorSelectListener = new RowItemClickListener() {

        @Override
        public void onClick(RowBean data) {
            // A row with no first column sends nothing.
            if (data.getColumn_1() == null)
                return;
            String category = "";
            String tips = data.getColumn_1().toString();
            // Any label other than the two literals leaves category as "".
            if ("数据不正确".equals(tips)) {
                category = "0";
            } else if ("分类不正确".equals(tips)) {
                category = "1";
            }
            // The report text becomes "rowName|label", e.g. "Plan A|" followed by the picked
            // label.
            if (!TextUtils.isEmpty(error_title)) {
                tips = error_title + "|" + tips;
            }
            if (!TextUtils.isEmpty(tips)) {
                ServiceClientJianyiAsyn asyn = new ServiceClientJianyiAsyn();
                SharedPreferences settings_user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                String version = getString(R.string.app_version);
                // The arguments follow the index order doInBackground reads: user number (default
                // ""), report text, category, then app version.
                asyn.execute(settings_user.getString("userNumber", ""), tips, category, version);
                TrackingHelper.trkButtonClick(tips);
            }
        }
    };

    /**
     * Submits one report. It keeps its own dialog, separate from the activity's dialog field.
     */
    class ServiceClientJianyiAsyn extends AsyncTask<String, String, String> {
        ProgressDialog dialog = null;

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(Act_MyTaoCan.this);
            // params[0] through params[3] are passed in the order that ErrorSelectListener builds
            // them.
            return sagegdapi.SaveapiapiMessage(params[0], params[1], params[2],
                    params[3]);
        }

        protected void onPreExecute() {
            dialog = ProgressDialog
                    .show(Act_MyTaoCan.this, "", "正在发送请求，请稍等 …", true, true);
        }

        protected void onPostExecute(String result) {
            // Only "00" counts as success; any other returned string shows the failure toast.
            if (result.equals("00"))
            {
                Toast.makeText(Act_MyTaoCan.this, "提交成功!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Act_MyTaoCan.this, "提交失败!", Toast.LENGTH_SHORT).show();
            }
            // The dialog closes after the toast is queued, whichever toast that was.
            DialogManager.tryCloseDialog(dialog);
        }
    }
}
