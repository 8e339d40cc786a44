/*
 * Hosts the data-package store page in a WebView with JavaScript and zoom enabled and a fixed
 * header title. The first onResume after a successful login check loads either the URL passed in
 * the "url" extra or one built from stored session, account, pay type and phone model. Page alerts
 * appear as native dialogs, and links ending in ".apk" go to the system viewer. The back key steps
 * through the WebView history before closing the screen.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenraren.app.BaseActivity;
import com.fenraren.common.LogEx;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.web.WebViewClientSecure;

import java.net.URLEncoder;

public class Act_Flow_Wap extends BaseActivity {

    private WebView mWebView = null;
    private Context mContext;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyConten(this.getLayoutInflater().inflate(R.layout.act_wap, null));
        mContext = this;
        mWebView = (WebView) findViewById(R.id.webView1);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.setWebViewClient(new webViewClient(this, mWebView));
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // Scripts on the page run only with this enabled, and their alert calls then reach
        // onJsAlert in MyWebChromeClient.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        // 默认中等大小
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        // 自适应
        mWebView.getSettings().setLoadWithOverviewMode(true);

        SetHeadtitle("流量卖场");

        registerWebView(mWebView);

    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /**
     * A non-empty "url" extra takes precedence; otherwise the entry URL is assembled from the
     * preferences, with missing values becoming empty parameters.
     */
    private void initView() {

        String url = getIntent().getStringExtra("url");

        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            SharedPreferences prefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
            String sessid = prefs.getString("sessid", "");
            String paytype = prefs.getString("paytype", "");
            String entryAccount = prefs.getString("userNumber", "");
            SharedPreferences versionPre = getSharedPreferences("version", Context.MODE_PRIVATE);
            String phonetype = versionPre.getString("phonetype", "");

            // Only the terminal model is URL-encoded, with the one-argument encode that uses the
            // platform default charset. The account, session key and pay type are inserted as
            // stored.
            String termcode = URLEncoder.encode(phonetype);
            url = getString(R.string.web_host) + "/dxtyweb/sIndex-init.action?category=android&imsi=" + entryAccount + "&sessionkey=" + sessid + "&payType=" + paytype + "&termcode=" + termcode;

            mWebView.loadUrl(url);
        }
        LogEx.d("Act_Flow_Wap", url);

    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "流量卖场");
        if (CommonUtil.isLogin(mContext)) {
            if (istag) {
                initView();
                istag = false;
            }
        } else
            CommonUtil.toLoginAct(this, "1");
    }

    /**
     * Makes the page load once per activity instance; it stays true while the user is not logged
     * in, so the load happens after a return from login.
     */
    private Boolean istag = true;

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The dialog cannot be dismissed except by its button, and that button completes the
            // JsResult, which the page's script waits on before continuing.
            AlertDialog.Builder b2 = new AlertDialog.Builder(mContext).setTitle("温馨提示")
                    .setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            b2.setCancelable(false);
            b2.create();
            b2.show();

            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Ignores the page's own title and resets the header, so navigation never changes it.
            SetHeadtitle("流量卖场");
        }

    }

    class webViewClient extends WebViewClientSecure {

        public webViewClient(Context context, WebView webView) {
            super(context, webView);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // APK links leave the WebView and go to whichever app handles ACTION_VIEW for that
            // URI; returning true stops the WebView from loading them.
            if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
            view.loadUrl(url);
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops WebView history; only when there is no earlier page does the activity
        // handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
