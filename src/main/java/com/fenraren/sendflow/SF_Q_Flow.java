/*
 * Lets the user ask others for data by sharing a link through two messaging apps, each with scene
 * 0 or 1, or through the microblog. On start, CheckLLTypeAsyn asks the server whether the user's
 * number may receive transfers and stores the reply in isBeGiven; until that reply is "1", every
 * share button only shows a refusal toast. When sharing is allowed, onClick validates the typed
 * amount, builds the encrypted request URL into the url field, and the chosen share method sends
 * it. Microblog sharing reuses a stored token or first runs authorization, and AuthDialogListener
 * then finishes the share.
 */
package com.fenraren.sendflow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.AES;
import com.fenraren.util.ShareIMAsync;
import com.fenraren.util.ShareMMAsync;
import com.fenraren.util.ShareUtil;
import com.fenraren.util.ShareWeiBoAsync;
import com.fenraren.util.TrackingHelper;
import com.sina.weibo.sdk.log.Log;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import org.json.JSONObject;

/*
 * 我要求
 * 
 */
public class SF_Q_Flow extends BaseActivity implements View.OnClickListener {

	private EditText etflow;
	private Context mContext;

	private Weibo mWeibo;
	private Oauth2AccessToken mAccessToken;

	private String qz_phone = "";
	/**
	 * Starts at "0", so shares are refused if the server check fails or has not yet returned.
	 */
	private String isBeGiven = "0";
	private String url = "";
	private String flow;
	/**
	 * Fixed mode for this screen; it is sent inside the encrypted payload.
	 */
	private String type = "5";
	private ProgressDialog progressdialog;

	private AES aes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("求流量");
		SetBodyConten(getLayoutInflater().inflate(R.layout.sf_qflow_act, null));
		mContext = this;

		setHomeView();

		etflow = (EditText) findViewById(R.id.et_flow);

		qz_phone = getSharedPreferences("user_info", MODE_PRIVATE).getString(
				"userNumber", "");

		findViewById(R.id.btn_yx).setOnClickListener(this);
		findViewById(R.id.btn_yxq).setOnClickListener(this);
		findViewById(R.id.btn_wx).setOnClickListener(this);
		findViewById(R.id.btn_wxq).setOnClickListener(this);
		findViewById(R.id.btn_wb).setOnClickListener(this);

