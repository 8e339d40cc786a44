/*
 * Hosts a payment page in a WebView, loading the url extra with JavaScript and zoom enabled. The
 * inner client keeps each navigation inside the WebView. When a page starts loading on the payment
 * callback host, the client forwards phone, codecity, orderNo and the title to Act_ChargeOk and
 * closes this screen. A loading indicator is hidden once progress reaches 100, and the back key
 * walks the WebView history before leaving.
 */
package com.fenraren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenraren.app.BaseActivity;
import com.fenraren.common.LogEx;
import com.fenraren.util.TrackingHelper;
import com.fenraren.web.WebViewClientSecure;

public class Act_ChargeFour extends BaseActivity {
	final Activity context = this;
	private WebView mWebView;
	/**
	 * Extras default to empty strings, so Act_ChargeOk receives "" rather than null when one is
	 * missing; tltie has no default and stays null without a title extra.
	 */
	private String url = "";
	private String orderNo = "";
	private String phone = "";
	private String codecity = "";
	private String tltie;
	private Context thiscontext;
	private View mProgressIndicator;
	private webViewClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_charge_four, null));
		SetHeadtitle("充值缴费");

		thiscontext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("url") != null)
				url = bundle.getString("url");
			if (bundle.getString("orderNo") != null)
				orderNo = bundle.getString("orderNo");
			if (bundle.getString("codecity") != null)
				codecity = bundle.getString("codecity");
			if (bundle.getString("phone") != null)
				phone = bundle.getString("phone");
			if (bundle.getString("title") != null)
				tltie = bundle.getString("title");
		}

		mProgressIndicator = findViewById(R.id.fullscreen_loading_indicator);
		mWebView = (WebView) findViewById(R.id.html);

		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				context.setProgress(progress * 100);
			}
		});

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setSupportZoom(true);

		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebView.getSettings().setBuiltInZoomControls(true);

		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();

		client = new webViewClient(this, mWebView, false);
		mWebView.setWebViewClient(client);

		mWebView.loadUrl(url);

		// Returning false leaves the touch to the WebView itself, so scrolling and taps still work
		// while focus is taken on every touch.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mWebView.requestFocus();
				return false;
			}
		});
		// At 100 the loading indicator goes away in every case, but the page is revealed only when
		// the client reports no failed load.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				if (progress == 100) {
					mProgressIndicator.setVisibility(View.GONE);

					if (!client.isLoadFaild())
						mWebView.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "充值缴费");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			handled = true;
		}
		if (!handled)
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	class webViewClient extends WebViewClientSecure {

		public webViewClient(Context context, WebView webview, boolean showProcessDialog) {
			super(context, webview, showProcessDialog);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links containing "tel:" are consumed without loading; everything else loads in this
			// same view, because returning true keeps the system from handling the URL.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			String surl = url;
			// getHost() yields null for a URL without a host; equals(null) is false, so such pages
			// simply continue loading.
			String lurl = Uri.parse(surl).getHost();
			LogEx.d("URLHOST", lurl);
			if (getString(R.string.pay_callback_host).equals(lurl)) {
				Intent intent = new Intent();
				intent.setClassName(thiscontext, Act_ChargeOk.class.getName());
				intent.putExtra("phone", phone);
				intent.putExtra("codecity", codecity);
				intent.putExtra("orderNo", orderNo);
				// Sent under the key "tltie", which Act_ChargeOk reads as its tracking label.
				intent.putExtra("tltie", tltie);
				startActivity(intent);
				Act_ChargeFour.this.finish();

			}

			super.onPageStarted(view, url, favicon);
		}

	}

}
