/*
 * Requests a login verification code in the background for the value passed as the first execute
 * argument, showing a cancelable spinner before the call and a toast with the server's result
 * afterwards.
 */
package com.fenraren.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

/**
 * @categroy 获取登录验证码
 *
 */
public class LoginRandomAsyn extends AsyncTask<String, JsonBean, JsonBean> {
	private Context myContext;
	private ProgressDialog dialog;
	public LoginRandomAsyn(Context Context){
		this.myContext=Context;
	}
	@Override
	protected JsonBean doInBackground(String... params) {
		// params[0] must be supplied or this throws; the second argument is always the constant
		// "1".
		return new SaveGdctApi(myContext).ApigetRandom(params[0], "1");
	}
	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(myContext, "", "正在获取验证码，请稍等 …", true, true);
	}
	@Override
	protected void onPostExecute(JsonBean jsonbean) {
		try {
			// Errorcode "00" means success. A null bean or null error code throws here and falls
			// into the catch, which shows the generic retry toast.
			if (jsonbean.getErrorcode().equals("00")) {
				Toast.makeText(myContext, "您已成功获取验证码，请查看手机短信。", Toast.LENGTH_LONG)
				.show();
			} else {
				Toast.makeText(myContext, "" + jsonbean.getMsg(), Toast.LENGTH_LONG)
				.show();
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("onPostExecute", e);
			Toast.makeText(myContext, "获取失败,请重试", Toast.LENGTH_LONG)
			.show();
		}
		// Runs after both the normal and exception paths, so the spinner is closed either way.
		DialogManager.tryCloseDialog(dialog);
	}
}
