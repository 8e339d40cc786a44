/*
 * Shows one complaint's details, taken from the Serializable COMPLAINT extra put by
 * Act_ComplaintList, and lets the user hurry up its handling. initData copies the complaint's
 * fields into the text views. It reveals btn_ok only when the trimmed schedule reads 处理中 (in
 * process). Tapping btn_ok runs installHastenAsyn, which sends the complaint's serv_info_id and
 * then shows either a fixed success message or the server's message in tv_msg. onResume and onStop
 * start and stop tracking for this screen.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.Complaint;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

/**
 * 投诉详细信息查询
 */
public class Act_ComplaintDetail extends BaseActivity {
    private Context myContext;
    private Complaint model = null;
    private TextView tv_tel_num, tv_acce_cont, tv_acce_time, tv_schedule, tv_remark;
    private ProgressDialog dialog;
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_complaintdetail, null));
        myContext = this;
        SetHeadtitle("网上投诉进度");
        // This is null if the extra is absent, in which case initData leaves every text view
        // unfilled.
        model = (Complaint) this.getIntent().getSerializableExtra("COMPLAINT");
        btnOk = (Button) this.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new installHastenAsyn().execute();
            }
        });
        // Runs after btnOk is bound, since initData may make the button visible.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "网上投诉进度详细查询");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    private void initData() {
        tv_tel_num = (TextView) this.findViewById(R.id.tv_tel_num);
        tv_acce_cont = (TextView) this.findViewById(R.id.tv_acce_cont);
        tv_acce_time = (TextView) this.findViewById(R.id.tv_acce_time);
        tv_schedule = (TextView) this.findViewById(R.id.tv_schedule);
        tv_remark = (TextView) this.findViewById(R.id.tv_remark);
        if (model != null) {
            // The try also covers a null schedule, whose trim would throw. The exception goes to
            // tracking, and the fields already set stay as they are.
            try {
                tv_tel_num.setText(model.getTel_num());
                tv_acce_cont.setText(model.getAcce_cont());
                tv_acce_time.setText(model.getAcce_time());
                tv_schedule.setText(model.getSchedule());
                tv_remark.setText(model.getRemark());
                if (model.getSchedule().trim().equals("处理中")) {
                    btnOk.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("initData", e);
            }
        }
    }

    /**
     * 催装
     */
    class installHastenAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // Runs off the main thread, using the complaint received in onCreate.
            return sagegdapi.ComplaintsHasten(model.getServ_info_id(), "test");
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
            // The back key can cancel the dialog, but a touch outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean bean) {
            DialogManager.tryCloseDialog(dialog);
            if (bean != null) {
                // Only errorcode "00" counts as success. Any other code shows the message the
                // server returned.
                if (bean.getErrorcode().equals("00")) {
                    ((TextView) findViewById(R.id.tv_msg)).setText("催装成功，已短信提醒处理专家，将尽快处理，请耐心等候。");
                } else {
                    ((TextView) findViewById(R.id.tv_msg)).setText(bean.getMsg());
                }
                // The button is hidden after any non-null reply, so only one hasten request is
                // made per visit. A null reply leaves the button in place for another try.
                btnOk.setVisibility(View.GONE);
            }
        }
    }
}
