/*
 * Shows the charge records for one month at a time. getTime fills a spinner with six date ranges,
 * newest first: the current month up to today, then five earlier full months. Choosing a range
 * stores its "start,end" value in strData and starts ChongzhirecordAsyn. That task fetches the
 * records through SaveGdctApi on a background thread, parses the JSON array into BuessBean objects
 * and inflates one row per record into lyoutitem. onResume sends the user to login when not logged
 * in; on the first logged-in resume after creation it reloads, but only if a range is already
 * chosen.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能:后付费订单查询，查询月份按照每个月最后一天的时间递减,先获取月份数据，然后根据月份查询相应的数据
 */
public class Act_Charge_Log2 extends BaseActivity {

    private Context myContext;
    private ProgressDialog progressdialog;
    private LayoutInflater inflater;
    private ProgressBar proBar;

    private Spinner spr_Data; //时间
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    private LinearLayout lyoutitem;
    /**
     * Set true in onCreate and cleared on the first logged-in onResume, so the load started from
     * onResume runs at most once per creation.
     */
    private Boolean istag = true;
    /**
     * Holds the "yyyyMMdd,yyyyMMdd" value of the chosen range, taken from listValueTime; it stays
     * empty until the spinner reports a selection.
     */
    private String strData = "";
    /**
     * Display labels for the spinner; index i here matches index i in listValueTime.
     */
    private List<String> listTime = new ArrayList<String>();
    private List<String> listValueTime = new ArrayList<String>();
    /**
     * Only tasks started from the spinner are kept here, so only they can be cancelled; the task
     * started in onResume is not tracked.
     */
    private ChongzhirecordAsyn chongzhiTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("充缴记录");
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_charge_log2, null));

        myContext = Act_Charge_Log2.this;
        CommonJson.setActivityId(myContext, "0504");
        proBar = (ProgressBar) findViewById(R.id.pbar);
        lyoutitem = (LinearLayout) findViewById(R.id.lyitem);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        istag = true;
        // Setting the adapter inside getTime normally makes the spinner report its initial
        // selection, position 0, which starts the first load through selectCardListener.
        getTime();

    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "后付费冲缴记录");
        if (CommonUtil.isLogin(myContext)) {
            if (istag) {
                istag = false;
                // An empty strData means no range has been chosen yet, so the load is left to the
                // spinner listener.
                if (!strData.equals(""))
                    new ChongzhirecordAsyn().execute();
            }
        } else {
            CommonUtil.toLoginAct(Act_Charge_Log2.this, "2");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /**
     * 添加数据到布局
     *
     * @param listitem
     */
    private void addItem(List<BuessBean> listitem) {
        // Rows are appended, never replaced, and an empty list adds nothing; clearing old rows
        // happens in onPreExecute.
        if (listitem.size() > 0) {
            for (int i = 0; i < listitem.size(); i++) {
                BuessBean model = listitem.get(i);
                LinearLayout layoutcharge = (LinearLayout) inflater.inflate(
                        R.layout.charge_info, null);
                TextView info_01 = (TextView) layoutcharge
                        .findViewById(R.id.tv_01);
                info_01.setText("" + model.getRecomTime());
                TextView info_02 = (TextView) layoutcharge
                        .findViewById(R.id.tv_02);
                TextView info_03 = (TextView) layoutcharge
                        .findViewById(R.id.tv_03);
                // Amounts arrive as whole numbers and are shown divided by 100, so "1250" displays
                // as 12.5. Text that is not a number is caught and leaves tv_03 unchanged.
                if (!model.getBs_Describe().equals("")) {
                    try {
                        info_03.setText(String.valueOf(Double.valueOf(model
                                .getBs_Describe()) / 100));
                    } catch (Exception e) {
                        TrackingHelper.trkExceptionInfo("addItem", e);
                    }
                }
                TextView info_04 = (TextView) layoutcharge
                        .findViewById(R.id.tv_04);
                // When both the prepaid deduction (Bs_Id) and amount3 (Accredit) are nonzero, both
                // are shown on two lines. For example, Accredit "3000" and Bs_Id "500" display as
                // "30.0\n5.0", under the paycode plus the deduction label.
                if (!model.getBs_Id().equals("")
                        && !model.getBs_Id().equals("0")
                        && !model.getAccredit().equals("")
                        && !model.getAccredit().equals("0")) {
                    try {
                        info_02.setText(model.getBs_Name() + "\n预付金抵扣");
                        info_04.setText(String.valueOf(Double.valueOf(model
                                .getAccredit()) / 100)
                                + "\n"
                                + String.valueOf(Double.valueOf(model.getBs_Id()) / 100));
                    } catch (Exception e) {
                        TrackingHelper.trkExceptionInfo("addItem", e);
                    }

                } else {
                    // Only the prepaid deduction is nonzero, so only the deduction label and its
                    // amount are shown.
                    if (!model.getBs_Id().equals("")
                            && !model.getBs_Id().equals("0")) {
                        try {
                            info_02.setText("预付金抵扣");
                            info_04.setText(""
                                    + String.valueOf(Double.valueOf(model
                                    .getBs_Id()) / 100));
                        } catch (Exception e) {
                            TrackingHelper.trkExceptionInfo("addItem", e);
                        }
                    } else if (!model.getAccredit().equals("")
                            && !model.getAccredit().equals("0")) {
                        try {
                            info_02.setText(model.getBs_Name());
                            info_04.setText(String.valueOf(Double
                                    .valueOf(model.getAccredit()) / 100));
                        } catch (Exception e) {
                            TrackingHelper.trkExceptionInfo("addItem", e);
                        }
                    }
                }
                lyoutitem.addView(layoutcharge, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }

        }
    }

    /**
     * 功效：获取本月及之前五个月的日期区间
     */
    private void getTime() {
        // For example, if today is the 15th, the first entry covers the 1st to the 15th of this
        // month; each later entry covers a whole earlier month.
        SimpleDateFormat df_time = new SimpleDateFormat("yyyy.MM.dd");//时间格式
        SimpleDateFormat df_T_value = new SimpleDateFormat("yyyyMMdd");//时间值格式

        Calendar calendar = Calendar.getInstance();

        //获取本月的时间 和 值
        String time2 = df_time.format(calendar.getTime());
        String Tvalue2 = df_T_value.format(calendar.getTime());
        // Today must be formatted before the date is moved to day 1, because today is the end of
        // the first range.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String time1 = df_time.format(calendar.getTime());
        String Tvalue1 = df_T_value.format(calendar.getTime());
        // Each label "yyyy.MM.dd-yyyy.MM.dd" is added together with its value "yyyyMMdd,yyyyMMdd",
        // which keeps the two lists in step by index.
        listTime.add(time1 + "-" + time2);
        listValueTime.add(Tvalue1 + "," + Tvalue2);

        // Five passes plus the first entry give six ranges in total.
        for (int i = 1; i < 6; i++) {
            // Stepping back one day from the 1st lands on the last day of the previous month,
            // which becomes that range's end. Setting day 1 afterwards gives its start, and that
            // date is the base for the next pass.
            calendar.add(Calendar.DAY_OF_MONTH, -1);//先偏移一天
            time2 = df_time.format(calendar.getTime());
            Tvalue2 = df_T_value.format(calendar.getTime());
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            time1 = df_time.format(calendar.getTime());
            Tvalue1 = df_T_value.format(calendar.getTime());
            listTime.add(time1 + "-" + time2);
            listValueTime.add(Tvalue1 + "," + Tvalue2);
        }
        spr_Data = (Spinner) findViewById(R.id.spinner_date);

        ArrayAdapter<String> array_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listTime);
        array_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spr_Data.setAdapter(array_adapter);
        // 下拉项选择事件
        spr_Data.setOnItemSelectedListener(selectCardListener);
    }

    /**
     * 下拉项选择事件
     */
    private AdapterView.OnItemSelectedListener selectCardListener = new AdapterView.OnItemSelectedListener() {
        // 选中时调用
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The position is read back from the spinner instead of using the parameter; the two
            // carry the same index.
            position = spr_Data.getSelectedItemPosition();
            strData = listValueTime.get(position);
            // cancel(false) does not stop a request that is already running. It only makes
            // AsyncTask skip onPostExecute for the old task, so an older result cannot add rows
            // after the new query.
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
     * 加载充缴记录
     */
    class ChongzhirecordAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // strData is always taken from listValueTime, so it holds exactly one comma, and the
            // split yields the start and end dates.
            return sagegdapi.GetChargeLog1(strData.split(",")[0],
                    strData.split(",")[1]);
        }

        @Override
        protected void onPreExecute() {
            // The previous rows are cleared before the request, so each query shows only its own
            // results.
            lyoutitem.removeAllViews();
            // The dialog can be closed with back but not by touching outside it; onPostExecute
            // closes it when the result arrives.
            progressdialog = ProgressDialog.show(myContext, "",
                    "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean result) {
            DialogManager.tryCloseDialog(progressdialog);

            List<BuessBean> personList = new ArrayList<BuessBean>();

            if (result != null) {
                try {
                    // "00" is treated as success; any other code discards the list and shows the
                    // server message if there is one.
                    if (result.getErrorcode().equals("00")) {
                        // The response is the text of a bare JSON array. Wrapping it as
                        // {"item":...} lets JSONObject parse it, and the array is then read back
                        // under "item".
                        JSONObject chong = new JSONObject("{\"item\":"
                                + result.getResponse() + "}");
                        JSONArray chongzhi = chong.getJSONArray("item");

                        for (int i = 0; i < chongzhi.length(); i++) {
                            JSONObject jsonitem = chongzhi.getJSONObject(i);
                            BuessBean person = new BuessBean();
                            // detail_pre2 becomes the prepaid deduction, and amount3 and
                            // detail_money1 are the amounts addItem divides by 100. getString
                            // throws when a key is missing, which drops the whole list in the
                            // catch below.
                            person.setBs_Id(jsonitem.getString("detail_pre2"));
                            person.setBs_Name(jsonitem.getString("paycode"));
                            person.setBs_Intro(jsonitem.getString("number"));
                            person.setBs_Describe(jsonitem
                                    .getString("detail_money1"));
                            person.setBs_Type(jsonitem.getString("nb_type"));
                            person.setAccredit(jsonitem.getString("amount3"));
                            person.setRecomTime(jsonitem.getString("paytime"));
                            personList.add(person);
                        }
                    } else {
                        personList = null;
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            Toast.makeText(myContext, result.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    personList = null;
                }

            }
            // A null result, an error code or a parse failure leaves the list that onPreExecute
            // cleared empty.
            if (personList != null && personList.size() > 0)
                addItem(personList);

        }

    }

}
