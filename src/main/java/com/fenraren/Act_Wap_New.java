/*
 * Shows a fixed mobile web page inside a WebView under the shared BaseActivity header, and reports
 * the screen to TrackingHelper while it is visible. onCreate configures the WebView and attaches
 * two clients. A chrome client reveals the page when loading reaches 100 percent, and a
 * WebViewClientSecure's failure flag decides whether it is revealed. The load is started last.
 * Back key presses walk the WebView history before leaving the screen, and CheckUser fetches a
 * single sign-on URL off the main thread and, on success code "00", loads it into the same
 * WebView.
 */
package com.fenraren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.web.WebViewClientSecure;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Wap_New extends BaseActivity {
	final Activity context = this;
	private WebView mWebView;
	private View mProgressIndicator;
	private Context thiscontext;
	/**
	 * Read by the chrome client at full progress; it is assigned before loadUrl, so it is already
	 * set by the time any progress callback for this page arrives.
	 */
	private WebViewClientSecure client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SetBodyConten(getLayoutInflater().inflate(R.layout.act_charge_four,
				null));
		SetHeadtitle("国际漫游");

		thiscontext = this;
		mProgressIndicator = findViewById(R.id.fullscreen_loading_indicator);
		mWebView = (WebView) findViewById(R.id.html);
		registerWebView(mWebView);
		   mWebView.getSettings().setSupportZoom(true);
		   mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		   mWebView.getSettings().setBuiltInZoomControls(true);
		   
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();
		 mWebView.getSettings().setDomStorageEnabled(true); 
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSavePassword(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the loading indicator is removed in every case, but the WebView is only
				// made visible when the client did not record a load failure, so a failed page
				// stays hidden.
				if (newProgress == 100) {

					mProgressIndicator.setVisibility(View.GONE);
					if (!client.isLoadFaild())
						mWebView.setVisibility(View.VISIBLE);

				}

			}

		});
		client = new WebViewClientSecure(this, mWebView, false);
		mWebView.setWebViewClient(client);
		mWebView.setOnTouchListener(new View.OnTouchListener()
		{
			// 设置WebView的触摸监听事件，主要用于获得焦点
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// 让WebView请求焦点
				mWebView.requestFocus();
				// 返回false，是为了保证还是让WebView也会响应触摸事件，否则WebView没法点击了
				return false;
			}
		});
		
		// Loading is started only after both clients are attached, so progress and error callbacks
		// for this page reach them.
		mWebView.loadUrl(getString(R.string.web_host) + "/mall/newdiscount/gjmy.jsp");
 

	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"国际漫游");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
 
 
	/**
	 * Runs WapSSO in the background with a progress dialog shown from onPreExecute; the dialog is
	 * closed at the end of onPostExecute whether the result was null, a non-"00" code or
	 * unparsable JSON.
	 */
	class CheckUser extends AsyncTask<String, Void, JsonBean> {
		private ProgressDialog dialog;
		

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(thiscontext);
			dialog.setMessage("正在校验数据，请稍后....");
			dialog.show();
		}

		@Override
		protected JsonBean doInBackground(String... urls) {

			return new SaveGdctApi(thiscontext).WapSSO();

		}

		@Override
		protected void onPostExecute(JsonBean json) {
			try {
				if (json == null) {
					Toast.makeText(thiscontext, "校验失败，请重试...",
							Toast.LENGTH_LONG).show();
				} else {
					if (json.getErrorcode().equals("00")) {
						// The response is a JSON string whose "gdwapSSOUrl" field is loaded in
						// place of the current page; a missing field throws JSONException and
						// lands in the toast branch below.
						JSONObject jsonobject = new JSONObject(json
								.getResponse());
						String gdwapSSOUrl = jsonobject.getString("gdwapSSOUrl");
						mWebView.loadUrl(gdwapSSOUrl);

					} else {
						Toast.makeText(thiscontext, "校验失败，请重试...",
								Toast.LENGTH_LONG).show();
					}
				}

			} catch (JSONException e) {
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
				Toast.makeText(thiscontext, "校验失败，请重试...",
						Toast.LENGTH_LONG).show();
			}
			DialogManager.tryCloseDialog(dialog);
		
	}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only goes to the previous page when the WebView has history; otherwise the key
		// falls through to the activity's default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
	class webViewClient extends
			WebViewClientSecure {
		public webViewClient(Context context, WebView launcherWebview,
				boolean isNeedErrorDialog) {
			super(context, launcherWebview, isNeedErrorDialog);
		}
		 
		 
		
	};

}
