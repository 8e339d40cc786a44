/*
 * Shows the status of one broadband account and lets the user suspend or resume it through a chain
 * of three requests. On creation the screen fetches the account's service list, keeps in
 * currentBean the entry whose name is "AD" and whose intro equals the UserName extra, and shows
 * that entry's state. A click on the submit text sets op from CurrentState and asks the server
 * whether the change is allowed. If it is, a confirmation dialog opens, and its confirm handler
 * sends the change with the stored password, after which the status is fetched again.
 */
package com.fenraren.activity.broadbandarea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.dialog.CustomAlertDialog;
import com.fenraren.dialog.DialogTwoLineMsgIcon;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.ButtonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 停机/复机
 *
 */
public class Act_BroadbandStopOrStart extends BaseLeftTitleActivity {

    /**
     * Set only in onClick from CurrentState. It starts empty, so onClick sends no request until a
     * known state has been loaded.
     */
    private String op = "";// 1：复机 2:停机
    private TextView tv_type, tv_username, tv_state;
    private ImageView iv_state;
    private TextView tv_submit;
    /**
     * Changes only in updateState, when the server reports STATE_NORMAL or STATE_STOP; any other
     * reported code leaves it as it was.
     */
    private String CurrentState = "state_unknow";
    public static final String STATE_NORMAL = "B0A";
    public static final String STATE_STOP = "B0S";
    public static final String STATE_UNKNOW = "state_unknow";

    public static final String PageName = "停机服务";



    private String name, card_num, address;
    private BroadbandManager manager;

    @Override
    protected int getContentResId() {
        return R.layout.act_broadband_stoporstart;
    }

    private String type = "00";
    private String UserName;

    @Override
    protected String getLeftTitle() {
        return "停机服务";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TYPE decides in ChangePhoneAsyn whether name, card number and address are sent.
        // startActivity puts only UserName, so from that entry point these extras are null and the
        // variant without them is used.
        type = getIntent().getStringExtra("TYPE");
        name = getIntent().getStringExtra("NAME");
        card_num = getIntent().getStringExtra("CARD_NUM");
        address = getIntent().getStringExtra("ADDRESS");
        UserName = getIntent().getStringExtra("UserName");
        getIntent().getStringExtra("YYY");
        initView();
        initData();
    }
    private void initView() {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_username = (TextView) findViewById(R.id.tv_username);
        iv_state = (ImageView)findViewById(R.id.iv_state);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }
    private void initData() {
        manager = BroadbandManager.getInstance();
        UserName = getIntent().getStringExtra("UserName");
        tv_username.setText("产品号码:" + UserName);
        // Loads the status behind a progress dialog. Until it returns, CurrentState is unknown, so
        // a click on submit sends nothing.
        new GetPwdChangeAsyn(this).showDefaultDialog().Execute();
    }
    /**
     * Entry chosen by GetPwdChangeAsyn; its fields supply the first five arguments of
     * ChangePhoneAsyn. While it is null, the confirm handler sends nothing.
     */
    private BuessBean currentBean;

    class GetPwdChangeAsyn extends BaseAsyncTaskDialog<List<BuessBean>> {
        public GetPwdChangeAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected List<BuessBean> doInBackground(String... params) {

            // Requests the service list under the "AD-WLAN" category, signed with the bound
            // broadband session key and IMSI.
            return new SaveGdctApi(mContext, manager.getBindingBroadBandSessionKey(), manager.getBindingBroadBandImsi()).GetIPTV("AD-WLAN");
        }

        @Override
        protected void onPostExecute(List<BuessBean> buessBeans) {
            super.onPostExecute(buessBeans);
            // Takes the first entry that matches both the name "AD" and the current UserName. A
            // null list or no match leaves currentBean unchanged, which is null on the first load.
            if (buessBeans != null) {
                for (BuessBean bean : buessBeans) {
                    if ("AD".equals(bean.getBs_Name()) && UserName.equals(bean.getBs_Intro())) {
                        currentBean = bean;
                        break;
                    }
                }
            }
            // With no entry, the state reads 未知 and the submit control is restyled. CurrentState
            // stays unknown, so clicks send nothing.
            if (currentBean == null) {
                showLongToastWidthDef("获取状态失败!");
                tv_state.setText("未知");
                ButtonUtil.setButtonHalfOrange(tv_submit);
            } else {
                updateState(currentBean.getBs_Identify());
            }
        }
    }

    /**
     * The button text shows the opposite action. For example, STATE_NORMAL shows 停机, and a click
     * then sends op "2".
     */
    private void updateState(String state) {
        switch (state) {
            case Act_BroadbandStopOrStart.STATE_NORMAL:
                CurrentState = Act_BroadbandStopOrStart.STATE_NORMAL;
                tv_state.setText("正常");
                tv_submit.setText("停机");
                iv_state.setImageResource(R.drawable.icon_broadband_connect);
                break;
            case Act_BroadbandStopOrStart.STATE_STOP:
                CurrentState = Act_BroadbandStopOrStart.STATE_STOP;
                tv_state.setText("停机中");
                tv_submit.setText("复机");
                iv_state.setImageResource(R.drawable.icon_broadband_disconnect);
                break;
        }
    }

