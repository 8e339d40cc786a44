package com.fenraren;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 旧版本客户端提示框的“确定”：请系统卸载旧版本客户端，并关闭提示框。
 */
class UpgradeOkListener implements View.OnClickListener {

	/** 旧版本客户端的包名（与 MainNewActvity 检查的一致） */
	private static final String OLD_CLIENT = "com.gdct10000";

	private final MainNewActvity activity;
	private final AlertDialog dialog;

	UpgradeOkListener(MainNewActvity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + OLD_CLIENT)));
		dialog.dismiss();
	}
}
