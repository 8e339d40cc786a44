/*
 * Shows the logged-in user's usage of this month's plan allowances and offers entry points for
 * changing the plan and applying for other services. Each time the screen resumes, login is
 * checked and initView wires the buttons and starts two background queries. initTaocan turns a
 * usage JSON reply into one ConvertGridBean per allowance present, and MListAdapter renders those
 * rows. MyMealAsyn fetches a DiscInfo, keeps it in the static disInfoModel and writes the greeting
 * line, and onClick later reads that model to pick a change screen. The static istag and
 * listString outlive this instance: a true istag on resume triggers an extra plan query, and a
 * non-empty listString is shown as a note.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.activity.business.Act_BusinessList2;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.bean.DiscInfo;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only btn_change is routed through this listener's onClick; the other buttons get their own
 * anonymous listeners in initView.
 */
public class Act_MyPackage extends BaseActivity implements OnClickListener {

	private ListView mListView;
	private SaveGdctApi saveGdctApi = null;
	private SharedPreferences user;
	private Context myContext;
	/**
	 * Replaced with a fresh list on every usage reply; the adapter set in initTaocan keeps a
	 * reference to the list it was given.
	 */
	private List<ConvertGridBean> newgridBeans = null;
	/**
	 * Stays null until MyMealAsyn receives a non-null DiscInfo; a null reply leaves any earlier
	 * value in place, and onClick treats null as an unsupported plan.
	 */
	public static DiscInfo disInfoModel = null;
	private ProgressDialog progressdialog;
	/**
	 * Checked and reset in onResume, so a true value causes one extra plan query on the next
	 * resume.
	 */
	public static boolean istag = false;
	/**
	 * Its text is inserted as HTML under a heading in tvdesc, and ll_way is made visible only when
	 * this is non-empty.
	 */
	public static StringBuilder listString = new StringBuilder("");

