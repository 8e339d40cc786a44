/*
 * Two-line message dialog that can only be built through static factories, since the constructor
 * is private. Each factory constructs the dialog, fills the title and message through the base
 * class helpers, and attaches submit and cancel listeners, passing useDefault through to those
 * helpers; the overloads that take bs_title also reveal a second title line. The shorter overloads
 * pass a null cancel listener, and the one-button variants hide the cancel button afterwards.
 */
package com.fenraren.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenraren.Act_ServiceYingYe;
import com.fenraren.R;
import com.fenraren.common.MainTransfer;
import com.fenraren.util.TrackingHelper;

public class DialogTwoLineMsg extends BaseDialog {
    private TextView tv_msg;
    private TextView tv_bs_title;


    private DialogTwoLineMsg(Context context) {
        super(context);
    }

    @Override
    int getContentResId() {
        return R.layout.dialog_twolinemsg;
    }

    @Override
    void initChildView() {
        tv_msg = (TextView)findViewById(R.id.tv_msg);
        tv_bs_title = (TextView)findViewById(R.id.tv_bs_title);
    }

    /**
     * Returns this so the call can be chained after a factory; tv_msg is bound in initChildView,
     * so this needs a constructed dialog.
     */
    public DialogTwoLineMsg setContentText(String msg) {
        tv_msg.setText(msg);
        return this;
    }


    /**
     * Offers the nearby service hall; both buttons close the dialog and, when isCloseAct is true,
     * also finish the activity if it is not already finishing.
     */
    public static DialogTwoLineMsg showNearOperaDialog(final Activity context, String msg, final boolean isCloseAct) {
        DialogTwoLineMsg dialog = showDialog(context, true, null, msg, new DialogClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                TrackingHelper.trkButtonClickNextSend("附近营业厅");
                this.dialog.cancel();
                // MainTransfer is tried first; only when it returns false does the code start
                // Act_ServiceYingYe directly.
                if (!MainTransfer.getInstance(context).toAllMenuByName("附近营业厅")) {
                    context.startActivity(new Intent(context, Act_ServiceYingYe.class));
                }
                if (isCloseAct) {
                    if (context != null && !context.isFinishing()) {
                        context.finish();
                    }
                }
            }
        });
        // Set after showDialog returns, so this submit label replaces whatever the factory or
        // layout set; setCancelAble(false) is applied the same way.
        dialog.setSubmitText("附近营业厅");
        dialog.setCancelAble(false);
        dialog.setCancelClickListener(new DialogClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                this.dialog.cancel();
                if (isCloseAct) {
                    if (context != null && !context.isFinishing()) {
                        context.finish();
                    }
                }
            }
        });
        return dialog;
    }


    /**
     * @param context
     * @param useDefault 是否使用默认的处理参数
     * @param title
     * @param msg
     * @param submitListener
     * @return
     */
    public static DialogTwoLineMsg showDialog(Context context, boolean useDefault, String title, String msg,
            DialogClickListener submitListener, DialogClickListener cancelListener) {
        DialogTwoLineMsg dia = new DialogTwoLineMsg(context);
        if (dia != null) {
            // Any exception while filling texts or listeners is printed and swallowed, so the
            // dialog is still returned, possibly only partly set up.
            try {
                setText(dia.tv_title, title, useDefault);
                setText(dia.tv_msg, msg, useDefault);

                setListener(dia, dia.btn_submit, submitListener, useDefault);
                setListener(dia, dia.btn_cancel, cancelListener, useDefault);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return dia;
    }


    public static DialogTwoLineMsg showDialog(Context context, boolean useDefault, String title, String bs_title,
            String msg,
            DialogClickListener submitListener, DialogClickListener cancelListener) {
        DialogTwoLineMsg dia = new DialogTwoLineMsg(context);
        if (dia != null) {
            try {
                setText(dia.tv_title, title, useDefault);
                setText(dia.tv_msg, msg, useDefault);
                // Only this overload makes the second title visible before setting it; the other
                // showDialog leaves it as the layout defines it.
                dia.tv_bs_title.setVisibility(View.VISIBLE);
                setText(dia.tv_bs_title, bs_title, useDefault);

                setListener(dia, dia.btn_submit, submitListener, useDefault);
                setListener(dia, dia.btn_cancel, cancelListener, useDefault);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return dia;
    }

    /**
     * @ 有一个取消按钮，跟一个提交按钮
     * @param context
     * @param useDefault
     * @param title
     * @param msg
     * @param submitListener
     * @return
     */
    public static DialogTwoLineMsg showDialog(Context context, boolean useDefault, String title, String msg,
            DialogClickListener submitListener) {
        // Passes null as the cancel listener; what the cancel button then does is decided by
        // setListener together with useDefault.
        return showDialog(context, useDefault, title, msg, submitListener, null);

    }

    public static DialogTwoLineMsg showDialog(Context context, boolean useDefault, String title, String bs_title,
            String msg,
            DialogClickListener submitListener) {
        return showDialog(context, useDefault, title, bs_title, msg, submitListener, null);

    }



    /**
     * @desc 只有一个按钮，并提示内容不格式化的示例
     * @param context
     * @param title
     * @param msg
     * @return
     */
    public static DialogTwoLineMsg showOnebtnDialogNoDef(Context context, String title, String msg,
            DialogClickListener submitListener) {
        // Differs from showOnebtnDialogUseDef only in passing false for useDefault; the cancel
        // button is hidden after the factory has wired it.
        DialogTwoLineMsg dia = showDialog(context, false, title, msg, submitListener);
        dia.hideCancelBtn();
        return dia;
    }

    /**
     * @desc 只有一个button,使用默认的格式
     * @param context
     * @param title
     * @param msg
     * @return
     */
    public static DialogTwoLineMsg showOnebtnDialogUseDef(Context context, String title, String msg,
            DialogClickListener submitListener) {
        DialogTwoLineMsg dia = showDialog(context, true, title, msg, submitListener);
        dia.hideCancelBtn();
        return dia;
    }


}
