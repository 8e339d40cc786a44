/*
 * Unbind confirmation that shows a name with its number in brackets, under a single submit button
 * relabelled 是.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.widget.TextView;

import com.fenraren.R;

public class Dialog_LL_UnBing extends BaseDialog {

    private TextView tv_num;

    public Dialog_LL_UnBing(Context context) {
        super(context);
        setCancelAble(true);

    }

    @Override
    int getContentResId() {
        return R.layout.dia_ll_unbing;
    }

    @Override
    void initChildView() {
        tv_title.setText("解除绑定");
        tv_num = (TextView) findViewById(R.id.tv_num);
    }

    public static Dialog_LL_UnBing showDia(Context context, String name, String num) {
        Dialog_LL_UnBing dia = new Dialog_LL_UnBing(context);
        // For name 家 and num 123 the text reads 家(123); the cancel button is then hidden.
        dia.tv_num.setText(name + "(" + num + ")");
        dia.hideCancelBtn();
        dia.btn_submit.setText("是");

        return dia;
    }
}
