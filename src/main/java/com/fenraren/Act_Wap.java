/*
 * Shows a web page picked by the "id" and "url" intent extras in a WebView, and gives that page
 * two JavaScript bridges. The inner client sends links ending in .apk to the system and keeps all
 * other links in the view. The chrome client shows page alerts as native dialogs and opens an
 * image picker; the picked image comes back through onActivityResult to whichever upload callback
 * field is waiting. The "hd" bridge's recharge call stores the two parts of its argument and asks
 * for a phone number twice. It then runs a background request whose result starts an award update
 * and opens a result screen. The back key steps back through the page history before the activity
 * handles it.
 */
package com.fenraren;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenraren.activity.preferential.DES;
import com.fenraren.activity.preferential.MyDialog;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.common.JavascriptTransfer;
import com.fenraren.common.LogEx;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;
import com.fenraren.web.WebViewClientSecure;

import org.json.JSONObject;

public class Act_Wap extends BaseActivity {
	
	private Context mContext;
	private WebView mWebView = null;	
	private ProgressDialog dialog;
	private MyDialog dlg_calls;
	private Intent intent;
	/**
	 * First part of the value passed to recharge, decrypted with DES only when the request is
	 * sent.
	 */
	private String elect_pwd;
	/**
	 * Number confirmed in the dialog, sent with the award update only on success.
	 */
	private String contact;
	/**
	 * Second part of the recharge value, sent with every award update.
	 */
	private String award_id;
	/**
	 * Starts as the "url" extra; the share-page branch in onCreate may append a query string to
	 * it.
	 */
	private String url;
	
	private String title = "";

	/**
	 * Kept apart from FILECHOOSER_RESULTCODE (4) so onActivityResult can tell which upload
	 * callback a picker result belongs to.
	 */
	private static final int INPUT_FILE_REQUEST_CODE = 5;
	
	public static final String TAG = "Act_Wap";
	
