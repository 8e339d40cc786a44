/*
 * Shows a list of apps fetched in the background. onCreate sets the layout and calls init, which
 * finds the ListView and starts Wz3GTyAsyn. That task opens a progress dialog in onPreExecute,
 * calls SaveGdctApi.DownAllSoftListNew off the main thread, then binds the result to an
 * Adapter_lv_ranking_app and closes the dialog in onPostExecute. onResume and onStop pair the
 * tracking start and stop calls.
 */
package com.fenraren.activity.qualityapplications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.fenraren.R;
import com.fenraren.adapter.Adapter_lv_ranking_app;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.List;

/**
 * 天翼专区
 */
public class Act_TianYi extends Activity {
	private Context mContext;
	private ListView lv;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tianyi_app);
		mContext = this;
		init();
	}
	
	private void init(){
		lv=(ListView)findViewById(R.id.lv_tianyi);
		new Wz3GTyAsyn().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "天翼");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	
	class Wz3GTyAsyn extends AsyncTask<String, String, List<BuessBean>>{

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi saveGdctApi = new SaveGdctApi(mContext);
			return saveGdctApi.DownAllSoftListNew("1","-1","0");
		}
		
		protected void onPreExecute() {
			// The dialog is attached to the activity returned by getParent(), is indeterminate and
			// can be cancelled by the user while the list loads.
			progressDialog = ProgressDialog.show(getParent(), "", "数据加载中,请稍等...", true, true);
		}
		
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			Adapter_lv_ranking_app adapter = new Adapter_lv_ranking_app(mContext, buessbeanlist, lv);
			lv.setAdapter(adapter);
			
			// The dialog closes only after the adapter is set, so it stays up until the list is
			// bound.
			DialogManager.tryCloseDialog(progressDialog);
		}
	}

}
