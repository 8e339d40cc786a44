/*
 * Home screen activity for a mobile account: onCreate builds the views and starts background tasks
 * for version checks, user info, balance, offers and products, and may open the QR-code screen for
 * a matching application link. onResume switches the UI between logged-in and logged-out states.
 * The first logged-in resume fills the greeting, starts the SessionManager requests and registers
 * a broadcast receiver, which onDestroy unregisters. Product items are merged from
 * FunctionRepository and offer data, then cut into pages of eight for the banner ViewPager, with
 * one dot per page. The stored balance and the flow total feed showBalanceAlert, which fills the
 * shared reminder dialog.
 */
package com.fenraren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stats.StatTracker;
import com.fenraren.app.Act_base;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.PreferentialOffer;
import com.fenraren.bean.YouHuiItem;
import com.fenraren.data.BalanceReminder;
import com.fenraren.data.FlowReminder;
import com.fenraren.data.FunctionRepository;
import com.fenraren.data.ProductItem;
import com.fenraren.service.SessionManager;
import com.fenraren.util.Analytics;
import com.fenraren.util.NetworkUtil;
import com.fenraren.util.PushUtil;
import com.fenraren.sendflow.SF_MainAct;
import com.fenraren.sendflow.SF_QRcodeOp;
import com.fenraren.speedmeasure.ConvertNoscrollListView;
import com.fenraren.view.MScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import us.melretix.bearing.PushStarter;

