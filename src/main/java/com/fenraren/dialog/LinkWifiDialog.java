/*
 * Asks the user to allow or refuse joining a named Wi-Fi network, with header and divider hidden
 * and cancelling enabled.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.widget.TextView;

import com.fenraren.R;

public class LinkWifiDialog extends BaseDialog {

    private TextView tv_wifi_name;
    private final String wifiName; //NOSONAR

    public LinkWifiDialog(Context context, String wifiName) {
        super(context);
        hideHead();
        hideLine();
        setCancelAble(true);
        setCancelText("拒绝");
        setSubmitText("允许");
        this.wifiName = wifiName;
    }

    @Override
    int getContentResId() {
        return R.layout.item_wifi_link;
    }

    @Override
    void initChildView() {
        tv_wifi_name = (TextView) findViewById(R.id.tv_wifi_name);
    }

    /**
     * wifiName is assigned only after super() returns, so the name is shown here, in a separate
     * call after construction, not in initChildView.
     */
    public void showWifiname() {
        tv_wifi_name.setText(wifiName);
    }
}
