/*
 * Shows a confirmation dialog whose text comes from the launching intent's "msg" extra, with a
 * prompt asking whether to continue. On confirm, it sends the order from the intent's "model"
 * extra through SaveGdctApi.feiyangSelf on a background AsyncTask while a progress dialog is
 * shown. It then shows the result and hides the Cancel button. The tag field records the progress
 * so that a later OK press runs CommonUtil.finishProgramTc and closes the dialog.
 */
package com.fenraren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.bean.JsonBean;
import com.fenraren.bean.OrderJmBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;

public class Act_MyPackageDialogJm extends Activity implements View.OnClickListener {

    private TextView tvmsg;
    private Context myContext;
    private Button btnOk, btnNo;
    private ProgressDialog progressdialog;
    /**
     * Holds 1 until the user first confirms, 0 while the request runs, and 2 once a result is
     * shown. Any value other than 1 makes OK take the exit path instead of submitting.
     */
    private int tag = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        tvmsg = (TextView) findViewById(R.id.tvmsg);
        myContext = this;
        btnOk = (Button) findViewById(R.id.btnOk);
        btnNo = (Button) findViewById(R.id.btnNo);
        btnOk.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        // The prompt text is read from the launching intent's extras under "msg", and the continue
        // question is added on a new line.
        String strmsg = getIntent().getExtras().getString("msg");
        tvmsg.setText(strmsg + "\n是否继续？");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, call, star, volume, sym and search keys are consumed by returning true, so the
        // user can leave only through the buttons. Every other key gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_SYM:
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // Only the first OK press submits the order. After the result, the same button
                // ends the flow.
                if (tag == 1) {
                    new MyMealAsyn().execute();
                } else {
                    CommonUtil.finishProgramTc();
                    finish();
                }

                break;
            case R.id.btnNo:
                finish();
                break;
            default:
                break;
        }
    }


    class MyMealAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // The order is the intent's "model" extra, and the cast requires it to be an
            // OrderJmBean.
            OrderJmBean bean = (OrderJmBean) Act_MyPackageDialogJm.this.getIntent().getExtras().getSerializable("model");
            JsonBean jb = sagegdapi.feiyangSelf(bean);
            return jb;
        }

        @Override
        protected void onPreExecute() {
            tag = 0;
            // An indeterminate, cancelable spinner; the next line stops a touch outside it from
            // dismissing it.
            progressdialog = ProgressDialog.show(myContext, "", "变更套餐预计需要10至20秒，感谢您耐心等待...", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            DialogManager.tryCloseDialog(progressdialog);
            // With tag 2 and Cancel hidden, OK is the only control left, and it now runs the exit
            // path.
            tag = 2;
            btnNo.setVisibility(View.GONE);
            // Error code "00" means success: the success text is shown, appended with an HTML line
            // break to Act_MyPackage.listString, and Act_MyPackage.istag is set. Otherwise the
            // server message is shown, and the + "" turns a null message into the text "null".
            if (jsonBean.getErrorcode().equals("00")) {
                tvmsg.setText("您已成功变更主套餐,套餐下月生效.");
                Act_MyPackage.listString.append("您已成功变更主套餐,套餐下月生效.<br />");
                Act_MyPackage.istag = true;
            } else {
                tvmsg.setText(jsonBean.getMsg() + "");
            }
        }
    }
}
