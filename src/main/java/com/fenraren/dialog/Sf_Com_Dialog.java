/*
 * Shows a one-off AlertDialog with a custom layout holding a title, a message, an OK button and a
 * share button. When `type` is "4" and the title is "转赠成功", the share area is shown and
 * `GetSendFlowRankingAsyn` fetches ranking data in the background. Its result fills the share
 * text, enables the share button and is kept in the static `totalFlow` and `percent` fields, which
 * every instance shares. `cancel` only has an effect after `showDialog` has created the dialog.
 */
package com.fenraren.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class Sf_Com_Dialog {

    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

    private AlertDialog alertDialog;
    /**
     * Static, so the last successful fetch stays readable from any instance and survives new
     * dialogs; a failed fetch leaves the previous values.
     */
    public static String totalFlow = "";
    public static String percent = "";

    public Sf_Com_Dialog() {

    }

    public void cancel() {
        if (alertDialog != null) {
            DialogManager.tryCloseDialog(alertDialog);
        }
    }

    private Context mContext;
    private TextView tvshare;
    private Button btnShare;
    private String zc_ll;

    /**
     * 设置显示dialog
     */
    public void showDialog(Context context, String zc_ll, String type, String title, String msg, View.OnClickListener onclick) {
        mContext = context;
        this.zc_ll = zc_ll;
        alertDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window is sized and given the custom content view.
        alertDialog.show();
        alertDialog.getWindow().setLayout(FP, WC);
        final Window window = alertDialog.getWindow();
        window.setContentView(R.layout.sf_com_dialog);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        tv_title.setText(title);
        ((TextView) window.findViewById(R.id.tv_msg)).setText(msg);
        // OK and share use the same listener, so it must tell the buttons apart by the view it
        // receives.
        window.findViewById(R.id.btn_ok).setOnClickListener(onclick);
        tvshare = (TextView) window.findViewById(R.id.tv_share);
        btnShare = (Button) window.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(onclick);
        if (type.equals("4") && title.equals("转赠成功")) {
            tvshare.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
            window.findViewById(R.id.sf_openflow_image).setVisibility(View.VISIBLE);

            // Reads `zc_ll` and `mContext` from the fields set at the start of this call.
            new GetSendFlowRankingAsyn().execute();
        }


        alertDialog.setCanceledOnTouchOutside(false);
    }

    class GetSendFlowRankingAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
            return sagegdapi.getSendFlowRanking(zc_ll);
        }

        @Override
        protected void onPostExecute(JsonBean bean) {
            // Anything but error code "00", or no result at all, shows a failure toast and leaves
            // the share button as it was.
            if (bean == null || !bean.getErrorcode().equals("00")) {
                Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject jsonObject;
            try {
                // Throws on a missing `totalFlow` or `percent` key; the exception is only logged,
                // so the share text is not filled in.
                jsonObject = new JSONObject(bean.getResponse());
                totalFlow = jsonObject.getString("totalFlow");
                percent = jsonObject.getString("percent");
                tvshare.setText("亲，您本月累计转赠流量" + totalFlow + "M，\n“土豪”指数超过了天翼星球" + percent + "的用户");
                btnShare.setEnabled(true);
            } catch (JSONException e) {
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
                e.printStackTrace();
            }

        }
    }


}
