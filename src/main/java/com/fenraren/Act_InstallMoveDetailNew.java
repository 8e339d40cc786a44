/*
 * Shows the progress of one install or move order received as a serialized InstallMove under
 * "INSTALLMOVE", with an optional "_city" extra. initData writes the labelled header and starts
 * GetInstallMoveAsyn. That task turns each reply stage into an InstallMove row and appends a fixed
 * acceptance row, and Adapter colours each row by its stage state and can offer a booking button.
 * A stage in state "5" reveals the hasten button, whose installHastenAsyn reports the outcome on a
 * DialogWarning screen. A second button opens the evaluation screen for the same order, and both
 * tasks share the progress dialog field.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.InstallMove;
import com.fenraren.bean.JsonBean;
import com.fenraren.broadband.Act_InstallOne;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.speedmeasure.ConvertNoscrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 装机进度详细查询
 */
public class Act_InstallMoveDetailNew extends BaseActivity {

    private Context myContext;
    /**
     * The order from the intent. It also feeds the evaluation screen, the booking button's order
     * id and the closing acceptance row.
     */
    private InstallMove model = null;
    /**
     * Shared by both tasks: each onPreExecute stores its new dialog here, and each onPostExecute
     * closes whatever this field holds at that moment.
     */
    private ProgressDialog dialog;
    private ConvertNoscrollListView listview = null;
    private Button btnOk;
    /**
     * Stays null unless the intent carries a non-null "_city" string, and is passed unchanged to
     * both API calls.
     */
    private String city;
    private TextView tv_businessName;
    private TextView tv_phone;
    private TextView tv_receptTime;
    private TextView tv_orderId;

