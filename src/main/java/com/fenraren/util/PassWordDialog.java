/*
 * Shows a dialog that uses the passworddialog layout and reads the code typed into its login_code
 * field. showDialog must run before getCode or cancel has anything to act on.
 */
package com.fenraren.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.fenraren.R;
import com.fenraren.manager.DialogManager;

/**
 * 
 * 界面提示框帮助类
 * 
 */
public final class PassWordDialog {
	private Context mContext;
	private ProgressDialog dialog;
	private Dialog alertDialog;
	private String imsi;
	private Window window;

	public void cancel() {
		if (alertDialog != null) {
			DialogManager.tryCloseDialog(alertDialog);
		}
	}

	public void showDialog(Context context, String type, String imsi, String msg,
			View.OnClickListener listener) {
		this.imsi = imsi;
		this.mContext = context;
		alertDialog = new Dialog(context);
		// The window is taken after show(), and setContentView is applied to the visible dialog.
		alertDialog.show();
		window = alertDialog.getWindow();
		// Color 0 is fully transparent, so only the layout's own background is drawn.
		window.setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.setContentView(R.layout.passworddialog);
		// OK and Cancel share one listener, so it must tell them apart by view id.
		window.findViewById(R.id.btn_ok).setOnClickListener(listener);
		window.findViewById(R.id.btn_cancel).setOnClickListener(listener);

	}

	public String getCode() {
		// Depends on the window set by showDialog, so this must not be called before a dialog has
		// been shown.
		EditText etCode = (EditText) window.findViewById(R.id.login_code);
		return etCode.getText().toString().trim();
	}

}
