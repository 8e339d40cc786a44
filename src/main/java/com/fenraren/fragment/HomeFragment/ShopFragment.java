/*
 * Hosts a web page in a LoadWebView, with a URL built from the hidden menu entry whose component
 * name is "109". requestData rebuilds that URL and records whether it is empty, and updateView
 * loads it. While there is no URL a retry view is shown; tapping it polls the database on a
 * background thread until a URL appears, then posts handler codes to load the page.
 * MyWebViewClient drives a spinner and a failure view, holding the failure view back until at
 * least 500 ms after the page started. MyWebChromeClient sends page file pickers to a system image
 * chooser and returns the picked Uri through onActivityResult.
 */
package com.fenraren.fragment.HomeFragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenraren.R;
import com.fenraren.bean.TransferInfo;
import com.fenraren.common.LoadingView;
import com.fenraren.common.LogEx;
import com.fenraren.common.MainTransfer;
import com.fenraren.db.DBhelperManager_operatemenu;
import com.fenraren.dialog.CustomAlertDialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.manager.LoadingDataManager;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.LoadWebView;

public class ShopFragment<FileChooserParams> extends BaseFragment {

    private static final String PageName = "天翼商城";
    public static final String ShopComponentName = "109";
    private LoadWebView webView;
    private ViewGroup sl_main;

    private String url;

    /**
     * Message codes for the handler below: 1 and 2 show and hide the spinner, 3 and 4 show and
     * hide the failure view, 6 shows a "no data" tip and 7 reloads the URL.
     */
    private static final int DIALOG_SHOW = 1;
    private static final int DIALOG_HIDE = 2;
    private static final int LOADFAILD_HIDE = 4;
    private static final int LOADFAILD_SHOW = 3;
    private static final int RESULT_DIALOG = 6;
    private static final int UPDATEVIEW = 7;
    private boolean isCrash;

    // 加载的进度条 圈圈
    private LoadingView dialog = null;

    private boolean isLoadFaild = false;

    /**
     * Milliseconds counted from onPageStarted before a failed load may show the failure view; see
     * onPageFinished.
     */
    private static final long minUsedTime = 500;

    /**
     * Starts true so the retry path polls for a URL until requestData finds one; the polling
     * thread also reads it as its loop condition.
     */
    private boolean isUrlInfoNull = true;

    private ProgressDialog progressDialog;

