/*
 * Shows a data-traffic screen whose sections are each filled by their own background task started
 * from initView. Per-app byte counts from TrafficStats, for installed apps that request INTERNET,
 * are merged into FlowDao and listed with uninstall and order buttons. The order button and its
 * dialog depend on package_Name and products, which GetList fills; GetList re-sets the adapter
 * when it finishes, so rows get the button whichever task ends last. PlusAsyn builds the
 * subscribed-package code strings, asks for a recommendation and stores its id in code_id for the
 * btnLLTJ handler. QryActiveChance fills activeInfo_items, which the banner click reads by
 * position.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.activity.business.Act_BusinessDetail;
import com.fenraren.activity.business.Act_BusinessList2;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ActiveInfoResult;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.FlowBean;
import com.fenraren.bean.FlowList;
import com.fenraren.bean.MyProduct;
import com.fenraren.common.MainTransfer;
import com.fenraren.db.FlowDao;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.speedmeasure.ConvertNoscrollListView;
import com.fenraren.view.DailyFlowViewNew;
import com.fenraren.view.ScrollImage;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Flow extends BaseActivity implements OnClickListener{
	
	/**
	 * Used by onClick to open a menu entry by its name; when that returns false a business list is
	 * opened instead.
	 */
	private MainTransfer transfer;
	private LinearLayout btntj;
	/**
	 * Stays empty until PlusAsyn stores the first recommendation's id; while empty, the btnLLTJ
	 * click only shows a toast.
	 */
	private String code_id="";
	/**
	 * Intent extra key; the value "Main" picks the first title, and any other value or a missing
	 * extra picks the second.
	 */
	public static final String prePage = "prePage";
	private ConnectivityManager mConnectivityManager;
	private DailyFlowViewNew view;
	private ConvertNoscrollListView listview = null;
	private Context myContext;
	/**
	 * Replaced by QryActiveChance; the banner click indexes it with scrollImage's position, so it
	 * must hold the same list passed to setBitmapList.
	 */
	private List<ActiveInfo_item> activeInfo_items = new ArrayList<ActiveInfo_item>();
	private ScrollImage scrollImage; // 优惠活动条
	/**
	 * Also passed to TrackingHelper.startActivity in onResume, so it has to be set here in
	 * onCreate, which runs first.
	 */
	private String title = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transfer = MainTransfer.getInstance(this);
		SetBodyConten(this.getLayoutInflater().inflate(R.layout.act_flow, null));
		
		// This local shadows the constant of the same name; TextUtils.isEmpty rejects null before
		// equals is called.
		String prePage = this.getIntent().getStringExtra(Act_Flow.prePage);
		if (!TextUtils.isEmpty(prePage) && prePage.equals("Main")) {
			title = "流量提醒";
		}else {
			title = "流量去哪了";
		}
		
		SetHeadtitle(title);
		mConnectivityManager=(ConnectivityManager)Act_Flow.this.getSystemService(Context.CONNECTIVITY_SERVICE);
		myContext = this;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The "_code" extra is put into the tip as a percentage, e.g. "80" gives
			// "您本月的流量已使用了80%以上".
			if (bundle.getString("_code") != null) {
				((TextView) findViewById(R.id.tv_hall_tip)).setText("您本月的流量已使用了"+bundle.getString("_code")+"%以上");	
			}
		}

		// 实例化组件
		scrollImage = (ScrollImage) findViewById(R.id.simage);
		// 获取显示器参数
		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The banner is a quarter of the screen height, e.g. 1920 px gives 480 px, across the full
		// width.
		int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		// 设置全屏宽度
		scrollImage.setHeight(displayHeight / 4);
		scrollImage.setWidth(displayWidth);
		// Stays hidden until QryActiveChance parses at least one item.
		scrollImage.setVisibility(View.GONE);
		// initView creates dao and starts every background task, so the list and banner begin
		// loading here.
		initView();
		scrollImage.setClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index into activeInfo_items, which holds the items the banner was given.
				int position = scrollImage.getPosition();
				Intent intent = new Intent(myContext,
						Act_NewYouHuiDetail.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("YOUHUI", activeInfo_items.get(position));
				intent.putExtras(mBundle);
				intent.putExtra("ID", 0);
				startActivity(intent);

			}
		});
		SharedPreferences sp_op_wifi = getSharedPreferences("gdct_op_wifi",
				MODE_PRIVATE);
		SharedPreferences sp_userinfo = getSharedPreferences("user_info",
				MODE_PRIVATE);
		String struserName=sp_userinfo.getString("userName", "");
		// With no stored name the default text of tv_user is left in place.
		if (!struserName.equals("")) {
			((TextView) findViewById(R.id.tv_user)).setText(struserName+ "，这个业务适合您噢~");
		}
		


	}

	protected void onStop() {
		super.onStop();
		// Pairs with TrackingHelper.startActivity in onResume.
		TrackingHelper.stopActivity();
	}

	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, title);
		SharedPreferences sp_op_wifi = getSharedPreferences("gdct_op_wifi",
				MODE_PRIVATE);
	}
	
	/**
	 * Binds buttons, reads the stored quota figures and starts the five async tasks that fill the
	 * screen.
	 */
	private void initView(){
		this.findViewById(R.id.btnJCB).setOnClickListener(this);
		this.findViewById(R.id.btnLLB).setOnClickListener(this);
		view = (DailyFlowViewNew) findViewById(R.id.dailyflow);
		listview = (ConvertNoscrollListView) findViewById(R.id.mylistview);
		
		// Must be created before AddFlowList runs, because its doInBackground calls dao on a
		// worker thread.
		dao = new FlowDao(myContext);
		SharedPreferences sp_userinfo = getSharedPreferences("user_info",
				MODE_PRIVATE);
		// -1 marks a value that was never stored, leaving have_flux as ""; a stored 500.0 becomes
		// the string "500.0".
		if (sp_userinfo.getFloat("LLCX_initValue", (float) -1.0) != -1.0) {
			have_flux = ""
					+ sp_userinfo.getFloat("LLCX_initValue", (float) -1);
			
		}
		if (-1.0 != sp_userinfo.getFloat("LLCX_usedValue", (float) -1)) {
			used_flux = ""
					+ sp_userinfo.getFloat("LLCX_usedValue", (float) -1);
			
		}
		this.findViewById(R.id.btnsettx).setOnClickListener(this);
		this.findViewById(R.id.btnLLK).setOnClickListener(this);
		btntj = (LinearLayout) findViewById(R.id.btnLLTJ);
		btntj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (code_id==null||code_id.equals("")) {
					Toast.makeText(myContext, "抱歉，暂时不能办理！", Toast.LENGTH_LONG).show();
				}else{
					startActivity(new Intent(myContext,
							Act_BusinessDetail.class).putExtra("_id", code_id));
				}
			}
		});
		// Started after have_flux and used_flux are set, because its doInBackground sends both to
		// FlowRecommend.
		new PlusAsyn().execute();
		
		// Arguments are the pay type (default "0"), the month from CommonUtil and two empty
		// strings.
		new AsynFlowList().execute(sp_userinfo.getString("paytype", "0"),
				CommonUtil.getMonth(), "", "");
		// 追加流量列表
		new AddFlowList().execute();
		new QryActiveChance().execute("0", "JLL", "", "", "");
		new GetList().execute();
	}
	
	/**
	 * For each installed app requesting INTERNET with positive received and sent counts and an
	 * existing dao row, stores the counters minus the row's flowmonth. Any exception is logged and
	 * the remaining apps are skipped.
	 */
	private void CalcFlow(){
		try{
		List<PackageInfo> packinfos = myContext.getPackageManager()  
                .getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES); 
		for (PackageInfo info : packinfos) {  
		    String[] premissions = info.requestedPermissions;  
		    if (premissions != null && premissions.length > 0) {  
		        for (String premission : premissions) {  
		            // Once INTERNET is found the permission loop ends by either branch, so each
		            // app is handled at most once.
		            if ("android.permission.INTERNET".equals(premission)) {  
		                // 得到该应用程序的uid  
		                int uid = info.applicationInfo.uid;  
		                // 使用TrafficStats对象的getUidRxBytes()方法  
		                long rx = TrafficStats.getUidRxBytes(uid);  
		                // TrafficStats counters per uid grow from device boot and read -1 when
		                // unsupported; the test below requires both to be above zero.
		                long tx = TrafficStats.getUidTxBytes(uid);  
		                if (rx>0&&tx>0){  
		                	 FlowBean model = dao.getFlowModel(info.packageName);
		                	 if (model!=null) {
		                		// E.g. rx 3000 plus tx 2000 with a stored flowmonth of 3000 gives
		                		// sum 2000.
		                		long sum = ((rx + tx)-model.getFlowmonth());
		                		dao.insertFlow(info.packageName, sum+"", "0", model.getFlowmonth()+"", "1");
							}
		                	 break;  
		                }else{
		                	 System.out.println(info.packageName+"没有产生流量");
		                }  
		                break;
		            }  
		        }  
		    } 
		}
		}catch (Exception e) {
			TrackingHelper.trkExceptionInfo("CalcFlow", e);
			Log.d("bbb", e.toString());
		}
	}

	/**
	 * Month-start variant chosen by AddFlowList: for each INTERNET app with positive counters,
	 * inserts the stored sum together with the current counter total.
	 */
	private void AddFlow() {
		// 加载应用程序信息
		List<PackageInfo> packinfos = getPackageManager()
				.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo info : packinfos) {
			String[] premissions = info.requestedPermissions;
			if (premissions != null && premissions.length > 0) {
				for (String premission : premissions) {
					if ("android.permission.INTERNET".equals(premission)) {
						// 得到该应用程序的uid
						int uid = info.applicationInfo.uid;
						// 使用TrafficStats对象的getUidRxBytes()方法
						long rx = TrafficStats.getUidRxBytes(uid);
						long tx = TrafficStats.getUidTxBytes(uid);
						if (rx > 0 && tx > 0) {
							// E.g. a stored sum of 2000 and counters totalling 5000 insert "2000",
							// "5000", "0", "1"; CalcFlow instead puts the difference first and
							// flowmonth fourth.
							dao.insertFlow(info.packageName, dao.getFlowSum(info.packageName) + "", (rx + tx) +"", "0", "1");
								break;
						} else {
							System.out.println(info.packageName + "没有产生流量");
						}
						break;
					}
				}
			}
		}
	}
	private FlowDao  dao;
	/**
	 * Assigned by AddFlowList on its worker thread; GetList reuses it to rebuild the adapter.
	 */
	private List<FlowBean> list=null;
	/**
	 * Quota figures from user_info; both remain "" when not stored and are sent as such to
	 * FlowRecommend.
	 */
	private String  have_flux="";
	private String  used_flux="";
	/**
	 * Comma-joined codes with a trailing comma, e.g. "A,B,", built up by PlusAsyn.
	 */
	private String order_flux_id="";
	private String order_add_flux_id="";

	@Override
	public void onClick(View v) {
		// btnLLTJ is not handled here; it has its own listener set in initView.
		switch (v.getId()) {
		case R.id.btnsettx:
			this.startActivity(new Intent(myContext, Act_Setting_New.class));
			break;
		case R.id.btnJCB:
			// Falls back to the list screen with detailType "2" only when no menu entry with that
			// name is opened.
			if(!transfer.toAllMenuByName("4G流量加餐包(3G/4G用户适用)")){
				this.startActivity(new Intent(myContext, Act_BusinessList2.class)
				.putExtra("detailType", "2").putExtra("code","流量加餐包"));
			}
			break;
		case R.id.btnLLB:
			if(!transfer.toAllMenuByName("4G包月流量包(3G/4G用户适用)")){
				this.startActivity(new Intent(myContext, Act_BusinessList2.class)
				.putExtra("detailType", "1").putExtra("code","手机流量包"));
			}	 
			break;
		
		case R.id.btnLLK:
			this.startActivity(new Intent(myContext, Act_3GCharge.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 是否开启了移动网络
	 */
	private boolean getMobileDataStatus() {
		// Calls the hidden getMobileDataEnabled by reflection; any failure is logged and false is
		// returned.
		String methodName = "getMobileDataEnabled";
		Class cmClass = mConnectivityManager.getClass();
		Boolean isOpen = false;
		try {
			Method method = cmClass.getMethod(methodName);
			isOpen = (Boolean) method.invoke(mConnectivityManager, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("getMobileDataStatus", e);
		}
		return isOpen;
	}

	/**
	 * 开启或者关闭移动网络
	 */
	private void setMobileDataStatus(boolean enabled) {
		// Reads ConnectivityManager's private mService field and calls setMobileDataEnabled on it
		// by reflection; every listed exception is logged and swallowed, so the caller gets no
		// signal.
		try {
			Field iConMgrField = Class.forName(
					mConnectivityManager.getClass().getName())
					.getDeclaredField("mService");
			iConMgrField.setAccessible(true);
			Object iConMgr = iConMgrField.get(mConnectivityManager);
			Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());
			Method setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConMgr, enabled);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (SecurityException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		}
	}
	
	/**
	 * Fetches promotion items and, when there are any, fills and starts the banner.
	 */
	class QryActiveChance extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			SaveGdctApi gdctapi = new SaveGdctApi(myContext);

			// The first five arguments come from execute; "" and "1" are fixed.
			return gdctapi.QryActive(params[0], params[1], params[2],
					params[3], params[4], "", "1");
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			// A null result leaves the banner and its section hidden.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errorcode = jsonObject.getString("errorcode");
					ActiveInfoResult activeInfoResult = new ActiveInfoResult();
					if (errorcode.equals("00")) {

						// response and item arrive as JSON text and are each parsed a second time.
						String response = jsonObject.getString("response");
						JSONObject jsonObject2 = new JSONObject(response);
						String count = jsonObject2.getString("count");
						String item = jsonObject2.getString("item");
						JSONArray jsonArray = new JSONArray(item);
						// Cleared before parsing; a missing key in any item throws JSONException,
						// leaving the list empty and the banner as it was.
						activeInfo_items.clear();
						List<ActiveInfo_item> list_ActiveInfo_item = new ArrayList<ActiveInfo_item>();
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject3 = jsonArray
										.getJSONObject(i);
								ActiveInfo_item activeInfo_item = new ActiveInfo_item();
								activeInfo_item.setAct_photos(jsonObject3
										.getString("act_photos"));
								activeInfo_item.setAct_desc(jsonObject3
										.getString("act_desc"));
								activeInfo_item.setAct_title(jsonObject3
										.getString("act_title"));
								activeInfo_item.setOper_type_min(jsonObject3
										.getString("oper_type_min"));
								activeInfo_item.setOper_type_max(jsonObject3
										.getString("oper_type_max"));
								activeInfo_item.setOper_po_name(jsonObject3
										.getString("oper_po_name"));
								activeInfo_item.setOper_po_id(jsonObject3
										.getString("oper_po_id"));
								activeInfo_item.setAct_id(jsonObject3
										.getString("act_id"));
								activeInfo_item.setStart_date(jsonObject3
										.getString("start_date"));
								activeInfo_item.setEnd_date(jsonObject3
										.getString("end_date"));
								activeInfo_item.setAwardCount(jsonObject3.getString("awardCount"));// 领取次数
								list_ActiveInfo_item.add(activeInfo_item);
							}
							// Replaced before setBitmapList so banner positions match list
							// indices.
							activeInfo_items = list_ActiveInfo_item;
							scrollImage.setBitmapList(activeInfo_items);
							// 开启轮滚线程
							scrollImage.start(3 * 1000);
							scrollImage.setVisibility(View.VISIBLE);
							findViewById(R.id.lyllhd).setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
					e.printStackTrace();
				}
			}
		}

	}
	
	
	/**
	 * Binds FlowBean rows: app icon and label, formatted traffic, an uninstall button and an order
	 * button for apps that have recommended products.
	 */
	class MyInfoAppListAdapter extends ArrayAdapter<FlowBean> {

		private LayoutInflater mLayoutInflater;
		private ConvertNoscrollListView mListView;
		private PackageManager pm;
		private Context mContext;

		public MyInfoAppListAdapter(Context context,
				List<FlowBean> arraylist,
				ConvertNoscrollListView listview) {
			// Resource id 0 is fine since getView inflates its own layout.
			super(context, 0, arraylist);
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mListView = listview;
			pm = context.getPackageManager();
			mContext = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup viewgroup) {
			ViewHolder viewholder = null;
			// Views of a new row are cached in a ViewHolder tag; recycled rows reuse it.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_snippet_ll_tj, viewgroup, false);
				viewholder = new ViewHolder();
				viewholder.parent = convertView;
				viewholder.thumbnail = (ImageView) convertView
						.findViewById(R.id.thumbnail);
				viewholder.title = (TextView) convertView
						.findViewById(R.id.title);
				viewholder.author = (TextView) convertView
						.findViewById(R.id.author);
				viewholder.btnuninstall = (Button) convertView.findViewById(R.id.btnuninstall);
				viewholder.btnOrder = (Button) convertView.findViewById(R.id.btnOrder);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			
			final FlowBean model = getItem(position);
			// Shows flowsum plus flownum as a readable byte size.
			viewholder.author.setText(Formatter.formatFileSize(mContext, model.getFlowsum() + model.getFlownum()));
			//判断集合中是否包含包名,true显示按钮，false不显示按钮
			if (package_Name.contains(model.getPackagename())) {
				viewholder.btnOrder.setVisibility(View.VISIBLE);
				// Set on every bind because recycled rows may belong to another app.
				viewholder.btnOrder.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final AlertDialog builder = new AlertDialog.Builder(mContext).create();
						builder.show();
						ScrollView ll_main = (ScrollView) LayoutInflater
								.from(mContext)
								.inflate(R.layout.view_newyouhuidetails_item, null);
						LinearLayout ll_main_ll = (LinearLayout) ll_main.findViewById(R.id.ll_newyouhuidetails);
						LinearLayout ll = (LinearLayout) LayoutInflater
								.from(mContext).inflate(
										R.layout.view_newyouhuidetails_item_1,
										null);
						TextView ll_tv = (TextView) ll
								.findViewById(R.id.tv_newyouui);
						ll_tv.setText("定向流量包");
						LinearLayout ll_ll_1 = (LinearLayout) ll
								.findViewById(R.id.ll_newyouhui_item);
						// Adds one clickable row per product whose comma-separated recommended
						// packages include this app; the break stops a product being added twice
						// if the package appears twice.
						for (int i = 0; i < products.size(); i++) {
							final MyProduct modelitem = products.get(i);
							String[] str = modelitem.getRecomPackage().split(",");
								for (int j = 0; j < str.length; j++) {
									if (model.getPackagename().equals(str[j])) {
										LinearLayout ll_item = (LinearLayout) LayoutInflater
												.from(mContext)
												.inflate(
														R.layout.view_newyouhuidetails_item_2,
														null);
										TextView ll_item_tv = (TextView) ll_item
												.findViewById(R.id.tv_newyouhui_item);
										ll_item_tv
												.setText(modelitem.getName().substring(5, modelitem.getName().length()));
										ll_item.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.putExtra("_id", modelitem.getCode());
												intent.setClass(mContext, Act_BusinessDetail.class);
												startActivity(intent);
												builder.dismiss();
											}
										});
										ll_ll_1.addView(ll_item);
										break;
									}
								}
						}
						ll_main_ll.addView(ll);
						// Set after show(), once the dialog's window exists, replacing its default
						// content.
						builder.getWindow().setContentView(ll_main);
					}
				});
			}else {
				viewholder.btnOrder.setVisibility(View.GONE);
			}
			try {
				// If the package can't be found the error is logged and the row keeps its previous
				// icon and label.
				ApplicationInfo ai = pm.getApplicationInfo(model.getPackagename(), PackageManager.GET_ACTIVITIES);
				viewholder.thumbnail.setImageDrawable(pm.getApplicationIcon(ai));
				viewholder.title.setText(pm.getApplicationLabel(ai));
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("getView", e);
			}
			
			// Hides the uninstall button for this app's own package.
			if (model.getPackagename().equals("com.fenraren")) {
				viewholder.btnuninstall.setVisibility(View.GONE);
			}else {
				viewholder.btnuninstall.setVisibility(View.VISIBLE);
			}
			
			viewholder.btnuninstall.setOnClickListener(new OnClickListener() {
				
				@SuppressWarnings("unused")
				@Override
				public void onClick(View v) {
					try {
						ApplicationInfo ai = pm.getApplicationInfo(model.getPackagename(), PackageManager.GET_ACTIVITIES);
						// System apps get a confirmation dialog; others go straight to the
						// uninstall screen.
						if((ai.flags & ApplicationInfo.FLAG_SYSTEM)>0){
							// 提示系统应用
							final AlertDialog dlg = new AlertDialog.Builder(myContext).create();
				            dlg.show();
				            Window window = dlg.getWindow();   
				            window.setContentView(R.layout.activity_dialog);
				            TextView textview = (TextView) window.findViewById(R.id.tvmsg);
				            textview.setText("系统应用,谨慎卸载！");
				            
				            Button btnOk = (Button) window.findViewById(R.id.btnOk);
				            btnOk.setText("确定");
				            btnOk.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									uninstallAPK(model.getPackagename());
									dlg.cancel();
								}
							});
				            Button btnNo = (Button) window.findViewById(R.id.btnNo);
				            btnNo.setText("取消");
				            btnNo.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dlg.cancel();
								}
							});
				            // Only outside touches are blocked; setCancelable is not changed.
				            dlg.setCanceledOnTouchOutside(false);
							
							}else{
								uninstallAPK(model.getPackagename());
							}
					} catch (Exception e) {
						TrackingHelper.trkExceptionInfo("onClick", e);
					}
				}
			});
			return convertView;
		}

		/**
		 * apk卸载，打开系统卸载界面，不带返回值
		 **/
		public void uninstallAPK(String packageName) {
			// ACTION_DELETE with a package: URI opens the system uninstall screen; nothing reports
			// back to this activity.
			Uri uri = Uri.parse("package:" + packageName);
			Intent intent = new Intent(Intent.ACTION_DELETE, uri);
			startActivity(intent);
		 }

		/**
		 * Caches a row's child views to avoid findViewById on each bind.
		 */
		class ViewHolder {
			TextView author;
			TextView title;
			int _id;
			View parent;
			ImageView thumbnail;
			Button btnuninstall;
			Button btnOrder;
		}
	}
	
	/**
	 * Updates the stored per-app traffic, then loads and shows the list.
	 */
	class AddFlowList extends AsyncTask<String, Void, List<FlowBean>>{

		@Override
		protected List<FlowBean> doInBackground(String... params) {
			// getMonth()[1] equal to "1" chooses AddFlow; any other value chooses CalcFlow.
			if (dao.getMonth()[1].equals("1")) {
				AddFlow();
			}else {
				CalcFlow();
			}
			// Kept in the field so GetList can rebuild the adapter with it.
			list = dao.getFlowList();
			return list;
		}
		@Override 
		protected void onPreExecute() { 
			// Cancelable by back but, after the next line, not by outside touch.
			progressdialog=ProgressDialog.show(myContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		} 
		
		protected void onPostExecute(List<FlowBean> result) {
				// The dialog is closed before the result is checked, so it also closes on null or
				// empty results.
				DialogManager.tryCloseDialog(progressdialog);
				if (result != null) {
					if (result.size() > 0) {
						findViewById(R.id.lyllph).setVisibility(View.VISIBLE);
						listview.setAdapter(new MyInfoAppListAdapter(myContext,
								result, listview));
					}
				}
		}
		
	}
	
	/**
	 * Collects orderable products and the set of package names they recommend, for the order
	 * buttons.
	 */
	class GetList extends AsyncTask<String, Void, List<MyProduct>>{

		@Override
		protected List<MyProduct> doInBackground(String... params) {
			//我的业务筛选出可办理并订购
			return new SaveGdctApi(myContext)
			.MyProductNew("", "4", "","");
		}
		@Override 
		protected void onPreExecute() {
			
		}
		
		protected void onPostExecute(List<MyProduct> result) {
			if (result != null) {
				if (result.size() > 0) {
					for (int j = 0; j < result.size(); j++) {
						MyProduct model = result.get(j);
						// Only products with status "2" and ifOrder "1" are used.
						if (model.getStatus().equals("2") && model.getIfOrder().equals("1")) {
							products.add(model);
							String[] strPakcage = model.getRecomPackage().split(",");
							for (int j2 = 0; j2 < strPakcage.length; j2++) {
								// Keeps package_Name free of duplicates.
								if (!package_Name.contains(strPakcage[j2])) {
									package_Name.add(strPakcage[j2]);
								}
							}
							// Rebuilds the adapter for each matching product so rows pick up the
							// new package names; skipped until AddFlowList has set list.
							if (list!=null&&list.size()>0) {
								listview.setAdapter(new MyInfoAppListAdapter(myContext,
										list, listview));
							}
							
						}
					}
				}
			}
			
		}
	
	}

	/**
	 * Gathers codes of subscribed packages, then requests and shows a recommendation.
	 */
	private class PlusAsyn extends AsyncTask<String, String, List<BuessBean>> {// 优惠

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi api = new SaveGdctApi(myContext);
			List<MyProduct> result = api.MyProduct("1", "0");
			if (result != null) {// 我的包月优惠功能
				if (result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						// Items are picked by exact name; subItem holds a JSON array of entries
						// with status and code.
						if ("流量包".equals(result.get(i).getName())) {
							try {
								JSONArray jsonArray = new JSONArray(result.get(i).getSubItem());
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonitem =jsonArray.getJSONObject(j);
									// Only entries with status "1" are appended; a parse error
									// stops that item but keeps codes already added.
									if ("1".equals(jsonitem.getString("status"))) {
										String code = jsonitem.getString("code");
											order_flux_id = order_flux_id
													+ code+",";
									}
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								TrackingHelper.trkExceptionInfo("doInBackground", e);
							}
						}else if ("流量加餐包".equals(result.get(i).getName())) {
							try {
								JSONArray jsonArray = new JSONArray(result.get(i).getSubItem());
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonitem =jsonArray.getJSONObject(j);
									if ("1".equals(jsonitem.getString("status"))) {
										String code = jsonitem.getString("code");
											order_add_flux_id = order_add_flux_id
													+ code+",";
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								TrackingHelper.trkExceptionInfo("doInBackground", e);
							}
						}
					}
				}
			}
			// Strings with no codes are sent as "".
			return api.FlowRecommend(have_flux, used_flux, order_flux_id, order_add_flux_id);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<BuessBean> result) {
			if (result != null) {
				if (result.size() > 0) {
					findViewById(R.id.lylltj).setVisibility(View.VISIBLE);
					// Only the first recommendation is shown.
					BuessBean model = result.get(0);
					((TextView) findViewById(R.id.tv_fee)).setText(model.getBs_Describe());// 价格
					((TextView) findViewById(R.id.tv_flux)).setText(model.getPackageName());
					// getLanguage supplies the id later opened by the btnLLTJ click.
					code_id = model.getLanguage();
					// bs_more is preferred; getBs_Name is used only when it is null.
					if (model.getBs_more()==null) {
						((TextView) findViewById(R.id.tv_taocao)).setText(model.getBs_Name());
					}else {
						((TextView) findViewById(R.id.tv_taocao)).setText(model.getBs_more());
					}
					
				}
			}
		}

	}

	/**
	 * Shared by AddFlowList's onPreExecute and onPostExecute.
	 */
	private ProgressDialog progressdialog;
	/**
	 * Appended to by GetList and never cleared, read by the order dialog.
	 */
	private List<MyProduct> products = new ArrayList<MyProduct>();
	private List<String> package_Name = new ArrayList<String>();
	
	/**
	 * Loads the daily traffic list and passes it to the chart view.
	 */
	class AsynFlowList extends AsyncTask<String, Void, List<FlowList>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<FlowList> doInBackground(String... params) {
			SaveGdctApi gdctapi = new SaveGdctApi(myContext);

			return gdctapi.queryFlowList(params[0], params[1], params[2],
					params[3]);

		}

		@Override
		protected void onPostExecute(List<FlowList> result) {
			// An empty list leaves the daily traffic section hidden.
			if (result.size() > 0) {
				findViewById(R.id.lyrjll).setVisibility(View.VISIBLE);
				view.SetData(result);
			}
		}

	}
}
