/*
 * Lists the fault records for a code and area passed in the intent, and opens the detail screen
 * for a chosen record. onCreate reads "_colgCode" and "_area_code", binds the back button, and
 * starts GetInstallMoveAsyn. That task calls MalfunctionInfo on a background thread, then either
 * fills the list with an Adapter of Fault rows or shows an empty-state view. Each row's button
 * starts Act_FaultDetail with its Fault under "FAULT" and the area code under "_city".
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.speedmeasure.ConvertNoscrollListView;

import java.util.List;

/**
 * 功能描述：修障进度列表查询
 *
 */
public class Act_FaultList extends BaseActivity
{
    private String colgCode;
    private Context myContext;
    /**
     * Shown in onPreExecute and closed in onPostExecute of the single list task.
     */
    private ProgressDialog dialog;
    private ConvertNoscrollListView listview = null;
    /**
     * Holds the "_area_code" value, which is forwarded to the detail screen under the key "_city".
     */
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_faultlist, null));
        this.SetHeadtitle("修障进度");
        myContext = this;
        Bundle b = this.getIntent().getExtras();
        if (b != null)
        {
            // Absent extras leave the fields null, and they are passed to the server call
            // unchanged.
            if (b.getString("_colgCode") != null)
                colgCode = b.getString("_colgCode");
            if (b.getString("_area_code") != null)
                city = b.getString("_area_code");
        }
        listview = (ConvertNoscrollListView) findViewById(R.id.listaocan);
        this.findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Act_FaultList.this.finish();
            }
        });
        // The list is fetched once in onCreate and not again on resume, so returning from the
        // detail screen shows the same data.
        new GetInstallMoveAsyn().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "修障进度列表查询");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /**
     * Binds one Fault per row and wires the row's button to the detail screen, reusing views
     * through a tagged ViewHolder.
     */
    class Adapter extends ArrayAdapter<Fault>
    {
        class ViewHolder
        {
            int _id;
            View parent;
            TextView tvorder, tv_clogMainSn, tv_complaintCause, tv_complaintTime, tv_currProgress;
            Button btnok;
        }

        private LayoutInflater mLayoutInflater;

        public Adapter(Context context, List<Fault> arraylist)
        {
            super(context, 0, arraylist);
            this.mLayoutInflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        }

        public View getView(int position, View convertView, ViewGroup viewgroup)
        {
            // Declared final so the click listener below captures this row's own fault.
            final Fault model = this.getItem(position);
            ViewHolder viewHolder;
            if (convertView == null)
            {
                convertView = this.mLayoutInflater.inflate(R.layout.faultitem, viewgroup, false);
                viewHolder = new ViewHolder();
                viewHolder.parent = convertView;
                viewHolder.tvorder = (TextView) convertView.findViewById(R.id.tv_order);
                viewHolder.tv_clogMainSn = (TextView) convertView.findViewById(R.id.tv_clogMainSn);
                viewHolder.tv_complaintCause = (TextView) convertView.findViewById(R.id.tv_complaintCause);
                viewHolder.tv_complaintTime = (TextView) convertView.findViewById(R.id.tv_complaintTime);
                viewHolder.tv_currProgress = (TextView) convertView.findViewById(R.id.tv_currProgress);
                viewHolder.btnok = (Button) convertView.findViewById(R.id.btn_ok);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvorder.setText("故障单" + model.getId());
            viewHolder.tv_clogMainSn.setText(model.getClogMainSn());
            viewHolder.tv_complaintCause.setText(model.getComplaintCause());
            viewHolder.tv_complaintTime.setText(model.getComplaintTime());
            viewHolder.tv_currProgress.setText(model.getCurrProgress());

            // The listener is replaced on every bind, so a recycled row opens its current item,
            // not the one it showed before.
            viewHolder.btnok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.setClass(myContext, Act_FaultDetail.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("FAULT", model);
                    // "_city" goes directly on the intent, and the Fault travels in a bundle
                    // merged in by putExtras. Act_FaultDetail reads both from the same extras.
                    intent.putExtra("_city", city);
                    intent.putExtras(mBundle);
                    startActivity(intent);

                }
            });
            return convertView;
        }
    }

    class GetInstallMoveAsyn extends AsyncTask<String, String, List<Fault>>
    {

        @Override
        protected List<Fault> doInBackground(String... params)
        {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // Returns the parsed Fault list, or null when the request fails; the null case is
            // handled in onPostExecute.
            return sagegdapi.MalfunctionInfo(city, colgCode);
        }

        @Override
        protected void onPreExecute()
        {
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(List<Fault> Installmoves)
        {

            DialogManager.tryCloseDialog(dialog);

            // A null reply and an empty list are handled alike: both show the lyshow view instead
            // of the list.
            if (Installmoves != null && Installmoves.size() > 0)
            {
                Adapter adapter = new Adapter(myContext, Installmoves);
                listview.setAdapter(adapter);
                listview.setVisibility(View.VISIBLE);
            } else
            {
                findViewById(R.id.lyshow).setVisibility(View.VISIBLE);
            }

        }

    }

}
