/*
 * Shows a logged-in user's charges and balances: an angle view splitting cached local,
 * long-distance and other charges, a six-month bill chart, a per-month breakdown of usable and
 * to-be-returned balance, and a recharge history list. onCreate fills two date spinners whose
 * listeners start AsyncTasks that call SaveGdctApi off the UI thread and render their results back
 * on it. onResume does the one-time load guarded by istag: it creates the shared SaveGdctApi,
 * fills the angle view from SharedPreferences and starts the bill-history query. Data moves from
 * listener to task to rendering method through fields (strData, yeDate, result), so each field is
 * written before the task or method that reads it runs. When the user is not logged in, onResume
 * opens the login screen instead.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.AngleView;
import com.fenraren.view.ChartView;
import com.fenraren.speedmeasure.ConvertNoscrollListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_SpendYecx2 extends BaseActivity implements View.OnClickListener {
    private AngleView angleView;
    private SharedPreferences user;
    private Context myContext;
    private List<BuessBean> listitem = new ArrayList<BuessBean>();
    private ProgressDialog progressdialog;
    /**
     * Layout sizes used for each recharge row added to lyoutitem in addItem: full width, wrapped
     * height.
     */
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    private LinearLayout lyoutitem;
    private LayoutInflater inflater;
    private ProgressDialog dialog;
    private SaveGdctApi saveGdctApi;
    /**
     * Shows the usable-balance rows built by initData.
     */
    private ConvertNoscrollListView lst_keyong = null;
    /**
     * Shows the to-be-returned balance rows built by initData.
     */
    private ConvertNoscrollListView list_daifanhuan = null;
    /**
     * Six bill amounts as strings, oldest month first, filled by readData; the chart's data
     * series.
     */
    private String[] strFlow;
    private int width = 0;
    /**
     * Six Y-axis tick labels for the chart, computed in readData from the largest amount.
     */
    private String[] yNum = new String[6];
    private int last1 = 0;// 倒数第一月
    private int last2 = 0;// 倒数第二月
    private int last3 = 0;// 倒数第三月
    private int last4 = 0;// 倒数第四月
    private int last5 = 0;// 倒数第五月
    /**
     * Month number (1 to 12) of the newest month in the bill chart, set in loadData.
     */
    private int formatmonth = 0;
    /**
     * Raw JSON from the bill query, stored by loadData's task before readData parses it.
     */
    private String result = "";
    private String querymonth = "";
    private String now = "";
    private ChartView myView;
    /**
     * Keeps onResume from reloading every time the screen returns; onCreate sets it to true and
     * the first logged-in onResume clears it.
     */
    private Boolean istag = true;
    /**
     * Selected recharge range as "startyyyyMMdd,endyyyyMMdd", written by selectCardListener and
     * split by ChongzhirecordAsyn.
     */
    private String strData = "";
    private ChongzhirecordAsyn chongzhiTask;

    /**
     * listTime and listValueTime are parallel by index: the spinner shows one, and the query sends
     * the other.
     */
    private List<String> listTime = new ArrayList<String>();// 在下拉菜单上显示的内容
    private List<String> listValueTime = new ArrayList<String>();// 对应显示的内容传递到后台的节点值
    List<String> listTime_ye = new ArrayList<String>();// 在下拉菜单上显示的内容 余额
    List<String> listValueTime_ye = new ArrayList<String>();// 对应显示的内容传递到后台的节点值

    /**
     * yyyyMM of the selected balance month, written before YecxAsyn starts and compared by
     * initData to pick header labels.
     */
    private String yeDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("话费/余额查询");
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_spendyecx2, null));
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, passed to the chart so it can size itself.
        width = wm.getDefaultDisplay().getWidth();
        myContext = this;
        lyoutitem = (LinearLayout) findViewById(R.id.lyitem);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tv_ye_title = (TextView) findViewById(R.id.tv_ye_title);
        tv_ye_title.setText("话费/余额明细");
        lst_keyong = (ConvertNoscrollListView) findViewById(R.id.list_keyong);
        list_daifanhuan = (ConvertNoscrollListView) findViewById(R.id.list_daifanhuan);

        findViewById(R.id.btnCharge).setOnClickListener(this);
        findViewById(R.id.btnBg).setOnClickListener(this);
        findViewById(R.id.btnQd).setOnClickListener(this);
        findViewById(R.id.btnZd).setOnClickListener(this);
        istag = true;
        // Both spinner setups attach listeners, so the first history and balance queries start
        // from the spinners, not from onResume.
        getTime();
        getTime_Ye();
        TextView tv_name = (TextView) findViewById(R.id.tvUserName);
        tv_name.setText(CommonUtil.getWellcomeUser(myContext) + ",欢迎回来！");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "后付费余额查询");
        // 账务查询
        if (CommonUtil.isLogin(myContext)) {
            if (istag) {
                istag = false;
                saveGdctApi = new SaveGdctApi(this);
                initView();
                // Fetches the six-month bill data asynchronously; initZD below draws the chart
                // with whatever arrays are set at this moment, and readData redraws it when the
                // data arrives.
                loadData();
                initZD();
            }
        } else {
            CommonUtil.toLoginAct(this, "1");
        }
    }

    /**
     * Works out the six months to chart and the query range, then fetches the bill series in the
     * background and hands the JSON to readData.
     */
    private void loadData() {
        Calendar curent = Calendar.getInstance();
        int intdate = curent.get(Calendar.DATE);
        // Before the 4th of the month the chart ends two months back, otherwise one month back;
        // that offset is passed negated to getBeforeMoth and the result is parsed as a month
        // number.
        int intmonth = intdate >= 4 ? 1 : 2;
        formatmonth = Integer.parseInt(CommonUtil.getBeforeMoth(new Date(), -intmonth, "MM"));
        // Each earlier month wraps below 1 into the previous year: with formatmonth 2, last1 = 1,
        // last2 = 0 + 12 = 12, last3 = 11, last4 = 10, last5 = 9.
        last1 = formatmonth - 1;// 倒数第一月
        if (last1 <= 0) {
            last1 = last1 + 12;
        }

        last2 = formatmonth - 2;// 倒数第二月
        if (last2 <= 0) {
            last2 = last2 + 12;
        }
        last3 = formatmonth - 3;// 倒数第三月
        if (last3 <= 0) {
            last3 = last3 + 12;
        }
        last4 = formatmonth - 4;// 倒数第四月
        if (last4 <= 0) {
            last4 = last4 + 12;
        }
        last5 = formatmonth - 5;// 倒数第五月
        if (last5 <= 0) {
            last5 = last5 + 12;
        }
        // Labels run oldest to newest to match the order of the data in readData; toChineseMonth
        // gets the zero-based month (month minus 1).
        strMonth = new String[] { CommonUtil.toChineseMonth(last5 - 1), CommonUtil.toChineseMonth(last4 - 1), CommonUtil.toChineseMonth(last3 - 1),
                CommonUtil.toChineseMonth(last2 - 1), CommonUtil.toChineseMonth(last1 - 1), CommonUtil.toChineseMonth(formatmonth - 1) };

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        // Builds the current year and month as yyyyMM; months below 10 get a leading zero, so
        // month 3 gives the year followed by "03".
        now = "" + year + month;
        if (month < 10) {
            now = year + "0" + month;
        }

        // 如果现在的月份是1月到6月，且查询的月份不小于现在月份，那么查询的年份为year-1
        if (month >= 1 && month <= 6 && formatmonth >= month) {
            year--;
        }
        Log.d("year", year + "");
        querymonth = "" + year + formatmonth;
        if (formatmonth < 10) {
            querymonth = year + "0" + formatmonth;
        }

        new AsyncTask<String, String, String>() {
            private ProgressDialog dialog = null;

            @Override
            protected String doInBackground(String... params) {
                String result = "";
                // Customer sort "01" queries with type "3"; any other sort uses "2". Both calls
                // run on the background thread.
                if (saveGdctApi.strcustSort.equals("01")) {
                    result = saveGdctApi.queryNewBill("3", querymonth, now);
                    saveGdctApi.queryNewBillStat("3", querymonth, now);
                } else {
                    result = saveGdctApi.queryNewBill("2", querymonth, now);
                    saveGdctApi.queryNewBillStat("2", querymonth, now);
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                dialog = new ProgressDialog(Act_SpendYecx2.this);
                dialog.setMessage("正在查找数据......");
                dialog.show();
            }

            @Override
            protected void onPostExecute(String m_result) {
                DialogManager.tryCloseDialog(dialog);
                // A null result leaves the chart as it was; otherwise the JSON is kept in the
                // field readData parses.
                if (m_result != null) {
                    result = m_result;
                    readData();
                }

            }
        }.execute();

    }

    /**
     * Parses the six bill amounts, makes them the chart's series and a matching Y axis, then
     * redraws the chart.
     */
    private void readData() {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Order must match strMonth: last5 first and current last; getDouble values are cut to
            // whole numbers.
            int[] datas = { (int) jsonObject.getDouble("last5"), (int) jsonObject.getDouble("last4"), (int) jsonObject.getDouble("last3"),
                    (int) jsonObject.getDouble("last2"), (int) jsonObject.getDouble("last1"), (int) jsonObject.getDouble("current") };
            strFlow = new String[6];
            for (int i = 0, j = datas.length; i < j; i++) {
                strFlow[i] = "" + datas[i];
            }
            int max = datas[0];
            for (int i = 1, j = datas.length; i < j; i++) {
                if (max < datas[i]) {
                    max = datas[i];
                }
            }

            // Tick step is one fifth of the largest value plus 10, so the top tick 5 * dy is
            // always above the largest value: max 250 gives dy 60 and ticks 0, 60, 120, 180, 240,
            // 300.
            int dy = max / 5 + 10;
            for (int i = 0, j = datas.length; i < j; i++) {
                yNum[i] = "" + dy * i;
            }
            initZD();
        } catch (JSONException e) {
            TrackingHelper.trkExceptionInfo("readData", e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    private String[] strMonth;

    /**
     * Gives the chart view its month labels, Y ticks, data series, the unit "元" and the screen
     * width; it runs from onResume and again after readData fills the arrays.
     */
    private void initZD() {
        myView = (ChartView) findViewById(R.id.chartview);
        myView.SetInfo(strMonth, yNum, strFlow, "元", width);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnCharge:// 在线充值
            startActivity(new Intent(this, Act_ChargeNew.class));
            break;
        case R.id.btnQd:// 消费清单
            startActivity(new Intent(this, SpendListActivity.class));
            break;
        case R.id.btnZd:// 充值账单
            startActivity(new Intent(this, ChargeBillListActivity.class));
            break;
        case R.id.btnBg:// 充值缴费套餐变更
            startActivity(new Intent(this, Act_MyPackage.class));
            break;
        }
    }

    private AdapterView.OnItemSelectedListener selectYeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Reads the position from the spinner itself and takes the matching yyyyMM from
            // listValueTime_ye; yeDate is set first so initData labels the right month.
            int pos = spr_ye_Data.getSelectedItemPosition();
            yeDate = listValueTime_ye.get(pos);
            new YecxAsyn().execute(listValueTime_ye.get(pos));
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Fetches one month's balance breakdown with a fresh SaveGdctApi and renders it only on error
     * code "00".
     */
    class YecxAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            return sagegdapi.YecxJson(params[0]);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is cancelable, and it is stored in the shared dialog field that
            // onPostExecute closes.
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            DialogManager.tryCloseDialog(dialog);
            if (jsonBean.getErrorcode().equals("00")) {
                initData(jsonBean.getResponse());
            }
        }

    }

    /**
     * Fills the balance spinner with the current month and the five before it, newest first, shown
     * as yyyy-MM and sent as yyyyMM.
     */
    private void getTime_Ye() {// 余额查询时间
        SimpleDateFormat df_time = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat df_T_value = new SimpleDateFormat("yyyyMM");
        String time1, Tvalue1;

        Calendar calendar = Calendar.getInstance();
        time1 = df_time.format(calendar.getTime());
        Tvalue1 = df_T_value.format(calendar.getTime());
        listTime_ye.add(time1);
        listValueTime_ye.add(Tvalue1);

        // 今天以前的其它日期提取
        for (int i = 1; i < 6; i++) {
            // Calendar.add rolls the year over, so going back from month 1 gives month 12 of the
            // previous year.
            calendar.add(Calendar.MONTH, -1);
            time1 = df_time.format(calendar.getTime());
            Tvalue1 = df_T_value.format(calendar.getTime());
            listTime_ye.add(time1);
            listValueTime_ye.add(Tvalue1);
        }

        spr_ye_Data = (Spinner) findViewById(R.id.spinner_date_ye);
        // 先将数组转成对应的ArrayAdapter
        ArrayAdapter<String> array_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listTime_ye);
        // 再将数组适配器设置到下拉选项框中
        array_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spr_ye_Data.setAdapter(array_adapter);
        // The listener is attached after the adapter is set; it runs YecxAsyn for the selected
        // month.
        spr_ye_Data.setOnItemSelectedListener(selectYeListener);

    }

    /**
     * Fills the balance section from the YecxAsyn response: headers, totals with any "other"
     * amount, and two lists through SimpleAdapter.
     */
    private void initData(String strretun) {
        try {
            SimpleDateFormat dfyear = new SimpleDateFormat("yyyyMM");
            String date = dfyear.format(Calendar.getInstance().getTime());
            // Matching the current yyyyMM shows "this month" labels; any other month shows its
            // yyyyMM value followed by "月".
            if (date.equals(yeDate)) {
                ((TextView) findViewById(R.id.tvtop_02)).setText("本月账户可用余额");
                ((TextView) findViewById(R.id.tvtop_03)).setText("本月待返还余额");
            } else {
                ((TextView) findViewById(R.id.tvtop_02)).setText(yeDate + "月" + "账户可用余额");
                ((TextView) findViewById(R.id.tvtop_03)).setText(yeDate + "月" + "待返还余额");
            }
            JSONObject jsonObject = new JSONObject(strretun);
            ((TextView) findViewById(R.id.tv_yuekeyong_total)).setText(jsonObject.getString("yuekeyong_total"));
            // A non-empty keyong_other adds a marker to the total and shows the amount below it;
            // an empty one clears that line. getString throws when a key is absent, and that jumps
            // to the catch and skips the rest of the screen update.
            if (!TextUtils.isEmpty(jsonObject.getString("keyong_other"))) {
                ((TextView) findViewById(R.id.tv_yuekeyong_total)).setText(jsonObject.getString("yuekeyong_total") + "\t[+其他余额]");
                ((TextView) findViewById(R.id.keyong_msg)).setText("其他金额:" + jsonObject.getString("keyong_other"));
            } else {
                ((TextView) findViewById(R.id.keyong_msg)).setText("");
            }

            ArrayList<HashMap<String, Object>> listkeyong = new ArrayList<HashMap<String, Object>>();
            JSONArray jsonArray = jsonObject.getJSONArray("benyuekeyong_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonitem = jsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("balance", jsonitem.getString("balance"));
                map.put("yelx", jsonitem.getString("yelx"));
                map.put("syfw", jsonitem.getString("syfw"));
                listkeyong.add(map);
            }

            // The from-keys and to-ids pair by position: yelx to tv_yelx, balance to tv_balance,
            // syfw to tv_syfw.
            SimpleAdapter keyongAdapter = new SimpleAdapter(this, listkeyong, R.layout.new_yeitem, new String[] { "yelx", "balance", "syfw" }, new int[] {
                    R.id.tv_yelx, R.id.tv_balance, R.id.tv_syfw });
            lst_keyong.setAdapter(keyongAdapter);

            // 待返还
            ((TextView) findViewById(R.id.tv_daifan_total)).setText(jsonObject.getString("daifan_total"));
            // Same rule as the usable balance: a non-empty daifan_other marks the total and fills
            // daifan_msg.
            if (!TextUtils.isEmpty(jsonObject.getString("daifan_other"))) {
                ((TextView) findViewById(R.id.tv_daifan_total)).setText(jsonObject.getString("daifan_total") + "\t[+其他余额]");
                ((TextView) findViewById(R.id.daifan_msg)).setText("其他金额:" + jsonObject.getString("daifan_other"));
            } else {
                ((TextView) findViewById(R.id.daifan_msg)).setText("");
            }

            ArrayList<HashMap<String, Object>> listdaifanhuan = new ArrayList<HashMap<String, Object>>();
            JSONArray jsonArray1 = jsonObject.getJSONArray("daifanhuan_list");
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonitem = jsonArray1.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("lxStr", jsonitem.getString("lxStr"));
                map.put("yeStr", jsonitem.getString("yeStr"));
                map.put("gxsxStr", jsonitem.getString("gxsxStr"));
                map.put("yxqStr", jsonitem.getString("yxqStr"));
                listdaifanhuan.add(map);
            }

            // Four keys map by position onto the four TextViews of new_yeitem1.
            SimpleAdapter daifanhuanAdapter = new SimpleAdapter(this, listdaifanhuan, R.layout.new_yeitem1, new String[] { "lxStr", "yeStr", "gxsxStr",
                    "yxqStr" }, new int[] { R.id.tv_lxStr, R.id.tv_yeStr, R.id.tv_gxsxStr, R.id.tv_yxqStr });
            list_daifanhuan.setAdapter(daifanhuanAdapter);

        } catch (Exception e) {
            Log.d("ISTAG", e.toString());
            TrackingHelper.trkExceptionInfo("initData", e);
        }
    }

    /**
     * Draws the current-charges angle view from values cached under "user_info", with no network
     * call.
     */
    private void initView() {
        user = getSharedPreferences("user_info", MODE_PRIVATE);

        angleView = (AngleView) findViewById(R.id.flow_progress);
        int[] colors = { Color.parseColor("#06a7f5"),
                Color.parseColor("#77c141"),
                Color.parseColor("#f1913f") };
        angleView.setRingWidthDip(40);
        DecimalFormat df = new DecimalFormat("0.00");
        // Missing keys default to 0, so a user with nothing cached sees all amounts as 0.00.
        double shBalance = user.getFloat("SSHFCX_shihua", 0);
        double chBalance = user.getFloat("SSHFCX_changhua", 0);
        double qtBalance = user.getFloat("SSHFCX_qita", 0);

        ((TextView) findViewById(R.id.tvtop)).setText("当前话费");
        ((TextView) findViewById(R.id.tvye)).setText(user.getString("SSHFCX_moneyC", ""));
        ((TextView) findViewById(R.id.tvyeyc)).setText("市话话费" + df.format(shBalance) + "元");
        ((TextView) findViewById(R.id.tvyezs)).setText("长话话费" + df.format(chBalance) + "元");
        ((TextView) findViewById(R.id.tvsh)).setText("其他" + df.format(qtBalance) + "元");

        double total = shBalance + chBalance + qtBalance;
        // An all-zero total becomes 1 to avoid dividing by zero; every slice is then 0 degrees.
        if (total == 0) {
            total = 1;
        }
        // Each share is turned into degrees of a full circle: 30, 10 and 20 give a total of 60 and
        // slices of 180, 60 and 120.
        float[] percent = { (float) (shBalance / total * 360),// 市话
                (float) (chBalance / total * 360),// 长话
                (float) (qtBalance / total * 360) };// 其它
        // Three segments, each drawn with the color at the same index of colors.
        angleView.setProgress(3, colors, percent);
    }

    // 充值记录选择时间
    private Spinner spr_Data;
    private Spinner spr_ye_Data;

    /**
     * Fills the recharge spinner with six date ranges: this month from the 1st to today, then the
     * five full months before it.
     */
    private void getTime() {
        SimpleDateFormat df_time = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat df_T_value = new SimpleDateFormat("yyyyMMdd");
        String time1, time2, Tvalue1, Tvalue2;

        Calendar calendar = Calendar.getInstance();

        time2 = df_time.format(calendar.getTime());
        Tvalue2 = df_T_value.format(calendar.getTime());

        // Moving to the 1st of the month gives the start of the current range.
        calendar.set(Calendar.DATE, 1);

        time1 = df_time.format(calendar.getTime());
        Tvalue1 = df_T_value.format(calendar.getTime());

        listTime.add(time1 + "-" + time2);
        // Values are "yyyyMMdd,yyyyMMdd" so ChongzhirecordAsyn can split them on the comma into
        // start and end.
        listValueTime.add(Tvalue1 + "," + Tvalue2);

        // 今天以前的其它日期提取
        for (int i = 1; i < 6; i++) {
            // Going one day back from the 1st lands on the last day of the previous month, which
            // ends that month's range; the next set to 1 gives its start. So for today the 15th of
            // month M, entry 0 is M.01 to M.15 and entry 1 is the whole of M-1.
            calendar.add(Calendar.DATE, -1);
            time2 = df_time.format(calendar.getTime());
            Tvalue2 = df_T_value.format(calendar.getTime());

            calendar.set(Calendar.DATE, 1);
            time1 = df_time.format(calendar.getTime());
            Tvalue1 = df_T_value.format(calendar.getTime());

            listTime.add(time1 + "-" + time2);
            listValueTime.add(Tvalue1 + "," + Tvalue2);
        }

        spr_Data = (Spinner) findViewById(R.id.spinner_date);
        // 先将数组转成对应的ArrayAdapter
        ArrayAdapter<String> array_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listTime);
        // 再将数组适配器设置到下拉选项框中
        array_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spr_Data.setAdapter(array_adapter);
        spr_Data.setOnItemSelectedListener(selectCardListener);
    }

    // 选择充值记录的时间段后查询充值记录
    private AdapterView.OnItemSelectedListener selectCardListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            int pos = spr_Data.getSelectedItemPosition();
            strData = listValueTime.get(pos);
            // cancel(false) lets a running request finish, but a cancelled AsyncTask does not run
            // onPostExecute, so results from an older range are not added to the list.
            if (chongzhiTask != null) {
                chongzhiTask.cancel(false);
            }
            chongzhiTask = new ChongzhirecordAsyn();
            chongzhiTask.execute();

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Loads recharge records for strData's range and adds a row for each to lyoutitem.
     */
    class ChongzhirecordAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            return sagegdapi.GetChargeLog1(strData.split(",")[0], strData.split(",")[1]);
        }

        @Override
        protected void onPreExecute() {
            // Clears the rows of the last range before the new request starts.
            lyoutitem.removeAllViews();
            progressdialog = ProgressDialog.show(myContext, "", "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            DialogManager.tryCloseDialog(progressdialog);
            List<BuessBean> personList = new ArrayList<BuessBean>();
            if (jsonBean != null) {
                try {
                    if (jsonBean.getErrorcode().equals("00")) {
                        // The response is a bare JSON array, so it is wrapped in an object under
                        // "item" before parsing.
                        JSONObject jsonObject = new JSONObject("{\"item\":" + jsonBean.getResponse() + "}");
                        JSONArray jsonArray = jsonObject.getJSONArray("item");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonitem = jsonArray.getJSONObject(i);
                            BuessBean person = new BuessBean();
                            // Server fields go into generic BuessBean slots: detail_pre2 is the
                            // prepaid deduction, amount3 the charge amount, detail_money1 the
                            // value shown in tv_03, paycode the method name.
                            person.setBs_Id(jsonitem.getString("detail_pre2"));
                            person.setBs_Name(jsonitem.getString("paycode"));
                            person.setBs_Intro(jsonitem.getString("number"));
                            person.setBs_Describe(jsonitem.getString("detail_money1"));
                            person.setBs_Type(jsonitem.getString("nb_type"));
                            person.setAccredit(jsonitem.getString("amount3"));
                            person.setRecomTime(jsonitem.getString("paytime"));
                            personList.add(person);
                        }

                    } else {
                        // A null list marks failure, so nothing is added; the server message is
                        // shown when it has one.
                        personList = null;
                        if (!TextUtils.isEmpty(jsonBean.getMsg())) {
                            Toast.makeText(myContext, jsonBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    personList = null;
                }
            }
            // A null bean keeps the empty list and also adds nothing.
            if (personList == null) {
                return;
            }
            if (personList.size() > 0) {
                addItem(personList);
            }
        }

    }

    /**
     * Inflates one charge_info row per record; amounts come as hundredths and are divided by 100,
     * so "1250" shows as 12.5.
     */
    private void addItem(List<BuessBean> listitem) {
        if (listitem.size() > 0) {
            for (int i = 0; i < listitem.size(); i++) {
                BuessBean model = listitem.get(i);
                LinearLayout layoutcharge = (LinearLayout) inflater.inflate(R.layout.charge_info, null);
                TextView info_01 = (TextView) layoutcharge.findViewById(R.id.tv_01);
                info_01.setText("" + model.getRecomTime());// 充值时间
                TextView info_02 = (TextView) layoutcharge.findViewById(R.id.tv_02);
                TextView info_03 = (TextView) layoutcharge.findViewById(R.id.tv_03);
                if (!model.getBs_Describe().equals("")) {
                    try {
                        info_03.setText(String.valueOf(Double.valueOf(model.getBs_Describe()) / 100));
                    } catch (Exception e) {
                        TrackingHelper.trkExceptionInfo("addItem", e);
                    }
                }
                TextView info_04 = (TextView) layoutcharge.findViewById(R.id.tv_04);
                // When both the deduction (Bs_Id) and the charge (Accredit) are non-empty and
                // non-zero, two lines are shown: the method plus "预付金抵扣", and the charge above the
                // deduction.
                if ((!model.getBs_Id().equals("")) && (!model.getBs_Id().equals("0")) && (!model.getAccredit().equals("")) && (!model.getAccredit().equals("0"))) {
                    try {
                        info_02.setText(model.getBs_Name() + "\n预付金抵扣");
                        info_04.setText(String.valueOf(Double.valueOf(model.getAccredit()) / 100) + "\n" + String.valueOf(Double.valueOf(model.getBs_Id()) / 100));
                    } catch (Exception e) {
                        TrackingHelper.trkExceptionInfo("addItem", e);
                    }
                } else if ((!model.getBs_Id().equals("")) && (!model.getBs_Id().equals("0"))) {
                    try {
                        info_02.setText("预付金抵扣");
                        info_04.setText("" + String.valueOf(Double.valueOf(model.getBs_Id()) / 100));
                    } catch (Exception e) {
                        TrackingHelper.trkExceptionInfo("addItem", e);
                    }
                } else if ((!model.getAccredit().equals("")) && (!model.getAccredit().equals("0"))) {
                    try {
                        info_02.setText(model.getBs_Name());
                        info_04.setText(String.valueOf(Double.valueOf(model.getAccredit()) / 100));
                    } catch (Exception e) {
                        TrackingHelper.trkExceptionInfo("addItem", e);
                    }
                }
                // The row is added even when a number failed to parse; the failure is only
                // tracked.
                lyoutitem.addView(layoutcharge, new LinearLayout.LayoutParams(FP, WC));
            }
        }
    }

}
