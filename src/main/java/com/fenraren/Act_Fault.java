/*
 * Lets a logged-in user choose a repair number and a city, then opens Act_FaultList with the city
 * code as _area_code and the number as _colgCode. onResume sends users who are not logged in to
 * login. On the first logged-in resume only, it runs initData and seeds strCity from the saved
 * areaCode. initData fills the city spinner from the bundled city JSON, preselects the saved city
 * and starts GetPhoneAsyn, which replaces the loading entry with qualifying numbers. The two
 * selection listeners keep strPhone and strCity in step with the spinners, and those fields are
 * what btnOk sends.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 修障进度查询
 */
public class Act_Fault extends BaseActivity {
    private Context myContext;
    private List<String> listNumber = new ArrayList<String>();
    private Spinner spr_Phone, spr_city;
    private ArrayAdapter<String> mAdapter;
    private ProgressDialog dialog;
    private Button btnOk;
    private String strPhone, strCity;
    private String[] citycode;
    /**
     * Starts true and is cleared on the first logged-in onResume, so initData runs once per
     * instance. It stays true while the user is sent to log in.
     */
    private Boolean istag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_fault, null));
        myContext = this;
        SetHeadtitle("修障进度");
        CommonJson.setActivityId(this, "0308");
        istag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "修障进度");
        if (CommonUtil.isLogin(myContext)) {// 判断是否登录
            if (istag) {
                istag = false;
                initData();
                // The area code comes from the saved areaCode preference, or "" if none is saved.
                // The city spinner replaces it with the chosen city's code, and it is sent as _area_code.
                strCity = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("areaCode", "");
            }
        } else {
            CommonUtil.toLoginAct(this, "1");// 转登录页面
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    private void initData() {
        spr_Phone = (Spinner) this.findViewById(R.id.spinner_Type);
        // A single 加载中 (loading) entry fills the disabled spinner until the fetch completes.
        listNumber.add("加载中...");
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listNumber);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spr_Phone.setAdapter(mAdapter);
        spr_Phone.setOnItemSelectedListener(selectPhoneListener);
        spr_Phone.setEnabled(false);
        // 初始化号码
        new GetPhoneAsyn().execute();
        // btnOk is bound after the task starts. This still works because onPostExecute runs on the
        // main thread only after initData returns.
        btnOk = (Button) this.findViewById(R.id.btnOk);
        btnOk.setVisibility(View.GONE);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(myContext, Act_FaultList.class);
                // Sends whatever strCity and strPhone the listeners last stored. Neither value is
                // read from the spinners at this point.
                intent.putExtra("_area_code", strCity);
                intent.putExtra("_colgCode", strPhone);
                startActivity(intent);
            }
        });
        spr_city = (Spinner) this.findViewById(R.id.spinner_City);
        SaveGdctApi savegdctAip = new SaveGdctApi(this);
        // Names and codes come from the same raw resource. selectCityListener indexes citycode by
        // the spinner position, so both arrays must have the same order and length.
        String[] cityname = savegdctAip.GdCityName(R.raw.cityjson);
        citycode = savegdctAip.GdCityCode(R.raw.cityjson);
        ArrayAdapter<String> adapter01 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityname);
        adapter01.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spr_city.setAdapter(adapter01);
        spr_city.setOnItemSelectedListener(selectCityListener);
        // Preselects the city of the saved areaCode, so the spinner's first selection keeps it.
        String areaCode = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("areaCode", "");
        // If no code matches, no preselection happens and the spinner stays at position 0. Its
        // first selection event then sets strCity to citycode[0].
        for (int i = 0; i < citycode.length; i++) {
            if (citycode[i].equals(areaCode)) {
                spr_city.setSelection(i);
                break;
            }
        }
    }

    /**
     * 号码选择事件
     */
    private AdapterView.OnItemSelectedListener selectPhoneListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Stores the displayed text, so a placeholder entry stores its own text. btnOk is
            // hidden while only placeholders are listed.
            strPhone = "" + spr_Phone.getSelectedItem();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * 大区选择事件
     */
    private AdapterView.OnItemSelectedListener selectCityListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            strCity = citycode[position];
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    class GetPhoneAsyn extends AsyncTask<String, String, List<BuessBean>> {
        @Override
        protected List<BuessBean> doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // Fetches every business record for "All". Filtering is done in onPostExecute.
            return sagegdapi.GetIPTV("All");
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
        }

        @Override
        protected void onPostExecute(List<BuessBean> list) {
            if (list != null && list.size() > 0) {
                // A fresh list is built, so listNumber.contains only sees numbers added during
                // this pass.
                listNumber = new ArrayList<String>();
                boolean tag = true;
                for (int i = 0; i < list.size(); i++) {
                    BuessBean bean = list.get(i);
                    // Only AD, AD-IPTV and DH records qualify here, and CDMA does not. For
                    // example, records AD/X, DH/X and CDMA/Y yield just X.
                    if ((bean.getBs_Name().equals("AD") || bean.getBs_Name().equals("AD-IPTV") || bean.getBs_Name().equals("DH"))
                            && !listNumber.contains(bean.getBs_Intro())) {
                        listNumber.add(bean.getBs_Intro());
                        tag = false;
                    }
                }
                // tag is still true when nothing qualified. In that case only the placeholder is
                // listed and btnOk stays hidden.
                if (tag) {
                    listNumber.add("没有可以操作的号码");
                } else {
                    btnOk.setVisibility(View.VISIBLE);
                }
            } else {
                listNumber = new ArrayList<String>();
                listNumber.add("没有可以操作的号码");
            }
            // A new adapter is required because listNumber now refers to a new list, while the
            // earlier adapter still holds the loading list.
            mAdapter = new ArrayAdapter<String>(myContext, android.R.layout.simple_spinner_item, listNumber);
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spr_Phone.setAdapter(mAdapter);
            spr_Phone.setEnabled(true);
            DialogManager.tryCloseDialog(dialog);
        }
    }
}