		new CheckLLTypeAsyn().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "求流量");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	/**
	 * Checks run in order: empty, then zero, then a multiple of 10. For example, "25" fails the
	 * last check, "30" passes, and "abc" throws NumberFormatException, which shows the
	 * invalid-value toast.
	 */
	@Override
	public void onClick(View v) {
		closeInput();
		if (isBeGiven.equals("1")) {
			flow = etflow.getText().toString().trim();
			try {
			if (TextUtils.isEmpty(flow)) {

				Toast.makeText(mContext, "请输入流量值!", Toast.LENGTH_LONG).show();
			} else if (Integer.parseInt(flow) == 0) {
				Toast.makeText(mContext, "流量值必须大于0M!", Toast.LENGTH_LONG).show();
			} else if (Integer.parseInt(flow) % 10 != 0) {
				Toast.makeText(mContext, "流量值必须是10M的倍数!", Toast.LENGTH_LONG)
						.show();
			} else {
				// Built with an empty qr_code because no scanned code exists on this path. The
				// share methods read the url field rather than a parameter, so it must be set
				// before they run.
				url = SbParem("");

				switch (v.getId()) {
				case R.id.btn_yx:
					shareYx(0);
					break;
				case R.id.btn_yxq:
					shareYx(1);
					break;
				case R.id.btn_wx:
					shareWx(0);
					break;
				case R.id.btn_wxq:
					shareWx(1);
					break;
				case R.id.btn_wb:
					shareWb();
					break;
				}
			}
			} catch (NumberFormatException e) {
				Toast.makeText(mContext, "请输入有效的流量值!", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, "您号码不能接收转赠的流量!", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 隐藏软键盘*
	 */
	private void closeInput() {
		View view = getWindow().peekDecorView();

		if (view != null) {

			// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
			InputMethodManager inputmanger = (InputMethodManager) getSystemService("input_method");

			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

		}

	}

	/**
	 * { qr_code: 扫码时的二维码码串，非扫码时不需要。 to_phone: 接受人手机号
	 * type: 5分享到微信，朋友圈，微博，易信，易信朋友圈。 zc_ll： 赠送流量。 }
	 * */
	private String SbParem(String qr_code) {
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.zt_host) + "gdty_qll.htm?td_code=");

		String json ="{\"qr_code\":\""+qr_code+"\",\"to_phone\":\""+qz_phone+"\",\"type\":\""+type+"\",\"zc_ll\":\""+flow+"\"}";
		try {
			aes = new AES();
			sb.append(AES.bytesToHex(aes.encrypt(json)));
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("SbParem", e);
		}
		Log.d("ISTAG", sb.toString());
		return sb.toString();
	}

	/**
	 * scene is passed straight to ShareIMAsync, and the buttons use 0 and 1. If the package is not
	 * installed, the NameNotFoundException is tracked and a toast is shown instead.
	 */
	private void shareYx(int scene) {
		PackageInfo yxPackageInfo = null;
		try {
			yxPackageInfo = this.getPackageManager().getPackageInfo(
					"im.yixin", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("shareYx", e);
		}

		if (yxPackageInfo != null) {
			new ShareIMAsync(mContext, "示例通信", "我的手机没流量了，你能转一些给我吗？",
					null, url, scene).execute();
		} else {
			Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same pattern as shareYx, but it checks the other package and hands off to ShareMMAsync.
	 */
	private void shareWx(final int scene) {
		PackageInfo instant = null;
		try {
			instant = this.getPackageManager().getPackageInfo("com.tencent.mm",
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("shareWx", e);
		}

		if (instant != null) {
			new ShareMMAsync(mContext, "示例通信", "我的手机没流量了，你能转一些给我吗？",
					null, url, scene).execute();
		} else {
			Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The link is appended to the message text itself. Any exception from reading the token or
	 * starting authorization is tracked, and nothing is shared.
	 */
	private void shareWb() {
		try {
			mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
			if (mAccessToken.isSessionValid()) {
				new ShareWeiBoAsync(mContext, "我的手机没流量了，你能转一些给我吗？" + url, null,
						null).execute();
			} else {
				mWeibo = Weibo.getInstance(ShareUtil.SINA_APP_KEY,
						ShareUtil.REDIRECT_URL, ShareUtil.SCOPE);
				mWeibo.anthorize(mContext, new AuthDialogListener());
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("shareWb", e);
		}
	}

	/**
	 * Only onComplete acts; on error or cancel the share simply does not happen. The token is
	 * saved only when valid, so a later shareWb can skip authorization.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			mAccessToken = new Oauth2AccessToken(token, expires_in);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(mContext, mAccessToken);

				new ShareWeiBoAsync(mContext, "我的手机没流量了，你能转一些给我吗？" + url, null,
						null).execute();
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}

	}

	// 查询求转赠的类型
	class CheckLLTypeAsyn extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... str) {
			SaveGdctApi api = new SaveGdctApi(mContext);
			return api.checkLiuLiangType(qz_phone);
		}

		@Override
		protected void onPreExecute() {
			// The dialog can be cancelled with back (the last argument is true) but not by
			// touching outside it.
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			DialogManager.tryCloseDialog(progressdialog);
			if (null != jsonBean) {
				try {
					// Only an "00" reply changes isBeGiven, and any value other than "1" still
					// blocks sharing.
					if (jsonBean.getErrorcode().equals("00")) {
						JSONObject jsonObject = new JSONObject(
								jsonBean.getResponse());
						isBeGiven = jsonObject.getString("isBeGiven");
					} else {
						Toast.makeText(mContext, jsonBean.getMsg(),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				}
			}
		}
	}

}
