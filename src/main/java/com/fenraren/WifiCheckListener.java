package com.fenraren;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.fenraren.util.TrackingHelper;

/**
 * 设置页"只在wifi环境显示图片"：勾选状态存入 gdct_op_wifi 的 wifi_op，页面打开时读回。
 */
public class WifiCheckListener implements CompoundButton.OnCheckedChangeListener {
	private SharedPreferences settings;

	public WifiCheckListener(Context context, SharedPreferences settings) {
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TrackingHelper.trkButtonClick("只在wifi环境显示图片");
		SharedPreferences.Editor veditor = settings.edit();
		veditor.putBoolean("wifi_op", isChecked);
		veditor.commit();
	}
}
