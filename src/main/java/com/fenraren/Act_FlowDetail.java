/*
 * Builds the signed-in user's data usage screen. On resume it reads cached usage figures from the
 * user_info preferences, fills in daily averages and estimates of what the remaining data could be
 * used for, then starts three background tasks. One task fetches the package list and groups its
 * items into sections with progress bars and carry-over totals. Another fetches monthly usage and
 * rescales the chart's y axis, and the third collects the user's ordered package codes and asks
 * for a recommended package whose code the recommend button then uses. Fields such as have_flux,
 * used_flux, user and code_id are written by initView or the tasks and read later by other tasks
 * and click handlers, so initView must set them before the tasks start.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.activity.business.Act_BusinessDetail;
import com.fenraren.activity.business.Act_BusinessList2;
import com.fenraren.activity.qualityapplications.Act_APPDetails;
import com.fenraren.activity.qualityapplications.Act_ClassificationDetails;
import com.fenraren.activity.qualityapplications.Act_QualityApplication;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.MyProduct;
import com.fenraren.bean.RowBean;
import com.fenraren.common.MainTransfer;
import com.fenraren.dialog.CustomDialog;
import com.fenraren.dialog.ListItemSelectDialog;
import com.fenraren.flowprogressbar.model.FlowPb;
import com.fenraren.flowprogressbar.widget.FlowPBAndText;
import com.fenraren.listener.RowItemClickListener;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHelperUtil;
import com.fenraren.view.ChartView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流量详情
 */
public class Act_FlowDetail extends BaseActivity implements OnClickListener, OnRefreshListener {
	/**
	 * Set up in initView and given new data by LLAsyn once the monthly figures arrive.
	 */
	private ChartView myView;
	private SharedPreferences user;
	private Context myContext;
	private LayoutInflater inflater;
	private LinearLayout lyoutitem_zy, lyoutitem_dx;
	private SwipeRefreshLayout srl_content;
	/**
	 * WC and FP hold the platform's WRAP_CONTENT (-2) and MATCH_PARENT (-1) values, used as height
	 * and width for the rows and sections added in MyTaoChanAsyn.
	 */
	private final int WC = -2;
	private final int FP = -1;
	/**
	 * Screen width in pixels, read once in onCreate and passed to the chart on every SetInfo call.
	 */
	private int width = 0;

	// 当前Activity参数
	private String strpaytype = "2";
	/**
	 * strMonth and strFlow stay null until LLAsyn succeeds, so the first SetInfo in initView
	 * receives nulls; carray is a format string with one integer slot for carried-over totals.
	 */
	private String strMonth[], strFlow[], carray;
	/**
	 * Six y-axis tick labels, filled by LLAsyn as multiples of one step.
	 */
	private String yNum[] = new String[6];
	private LinearLayout btntj;

	// 本地基础流量  本地基础流量\n余额:{0}KB可迭加
	private String spare_base_flow_temp;
	// 引导页基础流量
	private String spare_orientation;
	/**
	 * Used data as a rounded percentage of total data, or -1 when either cached value is missing;
	 * btnLL passes it on to Act_Flow as text.
	 */
	private int pro;

	/**
	 * The two categories offered in the report dialog; ErrorSelectListener maps them to category
	 * codes by exact text, so the strings here and there must match.
	 */
	private List<String> errors = new ArrayList<String>();
	/**
	 * Name of the package row whose report button was pressed last; it is set just before the
	 * dialog opens and prefixed to the report text.
	 */
	private String error_title = "";

