/*
 * Share prompt without the header and divider line; its two text fields are public for the caller
 * to fill after showShare.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenraren.R;

public class Dialog_share_ll extends BaseDialog {

    public TextView sf_openflow_two;
    public TextView tv_des;

    public Dialog_share_ll(Context context) {
        super(context);
        // Runs after super(), so it relies on the base constructor having bound v_line and both
        // buttons.
        v_line.setVisibility(View.GONE);
        btn_submit.setText("晒一下");
        btn_cancel.setText("确定");
        hideHead();
    }

    @Override
    int getContentResId() {
        return R.layout.dialog_share_ll;
    }

    @Override
    void initChildView() {
        sf_openflow_two = (TextView)findViewById(R.id.sf_openflow_two);
        tv_des = (TextView)findViewById(R.id.tv_des);

    }


    public static Dialog_share_ll showShare(Context context) {
        return new Dialog_share_ll(context);
    }


}
