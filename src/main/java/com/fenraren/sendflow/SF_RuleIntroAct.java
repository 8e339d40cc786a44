/*
 * Shows the rule description for the business whose id arrives as the "_id" extra.
 * QueryBusinessIntroAsyn fetches the record, and its busiName replaces the title. A non-empty url
 * is loaded into the web view; otherwise the web view is hidden and busiDesc is rendered as HTML
 * in the text view. The web view's client passes .apk links to an outside viewer and loads other
 * links in place, and a chrome client turns JavaScript alerts into a native dialog. onResume and
 * onStop report the page to TrackingHelper.
 */
package com.fenraren.sendflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.JsonBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.web.WebViewClientSecure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规则说明
 * */
public class SF_RuleIntroAct extends Activity {

	private TextView sf_rule_intro;
	private Context mcontext;
	private View sf_btn_back;
	private TextView sf_head_title;
	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sf_rule_intro_act);
		mcontext = this;
		sf_rule_intro = (TextView) findViewById(R.id.sf_rule_intro);
		//初始化标题和返回按钮
		sf_btn_back = findViewById(R.id.sf_btn_back);
		sf_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sf_head_title = (TextView) findViewById(R.id.sf_head_title);
		sf_head_title.setText("规则说明");

		// Starting the task before mWebView is set up works because onPostExecute is delivered on
		// the UI thread after onCreate returns, by which time the web view and its settings are in
		// place.
		new QueryBusinessIntroAsyn().execute(getIntent().getStringExtra("_id"));

		mWebView = (WebView) findViewById(R.id.sf_webView);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.setWebViewClient(new webViewClient(this, mWebView));
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);//打开JS脚本
		
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebView.getSettings().setBuiltInZoomControls(true);
		
		// Wide viewport plus overview mode fit the loaded page to the screen width, while zoom
		// controls let the user enlarge it.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"规则说明");		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	
	//查询业务详情
	class QueryBusinessIntroAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {

			SaveGdctApi sagegdapi = new SaveGdctApi(mcontext);
			return sagegdapi.queryBusinessIntro(params[0]);
		}

		@Override
		protected void onPostExecute(JsonBean bean) {

			// Only a "00" reply is parsed; any other reply shows the server's message, and a null
			// reply shows the failure text.
			if (bean != null && bean.getErrorcode().equals("00")) {
				
				try {
					JSONObject jsonObject = new JSONObject(bean.getResponse());
					
					sf_head_title.setText(jsonObject.getString("busiName"));
					
					// getString throws JSONException on a missing key, so a reply lacking
					// busiName, url or busiDesc ends in the failure text.
					String url = jsonObject.getString("url");
					if (!url.equals("")) {
						mWebView.loadUrl(url);
						
					}else {

						mWebView.setVisibility(View.GONE);
						String busiDesc = jsonObject.getString("busiDesc");
						// Html.fromHtml turns the description's markup into styled text for the
						// plain TextView.
						sf_rule_intro.setText(Html.fromHtml(busiDesc));
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
					sf_rule_intro.setText("获取数据失败");
				}
			}else if (bean != null && bean.getErrorcode()!="00") {
				sf_rule_intro.setText(bean.getMsg());
			}else{
				sf_rule_intro.setText("获取数据失败");
			}
		
		}
	}
	
	/**
	 * webViewClient
	 */
	class webViewClient extends WebViewClientSecure {
		public webViewClient(Context context, WebView webView) {
			super(context, webView);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL ending in .apk is opened through an ACTION_VIEW intent, and true is returned
			// so the web view does not load it. Any other URL is loaded into this same view, and
			// false is returned.
			boolean isAPK = false;
			if (url.endsWith(".apk")) { // 下载APK
				isAPK = true;
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mcontext.startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return isAPK;
		};
	}
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b= new AlertDialog.Builder(mcontext).setTitle("温馨提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog cannot be dismissed any other way, so the page's script stays
					// paused until this button completes the alert.
					result.cancel();
				}
			});
			b.setCancelable(false);
			b.create();
			b.show();
			// Returning true tells the WebView the alert is handled here, so no default dialog
			// appears.
			return true;
		}
	}
}
