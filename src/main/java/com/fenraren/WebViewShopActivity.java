/*
 * Hosts a shopping web page in a WebView. It uses the same credential-bearing query as the order
 * lookup, but based on GdctApi.SHOPURL and with no target parameter. JavaScript alerts from the
 * page appear as native dialogs that cannot be cancelled, via MyWebChromeClient. Back steps
 * through the page history before leaving the activity. onResume and onStop bracket a tracking
 * session named after the page.
 */
package com.fenraren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenraren.app.BaseActivity;
import com.fenraren.common.LoadingView;
import com.fenraren.net.GdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.web.WebViewClientSecure;

public class WebViewShopActivity extends BaseActivity {
    private Context mContext;
    private WebView webView;
    private String url;
    private Intent intent;
    private LoadingView dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("天翼商城");
        SetBodyConten(getLayoutInflater().inflate(R.layout.webviewshop, null));

        mContext = this;
        webView = (WebView) findViewById(R.id.webView);
        dialog = (LoadingView) findViewById(R.id.loading);
        intent = new Intent();
        SharedPreferences userpwdtxt = getSharedPreferences("userpwdtxt", MODE_PRIVATE);
        SharedPreferences version = getSharedPreferences("version", MODE_PRIVATE);
        SharedPreferences user = getSharedPreferences("user_info", MODE_PRIVATE);
        // Uses the same keys and fallbacks as the order-lookup page, and Uri.encode escapes each
        // stored value before it is joined to the query.
        url = GdctApi.SHOPURL + "EsurfingMall/Mall_main.do?category=Iphone&v=1.0&imsi="
                + Uri.encode(version.getString("min", "google")) + "&channel=3&termcode=Iphone&name=YOUR_CLIENT_NAME&format=1&sessionkey="
                + Uri.encode(user.getString("sessid", "0")) + "&esn=&password=YOUR_CLIENT_PASSWORD&usermobile=" + Uri.encode(userpwdtxt.getString("mobile", "0")) + "&userpwd="
                + Uri.encode(userpwdtxt.getString("pwd", "0"));

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClientSecure(this, webView));
        // The chrome client replaces WebView's default alert handling with
        // MyWebChromeClient.onJsAlert.
        webView.setWebChromeClient(new MyWebChromeClient());
        
        registerWebView(webView);
        webView.loadUrl(url);        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume and ended in onStop, so each visible period is tracked
        // separately.
        TrackingHelper.startActivity(this, "天翼商城");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果按下的是返回键(KEYCODE_BACK)，同时可以返回(canGoBack())，
        // 则按照WebView的历史纪录返回上一页面
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // 如果不是按下返回键或者不可以返回，则保持系统原来的功能
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Casts mContext, which onCreate sets to this activity, so finish() closes the shopping page.
     */
    class ShopJS {
        public void finish() {
            ((Activity) mContext).finish();
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            // Returning true tells WebView this code handles the alert. The page's script waits
            // until result is resolved, which happens only when the button is pressed, because
            // setCancelable(false) blocks Back and outside taps.
            AlertDialog.Builder b2 = new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            b2.setCancelable(false);
            b2.create();
            b2.show();
            return true;
        }
    }
}
