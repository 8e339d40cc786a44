/*
 * Runs an area-code lookup screen where the user searches either by city name or by area code. Two
 * radio-style rows and two text fields share one mode flag, isCityCheck, which every tap on a row
 * or field updates together with the radio icons and input focus. The search button reads the
 * field for the current mode and starts ServiceClientQuhaoAsyn. That task shows a progress dialog,
 * queries the API off the main thread, and then shows the result or a failure tip.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.dialog.CustomAlertDialog;
import com.fenraren.dialog.DialogAreaCode;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;

import org.json.JSONObject;

public class Act_AreaCode extends BaseLeftTitleActivity {
    private static final String TAG = "Act_AreaCode";
    private EditText etCity, etCode;
    private Button btn_search;
    private ImageView iv_city, iv_code;
    private LinearLayout ll_city, ll_code;
    private Context myContext;
    private ProgressDialog dialog;
    /**
     * Starts in city-name mode, so a search before any tap reads etCity.
     */
    private boolean isCityCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = this;
        etCity = (EditText) findViewById(R.id.etAreaCity);
        etCode = (EditText) findViewById(R.id.etAreaCode);
        btn_search = (Button) findViewById(R.id.btn_search);
        iv_city = (ImageView) findViewById(R.id.iv_city);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);

        CommonJson.setActivityId(myContext, "030104");
        ll_city.setOnClickListener(this);
        ll_code.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        // Returning true consumes the touch, so the EditText's own focus and cursor handling never
        // runs; setEtFocus focuses the field and shows the keyboard by hand instead.
        etCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setIv(iv_city, iv_code);
                isCityCheck = true;
                setEtFocus(etCode, etCity);
                return true;
            }
        });
        etCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setIv(iv_code, iv_city);
                isCityCheck = false;
                setEtFocus(etCity, etCode);
                return true;
            }
        });

    }

    @Override
    protected int getContentResId() {
        return R.layout.act_service_areacode;
    }

    @Override
    protected String getLeftTitle() {
        return "区号查询";
    }

    /**
     * The rows and button pass this as their click listener, so every click from them arrives here
     * after the base class handles it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_city:
                setIv(iv_city, iv_code);
                setEtFocus(etCode, etCity);
                isCityCheck = true;
                break;
            case R.id.ll_code:
                setIv(iv_code, iv_city);
                isCityCheck = false;
                setEtFocus(etCity, etCode);

                break;
            case R.id.btn_search:
                // The mode flag, not which field has text, decides the query: "0" marks a
                // city-name search and "1" marks an area-code search. Input is trimmed first, so
                // whitespace-only input counts as empty and only shows a toast.
                if (isCityCheck) {
                    if (!etCity.getText().toString().trim().equals("")) {
                        String city = etCity.getText().toString().trim();
                        new ServiceClientQuhaoAsyn().execute("0", city);
                    } else {
                        Toast.makeText(myContext, "查询的城市不能为空", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (!etCode.getText().toString().trim().equals("")) {
                        String code = etCode.getText().toString().trim();
                        new ServiceClientQuhaoAsyn().execute("1", code);
                    } else {
                        Toast.makeText(myContext, "查询的区号不能为空", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Despite the parameter names, the first argument always loses focus and the second gains
     * focus and gets the soft keyboard. For example, setEtFocus(etCode, etCity) moves input to the
     * city field.
     */
    private void setEtFocus(EditText etCode, EditText etCity) {
        etCode.clearFocus();
        etCity.requestFocus();
        etCity.setFocusable(true);
        etCity.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etCity, 0);
    }

    /**
     * The first image gets the selected radio drawable and the second gets the unselected one,
     * keeping exactly one option marked.
     */
    private void setIv(ImageView iv1, ImageView iv2) {
        iv1.setBackgroundResource(R.drawable.icon_selected_radio_orange);
        iv2.setBackgroundResource(R.drawable.icon_unselected_radio_orange);
    }

    /**
     * The first parameter is the mode flag and the second is the trimmed query text.
     */
    class ServiceClientQuhaoAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // Only "1" queries by the "areaCode" field; any other flag, including "0", queries by
            // "name".
            if (params[0].equals("1")) {
                return sagegdapi.SaveapiapiQHCX("areaCode", params[1]);
            }
            return sagegdapi.SaveapiapiQHCX("name", params[1]);
        }

        @Override
        protected void onPreExecute() {
            // The fourth argument makes the dialog indeterminate and the fifth makes it
            // cancelable. The dialog is stored in the activity field so onPostExecute can close
            // it.
            dialog = ProgressDialog.show(myContext, "",
                    "正在发送请求，请稍等 …", true, true);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            // The dialog is closed before any branch, so it goes away on success, failure or
            // exception alike.
            DialogManager.tryCloseDialog(dialog);

            try {
                // A null result or a missing JSON key throws here. The catch below records it and
                // shows a failure message.
                if (jsonBean.getErrorcode().equals("00")) {
                    JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
                    // An "00" reply whose city and area are both empty strings is still treated as
                    // a failed lookup.
                    if ("".equals(jsonObject.getString("city")) && "".equals(jsonObject.getString("area"))) {
                        CustomAlertDialog.ShowTipsOne(myContext, "查询结果", "查询失败", null);
                    } else {
                        DialogAreaCode dialogAreaCode = new DialogAreaCode(myContext);
                        dialogAreaCode.setTitle("查询结果");
                        // For example, city "X" and area "Y" give "城市 : X (Y)", which is shown
                        // alongside the returned code.
                        String str = "城市 : " + jsonObject.getString("city") + " (" + jsonObject.getString("area") + ")";
                        dialogAreaCode.setTextMsg(jsonObject.getString("code"), str);
                    }
                } else {
                    // Any error code other than "00" shows the server's message after the failure
                    // text.
                    CustomAlertDialog.ShowTipsOne(myContext, "查询结果", "查询失败:" + jsonBean.getMsg(), null);
                }
            } catch (Exception ex) {
                TrackingHelper.trkExceptionInfo("onPreExecute", ex);
                CustomAlertDialog.ShowTipsOne(myContext, "查询结果", "查询失败", null);
            }
        }
    }
}
