package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.common.LogEx;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;

import java.util.Arrays;
import java.util.List;

/************************************************************
 * ID：Act_nearTheOperatingRoom_New.java
 * DESC：附近营业厅：按手机定位所在的城市和区查询营业厅
 ***********************************************************/
public class Act_nearTheOperatingRoom_New extends BaseLeftTitleActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = Act_nearTheOperatingRoom_New.class.getSimpleName();
	private Context myContext;
	private ListView listview;
	private TextView tv_address;
	private String city;
	private ProgressDialog dialog;

	// 定位相关
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		listview = (ListView) findViewById(R.id.mylistview);
		tv_address = (TextView) findViewById(R.id.tv_address);
		listview.setOnItemClickListener(this);

		//定位服务实例
		mLocationClient = new LocationClient(myContext.getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(0);//只定位一次
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		tv_address.setText("正在定位…");
		mLocationClient.start();
	}

	@Override
	protected int getContentResId() {
		return R.layout.act_neartheorperatingroom;
	}

	@Override
	protected String getLeftTitle() {
		return "附近营业厅";
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			mLocationClient.stop();
			LogEx.d(TAG, "城市:" + location.getCity() + " 区:" + location.getDistrict());
			SaveGdctApi api = new SaveGdctApi(myContext);
			List<String> cityname = Arrays.asList(api.GdCityName(R.raw.cityjson));
			List<String> citycode = Arrays.asList(api.GdCityCode(R.raw.cityjson));
			int index = cityname.indexOf(location.getCity());
			if (index < 0) {
				tv_address.setText("您所在的位置暂无营业厅信息");
				findViewById(R.id.lyshow).setVisibility(View.VISIBLE);
				return;
			}
			city = location.getCity();
			// {latn id, area id} of the district the phone is in; the area id stays "" when the
			// district is not one of the city's.
			String[] areid = api.GdquCode(R.raw.qujson, location.getDistrict(), citycode.get(index));
			tv_address.setText("当前位置:" + city + (location.getDistrict() == null ? "" : location.getDistrict()));
			new NearHallAsyn().execute(areid[0], areid[1]);
		}
	}

	class NearHallAsyn extends AsyncTask<String, List<BuessBean>, List<BuessBean>> {

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			return new SaveGdctApi(myContext).YYTWZlist(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
		}

		@Override
		protected void onPostExecute(List<BuessBean> result) {
			DialogManager.tryCloseDialog(dialog);
			if (result != null && result.size() > 0) {
				listview.setAdapter(new ArrayAdapter<BuessBean>(myContext, 0, result) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						if (convertView == null) {
							convertView = getLayoutInflater().inflate(R.layout.myinfo_list_item_new, parent, false);
						}
						BuessBean hall = getItem(position);
						((TextView) convertView.findViewById(R.id.title)).setText(hall.getBs_Name() + "\n" + hall.getBs_Intro());
						return convertView;
					}
				});
			} else {
				findViewById(R.id.lyshow).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same extras as Act_ServiceYingYeList sends to the detail screen.
		BuessBean news = (BuessBean) parent.getItemAtPosition(position);
		if (news != null) {
			Intent intent = new Intent();
			intent.setClass(this, Act_ServiceYingYeDetail.class);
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
}
