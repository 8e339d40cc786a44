/*
 * Builds and shows AlertDialog windows whose content is replaced with app layouts, then fills in
 * texts and wires button listeners. Each show method stores its dialog in the single alertDialog
 * field, and cancel() and the shared defaultOk listener close whichever dialog was stored last.
 * shareDialog can run on a background thread: it prepares a looper there and runs it until the
 * dialog is dismissed.
 */
package com.fenraren.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.manager.DialogManager;
import com.fenraren.util.TrackingHelper;

/**
 * 对话框工具类
 */
public final class CustomDialog {

    /**
     * Most recently shown dialog; each show method overwrites it, so one instance tracks only one
     * open dialog at a time.
     */
    private AlertDialog alertDialog;

    /**
     * Shared listener for cancel buttons and for a missing OK listener; it closes the stored
     * dialog through cancel().
     */
    private OnClickListener defaultOk = new OnClickListener() {
        @Override
        public void onClick(View v) {
            cancel();
        }
    };

    public void showDoubleDialog(Context context, String tip, String msg, String ok,
            OnClickListener okListener) {
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown, which would replace a content view set earlier.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog);
        TextView tv_tip = (TextView) window.findViewById(R.id.tv_tip);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
        tv_ok.setText(ok);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        tv_cancel.setText("取消");
        tv_tip.setText(tip);
        tv_content.setText(msg);
        // The OK listener is attached as given, so closing the dialog on OK is left to the caller,
        // for example by calling cancel().
        tv_ok.setOnClickListener(okListener);
        tv_cancel.setOnClickListener(defaultOk);
    }

    public void cancel() {
        DialogManager.tryCloseDialog(alertDialog);
    }

    public void doWhatDialog(Context context, int t_id, OnClickListener listener) {
        // t_id is a string resource id, resolved by TextView.setText(int); unlike shareDialog on
        // the same layout, no title is set here.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.activity_dialog);
        ((TextView) window.findViewById(R.id.tvmsg)).setText(t_id);
        Button btnOk = (Button) window.findViewById(R.id.btnOk);
        btnOk.setText("确定");
        btnOk.setOnClickListener(listener);
        Button btnNo = (Button) window.findViewById(R.id.btnNo);
        btnNo.setText("取消");
        btnNo.setOnClickListener(defaultOk);
    }

    /**
     * 普通的对话框
     * 
     * @param context
     * @param title
     * @param content
     */
    public void shareDialog(Context context, String title, String content, OnClickListener listener) {
        shareDialog(context, title, content, true, listener);
    }

    public void shareDialog(Context context, String title, String content, boolean showCannel,
            OnClickListener listener) {
        // Creating an AlertDialog needs a looper on the calling thread; Looper.prepare throws if a
        // background thread already has one.
        if (Looper.myLooper() != Looper.getMainLooper())
            Looper.prepare();
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.activity_dialog);

        DialogManager.setWindowWith(window);

        ((TextView) window.findViewById(R.id.tvtitle)).setText(title);
        ((TextView) window.findViewById(R.id.tvmsg)).setText(content);

        Button btnOk = (Button) window.findViewById(R.id.btnOk);
        btnOk.setText("确定");
        // A null listener falls back to defaultOk, so OK then just closes the dialog.
        btnOk.setOnClickListener(listener == null ? defaultOk : listener);

        Button btnNo = (Button) window.findViewById(R.id.btnNo);
        if (showCannel) {
            btnNo.setVisibility(View.VISIBLE);
            btnNo.setText("取消");
            btnNo.setOnClickListener(defaultOk);
        } else {
            btnNo.setVisibility(View.GONE);
        }
        // On a background thread, this blocks the caller until the dialog is dismissed, which
        // quits that thread's looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Captured before looping so the dismiss listener can quit this thread's looper, which
            // lets Looper.loop() below return.
            final Looper looper = Looper.myLooper();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    looper.quit();
                }
            });
            Looper.loop();
        }
    }

    /**
     * Shows a one-button tip with the fixed title; any exception from building it is reported to
     * TrackingHelper and printed, not thrown to the caller.
     */
    public static void showTipDialog(Context context, String msg) {
        try {
            new CustomDialog().shareDialog(context, "温馨提示", msg, false, null);
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("showTipDialog", e);
            e.printStackTrace();
        }
    }


}
