/*
 * Resets a phone account password in three network steps. The user types the new password twice
 * into GridLineInput boxes, asks for an SMS code, types the code and submits. CreateRandomAsyn
 * requests the code; on success it starts a countdown kept in the static getMsgTime, driven by
 * handler, and sets isGetRandom. Submit runs VerificationMsgCodeAsyn, which checks the code and,
 * if it passes, starts GetPasswordActCustAsyn to store the new password. The progress dialog
 * opened in the verification step is closed in the update step. afterTextChanged recomputes the
 * colours of both buttons after each edit, using password equality, the countdown and whether a
 * code was entered.
 */
package com.fenraren.activity.unionlogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.bean.JsonBean;
import com.fenraren.dialog.CustomAlertDialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.service.SMSReceiver;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.GridLineInput;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class Act_phone_changepassword extends BaseLoginActivity implements TextWatcher {

    public static final String PageName = "密码重置";

    private GridLineInput gli_input;

    private GridLineInput gli_input_again;

    private EditText et_codepw;

    private TextView tv_getcode;

    /**
     * The countdown length in seconds, copied into getMsgTime after a code is sent.
     */
    private static final int getMsgTimeOut = 30;

    private String phoneNumber;

    /**
     * Static, so it is shared by every instance of this activity. A value above 0 means the wait
     * after sending a code is still running.
     */
    private static int getMsgTime = 0;

    /**
     * True after a code was sent successfully and false again after verification fails. Submit
     * only sends the code for verification while it is true.
     */
    private boolean isGetRandom;

    /**
     * Every change in the two password grids and the code field reruns afterTextChanged. A tap on
     * tv_getcode is handled in onClick, and both buttons start grey.
     */
    private void initView() {

        gli_input = (GridLineInput) findViewById(R.id.gli_input);
        gli_input_again = (GridLineInput) findViewById(R.id.gli_input_again);

        et_codepw = (EditText) findViewById(R.id.et_codepw);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);


        gli_input.addTextChangedListener(this);
        gli_input_again.addTextChangedListener(this);

        tv_getcode.setOnClickListener(this);

        et_codepw.addTextChangedListener(this);
        gli_input.addTextChangedListener(this);
        gli_input_again.addTextChangedListener(this);

        tv_submit.setText("确认");

        tv_forgetpw.setVisibility(View.GONE);

        setTextViewGrey(tv_getcode);
        setTextViewGrey(tv_submit);

    }

    private void initData() {
        phoneNumber = getIntent().getStringExtra("phoneNumber");
    }

    /**
     * Created when the activity is constructed, on the thread that builds it. It runs the
     * once-a-second countdown ticks.
     */
    private Handler handler = new Handler();

    private Runnable updateGetMsgCodeRunable = new Runnable() {

        @Override
        public void run() {
            // Each tick reposts itself one second later, shows the current value, and then
            // decrements it. Starting from 30 it shows 30 down to 0. At -1 it stops and calls
            // updateGetCodeText, which takes the "重新获取" branch because the value is no longer
            // above 0.
            if (getMsgTime >= 0) {
                handler.postDelayed(this, 1000);
                tv_getcode.setText("正在发送" + getMsgTime);
                getMsgTime--;
            } else {
                updateGetCodeText();
            }


        }
    };


    private void updateGetCodeText() {
        // While the countdown is above 0 the button gets the waiting colours and is made
        // unclickable. Otherwise it gets white text, orange styling and the retry label.
        if (getMsgTime > 0) {
            tv_getcode.setBackgroundColor(getResources().getColor(R.color.login_wait_code_bg));
            tv_getcode.setTextColor(getResources().getColor(R.color.black_56));
            tv_getcode.setClickable(false);
        } else {
            tv_getcode.setTextColor(Color.WHITE);
            setTextViewOrange(tv_getcode);
            tv_getcode.setText("重新获取");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Moves focus to the second grid automatically once the first one is full.
        if (gli_input.isFullInput() && gli_input.isInputOnFocus()) {
            gli_input_again.requestInputFocus();
        }

        boolean isInputVaild = false;


        // The passwords count as valid only when both grids are full and their texts are equal.
        if (gli_input.isFullInput() && gli_input_again.isFullInput()) {

            String pw = gli_input.getInputText();
            String pw_again = gli_input_again.getInputText();


            if (pw.equals(pw_again)) {
                isInputVaild = true;
                tv_pwagain_error.setVisibility(View.GONE);
            } else {
                tv_pwagain_error.setVisibility(View.VISIBLE);
            }

        }

        boolean isgettingCode = false;

        // A running countdown takes priority below: the get-code button keeps its waiting style
        // whether or not the passwords are valid.
        if (getMsgTime > 0) {
            isgettingCode = true;
        }


        if (isInputVaild) {
            if (isgettingCode) {
                updateGetCodeText();
            } else {
                setTextViewOrange(tv_getcode);
            }

        } else {

            if (isgettingCode) {
                updateGetCodeText();
            } else {
                setTextViewGrey(tv_getcode);
            }
        }

        // Submit turns orange only when the passwords are valid and a code has been typed.
        if (isInputVaild && !isTextEmpty(et_codepw)) {
            setTextViewOrange(tv_submit);
        } else {
            setTextViewGrey(tv_submit);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_getcode:// 点击 重新获取

                TrackingHelper.trkButtonClick("获取验证码");
                // Sends the phone number taken from the intent.
                new CreateRandomAsyn(this).Execute(phoneNumber);

                break;

            default:
                break;
        }

    }

    public static void startActivity(Context context, String phoneNumber) {
        context.startActivity(new Intent(context, Act_phone_changepassword.class).putExtra("phoneNumber", phoneNumber));
    }

    @Override
    public int getContentResId() {
        return R.layout.block_phone_changepassword;
    }

    @Override
    protected int getWindowType() {
        return 2;
    }

    @Override
    String getLeftTitle() {
        return PageName;
    }

    @Override
    void OnSubmitClick(View v) {
        TrackingHelper.trkButtonClick(getTextStr(tv_submit));

        String pw = gli_input.getInputText();
        String pw_again = gli_input_again.getInputText();
        String code = getTextStr(et_codepw);


        // Blocks submission when either password or the code is empty.
        if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(pw_again) || TextUtils.isEmpty(code)) {
            Toast.makeText(this, "输入有误!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (pw.equals(pw_again)) {
            tv_pwagain_error.setVisibility(View.GONE);
            // Checks the code only if one was obtained since the last failed verification.
            if (isGetRandom) {
                new VerificationMsgCodeAsyn().execute(code, pw);
            } else {
                showErrorToast("你还没获取短信验证码!");
            }

        } else {
            tv_pwagain_error.setVisibility(View.VISIBLE);
        }
    }

    /** 发送密码验证码 */
    class CreateRandomAsyn extends BaseAsyncTaskDialog<String> {

        public CreateRandomAsyn(Context mContext) {
            super(mContext);
            setDialog("正在获取验证码,请稍候...", true, true);
        }

        @Override
        protected String doInBackground(String... params) {
            return new SaveGdctApi(mContext).ApiCreateRandom(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result is ignored with no message.
            super.onPostExecute(result);

            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "errorcode" key throws JSONException, which the catch below
                    // handles. On "00" the countdown is set to 30, the button takes the waiting
                    // style, and the first tick is posted at once.
                    if (jsonObject.getString("errorcode").equals("00")) {
                        getMsgTime = getMsgTimeOut;
                        updateGetCodeText();
                        handler.post(updateGetMsgCodeRunable);

                        showResultDialog("系统已经向您的手机号码发送了验证码，请接收短信后输入您接收的验证!");

                        isGetRandom = true;

                        SMSReceiver.AddAutoReadCode(Act_phone_changepassword.this, et_codepw);

                    } else {
                        showResultDialog(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // On bad JSON an error toast is shown with a null message, and the exception
                    // is sent to tracking.
                    showErrorToast(null);
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            }
        }

    }

    /** 校验密码验证码 */
    class VerificationMsgCodeAsyn extends AsyncTask<String, Void, JsonBean> {


        /**
         * code and pw are stored in doInBackground so that onPostExecute can pass them on;
         * AsyncTask runs onPostExecute after doInBackground returns.
         */
        private String code;

        private String pw;

        @Override
        protected JsonBean doInBackground(String... params) {
            this.code = params[0];
            this.pw = params[1];
            // This class declares neither mContext nor progressDialog, so they refer to members of
            // the enclosing activity.
            return new SaveGdctApi(mContext).VerificationMsgCode(phoneNumber, code);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The existing dialog is passed in, and the dialog returned is stored back into the
            // field so that GetPasswordActCustAsyn can close it.
            progressDialog = DialogManager.tryShowProgressDialog(mContext, "正在重置密码,请稍候...",
                    progressDialog);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            super.onPostExecute(jsonBean);

            String msg = jsonBean != null ? jsonBean.getMsg() : null;

            // If the bean is null or not "00", the server's message is shown, or a default one if
            // it is empty. isGetRandom is cleared, so the user must request a new code before
            // submitting again.
            if (jsonBean == null || !"00".equals(jsonBean.getErrorcode())) {
                if (TextUtils.isEmpty(msg)) {
                    msg = "验证码输入有误!请重新获取验证码!";
                }
                showResultDialog(msg);

                isGetRandom = false;

                return;
            }

            // The argument order of phone, password and code matches params[0], params[1] and
            // params[2] in ApiGetPasswordActCust.
            new GetPasswordActCustAsyn().execute(phoneNumber, pw, code);

        }

    }

    /** 更新用户密码 */
    class GetPasswordActCustAsyn extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return new SaveGdctApi(mContext).ApiGetPasswordActCust(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog from the verification step is closed first, whatever the result.
            DialogManager.tryCloseDialog(progressDialog);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On "00", a tip dialog is shown; tapping it cancels the dialog and opens
                    // MainLoginActivity in phone window mode. Any other code shows the server
                    // message.
                    if (jsonObject.getString("errorcode").equals("00")) {

                        CustomAlertDialog.ShowTipsOne(mContext, null, "新密码生效请留意短信", new CustomAlertDialog.DialogClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                dialog.cancel();
                                Act_phone_changepassword.this.startActivity(new Intent(mContext, MainLoginActivity.class).putExtra(MainLoginActivity._WINDOW_TYPE, MainLoginActivity.WINDOW_TYPE_PHONE));

                            }

                        });

                    } else {
                        showResultDialog(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    showErrorToast(null);
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            }
        }

    }
}
