/*
 * Screens a phone number before a password reset and decides whether the user may go on to the
 * ID-number step. Typing enables the submit button. A tap runs NumAreaAsyn, which looks up the
 * number's province and pay type. Only a 广东省 result starts CheckCrmCustAreaAsyn, which reads the
 * customer record and then opens Act_phone_CheckCustomIdNum, shows a refusal, or shows the
 * real-name dialog. The two tasks share phoneNumber, str_payType and the base class's
 * progressDialog: the first task opens the dialog and the second task, an error helper or onPause
 * closes it.
 */
package com.fenraren.activity.unionlogin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.fenraren.Act_ServiceYingYe;
import com.fenraren.R;
import com.fenraren.bean.JsonBean;
import com.fenraren.common.MainTransfer;
import com.fenraren.dialog.BaseDialog;
import com.fenraren.dialog.DialogTwoLineMsg;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.SpacingEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码验证手机号码
 */
public class Act_phone_forgetPassword extends BaseLoginActivity implements TextWatcher {
    /**
     * Set from the area lookup and compared with "1" in CheckCrmCustAreaAsyn; it stays null until
     * a lookup succeeds.
     */
    private String str_payType;
    private SpacingEditText et_login_username;
    /**
     * Captured on submit through the SpacingEditText overload of getTextStr, so spaces are
     * stripped; both tasks send this value.
     */
    private String phoneNumber;
    /**
     * Used in onActivityResult, where any result for this code clears and refocuses the number
     * field.
     */
    public static final int requestcode_clearphone = 2;// 号码清除切换
    public static final String PageName = "手机验证";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // super.onCreate has already inflated getContentResId() into the base content area, so
        // findViewById here can reach the number field.
        initView();

    }

    private void initView() {
        et_login_username = (SpacingEditText) findViewById(R.id.et_login_username);
        tv_submit.setText("下一步");

        et_login_username.addTextChangedListener(this);
        tv_forgetpw.setVisibility(View.GONE);
        // The field starts empty, so the button starts in its grey state; afterTextChanged
        // switches it from then on.
        setTextViewGrey(tv_submit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any dialog left open by a running lookup when the screen loses the foreground.
        DialogManager.tryCloseDialog(progressDialog);

    }

    /**
     * 检测正确的手机号并作出跳转
     */
    class NumAreaAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The returned dialog replaces progressDialog, so the later close calls in this class
            // and the base class act on the same instance.
            progressDialog = DialogManager.tryShowProgressDialog(mContext, DialogManager.Please_Wait, progressDialog);
        }

        @Override
        protected JsonBean doInBackground(String... params) {

            // Runs off the UI thread; params[0] is the phoneNumber passed to execute.
            return new SaveGdctApi(mContext).SaveapiHMGSDCX(params[0]);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            // A null bean closes the progress dialog and shows an error.
            if (jsonBean != null) {
                try {
                    String result = jsonBean.getResponse();
                    // "00" is the success code; for any other code the server's message is shown,
                    // and an empty one falls back to the base class's generic text.
                    if (jsonBean.getErrorcode().equals("00")) {
                        if (result != null) {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException when a key is missing, which the
                            // catch below turns into the generic toast plus an exception record.
                            String str_province = jsonObject.getString("province");//省份
                            str_payType = jsonObject.getString("payType"); // 资费类型
                            if (str_province.equals("广东省")) {//判断是否为广东的号码
                                // The progress dialog stays open here, and the customer check
                                // closes it when it finishes.
                                new CheckCrmCustAreaAsyn().execute(phoneNumber);
                            } else if (!str_province.equals("广东省")) {
                                // showResultDialog also closes the progress dialog before showing
                                // the tip.
                                showResultDialog("请输入广东省的号码");
                            }
                        } else {
                            showErrorToast(null);
                        }

                    } else {
                        showErrorToast(jsonBean.getMsg());
                    }
                } catch (JSONException e) {
                    showErrorToast(null);
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            } else {
                showErrorToast(null);
            }
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // isTextEmpty trims, so a field with only spaces keeps the button grey.
        if (isTextEmpty(et_login_username)) {
            setTextViewGrey(tv_submit);
        } else {
            setTextViewOrange(tv_submit);
        }
    }

    /*
     * 号码清空再次输入
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestcode_clearphone:
                et_login_username.setText("");
                et_login_username.requestFocus();
                break;

            default:
                break;
        }
    }

    @Override
    public int getContentResId() {
        return R.layout.block_phone_forgetpassword;
    }

    @Override
    protected int getWindowType() {
        // 2 equals TYPE_CHANGEPW, so the base class hides the login tabs and shows getLeftTitle as
        // the title and tracked page name.
        return 2;
    }

    @Override
    String getLeftTitle() {
        return "手机验证";
    }

    @Override
    void OnSubmitClick(View v) {//输入号码明转到下一个页面输入身份证号
        TrackingHelper.trkButtonClickNextSend(getTextStr(tv_submit));
        phoneNumber = getTextStr(et_login_username);
        // The grey button still receives clicks, so emptiness is checked again here.
        if (TextUtils.isEmpty(phoneNumber)) {
            showErrorToast("请输入手机号码!");
            setTextViewGrey(tv_submit);
        } else {
            new NumAreaAsyn().execute(phoneNumber);
        }
    }

    /**
     * 验证手机用户的客户资料
     */
    class CheckCrmCustAreaAsyn extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return new SaveGdctApi(mContext).SaveapiCheckCrmCust(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the dialog that NumAreaAsyn opened, before any result is shown.
            DialogManager.tryCloseDialog(progressDialog);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("errorcode").equals("00")) {
                        String raname = jsonObject.getString("raname");
                        String custSort = jsonObject.getString("custSort");
                        String custType = jsonObject.getString("custType");
                        // Branches are tried in order. For example, custSort "02" passes whatever
                        // custType and str_payType are. custSort "01" with custType "01" and
                        // payType "1" also passes. custSort "01", custType "03" and payType "1" is
                        // refused as a business customer. Any other case shows the real-name
                        // dialog when raname is "0", and otherwise a general refusal.
                        if (custSort.equals("02") || (custSort.equals("01") && custType.equals("01") && str_payType.equals("1"))) {
                            Act_phone_CheckCustomIdNum.startActivity(Act_phone_forgetPassword.this,phoneNumber);
                        }else  if (custSort.equals("01") && !custType.equals("01") && str_payType.equals("1")) {//判断客户证件信息
                            showResultDialog("非个人证件登记的政企客户不能做密码重置.");
                        }else if("0".equals(raname)){//是否做过实名制
                            DialogTwoLineMsg.showNearOperaDialog(Act_phone_forgetPassword.this, "你的手机号码尚未进行实名制绑定,请到附近营业厅办理绑定业务!", false);
                        }else {
                            showResultDialog("此号码不能进行密码重置.");
                        }
                    } else {
                        // A non-"00" code shows this fixed text and does not show any message from
                        // the server.
                        showErrorToast("获取失败!");
                    }
                } catch (JSONException e) {
                    showErrorToast(null);
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            } else {
                showErrorToast(null);
            }
        }
    }

    /**
     * On click it cancels the listener's dialog and tries to open the menu entry named 附近营业厅; it
     * starts Act_ServiceYingYe only when toAllMenuByName returns false.
     */
    private BaseDialog.DialogClickListener nearOperaListener = new BaseDialog.DialogClickListener() {
        @Override
        public void onClick(View v) {
            super.onClick(v);
            TrackingHelper.trkButtonClickNextSend("附近营业厅");
            dialog.cancel();
            if (!MainTransfer.getInstance(Act_phone_forgetPassword.this).toAllMenuByName("附近营业厅")) {
                Act_phone_forgetPassword.this.startActivity(new Intent(Act_phone_forgetPassword.this, Act_ServiceYingYe.class));
            }
        }
    };
}
