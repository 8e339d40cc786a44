/*
 * Shows a full-width dialog with a message, OK and No buttons, a tips area and a checkbox, and
 * keeps a don't-show-again flag under key "user" in the "sys_user" preferences. showDialog must
 * run first, because setView and isCheck use the checkbox and button it looks up, and those fields
 * stay null until then. Both buttons share one click listener, which must tell them apart by view
 * id. isDialog reads true until setDialog stores false.
 */
package com.fenraren.speedmeasure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.manager.DialogManager;

/** 
 * 测速失败提示弹出框
 */
public class ComDialog {

	private AlertDialog alertDialog;
	private final int WRAP_CONTENT = -2;
	private final int FILL_PARENT = -1;
	private CheckBox cb;
	private Button btnNo;
	private CancleListener cb_cancle_listener;

	public ComDialog(CancleListener cb_cancle_listener) {
		this.cb_cancle_listener = cb_cancle_listener;
		
	}

	public void cancel() {
		if (null != alertDialog)
			DialogManager.tryCloseDialog(alertDialog);
	}

	public void showDialog(final Context context, String msg,
			View.OnClickListener listerner, int modelType) {
		this.alertDialog = new AlertDialog.Builder(context).create();
		this.alertDialog.show();
		// The dialog is shown before its window is sized and given content, so these calls act on
		// the window already on screen.
		this.alertDialog.getWindow().setLayout(FILL_PARENT, WRAP_CONTENT);
		Window window = this.alertDialog.getWindow();
		window.setContentView(R.layout.dialog_com);
		// Only modelType 0 hides the tips view; any other value keeps it visible.
		if (modelType == 0) {
			window.findViewById(R.id.tips).setVisibility(View.GONE);
		}
		TextView tvMsg = (TextView) window.findViewById(R.id.tv_msg);
		tvMsg.setText(msg);
		window.findViewById(R.id.btn_ok).setOnClickListener(listerner);
		btnNo = (Button) window.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(listerner);
		cb = (CheckBox) window.findViewById(R.id.cb_check);
		this.alertDialog.setCanceledOnTouchOutside(false);
		// Outside touches no longer cancel, so this runs for cancels such as the back key and asks
		// the owner to retest.
		this.alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				cb_cancle_listener.setReTest();
			}
		});
	}
	
	public void setView(){
		cb.setVisibility(View.GONE);
		btnNo.setVisibility(View.GONE);
	}

	public void isCheck(Context context) {
		// An unchecked box leaves the stored flag as it is.
		if (cb.isChecked()) {
			setDialog(context);
		}
	}

	// 查询是否允许再次弹出窗口
	public boolean isDialog(Context context) {
		SharedPreferences sp_user = context.getSharedPreferences("sys_user",
				Context.MODE_PRIVATE);
		return sp_user.getBoolean("user", true);
	}

	public void setDialog(Context context) {
		SharedPreferences sp_user = context.getSharedPreferences("sys_user",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("user", false);
		editor.commit();
	}
	
	public interface CancleListener{
		void setReTest();
	}

}
