/*
 * Handles a scanned data-transfer QR code by decrypting the "_parem" intent extra with AES and
 * reading qr_code, to_phone, type and zc_ll from the resulting JSON. Types 4, 5 and 6 set the
 * screen up for giving data to to_phone, and types 3 and 7 for receiving data from it. Background
 * AsyncTasks query SaveGdctApi for eligibility and quota values, store them in shared fields, and
 * then decide whether the confirm button becomes clickable. For giving, QueryFlowStateAsyn and
 * CheckFlowRightAsyn run side by side; showFlow combines their results, and CheckFlowRightAsyn
 * then starts CheckLLTypeAsyn, which reads the quota fields it set. Confirming runs LLZZAsyn,
 * guarded by SF_MainAct.datachange, which submits the transfer and shows a result dialog.
 */
package com.fenraren.sendflow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.dialog.ProgDialog;
import com.fenraren.dialog.Sf_Com_Dialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.AES;
import com.fenraren.util.TrackingHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SF_QRcodeOp extends BaseLeftTitleActivity implements View.OnClickListener {
    private ProgressDialog dialog;
    private Context mContext;
    /**
     * Holds the encrypted extra at first, and onCreate then replaces it with the decrypted JSON
     * text.
     */
    private String parem = "";
    private String qr_code = "";
    private String to_phone = "";
    private String type = "";
    /**
     * Transfer amount in megabytes, kept as text; it is shown with an "M" suffix and parsed as an
     * integer for the quota check.
     */
    private String zc_ll = "";
    private Button btn_ok, btn_cancel1;
    private ProgressDialog progressdialog;
    private AES aes;
    private LinearLayout ll_bottom;
    private TextView tv_des;
    /**
     * Summary shown in the result dialog; initView builds it, and LLZZAsyn swaps in the server
     * message on a failed reply.
     */
    private String msg = "";
    private LinearLayout ll_q;
    private TextView tv_sq_type;
    private SharedPreferences user;
    private String phone;
    private int left;
    private int total;
    private ProgressDialog dialog1;
    /**
     * These flags and quota values stay "0" until CheckFlowRightAsyn and CheckLLTypeAsyn fill them
     * from server JSON, so a check made before then sees the not-eligible defaults.
     */
    private String isGive = "0";
    private String isBeGiven = "0";
    private String isOrder = "0";
    private String leftCount = "0";
    private String maxZZFlow = "0";
    private String totalFlow = "0";
    /**
     * Counts how many of the two flow queries have reported to showFlow; it goes back to zero once
     * both have arrived.
     */
    private volatile int successCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setv_line_downGone();
        mContext = this;
        ll_q = (LinearLayout) findViewById(R.id.ll_q);
        // The logged-in user's number from the "user_info" preferences; it falls back to an empty
        // string.
        user = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        phone = user.getString("userNumber", "");
        parem = getIntent().getStringExtra("_parem");
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        btn_cancel1 = (Button) findViewById(R.id.btn_cancel1);
        tv_sq_type = (TextView) findViewById(R.id.tv_sq_type);
        // A missing or empty extra gets the same "cannot transfer" toast and finish as a failed
        // decryption.
        if (!TextUtils.isEmpty(parem)) {
            try {
                aes = new AES();
                // Any failure in decryption, JSON parsing or a missing key lands in the catch, so
                // initView only runs for a complete payload.
                parem = new String(aes.decrypt(parem));
                JSONObject jsonObject = new JSONObject(parem);
                qr_code = jsonObject.getString("qr_code");
                to_phone = jsonObject.getString("to_phone");
                type = jsonObject.getString("type");
                zc_ll = jsonObject.getString("zc_ll");
                initView();
            } catch (Exception e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onCreate", e);
                Toast.makeText(mContext, "该二维码不能进行流量转赠！", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(mContext, "该二维码不能进行流量转赠！", Toast.LENGTH_LONG).show();
            finish();
        }

        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    private void initView() {
        tv_des = (TextView) findViewById(R.id.tv_desc);
        ((TextView) findViewById(R.id.tv_phone)).setText(to_phone);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // The confirm button starts grey and unclickable; only CheckLLTypeAsyn turns it on, once
        // the eligibility rules pass.
        btn_ok.setBackgroundResource(R.drawable.btn_submit_grey);
        btn_ok.setOnClickListener(this);
        btn_ok.setClickable(false);
        // Giving branch: the scanner is asked to send zc_ll megabytes to to_phone, so sender
        // quotas must be loaded before the button is enabled.
        if (type.equals("4") || type.equals("6") || type.equals("5")) {
            ll_q.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_send_q)).setText("向您求赠送流量");
            ((TextView) findViewById(R.id.tv_msg)).setText(zc_ll + "M");
            findViewById(R.id.tv_tra_des).setVisibility(View.VISIBLE);
            tv_sq_type.setText("求");
            msg = "向" + to_phone + "赠送" + zc_ll + "M流量";
            // These two tasks may finish in either order, which is why showFlow waits until it has
            // been called twice.
            new QueryFlowStateAsyn().execute();
            new CheckFlowRightAsyn().execute();
            btn_ok.setText("赠送");
            ((Button) findViewById(R.id.btn_cancel)).setText("不给");
        } else if (type.equals("3") || type.equals("7")) {
            new CheckLLTypeAsyn().execute();
            ll_q.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_send_q)).setText("向您赠送流量");
            tv_sq_type.setText("送");
            ((TextView) findViewById(R.id.tv_msg)).setText(zc_ll + "M");
            msg = "从" + to_phone + "获赠" + zc_ll + "M流量";
            // The summary above still names the sender, but from here on to_phone holds the user's
            // own number, so LLZZAsyn submits the receiving phone.
            to_phone = phone;
            btn_ok.setText("领取");
            ((Button) findViewById(R.id.btn_cancel)).setText("不要了");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // A value of 1 means a transfer is still being processed. The flag is set before
                // the request starts, and LLZZAsyn only puts it back to 0 on failure, so a success
                // leaves it at 1 as far as this activity is concerned.
                if (SF_MainAct.datachange == 1) {
                    Toast.makeText(mContext, "上一次转赠的订单正在更新中，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                SF_MainAct.datachange = 1;
                new LLZZAsyn().execute();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_cancel1:
                finish();
                break;
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.sf_qrcode_op_act;
    }

    @Override
    protected String getLeftTitle() {
        return "流量转赠";
    }

    /**
     * Submits the actual transfer with the decoded QR fields, then reports the outcome in an
     * Sf_Com_Dialog.
     */
    class LLZZAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
            return sagegdapi.liuLiangZZ(to_phone, zc_ll, type, qr_code, 1, "");
        }

        @Override
        protected void onPreExecute() {

            // The current dialog field is passed in, so DialogManager can decide whether to reuse
            // it or create a new one.
            dialog = DialogManager.tryShowProgressDialog(SF_QRcodeOp.this, "正在获取数据，请稍等 …", dialog);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            DialogManager.tryCloseDialog((Activity) mContext, dialog);
            try {
                Sf_Com_Dialog dialog = new Sf_Com_Dialog();
                String title = "";
                // Only an error code of "00" counts as success; a null reply (no response at all)
                // is treated as a failure.
                if (jsonBean != null && jsonBean.getErrorcode().equals("00")) {
                    title = "转赠成功";
                    // Broadcasts the action string named after SF_MainAct so that any listeners
                    // can refresh after a successful transfer.
                    mContext.sendBroadcast(new Intent().setAction("com.fenraren.sendflow.SF_MainAct"));

                } else {
                    title = "转赠失败";
                    SF_MainAct.datachange = 0;
                    // On failure the dialog shows the server's message instead of the summary
                    // built in initView, when a reply was received.
                    if (jsonBean != null) {
                        msg = "" + jsonBean.getMsg();
                    }
                }
                // Shows the result dialog and hooks up its buttons; the local dialog variable
                // hides the activity's progress dialog field inside this block.
                dialog.showDialog(mContext, zc_ll, type, title, msg, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_ok:
                                dialog.cancel();
                                finish();
                                break;
                            case R.id.btn_share:
                                dialog.cancel();
                                // Disables the confirm button before the share popup opens, so the
                                // same QR code cannot be submitted again from behind the popup.
                                btn_ok.setEnabled(false);
                                btn_ok.setBackgroundResource(R.drawable.btn_submit_grey);
                                // The share popup takes its figures from Sf_Com_Dialog's static
                                // totalFlow and percent, not from this activity's fields, and
                                // finishes the activity when its button is clicked.
                                SF_SharePopupWindow sharepopupWindow = new SF_SharePopupWindow(SF_QRcodeOp.this, Sf_Com_Dialog.totalFlow, Sf_Com_Dialog.percent, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        finish();

                                    }
                                });
                                sharepopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);

                                break;

                            default:
                                break;
                        }

                    }
                });
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
            }
        }
    }

    /**
     * Checks whether the user's number may give or receive transfers, then enables or disables the
     * confirm button based on type and the stored quota fields.
     */
    class CheckLLTypeAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi api = new SaveGdctApi(mContext);
            return api.checkLiuLiangType(phone);
        }
        @Override
        protected void onPreExecute() {
            // In the giving path CheckFlowRightAsyn leaves its progress dialog open, and this
            // check reuses it rather than stacking a second one.
            if (null == progressdialog || !progressdialog.isShowing()) {
                progressdialog = ProgDialog.show(SF_QRcodeOp.this.mContext, "", "正在处理中，请稍候 …", true, true);
                progressdialog.setCanceledOnTouchOutside(false);
            }
        }
        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            DialogManager.tryCloseDialog(progressdialog);
            if (jsonBean != null) {
                try {
                    if (jsonBean.getErrorcode().equals("00")) {
                        JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
                        isGive = jsonObject.getString("isGive");
                        isBeGiven = jsonObject.getString("isBeGiven");
                        if (type.equals("3") || type.equals("7")) {
                            // For receiving, the only requirement is isBeGiven equal to "1";
                            // otherwise a note says the number cannot receive transfers.
                            if (isBeGiven.equals("1")) {
                                btn_ok.setClickable(true);
                                btn_ok.setBackgroundResource(R.drawable.btn_submit);

                            } else {
                                tv_des.setVisibility(View.VISIBLE);
                                tv_des.setText("注:您号码不能接收转赠的流量");
                                btn_ok.setClickable(false);
                            }
                        } else if (type.equals("4") || type.equals("6") || type.equals("5")) {
                            // Giving needs all three conditions: isGive "1", isOrder "1" and at
                            // least one remaining transfer in leftCount.
                            if (isGive.equals("1") && isOrder.equals("1") && Integer.parseInt(leftCount) > 0) {
                                // Blocks transfers that would push the monthly total past the cap.
                                // For example, totalFlow 300, zc_ll 100 and maxZZFlow 350 give 400
                                // > 350, so the button stays disabled.
                                if (Integer.parseInt(totalFlow) + Integer.parseInt(zc_ll) > Integer.parseInt(maxZZFlow)) {
                                    tv_des.setVisibility(View.VISIBLE);
                                    tv_des.setText("注:您本月累计转赠流量将超过" + maxZZFlow + "M");
                                    btn_ok.setClickable(false);
                                    btn_ok.setBackgroundResource(R.drawable.btn_submit_grey);
                                } else {
                                    btn_ok.setClickable(true);
                                    btn_ok.setBackgroundResource(R.drawable.btn_submit);
                                    tv_des.setVisibility(View.VISIBLE);
                                    tv_des.setText("注:如转出的流量超过套餐剩余流量，超出部分将按标准计费收取");
                                }

                            } else if (isOrder.equals("0")) {
                                tv_des.setVisibility(View.VISIBLE);
                                tv_des.setText("注:您号码未开通转赠功能");
                                ll_bottom.setVisibility(View.GONE);
                                btn_cancel1.setVisibility(View.VISIBLE);
                                btn_cancel1.setOnClickListener(SF_QRcodeOp.this);
                                btn_ok.setClickable(false);
                                btn_ok.setBackgroundResource(R.drawable.btn_submit_grey);
                            } else if (Integer.parseInt(leftCount) <= 0) {
                                ll_bottom.setVisibility(View.GONE);
                                btn_cancel1.setVisibility(View.VISIBLE);
                                btn_cancel1.setOnClickListener(SF_QRcodeOp.this);
                                btn_ok.setClickable(false);
                                btn_ok.setBackgroundResource(R.drawable.btn_submit_grey);
                            } else {
                                tv_des.setVisibility(View.VISIBLE);
                                tv_des.setText("注:您号码不支持流量转赠功能");
                                ll_bottom.setVisibility(View.GONE);
                                btn_cancel1.setVisibility(View.VISIBLE);
                                btn_cancel1.setOnClickListener(SF_QRcodeOp.this);
                                btn_ok.setClickable(false);
                                btn_ok.setBackgroundResource(R.drawable.btn_submit_grey);
                            }
                        }
                    } else {
                        // A reply that is not "00" only shows its message; the button keeps
                        // whatever state it had.
                        Toast.makeText(mContext, jsonBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }
            }
        }
    }

    /**
     * Loads the sender's transfer quota (subscription, remaining count, monthly cap and month
     * total) for the giving path.
     */
    class CheckFlowRightAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi api = new SaveGdctApi(mContext);
            return api.getLLZZInfo();
        }

        @Override
        protected void onPreExecute() {
            // Unlike CheckLLTypeAsyn, this task always opens a new progress dialog.
            progressdialog = ProgDialog.show(SF_QRcodeOp.this.mContext, "", "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean bean) {
            try {
                if (bean != null && bean.getErrorcode().equals("00")) {
                    JSONObject jsonObject = new JSONObject(bean.getResponse());
                    isOrder = jsonObject.getString("isOrder");
                    leftCount = jsonObject.getString("leftCount");
                    maxZZFlow = jsonObject.getString("maxZZFlow");
                    totalFlow = jsonObject.getString("totalFlow");
                    // Counts as one of the two arrivals that showFlow waits for; it runs before
                    // leftCount is parsed below.
                    showFlow();
                    TextView tv_leftCount = (TextView) findViewById(R.id.tv_leftCount);

                    // A positive remaining count is shown in the normal colour, and zero or a
                    // negative count in the highlight colour.
                    if (Integer.parseInt(leftCount) > 0) {
                        tv_leftCount.setTextColor(getResources().getColor(R.color._212121));
                        tv_leftCount.setText("" + leftCount);
                    } else {
                        tv_leftCount.setTextColor(getResources().getColor(R.color._E43830));
                        tv_leftCount.setText("" + leftCount);
                    }
                    // Chained here so that the eligibility check sees the quota fields that were
                    // just loaded; the progress dialog stays open for it to close.
                    new CheckLLTypeAsyn().execute();
                } else {
                    // On a failed or null reply only the dialog is closed, and the eligibility
                    // check is not started.
                    DialogManager.tryCloseDialog(progressdialog);
                }

            } catch (Exception e) {
                DialogManager.tryCloseDialog(progressdialog);
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
            }
        }
    }

    /**
     * Fetches the user's remaining data (left) and plan total for the giving path.
     */
    class QueryFlowStateAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
            return sagegdapi.nationFlowInfo();
        }

        @Override
        protected void onPostExecute(JsonBean bean) {
            // A null or non-"00" reply leaves left and total at 0 and does not call showFlow.
            if (null == bean) {
                return;
            }
            if (bean.getErrorcode().equals("00")) {
                try {
                    JSONObject jsonObject = new JSONObject(bean.getResponse());
                    left = jsonObject.getInt("left");
                    total = jsonObject.getInt("total");
                    showFlow();
                } catch (JSONException e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }
            }
        }

    }

    // Updates the displayed flow only after both flow queries have returned.
    private void showFlow() {
        // Both callers run in onPostExecute on the main thread, so the increments happen one at a
        // time.
        successCount++;
        if (successCount == 2) {
            successCount = 0;
            int totalflow = 0;
            // Empty quota strings are treated as 0 instead of being parsed.
            if (TextUtils.isEmpty(totalFlow)) {
                totalflow = 0;
            } else {
                totalflow = Integer.valueOf(totalFlow);
            }
            int maxflow = 0;
            if (TextUtils.isEmpty(maxZZFlow)) {
                maxflow = 0;
            } else {
                maxflow = Integer.valueOf(maxZZFlow);
            }
            ((TextView) findViewById(R.id.sf_leftflow)).setText((left + totalflow >= maxflow ? maxflow - totalflow : left)+"");
        }
    }

}
