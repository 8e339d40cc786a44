/*
 * Shows the progress of one install or move order passed in through the intent as a serialized
 * InstallMove under the key "INSTALLMOVE". onCreate reads that order and the optional "_city"
 * extra. initData then fills the header fields from the order and starts GetInstallMoveAsyn, which
 * queries the order's progress and builds the numbered stage list shown through Adapter. When a
 * stage reports state "5" the button becomes visible, and a tap runs installHastenAsyn, which
 * sends a hasten request for the order's phone and writes the outcome into the message text. Both
 * tasks share the progress dialog field and the city and order read in onCreate.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.InstallMove;
import com.fenraren.bean.JsonBean;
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
public class Act_InstallMoveDetail extends BaseActivity {

    private Context myContext;
    /**
     * The order from the intent. If the extra is absent it stays null, and initData then leaves
     * the header fields empty.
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
    private TextView tv_receptOrgName;
    private TextView tvremark;
    private TextView tvorderstate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View localView = getLayoutInflater().inflate(
                R.layout.act_installmovedetail, null);
        this.SetBodyConten(localView);
        myContext = this;
        SetHeadtitle("装移进度查询");
        model = (InstallMove) getIntent().getSerializableExtra("INSTALLMOVE");
        btnOk = (Button) findViewById(R.id.btn_ok);
        // Every tap starts a new hasten task. Only a progress result makes the button visible, and
        // a non-null hasten reply hides it again.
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
        // Runs last so the city is already set when initData starts the progress query, which
        // reads it in the background.
        initData();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopActivity in onStop, so each visible period is reported under this page
        // label.
        TrackingHelper.startActivity(this,"装移进度详细查询");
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
        tv_receptOrgName = (TextView) findViewById(R.id.tv_receptOrgName);
        // The header is filled only when an order was passed, but the progress query below starts
        // either way.
        if (model != null) {
            tv_businessName.setText(model.getBusinessName());
            try {
                // Mask the four characters before '@', or the last four characters
                String phone = model.getPhone();
                String pstr = "";
                if (phone.indexOf("@") != -1) {
                    pstr = phone.substring(phone.indexOf("@") - 4, phone
                            .indexOf("@"));
                    phone = phone.replace(pstr, "****");
                } else {
                    // For "0123456789" this keeps "012345" and appends "****".
                    phone = phone.substring(0, phone.length() - 4) + "****";
                }
                tv_phone.setText(phone);
            } catch (Exception e) {
                // A null phone, or fewer than four characters before '@' or in the whole value,
                // throws inside the try; the exception is logged and the phone view is left unset.
                TrackingHelper.trkExceptionInfo("initData",e);
            }
            tv_receptTime.setText(model.getReceptTime());
            tv_receptOrgName.setText(model.getReceptOrgName());
        }
        new GetInstallMoveAsyn().execute();
    }

    /**
     * Maps a stage code from the progress reply to its stage name. Any code outside "2" to "6",
     * including "1", falls back to "暂无"; op must be non-null.
     */
    private String getCode(String op) {
        if (op.equals("2"))
            return "网络资源分配及调测";
        if (op.equals("3"))
            return "预约阶段";
        if (op.equals("4"))
            return "外线施工";
        if (op.equals("5"))
            return "上门安装";
        if (op.equals("6"))
            return "装移结果";
        return "暂无";
    }

    /**
     * Maps a stage state to its label. Only "1", "2" and "3" are named, so state "5", which also
     * reveals the hasten button, shows as "暂无".
     */
    private String getState(String op) {
        if (op.equals("1"))
            return "未进行";
        if (op.equals("2"))
            return "正在进行";
        if (op.equals("3"))
            return "已完成";
        return "暂无";
    }

    /**
     * Binds the stage list. Each row shows the InstallMove id as its numbered title and the
     * business name as its detail, and GetInstallMoveAsyn fills both fields when it builds the
     * rows.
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
            InstallMove model = getItem(position);
            ViewHolder viewholder;
            // Rows are recycled, so a view is inflated and its text views cached in a ViewHolder
            // tag only when no view is offered for reuse.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(
                        R.layout.installmovedetailitem, viewgroup, false);
                viewholder = new ViewHolder();
                viewholder.parent = convertView;
                viewholder.tvorder = (TextView) convertView
                        .findViewById(R.id.tv_name);

                viewholder.tvorderId = (TextView) convertView
                        .findViewById(R.id.tv_desc);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            viewholder.tvorder.setText(model.getId());
            viewholder.tvorderId.setText(model.getBusinessName());

            return convertView;
        }

        class ViewHolder {
            int _id;
            View parent;
            TextView tvorder;
            TextView tvorderId;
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
            // A null reply leaves the button visible so the user can try again. Any non-null reply
            // hides it, whether or not the error code is "00".
            if (_json != null) {
                // "00" is the success code; any other code shows the server's own message.
                if (_json.getErrorcode().equals("00")) {
                    ((TextView) findViewById(R.id.tv_msg)).setText("催装成功，已短信提醒处理专家，将尽快处理，请耐心等候。");
                } else {
                    ((TextView) findViewById(R.id.tv_msg)).setText(_json
                            .getMsg());
                }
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
                    // Status "S0D" or "S0R" overrides the remark regardless of isExc. Otherwise
                    // isExc, compared as the string "true", chooses between the no-resources
                    // notice and the server's message.
                    if (model.getOrderStatus().equals("S0D")) {
                        tvremark.setText(Html
                                .fromHtml("<font color='red'>已暂缓安装，详情请咨询10000号</font>"));
                    } else if (model.getOrderStatus().equals("S0R")) {
                        tvremark.setText(Html
                                .fromHtml("<font color='red'>已撤单，详情请咨询10000号</font>"));
                    } else {
                        if (jsonObject.getString("isExc").equals("true")) {
                            tvremark
                                    .setText(Html
                                            .fromHtml("<font color='red'>暂无装机资源，详情请咨询10000号。</font>"));

                        } else {
                            tvremark.setText(jsonObject.getString("message"));
                        }
                    }


                    // The remark is set before this lookup, so a reply without "linkItem" still
                    // shows its remark. The throw then skips the list and is logged in the catch
                    // below.
                    JSONArray jsonArray = jsonObject.getJSONArray("linkItem");
                    // A fixed first row for acceptance shows the order's receive time, and the
                    // reply stages are numbered from 2 after it.
                    InstallMove installmove1 = new InstallMove();
                    installmove1.setId("1.装移动受理");
                    installmove1.setBusinessName(model.getReceptTime());
                    list.add(installmove1);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonitem = jsonArray.getJSONObject(i);
                        InstallMove installmove = new InstallMove();
                        // For example, the item at index 0 with linkCode "3" becomes "2.预约阶段".
                        installmove.setId((i + 2) + "."
                                + getCode(jsonitem.getString("linkCode")));
                        // A stage in state "2" becomes the shown order status; if several are in
                        // that state, the last one in the array wins.
                        if (jsonitem.getString("lindState").equals("2")) {
                            tvorderstate.setText(getCode(jsonitem
                                    .getString("linkCode")));
                        }
                        // Any stage in state "5" reveals the hasten button, and nothing in this
                        // loop hides it again.
                        if (jsonitem.getString("lindState").equals("5")) {
                            btnOk.setVisibility(View.VISIBLE);
                        }
                        installmove.setBusinessName(getState(jsonitem
                                .getString("lindState")));
                        list.add(installmove);
                    }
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
