/*
 * Lets the user top up a phone number with a recharge card number, and shows a balance summary and
 * a promotion banner. onCreate hides the banner and starts QryActiveChance. It also fills both
 * number fields from the saved user_info preferences, wires the mode, OK and reset buttons, and
 * calls initYe in a mode chosen by the saved paytype. OK checks the fields and starts
 * ChargeChongzhiListAsyn, whose result opens DialogWarning with a success or failure message.
 * QryActiveChance.onPostExecute writes activeInfo_items, and the banner click handler reads it.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ActiveInfoResult;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ScrollImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_ChargeCard extends BaseActivity {

    /**
     * Shown by ChargeChongzhiListAsyn.onPreExecute and closed at the end of its onPostExecute.
     */
    private ProgressDialog dialog = null;

    /**
     * Both contexts refer to this activity; myContext serves the charge request and result screen,
     * and mContext serves the promotion query.
     */
    private Context myContext;
    private Context mContext;

    private Button btnOne, btnTwo;
    private EditText etNumber, etReNumber, etNo;
    /**
     * The user_info preferences, read here for userNumber, paytype and info_cxye.
     */
    private SharedPreferences user;
    private ScrollImage scrollImage;
    private List<ActiveInfo_item> activeInfo_items = new ArrayList<ActiveInfo_item>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.SetHeadtitle("充值卡充值");
        this.SetBodyConten(this.getLayoutInflater().inflate(R.layout.act_charge_card, null));
        this.myContext = this;
        this.mContext = this;
        this.scrollImage = (ScrollImage) this.findViewById(R.id.simage);
        // 获取手机屏幕大小
        final int width = this.getWindowManager().getDefaultDisplay().getWidth();
        // Pixel sizes; the banner gets the full width and a quarter of the height, e.g. 1920 tall
        // gives 480.
        final int height = this.getWindowManager().getDefaultDisplay().getHeight();
        // 设置控件占屏幕大小
        this.scrollImage.setHeight(height / 4);
        this.scrollImage.setWidth(width);
        this.scrollImage.setVisibility(View.GONE);

        // Same promotion query as the bank list screen, differing only in the third argument.
        new QryActiveChance().execute(new String[] { "0", "CZJF", "KCZ", "", "" });

        CommonJson.setActivityId(this.myContext, "0501");

        this.btnOne = (Button) this.findViewById(R.id.btnOne);
        this.btnTwo = (Button) this.findViewById(R.id.btnTwo);
        this.etNumber = (EditText) this.findViewById(R.id.etNumber);
        this.etReNumber = (EditText) this.findViewById(R.id.etReNumber);
        this.etNo = (EditText) this.findViewById(R.id.etNo);

        this.user = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Both number fields start with the saved number, so the default mode needs no typing; if
        // the key is absent, the fields start empty.
        this.etNumber.setText(this.user.getString("userNumber", ""));
        this.etReNumber.setText(this.user.getString("userNumber", ""));

        this.btnOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Selects the saved-number mode. It re-reads the saved number, because btnTwo may
                // have cleared the fields, and shows the llye block.
                Act_ChargeCard.this.btnOne.setBackgroundResource(R.drawable.btn_charge_true);
                Act_ChargeCard.this.btnTwo.setBackgroundResource(R.drawable.btn_charge_false);
                final SharedPreferences user = Act_ChargeCard.this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                Act_ChargeCard.this.etNumber.setText(user.getString("userNumber", ""));
                Act_ChargeCard.this.etReNumber.setText(user.getString("userNumber", ""));
                Act_ChargeCard.this.findViewById(R.id.llye).setVisibility(View.VISIBLE);
            }
        });
        this.btnTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Selects the typed-number mode: both number fields are emptied for input and the
                // llye block is hidden.
                Act_ChargeCard.this.btnOne.setBackgroundResource(R.drawable.btn_charge_false);
                Act_ChargeCard.this.btnTwo.setBackgroundResource(R.drawable.btn_charge_true);
                Act_ChargeCard.this.etNumber.setText("");
                Act_ChargeCard.this.etReNumber.setText("");
                Act_ChargeCard.this.findViewById(R.id.llye).setVisibility(View.GONE);

            }
        });

        final Button okbutton = (Button) this.findViewById(R.id.btnOk);

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String strphone = Act_ChargeCard.this.etNumber.getText().toString().trim();
                final String strrephone = Act_ChargeCard.this.etReNumber.getText().toString().trim();
                final String strphonepwd = Act_ChargeCard.this.etNo.getText().toString().trim();
                // Only the phone and card number are checked for emptiness; an empty confirmation
                // field is caught by the mismatch test below.
                if (strphone.equals("") || strphonepwd.equals("")) {
                    Toast.makeText(view.getContext(), "手机号或充值账号不能为空", Toast.LENGTH_LONG).show();

                } else {
                    if (!strphone.equals(strrephone)) {
                        Toast.makeText(view.getContext(), "两次输入的手机号不一样请输入", Toast.LENGTH_LONG).show();
                        // On a mismatch all three fields are cleared, including the card number,
                        // so the user re-enters everything.
                        Act_ChargeCard.this.etNumber.setText("");
                        Act_ChargeCard.this.etReNumber.setText("");
                        Act_ChargeCard.this.etNo.setText("");
                    } else {
                        // Phone number and card number are passed in that order, already trimmed
                        // of surrounding spaces.
                        new ChargeChongzhiListAsyn().execute(new String[] { strphone, strphonepwd });
                    }
                }

            }
        });
        final Button cancelbutton = (Button) this.findViewById(R.id.btnReSet);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Act_ChargeCard.this.etNumber.setText("");
                Act_ChargeCard.this.etReNumber.setText("");
                Act_ChargeCard.this.etNo.setText("");
            }
        });
        // paytype "1" reads the yArray/zArray/bArray layout of the saved balance JSON; any other
        // value, including a missing key, reads item_pre/item.
        if (!"1".equals(this.user.getString("paytype", "")))
            this.initYe(0);
        else
            this.initYe(1);
        this.scrollImage.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int position = Act_ChargeCard.this.scrollImage.getPosition();
                final Intent intent = new Intent(Act_ChargeCard.this, Act_NewYouHuiDetail.class);
                final Bundle mBundle = new Bundle();
                // The selected promotion travels to the detail screen as a Serializable under
                // "YOUHUI".
                mBundle.putSerializable("YOUHUI", Act_ChargeCard.this.activeInfo_items.get(position));
                intent.putExtras(mBundle);
                intent.putExtra("ID", 0);
                Act_ChargeCard.this.startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopActivity in onStop, so each visible stretch of this screen is reported
        // under 充值卡充值.
        TrackingHelper.startActivity(this, "充值卡充值");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /**
     * Fills tv_fy2, tv_fy3 and tv_fy4 from the balance JSON cached under info_cxye, whose
     * top-level response field holds a JSON string. Amounts in it are divided by 100 and shown
     * with two decimals. If the key is absent, the default "" makes new JSONObject throw, so the
     * method ends in the catch and the labels keep their layout text.
     */
    private void initYe(final int op)
    {
        try {
            // "0.00" always prints two decimals, e.g. 18.0 becomes "18.00"; it also rounds each
            // item before it is summed.
            final DecimalFormat df = new DecimalFormat("0.00");
            final JSONObject jsonObjectparent = new JSONObject(this.user.getString("info_cxye", ""));
            final JSONObject jsonObject = new JSONObject(jsonObjectparent.getString("response"));

            // Running totals in display units, that is, raw amounts divided by 100.
            double count_yyf = 0, count_yydzs = 0, count_yyfzs = 0;
            if (op == 1) {
                JSONObject jsonitem = null;

                // Items whose ye is the string "0" are skipped. The rest are divided by 100,
                // rounded to two decimals through df and added, e.g. ye values 1234 and 566 give
                // 12.34 + 5.66 = 18.0, shown as "18.00".
                for (int i = 0; i < jsonObject.getJSONArray("yArray").length(); i++)
                    if (!"0".equals((jsonitem = jsonObject.getJSONArray("yArray").getJSONObject(i)).getString("ye")))
                        count_yyf = count_yyf + Double.parseDouble(df.format(jsonitem.getDouble("ye") / 100));
                // zArray is summed the same way; the total is shown after 待返还.
                for (int i = 0; i < jsonObject.getJSONArray("zArray").length(); i++)
                    if (!"0".equals((jsonitem = jsonObject.getJSONArray("zArray").getJSONObject(i)).getString("ye")))
                        count_yydzs = count_yydzs + Double.parseDouble(df.format(jsonitem.getDouble("ye") / 100));

                // When now_monthBal is empty, tv_fy3 is not touched in this mode.
                if (!"".equals(jsonObject.getString("now_monthBal"))) {
                    double count_btzs = 0;
                    // Only bArray entries with bzjbz "1" and a ye other than "0" count. Unlike the
                    // loops above, items are not rounded before adding; only the displayed total
                    // is formatted.
                    for (int i = 0; i < jsonObject.getJSONArray("bArray").length(); i++)
                        if (!"0".equals((jsonitem = jsonObject.getJSONArray("bArray").getJSONObject(i)).getString("ye")) && "1".equals(jsonitem.getString("bzjbz")))
                            count_btzs = count_btzs + jsonitem.getDouble("ye") / 100;
                    ((TextView) this.findViewById(R.id.tv_fy3)).setText("本月返还:" + df.format(count_btzs));
                }
                ((TextView) this.findViewById(R.id.tv_fy2)).setText("预存金:" + df.format(count_yyf));
                ((TextView) this.findViewById(R.id.tv_fy4)).setText("待返还" + df.format(count_yydzs));

            } else {
                JSONObject jsonitem = null;
                // item_pre balances are summed with the same per-item rounding as yArray.
                for (int i = 0; i < jsonObject.getJSONArray("item_pre").length(); i++)
                    if (!"0".equals((jsonitem = jsonObject.getJSONArray("item_pre").getJSONObject(i)).getString("balance")))
                        count_yyf = count_yyf + Double.parseDouble(df.format(jsonitem.getDouble("balance") / 100));
                final JSONArray itemArray = jsonObject.getJSONArray("item");
                // An item counts only if preconcertBalance is non-empty and presentBalance is not
                // "0"; the value added is presentBalance.
                for (int i = 0; i < itemArray.length(); i++)
                    if (!"".equals((jsonitem = itemArray.getJSONObject(i)).getString("preconcertBalance")) && !"0".equals(jsonitem.getString("presentBalance")))
                        count_yydzs = count_yydzs + Double.parseDouble(df.format(jsonitem.getDouble("presentBalance") / 100));
                ((TextView) this.findViewById(R.id.tv_fy2)).setText("余额:" + df.format(count_yyf));
                ((TextView) this.findViewById(R.id.tv_fy3)).setText("本月返还:" + df.format(count_yyfzs));
                ((TextView) this.findViewById(R.id.tv_fy4)).setText("待返还" + df.format(count_yydzs));
            }
        } catch (final Exception e) {
            // Catches any exception, including parse failures from parseDouble. Labels not yet
            // reached keep their earlier text.
            TrackingHelper.trkExceptionInfo("initYe", e);
        }
    }

    /**
     * Same promotion fetch and banner fill as on the bank list screen, bound to this activity's
     * fields.
     */
    class QryActiveChance extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(final String... params) {
            final SaveGdctApi gdctapi = new SaveGdctApi(Act_ChargeCard.this.mContext);
            return gdctapi.QryActive(params[0], params[1], params[2], params[3], params[4], "", "1");
        }

        // 线程执行之前
        @Override
        protected void onPreExecute() {
        }

        // 线程结束之后，接收doInBackground的返回值
        @Override
        protected void onPostExecute(final String result) {
            // A null result, or an errorcode other than "00", leaves the list and banner
            // unchanged.
            if (result != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    final String errorcode = jsonObject.getString("errorcode");
                    final ActiveInfoResult info = new ActiveInfoResult();
                    if (errorcode.equals("00")) {
                        final String response = jsonObject.getString("response");
                        final JSONObject jsonObject2 = new JSONObject(response);
                        final String count = jsonObject2.getString("count");
                        final String item = jsonObject2.getString("item");
                        final JSONArray jsonArray = new JSONArray(item);
                        // Cleared on each "00" reply, so an empty item array leaves no stale
                        // promotions behind the banner.
                        Act_ChargeCard.this.activeInfo_items.clear();
                        final List<ActiveInfo_item> list_ActiveInfo_item = new ArrayList<ActiveInfo_item>();
                        if (jsonArray.length() > 0) {

                            // Built into a local list that replaces activeInfo_items only after
                            // the loop; a missing key throws and leaves the cleared list empty.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                final ActiveInfo_item activeInfo_item = new ActiveInfo_item();
                                activeInfo_item.setAct_photos(jsonObject3.getString("act_photos"));
                                activeInfo_item.setAct_desc(jsonObject3.getString("act_desc"));
                                activeInfo_item.setAct_title(jsonObject3.getString("act_title"));
                                activeInfo_item.setOper_type_min(jsonObject3.getString("oper_type_min"));
                                activeInfo_item.setOper_type_max(jsonObject3.getString("oper_type_max"));
                                activeInfo_item.setOper_po_name(jsonObject3.getString("oper_po_name"));
                                activeInfo_item.setOper_po_id(jsonObject3.getString("oper_po_id"));
                                activeInfo_item.setAct_id(jsonObject3.getString("act_id"));
                                activeInfo_item.setStart_date(jsonObject3.getString("start_date"));
                                activeInfo_item.setEnd_date(jsonObject3.getString("end_date"));
                                activeInfo_item.setAwardCount(jsonObject3.getString("awardCount"));
                                list_ActiveInfo_item.add(activeInfo_item);
                            }
                            // The banner is loaded, started and shown only when at least one
                            // promotion parsed; otherwise it stays hidden.
                            Act_ChargeCard.this.activeInfo_items = list_ActiveInfo_item;
                            Act_ChargeCard.this.scrollImage.setBitmapList(Act_ChargeCard.this.activeInfo_items);
                            Act_ChargeCard.this.scrollImage.start(3000);
                            Act_ChargeCard.this.scrollImage.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (final JSONException e) {
                    // JSON errors are reported to tracking, and the banner stays hidden.
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();

                }

            }

        }

    }

    /**
     * Sends the charge request in the background, then reports the outcome on a DialogWarning
     * screen and closes the progress dialog.
     */
    class ChargeChongzhiListAsyn extends AsyncTask<String, String, JsonBean> {
        private String phone = "";

        @Override
        protected JsonBean doInBackground(final String... params) {

            final SaveGdctApi sagegdapi = new SaveGdctApi(Act_ChargeCard.this.myContext);
            this.phone = params[0];
            // Only the phone and card number are passed; the three trailing arguments are empty
            // strings.
            return sagegdapi.SaveaapiCZ(params[0], params[1], "", "", "");

        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and cancelable are both true, so the user can dismiss the dialog with
            // back while the request runs.
            Act_ChargeCard.this.dialog = ProgressDialog.show(Act_ChargeCard.this.myContext, "", "正在发送请求，请稍等 …", true, true);
        }

        @Override
        protected void onPostExecute(final JsonBean jsonBean) {
            String strmessage;
            try {

                // If jsonBean were null, or its response not JSON, the exception is caught below
                // and turned into a failure message.
                if (jsonBean.getErrorcode().equals("00")) {
                    final JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
                    // fee is divided by 100 as a Double, e.g. "1000" gives 10.0, so the message
                    // reads 充值金额为:10.0 with no fixed decimal count.
                    strmessage = "您已成功充值,充值金额为:" + Double.valueOf(jsonObject.getString("fee")) / 100;
                    final SaveGdctApi saveGdctApi = new SaveGdctApi(Act_ChargeCard.this.myContext);
                    // Runs on the UI thread, since onPostExecute does, before the result screen
                    // opens.
                    saveGdctApi.SaveapiYecx();
                } else {
                    strmessage = "充值失败:" + jsonBean.getMsg();
                }
            } catch (final Exception ex) {
                TrackingHelper.trkExceptionInfo("onPostExecute", ex);
                // The exception's toString text becomes the failure reason shown to the user.
                strmessage = "充值失败:" + ex.toString();
            }
            // Every path, success or failure, opens DialogWarning with the title 充值结果 and the
            // message built above.
            final Intent intent = new Intent();
            intent.putExtra("warningtitle", "充值结果");
            intent.putExtra("warningmsg", strmessage);
            intent.setClass(Act_ChargeCard.this.myContext, DialogWarning.class);
            Act_ChargeCard.this.startActivity(intent);
            // The progress dialog is closed only after the result screen has been started.
            DialogManager.tryCloseDialog(Act_ChargeCard.this.dialog);
        }
    }

}
