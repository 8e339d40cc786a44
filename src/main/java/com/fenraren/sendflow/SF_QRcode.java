/*
 * Lets the user pick a send or request mode, validates an amount in megabytes and opens
 * SF_QRcode_SQ with it, or scans a code and passes its token to SF_QRcodeOp. onCreate reads the
 * stored user number, leaves both mode buttons and btn_ok disabled, and starts CheckLLTypeAsyn,
 * whose result enables the modes the server allows, preselects one and sets type. onClick reads
 * type to take the "3" (send icon) or "4" (request icon) path; the send path also checks limits
 * held in static fields of SF_MainAct. Scan results return through onActivityResult.
 */
package com.fenraren.sendflow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenraren.CaptureActivity;
import com.fenraren.R;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.JsonBean;
import com.fenraren.common.LogEx;
import com.fenraren.dialog.ProgDialog;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.AES;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.LocationMapOne;
import com.fenraren.util.TrackingHelper;

import org.json.JSONObject;

/**
 * FileName: SF_QRcode
 * Desc: 面对面
 */
public class SF_QRcode extends BaseLeftTitleActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView iv_request_point, iv_request;
    private ImageView iv_send_point, iv_send;
    private RelativeLayout btn_q_code;
    private RelativeLayout btn_z_code;
    private Button btn_ok;
    private EditText etflow;
    /**
     * Holds "3" or "4" once a mode is selected; it stays null until CheckLLTypeAsyn or a mode
     * click sets it, and btn_ok cannot be clicked before then.
     */
    private String type;

    private ProgDialog progressdialog;

    private ImageView imgcode;
    private int width = 0;

    private SF_SharePopupWindow sharepopupWindow;

    private AES aes;
    private String m;
    private int px;

    private String qz_phone = "";

    /**
     * Server flags read in onPostExecute; "1" enables the matching mode, and the default "0" keeps
     * it off if the check fails.
     */
    private String isGive = "0";
    private String isBeGiven = "0";
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        new LocationMapOne(this);
        iv_scan.setVisibility(View.VISIBLE);
        iv_scan.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        etflow = (EditText) findViewById(R.id.et_flow);
        SharedPreferences prefUserInfo = getSharedPreferences(
                "user_info",
                Context.MODE_PRIVATE);
        qz_phone = prefUserInfo.getString("userNumber", "");
        btn_q_code = (RelativeLayout) findViewById(R.id.btn_q_code);
        btn_z_code = (RelativeLayout) findViewById(R.id.btn_z_code);
        iv_send_point = (ImageView) findViewById(R.id.iv_send_point);
        iv_send = (ImageView) findViewById(R.id.iv_send);
        iv_request_point = (ImageView) findViewById(R.id.iv_request_point);
        iv_request = (ImageView) findViewById(R.id.iv_request);

        // Listeners come first because setOnClickListener makes a view clickable again; the
        // setClickable(false) calls after it keep both modes and btn_ok disabled until the server
        // check decides.
        btn_z_code.setOnClickListener(this);
        btn_q_code.setOnClickListener(this);
        //设置这两个按钮为不可点击
        btn_z_code.setClickable(false);
        btn_q_code.setClickable(false);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setBackgroundResource(R.drawable.btn_submit_grey);
        btn_ok.setOnClickListener(this);
        btn_ok.setClickable(false);

        px = CommonUtil.dip2px(mContext, 10.0F);
        new CheckLLTypeAsyn().execute();
    }

    /**
     * Swaps the two radio points and icons: 1 highlights the request pair, 2 highlights the send
     * pair, and any other number changes nothing.
     */
    private void getView(int num) {
        switch (num) {
            case 1:
                iv_send_point.setBackgroundResource(R.drawable.radio_icon_unselect_orange);
                iv_send.setBackgroundResource(R.drawable.send);
                iv_request_point.setBackgroundResource(R.drawable.icon_selected_radio_orange);
                iv_request.setBackgroundResource(R.drawable.request_press);
                break;
            case 2:
                iv_request_point.setBackgroundResource(R.drawable.radio_icon_unselect_orange);
                iv_request.setBackgroundResource(R.drawable.request);
                iv_send_point.setBackgroundResource(R.drawable.icon_selected_radio_orange);
                iv_send.setBackgroundResource(R.drawable.send_press);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden and the amount re-read on every click, including mode clicks, so
        // m always holds the current trimmed field text.
        closeInput();
        m = etflow.getText().toString().trim();

        switch (v.getId()) {
            case R.id.iv_scan://二维码
                // 打开扫描界面
                Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
                this.startActivityForResult(openCameraIntent, 0);
                break;
            case R.id.btn_ok://确定
                LogEx.i("GdctApplication", "latitude=" + GdctApplication.latitude + "  longitude" + GdctApplication.longitude);
                // The request path ("4") checks only the amount; the send path adds a
                // pending-order check, a remaining-count check and a monthly total check.
                if ("4".equals(type)) {

                    // Checks run in order and the first failure shows a toast and ends the click:
                    // empty, not an int, zero, not a multiple of 10. For "25", parsing succeeds
                    // but 25 % 10 = 5, so it is rejected; "30" passes.
                    if (TextUtils.isEmpty(m)) {
                        Toast.makeText(mContext, "请输入流量值!", Toast.LENGTH_LONG).show();
                        break;
                    }

                    if (!isIntValue(m)) {
                        Toast.makeText(mContext, "请输入正确的流量值!", Toast.LENGTH_LONG).show();
                        break;
                    }

                    if (Integer.parseInt(m) == 0) {
                        Toast.makeText(mContext, "流量值必须大于0M!", Toast.LENGTH_LONG).show();
                        break;
                    }

                    if (Integer.parseInt(m) % 10 != 0) {
                        Toast.makeText(mContext, "流量值必须是10M的倍数!", Toast.LENGTH_LONG).show();
                        break;
                    }

                    Intent intentsq = new Intent(mContext, SF_QRcode_SQ.class);
                    intentsq.putExtra("TYPE", "4");
                    intentsq.putExtra("M", m);
                    startActivity(intentsq);
                } else {
                    // While SF_MainAct.datachange is 1 a previous transfer order is still
                    // updating, so the send path stops before any amount checks.
                    if (SF_MainAct.datachange == 1) {
                        Toast.makeText(mContext, "上一次转赠的订单正在更新中，请稍后重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(m)) {
                        Toast.makeText(mContext, "请输入流量值!", Toast.LENGTH_LONG).show();
                        break;
                    }

                    if (!isIntValue(m)) {
                        Toast.makeText(mContext, "请输入正确的流量值!", Toast.LENGTH_LONG).show();
                        break;
                    }

                    if (Integer.parseInt(m) == 0) {
                        Toast.makeText(mContext, "流量值必须大于0M!", Toast.LENGTH_LONG).show();
                        break;
                    }

                    if (Integer.parseInt(m) % 10 != 0) {
                        Toast.makeText(mContext, "流量值必须是10M的倍数!", Toast.LENGTH_LONG).show();
                        break;
                    }

                    // A leftCount of zero or less means no transfers remain for this month.
                    if (SF_MainAct.sendflowbean != null) {
                        if (SF_MainAct.sendflowbean.getLeftCount() <= 0) {
                            Toast.makeText(mContext, "您的号码本月已用完可转赠次数", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }

                    // Example: totalFlow 480 with m "30" and maxZZFlow 500 gives 510 > 500, so the
                    // send is refused; m "20" gives exactly 500 and is allowed.
                    if (SF_MainAct.sendflowbean.getTotalFlow() + Integer.parseInt(m) > SF_MainAct.sendflowbean.getMaxZZFlow()) {
                        Toast.makeText(mContext, "您本月累计转赠流量将超过" + SF_MainAct.sendflowbean.getMaxZZFlow() + "M，请重新填写!", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    Intent intentsq = new Intent(mContext, SF_QRcode_SQ.class);

                    intentsq.putExtra("TYPE", "3");
                    intentsq.putExtra("M", m);
                    startActivity(intentsq);
                }

                break;
            // Mode buttons only change the highlighted icons and type; nothing is validated or
            // sent until btn_ok is clicked.
            case R.id.btn_z_code:
                getView(2);
                type = "3";
                break;
            case R.id.btn_q_code:
                getView(1);
                type = "4";
                break;
            default:
                break;
        }

    }

    @Override
    protected int getContentResId() {
        return R.layout.sf_qrcode_act;
    }

    @Override
    protected String getLeftTitle() {
        return "面对面";
    }


    /**
     * Handles the scanner started with request code 0 from iv_scan; only RESULT_OK is handled, and
     * the scanned text arrives in the "result" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            //取回扫描得到的数据
            Bundle bundle = data.getExtras();
            url = bundle.getString("result");

            try {
                // An empty result is ignored without a message; anything else must start with
                // zt_host plus one of three page names followed by "?td_code=", otherwise a toast
                // rejects it.
                if (!url.equals("")) {
                    String host = getString(R.string.zt_host);
                    if (url.startsWith(host + "gdty_qll.htm?td_code=")
                            || url.startsWith(host + "gdty_zll.htm?td_code=")
                            || url.startsWith(host + "gdty_pll.htm?td_code=")) {
                        try {
                            // Example: for host + "gdty_qll.htm?td_code=abc&x=1", the text after
                            // the last "?" is "td_code=abc&x=1", index 1 of the "=" split is
                            // "abc&x", and cutting at "&" leaves "abc", sent as "_parem". An empty
                            // token makes the split return one element, and the index error lands
                            // in the catch below.
                            url = url.substring(url.lastIndexOf("?") + 1);
                            String parem = url.split("=")[1];
                            if (parem.indexOf("&") != -1) {
                                parem = parem.substring(0, parem.indexOf("&"));
                            }
                            startActivity(new Intent(mContext, SF_QRcodeOp.class).putExtra("_parem", parem));
                        } catch (Exception e) {
                            TrackingHelper.trkExceptionInfo("onActivityResult", e);
                            Toast.makeText(mContext, "该二维码不能进行流量转赠！", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(mContext, "该二维码不能进行流量转赠！", Toast.LENGTH_LONG).show();

                    }


                }
            } catch (Exception e) {
                // Catches failures before the prefix check, such as a null result string at the
                // equals call, and shows the same rejection toast.
                TrackingHelper.trkExceptionInfo("onActivityResult", e);
                Toast.makeText(mContext, "该二维码不能进行流量转赠！", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Asks the server, using the stored user number, which modes this number may use; a progress
     * dialog covers the screen until onPostExecute.
     */
    class CheckLLTypeAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi api = new SaveGdctApi(mContext);
            return api.checkLiuLiangType(qz_phone);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog = new ProgDialog(mContext);
            progressdialog.show();
            // Outside taps cannot dismiss the dialog; it is dismissed first thing in
            // onPostExecute, whatever the result.
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            progressdialog.dismiss();
            try {
                if (jsonBean != null) {
                    // Only errorcode "00" parses the response; other codes show the server
                    // message, and a null bean changes nothing, leaving all buttons disabled.
                    if (jsonBean.getErrorcode().equals("00")) {
                        JSONObject itemObj = new JSONObject(jsonBean.getResponse());
                        isGive = itemObj.getString("isGive");
                        isBeGiven = itemObj.getString("isBeGiven");
                        if (isBeGiven.equals("1")) {
                            btn_q_code.setClickable(true);
                        }
                        // Send needs isGive "1", an active order (getIsOrder 1) and at least one
                        // transfer left this month.
                        if (isGive.equals("1") && SF_MainAct.sendflowbean.getIsOrder() == 1) {
                            if (SF_MainAct.sendflowbean.getLeftCount() > 0) {
                                btn_z_code.setClickable(true);
                            }
                        }

                        //如果两个按钮都不可用，按钮颜色就不一样
                        if (btn_q_code.isClickable() || btn_z_code.isClickable()) {
                            btn_ok.setClickable(true);
                            btn_ok.setBackgroundResource(R.drawable.btn_submit);
                        } else {
                            btn_ok.setClickable(false);
                        }
                        //哪个可用默认点哪个
                        if (btn_z_code.isClickable()) {
                            getView(2);
                            type = "3";
                        } else if (btn_q_code.isClickable()) {
                            getView(1);
                            type = "4";
                        }
                    } else {
                        Toast.makeText(mContext, jsonBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // Failures are only tracked; any button enabled before the exception stays
                // enabled.
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
            }
        }
    }

    /**
     * Accepts exactly what Integer.parseInt accepts, so values outside int range are rejected here
     * before the later parseInt calls in onClick could throw.
     */
    private boolean isIntValue(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void closeInput() {
        // peekDecorView returns null before the window's views exist, and then the keyboard is
        // left as it is.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
