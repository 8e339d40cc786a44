/*
 * Login screen that checks a phone number and password with a server, saves the returned account
 * details and tells listeners to refresh. A click first checks that both fields are non-empty.
 * LoginAsyn then runs the check off the main thread while the form is swapped for a progress view.
 * On success, doInBackground rewrites the "user_info" preferences and calls three SaveGdctApi save
 * methods. onPostExecute then stores the entered credentials in the default preferences and sends
 * the "widget.login.refresh" broadcast, and the activity finishes after either outcome.
 */
package com.fenraren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

public class WgLoginActivity extends Activity {

    private Context myContext;
    private EditText etNumber, etPwd;
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wg_login);
        myContext = this;
        etNumber = (EditText) findViewById(R.id.etNumber);
        etPwd = (EditText) findViewById(R.id.etPwd);
        btnOk = (Button) findViewById(R.id.btnLogin);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String number = etNumber.getText().toString();
                String pwd = etPwd.getText().toString();
                // Only empty strings are rejected, so whitespace passes. The number is checked
                // first, so at most one toast appears.
                if (number.equals("")) {
                    Toast.makeText(myContext, "请输入手机号码!", Toast.LENGTH_LONG).show();
                } else if (pwd.equals("")) {
                    Toast.makeText(myContext, "请输入密码!", Toast.LENGTH_LONG).show();
                } else {
                    // Argument order matters: doInBackground reads the number from params[0] and
                    // the password from params[1].
                    new LoginAsyn().execute(number, pwd);
                }
            }
        });
    }

    class LoginAsyn extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            boolean op = false;
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // Only the password is URL-encoded, with the platform default charset. For example, "a
            // b&c" becomes "a+b%26c". The number is sent as entered.
            String result = sagegdapi.LoginCheck("2", params[0], URLEncoder.encode(params[1]), "", "", "");
            JSONObject jsonObject;
            try {
                // Any failure here, whether a null result, malformed JSON or a missing field,
                // falls into the catch. The catch tracks the exception and leaves op false, so the
                // failure toast is shown.
                jsonObject = new JSONObject(result.toString());
                // Only errorcode "00" counts as a successful login.
                if (jsonObject.getString("errorcode").equals("00")) {
                    JSONObject post = jsonObject.getJSONObject("response");
                    SharedPreferences user = getSharedPreferences("user_info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = user.edit();
                    // The clear is committed on its own first, so no key from a previous account
                    // survives. If a later field lookup throws, the file stays cleared.
                    editor.clear();
                    editor.commit();
                    editor.putString("userNumber", post.getString("phone"));
                    editor.putString("userName", post.getString("userName"));
                    editor.putString("areaCode", post.getString("areaCode"));
                    editor.putString("sessid", post.getString("sessionkey"));
                    editor.putString("paytype", post.getString("payType"));
                    // "mintype" stores the same phone value as "userNumber".
                    editor.putString("mintype", post.getString("phone"));
                    editor.putString("custSort", post.getString("custSort"));
                    editor.commit();
                    SaveGdctApi saveGdctApi = new SaveGdctApi(myContext);
                    // These three calls run after the new account values are committed, still on
                    // the background thread.
                    saveGdctApi.SaveapiYecx();
                    saveGdctApi.SaveapiSSHFCX();
                    saveGdctApi.SaveapiapiLLCX();
                    op = true;
                }
            } catch (Exception he) {
                TrackingHelper.trkExceptionInfo("doInBackground", he);
            }
            return op;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            findViewById(R.id.lylogin).setVisibility(View.GONE);
            findViewById(R.id.lyPro).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean op) {
            if (op) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
                SharedPreferences.Editor pEdit = prefs.edit();
                // Reads the text boxes again rather than the submitted params. The form is hidden
                // while the task runs, so the boxes still hold the submitted values.
                pEdit.putString("password_op", etPwd.getText().toString());
                pEdit.putString("usernumber_op", etNumber.getText().toString());
                pEdit.putBoolean("checkLogin_op", true);
                pEdit.commit();
                // The refresh broadcast is sent only after a successful login.
                Intent smsintent = new Intent("widget.login.refresh");
                myContext.sendBroadcast(smsintent);
            }else 
            		Toast.makeText(myContext, "登录失败,请重试", Toast.LENGTH_LONG).show();
            // Finishes on both success and failure, so a failed login needs a new launch to retry.
            WgLoginActivity.this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopActivity in onStop, so tracking covers each time the screen is visible.
        TrackingHelper.startActivity(this, "网厅登录");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }
}
