/*
 * Recharges a flow card by its PIN, either to the logged-in user's own number or to another number
 * typed twice. The TabTitleBar switches between the lybenji and lyqita panels and sets op.
 * onResume resets op from login state, and the OK button reads op to pick a validation path. Once
 * the inputs pass, FlowAsyn sends the PIN, the target number and the IP address through
 * SaveGdctApi off the main thread. It then turns the JSON reply into a DialogWarning screen or a
 * toast. A TextWatcher on the second number field shows match marks beside both number fields.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.TabTitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_3GCharge extends BaseLeftTitleActivity implements TabTitleBar.onTabClickListener, TextWatcher {
    private Context myContext;
    private LinearLayout lybenji, lyqita;
    private EditText phone, phone1, phone2;
    private ImageView iv_phone1, iv_phone2;
    private EditText etPwd;
    private Button btnOK;
    private TabTitleBar ttb_category;
    /**
     * 0 means own-number mode (lybenji visible, PIN taken from the phone field), 1 means
     * other-number mode (lyqita visible); the OK handler branches on it.
     */
    private int op = 0;
    private SharedPreferences user;

    /**
     * Set in FlowAsyn.onPreExecute and closed in its onPostExecute, so it belongs to the most
     * recently started task.
     */
    private android.app.ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setv_line_downGone();
        myContext = this;
        // Read only after a successful own-number recharge, to fill in the charged number from
        // userNumber.
        user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        CommonJson.setActivityId(myContext, "0505");
        iv_phone1 = (android.widget.ImageView) this.findViewById(R.id.iv_phone1);
        iv_phone2 = (android.widget.ImageView) this.findViewById(R.id.iv_phone2);

        lybenji = (LinearLayout) this.findViewById(R.id.lybenji);
        lyqita = (LinearLayout) this.findViewById(R.id.lyqita);
        phone = (EditText) this.findViewById(R.id.txtphone);

        ttb_category = (TabTitleBar) this.findViewById(R.id.ttb_category);
        ttb_category.setTabClickListener(this);

        btnOK = (Button) this.findViewById(R.id.btnOk);
        phone1 = (EditText) this.findViewById(R.id.txtphone1);
        phone2 = (EditText) this.findViewById(R.id.txtphone2);
        etPwd = (EditText) this.findViewById(R.id.txtpwd);

        // Only the second number field is watched, so the marks refresh when that field is edited,
        // not when the first one is.
        phone2.addTextChangedListener(this);

        btnOK.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In own-number mode the card PIN is typed into the txtphone field, not into
                // etPwd.
                String strphone = phone.getText().toString();
                String strpwd = etPwd.getText().toString();
                String strphone1 = phone1.getText().toString();
                String strphone2 = phone2.getText().toString();

                if (op == 0) {//本机充值

                    // The PIN must be non-empty and at least 18 characters; for example, a
                    // 17-character entry gets the short toast and no request is sent.
                    if (strphone.equals("")) {
                        Toast.makeText(v.getContext(), "请输入冲量卡密码!", Toast.LENGTH_LONG).show();
                    } else if (strphone.length() < 18) {
                        Toast.makeText(v.getContext(), "您输入的流量卡密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty other_mobile marks an own-number recharge; onPostExecute relies
                        // on this to fall back to the stored userNumber.
                        new FlowAsyn(strphone, "").execute();
                    }

                } else {//其他充值

                    // Checks run in order: both numbers filled, numbers equal, PIN present, PIN at
                    // least 18 characters; the first failure shows a toast and stops.
                    if (strphone1.equals("") || strphone2.equals("")) {
                        Toast.makeText(v.getContext(), "两次号码都不能为空!", Toast.LENGTH_LONG).show();
                    } else if (!strphone1.equals(strphone2)) {
                        Toast.makeText(v.getContext(), "两次号码不相同!", Toast.LENGTH_LONG).show();
                    } else if (strpwd.equals("")) {
                        Toast.makeText(v.getContext(), "请输入冲量卡密码!", Toast.LENGTH_LONG).show();
                    } else if (strpwd.length() < 18) {
                        Toast.makeText(v.getContext(), "您输入的流量卡密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        // strphone1 is sent because it has just been proven equal to strphone2.
                        new FlowAsyn(strpwd, strphone1).execute();
                    }


                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so any tab chosen before leaving is reset; without login it forces
        // tab 1, because tab 0 refuses users who are not logged in.
        if (!CommonUtil.isLogin(myContext)) {
            op = 1;
            ttb_category.setCurrentBar(1);
            lybenji.setVisibility(View.GONE);
            lyqita.setVisibility(View.VISIBLE);
        } else {
            op = 0;
            ttb_category.setCurrentBar(0);
            lybenji.setVisibility(View.VISIBLE);
            lyqita.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }


    @Override
    protected int getContentResId() {
        return R.layout.act_3g_charge;
    }

    @Override
    protected String getLeftTitle() {
        return "流量卡充量";
    }

    @Override
    public void onTabClick(int index) {
        switch (index) {

            case 0:
                // When the user is not logged in, op and the panels keep their previous state and
                // only a toast appears.
                if (CommonUtil.isLogin(myContext)) {
                    op = 0;
                    lybenji.setVisibility(View.VISIBLE);
                    lyqita.setVisibility(View.GONE);
                } else {
                    Toast.makeText(myContext, "未登录用户不能使用该功能！", Toast.LENGTH_LONG).show();
                }
                break;

            case 1:
                op = 1;
                lybenji.setVisibility(View.GONE);
                lyqita.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Marks appear once the second number exceeds 10 characters, i.e. 11 or more. For example,
        // 11 digits matching the first field give both fields the sym_zhengque mark; a mismatch
        // keeps sym_zhengque on the first and puts sym_cuowu on the second. Below 11 characters
        // both marks are hidden.
        if (s.length() > 10) {
            iv_phone1.setVisibility(View.VISIBLE);
            iv_phone2.setVisibility(View.VISIBLE);

            if (phone1.getText().toString().equals(phone2.getText().toString())) {
                iv_phone1.setBackgroundResource(R.drawable.sym_zhengque);
                iv_phone2.setBackgroundResource(R.drawable.sym_zhengque);
            } else {
                iv_phone1.setBackgroundResource(R.drawable.sym_zhengque);
                iv_phone2.setBackgroundResource(R.drawable.sym_cuowu);
            }

        } else {
            iv_phone1.setVisibility(View.GONE);
            iv_phone2.setVisibility(View.GONE);
        }
    }

    /**
     * Carries the PIN and the target number in fields; the execute varargs are ignored.
     */
    class FlowAsyn extends AsyncTask<String, String, String> {
        private String cardPin, other_mobile;

        public FlowAsyn(String cardPin, String other_mobile) {
            this.cardPin = cardPin;
            this.other_mobile = other_mobile;
        }

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi saveapi = new SaveGdctApi(myContext);
            // Runs off the main thread; the returned string goes to onPostExecute as is.
            return saveapi.flowcard(cardPin, other_mobile, CommonUtil.GetIpAddress());
        }

        @Override
        protected void onPreExecute() {

            dialog = android.app.ProgressDialog.show(myContext, "",
                    "正在处理，请稍等 …", true, true);

        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before any branch, so every outcome, including a null result,
            // removes the spinner.
            DialogManager.tryCloseDialog(dialog);
            // A null result ends here without any message.
            if (result != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // Success needs errorcode "00", a non-empty rechargeReturn_items and a
                    // non-empty rechargeInfo_items within its first entry. If either array is
                    // empty, nothing is shown.
                    if ("00".equals(jsonObject.getString("errorcode"))) {

                        JSONArray jsonArray = jsonObject.getJSONArray("rechargeReturn_items");
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                            JSONArray ja = jsonObject2.getJSONArray("rechargeInfo_items");
                            if (ja.length() > 0) {
                                JSONObject jo = ja.getJSONObject(0);
                                // Only the first rechargeInfo item's result decides success ("0")
                                // or failure.
                                if ("0".equals(jo.getString("result"))) {
                                    Intent myintent = new Intent();
                                    String number = other_mobile;
                                    if ("".equals(other_mobile)) {
                                        number = user.getString("userNumber", "");
                                    }
                                    myintent.putExtra("warningtitle", "流量卡充量成功");
                                    // Integer division truncates: succFlow 5120 shows "5M", and
                                    // 5500 also shows 5. succMoney 3000 shows "30元". The succFlow
                                    // figure appears twice in the message.
                                    myintent.putExtra("warningmsg","您本次充入流量" + jsonObject2.getInt("succFlow") / 1024 + "M\n充量号码:" + number + "\n流量卡密:" + jo.getString("cardPin") + "\n包含流量:" + jsonObject2.getInt("succFlow") / 1024 + "M\n流量卡面额:" + jsonObject2.getInt("succMoney") / 100 + "元\n流量有效期:" + jsonObject2.getString("youxiaoqi"));
                                    myintent.setClass(myContext, DialogWarning.class);
                                    startActivity(myintent);
                                } else {
                                    Intent myintent = new Intent();
                                    myintent.putExtra("warningtitle", "温馨提示");
                                    // The server's resultInfo text is shown with "!" appended.
                                    myintent.putExtra("warningmsg",jo.getString("resultInfo") + "!");
                                    myintent.setClass(myContext, DialogWarning.class);
                                    startActivity(myintent);
                                }
                            }
                        }

                    } else {
                        Toast.makeText(myContext, "很抱歉，充量失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    Toast.makeText(myContext, "充量结果获取失败，请稍后查询流量余额！", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
