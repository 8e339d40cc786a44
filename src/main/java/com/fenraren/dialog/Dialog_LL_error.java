/*
 * Error dialog for an unmet condition: initChildView sets the title colour and text and relabels
 * both buttons, and the factories fill in the error description. showDiaError turns it into a
 * single-button dialog.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.widget.TextView;

import com.fenraren.R;

public class Dialog_LL_error extends BaseDialog {

    private TextView tv_error;
    private TextView tv_error_des;

    public Dialog_LL_error(Context context) {
        super(context);
        setCancelAble(true);
    }

    @Override
    int getContentResId() {
        return R.layout.dia_ll_error;
    }

    @Override
    void initChildView() {
        // mContext and tv_title come from the base class and must already be set when this hook
        // runs.
        tv_title.setTextColor(mContext.getResources().getColor(R.color._212121));
        tv_title.setText("条件不符合");
        btn_cancel.setText("确定");
        btn_submit.setText("更换绑定号码");
        tv_error_des = (TextView) findViewById(R.id.tv_error_des);
    }

    public static Dialog_LL_error showDia(Context context, String error) {
        Dialog_LL_error dia = new Dialog_LL_error(context);
        dia.tv_error_des.setText(error);
        return dia;
    }

    public static Dialog_LL_error showDiaError(Context context, String eeror) {
        Dialog_LL_error dia = new Dialog_LL_error(context);
        // Overrides the submit label set in initChildView and hides cancel, so only a confirm
        // button remains.
        dia.btn_submit.setText("确定");
        dia.hideCancelBtn();
        dia.tv_error_des.setText(eeror);
        return dia;
    }
}
