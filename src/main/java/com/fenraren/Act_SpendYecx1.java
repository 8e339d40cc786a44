/*
 * This activity shows an account's charge records for a chosen date range and its balance
 * breakdown for a chosen month. onCreate fills two spinners with six periods each, the current one
 * and five earlier ones. Picking an entry starts an AsyncTask that calls SaveGdctApi off the UI
 * thread and renders the result on the UI thread. Charge rows are inflated into lyoutitem, while
 * the balance result goes through initData into labels, a two-colour AngleView ring and two list
 * views. The fields strData, chargeTask and yeDate carry the current selection between the
 * listeners, the tasks and initData.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import java.text.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.AngleView;
import com.fenraren.speedmeasure.ConvertNoscrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for the two buttons wired in onCreate, which open the charge screen and
 * the spending list screen.
 */
public class Act_SpendYecx1 extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used as the context for SaveGdctApi, toasts and CommonUtil
     * calls.
     */
    private Context myContext;
    private ProgressBar proBar;
    /**
     * -2 and -1 match the platform's LayoutParams WRAP_CONTENT and MATCH_PARENT values; they are
     * used when charge rows are added to lyoutitem.
     */
    private static final int WRAP_CONTENT = -2;
    private static final int FILL_PARENT = -1;
    /**
     * Holds one inflated row per charge record; each charge query empties it in onPreExecute
     * before new rows arrive.
     */
    private LinearLayout lyoutitem;
    private LayoutInflater inflater;
    private ProgressDialog dialog;
    private Spinner spr_Data;
    private Spinner spr_ye_Data;
    private AngleView angleView;
    /**
     * Lets onResume rerun the charge query at most once after each onCreate, because onResume sets
     * it false on its first logged-in pass.
     */
    private Boolean istag = true;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.SetHeadtitle("余额查询");
        View v = getLayoutInflater()
                .inflate(R.layout.act_spendyecx1, null);
        // The layout must be set as the body before any findViewById below, or those lookups would
        // not find the views.
        SetBodyConten(v);
        myContext = this;
        proBar = (ProgressBar) findViewById(R.id.pbar);
        lyoutitem = (LinearLayout) findViewById(R.id.lyitem);
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both list views are assigned before the spinners are built, because initData later sets
        // adapters on them.
        lst_keyong = (ConvertNoscrollListView) findViewById(R.id.list_keyong);
        list_daifanhuan = (ConvertNoscrollListView) findViewById(R.id.list_daifanhuan);
        findViewById(R.id.btnCharge).setOnClickListener(this);
        findViewById(R.id.btnQd).setOnClickListener(this);
        istag = true;
        // Each call fills its lists and then attaches a selection listener, so later queries read
        // lists that are already complete.
        getTime();
        getTime_Ye();
        findViewById(R.id.relativeLayout1).setVisibility(View.GONE);

        findViewById(R.id.ly_show_ye).setVisibility(View.GONE);
        TextView tv_name = (TextView) this.findViewById(R.id.tvUserName);
        tv_name.setText(CommonUtil.getWellcomeUser(myContext) + ",欢迎回来！");
    }

    @Override
    protected void onStop() {
       super.onStop();
       TrackingHelper.stopActivity();
    }

    /**
     * listTime holds spinner labels and listValueTime holds the matching query value at the same
     * index, so one position indexes both.
     */
    private List<String> listTime = new ArrayList<String>();
    private List<String> listValueTime = new ArrayList<String>();
    /**
     * Last selected range as "start,end"; stays empty until the date spinner reports a selection,
     * and onResume checks that before querying.
     */
    private String strData = "";
    /**
     * Newest charge task started; older tasks compare themselves against it and drop their
     * results.
     */
    private ChongzhirecordAsyn chargeTask;
