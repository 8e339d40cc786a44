/*
 * Shows two application ranking lists, new and hot, on one screen, with two text labels that
 * switch which ListView is visible. init wires up the views, shows the new list and starts loading
 * it once. The hot list is fetched again each time its label is chosen through setLine(1). Each
 * load is an AsyncTask that fetches a BuessBean list through SaveGdctApi off the main thread, then
 * binds an adapter on the main thread and closes the shared progress dialog.
 */
package com.fenraren.activity.qualityapplications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.Adapter_lv_ranking_app;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.List;

/**
 * 排行模块
 */
public class Act_Ranking extends Activity implements View.OnClickListener {
    private TextView tv_new, tv_hot;
    private ListView lv_new, lv_hot;
    private ImageView iv_new, iv_hot;

    private Context mContext;
    /**
     * Shared by both loading tasks: each onPreExecute replaces it, and each onPostExecute closes
     * whatever dialog it holds at that moment.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ranking_applications);
        mContext = Act_Ranking.this;
        init();
    }

    @Override
    protected void onResume() {
        /** ====================埋点日志信息===================== */
        super.onResume();
        TrackingHelper.startActivity(this, "排行");
    }

    @Override
    protected void onStop() {
        /** ====================埋点日志信息===================== */
        super.onStop();
        TrackingHelper.stopActivity();
    }



    private void init() {
        tv_new = (TextView) this.findViewById(R.id.tv_news_ranking);
        tv_new.setOnClickListener(this);
        tv_hot = (TextView) this.findViewById(R.id.tv_hots_ranking);
        tv_hot.setOnClickListener(this);
        iv_hot = (ImageView) this.findViewById(R.id.iv_hots_ranking);
        iv_new = (ImageView) this.findViewById(R.id.iv_news_ranking);
        lv_new = (ListView) this.findViewById(R.id.lv_new);
        lv_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        lv_hot = (ListView) this.findViewById(R.id.lv_hot);
        // The new list is made visible before its data arrives; its adapter is set when
        // Wz3GTyAsynNew finishes.
        setLine(0);
        new Wz3GTyAsynNew().execute();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.tv_news_ranking:
                setLine(0);
                break;
            case R.id.tv_hots_ranking:
                setLine(1);
                break;
        }

    }

    /**
     * A flag of 0 shows the new list and 1 shows the hot list; any other value changes nothing.
     */
    private void setLine(int flag) {
        if (flag == 0) {
            iv_new.setImageResource(R.drawable.iv_down_mark_ranking);
            iv_hot.setImageResource(R.drawable.iv_mark_ranking);
            lv_hot.setVisibility(View.GONE);
            lv_new.setVisibility(View.VISIBLE);
        } else if (flag == 1) {
            // A new hot-list request starts on every selection, so each tap reloads lv_hot and
            // replaces its adapter.
            new Wz3GTyAsynHot().execute();
            iv_new.setImageResource(R.drawable.iv_mark_ranking);
            iv_hot.setImageResource(R.drawable.iv_down_mark_ranking);
            lv_hot.setVisibility(View.VISIBLE);
            lv_new.setVisibility(View.GONE);

        }

    }

    class Wz3GTyAsynNew extends AsyncTask<String, String, List<BuessBean>> {

        @Override
        protected List<BuessBean> doInBackground(String... params) {
            String random_start = "0";// 起始值固定为0

            // This call differs from the hot task only in its second argument ("1" here, "3"
            // there), which chooses which list is fetched.
            return new SaveGdctApi(mContext).DownAllSoftListNew("2", "1", random_start);
        }

        @Override
        protected void onPreExecute() {
            // getParent() is the activity that hosts this one as tab content, and it serves as the
            // dialog's window context; the dialog is indeterminate and can be cancelled by the
            // user.
            progressDialog = ProgressDialog.show(getParent(), "", "数据加载中,请稍等...", true, true);
        }

        @Override
        protected void onPostExecute(List<BuessBean> buessbeanlist) {
            // Runs on the main thread, so the ListView can be updated here; the adapter receives
            // both the fetched list and the ListView it fills.
            Adapter_lv_ranking_app adapter = new Adapter_lv_ranking_app(mContext, buessbeanlist, lv_new);
            lv_new.setAdapter(adapter);
            DialogManager.tryCloseDialog(progressDialog);
        }
    }

    class Wz3GTyAsynHot extends AsyncTask<String, String, List<BuessBean>> {
        @Override
        protected List<BuessBean> doInBackground(String... params) {
            String random_start = "0";// 起始值固定为0
            return new SaveGdctApi(mContext).DownAllSoftListNew("2", "3", random_start);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getParent(), "", "数据加载中,请稍等...", true, true);
        }

        @Override
        protected void onPostExecute(List<BuessBean> buessbeanlist) {
            // Binds the hot results only to lv_hot, leaving the new list's adapter unchanged.
            Adapter_lv_ranking_app adapter = new Adapter_lv_ranking_app(mContext, buessbeanlist, lv_hot);
            lv_hot.setAdapter(adapter);
            DialogManager.tryCloseDialog(progressDialog);
        }
    }
}
