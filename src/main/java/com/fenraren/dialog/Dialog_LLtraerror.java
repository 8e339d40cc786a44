/*
 * Reuses the error layout with the default button labels; its factory shows the error text centred
 * under a single submit button.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.fenraren.R;

public class Dialog_LLtraerror extends BaseDialog {
    private TextView tv_error_des;

    public Dialog_LLtraerror(Context context) {
        super(context);
        setCancelAble(true);

    }

    @Override
    int getContentResId() {
        return R.layout.dia_ll_error;
    }

    @Override
    void initChildView() {
        tv_error_des = (TextView) findViewById(R.id.tv_error_des);

    }

    public static Dialog_LLtraerror showDiaError(Context context, String eeror) {
        Dialog_LLtraerror dia = new Dialog_LLtraerror(context);
        dia.btn_submit.setText("好的");
        dia.hideCancelBtn();
        // Centred horizontally, unlike Dialog_LL_error, which keeps the layout's own alignment.
        dia.tv_error_des.setGravity(Gravity.CENTER_HORIZONTAL);
        dia.tv_error_des.setText(eeror);
        return dia;
    }
}
