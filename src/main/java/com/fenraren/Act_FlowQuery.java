/*
 * Shows the user's package and add-on data usage as progress rows grouped by category, with a
 * warning tip chosen from the day of the month and the stored pay type. onResume starts
 * MyTaoChanAsyn once per activity instance, or sends the user to login instead. The task fetches
 * the usage JSON off the main thread. onPostExecute then sorts the items into four lists and
 * inflates a titled group for each non-empty category. addTaoChanView builds one row per item. The
 * two buttons open add-on purchase menus, falling back to a business list screen.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenraren.activity.business.Act_BusinessList2;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.common.MainTransfer;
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

/**
 * 流量查询/ 套餐流量
 *
 */
public class Act_FlowQuery extends BaseActivity implements View.OnClickListener {


    /**
     * Layout constants used for every row and group added below: FP gives full parent width and WC
     * gives content height.
     */
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    private ProgressDialog dialog;
    private Context myContext;
    private LayoutInflater inflater;
    /**
     * lyoutitem_zy receives one titled group per non-empty detail category; lyoutitem_dx receives
     * the flowType "2" rows directly, with no group header.
     */
    private LinearLayout lyoutitem_zy,
            lyoutitem_dx;
    /**
     * Makes the query run at most once per activity instance: onCreate sets it and onResume clears
     * it just before starting the task.
     */
    private Boolean istag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("流量查询");
        SetBodyConten(this.getLayoutInflater().inflate(R.layout.act_flow_query_new, null));
        myContext = this;
        CommonJson.setActivityId(myContext, "0102");
        lyoutitem_zy = (LinearLayout) findViewById(R.id.lyitem_zy);
        lyoutitem_dx = (LinearLayout) findViewById(R.id.lyitem_dx);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // On days 1 to 5 the billing-period delay notice replaces the normal tip, whatever the pay
        // type.
        Calendar curent = Calendar.getInstance();
        int intdate = curent.get(Calendar.DAY_OF_MONTH);
        if (intdate <= 5) {
            ((TextView) findViewById(R.id.warm_tip)).setText("温馨提示:每月1-5号为系统出账期，期间可能会出现数据延迟或者无法正常显示的情况，敬请谅解");
        } else {
            // A missing pay type reads as "", which takes the generic tip; only "1" gets the
            // 24-hour notice.
            SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
            String paytype = prefs.getString("paytype", "");


            if (paytype.equals("1"))
                ((TextView) findViewById(R.id.warm_tip)).setText("温馨提示：该页面仅显示套餐内信息，仅供参考，当天办理的业务和转赠的流量24小时生效。");
            else
                ((TextView) findViewById(R.id.warm_tip)).setText("温馨提示:本页面仅显示套餐内信息，仅供参考。");
        }
        findViewById(R.id.btnGG).setOnClickListener(this);
        findViewById(R.id.btnBL).setOnClickListener(this);


