/*
 * Lets the user pick a sex and reports it as "1" for the man row or "0" for the woman row. `show`
 * presets the radio icons from the current value; any other value leaves the icons as the layout
 * defines them. A tap on either row notifies the listener and then closes the dialog.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenraren.R;

public class SexSelectDialog extends BaseDialog {


    private View ll_man;
    private View ll_woman;
    private ImageView iv_man;
    private ImageView iv_woman;
    private onSexSelectListener mListener;

    public SexSelectDialog(Context context) {
        super(context);
    }


    public static SexSelectDialog show(Context context, String sex, onSexSelectListener listener) {
        SexSelectDialog dialog = new SexSelectDialog(context);
        dialog.mListener = listener;
        // The views used here come from `initChildView`, so they must already be set when the
        // constructor returns.
        if ("1".equals(sex)) {
            dialog.iv_man.setImageResource(R.drawable.icon_selected_radio_orange);
            dialog.iv_woman.setImageResource(R.drawable.icon_unselected_radio_orange);
        } else if ("0".equals(sex)) {
            dialog.iv_man.setImageResource(R.drawable.icon_unselected_radio_orange);
            dialog.iv_woman.setImageResource(R.drawable.icon_selected_radio_orange);
        }
        return dialog;
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first, so clicks it handles keep working; other ids fall through
        // the switch with no effect.
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_man:
                if (mListener != null) {
                    mListener.onSexSelect("1");
                }
                cancel();
                break;
            case R.id.ll_woman:
                if (mListener != null) {
                    mListener.onSexSelect("0");
                }
                cancel();
                break;

        }
    }

    @Override
    int getContentResId() {
        return R.layout.dialog_select_sex;
    }

    @Override
    void initChildView() {
        ll_man = findViewById(R.id.ll_man);
        iv_man = (ImageView) findViewById(R.id.iv_man);
        ll_woman = findViewById(R.id.ll_woman);
        iv_woman = (ImageView) findViewById(R.id.iv_woman);
        ll_man.setOnClickListener(this);
        ll_woman.setOnClickListener(this);
        hideBottomBtn();
        setCancelAble(true);
        setTitle("选择性别");
    }

    public interface onSexSelectListener {
        void onSexSelect(String sex);
    }
}