public class MainNewActvity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Public and static, so it outlives this instance and can be set from other classes; the
	 * logout path sets it, and onResume reruns the balance query once and clears it.
	 */
	public static boolean needsRefresh = false;
	/**
	 * Static, so only the first logged-in onResume in the process fills the greeting, runs
	 * initServices and registers the receiver; it is cleared there and nowhere set back in this
	 * class.
	 */
	public static boolean firstLoad = true;
	ViewPager bannerPager;
	private Display display;
	/**
	 * Holds one ProductPageView per page of up to eight products; showProductPages clears and
	 * refills it before refreshing bannerAdapter.
	 */
	ArrayList pages;
	RadioGroup dotGroup;
	BannerPagerAdapter bannerAdapter;
	Context context;
	private StatTracker tracker;
	SessionManager session;
	SharedPreferences userPrefs;
	int retryCount;
	AlertDialog reminderDialog;
	private ServiceStateReceiver serviceReceiver;
	ConvertNoscrollListView preferentialList;
	private MScrollView scrollView;
	private Button loginButton;
	private SharedPreferences checkPrefs;
	int downImgTag;
	int cachedIndex = 0;
	/**
	 * -1 means not yet known; updateBalanceView calls showBalanceAlert only when both this and
	 * flowTotal are other than -1.
	 */
	int yueKeyongTotal = -1;
	int flowTotal = -1;
	int loginState = 0;
	 /**
	  * Built when the instance is constructed; it ends with a slash, so downloadFile can append a
	  * file name directly.
	  */
	 String imageDir = Environment.getExternalStorageDirectory().getPath()
	    		+ "/gdzt/loading/";
	 /**
	  * Written to "downimg_tag" only after a non-empty text has been saved alongside a downloaded
	  * image.
	  */
	 int downloadFlag;
	    /**
	     * Evaluated once at construction; when false, initImageDir neither creates the directory
	     * nor starts the download thread.
	     */
	    private boolean sdCardMounted = Environment.getExternalStorageState().equals(
	    		android.os.Environment.MEDIA_MOUNTED);
    List productList = null;
	private ImageCacheHolder imageCache = null;
	
	/**
	 * Given to every ProductPageView in showProductPages, so page callbacks reach this activity
	 * through one handler.
	 */
	private Handler mainHandler = new MainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_new);
		NetworkUtil.isLoggedIn(this);
		context = this;
		// Used by onClick to record one event per navigation target.
		tracker = Analytics.getTracker(this.getApplication(), "首页", "首页");
		userPrefs = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Created once and reused by showBalanceAlert, so later alerts refill the same dialog
		// instead of opening new ones.
		reminderDialog = new AlertDialog.Builder(context).create();
		// Must run before the first onResume, because onResume reads loginButton, which initViews
		// assigns.
		initViews();
		SharedPreferences preferences = getSharedPreferences("check_update_op",
				Context.MODE_PRIVATE);
		// 检查是否需要进行检查更新
		if (preferences.getInt("update_op", 0) != getAppVersionCode()) {
			// Runs only when the stored "update_op" differs from the current versionCode; with
			// nothing stored the default 0 triggers it unless the versionCode is itself 0.
			new VersionCheckTask(this).execute();
		}

		new UserInfoTask(this).execute();
		PushUtil.init(this.context);
		initImageDir();
		PushStarter.start(this.context);

		RelativeLayout rlpro = (RelativeLayout)findViewById(R.id.rl_pro);
		rlpro.setOnClickListener(new ProClickListener(this));	

		// A pending application link is turned into a code for SF_QRcodeOp; any parsing error
		// lands in the empty catch, and no screen opens.
		if (NetworkUtil.isLoggedIn(this.context) && !TextUtils.isEmpty(GdctApplication._url)) {
			try {
	    		if(!GdctApplication._url.equals("")){
	    			String host = getString(R.string.zt_host);
	    			// Only the three listed page paths on the configured host qualify; any other
	    			// link ends onCreate here, after all setup above has already run.
	    			if(!GdctApplication._url.startsWith(host + "gdty_qll.htm?td_code=")&&
	    					!GdctApplication._url.startsWith(host + "gdty_zll.htm?td_code=")&&!GdctApplication._url.startsWith(host + "gdty_pll.htm?td_code="))
	    				return;
	    			// Example: host + "gdty_zll.htm?td_code=AB12&x=1" leaves "td_code=AB12&x=1";
	    			// split on "=" gives fs[1] = "AB12&x", which is cut at "&" to "AB12". The
	    			// shared _url is overwritten with the query part.
	    			GdctApplication._url = GdctApplication._url.substring(GdctApplication._url.lastIndexOf("?")+1);
	    			// For "td_code=" with no value, split yields one element, so fs[1] throws, and
	    			// the catch below leaves the screen unopened.
	    			String fs[]=GdctApplication._url.split("=");
	    			String td_code =fs[1];
	    			if(td_code.indexOf("&")!=-1){
	    				td_code = td_code.substring(0, td_code.indexOf("&"));
	    			}
	    		 Intent intent = new Intent(this.context, SF_QRcodeOp.class).putExtra("_parem",td_code);
	    		 startActivity(intent);
	    		}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Reads the last stored download tag before the download thread starts, so the runnable can
	 * compare against it.
	 */
	private void initImageDir(){
		checkPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		downImgTag = checkPrefs.getInt("downimg_tag", 0);
		if (sdCardMounted){
    		File fileImg = new File(imageDir);
            if (!fileImg.exists()) {
                    fileImg.mkdirs();
            }	
            this.startImageDownload();
    	}
	}
  
	// 启动图片下载
    private void startImageDownload() { 
    	// downloadFile blocks on network and file I/O, so it runs on its own thread rather than
    	// the main thread.
    	new Thread(new ImageDownloadRunnable(this)).start();
    }
	
    // 下载图片
    public void downloadFile(String urlstr, String path, String filename,
                            String str)  {
    			    // Sends a GET and copies the body to path + filename in 1 KB chunks; path must
    			    // end with a separator. A non-200 status throws before any file is created,
    			    // and the outer catch swallows every failure, so callers cannot tell success
    			    // from failure.
    			    HttpClient httpclient = new DefaultHttpClient();
    			    HttpGet httpget = new HttpGet(urlstr);
    			    InputStream is = null;
    			try {
    				 HttpResponse response = httpclient.execute(httpget);
    					 // 判断是否请求成功
    			     if (response.getStatusLine().getStatusCode() != 200) {
    			    	 throw new IOException("StatusCode!=200");
    			     }
    			     is = response.getEntity().getContent();
    				 if (is != null) {
    						 FileOutputStream output = new FileOutputStream(
    								 path + filename);
    						 byte[] buf = new byte[1024];
    						 int ch = -1;
    						 while ((ch = is.read(buf)) != -1) {
    							 output.write(buf, 0, ch);
    						 }
    						 // str must not be null; a non-empty value is saved to str.txt, and
    						 // only then does downloadFlag become the stored tag, so the tag
    						 // advances only after an image body was written.
    						 if (!str.equals("")) {
    							 File file = new File(imageDir + "/str.txt");
    							 try {
    								 FileOutputStream out = new FileOutputStream(file);
    								 OutputStreamWriter writer = new OutputStreamWriter(
    								 out);
    								 writer.write(str);
    								 writer.close();
    								 SharedPreferences.Editor editor = checkPrefs.edit();
    								 editor.putInt("downimg_tag", downloadFlag);
    								 // commit writes synchronously, which is acceptable here
    								 // because this runs on the download thread.
    								 editor.commit();
    							 } catch (IOException e) {
    								 e.printStackTrace();
    							 }
    						 }
                    }
    			} catch (Exception e) { 		
    			} finally {
    				// Closing the input in finally also releases the connection when the copy loop
    				// or the status check throws.
    				if (is != null) {
    					try {
    						is.close();
    					} catch (IOException e) {
    						 e.printStackTrace();
    					}
    				}
            }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume as well as in onCreate.
		PushStarter.start(this.context);
		// Checked on every resume, so its dialog reappears each time while the other package stays
		// installed.
		showOldClientWarning();
		if (needsRefresh) {
			// Reloads the balance after a logout or another change that set the flag.
			new BalanceQueryTask(this).execute();
			needsRefresh = false;
		}

		if(NetworkUtil.isLoggedIn(this.context)) {
		if (firstLoad) {// 仅初次初始化

			this.loginState = 0;
			// The button text is the login state that onClick reads later to choose between login
			// and logout.
			this.loginButton.setText("注销");
			((LinearLayout) findViewById(R.id.in_flow))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.in_cost))
					.setVisibility(View.VISIBLE);

			String phoneNum = this.userPrefs.getString("userName", "");
			((TextView) findViewById(R.id.tvUserName)).setText("尊敬的"
					+ phoneNum + ",欢迎回来！");
			// Only the three listed tier values color the label; any other non-empty value keeps
			// the plain greeting set just above.
			if (!this.userPrefs.getString("reserve", "").equals("")) {
				if (this.userPrefs.getString("reserve", "").equals("钻卡")) {
					((TextView) findViewById(R.id.tvUserName)).setText(Html
							.fromHtml("尊敬的<font color='#c90050'>钻卡用户</font>"
									+ phoneNum + ",欢迎回来！"));
				} else if (this.userPrefs.getString("reserve", "").equals("金卡")) {
					((TextView) findViewById(R.id.tvUserName)).setText(Html
							.fromHtml("尊敬的<font color='#e7c710'>金卡用户</font>"
									+ phoneNum + ",欢迎回来！"));
				} else if (this.userPrefs.getString("reserve", "").equals("银卡")) {
					((TextView) findViewById(R.id.tvUserName)).setText(Html
							.fromHtml("尊敬的<font color='#8c8982'>银卡用户</font>"
									+ phoneNum + ",欢迎回来！"));
				}
			}
			// Registers serviceReceiver; since firstLoad is static, a later instance of this
			// activity skips this and leaves serviceReceiver null.
			this.initServices();

			firstLoad = false;
			
			Calendar calendar = Calendar.getInstance();   
			 int day=calendar.get(Calendar.DAY_OF_MONTH);       
			 // Days 1 through 5 of the month show the billing-period notice. All other days show
			 // the delay notice.
			 if(day<=5)
			 {
				 ((LinearLayout) findViewById(R.id.ly_show_taocan))
					.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.warm_tip))
				.setText("温馨提示:每月1-5号为系统出账期，期间可能会出现数据延迟或者无法正常显示的情况，敬请谅解");
			 }else{
				 ((LinearLayout) findViewById(R.id.ly_show_taocan))
					.setVisibility(View.GONE);
				 ((TextView) findViewById(R.id.warm_tip))
				 .setText("温馨提示:消费数据会有半小时左右延时，已用量包括了套餐内和套餐外的使用情况");
			 }
			
			
		}
		
		 SharedPreferences shared = this.getSharedPreferences("gdct_version_op",Context.MODE_PRIVATE);
	        // The key defaults to true, so DwImg opens on every logged-in resume until something
	        // stores false under it.
	        if(shared.getBoolean("gdct_version_2.3.0",true)){  
	          startActivity(new Intent(this.context,DwImg.class));     
		 }
         
		}else{
			// Logged-out state hides the flow, cost, body and package panels and shows a login
			// prompt instead.
			this.loginButton.setText("登录");
			((LinearLayout) findViewById(R.id.in_flow))
			.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.in_cost))
			.setVisibility(View.GONE);

			((TextView) findViewById(R.id.tvUserName)).setText("请使用星河通信号码登录");
			((LinearLayout) findViewById(R.id.lybody)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ly_show_taocan)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Starts seven SessionManager requests; paytype "1" also adds the points request, a background
	 * product update and the points row, and every other value hides that row.
	 */
	public void initServices() {
		this.session = new SessionManager(this.context);
		this.session.requestUserInfo();
		this.session.requestPackageInfo();
		this.session.requestFlowInfo();
		this.session.requestBalanceInfo();
		this.session.requestCostInfo();
		this.session.requestVoiceInfo();
		this.session.requestSmsInfo();
		if(userPrefs.getString("paytype", "").equals("1"))
		{
			this.session.requestPointsInfo();
		    ExecutorService exe;
		    // A cached pool is created per call; shutdown right after submitting lets the queued
		    // task finish while refusing new ones, so the pool's threads end once it is done.
		    exe = Executors.newCachedThreadPool(); //创建线程池
		    exe.execute(new ProductUpdateRunnable(this)); 
		    exe.shutdown();	
		    ((RelativeLayout) findViewById(R.id.rljf))
			.setVisibility(View.VISIBLE);
		}
		else
		{
			((RelativeLayout) findViewById(R.id.rljf))
			.setVisibility(View.GONE);
		}
		// The product cache task runs after the requests above have been issued.
		this.loadBanner();
		// 注册广播接收器
		serviceReceiver = new ServiceStateReceiver(this);
		// Results for the issued requests arrive as broadcasts with this action and are handled by
		// ServiceStateReceiver.
		IntentFilter loginFilter = new IntentFilter(
				"HTTP_ON_SERVICE_002");
		registerReceiver(serviceReceiver, loginFilter);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnCharge:
			intent = new Intent(this.context, Act_ChargeNew.class);
			startActivity(intent);
			tracker.onEvent(null, "o", "首页-充值");
			break;
		case R.id.ly_ye:// 余额查询
			// paytype "1" opens the second balance screen and every other value opens the first;
			// both branches log the same event.
			if(userPrefs.getString("paytype", "").equals("1"))
			{
				intent = new Intent(this.context, Act_SpendYecx2.class);
	            startActivity(intent);
			}
			else {
			intent = new Intent(this.context, Act_SpendYecx1.class);
            startActivity(intent);}
			tracker.onEvent(null, "o", "首页-余额查询");
			break;
		case R.id.btnll:// 加流量
			intent = new Intent(this.context, Act_AddFlow.class);
			startActivity(intent);
			tracker.onEvent(null, "o", "首页-加流量");
			break;
		case R.id.llpro:// 流量详细
			intent = new Intent(this.context, Act_FlowDetail.class);
			startActivity(intent);
			tracker.onEvent(null, "o", "首页-流量详细");
			break;
		case R.id.btn_login:// 登陆
			// The button text decides the action: "登录" starts login with "_tag" "0", and any other
			// text logs out.
			if (this.loginButton.getText().equals("登录")) {
				String radio="0";
				intent = new Intent(this.context, LoginActivity.class).putExtra("_tag", radio);
				startActivity(intent);
			} else {
				needsRefresh = true;
				this.loginButton.getText().equals("登录");
				SharedPreferences userPreferences = this.userPrefs;
				SharedPreferences.Editor editor = userPreferences.edit();
				// Clears every key in "user_info", including paytype and reserve, and then calls
				// onResume directly so the screen redraws at once in the logged-out state.
				editor.clear();
				editor.commit();
				onResume();
			}
			break;
		case R.id.rlvoice:// 语音
			// The four usage rows share Act_MyTaoCan and differ only in "_type" (voice "1", SMS
			// "2", Wi-Fi "3", 3G "4") and the title.
			intent = new Intent(this.context, Act_MyTaoCan.class).putExtra("_type", "1").putExtra("_name", "已用通话时长");
			startActivity(intent);
			tracker.onEvent(null, "o", "首页-套餐使用情况");
			break;
		case R.id.rlsms:// 短信
			intent = new Intent(this.context, Act_MyTaoCan.class).putExtra("_type", "2").putExtra("_name", "已用短信(彩信)");
			startActivity(intent);
			tracker.onEvent(null, "o", "首页-套餐使用情况");
			break;
		case R.id.rl3g:// g3网络
			intent = new Intent(this.context, Act_MyTaoCan.class).putExtra("_type", "4").putExtra("_name", "已用3G上网时长");
			startActivity(intent);
			tracker.onEvent(null, "o", "首页-套餐使用情况");
			break;
		case R.id.rlwifi:// wifi
			intent = new Intent(this.context, Act_MyTaoCan.class).putExtra("_type", "3").putExtra("_name", "已用Wifi");
			startActivity(intent);
			tracker.onEvent(null, "o", "首页-套餐使用情况");
			break;
		case R.id.rljf://积分兑换
			intent = new Intent(this.context, ConvertMainActivity.class);
			startActivity(intent);
			tracker.onEvent(null, "o", "首页-积分兑换");
			break;
			case R.id.btn_zll:// 赠流量
			intent = new Intent(this.context, SF_MainAct.class);
			startActivity(intent);
			tracker.onEvent(null, "o", "首页-赠流量");
			break;
			case R.id.btn_dx:// 定向流量
				intent = new Intent(this.context, Act_FlowQuery.class);
				startActivity(intent);
				tracker.onEvent(null, "o", "首页-定向流量");
				break;
		default:
			break;
		}
	}

	@Override
  	public void onDestroy() {
  		// Null unless initServices ran for this instance, so a logged-out session skips the
  		// unregister.
  		if (serviceReceiver != null) {
  			this.unregisterReceiver(serviceReceiver);
      	}
  		super.onDestroy();
  	}
	
	/**
	 * 主页初始化
	 * */
	private void bindClickListeners() {
		((Button) findViewById(R.id.btnll)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_zll)).setOnClickListener(this);
		
		((Button) findViewById(R.id.btnCharge)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.llpro)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rljf)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.rlsms)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.rlvoice)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.rlwifi)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.rl3g)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ly_ye)).setOnClickListener(this);
		// loginButton must already be assigned; initViews sets it just before calling this method.
		this.loginButton.setOnClickListener(this);
		// setFlags replaces the whole flag set with underline only, so other paint flags already
		// set on the button are cleared.
		this.loginButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		((Button) findViewById(R.id.btn_dx)).setOnClickListener(this);

	}

	/**
	 * 初始化控件
	 * */
	private void initViews() {
		this.display = this.getWindowManager().getDefaultDisplay();
		pages = new ArrayList<View>();
		this.bannerPager = (ViewPager) findViewById(R.id.vp_home_1);
		this.dotGroup = (RadioGroup) this.findViewById(R.id.dote);
		// The banner height is half the screen width, for example 540 px on a 1080 px wide
		// display.
		this.bannerPager.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, display.getWidth() / 2));

		bannerAdapter = new BannerPagerAdapter(this);
		this.bannerPager.setAdapter(bannerAdapter);
		this.bannerPager.setOnPageChangeListener(new PageChangeListener(this));
		// Balance loading starts here at creation; onResume starts it again only when needsRefresh
		// is set.
		new BalanceQueryTask(this).execute();
		preferentialList = (ConvertNoscrollListView) this
				.findViewById(R.id.lv_preferential);
		preferentialList.setOnItemClickListener(this);
		// 填充优惠信息
		this.loadPreferentialData();
		// 初始控件大小统一
		if (this.display.getWidth() < 720) {
			((TextView) findViewById(R.id.tv_title_1)).setTextSize(12);
			((TextView) findViewById(R.id.tv_title_2)).setTextSize(12);
		}
		this.scrollView = (MScrollView) findViewById(R.id.mySView);
		this.scrollView.setOnTouchListener(new ScrollTouchListener(this));
		// Must be assigned before bindClickListeners, which attaches the click listener and the
		// underline to it.
		this.loginButton = (Button) findViewById(R.id.btn_login);
		this.bindClickListeners();
	}

	/**
	 * 获取首页产品、优惠列表信息
	 * */
	final void loadPreferentialData() {
		// Offers and products are fetched by two independent tasks, so their results can arrive in
		// either order.
		new PreferentialTask(this).execute("0", "", "", "", ""); // 异步获取最新优惠信息
		new ProductTask(this).execute("0", "", "", "", "");
	}

	/**
	 * Cuts the list into pages of eight and rebuilds the dots; an empty list leaves the pages and
	 * dots as they were.
	 */
	final void showProductPages(List result) {
		if (result.size() > 0) {
			pages.clear();
			Log.e("page.size", "" + pages.size());

			// 页数
			int m = (result.size() / 8);

			// Exact multiples of eight produce only full pages; for example 16 items give m = 2
			// and two pages.
			if (m > 0 & (result.size() % 8) == 0) {
				for (int i = 0; i < m; i++) {
					List arraylist = new ArrayList();
					for (int j = 0; j < 8; j++) {
						arraylist.add(result.get(i * 8 + j));
					}
					Log.e("array.size", "m == 0" + arraylist.size() + "ss");
					ProductPageView box = new ProductPageView(this, arraylist,
							display.getWidth() / 4, display.getWidth() / 4);
					box.setHandler(this.mainHandler);
					pages.add(box);
				}

			} else {
				// Otherwise m full pages plus one remainder page: 20 items give m = 2 and pages of
				// 8, 8 and 4, while 5 items give m = 0 and a single page of 5.
				for (int i = 0; i <= m; i++) {
					if (i != m) {
						List arraylist = new ArrayList();
						for (int j = 0; j < 8; j++) {
							arraylist.add(result.get(i * 8 + j));
						}
						ProductPageView box = new ProductPageView(this,
								arraylist, display.getWidth() / 4,
								display.getWidth() / 4);
						box.setHandler(this.mainHandler);
						pages.add(box);

					} else if (i == m) {
						List arraylist = new ArrayList();
						for (int j = 0; j < result.size() % 8; j++) {
							arraylist.add(result.get(i * 8 + j));
						}
						ProductPageView box = new ProductPageView(this,
								arraylist, display.getWidth() / 4,
								display.getWidth() / 4);
						box.setHandler(this.mainHandler);
						pages.add(box);
					}
				}
			}

			bannerAdapter.notifyDataSetChanged();// 刷新
			// Re-attaching the adapter after the notify makes the pager rebuild its pages from the
			// refilled list.
			bannerPager.setAdapter(bannerAdapter);
			// One dot per page, with the first dot checked to match the pager's starting page.
			this.dotGroup.removeAllViews();
			for (int i = 0; i < pages.size(); i++) {
				RadioButton bt = new RadioButton(this);
				bt.setBackgroundResource(R.drawable.ic_dote_bg);
				bt.setButtonDrawable(R.drawable.ic_dote);
				dotGroup.addView(bt, i, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			if (this.dotGroup.getChildCount() > 0) {
				RadioButton rb = (RadioButton) this.dotGroup.getChildAt(0);
				if (rb != null) {
					rb.setChecked(true);
				}
			}

		}
	}

	/**
	 * 获取产品套餐列表信息
	 */
	public List mergeProductList(List reqList) {
		// Builds the list in a fixed order: repository group "0", then offers, then repository
		// groups "2" and "4". ids tracks item ids already added, so repository items and type "3"
		// offers appear at most once each.
		List dataList = new ArrayList();
		List ids = new ArrayList();
		List<ProductItem> cachedList = null;
		// queryList runs twice per group, once for the size test and once to read the rows.
		if (FunctionRepository.getInstance(this)
				.queryList("0", "1", Act_base.accountKey).size() > 0)
		{				
			cachedList = FunctionRepository.getInstance(this)
					.queryList("0", "1", Act_base.accountKey);
			for(int i = 0;i<cachedList.size();i++)
			{
		     if(!ids.contains(cachedList.get(i).getId()))
		     {	 
		    	ids.add(cachedList.get(i).getId());
			    dataList.add(cachedList.get(i));
		     }
			}
		}
		if (reqList != null && reqList.size() > 0) {
			for (int i = 0; i < reqList.size(); i++) {
				 
				PreferentialOffer offer = (PreferentialOffer) reqList.get(i);
				// Type "1" offers become new wap ProductItems built from the offer fields; they
				// skip the id check, so they are always appended.
				if(offer.getType().equals("1"))
				{
					ProductItem item_new = new ProductItem();
					item_new.setTitle(offer.getTitle());
					item_new.setLink(offer.getLink());
					item_new.setIcon(offer.getIcon());
					item_new.setOpenMode("wap");
					item_new.setStatus("0");
					item_new.setCategory("1");				 
					item_new.setTag(offer.getTag());
					item_new.setSummary(offer.getSummary());
					item_new.setBeginDate(offer.getBeginDate());
					item_new.setEndDate(offer.getEndDate());
					dataList.add(item_new);
				}
				else if(!offer.getType().equals("2") && offer.getType().equals("3"))
				{
					ProductItem item   = FunctionRepository.getInstance(this).findByCode(offer.getCode(),Act_base.accountKey);
					if(item!=null&& !dataList.contains(item) && !ids.contains(item.getId()))
					{
					  ids.add(item.getId());
					  item.setTag(offer.getTag());
	  		          item.setSummary(offer.getSummary());
	  		          item.setBeginDate(offer.getBeginDate());
	  		          item.setEndDate(offer.getEndDate());
		    		  dataList.add(item);					 
					}
				}
			}
		}
		if (FunctionRepository.getInstance(this)
				.queryList("2", "1", Act_base.accountKey).size() > 0)
		{					
			cachedList = FunctionRepository.getInstance(this)
					.queryList("2", "1", Act_base.accountKey);
		    for(int i = 0;i<cachedList.size();i++)
		    {
             if(!ids.contains(cachedList.get(i).getId()))
		        {	 
		    	  ids.add(cachedList.get(i).getId());
		    	  dataList.add(cachedList.get(i));
		        }
		    }
		}
		if (FunctionRepository.getInstance(this)
				.queryList("4", "1", Act_base.accountKey).size() > 0)
		{				
			cachedList = FunctionRepository.getInstance(this)
					.queryList("4", "1", Act_base.accountKey);
		    for(int i = 0;i<cachedList.size();i++)
		    {
             if(!ids.contains(cachedList.get(i).getId()))
		        {	 
		    	  ids.add(cachedList.get(i).getId());
		    	  dataList.add(cachedList.get(i));
		        }
		    }
		}
		return dataList;
	}

	/**
	 * 获取版本信息
	 * */
	final int getAppVersionCode() {
		// Returns 0 when the package lookup fails, which onCreate then compares against the stored
		// "update_op".
		PackageManager pm = this.getPackageManager();
		int code = 0;
		try {
			code = pm.getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 显示余额查询数据
	 * */
	void updateBalanceView(int type) {
		try {
			JSONObject mainJson;
			JSONObject resultJson;
			// The stored value is a JSON object whose "response" field is itself a JSON string, so
			// it is parsed twice; a missing or malformed value throws and is logged by the outer
			// catch.
			mainJson = new JSONObject(this.userPrefs.getString("info_cxye_new", ""));
			resultJson = new JSONObject(mainJson.getString("response"));
			// type 1 also shows the left panel with "SSHFCX_moneyC"; both branches append a suffix
			// to the available and pending amounts when the matching "_other" field is non-empty.
			if (type == 1) {
				((LinearLayout) findViewById(R.id.llleftbg))
						.setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.imgfg)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_fy1)).setText(userPrefs.getString(
						"SSHFCX_moneyC", ""));
				((TextView) findViewById(R.id.tv_fy2)).setText(resultJson
						.getString("yue_keyong"));
				((TextView) findViewById(R.id.tv_fy4)).setText(resultJson
						.getString("yue_daifan"));
				if (!TextUtils.isEmpty(resultJson.getString("keyong_other"))) {
					((TextView) findViewById(R.id.tv_fy2)).setText(resultJson
							.getString("yue_keyong") + "+其他");
				}
				if (!TextUtils.isEmpty(resultJson.getString("daifan_other"))) {
					((TextView) findViewById(R.id.tv_fy4)).setText(resultJson
							.getString("yue_daifan") + "+其他");
				}
			} else {
				((LinearLayout) findViewById(R.id.llleftbg))
						.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imgfg)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.tv_fy2)).setText(resultJson
						.getString("yue_keyong"));
				((TextView) findViewById(R.id.tv_fy4)).setText(resultJson
						.getString("yue_daifan"));
				if (!TextUtils.isEmpty(resultJson.getString("keyong_other"))) {
					((TextView) findViewById(R.id.tv_fy2)).setText(resultJson
							.getString("yue_keyong") + "+其他余额");
				}
				if (!TextUtils.isEmpty(resultJson.getString("daifan_other"))) {
					((TextView) findViewById(R.id.tv_fy4)).setText(resultJson
							.getString("yue_daifan") + "+其他余额");
				}
			}
			// A missing or non-integer total keeps the previous value, which starts at -1.
			try {
				this.yueKeyongTotal = Integer.parseInt(resultJson
						.getString("yuekeyong_total"));
			} catch (Exception e) {
			}
			// The alert needs both totals, so it appears only after both have been set to values
			// other than -1.
			if (this.flowTotal != -1 && this.yueKeyongTotal != -1) {
				this.showBalanceAlert(this.yueKeyongTotal, this.flowTotal);
			}
		} catch (Exception ex) {
			Log.d("ISTAG", ex.toString());
		}
	}

	protected void loadBanner() {
		// Loads cached products off the main thread through ProductCacheTask.
		new ProductCacheTask(this).execute();
	}

	/**
	 * 余额及流量提醒
	 * */
	private void showBalanceAlert(int yue, int liuliang) {
		// Each checkReminder returns null when no reminder applies; otherwise its threshold string
		// is parsed as an int, and a bad value throws up into the caller's catch in
		// updateBalanceView.
		int yu = 0;
		Boolean is_ye = false;

		BalanceReminder balanceReminder = Act_yuetixing.checkReminder(this.context, yue);
		if (balanceReminder == null) {
			is_ye = false;
		} else {
			yu = Integer.parseInt(balanceReminder.getThreshold());
			is_ye = true;
		}

		int yuzhi = 0;
		Boolean is_ll = false;
		FlowReminder flowReminder = Act_liuliangtixing.checkReminder(this.context,
				liuliang);
		if (flowReminder == null) {
			is_ll = false;
		} else {
			yuzhi = Integer.parseInt(flowReminder.threshold);
			is_ll = true;
		}
		if (is_ye || is_ll) {
			// show() must come before setContentView on the window, because the AlertDialog builds
			// its own content on first show and would replace a layout set earlier.
			if (!this.reminderDialog.isShowing()) {
				this.reminderDialog.show();
			}
			Window window = this.reminderDialog.getWindow();
			window.setContentView(R.layout.activity_dialog_msg);

			((ImageView) window.findViewById(R.id.btn_close))
					.setOnClickListener(new CloseClickListener(this));

			CheckBox checkBox = (CheckBox) window.findViewById(R.id.check_msg);
			// Both reminders go to the listener, and either may be null when only one alert
			// applies.
			checkBox.setOnCheckedChangeListener(new CheckChangeListener(this,
					flowReminder, balanceReminder));

			if (is_ye) {
				((LinearLayout) window.findViewById(R.id.ly_ye))
						.setVisibility(View.VISIBLE);
				((TextView) window.findViewById(R.id.tv_ye_msg))
						.setText(Html.fromHtml("您的余额已<font color='#d73e1a'>"
								+ "低于" + yu + "元</font> "));
			}

			if (is_ll) {
				((LinearLayout) window.findViewById(R.id.ly_ll))
						.setVisibility(View.VISIBLE);

				((TextView) window.findViewById(R.id.tv_ll_msg))
						.setText(Html.fromHtml("您的流量已<font color='#d73e1a'>"
								+ "使用" + yuzhi + "%以上" + "</font> "));
			}

			((ImageButton) window.findViewById(R.id.btn_ll))
					.setOnClickListener(new RemindClickListener(this, liuliang));
			((ImageButton) window.findViewById(R.id.btn_ye))
					.setOnClickListener(new BalanceClickListener(this));
			// Leaves only the close button to dismiss the dialog.
			this.reminderDialog.setCanceledOnTouchOutside(false);

		}
	}

	/**
	 * 查看最新优惠详情
	 * */
	@Override
	public void onItemClick(AdapterView arg, View view, int pos,
			long id) {
		// Offers of type "NQLLQ" open their URL in Act_Wap with id "5"; all others pass the whole
		// item, serialized, to the detail screen.
		YouHuiItem item = (YouHuiItem) arg.getItemAtPosition(pos);
		Intent intent = new Intent();
		if (item != null) {
			try {
				// Wrapped so that an analytics failure cannot block the navigation below.
				Analytics.onEvent(this.getApplication(),
						"o", "首页-最新优惠-" + item.getTitle());
			} catch (Exception e) {
			}
			if (item.getType().equals("NQLLQ")) {
				intent.setClass(this, Act_Wap.class);
				intent.putExtra("id", "5");
				intent.putExtra("url", item.getUrl());
				intent.putExtra("_title", item.getTitle());
			} else {
				intent.setClass(this, Act_NewYouHuiDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("YOUHUI", item);
				intent.putExtras(bundle);
				intent.putExtra("ID", 0);
			}
			startActivity(intent);
		}

	}

	/**
	 * 检查老版本客户端
	 */
	private void showOldClientWarning() {
		// Looks up a fixed package name; when it is not installed, NameNotFoundException is the
		// normal outcome and is only logged.
		PackageInfo packageInfo = null;
		try {
			packageInfo = this.getPackageManager().getPackageInfo(
					"com.gdct10000", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			// A new dialog is built on every call, with a single OK button whose listener receives
			// the dialog.
			AlertDialog mDialog = new AlertDialog.Builder(context).create();
			mDialog.show();
			Window window = mDialog.getWindow();
			window.setContentView(R.layout.activity_dialog);

			((TextView) window.findViewById(R.id.tvmsg))
					.setText("你已安装最新版本客户端，旧版本将会被卸除");
			Button btnOk = (Button) window.findViewById(R.id.btnOk);
			btnOk.setText("确定");
			btnOk.setOnClickListener(new UpgradeOkListener(this, mDialog));

			((Button) window.findViewById(R.id.btnNo)).setVisibility(View.GONE);
			// Touches outside are ignored, so the dialog closes only through its OK button's
			// listener.
			mDialog.setCanceledOnTouchOutside(false);
		}
	}
}
