package com.fenraren.dialog;

import android.content.Context;
import android.app.ProgressDialog;

import com.fenraren.R;

/**
 * 转圈的等待框，默认提示“正在加载…”。
 */
public class ProgDialog extends ProgressDialog {

	public ProgDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setMessage(context.getString(R.string.loading_));
	}

	/**
	 * Creates and shows a wait dialog like ProgressDialog.show; an empty message keeps the
	 * default text.
	 */
	public static ProgDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgDialog dialog = new ProgDialog(context);
		dialog.setTitle(title);
		if (message != null && message.length() > 0) {
			dialog.setMessage(message);
		}
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