    /**
     * LOADFAILD_SHOW pairs showLoadView(true) with showLoadingView, the same pair onPageFinished
     * uses for a failed page, while onPageStarted passes false.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_SHOW:
                    dialog.setVisibility(View.VISIBLE);
                    break;
                case DIALOG_HIDE:
                    dialog.setVisibility(View.GONE);
                    break;
                case LOADFAILD_SHOW:
                    loadingDataManager.showLoadView(true);
                    loadingDataManager.showLoadingView();
                    break;
                case LOADFAILD_HIDE:
                    loadingDataManager.hidenLoadingView();
                    break;
                case RESULT_DIALOG:
                    CustomAlertDialog.ShowTipsOne(mContext, "未请求到数据");
                    break;
                case UPDATEVIEW:
                    updateView();
                    break;
                default:
                    break;
            }
        };
    };

    public ShopFragment() {
        super();
    }

    /**
     * 加载Fragment的构造函数
     *
     * @param FragmentId
     */
    public ShopFragment(int FragmentId) {
        super(FragmentId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            LogEx.d("ShopFragment", "onCreate :" + savedInstanceState);
        }
        setContView(R.layout.webview_in_scrollview);

    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreatingView(Bundle savedInstanceState) {

        if (isCrash) {
            return;
        }
        // WebView setup runs only on first creation: JavaScript on, file access and file-URL
        // access off, and the three named interfaces removed so page scripts cannot reach objects
        // under those names.
        if (isFromCreate) {
            webView = (LoadWebView) findViewById(R.id.webView);
            dialog = (LoadingView) findViewById(R.id.loading);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeClient());
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

            // 移除系统注入的JS接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");

            sl_main = (ViewGroup) findViewById(R.id.sl_main);
            // With no URL yet, the click starts polling; progressDialog is assigned before the
            // thread starts because the thread's loop reads it. With a URL, the click clears the
            // failure flag, rebuilds the URL and reloads the page.
            loadingDataManager = LoadingDataManager.addLoadingManager(parentActivity, sl_main,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isUrlInfoNull) {
                                menuManager.requestMenuToUpdate();
                                progressDialog = ProgressDialog.show(parentActivity, "", "请稍候...", true, true);
                                new requestMenuDateThread().start();
                            } else {
                                isLoadFaild = false;
                                requestData();
                                updateView();
                            }
                        }
                    }, webView, dialog);

        }

        // Runs on every call. The URL is rebuilt from the database, the retry view follows whether
        // it is empty, and updateView loads nothing while it is empty.
        requestData();
        if (isUrlInfoNull) {
            loadingDataManager.showLoadingView();
        } else {
            loadingDataManager.hidenLoadingView();
        }
        updateView();


    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCrash) {
            return;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (isCrash) {
            return;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (isCrash) {
            return;
        }
        // The web view is unregistered on pause as well as on hide; onFragmentShow registers it
        // again.
        parentActivity.UnRegisteredScrollWebView(webView);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isCrash) {
            return;
        }

    }

    // 拍照回调变量
    public final static int FILECHOOSER_RESULTCODE = 4;
    public final static int INPUT_FILE_REQUEST_CODE = 5;
    /**
     * Pending single-Uri callback from openFileChooser. While it is non-null, further
     * openFileChooser calls are ignored until onActivityResult clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending array callback from onShowFileChooser; a new request overwrites it.
     */
    private ValueCallback<Uri[]> mUploadMessage2;
    private static final String TAG = "shop";

    /**
     * 调用其他程序回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For both request codes, a cancelled pick or a null intent hands null to the waiting
        // callback; otherwise it gets the intent's single Uri, wrapped in a one-element array for
        // the array callback. Clearing the field afterwards lets the next pick begin, and results
        // with other codes reach only super.
        super.onActivityResult(requestCode, resultCode, data);
        LogEx.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + "data:" + (data == null ? "null " : data.toString()));
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();
            LogEx.d(TAG, "result:" + (result == null ? "null" : result.toString()));
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == INPUT_FILE_REQUEST_CODE) {
            if (mUploadMessage2 == null)
                return;
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();
            if (result == null) {
                mUploadMessage2.onReceiveValue(null);
                mUploadMessage2 = null;
            } else {
                mUploadMessage2.onReceiveValue(new Uri[]{result});
                mUploadMessage2 = null;
            }

        }
    }

    /**
     * 显示时注册WebView
     */
    @Override
    void onFragmentShow() {
        parentActivity.registeredWebView(webView, getBaseFragmentId());
    }

    @Override
    void onFragmentHidden() {
        parentActivity.UnRegisteredScrollWebView(webView);
    }

    @Override
    public boolean requestData() {
        // Reads the entry for component "109" on every call. TextUtils.isEmpty treats both null
        // and "" as no URL. Because the polling thread calls this too, url and isUrlInfoNull are
        // also written off the main thread.
        TransferInfo info = DBhelperManager_operatemenu.getInstance(mContext)
                .getHideInfoByComponentName(ShopComponentName);
        url = MainTransfer.putParamsToUrl(info);
        isUrlInfoNull = TextUtils.isEmpty(url);
        return !isUrlInfoNull;
    }

    /**
     * Starts a load only when the web view exists and the URL is non-empty, and reports whether it
     * did.
     */
    @Override
    public boolean updateView() {
        boolean result = false;
        if (webView != null && !TextUtils.isEmpty(url)) {
            LogEx.cd("shop", "url:" + url);
            webView.loadUrl(url);
            result = true;
        }

        return result;
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            LogEx.d("shop", "onPageFinished");

            // Timing against onPageStarted. Finishing 200 ms after the start gives lessTime 300: a
            // failed page hides the web view and posts the failure view 300 ms later so it does
            // not flash, while a good page hides the retry view and spinner at once. Finishing
            // after 800 ms gives -300, so a failure shows immediately.
            long usedTime = System.currentTimeMillis() - time;
            long lessTime = minUsedTime - usedTime;
            if (lessTime > 0) {
                if (isLoadFaild) {
                    webView.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            handler.sendEmptyMessage(LOADFAILD_SHOW);
                        }
                    }, lessTime);
                } else {
                    loadingDataManager.hidenLoadingView();
                    dialog.setVisibility(View.GONE);
                }
            } else {
                if (isLoadFaild) {
                    // 没加载出来，不显示 进度框或者加载的开发小图标
                    loadingDataManager.showLoadView(true);
                    loadingDataManager.showLoadingView();
                    dialog.setVisibility(View.GONE);

                } else {
                    loadingDataManager.hidenLoadingView();
                    dialog.setVisibility(View.GONE);
                }
            }

            // Passes the finish on to any listener the LoadWebView carries, after this fragment's
            // own views are updated.
            if (view instanceof LoadWebView) {
                LoadWebView webview = (LoadWebView) view;
                LoadWebView.WebViewLoadListener l = webview
                        .GetShouldOverrideUrlLoadingListener();
                if (l != null) {
                    l.PageFinish(webview, url);
                }
            }
        }

        private long time;

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            LogEx.d("shop", "onPageStarted");

            // Records the start time that onPageFinished measures against, then shows the spinner.
            time = System.currentTimeMillis();
            dialog.setVisibility(View.VISIBLE);
            loadingDataManager.showLoadView(false);
            if (view instanceof LoadWebView) {
                LoadWebView webview = (LoadWebView) view;
                LoadWebView.WebViewLoadListener l = webview.GetShouldOverrideUrlLoadingListener();
                if (l != null) {
                    l.onPageStarted(webview, url, favicon);
                }
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            LogEx.d("shop", "shouldOverrideUrlLoading");

            if (view instanceof LoadWebView) {
                LoadWebView webview = (LoadWebView) view;
                LoadWebView.WebViewLoadListener l = webview.GetShouldOverrideUrlLoadingListener();
                if (l != null) {
                    l.shouldOverrideUrlLoading(webview, url);
                }
            }
            // The listener is only notified; the decision stays with the default WebViewClient,
            // which returns false so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogEx.d("shop", "onReceivedError");
            // The flag makes onPageFinished pick the failure branch; only the retry click clears
            // it.
            isLoadFaild = true;
            webView.setVisibility(View.GONE);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    class MyWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            LogEx.d(TAG, "openFileChooser uploadMsg:" + (uploadMsg == null ? "null" : uploadMsg.toString()) + "acceptType:" + acceptType);
            if (mUploadMessage != null) {
                return;
            }
            mUploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "选择照片"),
                    FILECHOOSER_RESULTCODE);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            LogEx.d(TAG, " Android < 3.0 openFileChooser");
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            LogEx.d(TAG, " Android  > 4.1.1 openFileChooser");
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Any pending single-Uri callback is answered with null first. Returning true tells
            // the WebView that this client will answer filePathCallback, which onActivityResult
            // does under INPUT_FILE_REQUEST_CODE.
            if (mUploadMessage != null) {// Make sure there is no
                // existing
                // message
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage2 = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "选择照片"),
                    INPUT_FILE_REQUEST_CODE);
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {

            // Shows the page's alert as a native dialog that cannot be cancelled, so the page's
            // JsResult is confirmed only through the OK button; returning true tells the WebView
            // the alert is handled here.
            AlertDialog.Builder b2 = new AlertDialog.Builder(mContext)
                    .setTitle("温馨提示").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            b2.setCancelable(false);
            b2.create();
            b2.show();
            return true;
        }

    }

    @Override
    public String getPageName() {
        return PageName;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Polls like the service area thread but calls requestData each round, which rewrites url and
     * isUrlInfoNull. The loop ends when a URL appears, the dialog is dismissed or the manager
     * reports an update. The page load is posted as UPDATEVIEW because loadUrl has to run on the
     * WebView's UI thread.
     */
    class requestMenuDateThread extends Thread {

        public void run() {
            do {
                try {
                    sleep(5000);
                    requestData();
                    LogEx.d("refresh", "正在请求..");
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("run", e);
                }
            } while (isUrlInfoNull && progressDialog.isShowing() && !menuManager.isUpdate());
            DialogManager.tryCloseDialog(parentActivity, progressDialog);
            if (!isUrlInfoNull) {
                menuManager.setIsUpdateFromNet(false);
                if (loadingDataManager != null) {
                    handler.sendEmptyMessage(LOADFAILD_HIDE);
                }
                handler.sendEmptyMessage(UPDATEVIEW);

            } else {
                handler.sendEmptyMessage(RESULT_DIALOG);
            }
            this.interrupt();

        }
    }


}
