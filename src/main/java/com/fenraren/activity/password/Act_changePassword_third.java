/*
 * Third step of a password reset. The user asks for an SMS verification code for the phone number
 * passed in, then enters that code and a new password twice and submits them. A code request runs
 * CreateRandomAsyn, which on success chains QryRandomForModuleAsyn. That task stores the returned
 * code in random and starts a 60-second countdown thread. The thread posts messages to the updata
 * handler, which sets the code button's label and clickability on the UI thread and clears random
 * when time runs out. On submit the typed code is checked against random locally before
 * GetPasswordActCustAsyn sends phone, password and code to the server.
 */
package com.fenraren.activity.password;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenraren.DialogWarning;
import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_changePassword_third extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private Button btn_sure;
    private Button btn_getRandom;
    private ImageView iv_next;
    private EditText et_random;
    private EditText et_passWord;
    private EditText et_passWordAgain;
    private ProgressDialog progressDialog;
    /**
     * Seconds left before the current code expires. The countdown thread decrements it and the
     * handler reads it to label the button; it is reset to 60 on each successful code fetch.
     */
    private int time = 60;
    /**
     * Set on submit to tell the countdown thread to stop early and restore the button; cleared
     * again when a new code is fetched.
     */
    private boolean isBlack = false;
    /**
     * Code returned by the server. It is null before any fetch and after expiry, so any non-empty
     * typed code then fails the match check.
     */
    private String random = null;
    private String phoneNum;
    /**
     * Thread running runnable, kept so onDestroy can interrupt it.
     */
    private Thread countdownThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyConten(LayoutInflater.from(this).inflate(R.layout.act_changepassword_third, null));
        mContext = this;
        // Phone number handed over by the previous step; every request made from this screen is
        // for this number.
        phoneNum = getIntent().getStringExtra("phoneNum");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "密码重置");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    protected void onDestroy() {
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        // Drops pending countdown messages so the handler won't update views after the activity is
        // destroyed.
        updata.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        SetHeadtitle("密码重置");
        btn_sure = (Button) findViewById(R.id.btnOk);
        btn_sure.setOnClickListener(this);
        iv_next = (ImageView) findViewById(R.id.iv_changepassword);
        iv_next.setImageResource(R.drawable.changepassword_3);
        btn_getRandom = (Button) findViewById(R.id.btn_getRandom);
        btn_getRandom.setOnClickListener(this);
        et_random = (EditText) findViewById(R.id.et_random);
        et_passWord = (EditText) findViewById(R.id.et_password);
        et_passWordAgain = (EditText) findViewById(R.id.et_passwordagain);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                String str_password = et_passWord.getText().toString();
                String str_passwordAgain = et_passWordAgain.getText().toString();
                String str_random = et_random.getText().toString();
                // Checks run in order: any empty field, then a code mismatch (which also clears
                // the code field), then a password mismatch (which clears both password fields).
                // Only input that passes all three is submitted.
                if (str_random.equals("") || str_password.equals("") || str_passwordAgain.equals("")) {
                    Toast toast = Toast.makeText(this, "验证码或密码不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (!str_random.equals(random)) {
                    Toast toast = Toast.makeText(this, "验证码不正确,请重新输入.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    et_random.setText("");
                } else if (!str_password.equals(str_passwordAgain) && str_random.equals(random)) {
                    Toast toast = Toast.makeText(this, "两次输入的密码不一致,请重新输入.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    et_passWord.setText("");
                    et_passWordAgain.setText("");
                } else {
                    // Makes the countdown stop on its next tick, where it posts message 2 to
                    // re-enable the code button.
                    isBlack = true;
                    // Sends the stored code rather than the typed one; the two are equal at this
                    // point.
                    new GetPasswordActCustAsyn().execute(phoneNum, str_password, random);
                    // Switches the step indicator to the final image as soon as the request is
                    // sent, before any server reply arrives.
                    iv_next.setImageResource(R.drawable.changepassword_4);
                }
                break;
            case R.id.btn_getRandom:
                // The button is unclickable while a countdown runs (message 1). A new request is
                // therefore only possible before the first fetch, after expiry or after submit.
                new CreateRandomAsyn().execute(phoneNum);
                break;
            default:
                break;
        }
    }

    /**
     * Countdown body: each pass decrements time, sleeps one second and posts message 1. Example:
     * starting at 60, the first tick shows 59; after 60 ticks time is 0 and message 0 expires the
     * code. If isBlack is set, it posts message 2 and ends. An interrupt ends it silently. Any
     * other exception is logged and the outer loop resumes from the current value of time.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    while (time > 0) {
                        time--;
                        Thread.sleep(1000);
                        updata.sendEmptyMessage(1);
                        if (isBlack == true) {
                            updata.sendEmptyMessage(2);
                            return;
                        }
                    }
                    updata.sendEmptyMessage(0);
                    return;
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("run", e);
                }
            }
        }
    };

    /**
     * Runs on the UI thread and maps message codes. Code 1 shows the remaining seconds and
     * disables the button. Code 0 clears the code, shows an expiry notice and re-enables the
     * button. Any other code (2 from the thread) only restores the button.
     */
    private Handler updata = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                btn_getRandom.setBackgroundResource(R.drawable.btn_down);
                btn_getRandom.setText((time) + "秒");
                btn_getRandom.invalidate();
                btn_getRandom.setClickable(false);
            } else if (msg.what == 0) {
                random = null;
                Intent intent = new Intent();
                intent.putExtra("warningtitle", "温馨提示");
                intent.putExtra("warningmsg", "本次验证码已失效，请重新获取！");
                intent.setClass(mContext, DialogWarning.class);
                startActivity(intent);
                btn_getRandom.setBackgroundResource(R.drawable.btn_open);
                btn_getRandom.setText("获取验证码");
                btn_getRandom.invalidate();
                btn_getRandom.setClickable(true);
            } else {
                btn_getRandom.setBackgroundResource(R.drawable.btn_open);
                btn_getRandom.setText("获取验证码");
                btn_getRandom.invalidate();
                btn_getRandom.setClickable(true);
            }
        }
    };

    /**
     * Submits the new password. A reply with errorcode 00 shows a success notice and 01 shows the
     * server's msg; other codes, a null result or unparseable JSON show nothing.
     */
    class GetPasswordActCustAsyn extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(mContext);
            return gdctapi.ApiGetPasswordActCust(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            // This task opens no dialog of its own; it passes whatever progressDialog holds from
            // the last code request to DialogManager.
            DialogManager.tryCloseDialog(progressDialog);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errorcode = jsonObject.getString("errorcode");
                    if (errorcode.equals("00")) {
                        Intent intent = new Intent();
                        intent.putExtra("warningtitle", "温馨提示");
                        intent.putExtra("warningmsg", "密码重置成功");
                        intent.setClass(mContext, DialogWarning.class);
                        startActivity(intent);
                    } else if (errorcode.equals("01")) {
                        Intent intent = new Intent();
                        intent.putExtra("warningtitle", "温馨提示");
                        intent.putExtra("warningmsg", jsonObject.getString("msg"));
                        intent.setClass(mContext, DialogWarning.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            }
        }
    }
    
    /*
     * 获取系统发送给手机的验证码
     */
    class QryRandomForModuleAsyn extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(mContext);
            return gdctapi.ApiQryRandomForModule(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the dialog opened by CreateRandomAsyn, which leaves it open when it chains
            // this task.
            DialogManager.tryCloseDialog(progressDialog);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errorcode = jsonObject.getString("errorcode");
                    if (errorcode.equals("00")) {
                        // On success the code is stored, the countdown state is reset and a fresh
                        // thread is started; the notice dialog is shown afterwards.
                        random = jsonObject.getString("random");
                        time = 60;
                        isBlack = false;
                        countdownThread = new Thread(runnable);
                        countdownThread.start();
                        Intent intent = new Intent();
                        intent.putExtra("warningtitle", "温馨提示");
                        intent.putExtra("warningmsg", "系统已经向您的手机号码发送了验证码，请接收短信后输入您接收的验证!");
                        intent.setClass(mContext, DialogWarning.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 系统向手机发送校验参数
     */
    class CreateRandomAsyn extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Cancelable dialog kept in the shared field so that either the 01 branch below or
            // QryRandomForModuleAsyn can close it.
            progressDialog = ProgressDialog.show(mContext, null, "数据加载中...", true, true);
        }

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(mContext);
            return gdctapi.ApiCreateRandom(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errorcode = jsonObject.getString("errorcode");
                    if (errorcode.equals("00")) {
                        // Success here only means the code was sent. Fetching it takes a second
                        // request, and that request closes the dialog.
                        new QryRandomForModuleAsyn().execute(phoneNum);
                    } else if (errorcode.equals("01")) {
                        DialogManager.tryCloseDialog(progressDialog);
                        Intent intent = new Intent();
                        intent.putExtra("warningtitle", "温馨提示");
                        intent.putExtra("warningmsg", jsonObject.getString("msg"));
                        intent.setClass(mContext, DialogWarning.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            }
        }
    }

}