    /**
     * Pre-check that asks the server whether the operation in op may be done for UserName; the
     * confirm dialog opens only when it may.
     */
    class GetChangePhoneAsyn extends BaseAsyncTaskDialog<JsonBean> {
        public GetChangePhoneAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected JsonBean doInBackground(String... params) {
            return new SaveGdctApi(mContext, manager.getBindingBroadBandSessionKey(), manager.getBindingBroadBandImsi()).GetChangePhone(UserName, op);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            super.onPostExecute(jsonBean);
            String msg;
            boolean isCanChange = false;
            try {
                // A null result throws at this line and is caught below, where a failure tip is shown.
                if ("00".equals(jsonBean.getErrorcode())) {
                    JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
                    // The change is allowed only when the response JSON has isTag "1". Otherwise
                    // its messageContent is shown, and an empty message falls back to 操作失败!.
                    if ("1".equals(jsonObject.optString("isTag"))) {
                        isCanChange = true;
                        if ("1".equals(op)) {
                            msg = "您确认要复机吗?";
                        } else {
                            msg = "您确认要停机吗?";
                        }
                    } else {
                        msg = jsonObject.optString("messageContent");
                    }
                } else {
                    msg = jsonBean.getMsg();
                }
                if (isCanChange) {
                    // Kept in submitDialog so the confirm handler can close it before sending the
                    // change.
                    submitDialog = CustomAlertDialog.ShowTipsTwo(mContext, null, msg, okClickListener);
                } else {
                    if (TextUtils.isEmpty(msg))
                        msg = "操作失败!";
                    CustomAlertDialog.ShowTipsOne(mContext, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
                CustomAlertDialog.ShowTipsOne(mContext, "操作失败!");
            }
        }

    }

    /**
     * Sends the actual change. The seven params come from okClickListener in this order: bean id,
     * name, intro, describe, type, op and password.
     */
    class ChangePhoneAsyn extends BaseAsyncTaskDialog<JsonBean> {
        public ChangePhoneAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected JsonBean doInBackground(String... params) {
            // params[5] is op parsed to an int. When type is "01", the flag 1 is sent with name,
            // card number and address; any other type, including null, sends 0 and empty strings.
            return "01".equals(type) ? new SaveGdctApi(mContext, manager.getBindingBroadBandSessionKey(), manager.getBindingBroadBandImsi())
                    .ChangePhone(params[0], params[1], params[2], params[3], params[4], Integer.parseInt(params[5]),
                            params[6], 1, name, card_num, address) : new SaveGdctApi(mContext, manager.getBindingBroadBandSessionKey(),
                    manager.getBindingBroadBandImsi())
                    .ChangePhone(params[0], params[1], params[2], params[3], params[4], Integer.parseInt(params[5]),
                            params[6], 0, "", "", "");
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            super.onPostExecute(jsonBean);
            String msg;
            try {
                msg = jsonBean.getMsg();
                // On success the status is reloaded without a progress dialog, and a notice warns
                // that the operation takes effect with a delay.
                if ("00".equals(jsonBean.getErrorcode())) {
                    msg = "操作成功!";
                    new GetPwdChangeAsyn(mContext).hideDialog().Execute();
                    DialogTwoLineMsgIcon.showWarnDialog(mContext, null, msg, "该操作有一定延迟,请稍候查看状态 ");
                } else {
                    if (TextUtils.isEmpty(msg))
                        msg = "操作失败!";
                    CustomAlertDialog.ShowTipsOne(mContext, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
                CustomAlertDialog.ShowTipsOne(mContext, "操作失败!");
            }
        }
    }

    private CustomAlertDialog submitDialog;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                TrackingHelper.trkButtonClick("停机/复机");
                // Chooses the opposite of the shown state: normal sends "2" and stopped sends "1".
                // An unknown state leaves op as it was.
                switch (CurrentState) {
                    case STATE_NORMAL:
                        op = "2";
                        break;
                    case STATE_STOP:
                        op = "1";
                        break;
                }
                if (!TextUtils.isEmpty(op))
                    new GetChangePhoneAsyn(Act_BroadbandStopOrStart.this).showDefaultDialog().Execute(op);
                break;
        }
    }

    /**
     * Runs on confirm and closes the dialog first. It takes the password from the broadband-only
     * login when that is active, otherwise from the bound account; with no bean or an empty
     * password, nothing is sent.
     */
    private CustomAlertDialog.DialogClickListener okClickListener = new CustomAlertDialog.DialogClickListener() {
        @Override
        public void onClick(View v) {
            super.onClick(v);
            TrackingHelper.trkButtonClick("确认");
            if (submitDialog != null)
                submitDialog.cancel();
            if (currentBean != null) {
                String pw = "";
                if (manager.isOnlyBroadbandLogin()) {
                    pw = manager.getPassWord();
                } else if (manager.isBindingAccountLoginInfoNotEmpty()) {
                    pw = manager.getBindingBroadbandAccount().getPassWord();
                }
                if (!TextUtils.isEmpty(pw))
                    new ChangePhoneAsyn(Act_BroadbandStopOrStart.this).showDefaultDialog().Execute(currentBean.getBs_Id(), currentBean.getBs_Name(), currentBean.getBs_Intro(), currentBean.getBs_Describe(), currentBean.getBs_Type(), op, pw);
            }
        }
    };

    /**
     * Puts only UserName, so TYPE, NAME, CARD_NUM and ADDRESS are absent from the started screen's
     * intent.
     */
    public static void startActivity(Context context, String UserName) {
        context.startActivity(new Intent(context, Act_BroadbandStopOrStart.class).putExtra("UserName", UserName));
    }

}
