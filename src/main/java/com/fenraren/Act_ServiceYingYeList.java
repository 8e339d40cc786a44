/*
 * Fetches the service halls for an area on a background thread, lists them by name, and opens the
 * detail screen for a tapped hall. onCreate reads the area ids from the extras and starts
 * MyYouHuiContAsyn. The task shows a progress dialog and calls SaveGdctApi off the UI thread, then
 * installs ListViewAdapter on the UI thread and closes the dialog. The city extra is only carried
 * through to the detail screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.List;

/************************************************************
 * ID：Act_ServiceYingYeList.java
 * DESC：营业厅列表
 ***********************************************************/
public class Act_ServiceYingYeList extends BaseLeftTitleActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = Act_ServiceYingYeList.class.getSimpleName();
	private Context myContext;
	private ListView listview;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		listview = (ListView) findViewById(R.id.mylistview);
		// Both ids default to "0" and are replaced only when the extras carry "_id"; in that
		// default case city stays null.
		String arid = "0";
		String _latn_id = "0";

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("_id") != null) {
				arid = bundle.getString("_id");
				_latn_id = bundle.getString("_latn_id");
				city = bundle.getString("city");
			}

		}

		listview.setOnItemClickListener(this);
		// Order matters: the latn id is first and the area id second, matching params[0] and
		// params[1] in doInBackground.
		new MyYouHuiContAsyn().execute(_latn_id, arid);
	}

	/**
	 * ListView adapter
	 */

	class ListViewAdapter extends ArrayAdapter<BuessBean> {

		private LayoutInflater mLayoutInflater;
		private ListView mListView;

		public ListViewAdapter(Context context, List<BuessBean> list,
				ListView listView) {
			// Items come straight from the list the task returned; layout id 0 is never used,
			// because getView inflates its own row layout.
			super(context, 0, list);

			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mListView = listView;
		}

		class ViewHolder {
			int _id;
			TextView title;
			View parent;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: a row is inflated and its holder stored as the tag only when
			// convertView is null, otherwise the holder is read back, so findViewById runs once
			// per row view.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.myinfo_list_item_new, parent, false);

				holder = new ViewHolder();
				holder.parent = convertView;
				holder.title = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BuessBean prod = getItem(position);
			holder.title.setText(prod.getBs_Name());

			return convertView;
		}

	}

	private ProgressDialog dialog;

	class MyYouHuiContAsyn extends
			AsyncTask<String, List<BuessBean>, List<BuessBean>> {

		@Override
		protected List<BuessBean> doInBackground(String... params) {

			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);

			return sagegdapi.YYTWZlist(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable, so the user can dismiss it with back; dismissing it
			// does not stop the running task.
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …",
					true, true);

		}

		@Override
		protected void onPostExecute(List<BuessBean> result) {
			// Errors while building or setting the adapter are reported to TrackingHelper instead
			// of thrown, and the dialog is closed afterwards in either case.
			try {
				ListViewAdapter listItemAdapter = new ListViewAdapter(
						myContext, result, listview);
				// 添加并且显示
				listview.setAdapter(listItemAdapter);
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
			}
			DialogManager.tryCloseDialog(dialog);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The item is the BuessBean the adapter holds at that position; the extras put below use
		// exactly the keys Act_ServiceYingYeDetail reads back.
		BuessBean news = (BuessBean) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(this, Act_ServiceYingYeDetail.class);

		if (news != null) {

			intent.putExtra("_id", news.getBs_Id());
			intent.putExtra("title", news.getBs_Name());
			intent.putExtra("intro", news.getBs_Intro());
			intent.putExtra("detail", news.getBs_Describe());
			intent.putExtra("type", news.getBs_Type());
			intent.putExtra("opentime", news.getRecomTime());
			intent.putExtra("city", city);
			startActivity(intent);
		}

	}

	@Override
	protected int getContentResId() {
		return R.layout.act_service_yingyelist;
	}

	@Override
	protected String getLeftTitle() {
		return "附近营业厅";
	}
}
