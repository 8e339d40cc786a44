/*
 * Message dialog with an icon, a second title and a message line, built only through static
 * factories because the constructor is private. Each factory constructs the dialog, then shows,
 * hides or recolours the tick icon, second title and message for one case: order prompt, order
 * success, success, failure or warning. The view fields are public so callers can adjust the
 * returned dialog further, and exceptions while filling views are printed and swallowed, so the
 * dialog is still returned.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.R;

public class DialogTwoLineMsgIcon extends BaseDialog {
    public ImageView iv_green_tick;
    public TextView tv_secend_title;
    public TextView tv_msg;

    private DialogTwoLineMsgIcon(Context context) {
        super(context);
    }

    /**
     * @desc 订购流量等套餐时使用
     * @param context
     * @param title
     * @param secendTitle
     * @param msg
     * @param submitListener
     * @return
     */
    public static DialogTwoLineMsgIcon showDialog(Context context, String title, String secendTitle, String msg,
            DialogClickListener submitListener) {
        // Used by showOrderDialog; texts are set directly rather than through setText, and the
        // tick is hidden.
        DialogTwoLineMsgIcon dia = new DialogTwoLineMsgIcon(context);
        if (dia != null) {
            try {
                dia.tv_title.setText(title);
                dia.tv_secend_title.setText(secendTitle);
                dia.tv_msg.setText(msg);
                dia.iv_green_tick.setVisibility(View.GONE);
                setListener(dia, dia.btn_submit, submitListener, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dia;
    }

    public static DialogTwoLineMsgIcon showOrderDialog(Context context, String msg,
            DialogClickListener submitListener) {
        return showDialog(context, "订购提示", "确认订购?", msg, submitListener);
    }

    /**
     * No title or submit listener is set here; the cancel button is relabelled and carries the
     * caller's listener, and the message goes to tv_msg.
     */
    public static DialogTwoLineMsgIcon showOrderSuccuessDialog(Context context, String msg,
            DialogClickListener ShowInfoListener) {
        DialogTwoLineMsgIcon dia = new DialogTwoLineMsgIcon(context);
        if (dia != null) {
            try {
                dia.tv_secend_title.setText("订购成功");
                dia.tv_msg.setText(msg);
                dia.btn_cancel.setText("查看");
                setListener(dia, dia.btn_cancel, ShowInfoListener, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dia;
    }

    /**
     * @desc 成功提示
     * @param context
     * @param title
     * @param msg
     * @param submitListener
     * @return
     */
    public static DialogTwoLineMsgIcon showSuccuessDialog(Context context, String title, String msg,
            DialogClickListener submitListener) {
        DialogTwoLineMsgIcon dia = new DialogTwoLineMsgIcon(context);
        if (dia != null) {
            try {
                setText(dia.tv_title, title, true);
                // Here the message goes into the second title, coloured green, and tv_msg is made
                // INVISIBLE so it keeps its space in the layout.
                setText(dia.tv_secend_title, msg, true);
                dia.tv_secend_title.setTextColor(context.getResources().getColor(R.color.green_canused));
                setListener(dia, dia.btn_submit, submitListener, true);
                dia.hideCancelBtn();
                dia.tv_msg.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dia;
    }


    public static DialogTwoLineMsgIcon showFaildDialog(Context context, String title, String msg) {
        DialogTwoLineMsgIcon dia = new DialogTwoLineMsgIcon(context);
        if (dia != null) {
            try {
                setText(dia.tv_title, title, true);
                setText(dia.tv_msg, msg, true);
                dia.hideCancelBtn();
                // GONE removes the second title from the layout, and the tick icon is swapped for
                // the error image instead of being hidden.
                dia.tv_secend_title.setVisibility(View.GONE);
                dia.tv_msg.setTextColor(context.getResources().getColor(R.color.grey_8));
                dia.iv_green_tick.setImageResource(R.drawable.icon_error_red_tick);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dia;
    }

    /**
     * @desc 警告对话框
     * @param context
     * @param title
     * @param msg
     * @param warnTips
     * @return
     */
    public static DialogTwoLineMsgIcon showWarnDialog(Context context, String title, String msg, String warnTips) {
        DialogTwoLineMsgIcon dia = new DialogTwoLineMsgIcon(context);
        if (dia != null) {
            try {
                setText(dia.tv_title, title, true);
                setText(dia.tv_secend_title, msg, true);
                setText(dia.tv_msg, warnTips, true);
                // getDimensionPixelSize already returns pixels, so the unit is COMPLEX_UNIT_PX,
                // which keeps the size from being scaled a second time.
                dia.tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.size_16px));
                dia.tv_msg.setTextColor(context.getResources().getColor(R.color.grey_8));
                // The submit button gets a null listener, leaving its behaviour to setListener's
                // default; the tick is hidden for warnings.
                setListener(dia, dia.btn_submit, null, true);
                dia.hideCancelBtn();
                dia.iv_green_tick.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dia;
    }


    @Override
    int getContentResId() {
        return R.layout.dialog_twolinemsgicon;
    }

    /**
     * Binds the three views this class adds; the factories rely on them being set once the
     * constructor returns.
     */
    @Override
    void initChildView() {
        iv_green_tick = (ImageView) findViewById(R.id.iv_green_tick);
        tv_secend_title = (TextView) findViewById(R.id.tv_secend_title);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
    }

}