/*
 * [1:] 纪录： 显示 月份
 */

    private void getTime() {

        // One format gives the dotted display text and the other gives the compact value sent to
        // the API.
        SimpleDateFormat df_time = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat df_T_value = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();

        String time2, Tvalue2;
        String time1, Tvalue1;

        time2 = df_time.format(calendar.getTime());
        Tvalue2 = df_T_value.format(calendar.getTime());

        // Entry 0 runs from the first of the current month to today, e.g. the 1st to the 15th if
        // today is the 15th.
        calendar.set(Calendar.DATE, 1);// 获取本月份的第一天

        time1 = df_time.format(calendar.getTime());
        Tvalue1 = df_T_value.format(calendar.getTime());

        listTime.add(time1 + "-" + time2);
        listValueTime.add(Tvalue1 + "," + Tvalue2);

        // Each of the five passes steps back one day from a month's first day to the previous
        // month's last day, then resets to day 1, so entries 1 to 5 are whole earlier months.
        for (int i = 1; i < 6; i++) {
            calendar.add(Calendar.DATE, -1);

            time2 = df_time.format(calendar.getTime());
            Tvalue2 = df_T_value.format(calendar.getTime());

            calendar.set(Calendar.DATE, 1);// 获取本月份的第一天

            time1 = df_time.format(calendar.getTime());
            Tvalue1 = df_T_value.format(calendar.getTime());

            listTime.add(time1 + "-" + time2);
            listValueTime.add(Tvalue1 + "," + Tvalue2);

        }

        spr_Data = (Spinner) findViewById(R.id.spinner_date);

        ArrayAdapter<String> array_adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, listTime);

        array_adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spr_Data.setAdapter(array_adapter);
        // The listener is attached only after the adapter is set, so any selection it reports
        // indexes a filled listValueTime.
        spr_Data.setOnItemSelectedListener(selectCardListener);

    }

    AdapterView.OnItemSelectedListener selectCardListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View v, int position,
                                   long id) {

            // Uses the spinner's own selected position, which indexes listValueTime in step with
            // listTime.
            int pos = spr_Data.getSelectedItemPosition();

            // ChongzhirecordAsyn receives this value and splits it at the comma.
            strData = listValueTime.get(pos);
            // Assigning chargeTask before execute marks any task still running as stale, so only
            // this query's rows are drawn.
            chargeTask = new ChongzhirecordAsyn();
            chargeTask.execute(strData);
        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    /**
     * Display labels in yyyy-MM form; listValueTime_ye holds the yyyyMM value at the same index.
     */
    List<String> listTime_ye = new ArrayList<String>();//月份显示
    List<String> listValueTime_ye = new ArrayList<String>();//月份

    private void getTime_Ye() {

        SimpleDateFormat df_time = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat df_T_value = new SimpleDateFormat("yyyyMM");
        Calendar calendar = Calendar.getInstance();

        String time1, Tvalue1;

        time1 = df_time.format(calendar.getTime());
        Tvalue1 = df_T_value.format(calendar.getTime());

        listTime_ye.add(time1);
        listValueTime_ye.add(Tvalue1);

        for (int i = 1; i < 6; i++) {
            // Calendar clamps the day when a month is shorter, e.g. stepping back from a 31st into
            // a 30-day month gives the 30th, so the month value stays correct.
            calendar.add(Calendar.MONTH, -1);

            time1 = df_time.format(calendar.getTime());
            Tvalue1 = df_T_value.format(calendar.getTime());

            listTime_ye.add(time1);
            listValueTime_ye.add(Tvalue1);

        }

        spr_ye_Data = (Spinner) findViewById(R.id.spinner_date_ye);
        ArrayAdapter<String> array_adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, listTime_ye);
        array_adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spr_ye_Data.setAdapter(array_adapter);
        spr_ye_Data.setOnItemSelectedListener(selectYeListener);
    }

    AdapterView.OnItemSelectedListener selectYeListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v, int position,
                                   long id) {
            int pos = spr_ye_Data.getSelectedItemPosition();
            // Stored before the task runs so initData can compare the chosen month with the
            // current month when the result arrives.
            yeDate = listValueTime_ye.get(pos);//全局变量，判断选择的日期和当前日期是否处于同一个月。
            new YecxAsyn().execute(listValueTime_ye.get(pos));
        }


        public void onNothingSelected(AdapterView<?> arg0) {

        }

    };


    /**
     * Starts tracking for this screen; onStop ends it with TrackingHelper.stopActivity.
     */
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "预付费余额查询");
        // When the user is not logged in, the charge query is skipped and the login screen is
        // opened with the argument "1".
        if (CommonUtil.isLogin(myContext)) {

            if (istag) {
                istag = false;
                // An empty strData means no range has been chosen yet, so there is nothing to
                // query.
                if (!strData.equals("")) {
                    chargeTask = new ChongzhirecordAsyn();
                    chargeTask.execute(strData);
                }
            }

        } else {
            CommonUtil.toLoginAct(this, "1");
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnCharge:

                startActivity(new Intent(this, Act_ChargeNew.class));
                break;
            case R.id.btnQd:
                startActivity(new Intent(this, SpendListActivity.class));
                break;

        }
    }

    /**
     * Fetches charge records for one "start,end" range and renders each record as a row in
     * lyoutitem.
     */
    class ChongzhirecordAsyn extends AsyncTask<String, String, JsonBean> {
        // 用于进行后台计算
        @Override
        protected JsonBean doInBackground(String... params) {
            // A new API object is built for each call on the background thread, using the activity
            // context.
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // params[0] must hold "start,end" in yyyyMMdd form.
            return sagegdapi.GetChargeLog2(params[0].split(",")[0],
                    params[0].split(",")[1]);

        }

        /**
         * Clearing the rows here means rows from an earlier range never mix with the new ones.
         */
        protected void onPreExecute() {// 显示进度
            proBar.setVisibility(View.VISIBLE);
            lyoutitem.removeAllViews();
        }

        protected void onPostExecute(JsonBean jsonBean) {// 结果处理
            // A superseded task leaves the progress bar visible for the newer task to hide, and
            // adds no rows.
            if (this != chargeTask) {
                return;
            }
            proBar.setVisibility(View.GONE);
            try {
                // "00" marks success; any other code only shows the message when one is present. A
                // null result throws here and ends in the outer catch.
                if (jsonBean.getErrorcode().equals("00")) {

                    // The response is a bare JSON array text, so it is wrapped as {"item": [...]}
                    // to be parsed as an object and read back as an array.
                    JSONObject jsonObject = new JSONObject("{\"item\":"
                            + jsonBean.getResponse() + "}");
                    JSONArray jsonArray = jsonObject.getJSONArray("item");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonitem = jsonArray.getJSONObject(i);
                        LinearLayout layoutcharge = (LinearLayout) inflater
                                .inflate(R.layout.charge_info, null);
                        TextView info_01 = (TextView) layoutcharge
                                .findViewById(R.id.tv_01);
                        TextView info_02 = (TextView) layoutcharge
                                .findViewById(R.id.tv_02);
                        TextView info_03 = (TextView) layoutcharge
                                .findViewById(R.id.tv_03);
                        TextView info_04 = (TextView) layoutcharge
                                .findViewById(R.id.tv_04);
                        // c2 is read as yyyy-MM-dd and reprinted through java.sql.Date, whose text
                        // is also year-month-day; on a parse failure info_01 keeps its layout text
                        // and the row is still added.
                        try {
                            SimpleDateFormat df = new SimpleDateFormat(
                                    "yyyy-MM-dd");

                            String date = jsonitem.getString("c2");

                            java.util.Date cDate = df.parse(date);
                            java.sql.Date dd = new java.sql.Date(cDate
                                    .getTime());

                            info_01.setText(dd + "");
                        } catch (ParseException e) {
                            e.printStackTrace();
                            TrackingHelper.trkExceptionInfo("onPostExecute", e);
                        }
                        // A missing c3, c4 or c5 key throws JSONException into the outer catch,
                        // which stops the loop; rows added earlier stay on screen.
                        info_02.setText(jsonitem.getString("c3"));
                        info_03.setText(jsonitem.getString("c4"));
                        info_04.setText(jsonitem.getString("c5"));
                        // Only the final row hides its separator, e.g. with 3 records the view is
                        // hidden when i is 2.
                        if (i + 1 == jsonArray.length()) {
                            //最后一行不留空行
                            layoutcharge.findViewById(R.id.view_hr).setVisibility(View.GONE);
                        }
                        lyoutitem.addView(layoutcharge, new LinearLayout.LayoutParams(
                                FILL_PARENT, WRAP_CONTENT));

                    }

                } else {
                    if (!TextUtils.isEmpty(jsonBean.getMsg())) {
                        Toast.makeText(myContext, jsonBean.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPostExecute", ex);
            }

        }

    }

    /**
     * Fetches the balance breakdown for one yyyyMM month and passes the response text to initData.
     */
    class YecxAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            return sagegdapi.YecxJson(params[0]);
        }

        protected void onPreExecute() {// 显示进度
            try {
                // The dialog is stored in the shared field so onPostExecute can close it through
                // DialogManager; the final true lets the user cancel it.
                dialog = ProgressDialog.show(Act_SpendYecx1.this, "",
                        "正在发送请求，请稍等 …", true, true);
            } catch (Exception e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPreExecute", e);
            }

        }

        protected void onPostExecute(JsonBean jsonBean) {// 结果处理
            DialogManager.tryCloseDialog(Act_SpendYecx1.this, dialog);
            // Results other than "00" only close the dialog, and the previous balance view stays
            // as it was.
            if (jsonBean.getErrorcode().equals("00")) {
                initData(jsonBean.getResponse());
            }
        }

    }

    /**
     * Fills the balance screen from the response JSON. The first failing step throws into the
     * catch at the end, so views updated before that point keep their new values.
     */
    private void initData(String strretun) {
        try {
            // yeDate is in the same yyyyMM form, so an equal string means the chosen month is the
            // current one and the "本月" labels are used; otherwise the labels are prefixed with
            // yeDate.
            String date = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
            if (date.equals(yeDate)) {
                ((TextView) findViewById(R.id.tvtop)).setText("本月可用余额");
                ((TextView) findViewById(R.id.tvtop_02)).setText("本月账户可用余额");
                ((TextView) findViewById(R.id.tvtop_03)).setText("本月待返还余额");
            } else {
                ((TextView) findViewById(R.id.tvtop)).setText(yeDate + "月可用余额");
                ((TextView) findViewById(R.id.tvtop_02)).setText(yeDate + "月账户可用余额");
                ((TextView) findViewById(R.id.tvtop_03)).setText(yeDate + "月待返还余额");
            }
            angleView = (AngleView) findViewById(R.id.flow_progress);
            // Index 0 colours the prepaid share and index 1 the gift share, matching the order of
            // percent.
            int[] colors = {
                    Color.parseColor("#06a7f5"), Color.parseColor("#77c141")
            };//设置颜色
            angleView.setRingWidthDip(40);//设置圆环宽度dp
            JSONObject jsonObject = new JSONObject(strretun);
            //可用余额
            ((TextView) findViewById(R.id.tvye)).setText(jsonObject
                    .getString("yue_keyong"));

            //预存金额
            ((TextView) findViewById(R.id.tvyeyc)).setText("预存金额"
                    + jsonObject.getString("yuekeyong_total") + "元");

            //赠送金额
            ((TextView) findViewById(R.id.tvyezs)).setText("赠送金额"
                    + jsonObject.getString("daifan_total") + "元");

            //先【预存金额】，【赠送金额】
            double yc = jsonObject.getDouble("yuekeyong_total");//预存金额
            double zs = jsonObject.getDouble("daifan_total");//赠送金额
            double count = yc + zs;//总金额
            // Using 1 avoids 0/0, which would give NaN ring angles.
            if (count == 0) {
                count = 1;
            }
            float[] percent = new float[2];
            // Shares as degrees of the ring. Example: yc 30 and zs 10 give count 40, so 270 and
            // 90. If both are 0, both shares are 0.
            percent[0] = (float) (yc / count * 360);
            percent[1] = (float) (zs / count * 360);
            Log.d("5余额", "1:" + percent[0] + ";2:" + percent[1]);
            // Two segments are drawn from colors and percent, and their sizes add up to 360
            // whenever count is not zero.
            angleView.setProgress(2, colors, percent);

            ((TextView) findViewById(R.id.tv_yuekeyong_total)).
                    setText(jsonObject.getString("yuekeyong_total"));
            // A non-empty keyong_other appends a marker to the total and fills keyong_msg; an
            // empty one clears keyong_msg, and a missing key throws into the catch.
            if (!TextUtils.isEmpty(jsonObject.getString("keyong_other"))) {
                ((TextView) findViewById(R.id.tv_yuekeyong_total)).
                        setText(jsonObject.getString("yuekeyong_total") + "\t[+其他余额]");
                ((TextView) findViewById(R.id.keyong_msg)).
                        setText("其他金额:" + jsonObject.getString("keyong_other"));
            } else {
                ((TextView) findViewById(R.id.keyong_msg)).setText("");
            }
            // Each row map is keyed by the names that the SimpleAdapter below maps onto tv_yelx,
            // tv_balance and tv_syfw.
            ArrayList<HashMap<String, Object>> listkeyong = new ArrayList<HashMap<String, Object>>();//可使用余额列表
            JSONArray jsonArray = jsonObject.getJSONArray("benyuekeyong_list");//可使用余额的列表
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonitem = jsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("balance", jsonitem.getString("balance"));//本月可用余额
                map.put("yelx", jsonitem.getString("yelx"));//【余额类型】  【支持范围】
                map.put("syfw", jsonitem.getString("syfw"));
                listkeyong.add(map);
            }
            SimpleAdapter keyongAdapter = new SimpleAdapter(Act_SpendYecx1.this, listkeyong,
                    R.layout.new_yeitem, new String[]{"yelx", "balance", "syfw"},
                    new int[]{R.id.tv_yelx, R.id.tv_balance, R.id.tv_syfw});
            // The adapter replaces any earlier list contents, so choosing a new month rebuilds the
            // list.
            lst_keyong.setAdapter(keyongAdapter);

            ((TextView) findViewById(R.id.tv_daifan_total)).
                    setText(jsonObject.getString("daifan_total"));
            // Unlike keyong_msg, which is only cleared, daifan_msg is shown or hidden here.
            if (!TextUtils.isEmpty(jsonObject.getString("daifan_other"))) {
                ((TextView) findViewById(R.id.tv_daifan_total)).
                        setText(jsonObject.getString("daifan_total") + "\t[+其他余额]");
                findViewById(R.id.daifan_msg).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.daifan_msg)).
                        setText("其他金额:" + jsonObject.getString("daifan_other"));
            } else {
                findViewById(R.id.daifan_msg).setVisibility(View.GONE);
            }
            // Each row map is keyed by lxStr, yeStr, gxsxStr and yxqStr, which the adapter maps
            // onto views in order.
            ArrayList<HashMap<String, Object>> listdaifanhuan = new ArrayList<HashMap<String, Object>>();//待返还余额列表
            JSONArray jsonArray1 = jsonObject.getJSONArray("daifanhuan_list");//待返还余额列表
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonitem = jsonArray1.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("lxStr", jsonitem.getString("lxStr"));
                map.put("yeStr", jsonitem.getString("yeStr"));
                map.put("gxsxStr", jsonitem.getString("gxsxStr"));
                map.put("yxqStr", jsonitem.getString("yxqStr"));
                listdaifanhuan.add(map);
            }
            SimpleAdapter daifanhuanAdapter = new SimpleAdapter(Act_SpendYecx1.this, listdaifanhuan,
                    R.layout.new_yeitem1, new String[]{"lxStr", "yeStr", "gxsxStr", "yxqStr"},
                    new int[]{R.id.tv_lxStr, R.id.tv_yeStr, R.id.tv_gxsxStr, R.id.tv_yxqStr});
            list_daifanhuan.setAdapter(daifanhuanAdapter);

        } catch (Exception e) {
            // Failures are logged under this tag and sent to TrackingHelper; nothing is shown to
            // the user.
            Log.d("ISTAG", e.toString());
            TrackingHelper.trkExceptionInfo("initData", e);
        }
    }

    /**
     * Month last chosen in the balance spinner, in yyyyMM form; empty until the first selection.
     */
    private String yeDate = "";
    /**
     * Both list views are set in onCreate and filled only by initData.
     */
    private ConvertNoscrollListView lst_keyong = null;//可使用余额的列表
    private ConvertNoscrollListView list_daifanhuan = null;//待返还余额的列表
}