	// 提交错误类别的选择回调
	private RowItemClickListener ErrorSelectListener = new RowItemClickListener() {
		// Maps the chosen text to category "0" or "1" (any other text leaves it empty), prefixes
		// the package name as "name|text", then sends userNumber, text, category and app version
		// in that order. For example, row "Night pack" with the first option sends "Night
		// pack|数据不正确" with category "0".
		@Override
		public void onClick(RowBean data) {
			if (data.getColumn_1() != null) {
				String category = "";
				String tips = data.getColumn_1().toString();
				if ("数据不正确".equals(tips)) {
					category = "0";
				} else if ("分类不正确".equals(tips)) {
					category = "1";
				}
				if (!TextUtils.isEmpty(error_title)) {
					tips = error_title + "|" + tips;
				}
				if(!TextUtils.isEmpty(tips)) {
					ServiceClientJianyiAsyn asyn = new ServiceClientJianyiAsyn();
					// Local variable that shadows the user field and reads the same preferences
					// again, so it works even before initView has run.
					SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
					String version = getString(R.string.app_version);
					asyn.execute(user.getString("userNumber", ""), tips,category,version);
					TrackingHelper.trkButtonClick(tips);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("流量详情");
		View priLayout = getLayoutInflater().inflate(
				R.layout.act_flow_detail, null);
		SetBodyConten(priLayout);

		srl_content = (SwipeRefreshLayout) findViewById(R.id.srl_content);
		srl_content.setOnRefreshListener(this);
		// Starts true so that the first logged-in onResume builds the page.
		istag = true;

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		lyoutitem_zy = (LinearLayout) this.findViewById(R.id.lyitem_zy);
		lyoutitem_dx = (LinearLayout) this.findViewById(R.id.lyitem_dx);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.myContext = this;

		carray = this.getString(R.string.total_jie);

		spare_base_flow_temp = getString(R.string.spare_base_flow);
		spare_orientation = getString(R.string.spare_orientation);

		String error1 = "数据不正确";
		String error2 = "分类不正确";
		errors.add(error1);
		errors.add(error2);
		
		Calendar curent = Calendar.getInstance();
		int intdate = curent.get(Calendar.DATE);
		// Up to the 5th of the month the billing-period tip replaces the paytype-based one.
		if (intdate <= 5) {
			TextView tv = (TextView) findViewById(R.id.warm_tip);
			tv.setText("温馨提示:每月1-5号为系统出账期，期间可能会出现数据延迟或者无法正常显示的情况，敬请谅解");
		} else {
			// From the 6th onward the text depends on paytype: "1" gets the tip about same-day
			// changes taking 24 hours, and any other value, including a missing one, gets the
			// shorter tip.
			if (this.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("paytype", "").equals("1")) {
				TextView tv = (TextView) findViewById(R.id.warm_tip);
				tv.setText("温馨提示：该页面仅显示套餐内信息，仅供参考，当天办理的业务和转赠的流量24小时生效。");
			} else {
				TextView tv = (TextView) findViewById(R.id.warm_tip);
				tv.setText("温馨提示:本页面仅显示套餐内信息，仅供参考。");
			}
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "流量详情");
		// Only the first resume after creation builds the page, because istag is cleared here;
		// later resumes only log tracking. Without a login the login screen opens and istag stays
		// true, so the page loads on the next resume after login.
		if (CommonUtil.isLogin(myContext)) {
			if (istag) {
				istag = false;
				initView();
			}
		} else {
			CommonUtil.toLoginAct(this, "1");
		}
	}

	@Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }
    
	/**
	 * 初始化View
	 */
	private void initView() {
		// 用户信息
		user = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String struserName = user.getString("userName", "");
		strpaytype = user.getString("paytype", "");
		if (!struserName.equals("")) {
			((TextView) findViewById(R.id.tvUserName)).setText(CommonUtil.getWellcomeUser(myContext) + ",欢迎回来！");

			((TextView) findViewById(R.id.tv_user)).setText(struserName
					+ "，这个业务适合您噢~");
		}
		
		// -1 marks a missing preference; it becomes an empty have_flux string, which PlusAsyn
		// sends as is to the recommendation call.
		float zll = user.getFloat("LLCX_initValue", -1f);
		if (-1f == zll) {
			have_flux = "";
		} else {
			have_flux = "" + zll;
		}
		
		float syll = user.getFloat("LLCX_usedValue", -1f);
		if (-1f == syll) {
			used_flux = "";
		} else {
			used_flux = "" + syll;
		}
		
		if (-1f == syll || -1f == zll) {
			pro = -1;
		} else {
			// Example: 300 used of 1000 gives rint(30.0) = 30. rint rounds halves to even, so 12.5
			// becomes 12.
			pro = (int)Math.rint((syll / zll * 100));
		}

		
		float sy = user.getFloat("LLCX_spareValue", -1f);

		// For paytype "1" the averages panel is shown. Used per day is used / today's date, so 300
		// on the 10th gives 30. Remaining per day is spare / days left including today, so 700 on
		// the 10th of a 30-day month gives 700 / 21, truncated to 33.
		if (user.getString("paytype", "").equals("1")) {
			if (syll != -1) 
				((TextView)findViewById(R.id.tvUsedll)).setText("" + (int)(syll / getDate()));
			
			if (sy != -1)
				((TextView)findViewById(R.id.tvUsablell)).setText(""	+ (int)(sy / (getDayOfMonth() - getDate() + 1)));
			
			findViewById(R.id.lyllcalc).setVisibility(View.VISIBLE);
		}

		// Each of the eight slots shows what the remaining amount could buy under one getTime
		// rule, op 1 through 8.
		if (sy != -1) {
			((TextView) findViewById(R.id.tv1)).setText("" + getTime(sy, 1));
			((TextView) findViewById(R.id.tv2)).setText("" + getTime(sy, 2));
			((TextView) findViewById(R.id.tv3)).setText("" + getTime(sy, 3));
			((TextView) findViewById(R.id.tv4)).setText("" + getTime(sy, 4));
			((TextView) findViewById(R.id.tv5)).setText("" + getTime(sy, 5));
			((TextView) findViewById(R.id.tv6)).setText("" + getTime(sy, 6));
			((TextView) findViewById(R.id.tv7)).setText("" + getTime(sy, 7));
			((TextView) findViewById(R.id.tv8)).setText("" + getTime(sy, 8));
		}
		// The chart is set up right away, with null series until LLAsyn returns.
		myView = (ChartView) this.findViewById(R.id.chartview);
		myView.SetInfo(strMonth, yNum, strFlow, "M", width);
		// The three tasks start only after have_flux, used_flux, strpaytype and user are set
		// above, because their background code reads those fields. Each call to initView,
		// including one from onRefresh, starts them again and re-registers every listener below.
		new MyTaoChanAsyn().execute();
		new LLAsyn().execute();
		new PlusAsyn().execute();
		findViewById(R.id.btnJCB).setOnClickListener(this);
		findViewById(R.id.btnLLB).setOnClickListener(this);
		findViewById(R.id.btnLLK).setOnClickListener(this);
		findViewById(R.id.btnQD).setOnClickListener(this);
		findViewById(R.id.btnLL).setOnClickListener(this);
		findViewById(R.id.rlxiaoshuo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(myContext, Act_IreadTab.class));
				TrackingHelper.trkButtonClickNextSend("听小说");
			}
		});
		
