/*
 * Static helpers that show a two-button confirm/cancel dialog, built from the activity_dialog
 * layout, with a given message. The four DialogListener overloads lead into the five-argument
 * show, which defaults flag to -1 and cancelable to true. The DialogAppListener overload stands
 * alone and also passes back an id on confirm. Each button first dismisses the dialog and then
 * calls the listener, if there is one, with the flag given at show time, so one listener can tell
 * several dialogs apart.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PromptDialog {
	 public interface DialogListener {
			public void doComfirm(int flag);

			public void doCancel(int flag);
	};
	 public interface DialogAppListener{

			public void doComfirm(int flag, String id);

			public void doCancel(int flag);

}	 

	 public static void show(Context context, String showStr, DialogListener dialogListener) {
			show(context, showStr, dialogListener, -1);
	 }
	 
	 public static void show(Context context, String showStr, DialogListener dialogListener, boolean isCancel) {
		 	show(context, showStr, dialogListener, -1, isCancel);
	}

		public static void show(Context context, String showStr,
								DialogListener dialogListener, int flag) {
			show(context, showStr, dialogListener, flag, true);
	}

	public static void show(Context context, String showStr,
							final DialogListener dialogListener, final int flag, final boolean isCancel) {
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		builder.setCancelable(isCancel);
		// show() runs before the window content is replaced at the end, because AlertDialog
		// installs its own content when it is first shown; setting it afterwards keeps the custom
		// layout.
		builder.show();

		View view = LayoutInflater.from(context).inflate(R.layout.activity_dialog,
				null);

		Button bt_sure = (Button) view.findViewById(R.id.btnOk);
		Button bt_cancel = (Button) view.findViewById(R.id.btnNo);

		TextView messaga=(TextView) view.findViewById(R.id.tvmsg);
		messaga.setText(showStr);
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first means the listener always runs with the dialog already closed.
				builder.dismiss();
				if (dialogListener != null) {
					dialogListener.doComfirm(flag);
				}
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
				if (dialogListener != null) {
					dialogListener.doCancel(flag);
				}
			}
		});
		builder.getWindow().setContentView(view);
	}

	/**
	 * This overload never calls setCancelable, so back cancels under the AlertDialog default, and
	 * then neither listener method runs.
	 */
	public static void show(Context context, String showStr, final DialogAppListener dialogListener, final int flag, final String id){
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		builder.show();

		View view = LayoutInflater.from(context).inflate(R.layout.activity_dialog,
				null);

		Button bt_sure = (Button) view.findViewById(R.id.btnOk);
		Button bt_cancel = (Button) view.findViewById(R.id.btnNo);

		TextView messaga=(TextView) view.findViewById(R.id.tvmsg);
		messaga.setText(showStr);
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
				if (dialogListener != null) {
					// The id comes back unchanged on confirm only; doCancel receives just the
					// flag.
					dialogListener.doComfirm(flag,id);
				}

			}
		});

		// 选择取消

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel dismisses, then reports the cancel to the listener if one is given.
				builder.dismiss();
				if (dialogListener != null) {
					dialogListener.doCancel(flag);
				}
			}
		});
		// 设置一下对话框的一些属性
		builder.getWindow().setContentView(view);
		Log.e("dialog", "dialog");

	}
}
