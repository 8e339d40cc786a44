package com.fenraren;

import android.os.Bundle;
import android.webkit.WebView;

import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.web.WebViewClientSecure;

/************************************************************
 * ID：MapActivity_New.java
 * DESC：营业厅地图：显示调用方传来的地图页面（extra "url"）
 ***********************************************************/
public class MapActivity_New extends BaseLeftTitleActivity {

	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8"); //设置字符集
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new WebViewClientSecure(this, mWebView));
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected int getContentResId() {
		return R.layout.act_wap;
	}

	@Override
	protected String getLeftTitle() {
		return "营业厅位置";
	}
}