    private TextView tvremark;
    private TextView tvorderstate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View localView = getLayoutInflater().inflate(
                R.layout.act_installmovedetailnew, null);
        this.SetBodyConten(localView);
        myContext = this;
        SetHeadtitle("装移机进度");
        model = (InstallMove) getIntent().getSerializableExtra("INSTALLMOVE");
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new installHastenAsyn().execute();
            }
        });
        Bundle b = this.getIntent().getExtras();
        if (b != null && b.getString("_city") != null) {
            this.city = b.getString("_city");
        }
        // Hands the same order on under the "INSTALLMOVE" key, the same key this activity reads
        // for itself.
        findViewById(R.id.btn_ok_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(myContext, Act_InstallMoveEvaluate.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("INSTALLMOVE", model);
                intent.putExtras(mBundle);
                startActivity(intent);

            }
        });
        // Runs last so the city is already set when initData starts the progress query, which
        // reads it in the background.
        initData();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopActivity in onStop, so each visible period is reported under this page
        // label.
        TrackingHelper.startActivity(this,"装移机进度详细查询");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    private void initData() {
        listview = (ConvertNoscrollListView) findViewById(R.id.listaocan);
        tvremark = (TextView) findViewById(R.id.tv_remark);
        tvorderstate = (TextView) findViewById(R.id.tv_orderStatus);
        tv_businessName = (TextView) findViewById(R.id.tv_businessName);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_receptTime = (TextView) findViewById(R.id.tv_receptTime);
        tv_orderId = (TextView) findViewById(R.id.tv_orderId);
        // The header is filled only when an order was passed, but the progress query below starts
        // either way.
        if (model != null) {
            tv_businessName.setText(model.getBusinessName());
            try {
                String phone = model.getPhone();
                // The phone is shown in full after its label, and a null phone is printed as
                // "null" by string concatenation rather than throwing.
                tv_phone.setText("业务号码:" + phone);
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("initData",e);
            }
            tv_receptTime.setText("受理时间:" + model.getReceptTime());
            tv_orderId.setText("订单号:" + model.getOrderId());
        }
        new GetInstallMoveAsyn().execute();
    }

    /**
     * Rows are styled by orderFlag, which holds the stage state. Flag "1" is grey with no detail,
     * "2" is orange with the shared reply message, and "3" is green with time and remark.
     */
    class Adapter extends ArrayAdapter<InstallMove> {
        private LayoutInflater mLayoutInflater;

        public Adapter(Context context, List<InstallMove> arraylist) {
            super(context, 0, arraylist);
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewgroup) {
            InstallMove bean = getItem(position);
            ViewHolder viewholder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(
                        R.layout.installmovedetailitemnew, viewgroup, false);
                viewholder = new ViewHolder();
                viewholder.parent = convertView;
                viewholder.tvorder = (TextView) convertView
                        .findViewById(R.id.tv_name);
                viewholder.tvorderId = (TextView) convertView
                        .findViewById(R.id.tv_desc);

                viewholder.icon = (ImageView) convertView
                        .findViewById(R.id.icon);
                viewholder.btn_bespeak = (Button) convertView
                        .findViewById(R.id.btn_bespeak);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // Hidden on every bind because views are recycled. Without this, a reused row could
            // keep the booking button of an earlier row.
            viewholder.btn_bespeak.setVisibility(View.GONE);
            // getOrderFlag must be non-null, and every row built by GetInstallMoveAsyn sets it.
            if (bean.getOrderFlag().equals("1")) {
                viewholder.icon.setImageResource(R.drawable.img_icon_movel_1);
                viewholder.tvorder.setTextColor(Color.parseColor("#666666"));
                viewholder.tvorderId.setTextColor(Color.parseColor("#666666"));
                viewholder.tvorderId.setText("");
            } else if (bean.getOrderFlag().equals("2")) {
                viewholder.tvorder.setTextColor(Color.parseColor("#ff7002"));
                viewholder.tvorderId.setTextColor(Color.parseColor("#ff7002"));
                viewholder.icon.setImageResource(R.drawable.img_icon_movel_3);
                viewholder.tvorderId.setText(bean.getMessage());
                // The booking button appears only on an in-progress row whose id (the linkCode) is
                // "3". It opens Act_InstallOne with the outer order's id, not a per-row value.
                if (bean.getId().equals("3")) {
                    viewholder.btn_bespeak.setVisibility(View.VISIBLE);
                    viewholder.btn_bespeak
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(myContext,
                                            Act_InstallOne.class).putExtra(
                                            "_orderId", model.getOrderId()));
                                }
                            });
                }
            } else if (bean.getOrderFlag().equals("3")) {
                viewholder.tvorder.setTextColor(Color.parseColor("#11b400"));
                viewholder.tvorderId.setTextColor(Color.parseColor("#11b400"));
                viewholder.icon.setImageResource(R.drawable.img_icon_movel_2);
                // For reply rows this is completeTime and remark. For the acceptance row it is the
                // receive time and receiving organisation, separated by two tabs.
                viewholder.tvorderId.setText(bean.getReceptTime() + "\t\t"
                        + bean.getIsExc());
            }
            // The title is linkName for reply rows and "受理" for the acceptance row.
            viewholder.tvorder.setText(bean.getBusinessName());
            return convertView;
        }

        class ViewHolder {
            int _id;
            View parent;
            TextView tvorder;
            TextView tvorderId;

            ImageView icon;
            Button btn_bespeak;
        }
    }

    class installHastenAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {

            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // Runs off the UI thread and needs model to be set, since it reads the order's phone.
            return sagegdapi.installHasten(city, model.getPhone());
        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and can be cancelled with back, and the next line stops
            // outside touches from dismissing it.
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true,
                    true);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean _json) {
            DialogManager.tryCloseDialog(dialog);
            // A null reply shows nothing and leaves the button visible for another try.
            if (_json != null) {
                Intent intent = new Intent();
                intent.putExtra("warningtitle", "温馨提示");
                // "00" gives the fixed success text and any other code gives the server's message.
                // Either way, DialogWarning receives the text under "warningmsg" and the title
                // under "warningtitle".
                if (_json.getErrorcode().equals("00")) {
                    intent.putExtra("warningmsg",
                            "催装成功，已短信提醒处理专家，将尽快处理，请耐心等候。");

                } else {
                    intent.putExtra("warningmsg",
                            _json.getMsg());
                }
                intent.setClass(myContext,
                        DialogWarning.class);
                startActivity(intent);
                // Hidden after any non-null reply, whether or not it succeeded.
                btnOk.setVisibility(View.GONE);
            }
        }
    }

    class GetInstallMoveAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {

            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // Fetches the progress for the order id in the given city. It needs model to be set.
            return sagegdapi.queryOrderProgress(model.getOrderId(), city);

        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true,
                    true);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean _json) {
            DialogManager.tryCloseDialog(dialog);
            List<InstallMove> list = new ArrayList<InstallMove>();
            // On a null reply or any code other than "00", nothing is updated and the list stays
            // hidden.
            if (_json != null && _json.getErrorcode().equals("00")) {
                try {
                    JSONObject jsonObject = new JSONObject(_json.getResponse());

                    // A missing "linkItem", or any missing field in a stage, throws and is logged
                    // below. The list then stays hidden, and rows parsed before the throw are
                    // discarded.
                    JSONArray jsonArray = jsonObject.getJSONArray("linkItem");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonitem = jsonArray.getJSONObject(i);
                        InstallMove installmove = new InstallMove();
                        // InstallMove fields serve as row slots: linkName is the title,
                        // completeTime and remark are the detail, linkCode is the id and lindState
                        // is the flag.
                        installmove.setBusinessName(jsonitem
                                .getString("linkName"));
                        installmove.setReceptTime(jsonitem
                                .getString("completeTime"));
                        installmove
                                .setId(jsonitem.getString("linkCode"));
                        installmove.setIsExc(jsonitem.getString("remark"));
                        installmove
                                .setOrderFlag(jsonitem.getString("lindState"));
                        // Every row carries the same top-level message, which Adapter shows only
                        // on rows in state "2".
                        installmove.setMessage(jsonObject.getString("message"));
                        // Any stage in state "5" reveals the hasten button, and nothing in this
                        // loop hides it again.
                        if (jsonitem.getString("lindState").equals("5")) {
                            btnOk.setVisibility(View.VISIBLE);

                        }

                        list.add(installmove);
                    }

                    // The acceptance row is appended after the reply stages with flag "3", so it
                    // renders green at the bottom with the order's receive time and receiving
                    // organisation.
                    InstallMove installmove = new InstallMove();
                    installmove.setBusinessName("受理");
                    installmove.setOrderFlag("3");
                    installmove.setReceptTime(model.getReceptTime());
                    installmove.setIsExc(model.getReceptOrgName());
                    list.add(installmove);

                    if (list != null && list.size() > 0) {
                        listview.setAdapter(new Adapter(myContext, list));
                        listview.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }
            }
        }

    }

}
