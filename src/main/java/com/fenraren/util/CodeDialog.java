package com.fenraren.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.bean.JsonBean;
import com.fenraren.net.ImageLoader;
import com.fenraren.net.SaveGdctApi;

/**
 * 输入验证码的对话框。短信验证码可重新获取（ApigetRandom，类型为 type），图形验证码点击图片刷新。
 * 确定（btn_ok）、取消（btn_cancel）和“使用其他账号登录”（tv_login，codeDialogType 为 1 时显示）交给调用方的监听处理。
 */
public class CodeDialog {

	private AlertDialog dialog;
	private EditText et_code;

	/**
	 * @param type 短信验证码的类型
	 * @param user 接收验证码的账号
	 * @param msg 提示文字
	 * @param codeDialogType 1 为自动登录时弹出，显示“使用其他账号登录”
	 * @param isImageCode 图形验证码
	 */
	public void showDialog(final Context context, final String type, final String user, String msg,
			int codeDialogType, boolean isImageCode, View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.codedialog, null);
		((TextView) view.findViewById(R.id.tv_msg)).setText(msg);
		et_code = (EditText) view.findViewById(R.id.et_codepw);

		View tv_getcode = view.findViewById(R.id.tv_getcode);
		View rl_imgcode = view.findViewById(R.id.rl_imgcode);
		if (isImageCode) {
			tv_getcode.setVisibility(View.GONE);
			rl_imgcode.setVisibility(View.VISIBLE);
			final ImageView iv_code = (ImageView) view.findViewById(R.id.iv_code);
			final String url = new SaveGdctApi(context).getImageValidateCodeUrl();
			ImageLoader.loadBitMapFromUrl(iv_code, url);
			iv_code.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_code.setImageResource(R.drawable.icon_security_code_refresh);
					ImageLoader.loadBitMapFromUrl(iv_code, url);
				}
			});
		} else {
			tv_getcode.setVisibility(View.VISIBLE);
			rl_imgcode.setVisibility(View.GONE);
			tv_getcode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new GetCodeAsyn(context).execute(user, type);
				}
			});
		}

		View tv_login = view.findViewById(R.id.tv_login);
		tv_login.setVisibility(codeDialogType == 1 ? View.VISIBLE : View.GONE);
		tv_login.setOnClickListener(listener);
		view.findViewById(R.id.btn_ok).setOnClickListener(listener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(listener);

		dialog = new AlertDialog.Builder(context).setView(view).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 输入的验证码（去掉首尾空格） */
	public String getCode() {
		return et_code == null ? "" : et_code.getText().toString().trim();
	}

	public AlertDialog getAlertDialog() {
		return dialog;
	}

	public void cancel() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	/** 重新获取短信验证码：params 为账号和类型 */
	private static class GetCodeAsyn extends AsyncTask<String, Void, JsonBean> {
		private final Context context;

		GetCodeAsyn(Context context) {
			this.context = context;
		}

		@Override
		protected JsonBean doInBackground(String... params) {
			return new SaveGdctApi(context).ApigetRandom(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JsonBean bean) {
			if (bean != null && "00".equals(bean.getErrorcode())) {
				Toast.makeText(context, "您已成功获取验证码，请查看手机短信。", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, bean != null && bean.getMsg() != null ? bean.getMsg() : "获取失败,请重试",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
