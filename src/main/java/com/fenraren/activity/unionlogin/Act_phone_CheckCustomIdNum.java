/*
 * Asks for an identity number before a phone password reset. The phone number arrives as the
 * "phoneNumber" intent extra, and the screen is opened with startActivityForResult using request
 * code 2. Submit runs checkCustNumAsyn with a progress dialog; it sends the phone number and the
 * typed ID to SaveGdctApi.checkCustNum in the background. An errorcode of "00" opens
 * Act_phone_changepassword for the same number. Each other result counts as a failure, and the
 * fifth failure closes the screen.
 */
package com.fenraren.activity.unionlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fenraren.R;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.bean.JsonBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

public class Act_phone_CheckCustomIdNum extends BaseLoginActivity implements TextWatcher {

    public static final String PageName = "身份验证";

    public static final int MaxErrorCount = 5;

    private String phoneNumber;

    private EditText et_id_number;

    private View tv_rule_tips;

    /**
     * Failed checks for this activity instance. It only ever increases in this class, and reaching
     * MaxErrorCount finishes the activity.
     */
    private int count_int = 0;

    private void initView() {
        tv_forgetpw.setVisibility(View.GONE);

        setTextViewGrey(tv_submit);
        tv_submit.setText("确认");

        et_id_number = (EditText) findViewById(R.id.et_id_number);

        tv_rule_tips = findViewById(R.id.tv_rule_tips);

        et_id_number.addTextChangedListener(this);

        tv_rule_tips.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after initView. phoneNumber is null if the extra is missing.
     */
    private void initData() {
        phoneNumber = getIntent().getStringExtra("phoneNumber");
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

    /**
     * Submit turns orange as soon as the field holds any text; the ID's format is not checked
     * here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (isTextEmpty(et_id_number)) {
            setTextViewGrey(tv_submit);
            return;
        }

        setTextViewOrange(tv_submit);
    }

    /**
     * Request code 2 is the value the caller's onActivityResult will receive.
     */
    public static void startActivity(Activity context, String phoneNumber) {
        context.startActivityForResult(new Intent(context, Act_phone_CheckCustomIdNum.class).putExtra(
                "phoneNumber", phoneNumber),2);
    }

    @Override
    int getContentResId() {
        return R.layout.block_phone_checkcustomidnum;
    }

    @Override
    int getWindowType() {
        return 2;
    }

    @Override
    String getLeftTitle() {
        return PageName;
    }

    @Override
    void OnSubmitClick(View v) {
        TrackingHelper.trkButtonClick(getTextStr(tv_submit));

        // The typed ID becomes params[0] of the task.
        new checkCustNumAsyn(this).showDefaultDialog().Execute(getTextStr(et_id_number));

    }

    /**
     * Non-static inner class, so it reads and updates phoneNumber and count_int of the enclosing
     * activity.
     */
    class checkCustNumAsyn extends BaseAsyncTaskDialog<JsonBean> {

        public checkCustNumAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected JsonBean doInBackground(String... params) {
            return new SaveGdctApi(mContext).checkCustNum(phoneNumber, params[0]);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            super.onPostExecute(jsonBean);
            // A null bean and any errorcode other than "00" both count as a failure. For example,
            // the first failure sets count_int to 1, and the dialog says 4 tries remain. The fifth
            // failure makes count_int 5, so a toast shows and the activity finishes.
            if (jsonBean == null || !"00".equals(jsonBean.getErrorcode())) {
                count_int++;
                if(count_int<MaxErrorCount){
                    showResultDialog("您输入的证件号码有误,请重新输入(您还可以输入"+(MaxErrorCount-count_int)+"次).");
                }else {
                    showErrorToast("请重新输入手机号");
                    finish();
                }
                return;
            }
            // On success the password screen is started, but this activity is not finished.
            Act_phone_changepassword.startActivity(mContext, phoneNumber);

        }

    }
}
