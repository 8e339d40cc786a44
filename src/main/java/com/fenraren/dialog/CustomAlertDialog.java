/*
 * Builds an alert dialog without BaseDialog: the constructor shows an AlertDialog, swaps in a
 * custom layout, and binds the message and the OK/cancel buttons, whose default click closes it
 * through DialogManager. The one-argument constructor uses the update layout, which also has a
 * title, checkbox and tip. Static factories fill in texts and listeners and can hide parts through
 * setLayout. DialogClickListener instances are bound to the dialog before being attached, so their
 * onClick can reach it. Two factories catch construction failures and return null.
 */
package com.fenraren.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.manager.DialogManager;
import com.fenraren.util.TrackingHelper;

public class CustomAlertDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * tvtitle is found by intiView_dialog_update or by the factories that look it up themselves;
     * checkBox and tvtishi are found only by intiView_dialog_update.
     */
    private TextView tvmsg, tvtitle, tvtishi;
    private Button btnOk, btnNo;
    private CheckBox checkBox;
    private Context mContext;
    private Window window;
    private Dialog dialog;

    /**
     * Runs after the two-argument constructor, so it finds the views that only the update layout
     * has; btnNo is looked up and bound again.
     */
    private void intiView_dialog_update() {
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        tvtishi = (TextView) findViewById(R.id.tvtishi);
        btnNo = (Button) findViewById(R.id.btnNo);

        checkBox.setOnCheckedChangeListener(this);

        btnNo.setOnClickListener(this);
    }

    private View findViewById(int resId) {
        return window.findViewById(resId);
    }

    private void showView(View view, boolean isIsShow) {
        if (isIsShow)
            view.setVisibility(View.VISIBLE);

        else
            view.setVisibility(View.GONE);

    }

    private static void setText(TextView tv, String text, boolean useDeFault) {
        if (useDeFault) {
            if (!TextUtils.isEmpty(text))
                tv.setText(text);
        } else {
            tv.setText(text);
        }
    }

    /**
     * Binds the listener to the dialog first. With useDefault true, a null listener keeps the
     * current one, which is this class's closing handler; with false, it clears it.
     */
    private static void setListener(CustomAlertDialog dialog, View v, DialogClickListener listener, boolean useDefault) {
        setListener(dialog, listener);
        if (useDefault) {
            if (listener != null)
                v.setOnClickListener(listener);
        } else {
            v.setOnClickListener(listener);
        }
    }

    private static void setListener(CustomAlertDialog dialog, DialogClickListener listener) {
        if (dialog == null || listener == null)
            return;

        listener.setDialog(dialog);
    }

    /**
     * Same rule for the checkbox: with useDefault true, a null listener keeps this class's no-op
     * handler.
     */
    private static void setListener(CompoundButton v, CompoundButton.OnCheckedChangeListener listener, boolean useDefault) {
        if (useDefault) {
            if (listener != null)
                v.setOnCheckedChangeListener(listener);
        } else {
            v.setOnCheckedChangeListener(listener);
        }
    }

    public CustomAlertDialog(Context context) {
        this(context, R.layout.activity_dialog_update);
        intiView_dialog_update();
    }


    public CustomAlertDialog(Context context, int dialogResId) {

        //非主线程调用时准备 Looper
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Looper.prepare();
        }

        mContext = context;
        // Builder.show() creates and shows the dialog at once, so its window exists for
        // setContentView below.
        dialog = new AlertDialog.Builder(context).show();
        dialog.setCanceledOnTouchOutside(false);
        // Back cancels the dialog; outside touches do not.
        dialog.setCancelable(true);

        window = dialog.getWindow();
        window.setContentView(dialogResId);
        DialogManager.setWindowWith(window);

        tvmsg = (TextView) findViewById(R.id.tvmsg);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnNo = (Button) findViewById(R.id.btnNo);
        // btnNo can be absent from the given layout.
        if (btnNo != null)
            btnNo.setOnClickListener(this);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // loop() blocks this thread while handling messages, so on a background thread the
            // constructor returns only when the looper quits.
            Looper.loop();
            //打开looper.loop()后,后续的代码不在执行

        }
    }

    public void cancel() {
        DialogManager.tryCloseDialog(dialog);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog unless a factory has replaced their listeners.
        switch (v.getId()) {
            case R.id.btnOk:
            case R.id.btnNo:
                cancel();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * @param showCannel  取消按钮
     * @param showCheckTip 复选框
     * @param showTip      复选框文本描述
     */
    public CustomAlertDialog setLayout(boolean showCannel, boolean showCheckTip, boolean showTip)
    {
        showView(btnNo, showCannel);
        showView(checkBox, showCheckTip);
        showView(tvtishi, showTip);
        return this;
    }

    /**
     * Sets every text as given and replaces every listener directly. A null click listener leaves
     * that button without the closing default, and plain OnClickListeners get no dialog reference.
     */
    public static CustomAlertDialog ShowFullDialog(Context context, String t, String msg, String goodbtn, String badbtn, String check, View.OnClickListener onclick1, View.OnClickListener onclick2, CompoundButton.OnCheckedChangeListener check_changeListener) {
        final CustomAlertDialog cusDialog = new CustomAlertDialog(context);
        cusDialog.tvtitle.setText(t);
        cusDialog.tvmsg.setText(msg);
        cusDialog.checkBox.setText(check);
        cusDialog.btnOk.setText(goodbtn);
        cusDialog.btnNo.setText(badbtn);

        cusDialog.checkBox.setOnCheckedChangeListener(check_changeListener);
        cusDialog.btnOk.setOnClickListener(onclick1);
        cusDialog.btnNo.setOnClickListener(onclick2);

        return cusDialog;
    }


    public static CustomAlertDialog ShowDialogNullDefault(Context context, String t, String msg, String goodbtn, String badbtn, String check, DialogClickListener onclick1, final DialogClickListener onclick2, CompoundButton.OnCheckedChangeListener check_changeListener) {

        final CustomAlertDialog cusDialog = new CustomAlertDialog(context);
        // Null or empty texts keep the layout's texts, and null listeners keep the closing
        // defaults.
        boolean usedDefault = true;
        setText(cusDialog.tvtitle, t, usedDefault);
        setText(cusDialog.tvmsg, msg, usedDefault);
        setText(cusDialog.checkBox, check, usedDefault);
        setText(cusDialog.btnOk, goodbtn, usedDefault);
        setText(cusDialog.btnNo, badbtn, usedDefault);

        setListener(cusDialog.checkBox, check_changeListener, usedDefault);
        setListener(cusDialog, cusDialog.btnOk, onclick1, usedDefault);
        setListener(cusDialog, cusDialog.btnNo, onclick2, usedDefault);
        // Back answers as the cancel button does, so the caller is not left waiting for an answer.
        if (onclick2 != null) {
            cusDialog.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    onclick2.onClick(cusDialog.btnNo);
                }
            });
        }
        return cusDialog;
    }

    public static CustomAlertDialog ShowMsgDialog(Context context, String msg) {
        // With no listeners, OK just closes, and setLayout hides the cancel button, checkbox and
        // tip, leaving only the message and OK.
        return ShowDialogNullDefault(context, null, msg, "确认", "取消", null, null, null, null)
                .setLayout(false, false, false);
    }

    public static CustomAlertDialog ShowMsgDialog(Context context, String msg, DialogClickListener liner) {
        // liner handles OK; the cancel button is shown and keeps its closing default.
        return ShowDialogNullDefault(context, null, msg, "确认", "取消", null, liner, null, null)
                .setLayout(true, false, false);

    }

    public static CustomAlertDialog ShowTipsOne(Context context, String msg) {
        return ShowTipsOne(context, null, msg, null);
    }

    public static CustomAlertDialog ShowTipsOne(Context context, String t, String msg, DialogClickListener onclick1) {

        try {
            // The simple tips layout is used without intiView_dialog_update, so the title view is
            // looked up here.
            final CustomAlertDialog cusDialog = new CustomAlertDialog(context, R.layout.dialog_simple_tips);
            cusDialog.tvtitle = (TextView) cusDialog.findViewById(R.id.tvtitle);
            setText(cusDialog.tvtitle, t, true);
            setText(cusDialog.tvmsg, msg, true);

            // With no listener, OK keeps its closing default.
            if(onclick1 !=null)
            {
                onclick1.setDialog(cusDialog);
                setListener(cusDialog, cusDialog.btnOk, onclick1, true);
            }


            return cusDialog;
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("ShowTipsOne", e);
        }

        return null;
    }

    public static CustomAlertDialog ShowWarnDialog(final Activity activity, String title, final String msg, final String action) {
        try {
            final CustomAlertDialog cusDialog = new CustomAlertDialog(activity, R.layout.dialog_simple_tips);
            cusDialog.tvtitle = (TextView) cusDialog.findViewById(R.id.tvtitle);
            setText(cusDialog.tvtitle, title, true);

            // 长文本改用可滚动的多行控件显示
            View sl_mutil = cusDialog.findViewById(R.id.sl_mutil);
            TextView tv_mutilmsg = (TextView) cusDialog.findViewById(R.id.tv_mutilmsg);
            // Messages over 200 characters use the scrollable view: a 201-character message goes
            // to tv_mutilmsg, while one of 200 stays in tvmsg.
            if (msg != null && msg.length() > 200) {
                sl_mutil.setVisibility(View.VISIBLE);
                cusDialog.tvmsg.setVisibility(View.GONE);
                tv_mutilmsg.setText(msg);
            } else {
                cusDialog.tvmsg.setVisibility(View.VISIBLE);
                setText(cusDialog.tvmsg, msg, true);
            }

            // Replaces the closing default: OK sends a broadcast for a non-empty action and
            // finishes the activity if it is still running, without calling cancel().
            cusDialog.btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(action)) {
                        activity.sendBroadcast(new Intent(action));
                    }
                    if (activity != null && !activity.isFinishing())
                        activity.finish();
                }
            });
            return cusDialog;
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("ShowWarnDialog", e);
        }
        return null;
    }

    public static CustomAlertDialog ShowTipsTwo(Context context, String t, String msg, DialogClickListener onclick1) {

        // Unlike ShowTipsOne, construction errors here are not caught and reach the caller.
        final CustomAlertDialog cusDialog = new CustomAlertDialog(context, R.layout.dialog_simple_tips_two);
        cusDialog.tvtitle = (TextView) cusDialog.findViewById(R.id.tvtitle);
        setText(cusDialog.tvtitle, t, true);
        setText(cusDialog.tvmsg, msg, true);
        setListener(cusDialog, cusDialog.btnOk, onclick1, true);
        return cusDialog;
    }

    /**
     * Holds the CustomAlertDialog it was bound to by setListener, so an overriding onClick can
     * call getDialog().cancel(); the default onClick does nothing.
     */
    public static class DialogClickListener implements View.OnClickListener {
        protected CustomAlertDialog dialog;

        public void setDialog(CustomAlertDialog dialog) {
            this.dialog = dialog;
        }

        public CustomAlertDialog getDialog() {
            return dialog;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