		findViewById(R.id.rl_weibo).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// NameNotFoundException means the app package is not installed, so info stays null
				// and that app's detail page with a fixed id opens instead; otherwise a
				// confirmation dialog launches the installed app.
				PackageInfo info = null;
				try {
					info = getPackageManager().getPackageInfo(
							"com.sina.weibo", 0);
				} catch (PackageManager.NameNotFoundException e) {
					info = null;
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onClick", e);
				}
				if (info != null) {
					final CustomDialog dialog = new CustomDialog();
					dialog.doWhatDialog(myContext, R.string.dowhat_weibo,new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = getPackageManager()
									.getLaunchIntentForPackage(
											"com.sina.weibo");
							startActivity(intent);
							dialog.cancel();
							TrackingHelper.trkButtonClickNextSend("刷微博");
						}
					});
				} else {
					startActivity(new Intent(myContext, Act_APPDetails.class).putExtra("_id", "5291"));
				}
			}
		});
		
		findViewById(R.id.rl_yixin).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same installed-or-details pattern as the handler above, for a different
						// package name and detail id.
						PackageInfo info = null;
						try {
							info = getPackageManager().getPackageInfo(
									"im.yixin", 0);
						} catch (PackageManager.NameNotFoundException e) {
							info = null;
							e.printStackTrace();
							TrackingHelper.trkExceptionInfo("onClick", e);
						}
						if (info != null) {
							final CustomDialog dialog = new CustomDialog();
							dialog.doWhatDialog(myContext, R.string.dowhat_yixin,new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = getPackageManager()
											.getLaunchIntentForPackage("im.yixin");
									startActivity(intent);
									dialog.cancel();
									TrackingHelper.trkButtonClickNextSend("易信聊天");
								}
							});
						} else {
							startActivity(new Intent(myContext,Act_APPDetails.class).putExtra("_id","22539"));
						}
					}
				});
		
		findViewById(R.id.rl_vedio).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myContext, Act_ClassificationDetails.class);
				intent.putExtra("ID", 5);
				intent.putExtra("NAME","影音播放");
				startActivity(intent);
				TrackingHelper.trkButtonClickNextSend("影音播放");
			}
		});
		
		findViewById(R.id.rl7).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(myContext, Act_Wap.class).putExtra("id",
						"4"));
				TrackingHelper.trkButtonClickNextSend("流量抽奖");
			}
		});
		
		findViewById(R.id.rl8).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(myContext, Act_QualityApplication.class));
				TrackingHelper.trkButtonClickNextSend("下载应用");
			}
		});
		findViewById(R.id.rl_web).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myContext, Act_ClassificationDetails.class);
				intent.putExtra("ID", 10);
				intent.putExtra("NAME","资讯浏览");
				startActivity(intent);
				TrackingHelper.trkButtonClickNextSend("浏览网页");
			}
		});
			
		findViewById(R.id.rl_music).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myContext, Act_ClassificationDetails.class);
				intent.putExtra("ID", 5);
				intent.putExtra("NAME","影音播放");
				startActivity(intent);
				TrackingHelper.trkButtonClickNextSend("影音播放");
			}
		});
		
		// btntj stays hidden until PlusAsyn finds a recommendation, and its handler refuses while
		// code_id is still empty.
		btntj = (LinearLayout) this.findViewById(R.id.btnLLTJ);
		btntj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到业务L办理测试
				if (code_id == null || code_id.equals("")) {
					Toast.makeText(myContext, "抱歉，暂时不能办理！", Toast.LENGTH_LONG).show();
					return;
				}
				startActivity(new Intent(myContext, Act_BusinessDetail.class)
						.putExtra("_id", code_id));
				TrackingHelper.trkButtonClickNextSend("流量包");
			}
		});
		findViewById(R.id.daily).setOnClickListener(new OnClickListener() {//日均已用流量

			@Override
			public void onClick(View v) {
				startActivity(new Intent(myContext, DailyFlowActivity.class));
				TrackingHelper.trkButtonClickNextSend("日均已用流量");
			}
		});
		
		findViewById(R.id.hall).setOnClickListener(new OnClickListener() {//娱乐休闲

			@Override
			public void onClick(View v) {
				startActivity(new Intent(myContext, ExperienceHall.class));
				TrackingHelper.trkButtonClickNextSend("娱乐休闲");
			}
		});
	}
	@Override
	public void onRefresh() {
		// Closes the pull-to-refresh spinner through the helper, then rebuilds the page through
		// initView, which fetches all three data sets again.
		ViewHelperUtil.setRefreshLayoutClose(srl_content, this);
		initView();
	}

	@Override
	public void onClick(View v) {
		// For the two package buttons, MainTransfer first tries to open a menu entry by its exact
		// name. Only when that returns false does the generic business list open with a detailType
		// and code.
		switch (v.getId()) {
		case R.id.btnJCB: // 加餐包
			if (!MainTransfer.getInstance(this).toAllMenuByName("4G流量加餐包(3G/4G用户适用)")) {
				startActivity(new Intent(myContext, Act_BusinessList2.class)
						.putExtra("detailType", "2").putExtra("code", "流量加餐包"));
			}
			TrackingHelper.trkButtonClickNextSend("办加餐包");
			break;
		case R.id.btnLLB: // 流量包
			if (!MainTransfer.getInstance(this).toAllMenuByName("4G包月流量包(3G/4G用户适用)")) {
				startActivity(new Intent(myContext, Act_BusinessList2.class)
						.putExtra("detailType", "1").putExtra("code", "手机流量包"));
			}
			TrackingHelper.trkButtonClickNextSend("办流量包");
			break;
		case R.id.btnLLK: // 流量直充包
			startActivity(new Intent(myContext, Act_3GCharge.class));
			TrackingHelper.trkButtonClickNextSend("3g流量卡充量");
			break;
		case R.id.btnLL:
			// _code stays null when pro is -1, so Act_Flow receives a null extra rather than "-1".
			String _code = null;
			if (pro != -1) {
				_code = "" + pro;
			}
			startActivity(new Intent(myContext, Act_Flow.class).putExtra("_code", _code ).putExtra("prePage", "Flow_Detail"));
			TrackingHelper.trkButtonClickNextSend("流量去哪了");
			break;
		case R.id.btnQD: // 流量清单
			SpendListActivity.startActivity(this, "流量清单");
			TrackingHelper.trkButtonClickNextSend("流量清单查询");
			break;
		default:
			break;
		}
	}

	// 提交投诉建议内容
	class ServiceClientJianyiAsyn extends AsyncTask<String, String, String> {
		/**
		 * Created in onPreExecute and closed through DialogManager once the reply arrives.
		 */
		ProgressDialog dialog = null;

		@Override
		protected String doInBackground(String... params) {
			// params must arrive in the order userNumber, text, category, version, which is the
			// order ErrorSelectListener passes them.
			SaveGdctApi sagegdapi = new SaveGdctApi(Act_FlowDetail.this);
			return sagegdapi.SaveapiapiMessage(params[0], params[1], params[2],
					params[3]);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(Act_FlowDetail.this, "",
					"正在发送请求，请稍等 …", true, true);
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the reply "00" counts as success; any other string shows the failure toast.
			if (result.equals("00")) {
				Toast.makeText(Act_FlowDetail.this, "提交成功!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(Act_FlowDetail.this, "提交失败!", Toast.LENGTH_SHORT).show();
			}
			DialogManager.tryCloseDialog(dialog);
		}

	}

	// "我的套餐"
	class MyTaoChanAsyn extends AsyncTask<String, String, JsonBean> {
		private ProgressDialog dialog;

		@Override
		protected JsonBean doInBackground(String... arg0) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			return sagegdapi.SaveapiWDTC();
		}

		@Override
		protected void onPreExecute() {
			// Cancelable progress dialog shown while the package list loads; the other two data
			// tasks show none.
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			// The dialog is closed and the guide image shown before parsing, so both happen even
			// when parsing fails or the error code is not "00". After-paid users get a different
			// image.
			DialogManager.tryCloseDialog(dialog);
			int tipsResId = R.drawable.iv_tips_flowdetail;
			if (CommonUtil.isAfterPaidUser(myContext)) {
				tipsResId = R.drawable.iv_tips_flowdetail_afterpay;
			}
			DwImg.show(Act_FlowDetail.this, "流量详情", tipsResId); // 引导页
				
			// Items are sorted into three regional lists by flowDetailType and one list of
			// orientation items (flowType "2"); each list later becomes its own group of rows.
			List<JSONObject> nativeFlows = new ArrayList<JSONObject>();
			List<JSONObject> provinceFlows = new ArrayList<JSONObject>();
			List<JSONObject> civilFlows = new ArrayList<JSONObject>();
			List<JSONObject> orientationFlows = new ArrayList<JSONObject>();
			try {
				Log.d("flow_check", "" + jsonBean);
				if (jsonBean.getErrorcode().equals("00")) {
					JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
					// When count is not positive no section is touched, so rows from an earlier
					// load stay on screen.
					if (jsonObject.getInt("count") > 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("item");
						boolean hasBase = false;
						boolean hasOrientation = false;
						float base_spare = 0;
						float base_totle = 0;
						float ororientation_spare = 0;
						float orientation_totle = 0;
						float base_carry = 0;
						float orientation_carray = 0;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonitem = jsonArray.getJSONObject(i);
							// 流量包
							if(jsonitem.getString("type").equals("0")) {
								// Only type "0" items with a non-empty flowDetailType enter the
								// regional lists and base sums; values other than 1 to 3 are
								// summed but not listed. Non-numeric text makes Integer.valueOf
								// throw, which the outer catch turns into an abandoned render.
								String fdt = jsonitem.getString("flowDetailType");
								if (!TextUtils.isEmpty(fdt)) {
									switch (Integer.valueOf(fdt)) {
									case 1:// 本地流量
										nativeFlows.add(jsonitem);
										break;
									case 2:// 省内跨市流量
										provinceFlows.add(jsonitem);
										break;
									case 3:// 全国流量
										civilFlows.add(jsonitem);
										break;
									}
									
									// Items with carryOverFlag "2" are left out of the spare and
									// total sums, and flag "1" adds carryValue to the carried
									// total. For example, flag 0 with spare 200 of 500 plus flag 1
									// with spare 100 of 300 and carry 50 gives "300/800" and carry
									// 50.
									if(!jsonitem.getString("carryOverFlag").equals("2")) {
										base_spare += Float.valueOf(jsonitem.getString("spareValue"));
										base_totle += Float.valueOf(jsonitem.getString("initValue1"));
									}
									if(jsonitem.getString("carryOverFlag").equals("1")) {
										base_carry += Float.valueOf(jsonitem.getString("carryValue"));
									}
								}	
							}
							
							//1 基础   2 定向
							if (jsonitem.getString("flowType").equals("1")) {//基础
								// An item with flowType "2" can feed both the type "0" sums above
								// and the orientation sums below.
								hasBase = true;
							} else if (jsonitem.getString("flowType").equals("2")) {//定向流量包
								orientationFlows.add(jsonitem);
								hasOrientation = true;
								
								if(!jsonitem.getString("carryOverFlag").equals("2")) {
									ororientation_spare += Float.valueOf(jsonitem.getString("spareValue"));
									orientation_totle += Float.valueOf(jsonitem.getString("initValue1"));
								}
								if(jsonitem.getString("carryOverFlag").equals("1")) {
									orientation_carray += Float.valueOf(jsonitem.getString("carryValue"));
								}
							}
						}
						
						// The sums are cast to int for display, so fractions are dropped.
						if (hasBase) {
							findViewById(R.id.rl_jc).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.tv_jc)).setText(String.format(spare_base_flow_temp, (int)base_spare + "/" + (int)base_totle));
							((TextView)findViewById(R.id.tv_jc_jie_flow)).setText(String.format(carray, (int)base_carry));
						}
						
						if (hasOrientation) {
							findViewById(R.id.rl_cs).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.tv_cs)).setText(String.format(spare_orientation, (int)ororientation_spare + "/" + (int)orientation_totle));
							((TextView)findViewById(R.id.tv_cs_jie_flow)).setText(String.format(carray, (int)orientation_carray));			
						}
						
						Log.d("flow_check", "n:" + nativeFlows.size() + ";p:" + provinceFlows.size() + ";c:" + civilFlows.size());
						
						// Clearing first stops a reload from adding duplicate sections;
						// lyoutitem_dx is cleared inside addTaoChanView instead.
						lyoutitem_zy.removeAllViews();
						if (nativeFlows.size() > 0) {
							// Each regional group gets a header inflated from
							// flow_item_parent_new, and its rows go into that header's
							// flowDetailType_parent container.
							LinearLayout native_parent = (LinearLayout) inflater.inflate(R.layout.flow_item_parent_new, null);
							((TextView) native_parent.findViewById(R.id.flowDetailType)).setText(getString(R.string.native_flow));
							lyoutitem_zy.addView(native_parent, new LinearLayout.LayoutParams(FP, WC));
							
							addTaoChanView(nativeFlows, (LinearLayout) native_parent.findViewById(R.id.flowDetailType_parent));
						}
						
						if (provinceFlows.size() > 0) {
							LinearLayout province_parent = (LinearLayout) inflater.inflate(R.layout.flow_item_parent_new,  null);
							((TextView) province_parent.findViewById(R.id.flowDetailType)).setText(getString(R.string.province_flow));
							lyoutitem_zy.addView(province_parent, new LinearLayout.LayoutParams(FP, WC));
							addTaoChanView(provinceFlows, (LinearLayout) province_parent.findViewById(R.id.flowDetailType_parent));
						}
						
						if (civilFlows.size() > 0) {
							LinearLayout civil_parent = (LinearLayout) inflater.inflate(R.layout.flow_item_parent_new, null);
							((TextView) civil_parent.findViewById(R.id.flowDetailType)).setText(getString(R.string.civil_flow));
							lyoutitem_zy.addView(civil_parent, new LinearLayout.LayoutParams(FP, WC));
							addTaoChanView(civilFlows, (LinearLayout) civil_parent.findViewById(R.id.flowDetailType_parent));
						}
						
						if (orientationFlows.size() > 0) {
							// Orientation rows go straight into lyoutitem_dx without a header.
							addTaoChanView(orientationFlows, lyoutitem_dx);
						}
					}
				}
			} catch (Exception ex) {
				// Any JSON or number error stops the rest of the rendering and is only logged and
				// tracked.
				ex.printStackTrace();
				TrackingHelper.trkExceptionInfo("onPostExecute", ex);
			}
		}
		
		/**
		 * Clears vg, then inflates one row per item; a failing item is logged and skipped so the
		 * rest still render. A row is added only when flowType is "1" or "2", and in both cases
		 * its usage text is hidden.
		 */
		private void addTaoChanView(List<JSONObject> item, LinearLayout vg) {
			vg.removeAllViews();
			for (int i = 0; i < item.size(); i++) {
				try {
					JSONObject jsonitem = item.get(i);
					LinearLayout layouttaochan = (LinearLayout) inflater.inflate(R.layout.flow_item_new, null);
					// 包名称
					final String err_title = jsonitem.getString("name");
					((TextView) layouttaochan.findViewById(R.id.info_title)).setText(err_title);
					layouttaochan.findViewById(R.id.info_title).setBackgroundResource(R.color.white);
					((TextView) layouttaochan.findViewById(R.id.tv_msg)).setText(jsonitem.getString("useDesc"));
					// The report button stores this row's name in error_title before opening the
					// category dialog, which is how ErrorSelectListener knows which package the
					// report is about.
					layouttaochan.findViewById(R.id.upload_error).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							error_title = err_title;
							ListItemSelectDialog.showStrListDiaolog("提交错误类别", Act_FlowDetail.this, errors, ErrorSelectListener);
							TrackingHelper.trkButtonClick("提交错误类别");
						}
					});
					// 结余
					int carryOverFlag = Integer.valueOf(jsonitem.getString("carryOverFlag"));
					// Flag 0 hides the carry text, 1 shows carryValue through the jie format, and
					// 2 shows the in-progress text and hides the progress bar; any other value
					// keeps the layout defaults.
					if (carryOverFlag == 0) {
						layouttaochan.findViewById(R.id.tv_carray).setVisibility(
								View.GONE);
					} else if (carryOverFlag == 1) {
						((TextView) layouttaochan.findViewById(R.id.tv_carray)).setText(String.format(getString(R.string.jie), jsonitem.getString("carryValue")));
					} else if (carryOverFlag == 2) {
						((TextView) layouttaochan.findViewById(R.id.tv_carray)).setText(getString(R.string.jie_ing));
						layouttaochan.findViewById(R.id.flowpb).setVisibility(View.GONE);
					}

					// 进度条
					FlowPb flowPb = new FlowPb();
					// The bar takes spareValue as its value and initValue1 as its total.
					flowPb.setPb(Float.valueOf(jsonitem.getString("spareValue")));
					flowPb.setTotle(Float.valueOf(jsonitem.getString("initValue1")));
					((FlowPBAndText) layouttaochan.findViewById(R.id.flowpb)).setData(flowPb);
					
					if (jsonitem.getString("flowType").equals("1")) {
						layouttaochan.findViewById(R.id.tv_msg).setVisibility(View.GONE);
						vg.addView(layouttaochan, new LinearLayout.LayoutParams(FP, WC));
					}
					
					if (jsonitem.getString("flowType").equals("2")) {
						layouttaochan.findViewById(R.id.tv_msg).setVisibility(View.GONE);
						vg.addView(layouttaochan, new LinearLayout.LayoutParams(FP, WC));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("addTaoChanView", e);
				}
			}
		}

	}

	// 流量图表
	class LLAsyn extends
			AsyncTask<String, String, List<BuessBean>> {

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			// Sends paytype, a yyyyMM month from getBeforeMoths with offset -1, and the user
			// number; the user field must already be set by initView.
			return sagegdapi.SwqdCountlist(strpaytype,
					CommonUtil.getBeforeMoths(new Date(), -1, "yyyyMM"), "1",
					user.getString("userNumber", ""));
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<BuessBean> result) {
			// A null or empty list leaves the chart as it was.
			if (result != null && result.size() > 0) {
				strMonth = new String[result.size()];
				strFlow = new String[result.size()];
				int i;
				double tempflow = 0;
				for (i = 0; i < result.size(); i++) {
					BuessBean model = result.get(i);
					// getBs_Type holds the yyyyMM month and getBs_Name the usage text such as
					// "512MB"; a month that fails to parse leaves that label null.
					int month = getMonth(model.getBs_Type());
					if (month != -1)
						strMonth[i] = CommonUtil.toChineseMonth(month);

					strFlow[i] = "" + getFlow(model.getBs_Name());
					if (getFlow(model.getBs_Name()) > tempflow)
						tempflow = getFlow(model.getBs_Name());
				}
				// The y step is a fifth of the peak plus 10, truncated, so the top tick always
				// exceeds the peak. For example, a peak of 312 gives 72, and the ticks run 0, 72,
				// 144, 216, 288, 360.
				int num = (int)(tempflow / 5 + 10);
				for (i = 0; i < 6; i++) {
					yNum[i] = num * i + "";
				}
				myView.SetInfo(strMonth, yNum, strFlow, "M",
						width);
			}
		}
	}

	// 业务推荐
	private class PlusAsyn extends AsyncTask<String, String, List<BuessBean>> {
		@Override
		protected List<BuessBean> doInBackground(String... params) {
			// Runs entirely off the main thread. It resets and rebuilds the comma-separated code
			// lists before making the recommendation request.
			SaveGdctApi api = new SaveGdctApi(myContext);
			order_flux_id = "";
			order_add_flux_id = "";
			List<MyProduct> result = api.MyProduct("1", "0");
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					// Codes with status "1" under the two named product groups are appended with a
					// trailing comma, so codes A and B give "A,B,". A malformed subItem only skips
					// that group.
					if ("流量包".equals(result.get(i).getName())) {
						try {
							JSONArray jsonArray = new JSONArray(result.get(i)
									.getSubItem());
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject jsonitem = jsonArray
										.getJSONObject(j);
								if ("1".equals(jsonitem.getString("status"))) {
									String code = jsonitem.getString("code");
									order_flux_id = order_flux_id + code + ",";
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							TrackingHelper.trkExceptionInfo("doInBackground", e);
						}
					} else if ("流量加餐包".equals(result.get(i).getName())) {
						try {
							JSONArray jsonArray = new JSONArray(result.get(i)
									.getSubItem());
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject jsonitem = jsonArray
										.getJSONObject(j);
								if ("1".equals(jsonitem.getString("status"))) {
									String code = jsonitem.getString("code");
									order_add_flux_id = order_add_flux_id
											+ code + ",";
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							TrackingHelper.trkExceptionInfo("doInBackground", e);
						}
					}
				}
			}
			// have_flux and used_flux come from initView and may be empty strings when the cached
			// values were missing.
			return api.FlowRecommend(have_flux, used_flux, order_flux_id,
					order_add_flux_id);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<BuessBean> result) {
			// Only the first recommendation is shown; the package code read from getLanguage
			// becomes code_id for the btntj click.
			if (result != null && result.size() > 0) {
				btntj.setVisibility(View.VISIBLE);
				BuessBean model = result.get(0);
				((TextView) findViewById(R.id.tv_fee)).setText(model
						.getBs_Describe());
				((TextView) findViewById(R.id.tv_flux)).setText(model
						.getPackageName());

				code_id = model.getLanguage(); // 业务编码写在这里了
				// 显示名称
				if (model.getBs_more() == null) {
					((TextView) findViewById(R.id.tv_taocao)).setText(model
							.getBs_Name());
				} else {
					((TextView) findViewById(R.id.tv_taocao)).setText(model
							.getBs_more());
				}
			}
		}
	}

	/**
	 * State shared between initView, the background tasks and the click handlers.
	 */
	private String have_flux = "";
	private String used_flux = "";
	private String order_flux_id = "";
	private String order_add_flux_id = "";
	private String code_id = "";
	/**
	 * True until the first logged-in onResume builds the page.
	 */
	private Boolean istag = true;

	/**
	 * Converts a remaining amount into an estimate for one use case. The value is truncated to
	 * whole units and multiplied by 1024. With 10.7: op 1 gives 10 × 60 = 600 minutes, shown as
	 * "10小时0分钟"; op 2 gives 10240 / 500 = 20 minutes; op 3 gives 3413 items; ops 7 and 8 give
	 * 10240 / 1024 / 2 = 5. Any op outside 1 to 8 returns the fixed message.
	 */
	private String getTime(float flowValue, int op) {
		String strTime = "";
		int nFlow = (int) flowValue;
		float kb = nFlow * 1024; // 剩余KB流量
		switch (op) {
		case 1:
			nFlow = (int) (kb / 1024); // 剩余M流量
			int hours = nFlow / 1;
			strTime = formatLongToTimeStr(hours * 60);
			break;
		case 2:
			nFlow = (int) (kb / 500); // 剩余500KB流量
			int mm = nFlow / 1;
			strTime = formatLongToTimeStr(mm);
			break;
		case 3:
			nFlow = (int) (kb / 3); // 剩余3KB流量
			strTime = nFlow + "条";
			break;
		case 4:
			nFlow = (int) (kb / 1024); // 剩余M流量
			int h = nFlow / 1;
			strTime = formatLongToTimeStr(h);
			break;
		case 5:
			nFlow = (int) (kb / 500); // 剩余500KB流量
			int mms = nFlow / 1;
			strTime = formatLongToTimeStr(mms);
			break;
		case 6:
			nFlow = (int) (kb / 3); // 剩余3KB流量
			int hh = nFlow / 1;
			strTime = formatLongToTimeStr(hh);
			break;
		case 7:
			nFlow = (int) (kb / 1024 / 2); // 剩余M流量
			strTime = nFlow + "次";
			break;
		case 8:
			nFlow = (int) (kb / 1024 / 2); // 按2M下载一个电子书计算
			strTime = nFlow + "个";
			break;
		default:
			strTime = "不能操作";
			break;
		}
		return strTime;
	}

	/**
	 * Splits into hours and minutes only above 60, so 125 gives "2小时5分钟" while exactly 60 stays
	 * "60分钟". Zero or negative input is printed unchanged as minutes.
	 */
	public String formatLongToTimeStr(int strminute) {
		String strTime = "";
		int hours = 0;
		int minute = 0;
		if (strminute > 60) {
			hours = strminute / 60;
			minute = strminute % 60;
		}
		if (hours == 0) {
			strTime = String.valueOf(strminute) + "分钟";
		} else {
			strTime = hours + "小时" + minute + "分钟";
		}
		return strTime;
	}
	
	//日均流量已用
	protected int getDate() {
		Calendar curent = Calendar.getInstance();
		// Day of the month, starting at 1, so the daily-average divisor in initView is never zero.
		return curent.get(Calendar.DATE);
	}
	// 获取当月天数得到
	protected int getDayOfMonth() {
		Calendar aCalendar = Calendar.getInstance();
		// Actual length of the current month, 28 to 31; together with getDate it gives the days
		// left, including today.
		return aCalendar.getActualMaximum(Calendar.DATE);
	}
	private int getFlow(String flow) {
		// Reads the integer before "MB", so "512MB" gives 512. Empty text, or text without "MB",
		// gives 0, while a non-integer prefix such as "1.5MB" makes parseInt throw
		// NumberFormatException.
		int result = 0;
		if (flow.equals(""))
			return result;
		if (flow.indexOf("MB") != -1)
			result = Integer.parseInt(flow.substring(0, flow.indexOf("MB")));
		return result;
	}

	private int getMonth(String time) {
		// Parses yyyyMM and returns Date.getMonth, which counts from 0 for January, so a March
		// value gives 2. Returns -1 when parsing fails.
		int result = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		try {
			Date date = sdf.parse(time);
			result = date.getMonth();
		} catch (ParseException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("getMonth", e);
		}
		return result;
	}

	private float calc(float count, float pro) {
		// Returns pro as a percentage of count, so 25 of 200 gives 12.5.
		return (pro / count) * 100;
	}
}