	/**
	 * Only the body layout is inflated here; views are looked up and wired in onResume through
	 * initView, after login has been confirmed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("套餐变更");
		myContext = this;
		LayoutInflater inflater = this.getLayoutInflater();
		SetBodyConten(inflater.inflate(R.layout.act_mypackage, null));
		CommonJson.setActivityId(this, "0203");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	/**
	 * Runs on every return to the screen, so both queries repeat each time; a user who is not
	 * logged in is sent to the login screen with "1" and nothing is set up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "套餐变更");
		if (CommonUtil.isLogin(myContext))
		{
			this.initView();

			//需要刷新时重新查询套餐信息
			if (istag)
			{
				// Flag is cleared right after starting the query so one request produces one extra
				// refresh.
				new MyMealAsyn().execute();
				istag = false;
			}

			if (!"".equals(listString.toString()))
			{
				findViewById(R.id.ll_way).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tvdesc)).setText(Html.fromHtml("<font color=\"#2b62ae\">本次优化:</font><br>"+listString.toString()));
			}

		}
		else
		{
			CommonUtil.toLoginAct(this, "1");
		}
	}

	/**
	 * saveGdctApi and user must be assigned before initTaocan and MyMealAsyn start, because their
	 * background work reads both fields.
	 */
	protected void initView()
	{
		mListView = (ListView) findViewById(R.id.listView1);
		saveGdctApi = new SaveGdctApi(myContext);
		user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		newgridBeans = new ArrayList<ConvertGridBean>();
		((TextView) findViewById(R.id.tv_tc_title)).setText(Html.fromHtml("本月套餐使用情况(<font color=\"#6db937\">供参考 </font>)"));
		findViewById(R.id.btn_change).setOnClickListener(this);
		//初始化用户现有套餐情况
		initTaocan();
		new MyMealAsyn().execute();

		// textView5 starts hidden or shown by the layout; MyMealAsyn makes it visible only for a
		// main number that can still add a sub card.
		findViewById(R.id.textView5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(myContext, Act_MyPackage_CardMain.class));
			}
		});
		//业务申请入口
		findViewById(R.id.btnywsq).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same target screen as the value-added button below; only "type" ("2" here, "3"
				// there) and "code" differ.
				startActivity(new Intent(myContext, Act_BusinessList2.class)
						.putExtra("type", "2")
						.putExtra("code", "业务申请")
						.putExtra("detailType", ""));
			}
		});
        //增值业务办理
        findViewById(R.id.btnzzyw).setOnClickListener(new OnClickListener()  {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(myContext, Act_BusinessList2.class)
                        .putExtra("type", "3")
                        .putExtra("code", "增值业务")
                        .putExtra("detailType", ""));
            }
        });
	}

	/**
	 * 初始化用户现有套餐情况
	 */
	protected void initTaocan()
	{
		(new AsyncTask<String, String, String>()
		{
			@Override
			protected String doInBackground(String... params)
			{

				// Calendar.MONTH is zero-based, so one is added. Month index 8
				// becomes 9 and is padded to "09", while October stays "10". The query date is
				// then YEAR + two-digit month + "01", the first day of the current month.
				int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
				String qry_month = "";
				if (month < 10)
					qry_month = "0" + month;
				else
					qry_month = month + "";

				String qry_daye = Calendar.getInstance().get(Calendar.YEAR) + qry_month + "" + "01";

				// A missing userNumber in the user_info preferences is sent as an empty string
				// rather than stopping the call.
				return saveGdctApi.getmypackageuseinfo(qry_daye, user.getString("userNumber", ""));
			}

			protected void onPostExecute(String result)
			{

				// An empty reply adds no rows, leaves the list's current adapter untouched, and
				// shows no message.
				if (!"".equals(result))
				{
					// Rows from an earlier reply are dropped here, so the list shows only the
					// latest result.
					newgridBeans = new ArrayList<ConvertGridBean>();
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						// Any errorcode other than "00" yields an empty list, and the size check
						// below then skips setting an adapter.
						if ("00".equals(jsonObject.getString("errorcode")))
						{
							ConvertGridBean convertGridBean;
							// Keeps at most two decimals and drops trailing zeros: 300.0 becomes
							// "300" and 12.3456 becomes "12.35".
							DecimalFormat df = new DecimalFormat("#.##");
							// Each block runs only when its total is present; a missing or
							// non-numeric use value then throws JSONException, which skips
							// setAdapter even for rows already added.
							if (!jsonObject.isNull("voice_sum"))
							{
								convertGridBean = new ConvertGridBean();
								// The image resource id is stored as a decimal string and turned
								// back into an int by Integer.parseInt in getView.
								convertGridBean.setBitmapurl("2130838175");
								convertGridBean.setTitle("通话时长");
								convertGridBean.setConvertnotif("(套餐含" + jsonObject.getInt("voice_sum") + "分钟)");
								convertGridBean.setEverytimeLimit("国内通话时长");
								// Use equal to the total counts as normal: with a total of 500,
								// use 620 gives "已超出120分钟" marked unnormal, while use 500 gives
								// "剩余0分钟" marked normal.
								if (jsonObject.getInt("voice_use") > jsonObject.getInt("voice_sum"))
								{
									convertGridBean.setCredit("已超出" + (jsonObject.getInt("voice_use") - jsonObject.getInt("voice_sum")) + "分钟");
									// The "normal"/"unnormal" flag decides only the text colour of
									// the status line in getView.
									convertGridBean.setGiftAddr("unnormal");
								}
								else
								{
									convertGridBean.setCredit("剩余" + (jsonObject.getInt("voice_sum") - jsonObject.getInt("voice_use")) + "分钟");
									convertGridBean.setGiftAddr("normal");
								}

								convertGridBean.setFavored("8");

								newgridBeans.add(convertGridBean);
							}

							if (!jsonObject.isNull("flow_sum"))
							{
								convertGridBean = new ConvertGridBean();
								convertGridBean.setBitmapurl("2130838178");
								convertGridBean.setTitle("3G上网流量");
								convertGridBean.setConvertnotif("(套餐含" + df.format(jsonObject.getDouble("flow_sum")) + "M)");
								convertGridBean.setEverytimeLimit("上网流量");
								// Compared as doubles and formatted with df, so overshoot 1.5 MB
								// shows "已超出1.5M".
								if (jsonObject.getDouble("flow_use") > jsonObject.getDouble("flow_sum"))
								{
									convertGridBean.setCredit("已超出" + df.format(jsonObject.getDouble("flow_use") - jsonObject.getDouble("flow_sum")) + "M");
									convertGridBean.setGiftAddr("unnormal");
								}
								else
								{
									convertGridBean.setCredit("剩余" + df.format(jsonObject.getDouble("flow_sum") - jsonObject.getDouble("flow_use")) + "M");
									convertGridBean.setGiftAddr("normal");
								}

								convertGridBean.setFavored("8");

								newgridBeans.add(convertGridBean);
							}

							// Unlike the other allowances, this row is also skipped when the total
							// is "" or "0", so plans without timed data show no empty row.
							if (!jsonObject.isNull("flow_sum_time") && !"".equals(jsonObject.getString("flow_sum_time")) && !"0".equals(jsonObject.getString("flow_sum_time")))
							{
								convertGridBean = new ConvertGridBean();
								convertGridBean.setBitmapurl("2130838177");
								convertGridBean.setTitle("3G上网时长");
								// Minutes are split with integer division and remainder: 150
								// becomes "2小时30分钟".
								convertGridBean.setConvertnotif("(套餐含" + (jsonObject.getInt("flow_sum_time") / 60) + "小时" + (jsonObject.getInt("flow_sum_time") % 60) + "分钟)");
								convertGridBean.setEverytimeLimit("上网流量时长");
								if (jsonObject.getInt("flow_use_time") > jsonObject.getInt("flow_sum_time"))
								{
									// The same split applies to the overshoot, so use 245 against
									// a total of 150 shows "已超出1小时35分钟".
									convertGridBean.setCredit("已超出" + ((jsonObject.getInt("flow_use_time") - jsonObject.getInt("flow_sum_time")) / 60) + "小时"
											+ ((jsonObject.getInt("flow_use_time") - jsonObject.getInt("flow_sum_time")) % 60) + "分钟");
									convertGridBean.setGiftAddr("unnormal");
								}
								else
								{
									convertGridBean.setCredit("剩余" + ((jsonObject.getInt("flow_sum_time") - jsonObject.getInt("flow_use_time")) / 60) + "小时"
											+ ((jsonObject.getInt("flow_sum_time") - jsonObject.getInt("flow_use_time")) % 60) + "分钟");
									convertGridBean.setGiftAddr("normal");
								}

								convertGridBean.setFavored("8");

								newgridBeans.add(convertGridBean);
							}

							if (!jsonObject.isNull("sms_sum"))
							{
								convertGridBean = new ConvertGridBean();
								convertGridBean.setBitmapurl("2130838179");
								convertGridBean.setTitle("短信息条数");
								// One count covers SMS and MMS together, and usage is compared
								// against that single total.
								convertGridBean.setConvertnotif("(套餐含彩信和短信共" + jsonObject.getInt("sms_sum") + "条)");
								convertGridBean.setEverytimeLimit("国内点对点信息条数");
								if (jsonObject.getInt("sms_use") > jsonObject.getInt("sms_sum"))
								{
									convertGridBean.setCredit("已超出" + (jsonObject.getInt("sms_use") - jsonObject.getInt("sms_sum")) + "条");
									convertGridBean.setGiftAddr("unnormal");
								}
								else
								{
									convertGridBean.setCredit("剩余" + (jsonObject.getInt("sms_sum") - jsonObject.getInt("sms_use")) + "条");
									convertGridBean.setGiftAddr("normal");
								}

								convertGridBean.setFavored("8");

								newgridBeans.add(convertGridBean);
							}

							if (!jsonObject.isNull("wifi_sum"))
							{
								convertGridBean = new ConvertGridBean();
								convertGridBean.setBitmapurl("2130838180");
								convertGridBean.setTitle("WIFI上网时长");
								// WLAN time follows the same hours-and-minutes split, so 90 shows
								// "1小时30分钟".
								convertGridBean.setConvertnotif("(套餐含" + (jsonObject.getInt("wifi_sum") / 60) + "小时" + (jsonObject.getInt("wifi_sum") % 60) + "分钟)");
								convertGridBean.setEverytimeLimit("国内WLAN上网时长");
								if (jsonObject.getInt("wifi_use") > jsonObject.getInt("wifi_sum"))
								{
									convertGridBean.setCredit("已超出" + ((jsonObject.getInt("wifi_use") - jsonObject.getInt("wifi_sum")) / 60) + "小时"
											+ ((jsonObject.getInt("wifi_use") - jsonObject.getInt("wifi_sum")) % 60)
											+ "分钟");
									convertGridBean.setGiftAddr("unnormal");
								}
								else
								{
									convertGridBean.setCredit("剩余" + ((jsonObject.getInt("wifi_sum") - jsonObject.getInt("wifi_use")) / 60) + "小时"
											+ ((jsonObject.getInt("wifi_sum") - jsonObject.getInt("wifi_use")) % 60)
											+ "分钟");
									convertGridBean.setGiftAddr("normal");
								}

								convertGridBean.setFavored("8");

								newgridBeans.add(convertGridBean);
							}
						}

						// With no rows the list keeps whatever adapter it had, so an earlier
						// result stays visible.
						if (newgridBeans.size() > 0)
						{
							mListView.setAdapter(new MListAdapter(myContext, newgridBeans));
						}
					}
					catch (JSONException e)
					{
						// Parse failures are reported to tracking and otherwise ignored; no
						// message is shown to the user.
						TrackingHelper.trkExceptionInfo("onPostExecute", e);
						e.printStackTrace();
					}
				}
			}

		}).execute(new String[0]);
	}

	/**
	 * Item ids are positions, and each row shows icon, title, total, usage label and a coloured
	 * status line.
	 */
	class MListAdapter extends BaseAdapter
	{

		private Context context;
		private List<ConvertGridBean> convertGridBeans;

		public MListAdapter(Context context, List<ConvertGridBean> convertGridBeans)
		{
			this.context = context;
			this.convertGridBeans = convertGridBeans;
		}

		@Override
		public int getCount()
		{
			return convertGridBeans.size();
		}

		@Override
		public Object getItem(int position)
		{
			return convertGridBeans.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			ViewHolder viewHolder;

			ConvertGridBean bean = convertGridBeans.get(position);

			// Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if (convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.mypackagelistview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.title = (TextView) convertView.findViewById(R.id.textView3);
				viewHolder.alluseinfo = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.usemc = (TextView) convertView.findViewById(R.id.textView2);
				viewHolder.nowuseinfo = (TextView) convertView.findViewById(R.id.textView4);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A bitmap string that is not a plain integer throws NumberFormatException here.
			viewHolder.icon.setImageResource(Integer.parseInt(bean.getBitmapurl()));
			viewHolder.title.setText(bean.getTitle());
			viewHolder.alluseinfo.setText(bean.getConvertnotif());
			viewHolder.usemc.setText(bean.getEverytimeLimit());

			// Blue (43,98,174) matches the #2b62ae used in this screen's HTML, and anything not
			// "normal" gets orange (255,120,0), matching #ff7800.
			if ("normal".equals(bean.getGiftAddr()))
			{
				viewHolder.nowuseinfo.setTextColor(Color.rgb(43, 98, 174));
			}
			else
			{
				viewHolder.nowuseinfo.setTextColor(Color.rgb(255, 120, 0));
			}

			viewHolder.nowuseinfo.setText(bean.getCredit());
			return convertView;
		}

		private class ViewHolder
		{
			private ImageView icon;
			private TextView title;
			private TextView alluseinfo;
			private TextView usemc;
			private TextView nowuseinfo;
		}

	}

	/**
	 * Until MyMealAsyn has delivered a model, the change button only shows the "not supported"
	 * toast.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_change:
				//套餐变更，仅支持JIMU及符合条件的3G套餐，其他的暂不支持
				if (disInfoModel != null)
				{
					if (disInfoModel.getCombo_type().equals("jimufly"))
					{
						startActivity(new Intent(myContext, Act_MyPackageJM.class));
					}
					else if (disInfoModel.getCombo_type().equals("lx3g"))
					{
						// A 3G plan qualifies only when it is an LX combo, not a mixed plan and
						// the number is the main one; any other combination shows the same toast
						// as an unknown plan.
						if (disInfoModel.getIsLXcombo() && !disInfoModel.getIsMix() && disInfoModel.getIsMainNum())
						{
							startActivity(new Intent(myContext, Act_MyPackageLX.class));
						}
						else
						{
							Toast.makeText(myContext, "您当前套餐暂不支持变更", Toast.LENGTH_SHORT).show();
						}

					}
					else
					{
						Toast.makeText(myContext, "您当前套餐暂不支持变更", Toast.LENGTH_SHORT).show();
					}

				}
				else
				{
					Toast.makeText(myContext, "您当前套餐暂不支持变更", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Runs on the main-thread callbacks for the dialog and views, with the query itself in
	 * doInBackground.
	 */
	class MyMealAsyn extends AsyncTask<String, String, DiscInfo>
	{

		@Override
		protected DiscInfo doInBackground(String... params)
		{
			// Builds its own SaveGdctApi instance instead of reusing the field set in initView.
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			//按付费类型选择查询类型
			String strtype;
			// A paytype of "1" selects query type "3205"; any other value, including a missing
			// one, selects "3204".
			if (user.getString("paytype", "").equals("1"))
				strtype = "3205";
			else
				strtype = "3204";
			return sagegdapi.qryLXDiscInfo(strtype);
		}

		@Override
		protected void onPreExecute()
		{
			// A dialog still showing from an earlier run is dismissed first so overlapping queries
			// don't stack dialogs.
			if (progressdialog != null && progressdialog.isShowing())
				progressdialog.dismiss();
			// The final true lets back cancel the dialog, while the next line blocks dismissal by
			// touching outside.
			progressdialog = ProgressDialog.show(myContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(DiscInfo model)
		{
			StringBuilder sbmsg = new StringBuilder("");
			// The dialog is closed before any branch, so it also goes away when the model is null.
			DialogManager.tryCloseDialog(progressdialog);

			if (model != null)
			{
				// Stored before the message is built so onClick can use it even if parsing servs
				// fails below.
				disInfoModel = model;
				if (model.getCombo_type().equals("jimufly"))//JIMU
				{
					// A JIMU plan with an empty attribute name leaves sbmsg empty, which clears
					// tv_msg.
					if (!"".equals(model.getCust_attr_name()))
					{
						sbmsg.append("尊敬的" + "<font color=\"#ff7800\">" + user.getString("userName", "") + "</font>，您现在使用的是" + model.getCust_attr_name());
					}

				}
				else if (model.getCombo_type().equals("lx3g"))//3G
				{

					if (model.getIsLXcombo())
					{
						if (model.getIsMix() || !model.getIsMainNum())//不支持变更
						{
							//暂时不做任何处理
						}
						else
						{

						}
					}
					else
					{
						//暂时不做任何处理
					}

					// A non-empty plan name builds the greeting with that name, and a plan that
					// starts after today gets the next-month suffix.
					if (!"".equals(model.getDiscName()))
					{
						sbmsg.append("尊敬的" + "<font color=\"#ff7800\">" + user.getString("userName", "") + "</font>，您现在使用的是" + model.getDiscName());
						if (model.getIsStartAfterToday())
						{
							sbmsg.append("(下月生效)");
						}
					}
					else
					{
						sbmsg.append("尊敬的" + "<font color=\"#ff7800\">" + user.getString("userName", "") + "</font>，欢迎回来");
					}

					if (model.getIsLXcombo())
					{
						//主号且尚无副卡时显示副卡办理入口
						try
						{
							// servs is parsed as JSON, and an empty numberSub is read as "no sub
							// card yet".
							JSONObject jsonObject = new JSONObject(model.getServs());
							if (model.getIsMainNum() && model.getIsMainSubCombo() && jsonObject.getString("numberSub").equals(""))
							{
								findViewById(R.id.textView5).setVisibility(View.VISIBLE);
								findViewById(R.id.img_hr).setVisibility(View.VISIBLE);
								// An application already in progress hides textView5 again but
								// leaves img_hr visible and appends a processing notice instead.
								if (model.getHasOntheWaySub())
								{
									findViewById(R.id.textView5).setVisibility(View.GONE);
									sbmsg.append(",<font color=\"#2b62ae\">您的副卡申请正在处理中...</font>");
								}
								else
								{
									sbmsg.append(",您套餐还能办理一个副卡号码");
								}
							}
						}
						catch (JSONException e)
						{
							// A servs value that isn't valid JSON, or lacks numberSub, is tracked
							// and skips the sub-card part while the greeting is still shown.
							TrackingHelper.trkExceptionInfo("onPostExecute", e);
							e.printStackTrace();
						}

					}
				}

				((TextView) findViewById(R.id.tv_msg)).setText(Html.fromHtml(sbmsg.toString()));
			}
			else
			{
				// 没找到套餐
				((TextView) findViewById(R.id.tv_msg)).setText(Html.fromHtml("尊敬的" + "<font color=\"#ff7800\">" + user.getString("userName", "") + "</font>，欢迎回来"));
			}
		}
	}


}
