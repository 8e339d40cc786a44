/*
 * Opens the page named by the online_booking_url resource inside a WebView, with the user's city,
 * account and current position in its query string. onCreate configures the WebView and a one-shot
 * Baidu location client. Once the user is logged in, onResume starts the client a single time; the
 * location callback then builds the URL, loads it and stops the client. The chrome client shows
 * page alerts as native dialogs and copies the page title into the header. The custom
 * WebViewClient hands .apk links to the system, and the back key walks the page history.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenraren.app.BaseActivity;
import com.fenraren.common.LogEx;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.web.WebViewClientSecure;
import com.sina.weibo.sdk.log.Log;

public class Act_OnlineBooking_Wap extends BaseActivity {
	private WebViewClientSecure client;
	private WebView mWebView = null;
	private Context mContext;  
	private Boolean istag=true;  
	private ProgressDialog dialog;
	// 定位相关	
	private String tempcoor="bd09ll";
	
	private LocationClient mLocationClient = null;	
	private BDLocationListener myListener = new MyLocationListener();
	boolean isFirstLoc = true;// 是否首次定位		 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		View notHead = this.getLayoutInflater().inflate(R.layout.act_wap,null);
		SetBodyConten(notHead);	 
		 mContext=this;  
		 mWebView = (WebView) findViewById(R.id.webView1);						 
		 // Kept in a field so onReceivedTitle can ask whether the last load failed.
		 client=new webViewClient(this,mWebView);
		 mWebView.getSettings().setDefaultTextEncodingName("UTF-8"); //设置字符集
		 mWebView.setWebViewClient(client);
		 mWebView.setWebChromeClient(new MyWebChromeClient());
		 mWebView.getSettings().setJavaScriptEnabled(true);	 
		 mWebView.getSettings().setSupportZoom(true);
		 mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		 mWebView.getSettings().setBuiltInZoomControls(true);
		 mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		 mWebView.getSettings().setUseWideViewPort(true);
		 mWebView.getSettings().setLoadWithOverviewMode(true);
		 this.SetHeadtitle("营业厅在线预约");  
	  	
		 //定位服务实例
		mLocationClient = new LocationClient(mContext.getApplicationContext()); 
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		
		InitLocation();
		this.registerWebView(mWebView);
	}	
	@Override 
	protected void onStop() {
	  super.onStop();  
	  TrackingHelper.stopActivity();
	}
	private void InitLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setCoorType(tempcoor);
	    // A scan span of 0 asks for a single fix instead of periodic updates.
	    option.setScanSpan(0);//只定位一次
		mLocationClient.setLocOption(option);
	}
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"营业厅在线预约");
		if(!com.fenraren.util.CommonUtil.isLogin(mContext)){
			com.fenraren.util.CommonUtil.toLoginAct(this,"1");
		}
		 else
		 {
			 // istag makes the location request, and therefore the page load, happen only on the
			 // first logged-in resume.
			 if(istag){
				 istag=false;				
				 mLocationClient.start();
			 }	
		 }					
	}
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
			.setTitle("温馨提示")
			.setMessage(message)
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					// Completes the page's pending alert once the user taps the button; returning
					// true tells the WebView the app has shown the alert itself.
					result.cancel();
				}
			});
			// Not cancelable, so the button is the only way out and result is always completed.
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);	
			// After a failed load, the header keeps its previous title instead of taking the error
			// page's title.
			if(client.isLoadFaild())
			{
				return;
			}			
			SetHeadtitle(title); 
		}	
	}
	
	 
	 class webViewClient extends WebViewClientSecure{
		 public webViewClient(Context context, WebView webview) {		         
	              super(context, webview);
	         }
	    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	        //凡是apk的地址，都提示下载
	    	if(url.endsWith(".apk"))
	    	{
	    		Uri uri = Uri.parse(url); 
	    		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
	    		startActivity(intent); 
	    		return true;
	    	}	    	 
	    	view.loadUrl(url); 	       
	        return false;
	    }
	 }       
	 public class MyLocationListener implements BDLocationListener {
	     @Override
	     public void onReceiveLocation(BDLocation location) { 
	    	
	    	 SharedPreferences mysp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        	 String areaCode = mysp.getString("areaCode","");
             // Area code 020 is sent as 200 in cityId; every other code passes through unchanged,
             // including the empty default when nothing is saved.
             if("020".equals(areaCode))
             {
            	 areaCode="200";
             }	           	 
        	 String entryAccount = mysp.getString("userNumber","");
	    	 // Query order: cityId, a fixed entryType of 3100, the saved user number as
	    	 // entryAccount, then longitude and latitude from the fix.
	    	 String strurl = getString(R.string.online_booking_url)+"?cityId="+areaCode+"&entryType=3100&entryAccount="+entryAccount+"&lon="+location.getLongitude()+"&lat="+location.getLatitude();
	    
		 	 LogEx.d("ISGPS", "经度"+location.getLatitude()+"纬度"+location.getLongitude());
		 	 mWebView.loadUrl(strurl);			 
			 com.sina.weibo.sdk.log.Log.d("ISURL",strurl);	
			 // Stops the client once the page has been requested, keeping location to one request
			 // per screen.
			 mLocationClient.stop();
		 }			 			
	    public void onReceivePoi(BDLocation poiLocation) {
	    	
	    }
	 }
	 
	 @Override	 
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back first steps through the WebView history and only leaves the activity when there is
		 // no earlier page.
		 if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			 mWebView.goBack();
			 return true;
		 } else {
			 return super.onKeyDown(keyCode, event);
		 }
	 }
	@Override
	protected void onDestroy() {
		// Stops the location client before teardown so no further fix reaches this activity's
		// WebView.
		mLocationClient.stop();
		super.onDestroy();
	}
}
