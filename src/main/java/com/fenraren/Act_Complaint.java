/*
 * Lets a logged-in user pick a reported number and a date range, then opens Act_ComplaintList with
 * them as the _strPhone and _strData extras. onResume sends users who are not logged in to the
 * login screen, and runs initData only once per instance, guarded by istag. initData sets the
 * range to run from the first of the current month through today and starts GetPhoneAsyn.
 * GetPhoneAsyn's onPostExecute fills listNumber, shows its first entry and reveals btnOk only if
 * at least one number qualified. Choosing a row in the number dialog or a day in the month dialog
 * overwrites the phone text or strData through the two listener callbacks.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenraren.adapter.SingleCheckCalendarAdapter;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.DayBean;
import com.fenraren.bean.RowBean;
import com.fenraren.dialog.ListRadioSelectorDialog;
import com.fenraren.dialog.MonthMultipleCheckDialog;
import com.fenraren.listener.RowItemClickListener;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.view.ImageTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 网上投诉进度查询
 */
public class Act_Complaint extends BaseLeftTitleActivity implements SingleCheckCalendarAdapter.SingleCheckCalendarListener, RowItemClickListener {
    private Context myContext;
    private List<RowBean> listNumber = new ArrayList<RowBean>();
    private ListRadioSelectorDialog phoneDialog;
    private MonthMultipleCheckDialog monthCheckDialog;
    private ProgressDialog dialog;
    private ImageTextView itv_phone, itv_date;
    private String strData;
    private Button btnOk;
    /**
     * Starts true and is cleared on the first logged-in onResume, so view binding and the number
     * fetch happen once per instance rather than on every return to the screen.
     */
    private Boolean istag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = this;
        CommonJson.setActivityId(this, "0309");
        istag = true;
    }

    private void test() {
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_complaint;
    }

    @Override
    protected String getLeftTitle() {
        return "网上投诉进度";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user is not logged in, istag stays true, so coming back here after logging in
        // still triggers initData.
        if (CommonUtil.isLogin(myContext)) {// 判断是否登录
            if (istag) {
                istag = false;
                initData();
            }
        } else {
            CommonUtil.toLoginAct(this, "1");// 转登录页面
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btnOk:
            Intent intent = new Intent();
            intent.setClass(myContext, Act_ComplaintList.class);
            // The number is read from the view text, so whatever onClick(RowBean) or onPostExecute
            // last wrote is what gets sent.
            intent.putExtra("_strPhone", itv_phone.getText().toString());
            intent.putExtra("_strData", strData);
            startActivity(intent);
            break;
        case R.id.itv_phone:
            // itv_phone stays disabled until GetPhoneAsyn finishes, so this dialog is first built
            // with the fetched listNumber. After that it is reused rather than rebuilt.
            if (phoneDialog == null) {
                phoneDialog = ListRadioSelectorDialog.show(this, listNumber, "申告号码", this);
            } else {
                phoneDialog.show();
            }
            break;
        case R.id.itv_date:
            if (monthCheckDialog == null) {
                monthCheckDialog = MonthMultipleCheckDialog.show(this, this);
            } else {
                monthCheckDialog.show();
            }
            break;
        }
    }

    private void initData() {
        itv_phone = (ImageTextView) findViewById(R.id.itv_phone);
        itv_date = (ImageTextView) findViewById(R.id.itv_date);
        itv_phone.setOnClickListener(this);
        itv_date.setOnClickListener(this);
        itv_phone.setEnabled(false);
        // 初始化日期
        SimpleDateFormat df_time = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat df_T_value = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String time2 = df_time.format(calendar.getTime());
        String Tvalue2 = df_T_value.format(calendar.getTime());
        // Today is formatted before DAY_OF_MONTH is set to 1, because the same Calendar is then
        // moved back to the start of the month for the first date. Swapping these steps would make
        // both dates the first.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String time1 = df_time.format(calendar.getTime());
        String Tvalue1 = df_T_value.format(calendar.getTime());
        // strData holds the request form "yyyy-MM-dd,yyyy-MM-dd", which Act_ComplaintList splits
        // at the comma. The label shows the dotted form joined by "-".
        strData = Tvalue1 + "," + Tvalue2;
        itv_date.setText(time1 + "-" + time2);
        // 初始化号码
        new GetPhoneAsyn().execute();
        // btnOk is assigned after the task starts. This still works because onPostExecute runs on
        // the main thread only after initData returns. The button stays hidden until a qualifying
        // number arrives.
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setVisibility(View.GONE);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onDayCheck(DayBean day) {
        // The dialog hands over three prepared strings: extra becomes the dialog title, extra2
        // replaces the request range, and extra3 becomes the label text.
        monthCheckDialog.setRightTitle(day.getExtra().toString());
        strData = day.getExtra2().toString();
        itv_date.setText(day.getExtra3().toString());
        monthCheckDialog.cancel();
    }

    @Override
    public void onClick(RowBean data) {
        if (data != null) {
            itv_phone.setText(data.getColumn_1().toString());
        }
    }

    // 号码列表中是否已有该号码
    private boolean containsNumber(String number) {
        for (RowBean row : listNumber) {
            if (row.getColumn_1() != null && row.getColumn_1().toString().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取可操作的号码
     */
    class GetPhoneAsyn extends AsyncTask<String, String, List<BuessBean>> {
        @Override
        protected List<BuessBean> doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // Fetches every business record for "All". Filtering down to usable number types
            // happens later, in onPostExecute on the main thread.
            return sagegdapi.GetIPTV("All");
        }

        @Override
        protected void onPreExecute() {
            // A cancelable progress dialog is shown on the main thread before the request and
            // closed at the end of onPostExecute.
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
        }

        @Override
        protected void onPostExecute(List<BuessBean> list) {
            RowBean defaultData = new RowBean();
            defaultData.setColumn_1("没有可以操作的号码");
            if (list != null && list.size() > 0) {
                // A fresh list replaces the old one, so containsNumber only sees numbers added
                // during this pass.
                listNumber = new ArrayList<RowBean>();
                boolean tag = true;
                for (int i = 0; i < list.size(); i++) {
                    BuessBean bean = list.get(i);
                    // Keeps records whose Bs_Name is CDMA, DH, AD-IPTV or AD and whose Bs_Intro is
                    // not yet listed. For example, two AD records with the same Bs_Intro yield a
                    // single row.
                    if ((bean.getBs_Name().equals("CDMA") || bean.getBs_Name().equals("DH")
                            || bean.getBs_Name().equals("AD-IPTV") || bean.getBs_Name().equals("AD"))
                            && !containsNumber(bean.getBs_Intro())) {
                        tag = false;
                        RowBean b = new RowBean();
                        b.setColumn_1(bean.getBs_Intro());
                        listNumber.add(b);
                    }
                }
                // tag is still true when no record qualified. In that case only the placeholder
                // row is listed and btnOk stays hidden.
                if (tag) {
                    listNumber.add(defaultData);
                } else {
                    btnOk.setVisibility(View.VISIBLE);
                }
            } else {
                // A null or empty result appends the placeholder to the existing list, which on
                // this single run is the initial empty list.
                listNumber.add(defaultData);
            }
            itv_phone.setEnabled(true);
            if (listNumber != null && listNumber.size() > 0) {
                // Shows the first entry, which is either the first qualifying number or the
                // placeholder.
                itv_phone.setText(listNumber.get(0).getColumn_1().toString());
            }
            DialogManager.tryCloseDialog(dialog);
        }
    }
}
