/*
 * Lets a logged-in user look up orders either by typing an order number (mode "01") or by picking
 * one of the numbers fetched from the server (mode "02"). onCreate wires the views and selects the
 * first query mode. onResume checks login and, on the first logged-in resume, runs GetPhoneAsyn to
 * fill the number picker. The confirm button validates the chosen input and runs OrderListAsyn,
 * which queries with the current queryType and, on error code "00", opens El_Main_Detail with the
 * raw response. The listeners, dialogs and both async tasks share the activity's fields, so
 * queryType and phone hold the latest selection.
 */
package com.fenraren.electron;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.RowBean;
import com.fenraren.dialog.ListRadioSelectorDialog;
import com.fenraren.listener.RowItemClickListener;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ImageTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子受理单
 *
 */
public class El_Main extends BaseLeftTitleActivity {

    /**
     * 上下文对象
     */
    private Context mContext;
    // 查询输入方式
    private static final String[] card_text = new String[]{"订单编号",
            "业务号码"};
    /**
     * Parallel to card_text: index i is the code sent for label i, so "订单编号" maps to "01" and
     * "业务号码" to "02"; cardItemClickListener only recognises these two codes.
     */
    private static final String[] card_value = new String[]{"01",
            "02"};

    private ImageTextView iv_card;

