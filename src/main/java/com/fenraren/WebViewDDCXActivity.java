/*
 * Opens an order-lookup page in a WebView, building the request from stored login data. onCreate
 * reads the values under "min", "sessid", "mobile" and "pwd" from three preference files. It
 * URL-encodes each one and appends them to a fixed query on the configured web host, ending with
 * target=ddcx. JavaScript is enabled, and page navigation is handled by WebViewClientSecure.
 */
package com.fenraren;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenraren.app.BaseActivity;
import com.fenraren.util.TrackingHelper;
import com.fenraren.web.WebViewClientSecure;

public class WebViewDDCXActivity extends BaseActivity {
    private Context mContext;
    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences userpwdtxt = getSharedPreferences("userpwdtxt", MODE_PRIVATE);
        SharedPreferences version = getSharedPreferences("version", MODE_PRIVATE);
        SharedPreferences user = getSharedPreferences("user_info", MODE_PRIVATE);

        SetHeadtitle("订单查询");

        SetBodyConten(getLayoutInflater().inflate(R.layout.webview, null));
        mContext = this;
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClientSecure(this, webView));

        // Missing preferences fall back to "google" or "0". Uri.encode escapes reserved
        // characters, so a stored value such as "a&b" becomes "a%26b" and cannot split the query
        // string.
        url = getString(R.string.web_host) + "/EsurfingMall/Mall_main.do?category=Iphone&v=1.0&imsi="
                + Uri.encode(version.getString("min", "google")) + "&channel=3&termcode=Iphone&name=YOUR_CLIENT_NAME&format=1&sessionkey="
                + Uri.encode(user.getString("sessid", "0")) + "&esn=&password=YOUR_CLIENT_PASSWORD&usermobile=" + Uri.encode(userpwdtxt.getString("mobile", "0")) + "&userpwd="
                + Uri.encode(userpwdtxt.getString("pwd", "0")) + "&target=ddcx";

        // The view is registered with the base activity before the first loadUrl.
        registerWebView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onStop() {
        // Ends the tracking session when the page leaves the screen.
        super.onStop();
        TrackingHelper.stopActivity();
    }
}
