/*
 * Lets a logged-in user change either the customer service password or the password of a
 * broadband/IPTV account tied to the number. On the first logged-in resume, init wires the buttons
 * and starts GetPwdChangeAsyn, which fills listAll and one RadioGroup with the accounts, or sets
 * ispwd when none come back. The mode popup is built on the first window focus change, and its
 * adapter is given the Handler whose callback is handleMessage; that callback sets op and shows
 * the account list and, for custSort "01", the name, card and address fields. The OK listener
 * validates the input and starts ServicePwdChangeAsyn for op 0, or ChangeIPTVAsyn or ChangeADAsyn
 * for the checked account. Each task shows its result through DialogWarning and uses the shared
 * dialog field.
 */
package com.fenraren.activity.password;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.DialogWarning;
import com.fenraren.R;
import com.fenraren.adapter.Adapter_lv_changepassword;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ImageTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the reset button and as the Handler callback that receives
 * selections from the mode popup.
 */
public class Act_changePassword extends BaseActivity implements
        View.OnClickListener, Handler.Callback {
    private Button bt_reset;
    private Button bt_sure;
    private EditText et_oldPassword;
    private EditText et_newPassword;
    private EditText et_surePassword;
    private EditText et_name;
    private EditText et_card_num;
    private EditText et_address;
    /**
     * Shared by all four tasks: each onPreExecute replaces it, and each onPostExecute closes
     * whatever the field holds at that moment.
     */
    private ProgressDialog dialog;
    private LinearLayout lygroup;
    private LinearLayout ll_cust;
    /**
     * Accounts returned by the lookup task; getrdo finds the checked account here by comparing
     * Bs_Describe with the radio button's tag.
     */
    private List<BuessBean> listAll;
    /**
     * onPostExecute adds the same RadioGroup once per account, so three accounts give three
     * references to one group; callers only read get(0) and isEmpty.
     */
    private List<RadioGroup> groups = new ArrayList<RadioGroup>();
    private boolean ispwd = false;
    /**
     * Mode index from the popup, 0 for the customer password and 1 for broadband/IPTV; it decides
     * which task the OK button starts.
     */
    private int op = 0;
    private Context thiscontext;
    /**
     * Stays true until the first logged-in onResume has run init, so views are wired and the
     * lookup runs only once however often the activity resumes.
     */
    private Boolean istag = true;
    /**
     * Read once here and never changed; "01" shows and sends the user info fields, and any other
     * value makes the AD and IPTV tasks send flag 2 with empty strings.
     */
    private String custSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_changepassword,
                null));
        SetHeadtitle("密码修改");
        thiscontext = this;
        istag = true;
        custSort = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("custSort", "01");

        CommonJson.setActivityId(this, "020807");
    }
    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }
    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this,"密码修改");
        // When not logged in, this opens the login screen; istag is still true, so the next resume
        // after a successful login runs init.
        if (CommonUtil.isLogin(thiscontext)) {
            if (istag) {
                istag = false;
                init();
            }
        } else {
            CommonUtil.toLoginAct(this, "1");
        }
    }

    private void init() {
        bt_reset = (Button) findViewById(R.id.btnReSet);
        bt_reset.setOnClickListener(this);
        et_oldPassword = (EditText) findViewById(R.id.et_oldpassword);
        et_newPassword = (EditText) findViewById(R.id.et_newpassword);
        et_surePassword = (EditText) findViewById(R.id.et_surepassword);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_num = (EditText) findViewById(R.id.et_card_num);
        et_address = (EditText) findViewById(R.id.et_address);

        lygroup = (LinearLayout) findViewById(R.id.linearyGroup);
        // The account list stays hidden until handleMessage switches to mode 1.
        lygroup.setVisibility(View.GONE);
        listAll = new ArrayList<BuessBean>();
        // Started after listAll is created, because its onPostExecute adds the results to that
        // list.
        new GetPwdChangeAsyn().execute();
        Button okbutton = (Button) findViewById(R.id.btnOk);
        okbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String stroldpwd = et_oldPassword.getText().toString()
                        .toString();
                String strnewpwd = et_newPassword.getText().toString()
                        .toString();
                String strrenewpwd = et_surePassword.getText().toString()
                        .toString();
                String name = et_name.getText().toString();
                String card_num = et_card_num.getText().toString();
                String address = et_address.getText().toString();
                // The name, card number and address are required only for an AD or IPTV change
                // when custSort is "01", which is also the default at startup. Only then are they
                // sent with an AD or IPTV change.
                if (op != 0 && "01".equals(custSort) && ("".equals(name) || "".equals(card_num) || "".equals(address))) {
                    Toast.makeText(Act_changePassword.this, "用户信息不能为空",
                            Toast.LENGTH_SHORT).show();
                } else if (stroldpwd.equals("") || strnewpwd.equals("")
                        || strrenewpwd.equals("")) {
                    Toast.makeText(v.getContext(), "不能为空", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // On a mismatch, only the new and confirm fields are cleared; the old password
                    // is kept.
                    if (!et_newPassword.getText().toString()
                            .equals(et_surePassword.getText().toString())) {
                        Intent intent = new Intent();
                        intent.putExtra("warningtitle", "温馨提示");
                        intent.putExtra("warningmsg", "新密码和确认密码不一样,请重新输入");
                        intent.setClass(thiscontext, DialogWarning.class);
                        startActivity(intent);
                        et_newPassword.setText("");
                        et_surePassword.setText("");
                    } else {
                        // The customer password change needs only the old and new passwords; name,
                        // card number and address are not sent.
                        if (op == 0) {
                            new ServicePwdChangeAsyn().execute(stroldpwd,
                                    strnewpwd);
                        } else {
                            try {
                                // ispwd is set when no radio group exists to read from, as after
                                // an empty account lookup.
                                if (ispwd) {
                                    Intent intent = new Intent();
                                    intent.putExtra("warningtitle", "温馨提示");
                                    intent.putExtra("warningmsg", "当前没有可修改的号码");
                                    intent.setClass(thiscontext,
                                            DialogWarning.class);
                                    startActivity(intent);
                                } else {
                                    // -1 means no button is checked in the single account group.
                                    if (groups.get(0).getCheckedRadioButtonId() != -1) {
                                        BuessBean bean = getrdo();
                                        // A null bean means no account matched the checked
                                        // button's tag, and then nothing is started or shown.
                                        if (bean != null) {
                                            // Only the exact name "AD-IPTV" goes to the IPTV call;
                                            // every other name, such as "AD-WLAN" or "AD", goes to
                                            // ChangeADAsyn.
                                            if (bean.getBs_Name().equals(
                                                    "AD-IPTV")) {
                                                // Argument order must match the task's params
                                                // indexes: 0 to 4 are bean fields, 5 and 6 the old
                                                // and new passwords, 7 to 9 name, card number and
                                                // address.
                                                new ChangeIPTVAsyn()
                                                        .execute(
                                                                bean.getBs_Id(),
                                                                bean.getBs_Name(),
                                                                bean.getBs_Intro(),
                                                                bean.getBs_Describe(),
                                                                bean.getBs_Type(),
                                                                stroldpwd,
                                                                strnewpwd,
                                                                name,
                                                                card_num,
                                                                address);
                                            } else {
                                                new ChangeADAsyn()
                                                        .execute(
                                                                bean.getBs_Id(),
                                                                bean.getBs_Name(),
                                                                bean.getBs_Intro(),
                                                                bean.getBs_Describe(),
                                                                bean.getBs_Type(),
                                                                stroldpwd,
                                                                strnewpwd,
                                                                name,
                                                                card_num,
                                                                address);
                                            }
                                        }
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("warningtitle", "温馨提示");
                                        intent.putExtra("warningmsg", "请选择您要修改的号码");
                                        intent.setClass(thiscontext,
                                                DialogWarning.class);
                                        startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                            	// Any exception in this branch, such as reading groups.get(0)
                            	// while no group exists, is only reported to TrackingHelper; the
                            	// user gets no message.
                            	TrackingHelper.trkExceptionInfo("onClick", e);
                            }
                        }
                    }
                }
            }
        });
    }

    private Button button;
    private ImageView image;
    private LinearLayout parent;
    private PopupWindow selectPopupWindow = null;
    Adapter_lv_changepassword optionsAdapter = null;
    private ArrayList<String> datas = new ArrayList<String>();
    ListView listView = null;
    private boolean flag = false;

    /**
     * The first focus change comes after layout, so parent.getWidth in initWedget returns the
     * width used for the popup. flag blocks later calls, so the while loop body runs at most once.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        while (!flag) {
            initWedget();
            flag = true;
        }
    }

    /**
     * Returns the account whose Bs_Describe equals the tag of the checked button, for example tag
     * "12" matches the bean with Bs_Describe "12". It returns null when no entry matches or an
     * exception is thrown, and a new empty BuessBean when nothing is checked or listAll is empty.
     */
    private BuessBean getrdo() {
        BuessBean buessBean = new BuessBean();
        try {
            int j = groups.get(0).getCheckedRadioButtonId();
            if (j != -1) {
                RadioButton radiobt = ((RadioButton) findViewById(j));
                if (listAll != null && listAll.size() > 0) {
                    for (int k = 0; k < listAll.size(); k++) {
                        if (listAll.get(k).getBs_Describe()
                                .equals(radiobt.getTag())) {
                            buessBean = listAll.get(k);
                            break;
                        } else {
                            // Reset to null on each miss; the break on the first match stops the
                            // loop, so null remains only when no entry matches.
                            buessBean = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
        	TrackingHelper.trkExceptionInfo("getrdo", e);
            buessBean = null;
        }
        return buessBean;
    }

    private Handler handler;
    private ImageTextView tv;

    private int pwidth;

    /**
     * 初始化控件
     */
    private void initWedget() {
        // Built with this as the callback, so messages sent through it run handleMessage on the
        // main thread where it was created.
        handler = new Handler(this);
        parent = (LinearLayout) findViewById(R.id.parent);
        tv = (ImageTextView) findViewById(R.id.tv_changepassword);
        ll_cust = (LinearLayout) findViewById(R.id.ll_cust);
        tv.setText("客户密码");
        tv.setTextColor(getResources().getColor(R.color._5d5d5d));
        int width = parent.getWidth();
        // Set before initPopuWindow so that the popup is created as wide as parent.
        pwidth = width;
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // flag becomes true only after initWedget returns, so the popup opens only once it
                // has been built.
                if (flag) {
                    popupWindwShowing();
                }
            }
        });
        initPopuWindow();
    }

    /**
     * 初始化要显示的数据
     */
    private void initDatas() {
        // Cleared first so that repeated calls do not duplicate entries. Each position is the
        // selIndex that handleMessage stores in op: 0 is the customer password, 1 is
        // broadband/IPTV.
        datas.clear();
        datas.add("客户密码");
        datas.add("宽带/IPTV");
    }

    /**
     * 初始化popupWindow
     */
    private void initPopuWindow() {
        // datas must be filled before the adapter is created from it.
        initDatas();
        View loginwindow = getLayoutInflater().inflate(
                R.layout.view_list_changepassword, null);
        listView = (ListView) loginwindow.findViewById(R.id.list_changepassword);
        // 创建自定义样式的ListView
        optionsAdapter = new Adapter_lv_changepassword(this, datas, handler);
        listView.setAdapter(optionsAdapter);

        // 创建一个PopuWidow对象
        selectPopupWindow = new PopupWindow(loginwindow, pwidth,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        // 设置允许在外点击消失
        selectPopupWindow.setOutsideTouchable(true);

        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 显示popupWindow
     */
    public void popupWindwShowing() {
        // 将selectPopupWindow作为parent的下拉框显示，并指定selectPopupWindow在Y方向上向上偏移3pix
        selectPopupWindow.showAsDropDown(parent, 0, -3);
    }

    /**
     * 隐藏菜单
     */
    public void dismiss() {
        // Called by handleMessage after each mode selection.
        selectPopupWindow.dismiss();
    }

    /**
     * Only the reset button is registered with this listener. It clears all six inputs, and the
     * mode and radio choice stay as they were.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReSet:
                et_oldPassword.setText("");
                et_newPassword.setText("");
                et_surePassword.setText("");
                et_address.setText("");
                et_name.setText("");
                et_card_num.setText("");
                break;
        }
    }

    private int type_spr;

    /**
     * Expects what 1 with an int "selIndex" in the data bundle. datas.get runs before op is set,
     * so an index outside 0..1 throws before any state changes. Returning false lets the Handler's
     * own handleMessage run as well.
     */
    public boolean handleMessage(Message msg) {
        Bundle data;
        switch (msg.what) {
            case 1:
                data = msg.getData();
                int selIndex = data.getInt("selIndex");

                tv.setText(datas.get(selIndex));
                op = selIndex;
                if (op == 1) {
                    lygroup.setVisibility(View.VISIBLE);
                    if ("01".equals(custSort)) {
                        ll_cust.setVisibility(View.VISIBLE);
                    }
                    if (listAll == null) {
                    }
                    // If the lookup has not returned yet, groups is still empty, so ispwd stays
                    // true until mode 1 is chosen again after the list arrives.
                    ispwd = groups.isEmpty();
                } else {
                    lygroup.setVisibility(View.GONE);
                    // Hidden for mode 0 whatever custSort is, because only the account change
                    // sends these fields.
                    ll_cust.setVisibility(View.GONE);
                    // Going back to the customer password clears ispwd; choosing broadband sets it
                    // again when no radio group exists, so the flag only affects the broadband branch.
                    ispwd = false;
                }
                dismiss();
                break;
        }
        return false;
    }

    /**
     * Returns the text before the first "@", for example "user01@host" gives "user01". With no
     * "@", indexOf gives -1 and substring throws, so the caller checks for "@" first.
     */
    public static String strSub(String str) {
        return str.substring(0, str.indexOf("@"));
    }

    /**
     * Maps the three account codes to display labels; empty strings and any other code are
     * returned unchanged.
     */
    private String reName(String str) {
        if (!str.equals("")) {
            if (str.equals("AD-WLAN")) {
                str = "无线宽带";
            } else {
                if (str.equals("AD-IPTV")) {
                    str = "互联网视听";
                } else {
                    if (str.equals("AD")) {
                        str = "ADSL";
                    }
                }
            }
        }
        return str;
    }

    /**
     * Loads the number's linked accounts in the background with the "AD-WLAN" argument and builds
     * the radio list on the main thread.
     */
    class GetPwdChangeAsyn extends AsyncTask<String, String, List<BuessBean>> {
        @Override
        protected List<BuessBean> doInBackground(String... params) {
            List<BuessBean> list = null;
            SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
            list = sagegdapi.GetIPTV("AD-WLAN");
            return list;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and cancelable, so the user can dismiss it while the request is
            // running.
            dialog = ProgressDialog.show(thiscontext, "", "正在发送请求，请稍等 …", true,
                    true);
        }

        protected void onPostExecute(List<BuessBean> list) {
            // A null or empty result shows the three-reason tip and sets ispwd, so the OK button
            // warns instead of reading a group.
            if (list != null && list.size() > 0) {
                listAll.addAll(list);
                RadioGroup group = new RadioGroup(thiscontext);
                // The group gets id 0, and each button gets its own numeric id taken from
                // Bs_Describe.
                group.setId(0);
                for (int i = 0; i < list.size(); i++) {

                    BuessBean bean = list.get(i);
                    RadioButton radioButton = new RadioButton(thiscontext);
                    try {
                        // The label is set only when Bs_Intro contains "@"; otherwise the button
                        // has no text.
                        if (bean.getBs_Intro() != null
                                && bean.getBs_Intro().indexOf("@") != -1) {
                            radioButton.setText(strSub(bean.getBs_Intro()) + "\t\t"
                                    + reName(bean.getBs_Name()));
                        }
                        // The id equals the parsed Bs_Describe, so getrdo's findViewById with the
                        // checked id returns this button. A non-numeric value throws and is
                        // logged, and the button keeps any text set just before but not this id.
                        radioButton.setId(Integer.parseInt(bean.getBs_Describe()));
                    } catch (Exception e) {
                    	TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    }
                    radioButton.setButtonDrawable(R.drawable.radio_button);
                    radioButton.setTextSize(14);
                    // Set outside the try, so every button carries its Bs_Describe, which getrdo
                    // compares against listAll.
                    radioButton.setTag(bean.getBs_Describe());
                    group.addView(radioButton);
                    groups.add(group);
                }
                group.setPadding(5, 0, 0, 0);
                lygroup.addView(group);
            } else {
                ((TextView) findViewById(R.id.tvtishi))
                        .setText("当前号码下没有其他类型\n"
                                + "1.您号码没有登记实名信息，请联系10000客服\n"
                                + "2.您号码没设置客户密码，请联系10000客服\n"
                                + "3.网络异常，请稍后重试");
                ispwd = true;
            }
            // Closes the dialog on both outcomes.
            DialogManager.tryCloseDialog(dialog);
        }
    }

    /**
     * Changes the customer service password; params are the old and new passwords in that order.
     */
    class ServicePwdChangeAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
            return sagegdapi.SaveapiMMXG(params[0], params[1]);
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(thiscontext, "", "正在发送请求，请稍等 …", true, true);
        }

        protected void onPostExecute(JsonBean jsonBean) {
            String strmessage = "修改失败";
            Intent intent = new Intent();
            try {
                // Error code "00" means success and clears the three password fields. A null
                // result throws, the exception is logged, and the default failure text remains.
                // The result dialog is shown in every case.
                if (jsonBean.getErrorcode().equals("00")) {
                    strmessage = "密码修改成功";
                    et_oldPassword.setText("");
                    et_newPassword.setText("");
                    et_surePassword.setText("");
                } else {
                    strmessage = "修改失败:" + jsonBean.getMsg();
                }
            } catch (Exception ex) {
            	TrackingHelper.trkExceptionInfo("onPostExecute", ex);
            }
            intent.putExtra("warningtitle", "修改结果");
            intent.putExtra("warningmsg", strmessage);
            intent.setClass(thiscontext, DialogWarning.class);
            startActivity(intent);
            DialogManager.tryCloseDialog(dialog);
        }
    }

    /**
     * Changes a broadband account password using the ten arguments built by the OK listener.
     */
    class ChangeADAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
            // Flag 1 sends the user info from params 7 to 9; flag 2 sends empty strings instead.
            if ("01".equals(custSort))
                return sagegdapi.UpdateAd(params[0], params[1], params[2],
                        params[3], params[4], params[5], params[6], 1, params[7], params[8], params[9]);
            else
                return sagegdapi.UpdateAd(params[0], params[1], params[2],
                        params[3], params[4], params[5], params[6], 2, "", "", "");
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(thiscontext, "", "正在发送请求，请稍等 …", true, true);
        }

        /**
         * Handles the result the same way as ServicePwdChangeAsyn; only the success text differs.
         */
        protected void onPostExecute(JsonBean jsonBean) {
            String strmessage = "修改失败";
            Intent intent = new Intent();
            try {
                if (jsonBean.getErrorcode().equals("00")) {
                    strmessage = "密码修改成功！！！";
                    et_oldPassword.setText("");
                    et_newPassword.setText("");
                    et_surePassword.setText("");
                } else {
                    strmessage = "修改失败:" + jsonBean.getMsg();
                }
            } catch (Exception ex) {
            	TrackingHelper.trkExceptionInfo("onPostExecute", ex);
            }
            intent.putExtra("warningtitle", "修改结果");
            intent.putExtra("warningmsg", strmessage);
            intent.setClass(thiscontext, DialogWarning.class);
            startActivity(intent);
            DialogManager.tryCloseDialog(dialog);
        }
    }

    /**
     * Changes the password of an account named "AD-IPTV", with the same argument layout and
     * custSort rule as ChangeADAsyn.
     */
    class ChangeIPTVAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
            // Flag 1 with user info for custSort "01"; otherwise flag 2 with empty strings.
            if ("01".equals(custSort))
                return sagegdapi.UpdateIPTV(params[0], params[1], params[2],
                    params[3], params[4], params[5], params[6], 1, params[7], params[8], params[9]);
            else
                return sagegdapi.UpdateIPTV(params[0], params[1], params[2],
                        params[3], params[4], params[5], params[6], 2, "", "", "");
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(thiscontext, "", "正在发送请求，请稍等 …", true, true);
        }

        /**
         * Shows the success or failure message in DialogWarning, and on success clears the
         * password fields.
         */
        protected void onPostExecute(JsonBean jsonBean) {
            String strmessage = "修改失败";
            Intent intent = new Intent();
            try {
                if (jsonBean.getErrorcode().equals("00")) {
                    strmessage = "密码修改成功！！！";
                    et_oldPassword.setText("");
                    et_newPassword.setText("");
                    et_surePassword.setText("");
                } else {
                    strmessage = "修改失败:" + jsonBean.getMsg();
                }
            } catch (Exception ex) {
            	TrackingHelper.trkExceptionInfo("onPostExecute", ex);
            }
            intent.putExtra("warningtitle", "修改结果");
            intent.putExtra("warningmsg", strmessage);
            intent.setClass(thiscontext, DialogWarning.class);
            startActivity(intent);
            // Closed after starting the result dialog, so the progress dialog is closed on both
            // success and failure.
            DialogManager.tryCloseDialog(dialog);
        }
    }
}
