/*
 * Shows a paged usage list (voice, SMS or data, picked by the "tag_name" extra) for one of six
 * past months, loaded only after the user enters a customer password. Pressing OK stores the
 * password and runs initView, which labels six month tabs, sets the column headers and loads tab
 * 0. Each tab click or scroll to the bottom starts a ThqdAsyn task that calls SaveGdctApi with the
 * pay type, the target yyyyMM, the page number and the password. The task parses the JSON reply
 * into BuessBean rows, appends them to the adapter's list, and sets the isExe flag that lets
 * onScroll request the next page.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.activity.unionlogin.Act_phone_forgetPassword;
import com.fenraren.adapter.ThqdListAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.common.LogEx;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.ConvertMonth;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费清单
 */
public class SpendListDetailActivity extends BaseActivity implements
		AbsListView.OnScrollListener, View.OnClickListener {

	private TextView tv_01, tv_02, tv_03, tv_04, tv_05;
	private TextView month0, month1, month2, month3, month4, month5, mTvHead;
	/**
	 * Tab views in display order, index 0 to 5. It is built in initView, so refreshData and
	 * setTextColors can only run after that.
	 */
	private TextView[] months;
	private Context thiscontext;
	private ListView mListView;
	private ThqdListAdapter myadpter;
	private List<BuessBean> buesslist;
	private static final String Test_Tag = "testspend";
	/**
	 * Page number sent with each request. refreshData resets it to 1 and onScroll increments it.
	 * Being static, it is shared by all instances of this activity.
	 */
	private static int count = 1;// 加载的页数
	/**
	 * Footer shown while more pages may exist. It is removed once the loaded row count reaches the
	 * server total.
	 */
	private View loadMoreView;

	private ProgressDialog dialog;
	private EditText etpwd;

	/**
	 * Months back from today for the current request. refreshData sets it and ThqdAsyn reads it
	 * when building the yyyyMM argument.
	 */
	private int intmonth;
	private int _initmoth;// 每月4号及以后是1,之前是2
	/**
	 * Allows one next-page load. Only onPostExecute sets it, when the server total exceeds the
	 * rows loaded, and onScroll clears it every time the bottom is reached.
	 */
	private boolean isExe = false;
	private String strname;
	/**
	 * Overwritten in initView from the "paytype" preference, which falls back to an empty string
	 * rather than this default.
	 */
	private String strpaytype="2";

	// 客户密码
	private String pwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.spendlist_detail, null));
		thiscontext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("tag_name") != null) {
				strname = bundle.getString("tag_name");
				SetHeadtitle(strname);
			}
		}
		
		etpwd = (EditText) findViewById(R.id.txtpwd);
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input gets a toast and no request.
				if (etpwd.getText().toString().trim().equals("")) {
					Toast.makeText(thiscontext, "请输入客户密码", Toast.LENGTH_LONG).show();
				} else {
					KeyBoardCancle();
					pwd = etpwd.getText().toString().trim();
					LogEx.d(Test_Tag, "按下确定后pwd已输入");
					// initView runs on every OK press, so a new password rebinds the tabs and
					// reloads tab 0.
					initView();
				}
			}
		});
		findViewById(R.id.btnMm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(thiscontext, Act_phone_forgetPassword.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "消费清单详情");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	/**
	 * 隐藏输入法
	 */
	public void KeyBoardCancle() {
		// peekDecorView returns null if the window has no decor yet, in which case nothing is
		// hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etpwd.getWindowToken(), 0);
	}

	private void initView() {
		mTvHead = (TextView) findViewById(R.id.tv_month);
		month0 = (TextView) findViewById(R.id.month0);
		month1 = (TextView) findViewById(R.id.month1);
		month2 = (TextView) findViewById(R.id.month2);
		month3 = (TextView) findViewById(R.id.month3);
		month4 = (TextView) findViewById(R.id.month4);
		month5 = (TextView) findViewById(R.id.month5);
		months = new TextView[] { month0, month1, month2, month3, month4, month5 };
		month0.setOnClickListener(this);
		month1.setOnClickListener(this);
		month2.setOnClickListener(this);
		month3.setOnClickListener(this);
		month4.setOnClickListener(this);
		month5.setOnClickListener(this);

		// Inflated only once, so repeated initView calls reuse the same footer instance and
		// removeFooterView in refreshData still finds it.
		if (loadMoreView == null) {
			loadMoreView = getLayoutInflater().inflate(R.layout.listviewload, null);
		}
		mListView = (ListView) findViewById(R.id.mylistview);

		// ------时间设置
		Calendar curent = Calendar.getInstance();
		int intdate = curent.get(Calendar.DATE); // 当前日期
		// Example: on the 3rd, _initmoth is 2, so tab 0 is two months before the current one. From
		// the 4th on, tab 0 is the previous month.
		if (intdate >= 4) {
			_initmoth = 1;
		} else {
			_initmoth = 2;
		}
		Log.i("spend", "intmonth22:" + _initmoth + "  month22:"
				+ CommonUtil.getBeforeMoths(new Date(), -_initmoth, "yyyyMM"));
		// Tab i is labelled with the month -(_initmoth + i) from today. refreshData uses the same
		// offset, so each label matches the month requested for it.
		month0.setText(ConvertMonth.toChineseMonth(CommonUtil.getBeforeMoths(new Date(), -_initmoth, "MM月")));
		month1.setText(ConvertMonth.toChineseMonth(CommonUtil.getBeforeMoths(new Date(), (-_initmoth - 1), "MM月")));
		month2.setText(ConvertMonth.toChineseMonth(CommonUtil.getBeforeMoths(new Date(), (-_initmoth - 2), "MM月")));
		month3.setText(ConvertMonth.toChineseMonth(CommonUtil.getBeforeMoths(new Date(), (-_initmoth - 3), "MM月")));
		month4.setText(ConvertMonth.toChineseMonth(CommonUtil.getBeforeMoths(new Date(), (-_initmoth - 4), "MM月")));
		month5.setText(ConvertMonth.toChineseMonth(CommonUtil.getBeforeMoths(new Date(), (-_initmoth - 5), "MM月")));
		initHead(strname);

		strpaytype = this.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("paytype", "");
		mListView.setOnScrollListener(this);
		refreshData(0);
		setTextColors(0);
	}

	/**
	 * Sets the five column headers for the list name. A name matching none of the branches leaves
	 * the layout's own texts, and the value-added layout hides the second column.
	 */
	private void initHead(String strname) {
		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		tv_04 = (TextView) findViewById(R.id.tv_04);
		tv_05 = (TextView) findViewById(R.id.tv_05);
		if (strname.equals("语音清单")) {
			tv_01.setText("通话类型");
			tv_02.setText("对方号码");
			tv_02.setVisibility(View.VISIBLE);
			tv_03.setText("通话时间");
			tv_04.setText("时长(秒)");
			tv_05.setText("费用(元)");
		} else if (strname.equals("短信清单")) {
			tv_01.setText("短信类型");
			tv_02.setText("对方号码");
			tv_02.setVisibility(View.VISIBLE);
			tv_03.setText("发送时间");
			tv_04.setText("通信费(元)");
			tv_05.setText("信息费(元)");
		} else if (strname.equals("数据清单")) {
			tv_01.setText("接入类型");
			tv_02.setText("时长(秒)");
			tv_02.setVisibility(View.VISIBLE);
			tv_03.setText("上网时间");
			tv_04.setText("流量(KB)");
			tv_05.setText("费用(元)");
		} else if (strname.equals("增值清单")) {
			tv_01.setText("业务类型");
			tv_02.setText("增值平台");
			tv_02.setVisibility(View.GONE);
			tv_03.setText("服务提供商");
			tv_04.setText("产品套餐/铃音ID");
			tv_05.setText("费用(元)");
		}
	}

	// 解析
	private List<BuessBean> GetListNet(String Response) {
		// A missing key throws JSONException, which is caught. Any rows added before the failure
		// are still returned, and a count of 0 or less returns an empty list.
		List<BuessBean> personList = new ArrayList<BuessBean>();
		try {
			JSONObject jsonObject = new JSONObject(Response);
			if (jsonObject.getInt("count") > 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("item");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					BuessBean person = new BuessBean();
					// The same five bean fields carry different data per list type. The adapter
					// gets strname to render them accordingly.
					person.setBs_Type(jsonitem.getString("busType")); // 接入类型
					person.setBs_Name(jsonitem.getString("internetTime")); // 时长
					person.setBs_Intro(jsonitem.getString("callTime")); // 上网时间
					person.setBs_Describe(jsonitem.getString("flow")); // 流量
					person.setBs_Icon(jsonitem.getString("totalFee")); // 费用
					// The total row count is copied into every bean so onPostExecute can read it
					// from the first row.
					person.setBs_Sum(jsonObject.getInt("count") + "");
					personList.add(person);
				}
			}
		} catch (JSONException e) {
			TrackingHelper.trkExceptionInfo("GetListNet", e);
			e.printStackTrace();
		}
		return personList;
	}

	private List<BuessBean> GetListVoice(String Response) {
		List<BuessBean> personList = new ArrayList<BuessBean>();
		try {
			JSONObject jsonObject = new JSONObject(Response);
			if (jsonObject.getInt("count") > 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("item");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					BuessBean person = new BuessBean();
					person.setBs_Type(jsonitem.getString("callType")); // 通话类型
					person.setBs_Name(jsonitem.getString("oppPhone")); // 对方号码
					person.setBs_Intro(jsonitem.getString("callTime")); // 通话时间
					person.setBs_Describe(jsonitem.getString("callDuration")); // 时长
					person.setBs_Icon(jsonitem.getString("totalfee")); // 费用
					person.setBs_Sum(jsonObject.getInt("count") + "");
					personList.add(person);
				}
			}
		} catch (JSONException e) {
			TrackingHelper.trkExceptionInfo("GetListVoice", e);
			e.printStackTrace();
		}
		return personList;
	}

	private List<BuessBean> GetListSms(String Response) {
		List<BuessBean> personList = new ArrayList<BuessBean>();
		try {
			JSONObject jsonObject = new JSONObject(Response);
			if (jsonObject.getInt("count") > 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("item");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					BuessBean person = new BuessBean();
					person.setBs_Type(jsonitem.getString("callType")); // 短信类型
					person.setBs_Name(jsonitem.getString("oppPhone")); // 对方号码
					person.setBs_Intro(jsonitem.getString("callTime")); // 发送时间
					person.setBs_Describe(jsonitem.getString("comfee")); // 通信费
					person.setBs_Icon(jsonitem.getString("infofee")); // 信息费
					person.setBs_Sum(jsonObject.getInt("count") + "");
					personList.add(person);
				}
			}
		} catch (JSONException e) {
			TrackingHelper.trkExceptionInfo("GetListSms", e);
			e.printStackTrace();
		}
		return personList;
	}

	/**
	 * params[0] is the page number as a string. Each execution fetches one page and appends it to
	 * buesslist.
	 */
	class ThqdAsyn extends
			AsyncTask<String, String, JsonBean> {

		/**
		 * Captures the list current when the task is created. refreshData swaps in a new list, so
		 * a reply for a previous tab fails the identity check in onPostExecute and is dropped.
		 */
		private final List<BuessBean> targetList = buesslist;

		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi=new SaveGdctApi(thiscontext);
			// A list name other than voice, SMS or data yields null, and onPostExecute then
			// returns without touching the UI.
			return strname.equals("语音清单") ? sagegdapi.Thqdlist(strpaytype,CommonUtil
							.getBeforeMoths(new Date(), -intmonth, "yyyyMM"),
					params[0], pwd) : strname.equals("短信清单") ? sagegdapi.Dxqdlist(strpaytype,CommonUtil
							.getBeforeMoths(new Date(), -intmonth, "yyyyMM"),
					params[0], pwd) : strname.equals("数据清单") ? sagegdapi.Swqdlist(strpaytype,CommonUtil
							.getBeforeMoths(new Date(), -intmonth, "yyyyMM"),
					params[0], pwd) : null;
		}

		@Override
		protected void onPostExecute(JsonBean model) {
			if (model == null || targetList != buesslist) {
				return;
			}
			// Error code "00" is treated as success. Any other code only shows the server message,
			// but the notice below is still updated.
			if (model.getErrorcode().equals("00")) {
				findViewById(R.id.lyshow).setVisibility(View.GONE);
				findViewById(R.id.lybody).setVisibility(View.VISIBLE);
				List<BuessBean> buessbeanlist = null;
				if (strname.equals("语音清单")) {
					buessbeanlist = GetListVoice(model.getResponse());
				} else if (strname.equals("短信清单")) {
					buessbeanlist = GetListSms(model.getResponse());
				} else if (strname.equals("数据清单")) {
					buessbeanlist = GetListNet(model.getResponse());
				}
				if (buessbeanlist != null && buessbeanlist.size() != 0) {
					buesslist.addAll(buessbeanlist);
					myadpter.notifyDataSetChanged();

					// Example: with a total of 45 and 40 rows loaded, isExe becomes true. Once 45
					// rows are loaded, the counts are equal and the footer is removed.
					if ((Integer.parseInt(buesslist.get(0).getBs_Sum())) > buesslist.size()) {
						isExe = true;
					}
					if ((Integer.parseInt(buesslist.get(0).getBs_Sum())) == buesslist.size()) {
						mListView.removeFooterView(loadMoreView);
					}
					if (buesslist.size() != 0) {
						if (count == 1) {
							// 设置ListView选中第一项
							mListView.setSelection(0);
						}
					}
				} else {
					// An empty page removes the footer, and isExe stays false, so no further pages
					// are requested.
					mListView.removeFooterView(loadMoreView);
				}
			} else {
				Toast.makeText(thiscontext, model.getMsg(), Toast.LENGTH_LONG).show();
			}
			// 消费清单的页面提示
			Calendar now = Calendar.getInstance();
			int intdate = now.get(Calendar.DATE); // 当前日期
			TextView tv = (TextView) findViewById(R.id.error_show);
			// From day 1 to 5, an empty list gets the billing-period notice. Otherwise the general
			// reference notice is shown.
			if (intdate <= 5) {
				if (buesslist == null || buesslist.size() == 0) {
					tv.setText("*温馨提示:每月1-5号为系统出账期，期间会出现数据延迟或者无法正常显示的情况，敬请谅解");
				} else {
					tv.setText("*温馨提示:本页面数据仅供参考使用，详细情况以当月出账数据为准。");
				}
			} else {
				tv.setText("*温馨提示:本页面数据仅供参考使用，详细情况以当月出账数据为准。");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab highlights itself, then reloads from page 1 for its month.
		switch (v.getId()) {
		case R.id.month0:
			setTextColors(0);
			refreshData(0);
			break;
		case R.id.month1:
			setTextColors(1);
			refreshData(1);
			break;
		case R.id.month2:
			setTextColors(2);
			refreshData(2);
			break;
		case R.id.month3:
			setTextColors(3);
			refreshData(3);
			break;
		case R.id.month4:
			setTextColors(4);
			refreshData(4);
			break;
		case R.id.month5:
			setTextColors(5);
			refreshData(5);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the list state for tab i and starts the first page request. The header text is the
	 * tab label followed by the list name.
	 */
	private void refreshData(int i) {
		mTvHead.setText(months[i].getText().toString() + strname);
		// Months back for the request. For example, on the 10th (_initmoth 1), tab 2 gives 3, so
		// the request asks for the yyyyMM two months before this one, the month tab 2 shows.
		intmonth = _initmoth + i;
		// A new list instance makes any task still running for the old tab discard its result.
		buesslist = new ArrayList<BuessBean>();
		// Removing before adding keeps exactly one footer, whether or not an earlier load removed
		// it.
		mListView.removeFooterView(loadMoreView);
		mListView.addFooterView(loadMoreView);

		count = 1;

		// A new adapter is bound to the fresh list, so rows appended by ThqdAsyn show after
		// notifyDataSetChanged.
		myadpter = new ThqdListAdapter(thiscontext, buesslist, mListView, strname);
		mListView.setAdapter(myadpter);
		
		new ThqdAsyn().execute(new String[]{""+count});
	}

	private void setTextColors(int index) {
		// Colours all six tabs, marking only the selected index and showing the rest in white.
		for (int i = 0; i < 6; i++) {
			if (i == index) {
				months[i].setTextColor(Color.parseColor("#f56a3f"));
			} else {
				months[i].setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	// 滚动事件
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Fires when the last row, the footer while it is attached, is visible. This callback can
		// repeat many times during one scroll.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& totalItemCount > 0) {
			// Clearing isExe right after starting a request stops repeated scroll callbacks from
			// firing duplicate page loads until the reply decides whether more remain.
			if (isExe) {
				count++;
				try {
					String pageNum = String.valueOf(count);
					new ThqdAsyn().execute(new String[]{pageNum});
				} catch (Exception e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onScroll", e);
				}
			}
			isExe = false;
		}
	}

	/**
	 * Left empty. Only onScroll is needed for paging.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
