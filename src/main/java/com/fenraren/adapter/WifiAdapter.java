package com.fenraren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.WifiInfoBean;
import com.fenraren.util.ViewHolder;

import java.util.List;

/**
 * The saved Wi-Fi networks of the Wi-Fi QR screen, one SSID per row.
 */
public class WifiAdapter extends BaseListAdapter<WifiInfoBean> {

    public WifiAdapter(Context context, List<WifiInfoBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wifi_ssid, parent, false);
        }
        WifiInfoBean bean = getItem(position);
        if (bean != null) {
            TextView tv_ssid = ViewHolder.get(convertView, R.id.tv_ssid);
            tv_ssid.setText(bean.ssid);
        }
        return convertView;
    }
}
