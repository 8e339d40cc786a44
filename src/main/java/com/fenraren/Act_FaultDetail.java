/*
 * Shows one fault record passed in through the intent, together with the list of processing steps
 * fetched from the server, and lets the user send a hasten request for it. onCreate reads the
 * Fault under "FAULT" and the "_city" extra, wires the hasten button, then calls initData.
 * initData fills the header text views and starts GetInstallMoveAsyn, whose reply becomes
 * InstallMove rows for the non-scrolling list. The button starts installHastenAsyn, which replaces
 * the button with a result message. Both tasks share the dialog field and read model and city from
 * their background thread.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.Fault;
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
 * 功能描述：故障详细查询
 *
 */
public class Act_FaultDetail extends BaseActivity
{
    private TextView tv_clogMainSn, tv_complaintCause, tv_complaintTime, tv_currProgress, tv_remark;
    private Button btnOk;
    /**
     * Fault handed over by the list screen. initData fills the header only when it is non-null.
     */
    private Fault model = null;
    private Context myContext;
    /**
     * Shared by both tasks, so each onPreExecute overwrites the previous reference before showing
     * a new dialog.
     */
    private ProgressDialog dialog;
    private ConvertNoscrollListView listview = null;
    /**
     * Taken from the "_city" extra and passed unchanged to both server calls. It stays null when
     * the extra is absent.
     */
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_faultdetail, null));
        this.SetHeadtitle("修障进度");
        myContext = this;
        model = (Fault) this.getIntent().getSerializableExtra("FAULT");
        // Bound here, before initData runs, because initData may switch this button to visible.
        btnOk = (Button) this.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A fresh task is created per click, since an AsyncTask instance can execute only
                // once.
                new installHastenAsyn().execute();
            }
        });
        Bundle b = this.getIntent().getExtras();
        if (b != null)
        {
            if (b.getString("_city") != null)
                city = b.getString("_city");
        }
        // Runs after city is read, because the task it starts sends city to the server.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopActivity in onStop, so each visible period is tracked under this page
        // name.
        TrackingHelper.startActivity(this, "修障进度详细查询");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    private void initData()
    {
        listview = (ConvertNoscrollListView) findViewById(R.id.listaocan);
        tv_clogMainSn = (TextView) this.findViewById(R.id.tv_clogMainSn);
        tv_complaintCause = (TextView) this.findViewById(R.id.tv_complaintCause);
        tv_complaintTime = (TextView) this.findViewById(R.id.tv_complaintTime);
        tv_currProgress = (TextView) this.findViewById(R.id.tv_currProgress);
        tv_remark = (TextView) this.findViewById(R.id.tv_remark);
        if (model != null)
        {
            tv_clogMainSn.setText(model.getClogMainSn());
            tv_complaintCause.setText(model.getComplaintCause());
            tv_complaintTime.setText(model.getComplaintTime());
            tv_currProgress.setText(model.getCurrProgress());
            // The hasten button is made visible only when the progress text equals the
            // under-repair status; otherwise it keeps the layout's own visibility.
            if (model.getCurrProgress().equals("故障维修中"))
            {
                btnOk.setVisibility(View.VISIBLE);
            }
        }
        // The step list stays hidden until this reply yields at least one item.
        new GetInstallMoveAsyn().execute();
    }

    /**
     * Each row shows a step label and its state name, reusing inflated rows through a ViewHolder
     * stored as the view tag.
     */
    class Adapter extends ArrayAdapter<InstallMove>
    {
        class ViewHolder
        {
            int _id;
            View parent;
            TextView tvorder;
            TextView tvorderId;
        }

        private LayoutInflater mLayoutInflater;

        public Adapter(Context context, List<InstallMove> arraylist)
        {
            super(context, 0, arraylist);
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            this.mLayoutInflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        }

        public View getView(int position, View convertView, ViewGroup viewgroup)
        {
            InstallMove model = this.getItem(position);
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered; a recycled view reuses its
            // tagged holder and skips the findViewById lookups.
            if (convertView == null)
            {
                convertView = this.mLayoutInflater.inflate(R.layout.installmovedetailitem, viewgroup, false);
                viewHolder = new ViewHolder();
                viewHolder.parent = convertView;
                viewHolder.tvorder = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvorderId = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // getId holds the numbered display label built in GetInstallMoveAsyn, such as "1.A",
            // not a numeric id.
            viewHolder.tvorder.setText(model.getId());
            viewHolder.tvorderId.setText(model.getBusinessName());
            return convertView;
        }
    }

    class installHastenAsyn extends AsyncTask<String, String, JsonBean>
    {
        @Override
        protected JsonBean doInBackground(String... params)
        {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // The hasten call is keyed by clogMainSn, while the detail call uses mainSn.
            return sagegdapi.malfunctionHasten(city, model.getClogMainSn());
        }

        @Override
        protected void onPreExecute()
        {
            // Indeterminate and cancelable with the back key; the next line stops touches outside
            // it from dismissing it.
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean bean)
        {
            DialogManager.tryCloseDialog(dialog);
            if (bean != null)
            {
                // "00" is treated as success; any other code shows the server's own message
                // instead.
                if (bean.getErrorcode().equals("00"))
                {
                    ((TextView) findViewById(R.id.tv_msg)).setText("催装成功，已短信提醒处理专家，将尽快处理，请耐心等候。");
                } else
                {
                    ((TextView) findViewById(R.id.tv_msg)).setText(bean.getMsg());
                }
                // Hidden after any non-null reply, success or not, so only one hasten is sent per
                // visit. A null reply leaves the button visible for a retry.
                btnOk.setVisibility(View.GONE);
            }

        }

    }

    class GetInstallMoveAsyn extends AsyncTask<String, String, JsonBean>
    {
        @Override
        protected JsonBean doInBackground(String... params)
        {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            return sagegdapi.MalfunctionDetail(city, model.getMainSn());
        }

        @Override
        protected void onPreExecute()
        {
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean bean)
        {
            DialogManager.tryCloseDialog(dialog);
            // Starts empty, so any failure below leaves the list view hidden.
            List<InstallMove> list = new ArrayList<InstallMove>();
            if (bean != null)
            {
                if (bean.getErrorcode().equals("00"))
                {
                    try
                    {

                        // 解析返回的Json
                        JSONObject httpResponse = new JSONObject(bean.getResponse());
                        // The reply must be an object holding an "items" array. A missing key
                        // throws a JSONException, the catch block handles it, and the rows built
                        // so far are discarded.
                        JSONArray models = httpResponse.getJSONArray("items");

                        for (int i = 0; i < models.length(); i++)
                        {
                            JSONObject jsonitem = models.getJSONObject(i);
                            InstallMove installmove = new InstallMove();
                            // The label is numbered from 1: the item at index 0 with linkName "A"
                            // becomes "1.A".
                            installmove.setId((i + 1) + "." + jsonitem.getString("linkName"));
                            // The remark shown is from the step whose name equals the current
                            // progress. If several steps match, the last one wins.
                            if (model.getCurrProgress().equals(jsonitem.getString("linkName")))
                                tv_remark.setText(jsonitem.getString("remark"));
                            installmove.setBusinessName(jsonitem.getString("linkStateName"));

                            list.add(installmove);
                        }
                        // The list is never null here, so in practice only the size check decides
                        // whether rows are shown.
                        if (list != null && list.size() > 0)
                        {
                            Adapter adapter = new Adapter(myContext, list);
                            listview.setAdapter(adapter);
                            listview.setVisibility(View.VISIBLE);
                        }

                    }
                    catch (Exception e)
                    {
                        // Parse errors are reported to tracking, and the screen keeps only the
                        // header fields.
                        TrackingHelper.trkExceptionInfo("onPostExecute",e);
                    }

                }
            }
        }
    }
}