	@Override
	@SuppressLint("JavascriptInterface")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set from the extra first; several id branches below replace it, and onResume passes the
		// final value to tracking.
		title = getIntent().getStringExtra("title");
		SetHeadtitle(title);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_wap, null));
		mContext =this;
		// Built once and reused by every recharge call from the page.
		dlg_calls=new MyDialog(this, R.style.dialog);
		intent=new Intent();
		mWebView = (WebView) findViewById(R.id.webView1);
 
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");  
		mWebView.setWebViewClient(new webViewClient(mContext, mWebView));  
		mWebView.setWebChromeClient(new MyWebChromeClient());  
		mWebView.getSettings().setJavaScriptEnabled(true);
		// On API 17 and later the page can call only the methods of MyHD marked
		// @JavascriptInterface.
		mWebView.addJavascriptInterface(new MyHD(), "hd");
		//js调用原生
		mWebView.addJavascriptInterface(JavascriptTransfer.getInstance(mContext, mWebView), "gdct");
		//设置可以支持缩放  
		mWebView.getSettings().setSupportZoom(true);
		//设置默认缩放方式尺寸是medium  
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);  	
		//设置出现缩放工具  
		mWebView.getSettings().setBuiltInZoomControls(true);
		
		//优化渲染代码
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setUseWideViewPort(true);
		//自适应屏幕
		mWebView.getSettings().setLoadWithOverviewMode(true);

		//缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		//安全设置
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);    //关闭WebView中的保存密码
		webSettings.setAllowFileAccess(false);        //关闭Webview中文件系统的访问
		webSettings.setAllowFileAccessFromFileURLs(false);    //禁止File协议的源访问其它File源
		webSettings.setAllowUniversalAccessFromFileURLs(false);   //禁止通过File协议访问任意的源
		//避免js使用反射获取getRuntime
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");

		CookieManager cookieManager = CookieManager.getInstance();
		// Removes session cookies before any page loads, so a page does not see session cookies
		// from an earlier visit.
		cookieManager.removeSessionCookie();

		registerWebView(mWebView);

		url=getIntent().getStringExtra("url");
		LogEx.d(TAG, url);

		// For the share page, parameters from stored preferences are appended after a "?", which
		// assumes the extra has no query of its own. Missing values fall back to defaults: with
		// empty preferences imsi=google, sessionkey=0 and usermobile=0. termcode is the current
		// time in milliseconds, so it changes on each load.
		if (!TextUtils.isEmpty(url) && url.contains("luck/Share_main.do")) {
			getSharedPreferences("userpwdtxt", Context.MODE_PRIVATE);//用户密码
			SharedPreferences versiontxt = getSharedPreferences("version", Context.MODE_PRIVATE);
			SharedPreferences userinfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			url = url + "?category=android&v=1.0&imsi=" + versiontxt.getString("min", "google") + "&channel=3&termcode=" + System.currentTimeMillis() + "&name=APP_NAME_PLACEHOLDER&format=1&sessionkey=" + userinfo.getString("sessid", "0") + "&esn=&password=PASSWORD_PLACEHOLDER&usermobile=" + userinfo.getString("userNumber", "0") + "&target=msg";
			mWebView.loadUrl(url);
		}

		// These branches run after the share-page block, so a matching id loads its page over any
		// page already loaded. An id that matches no branch, including null, leaves only the
		// share-page load, if there was one.
		String id=getIntent().getStringExtra("id");
		if("1".equals(id)){
			title = "短厅指令";
			SetHeadtitle(title);	
			mWebView.loadUrl("http://wap.example/3G/activity/dtzl/bl.xhtml");
			CommonJson.setActivityId(Act_Wap.this,"0303");
		}else if ("3".equals(id)){
			title = "10000知道";
			CommonJson.setActivityId(Act_Wap.this,"030105");
			SetHeadtitle(title);
			// City code is read from key "count" in "cityid", defaulting to "0".
			SharedPreferences city = getSharedPreferences("cityid", Context.MODE_PRIVATE);//城市代码
			mWebView.loadUrl("http://zhidao.example/ckb/pidx_"+city.getString("count","0"));
		}else if("4".equals(id)){
			title = "天翼3G用户专享-幸运抽奖";
			SetHeadtitle(title);
			mWebView.loadUrl(getString(R.string.web_host) + "/luckydraw/gzttyjx/cjlogin.jsp");
		}else if("5".equals(id)){
			title = getIntent().getStringExtra("_title");
			SetHeadtitle(title);
			// Uses the field, so a share-page url is loaded again with its appended parameters.
			mWebView.loadUrl(url);
		}else if("6".equals(id)){
			title = "宽带办理";
			SetHeadtitle(title);
			mWebView.loadUrl(getString(R.string.web_host) + "/Mall/newdiscount/gzy.jsp");
		}else if("8".equals(id)){
			title = "使用帮助";
			SetHeadtitle(title);
			// The help page skips the cache and uses the fixed page when no url extra was given.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			if (TextUtils.isEmpty(url)) {
				mWebView.loadUrl(getString(R.string.web_host) + "/Mall/newdiscount/gnjs.jsp");  
			}else {
				mWebView.loadUrl(url);
			}
		}else if("22".equals(id)){
			title = "铜转光";
			SetHeadtitle(title);
			mWebView.loadUrl("http://portal.example/wap/sgx/");
		} else if ("-1".equals(id)) {
			title = getIntent().getStringExtra("title");
			SetHeadtitle(title);
			// Reads the raw extra again, so any parameters appended to the field are not used
			// here.
			mWebView.loadUrl(getIntent().getStringExtra("url"));
		} else if("100".equals(id)){
			title = getIntent().getStringExtra("title");
			SetHeadtitle(title);
			String url = getIntent().getStringExtra("url");
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, title);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	class webViewClient extends WebViewClientSecure {
		public webViewClient(Context context, WebView webView) {
			super(context, webView);
		}
		//apk链接交给系统打开，其它链接仍在当前webview里加载
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The parent's return value is ignored; only the .apk test decides the result. For
			// example, ".../a.apk" opens a VIEW intent and returns true, while ".../a.apk?x=1"
			// does not end with .apk and stays in the view.
			super.shouldOverrideUrlLoading(view, url);
			if(url.endsWith(".apk")){
				try{
					Uri uri=Uri.parse(url);
					Intent intent=new Intent("android.intent.action.VIEW",uri);
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("shouldOverrideUrlLoading", e);
				}
				return true;
			}else{
				return false;
			}			
		} 
	}
	 
	//WebChromeClient 此类可以使 JavaScript 对话框、网站图标、网站标题以及加载进度等发生变化
	class MyWebChromeClient extends WebChromeClient {			
		// 处理 alert() 消息 
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returns true either way, so the WebView shows no dialog of its own. The result is
			// released by cancel when the button is pressed; if the activity is finishing, no
			// dialog is shown.
			if (!isFinishing()) {
				new AlertDialog.Builder(Act_Wap.this)
						.setTitle("温馨提示").setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										result.cancel();
									}
								}).setCancelable(false).create().show();	
			} 
			return true;
		} 
		
		//For Android < 3.0+
		public void openFileChooser( ValueCallback<Uri> uploadMsg) {  
			LogEx.d(TAG, " Android < 3.0 openFileChooser");
			openFileChooser( uploadMsg, "");  
		}  
		
        //For Android 3.0+  
		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {  	    
			LogEx.d(TAG,"openFileChooser uploadMsg:"+(uploadMsg == null?"null":uploadMsg.toString())+"acceptType:"+acceptType);
			
			// Only one picker runs on this path at a time; a call made while a callback is pending
			// is ignored.
			if(mUploadMessage == null){
				mUploadMessage = uploadMsg;  
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
				i.addCategory(Intent.CATEGORY_OPENABLE);  
				i.setType("image/*");  
				startActivityForResult( Intent.createChooser( i, "选择照片"),  FILECHOOSER_RESULTCODE );
			}
		}  
		
		//For Android  > 4.1.1  
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
			LogEx.d(TAG, " Android  > 4.1.1 openFileChooser");
			openFileChooser(uploadMsg, acceptType);  
		}  

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// A pending old-style callback is answered with null before the array callback takes
			// over. Returning true tells the WebView this activity will answer filePathCallback.
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			mUploadMessage2 = filePathCallback;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult( Intent.createChooser( i, "选择照片"),  INPUT_FILE_REQUEST_CODE );
			return true;
		}
	}

	private ValueCallback<Uri> mUploadMessage;   
	private ValueCallback<Uri[]> mUploadMessage2;
	public static final int FILECHOOSER_RESULTCODE = 4;   
	
 	/**
 	 * Sets only the "id" extra, so it suits ids whose page is fixed in onCreate.
 	 */
 	public static void startActivity(Context context,String param) {
        context.startActivity(new Intent(context, Act_Wap.class).putExtra("id", param));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Back walks the page history first; only when there is no history left does the activity
        // handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
        {
        	mWebView.goBack();
            handled = true;
        }
        else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling or returning no data gives null. Each callback is cleared after it is
		// answered; for mUploadMessage this lets the null check in openFileChooser start a new
		// picker.
		if (requestCode == FILECHOOSER_RESULTCODE) {  
			if (null == mUploadMessage)
				return;
			
			Uri result = null;  
			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}

			LogEx.d(TAG, "result:" + (result == null ? "null" : result.toString()));
			mUploadMessage.onReceiveValue(result);  
			mUploadMessage = null;  
		} else if (requestCode == INPUT_FILE_REQUEST_CODE) {
			if (null == mUploadMessage2)
				return;

			Uri result = null;
			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}

			// The array callback gets null when nothing was picked, or a one-element array holding
			// the picked Uri.
			if (result == null) {
				mUploadMessage2.onReceiveValue(null);
				mUploadMessage2 = null;
			} else {
				mUploadMessage2.onReceiveValue(new Uri[]{result});
				mUploadMessage2 = null;
			}

		}
	}
    
   class MyHD {
	
       //分享
       @JavascriptInterface
	   public void send(){
    	   startActivity(new Intent(mContext, ShareActivity.class));
       }        

	   //充值
	   @JavascriptInterface
	   public void recharge(String value){

			try {
				// The value is split on "&", so "abc&12" gives elect_pwd "abc" and award_id "12".
				// With no "&", elect_pwd is set, the tmp[1] access throws, award_id keeps its
				// earlier value, and the dialog is still shown. A null value also throws and is
				// logged.
				String[] tmp = value.split("&");

				elect_pwd = tmp[0];
				award_id = tmp[1];
			}catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("recharge", ex);
				ex.printStackTrace();
			}

		   // The page calls this on the bridge's thread; the dialog is built and shown on the UI thread.
		   runOnUiThread(new Runnable() {
			@Override
			public void run() {
		   dlg_calls.setCanceledOnTouchOutside(false);
		   LayoutInflater layoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   final RelativeLayout ll_item=(RelativeLayout) layoutInflater.inflate(R.layout.act_calls, null);
		   ImageButton ib_benji =(ImageButton) ll_item.findViewById(R.id.ib_benji_calls);
		   final ImageButton ib_sure =(ImageButton) ll_item.findViewById(R.id.ib_sure_calls);
		   final ImageButton ib_cancel =(ImageButton) ll_item.findViewById(R.id.ib_cancel_calls);
		   final EditText et_phoneNum_first=(EditText) ll_item.findViewById(R.id.et_phonenumberFirst_calls);
		   final EditText et_phoneNum_second=(EditText) ll_item.findViewById(R.id.et_phonenumbersecond_calls);
		   //本机
		   ib_benji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fills both fields with the stored number, or with empty text if none is stored.
				SharedPreferences phonenum_info=getSharedPreferences("user_info", Context.MODE_PRIVATE);
				String phone_Num_user=phonenum_info.getString("userNumber","");
				et_phoneNum_first.setText(phone_Num_user);
				et_phoneNum_second.setText(phone_Num_user);}});
		   //确定
		   ib_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str_phoneNum_first=et_phoneNum_first.getText().toString();
				String str_phoneNum_second=et_phoneNum_second.getText().toString();				
				// Empty fields only show a message. Different numbers clear both fields so the
				// user types them again. Equal numbers store contact, start the request with the
				// number and the decrypted password, and close the dialog.
				if (str_phoneNum_first.equals("") || str_phoneNum_second.equals("")) {
					Toast.makeText(mContext, "输入的号码不能为空.", Toast.LENGTH_SHORT).show();
				}else if(!str_phoneNum_first.equals(str_phoneNum_second)){
					Toast.makeText(mContext, "两次输入的号码不一致.", Toast.LENGTH_SHORT).show();
					et_phoneNum_first.setText("");
					et_phoneNum_second.setText("");
				}else if (str_phoneNum_first.equals(str_phoneNum_second)) {
					contact = str_phoneNum_first;
					ChargeChongzhiListAsyn asyn=new ChargeChongzhiListAsyn();
					new DES();
					asyn.execute(str_phoneNum_second,DES.decrypt(elect_pwd));
					dlg_calls.dismiss();
				}
			}
		});    //取消
		   ib_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				dlg_calls.dismiss();
			}
		});
		   dlg_calls.setOnShowListener(new DialogInterface.OnShowListener() {		
				@Override
				public void onShow(DialogInterface dialog) {}
			});
			dlg_calls.setOnDismissListener(new DialogInterface.OnDismissListener() {	
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			dlg_calls.addContentView(ll_item, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dlg_calls.show();
			}
		   });
	   }

	   /**
	    * Passes its five strings in order to SaveaapiUpdateAward and ignores the result.
	    */
	   class UpdateAward extends AsyncTask<String, String, JsonBean> {
			private String phone="";
			@Override
			protected void onPreExecute() {
				
			}
			@Override
			protected JsonBean doInBackground(String... params) {
				SaveGdctApi sagegdapi=new SaveGdctApi(mContext);
				phone=params[0];
				// The order is a flag, award_id, a status ("1" on success, "2" on failure), a
				// message and a contact number, as built in ChargeChongzhiListAsyn.onPostExecute.
				return sagegdapi.SaveaapiUpdateAward(params[0],params[1],params[2],params[3],params[4]);	
			}
			@Override
			protected void onPostExecute(JsonBean jsonBean) {

			}
		}


	   
	   class ChargeChongzhiListAsyn extends AsyncTask<String, String, JsonBean> {
   			private String phone="";
   			@Override
   			protected void onPreExecute() {
   				// The progress dialog is cancelable and is kept in the activity field so
   				// onPostExecute can close it.
   				dialog = ProgressDialog.show(mContext, "", "正在发送请求，请稍等 …", true, true);
   			}
   			@Override
   			protected JsonBean doInBackground(String... params) {
   				SaveGdctApi sagegdapi=new SaveGdctApi(mContext);
   				phone=params[0];
   				// Sends only the number and the password; the other three arguments are empty.
   				return sagegdapi.SaveaapiCZ(params[0],params[1],"","","");	
   			}
   			@SuppressLint("DefaultLocale")
   			@Override
   			protected void onPostExecute(JsonBean jsonBean) {
   				String strmessage="";
   				try{
					// Error code "00" means success. "fee" is divided by 100 for display, so "500"
					// shows 5.0. On success the award update carries status "1" and contact; on
					// failure it carries status "2" and the server message.
					if(jsonBean.getErrorcode().equals("00")) {
						JSONObject jsonObject = new JSONObject(jsonBean.getResponse());

						double fee = Double.valueOf(jsonObject.getString("fee")) / 100;
						strmessage = "您已成功充值,充值金额为:" + fee;
						SaveGdctApi saveGdctApi = new SaveGdctApi(mContext);
						saveGdctApi.SaveapiYecx();

						UpdateAward update = new UpdateAward();
						update.execute("1", award_id, "1", "", contact);

					}else{
						strmessage="充值失败:"+jsonBean.getMsg();

                        UpdateAward update=new UpdateAward();
                        update.execute("1",award_id,"2",jsonBean.getMsg(),"");
					}
   				}catch (Exception ex) {
					TrackingHelper.trkExceptionInfo("onPostExecute", ex);
   					strmessage="充值失败:" +ex.toString();
				}
				// The result screen opens for every outcome, then the progress dialog is closed.
				Intent intent=new Intent();
				intent.putExtra("warningtitle","充值结果");
				intent.putExtra("warningmsg", strmessage);
				intent.setClass(mContext, DialogWarning.class);
				startActivity(intent);	
			    DialogManager.tryCloseDialog(dialog);
   			}
   		}

    }
}