    private ImageTextView iv_type;
    private Button btnOk;
    private EditText etCard;
    /**
     * Current query mode code, set only through cardItemClickListener; initData selects row 0, so
     * it is "01" before the button can be pressed, and OrderListAsyn reads it when the request
     * runs.
     */
    private String queryType;
    /**
     * Number chosen in the type picker. It stays null until GetPhoneAsyn finishes and holds the
     * placeholder "没有可以操作的号码" when the server returned no numbers; the confirm button rejects
     * both.
     */
    private String phone;
    private ListRadioSelectorDialog cardDialog;
    private ListRadioSelectorDialog typeDialog;
    private List<RowBean> cardDatas;
    /**
     * Rows for the number picker, null until GetPhoneAsyn completes; onClick ignores the picker
     * while it is null.
     */
    private List<RowBean> typeDatas;
    private String[] strnumber;
    /**
     * Guards onResume so the number lookup runs only once per activity instance, even though
     * onResume fires on every return to the screen.
     */
    private Boolean istag = true;
    /**
     * Separate progress dialogs for the order query and the number lookup, so each task closes
     * only the dialog it opened.
     */
    private ProgressDialog progressdialog;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 第一次进入该界面软键盘不会主动弹出
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "电子受理单");
        // 判断是否已登录
        if (CommonUtil.isLogin(mContext)) {
            // The login check runs on every resume, so returning from the login screen checks
            // again; istag is cleared only inside the logged-in branch, so the lookup starts on
            // the first resume after login.
            if (istag) {
                istag = false;
                GetPhoneAsyn getphone = new GetPhoneAsyn();
                getphone.execute();
            }
        } else {
            CommonUtil.toLoginAct(this, "1");
        }
    }

    private void initData() {
        etCard = (EditText) findViewById(R.id.txtCard);
        btnOk = (Button) findViewById(R.id.btnOk);

        iv_card = (ImageTextView) findViewById(R.id.iv_card);
        iv_type = (ImageTextView) findViewById(R.id.iv_type);
        iv_card.setOnClickListener(this);
        iv_type.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        cardDatas = new ArrayList<RowBean>();
        // Bounded by both arrays, so a length mismatch drops the extra entries instead of
        // throwing.
        for (int i = 0; i < card_text.length && i < card_value.length; i++) {
            RowBean rowBean = new RowBean();
            rowBean.setColumn_1(card_text[i]);
            rowBean.setColumn_2(card_value[i]);
            cardDatas.add(rowBean);
        }
        // Applies the first mode as if the user had picked it: queryType becomes "01", the
        // order-number field shows and the number row is hidden.
        cardItemClickListener.onClick(cardDatas.get(0));

    }

    /**
     * Switches the form between modes: "01" shows the text field and hides rl_type, "02" hides the
     * field and shows rl_type; any other code only updates the label and queryType.
     */
    private RowItemClickListener cardItemClickListener = new RowItemClickListener() {

        @Override
        public void onClick(RowBean data) {
            iv_card.setText(data.getColumn_1().toString());

            queryType = data.getColumn_2().toString();
            if (queryType.equals("01")) {
                etCard.setVisibility(View.VISIBLE);
                TextView tv = (TextView) findViewById(R.id.tv_order_msg);
                tv.setText("订单编号:");
                findViewById(R.id.rl_type).setVisibility(View.GONE);
            } else if (queryType.equals("02")) {
                etCard.setVisibility(View.GONE);
                TextView tv = (TextView) findViewById(R.id.tv_order_msg);
                tv.setText("业务号码:");
                findViewById(R.id.rl_type).setVisibility(View.VISIBLE);
            }

        }
    };
    /**
     * Stores the picked row's first column as the number to query and shows it; GetPhoneAsyn also
     * calls it with the first row to set a default.
     */
    private RowItemClickListener typeItemClickListener = new RowItemClickListener() {

        @Override
        public void onClick(RowBean data) {
            phone = data.getColumn_1().toString();

            iv_type.setText(data.getColumn_1().toString());
        }
    };

    @Override
    protected int getContentResId() {
        return R.layout.act_el_main;
    }

    @Override
    protected String getLeftTitle() {
        return "电子受理单";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_card:
                // The dialog is built on the first tap and reused afterwards, shown again rather
                // than created anew.
                if (cardDialog == null) {
                    cardDialog = ListRadioSelectorDialog.show(this, cardDatas,
                            "查询方式", cardItemClickListener);
                } else {
                    cardDialog.show();
                }
                break;
            case R.id.iv_type:
                // Before GetPhoneAsyn has delivered rows there is nothing to pick, so the tap is
                // ignored.
                if (typeDatas == null) {
                    break;
                }
                if (typeDialog == null) {
                    typeDialog = ListRadioSelectorDialog.show(this, typeDatas,
                            "订单编号", typeItemClickListener);
                } else {
                    typeDialog.show();
                }
                break;
            case R.id.btnOk:
                // In mode "01" the trimmed text is required; a field holding only spaces counts as
                // empty and shows a toast instead of querying.
                if (queryType.equals("01")) {
                    String card = etCard.getText().toString().trim();

                    if (card.equals("")) {
                        Toast.makeText(v.getContext(), "请输入订单编号!", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        OrderListAsyn orderlist = new OrderListAsyn();
                        // 异步查询订单列表
                        orderlist.execute(card);
                    }
                } else {
                    // Any mode other than "01" sends the last picked number once one is available.
                    if (phone == null || phone.equals("没有可以操作的号码")) {
                        Toast.makeText(v.getContext(), "没有可以操作的号码", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        OrderListAsyn orderlist = new OrderListAsyn();
                        // 异步查询订单列表
                        orderlist.execute(phone);
                    }

                }

                break;

        }

    }

    /**
     * Runs the order query off the main thread with the given input and the current queryType.
     * Then, on the main thread, it either opens the detail screen or shows the server message.
     */
    class OrderListAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {

            SaveGdctApi api = new SaveGdctApi(mContext);
            return api.getOrderList(queryType, params[0]);
        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
                    true, true);
            // Back can still cancel the dialog, since cancelable is true, but a tap outside it
            // cannot.
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {

            DialogManager.tryCloseDialog(progressdialog);
            // A null result closes the progress dialog without any message.
            if (jsonBean != null) {
                try {

                    // Only error code "00" counts as success; the response string is passed on
                    // unparsed under the "_item" key that El_Main_Detail reads.
                    if (jsonBean.getErrorcode().equals("00")) {

                        Intent intent = new Intent(mContext,
                                El_Main_Detail.class);

                        intent.putExtra("_item", jsonBean.getResponse());
                        mContext.startActivity(intent);

                    } else {
                        Toast.makeText(mContext, jsonBean.getMsg(),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any exception while reading the result is logged rather than crashing the
                    // screen.
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }
            }
        }
    }

    /**
     * Fetches the numbers for the picker with the "All" argument and turns them into one RowBean
     * per entry, then selects the first.
     */
    class GetPhoneAsyn extends AsyncTask<String, String, List<BuessBean>> {

        @Override
        protected List<BuessBean> doInBackground(String... params) {
            SaveGdctApi api = new SaveGdctApi(mContext);
            return api.GetIPTV("All");
        }

        @Override
        protected void onPreExecute() {
            // 加载等待框
            dialog = ProgressDialog.show(mContext, "", "正在发送请求，请稍等 …", true,
                    true);

        }

        @Override
        protected void onPostExecute(List<BuessBean> list) {
            DialogManager.tryCloseDialog(dialog);
            if (list != null && list.size() > 0) {
                strnumber = new String[list.size()];
                BuessBean bean;
                typeDatas = new ArrayList<RowBean>();
                // strnumber and typeDatas both take each entry's Bs_Intro in list order, so index
                // i matches in both.
                for (int i = 0; i < list.size(); i++) {
                    bean = list.get(i);
                    strnumber[i] = bean.getBs_Intro();

                    RowBean rowBean = new RowBean();
                    rowBean.setColumn_1(list.get(i).getBs_Intro());
                    typeDatas.add(rowBean);
                }
            } else {
                // A null or empty result still yields one row holding the placeholder text, so
                // get(0) below cannot fail; the confirm button checks for this exact text.
                strnumber = new String[1];
                strnumber[0] = "没有可以操作的号码";
                RowBean rowBean = new RowBean();
                rowBean.setColumn_1(strnumber[0]);
                typeDatas = new ArrayList<RowBean>();
                typeDatas.add(rowBean);
            }
            typeItemClickListener.onClick(typeDatas.get(0));
        }
    }

}
