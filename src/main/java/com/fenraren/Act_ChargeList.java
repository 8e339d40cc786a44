/*
 * Builds the recharge menu: a fixed list of five service entries, each carrying the class name of
 * the screen it opens, plus a promotion banner filled from a background query. QryActiveChance
 * fetches promotions for the "CZJF" type. On a successful, non-empty reply it replaces
 * activeInfo_items and starts the banner, whose click handler indexes that same list by banner
 * position. Item clicks start the screen named by the entry, and the recharge-record entry
 * switches between two log screens based on a stored pay type.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenraren.adapter.MyInfoAppListAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ActiveInfoResult;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.bean.ReDianBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ScrollImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_ChargeList extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listview;

	private List<ActiveInfo_item> activeInfo_items = new ArrayList<ActiveInfo_item>();

	private Context mContext;

	private ScrollImage scrollImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.my_info_charlist, null));
		SetHeadtitle("充值缴费");

		mContext = Act_ChargeList.this;
		scrollImage = (ScrollImage) findViewById(R.id.simage);

		// The banner takes the full screen width and a quarter of its height, e.g. 1080 x 1920
		// gives 1080 x 480, and it stays hidden until promotions arrive.
		int vWidth = getWindowManager().getDefaultDisplay().getWidth();
		int vHeight = getWindowManager().getDefaultDisplay().getHeight();
		scrollImage.setHeight(vHeight / 4);
		scrollImage.setWidth(vWidth);
		scrollImage.setVisibility(View.GONE);
		QryActiveChance t = new QryActiveChance();

		// 查询数据
		t.execute("0", "CZJF", "", "", "");

		// Callers can hide the top area by passing a visibility extra; without it the default is
		// VISIBLE.
		setTopVisibility(getIntent().getIntExtra("visibility", View.VISIBLE));

		listview = (ListView) findViewById(R.id.mylistview);
		List<ReDianBean> personList = new ArrayList<ReDianBean>();
		ReDianBean person = new ReDianBean();
		person.setId("3");
		// The icon is a drawable resource id stored as its decimal string.
		person.setIcon_url(Integer.toString(R.drawable.icon_charge_bank));
		person.setServiceName("在线充值");
		person.setShortDetail("使用支付宝（快捷支付）、翼支付、网上银行、银联等为电信产品充值");
		// The code holds the full class name of the target activity, which onItemClick uses to
		// build the intent.
		person.setCode(Act_ChargeNew.class.getName());
		personList.add(person);

		ReDianBean person1 = new ReDianBean();
		person1.setId("4");
		person1.setIcon_url(Integer.toString(R.drawable.icon_charge_3gflow));
		person1.setServiceName("3G流量卡充量");
		person1.setShortDetail("使用3G流量卡为本机或者他机充量");
		person1.setCode(Act_3GCharge.class.getName());
		personList.add(person1);

		ReDianBean person2 = new ReDianBean();
		person2.setId("5");
		person2.setIcon_url(Integer.toString(R.drawable.icon_charge_log));
		person2.setServiceName("充缴记录");
		person2.setShortDetail("查询过去六个月（含当月）您的话费充缴记录信息");
		person2.setCode(Act_Charge_Log1.class.getName());
		personList.add(person2);

		ReDianBean person3 = new ReDianBean();
		person3.setId("6");
		person3.setIcon_url(Integer.toString(R.drawable.icon_charge_3gsurplus));
		person3.setServiceName("3G流量卡账户余量查询");
		person3.setShortDetail("3G流量卡账户余量查询");
		person3.setCode(Act_3GFlowQurey.class.getName());
		personList.add(person3);

		ReDianBean person4 = new ReDianBean();
		person4.setId("7");
		person4.setIcon_url(Integer.toString(R.drawable.icon_charge_3gselect));
		person4.setServiceName("流量卡充量记录查询");
		person4.setShortDetail("流量卡充量记录查询");
		person4.setCode(Act_3GCardQuery.class.getName());
		personList.add(person4);

		MyInfoAppListAdapter listItemAdapter = new MyInfoAppListAdapter(this, personList, listview);

		listview.setAdapter(listItemAdapter);
		listview.setOnItemClickListener(this);

		scrollImage.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The banner's position is used directly as an index into activeInfo_items.
				int ip = scrollImage.getPosition();
				ActiveInfo_item model = activeInfo_items.get(ip);

				if (model != null) {

					// An oper_type_max of "NQLLQ" opens the promotion URL in Act_Wap; any other
					// value shows the item itself in Act_NewYouHuiDetail.
					if (model.getOper_type_max().equals("NQLLQ")) {
						Intent intent = new Intent(Act_ChargeList.this, Act_Wap.class);
						intent.putExtra("id", "5");
						intent.putExtra("url", model.getAct_url());
						intent.putExtra("_title", model.getAct_title());

						startActivity(intent);
					} else {
						Intent intent = new Intent(Act_ChargeList.this, Act_NewYouHuiDetail.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("YOUHUI", model);
						intent.putExtras(mBundle);
						intent.putExtra("ID", 0);

						startActivity(intent);
					}
				}

			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The cast relies on the adapter returning the ReDianBean entries built in onCreate.
		ReDianBean rddianBean = (ReDianBean) parent.getItemAtPosition(position);

		SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);

		Intent intent = new Intent();
		intent.setClassName(Act_ChargeList.this, rddianBean.getCode());

		// Ids "2" and "9" pass send type and detail as the code and name extras; other ids add no
		// extras.
		if (rddianBean.getId().equals("2") || rddianBean.getId().equals("9")) {
			intent.putExtra("code", rddianBean.getSendtype());
			intent.putExtra("name", rddianBean.getDetail());
		} else if (rddianBean.getId().equals("5")) {

			// For the record entry, id "5", the stored paytype picks the screen: "1" opens
			// Act_Charge_Log2, and anything else, including a missing value, opens
			// Act_Charge_Log1, replacing the class set from the code.
			String pT = user.getString("paytype", "");

			if (pT.equals("1")) {
				intent.setClass(this, Act_Charge_Log2.class);
			} else {
				intent.setClass(this, Act_Charge_Log1.class);
			}

		}

		startActivity(intent);
	}

	/**
	 * 获取最新活动或优惠信息
	 * 
	 */
	class QryActiveChance extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... rname) {
			SaveGdctApi gdctapi = new SaveGdctApi(mContext);
			// The five execute arguments are passed through in order, followed by fixed "" and
			// "1"; the raw reply string goes to onPostExecute.
			return gdctapi.QryActive(rname[0], rname[1], rname[2], rname[3], rname[4], "", "1");

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {

			// A null reply leaves the banner hidden and the list unchanged.
			if (result != null) {

				try {
					String errorcode, response;
					JSONObject jsonObject = new JSONObject(result);

					errorcode = jsonObject.getString("errorcode");
					ActiveInfoResult activeInfoResult = new ActiveInfoResult();
					// Only errorcode "00" is processed; the response field is itself a JSON string
					// holding count and an item array.
					if (errorcode.equals("00")) {
						response = jsonObject.getString("response");

						JSONObject jsonBean = new JSONObject(response);
						String countzz = jsonBean.getString("count");
						String item = jsonBean.getString("item");
						JSONArray jsonArray = new JSONArray(item);
						// The previous list is emptied before parsing; an empty item array leaves
						// it empty and skips the banner.
						activeInfo_items.clear();
						List<ActiveInfo_item> list_ActiveInfo_item = new ArrayList<ActiveInfo_item>();
						if (jsonArray.length() > 0) {// 是否有广告

							for (int i = 0; i < jsonArray.length(); i++) {
								// Every field is read with getString, so a missing key throws
								// JSONException and drops the whole reply.
								JSONObject jsonObject3 = jsonArray.getJSONObject(i);
								ActiveInfo_item activeInfo_item = new ActiveInfo_item();
								activeInfo_item.setAct_photos(jsonObject3.getString("act_photos"));
								activeInfo_item.setAct_desc(jsonObject3.getString("act_desc"));
								activeInfo_item.setAct_title(jsonObject3.getString("act_title"));

								activeInfo_item.setOper_type_min(jsonObject3.getString("oper_type_min"));
								activeInfo_item.setOper_type_max(jsonObject3.getString("oper_type_max"));

								activeInfo_item.setOper_po_name(jsonObject3.getString("oper_po_name"));
								activeInfo_item.setOper_po_id(jsonObject3.getString("oper_po_id"));
								activeInfo_item.setAct_id(jsonObject3.getString("act_id"));
								activeInfo_item.setStart_date(jsonObject3.getString("start_date"));
								activeInfo_item.setEnd_date(jsonObject3.getString("end_date"));
								activeInfo_item.setAct_url(jsonObject3.getString("act_url"));
								activeInfo_item.setAwardCount(jsonObject3.getString("awardCount"));
								list_ActiveInfo_item.add(activeInfo_item);
							}
							// The new list replaces the field before going to the banner, so
							// clicks index the same items the banner shows.
							activeInfo_items = list_ActiveInfo_item;
							scrollImage.setVisibility(View.VISIBLE);
							scrollImage.setBitmapList(activeInfo_items);
							scrollImage.start(3000); // 启动广告
						}
					}

				} catch (JSONException e) {
					// Parse errors are logged and tracked; the banner keeps whatever state it had.
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "充值缴费");
	}

}
