/*
 * Shows an area code and its city in the area-code layout, with the cancel button hidden and
 * cancelling enabled.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.widget.TextView;

import com.fenraren.R;

public class DialogAreaCode extends BaseDialog {
    private final static String TAG = "DialogAreaCode";

    private TextView tv_city;
    private TextView tv_code;

    public DialogAreaCode(Context context) {
        super(context);
    }


    @Override
    int getContentResId() {
        return R.layout.view_dialog_area_code;
    }

    @Override
    void initChildView() {
        tv_city = (TextView)findViewById(R.id.tv_city);
        tv_code = (TextView)findViewById(R.id.tv_code);
        hideCancelBtn();
        setCancelAble(true);
    }


    /**
     * Takes the code first and the city second; it must run after construction, once initChildView
     * has bound both text views.
     */
    public void setTextMsg(String code, String city) {
        tv_city.setText(city);
        tv_code.setText(code);
    }
}