        istag = true;

    }


    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "流量查询");
        // If the user is not logged in, istag stays true, so the query runs on the next onResume
        // after returning from login.
        if (CommonUtil.isLogin(myContext)) {
            if (istag) {
                istag = false;
                new MyTaoChanAsyn().execute();

            }
        } else
            CommonUtil.toLoginAct(Act_FlowQuery.this, "1");

    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /**
     * 套餐查询异步
     *
     */
    class MyTaoChanAsyn extends AsyncTask<String, String, JsonBean> {
        /**
         * Runs on a worker thread and only performs the network call; all view work waits for
         * onPostExecute on the main thread.
         */
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            return sagegdapi.SaveapiWDTC();
        }

        @Override
        protected void onPreExecute() {
            // The dialog can be cancelled by the user, but the task keeps running and
            // onPostExecute still closes it through tryCloseDialog.
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            DialogManager.tryCloseDialog(dialog);
            // Items are first sorted into these lists, so each group header is inflated only when
            // its category has at least one row.
            List<JSONObject> nativeFlows = new ArrayList<>();
            List<JSONObject> provinceFlows = new ArrayList<>();
            List<JSONObject> civilFlows = new ArrayList<>();
            List<JSONObject> orientationFlows = new ArrayList<>();
            try {
                // A null bean or any JSON or number error throws inside this try. The catch only
                // logs and tracks it, so any views already added stay on screen and the rest are
                // skipped.
                Log.d("flow_check", "" + jsonBean);
                // Only errorcode "00" is treated as success; any other code leaves the page
                // showing just the tip.
                if (jsonBean.getErrorcode().equals("00")) {

                    JSONObject jsonObject = new JSONObject(jsonBean.getResponse());

                    // count must be present and positive, otherwise the item array is not read at
                    // all.
                    if (jsonObject.getInt("count") > 0) {

                        JSONArray jsonArray = jsonObject.getJSONArray("item");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonitem = jsonArray.getJSONObject(i);
                            // Only type "0" items are grouped by flowDetailType: 1 native, 2
                            // province, 3 civil. An empty value is skipped, while a non-numeric
                            // value throws and aborts the whole loop.
                            if (jsonitem.getString("type").equals("0")) {
                                String fdt = jsonitem.getString("flowDetailType");
                                if (!TextUtils.isEmpty(fdt)) {
                                    switch (Integer.valueOf(fdt)) {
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
                            }
                            // This check is independent of the type test above, so a type "0" item
                            // with flowType "2" lands both in its detail group and in
                            // orientationFlows and is shown twice.
                            if (jsonitem.getString("flowType").equals("1")) {

                                findViewById(R.id.tv_jc).setVisibility(View.VISIBLE);
                            } else if (jsonitem.getString("flowType").equals("2")) {
                                orientationFlows.add(jsonitem);
                                findViewById(R.id.tv_cs).setVisibility(View.VISIBLE);
                            }
                        }
                        Log.d("flow_check", "n:" + nativeFlows.size() + ";p:" + provinceFlows.size() + ";c:" + civilFlows.size());
                        // The results section stays hidden unless at least one of the four lists
                        // received an item.
                        if (nativeFlows.size() > 0 || provinceFlows.size() > 0 || civilFlows.size() > 0 || orientationFlows.size() > 0) {
                            findViewById(R.id.flow_cx_layout).setVisibility(View.VISIBLE);

                        }
                        // The groups are added in a fixed order, native, then province, then
                        // civil, whatever order the items arrive in.
                        if (nativeFlows.size() > 0) {
                            LinearLayout native_parent = (LinearLayout) inflater.inflate(R.layout.flow_item_parent_new, null);
                            ((TextView) native_parent.findViewById(R.id.flowDetailType)).setText(getString(R.string.native_flow));
                            lyoutitem_zy.addView(native_parent, new LinearLayout.LayoutParams(FP, WC));
                            addTaoChanView(nativeFlows, (LinearLayout) native_parent.findViewById(R.id.flowDetailType_parent));
                        }
                        if (provinceFlows.size() > 0) {
                            LinearLayout province_parent = (LinearLayout) inflater.inflate(R.layout.flow_item_parent_new, null);
                            ((TextView) province_parent.findViewById(R.id.flowDetailType)).setText(getString(R.string.province_flow));
                            lyoutitem_zy.addView(province_parent, new LinearLayout.LayoutParams(FP, WC));
                            addTaoChanView(provinceFlows, (LinearLayout) province_parent.findViewById(R.id.flowDetailType_parent));
                        }
                        if (civilFlows.size() > 0) {
                            LinearLayout civil_parent = (LinearLayout) inflater.inflate(R.layout.flow_item_parent_new, null);
                            ((TextView) civil_parent.findViewById(R.id.flowDetailType)).setText(getString(R.string.civil_flow));
                            lyoutitem_zy.addView(civil_parent, new LinearLayout.LayoutParams(FP, WC));
                            addTaoChanView(civilFlows, (LinearLayout) civil_parent.findViewById(R.id.flowDetailType_parent));
                        }
                        // Directed-flow rows go straight into their own container, with no titled
                        // group.
                        if (orientationFlows.size() > 0)
                            addTaoChanView(orientationFlows, lyoutitem_dx);
                    }

                }


            } catch (Exception ex) {
                ex.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPostExecute", ex);
            }
        }

        /**
         * 为每条流量记录添加视图
         *
         */
        private void addTaoChanView(List<JSONObject> item, LinearLayout vg) {
            //遍历   获取套餐 和流量包内容
            for (int i = 0; i < item.size(); ++i) {

                // Each item has its own try, so a bad row is skipped and tracked while the
                // remaining rows are still built.
                try {
                    JSONObject jsonitem = item.get(i);

                    LinearLayout layouttaochan = (LinearLayout) inflater.inflate(R.layout.flow_item_new, null);
                    // This page shows tv_count and pbar; the animated bar of the shared row (which
                    // needs setData before its first layout) is not used here.
                    layouttaochan.removeView(layouttaochan.findViewById(R.id.flowpb));
                    ((TextView) layouttaochan.findViewById(R.id.info_title)).setText(jsonitem.getString("name"));
                    layouttaochan.findViewById(R.id.info_title).setBackgroundResource(R.color.white);
                    ((TextView) layouttaochan.findViewById(R.id.tv_msg)).setText(jsonitem.getString("useDesc"));

                    // Used = initValue1 - spareValue, truncated toward zero. For example, 1024.5 -
                    // 300 gives 724, so the label reads "724/1024.5", with the total shown as
                    // received.
                    float shiyong = (int) (Float.valueOf(jsonitem.getString("initValue1")) - Float.valueOf(jsonitem.getString("spareValue")));
                    ((TextView) layouttaochan.findViewById(R.id.tv_count)).setText((int) shiyong + "/" + jsonitem.getString("initValue1"));

                    float balv;
                    ProgressBar pro_bar = (ProgressBar) layouttaochan.findViewById(R.id.pbar);
                    // The bar maximum is the total rounded with Math.rint, which rounds halves to
                    // even, so 1024.5 gives 1024.
                    pro_bar.setMax((int) Math.rint(Float.parseFloat(jsonitem.getString("initValue1"))));

                    // calc gives the used percentage, for example 724 / 1024.5 * 100 ≈ 70.7, which
                    // stays at or below 80 and sets the primary progress. At 900 used it is about
                    // 87.8, so only the secondary progress is set.
                    balv = calc(Float.parseFloat(jsonitem.getString("initValue1")), shiyong);
                    if (balv > 80) {
                        pro_bar.setSecondaryProgress((int) Math.rint(shiyong));
                    } else {
                        pro_bar.setProgress((int) shiyong);
                    }
                    //套餐内流量
                    if (jsonitem.getString("flowType").equals("1")) {
                        // Package rows hide the usage description; add-on rows (flowType "2") keep
                        // it.
                        layouttaochan.findViewById(R.id.tv_msg).setVisibility(View.GONE);
                        vg.addView(layouttaochan, new LinearLayout.LayoutParams(FP, WC));
                    }

                    //流量包
                    if (jsonitem.getString("flowType").equals("2")) {

                        // A row whose flowType is neither "1" nor "2" is built but never added to
                        // the container.
                        vg.addView(layouttaochan, new LinearLayout.LayoutParams(FP, WC));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("addTaoChanView", e);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // toAllMenuByName's boolean result decides the path: when it returns false, the business
        // list opens with detailType "1" for monthly packs or "2" for top-up packs.
        switch (v.getId()) {
            case R.id.btnGG:
                if (!MainTransfer.getInstance(this).toAllMenuByName("4G包月流量包(3G/4G用户适用)")) {
                    startActivity(new Intent(myContext, Act_BusinessList2.class).putExtra("detailType", "1").putExtra("code", "手机流量包"));
                }
                break;
            case R.id.btnBL:
                if (!MainTransfer.getInstance(this).toAllMenuByName("4G流量加餐包(3G/4G用户适用)")) {
                    startActivity(new Intent(myContext, Act_BusinessList2.class).putExtra("detailType", "2").putExtra("code", "流量加餐包"));
                }
                break;
        }
    }

    /**
     * Returns pro as a percentage of count with float division. A count of 0 yields infinity or
     * NaN instead of throwing.
     */
    private float calc(float count, float pro) {
        return pro / count * 100;
    }
}
