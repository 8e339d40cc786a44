/*
 * Lets the user set a new broadband password by typing it twice and then sends a reset request.
 * Every edit to either field reruns afterTextChanged. That method turns the submit button orange
 * only when both trimmed entries have exactly PasswordLength characters and match; it shows the
 * mismatch error only when both are full length but differ. On submit, OnSubmitClick checks the
 * length and the match again. It then reads the account details from the intent extras and passes
 * them, with the new password, to BroadbandPwChangeOrResetAsyn.
 */
package com.fenraren.activity.unionlogin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.asynctask.BroadbandPwChangeOrResetAsyn;
import com.fenraren.util.TrackingHelper;

/**
 * 宽带业务-----重置密码<br>
 */
public class Act_broadband_resetpassword extends BaseLoginActivity implements TextWatcher {

    private static final String PageName = "重置密码";

    private EditText et_broadband_pw;

    private EditText et_broadband_pw_again;

    /**
     * Static, so it is read from the integer resource once, when the class loads, and not once per
     * screen. Both the live check and the submit check compare trimmed lengths against it.
     */
    private static final int PasswordLength = GdctApplication.getInstance().getResources()
            .getInteger(R.integer.login_broadband_password_length);

    /**
     * Hides the forgot-password link and starts the submit button grey. It registers this activity
     * as the watcher on both fields, so any keystroke reruns afterTextChanged.
     */
    private void initView() {
        tv_forgetpw.setVisibility(View.GONE);

        setTextViewGrey(tv_submit);
        tv_submit.setText("确认");

        et_broadband_pw = (EditText) findViewById(R.id.et_broadband_pw);
        et_broadband_pw_again = (EditText) findViewById(R.id.et_broadband_pw_again);

        et_broadband_pw.addTextChangedListener(this);
        et_broadband_pw_again.addTextChangedListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // While either field is empty the mismatch error stays hidden, so a half-filled form never
        // shows it.
        if (isTextEmpty(et_broadband_pw) || isTextEmpty(et_broadband_pw_again)) {
            tv_pwagain_error.setVisibility(View.GONE);
            setTextViewGrey(tv_submit);
            return;
        }

        String pw = et_broadband_pw.getText().toString().trim();
        String pw_again = et_broadband_pw_again.getText().toString().trim();


        // Trimmed lengths are compared. For example, with a length of 6, entries "12345" and
        // "123456" keep the button grey and show no error, because the first is still short.
        if (PasswordLength != pw.length() || PasswordLength != pw_again.length()) {
            tv_pwagain_error.setVisibility(View.GONE);
            setTextViewGrey(tv_submit);
            return;
        }


        // Only complete entries reach here. Equal entries enable submit; different ones show the
        // error and keep submit grey.
        if (pw.equals(pw_again)) {
            tv_pwagain_error.setVisibility(View.GONE);
            setTextViewOrange(tv_submit);
        } else {
            tv_pwagain_error.setVisibility(View.VISIBLE);
            setTextViewGrey(tv_submit);
        }

    }


    @Override
    public int getContentResId() {
        return R.layout.block_broadband_changepassword;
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

        String pw = et_broadband_pw.getText().toString().trim();
        String pw_again = et_broadband_pw_again.getText().toString().trim();

        // Length is checked again here, whatever colour the button shows, and a toast reports the
        // required length.
        if (pw == null || pw.length() != PasswordLength) {
            showErrorToast("密码长度错误,新密码长度为:" + PasswordLength);
            return;
        }

        if (pw.equals(pw_again)) {
            tv_pwagain_error.setVisibility(View.GONE);

            Bundle bundle = getIntent().getExtras();

            // With no extras the method returns without a request or a message.
            if (bundle == null) {
                return;
            }

            String mareacode = bundle.getString("mareacode");

            String broadbandAccount = bundle.getString("broadbandAccount");

            String idCardNumber = bundle.getString("idCardNumber");

            String call_password = bundle.getString("call_password");

            // The order of arguments is area code, account, new password, call password, ID
            // number, then "1".
            new BroadbandPwChangeOrResetAsyn(this).execute(mareacode, broadbandAccount, pw, call_password, idCardNumber,
                    "1");

        } else {
            // On a mismatch only the error line is shown, and nothing is sent.
            tv_pwagain_error.setVisibility(View.VISIBLE);
        }


    }

}
