/*
 * Shows search results for the keyword passed in the NAME extra, which also becomes the screen
 * title. init starts Wz3GTyAsyn, which shows a progress dialog, fetches matches through
 * SaveGdctApi.DownAllKeyWordList off the UI thread, then hides the keyboard, closes the dialog and
 * either fills the list with Adapter_lv_ranking_app or, on a null or empty result, shows a toast
 * and closes the screen.
 */
package com.fenraren.activity.qualityapplications;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.adapter.Adapter_lv_ranking_app;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.List;

/**
 *  搜索结果
 */
public class Act_SearchDetails extends BaseActivity {
	private Context mContext;
	private ListView lv;
	private List<BuessBean> list;// 存储搜索结果
	private String searchKEY;// 存在搜索关键字
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater();
		SetBodyConten(LayoutInflater.from(this).inflate(
				R.layout.act_details_classification, null));
		setBtnHome(4);
		mContext = Act_SearchDetails.this;
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"搜索结果");
	}
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	private void init() {
		lv = (ListView) findViewById(R.id.lv_details_classification);
		// Without the NAME extra, searchKEY stays null, no search runs and the list remains empty.
		if (getIntent().getStringExtra("NAME") != null) {
			searchKEY = getIntent().getStringExtra("NAME");
			SetHeadtitle(searchKEY);
		}
		if (!(searchKEY == null)) {
			Wz3GTyAsyn w3gTyAsyn = new Wz3GTyAsyn();
			w3gTyAsyn.execute(new String[] { searchKEY });
		}

	}

	class Wz3GTyAsyn extends AsyncTask<String, String, List<BuessBean>> {

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
			return sagegdapi.DownAllKeyWordList(params[0]);
		}

		@Override
		protected void onPreExecute() {
			// Cancelable; it is closed in onPostExecute before the result is shown.
			progressDialog = ProgressDialog.show(mContext, "", "数据加载中，请稍等 …",
					true, true);
		}

		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			// Hides the keyboard only when the window's decor view is attached; a failure here is
			// logged and does not stop the result handling.
			try {
				View v = getWindow().peekDecorView();
				if (v != null && v.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
			}

			DialogManager.tryCloseDialog(progressDialog);
			if (buessbeanlist != null && buessbeanlist.size() > 0) {
				Adapter_lv_ranking_app adapter_lv = new Adapter_lv_ranking_app(
						mContext, buessbeanlist, lv);
				lv.setAdapter(adapter_lv);
			} else {
				Toast.makeText(mContext, "好像没有你要找的应用哦！请重新搜索", Toast.LENGTH_LONG).show();
				// Finishing after the toast leaves the screen instead of showing a blank list.
				finish();
			}
		}

	}
}
