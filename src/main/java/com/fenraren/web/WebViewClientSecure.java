/*
 * Shows a progress dialog while a WebView page loads and, when loading fails, a retry overlay from
 * LoadingDataManager whose click reloads the page. onPageStarted clears the failure flag and may
 * show the dialog, onReceivedError sets the flag, and onPageFinished uses it to hide or show the
 * overlay before closing the dialog. Closing goes through checkDialogRunnable, which keeps the
 * dialog up until lessTime ms after it was shown.
 */
package com.fenraren.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenraren.common.LogEx;
import com.fenraren.manager.DialogManager;
import com.fenraren.manager.LoadingDataManager;

/**
 * 带加载进度框和加载失败重试的WebViewClient
 */
public class WebViewClientSecure extends WebViewClient {
    public static final String TAG = "WebViewClientSecure";
    private Context mContext;
    private ProgressDialog dialog;
    /**
     * Controls only page-load dialogs; a retry click passes mustShow true and shows the dialog
     * regardless.
     */
    private boolean showDialog;
    private LoadingDataManager loadingDataManager;
    /**
     * Cleared at each page start and each retry, set by onReceivedError; onPageFinished reads it
     * to choose the overlay state.
     */
    private boolean isLoadFaild = false;

    public WebViewClientSecure(Context context, WebView webView,
                               boolean showProcessDialog) {
        mContext = context;
        showDialog = showProcessDialog;
        registerWebView(webView);
    }

    /**
     * Records the show time for the minimum-display check; the returned dialog replaces the field.
     */
    private void showDialog(boolean mustShow) {
        if (mustShow || showDialog) {
            this.dialogShowTime = System.currentTimeMillis();
            dialog = DialogManager.tryShowProgressDialog(mContext, dialog);
        }
    }

    private void closeDialog(boolean mustShow) {
        if (mustShow || showDialog) {
            new Thread(checkDialogRunnable)
                    .start();
        }
    }

    public WebViewClientSecure(Context context, WebView webView) {
        this(context, webView, true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogEx.d(TAG, "shouldOverrideUrlLoading");
        LogEx.d(TAG, "url:" + url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 弹出dialog
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogEx.d(TAG, "onPageStarted");
        // Reset so an error from the previous load does not mark this one as failed.
        isLoadFaild = false;
        showDialog(false);
        super.onPageStarted(view, url, favicon);
    }

    /**
     * 设置页面加载失败
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        LogEx.d(TAG, "onReceivedError");
        isLoadFaild = true;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * 隐藏Dialog
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        LogEx.d(TAG, "onPageFinished");
        if (!isLoadFaild) {
            if (showDialog) {
                DialogManager.tryCloseDialog(dialog);
            }
            if (null != loadingDataManager) {
                loadingDataManager.hidenLoadingView();
            }
        } else {
            if (null != loadingDataManager) {
                loadingDataManager.showLoadingView();
            }
        }
        // Runs on every finish, even when showDialog is false, so a dialog opened by a retry click
        // is also closed.
        closeDialog(true);
        super.onPageFinished(view, url);
    }

    /**
     * Example: shown at 0 ms, page finished at 500 ms: 500 < 2000 reposts after 1000 ms, 1500
     * reposts again, and at 2500 the dialog closes. A dialog that is null or already hidden is
     * passed straight to tryCloseDialog.
     */
    private Runnable checkDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()
                    && (System.currentTimeMillis() - dialogShowTime) < lessTime) {
                handler.postDelayed(this, 1000);
            } else {
                DialogManager.tryCloseDialog(dialog);
            }
        }
    };

    private static final long lessTime = 2000;
    /**
     * Created with the client, so reposted checks run on the looper of the thread that constructed
     * it.
     */
    private Handler handler = new Handler();
    private long dialogShowTime;

    /**
     * The overlay goes into the WebView's parent group; its click shows the dialog, clears the
     * failure flag and reloads.
     */
    public void registerWebView(final WebView webView) {
        if (null != webView) {
            loadingDataManager = LoadingDataManager.addLoadingManager(mContext,
                    (ViewGroup) webView.getParent(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(true);
                            if (null != webView) {
                                isLoadFaild = false;
                                webView.reload();
                            }
                        }

                    }, webView);
        }
    }

    /**
     * 设置是否显示进度条
     */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * 判断页面是否加载失败
     *
     * @return 是否加载失败
     */
    public boolean isLoadFaild() {
        return isLoadFaild;
    }
}
