/*
 * Runs a two-tab screen that sends mobile-data "red packets" to friends or asks friends for data,
 * then shares a link through WeChat, Yixin or Weibo. On create it reads the phone number from the
 * "user_info" preferences and starts CheckLLTypeAsyn to fetch the give and receive flags. It also
 * starts QuotaAsyn when no SEND_COUNT extra was passed, which fills the shared
 * SF_MainAct.sendflowbean. The OK button calls setOp, which checks the inputs against those flags
 * and that bean. The gift path first asks the server for a qr_code through AddQrcodeRecordAsyn;
 * the request path shares directly. In both paths SbParem writes the link into the url field,
 * which the share helpers and AuthDialogListener read afterwards.
 */
package com.fenraren.sendflow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.adapter.Adapter_isImgCheck;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ImgIsCheckbean;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.SendFlowBean;
import com.fenraren.dialog.ProgDialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.AES;
import com.fenraren.util.ShareIMAsync;
import com.fenraren.util.ShareMMAsync;
import com.fenraren.util.ShareUtil;
import com.fenraren.util.ShareWeiBoAsync;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.TabTitleBar;
import com.fenraren.view.VerticalListView;
import com.sina.weibo.sdk.log.Log;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SF_Circle extends BaseActivity implements View.OnClickListener,
		TabTitleBar.onTabClickListener {
	private Context mContext;
	// 朋友圈
	private AES aes;
	/**
	 * Picks the active flow: "7" for gifting and "4" for requesting. onTabClick switches it, and
	 * setOp, SbParem, the share helpers and AuthDialogListener all branch on it.
	 */
	private String type = "7";
	private String phone;
	private SharedPreferences user;

	/**
	 * Server flags where "1" means allowed. They stay "0" until CheckLLTypeAsyn succeeds, so
	 * pressing OK before that reply is rejected with a toast.
	 */
	private String isGive = "0";
	private String isBeGiven = "0";
	/**
	 * Holds the last link built by SbParem. The share methods and the Weibo login callback read it
	 * later, so it must be set before any share call.
	 */
	private String url = "";
	// 转赠
	private EditText etnum, etqflow, etsflow;
	private Button btnOK;
	private ProgDialog progressdialog;
	private TextView tv_tra_count;
	/**
	 * The packet count typed in etnum, re-read on every click. num is only updated from it when
	 * the text is non-empty.
	 */
	private String strnum = "";
	private int num = 0;
	/**
	 * Position of the chosen share target, set by the adapter's click callback. The default 0
	 * matches the entry that initImgData marks as checked.
	 */
	private int index = 0;

	// 微信好友选择
	private VerticalListView lv_check_type;
	private Spinner spr_min;
	/**
	 * Validity time taken from min_value for the selected spinner row. AddQrcodeRecordAsyn sends
	 * it to the server, and it stays null until the spinner reports a selection.
	 */
	private String min;

	private static final String msg4 = "我的手机没流量了，你能转一些给我吗？";

	private Oauth2AccessToken mAccessToken;
	/**
	 * Parallel to min_value, so index i gives a label and its minutes; for example, index 2 "1小时"
	 * maps to "60".
	 */
	private static final String[] min_text = { "10分钟", "30分钟", "1小时", "5小时",
			"10小时", "24小时" };
	private static final String[] min_value = { "10", "30", "60", "300", "600",
			"1440" };

	private static final String msg7 = "“土豪”朋友派送了一个流量红包，赶紧去领取吧~";

	private Weibo mWeibo;

	/**
	 * Handles the Weibo OAuth result. When the token is valid it stores the token, then posts the
	 * same text shareWb would have posted, using the current type and url. Errors, cancel and
	 * exceptions are ignored without any message.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			mAccessToken = new Oauth2AccessToken(token, expires_in);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(mContext, mAccessToken);

				if (type.equals("7")) {
					ShareWeiBoAsync shareWeiBoAsync = new ShareWeiBoAsync(
							mContext, msg7 + url, null, null);
					shareWeiBoAsync.execute();
				} else {
					ShareWeiBoAsync shareWeiBoAsync = new ShareWeiBoAsync(
							mContext, msg4 + url, null, null);
					shareWeiBoAsync.execute();
				}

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

	/**
	 * Asks the server whether this phone may give and receive data, based on the phone field read
	 * in onCreate.
	 */
	class CheckLLTypeAsyn extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi s = new SaveGdctApi(mContext);
			return s.checkLiuLiangType(phone);
		}

		@Override
		protected void onPreExecute() {
			// Shows a progress dialog only if none is already showing, so it does not stack a
			// second dialog over a visible one.
			if (progressdialog == null || !progressdialog.isShowing()) {
				progressdialog = ProgDialog.show(mContext, "", "正在处理中，请稍候 …",
						true, true);
				progressdialog.setCanceledOnTouchOutside(false);
			}
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			DialogManager.tryCloseDialog(progressdialog);
			if (result != null) {
				try {
					// On code "00" the response JSON supplies both flags. A parse error or a
					// missing key lands in the catch and leaves the earlier values. A null result
					// only closes the dialog.
					if (result.getErrorcode().equals("00")) {
						JSONObject jsonObject = new JSONObject(
								result.getResponse());
						isGive = jsonObject.getString("isGive");
						isBeGiven = jsonObject.getString("isBeGiven");
					} else {
						Toast.makeText(mContext, result.getMsg(),
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("朋友圈");
		SetBodyConten(getLayoutInflater().inflate(R.layout.sf_circle_act, null));
		mContext = this;
		initImgData();
		setHomeView();
		setTitleVi();
		TabTitleBar ttb_category = (TabTitleBar) findViewById(R.id.ttb_category);
		ttb_category.setTabClickListener(this);
		// -1 means the caller passed no count (the server's menu opens this screen bare): the
		// layout's own text is kept until QuotaAsyn shows the count.
		int send_count = getIntent().getIntExtra("SEND_COUNT", -1);
		user = mContext.getSharedPreferences("user_info", MODE_PRIVATE);
		phone = user.getString("userNumber", "");
		// 检测流量转让和接收
		new CheckLLTypeAsyn().execute();
		// The quota is reloaded only when the caller passed no count. Otherwise this screen relies
		// on the bean that the caller already stored in SF_MainAct.sendflowbean.
		if (-1 == send_count)
			new QuotaAsyn().execute();
		tv_tra_count = (TextView) findViewById(R.id.tv_tra_count);
		lv_check_type = (VerticalListView) findViewById(R.id.lv_check_type);
		etqflow = (EditText) findViewById(R.id.et_q_flow);
		etsflow = (EditText) findViewById(R.id.et_s_flow);

		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		// The button starts disabled. Each watcher below toggles it from its own field's text,
		// whichever tab is showing; onTabClick re-checks the field of the tab being shown.
		btnOK.setClickable(false);
		btnOK.setBackgroundResource(R.drawable.btn_submit_grey);

		etsflow.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					btnOK.setClickable(true);
					btnOK.setBackgroundResource(R.drawable.btn_orange_shape);
				} else {
					btnOK.setClickable(false);
					btnOK.setBackgroundResource(R.drawable.btn_submit_grey);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etqflow.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					btnOK.setClickable(true);
					btnOK.setBackgroundResource(R.drawable.btn_orange_shape);
				} else {
					btnOK.setClickable(false);
					btnOK.setBackgroundResource(R.drawable.btn_submit_grey);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The adapter needs imgIsCheckbeans, so initImgData must run before this point, as it does
		// at the start of onCreate.
		Adapter_isImgCheck adapter_isImgCheck = new Adapter_isImgCheck(
				mContext, imgIsCheckbeans);
		lv_check_type.setAdapter(adapter_isImgCheck);
		adapter_isImgCheck
				.setOnParentClickListener(new Adapter_isImgCheck.OnParentClickListener() {

					@Override
					public void click(int pos) {
						index = pos;
					}
				});
		// Needs tv_tra_count, which was looked up above. With -1 it only recolours the layout's
		// text.
		showSendCount(send_count);

		etnum = (EditText) findViewById(R.id.et_num);

		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_sub).setOnClickListener(this);
		findViewById(R.id.rl_ll_back).setOnClickListener(this);

		// 设置流量有效时间
		spr_min = (Spinner) findViewById(R.id.spinner_min);
		ArrayAdapter<String> Curradapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, min_text);
		Curradapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spr_min.setAdapter(Curradapter);
		spr_min.setOnItemSelectedListener(selectCardListener);
		// Preselects row 2, which is "1小时", or 60 minutes.
		spr_min.setSelection(2);

		etnum.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// Moves the cursor to the end after every change, including the setText calls made
				// by the plus and minus buttons.
				etnum.setSelection(etnum.getText().toString().length());
			}
		});

	}

	private static final int[] imgId = { R.drawable.share_mm,
			R.drawable.penyouq, R.drawable.share_im, R.drawable.share_im,
			R.drawable.share_xlweibo };
	private static final String[] imgtitle = { "微信", "微信朋友圈", "易信", "易信朋友圈",
			"微博" };
	private List<ImgIsCheckbean> imgIsCheckbeans;

	/**
	 * Builds the five share targets in the order that setOp and AddQrcodeRecordAsyn rely on: 0
	 * WeChat, 1 WeChat Moments, 2 Yixin, 3 Yixin Moments, 4 Weibo. Only the first is marked
	 * checked. The bound 5 equals the length of imgId and imgtitle.
	 */
	private void initImgData() {
		imgIsCheckbeans = new ArrayList<ImgIsCheckbean>();
		for (int i = 0; i < 5; i++) {
			ImgIsCheckbean imgIsCheckbean = new ImgIsCheckbean();
			imgIsCheckbean.imgid = imgId[i];
			imgIsCheckbean.isCheck = i == 0 ? true : false;
			imgIsCheckbean.title = imgtitle[i];
			imgIsCheckbeans.add(imgIsCheckbean);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "朋友圈");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	public void onClick(View v) {
		// Every click re-reads the count. If the field is empty, num keeps its previous value.
		strnum = etnum.getText().toString().trim();
		if (!TextUtils.isEmpty(strnum)) {
			num = Integer.parseInt(strnum);
		}
		switch (v.getId()) {
		case R.id.btnOK:
			setOp(index);
			break;
		case R.id.rl_ll_back:
			finish();
			break;
		case R.id.btn_add:
			// Increments only while num is below leftCount in the shared bean. For example, with
			// leftCount 3 and the field at "3" it shows a toast, and a null bean also shows a
			// toast. An empty field is set to 1 without checking the bean.
			if (strnum != null && !strnum.equals("")) {
				if (SF_MainAct.sendflowbean != null
						&& num < SF_MainAct.sendflowbean.getLeftCount()) {
					num = num + 1;
					etnum.setText(String.valueOf(num));
				} else {
					Toast.makeText(mContext, "不能再加了", Toast.LENGTH_SHORT).show();
				}
			} else {
				num = 1;
				etnum.setText("1");
			}
			break;
		case R.id.btn_sub:
			// The count never goes below 1. An empty field is reset to 1.
			if (strnum != null && !strnum.equals("")) {
				if (num > 1) {
					num = num - 1;
					etnum.setText(String.valueOf(num));
				} else {
					Toast.makeText(mContext, "不能再减了", Toast.LENGTH_SHORT).show();
				}
			} else {
				num = 1;
				etnum.setText("1");
			}
			break;
		}
	}

	/**
	 * pos is the share-target index. The gift branch needs a loaded bean, isGive "1", isOrder 1
	 * and leftCount above 0; only then are the amount and count checked, in this order.
	 */
	private void setOp(int pos) {
		// 转赠
		if (type.equals("7")) {
			String m = etsflow.getText().toString().trim();
			if (SF_MainAct.sendflowbean != null
					&& isGive.equals("1")
					&& SF_MainAct.sendflowbean.getIsOrder() == 1
					&& SF_MainAct.sendflowbean.getLeftCount() > 0) {

				if (TextUtils.isEmpty(m)) {
					Toast.makeText(mContext, "请输入流量值!", Toast.LENGTH_LONG)
							.show();
				} else if (Integer.parseInt(m) == 0) {
					Toast.makeText(mContext, "流量值必须大于0M!", Toast.LENGTH_LONG)
							.show();
				} else if (Integer.parseInt(m) % 10 != 0) {
					Toast.makeText(mContext, "流量值必须是10M的倍数!", Toast.LENGTH_LONG)
							.show();
				} else if (TextUtils.isEmpty(strnum)) {
					Toast.makeText(mContext, "红包个数不能为空!", Toast.LENGTH_LONG)
							.show();
				} else if (Integer.parseInt(strnum) > SF_MainAct.sendflowbean
						.getLeftCount()) {
					Toast.makeText(
							mContext,
							"您最多只能派送"
									+ SF_MainAct.sendflowbean.getLeftCount()
									+ "个红包!", Toast.LENGTH_LONG).show();
				} else if (Integer.parseInt(strnum) == 0) {
					Toast.makeText(mContext, "至少要有一个红包", Toast.LENGTH_LONG)
							.show();
				} else if (SF_MainAct.sendflowbean.getTotalFlow()
						+ Integer.parseInt(m) * Integer.parseInt(strnum) > SF_MainAct.sendflowbean
						.getMaxZZFlow()) {
					Toast.makeText(
							mContext,
							"您本月累计转赠流量将超过"
									+ SF_MainAct.sendflowbean.getMaxZZFlow()
									+ "M，请重新填写!", Toast.LENGTH_SHORT).show();
				} else {
					// Each case passes the amount and a short tag, which AddQrcodeRecordAsyn later
					// maps back to the matching share call.
					switch (pos) {
					case 0:// 微信
						new AddQrcodeRecordAsyn()
								.execute(new String[] { m, "wx" });
						break;
					case 1:// 微信朋友圈
						new AddQrcodeRecordAsyn().execute(new String[] { m,
								"wxq" });
						break;
					case 2:// 易信
						new AddQrcodeRecordAsyn()
								.execute(new String[] { m, "yx" });
						break;
					case 3:// 易信朋友圈
						new AddQrcodeRecordAsyn().execute(new String[] { m,
								"yxq" });
						break;
					case 4:// 微博
						new AddQrcodeRecordAsyn()
								.execute(new String[] { m, "wb" });
						break;
					}
				}
			} else {
				// Picks the message: isOrder 0 first, then leftCount at or below 0. Any other
				// failure, such as a null bean or isGive not "1", gets the generic message.
				if (SF_MainAct.sendflowbean != null
						&& SF_MainAct.sendflowbean.getIsOrder() == 0) {
					Toast.makeText(mContext, "您号码未开通转赠功能",
							Toast.LENGTH_LONG).show();
				} else if (SF_MainAct.sendflowbean != null
						&& SF_MainAct.sendflowbean.getLeftCount() <= 0) {
					Toast.makeText(mContext, "您的号码本月已用完可转赠次数",
							Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(mContext, "您号码不支持流量转赠功能",
							Toast.LENGTH_LONG).show();
			}
		}
		// 朋友圈转让
		else if (type.equals("4")) {
			String m = etqflow.getText().toString().trim();
			// The request branch checks only the receive flag and the amount. It creates no server
			// record, so SbParem gets an empty qr_code.
			if (isBeGiven.equals("1")) {

				if (TextUtils.isEmpty(m)) {
					Toast.makeText(mContext, "请输入流量值!", Toast.LENGTH_LONG)
							.show();
				} else if (Integer.parseInt(m) == 0) {
					Toast.makeText(mContext, "流量值必须大于0M!", Toast.LENGTH_LONG)
							.show();
				} else if (Integer.parseInt(m) % 10 != 0) {
					Toast.makeText(mContext, "流量值必须是10M的倍数!", Toast.LENGTH_LONG)
							.show();
				} else {
					// The link is built before the switch because every share method reads the url
					// field, not a parameter.
					url = SbParem(m, "");
					switch (pos) {
					case 0:// 微信
						shareWx(0);
						break;
					case 1:// 微信朋友圈
						shareWx(1);

						break;
					case 2:// 易信
						shareYx(0);
						break;
					case 3:// 易信朋友圈
						shareYx(1);
						break;
					case 4:// 微博
						shareWb();
						break;
					}
				}
			}

			else
				Toast.makeText(mContext, "您号码不能接收转赠的流量", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onTabClick(int index) {
		// Switching tabs first greys the button, then re-enables it only if the newly shown tab's
		// amount field has text.
		btnOK.setClickable(false);
		btnOK.setBackgroundResource(R.drawable.btn_submit_grey);
		switch (index) {

		case 0:// 转赠
			findViewById(R.id.body_q).setVisibility(View.GONE);
			findViewById(R.id.body_z).setVisibility(View.VISIBLE);
			type = "7";
			if (etsflow.getText().toString().length() > 0) {
				btnOK.setBackgroundResource(R.drawable.btn_orange_shape);
				btnOK.setClickable(true);
			}
			break;
		case 1:// 朋友圈
			findViewById(R.id.body_z).setVisibility(View.GONE);
			findViewById(R.id.body_q).setVisibility(View.VISIBLE);
			type = "4";
			if (etqflow.getText().toString().length() > 0) {
				btnOK.setBackgroundResource(R.drawable.btn_orange_shape);
				btnOK.setClickable(true);
			}
			break;
		}
	}

	/**
	 * 生成加密的参数
	 * 
	 */
	private String SbParem(String m, String qr_code) {
		StringBuffer sb = new StringBuffer();
		// 转让
		if (type.equals("4")) {
			sb.append(getString(R.string.zt_host) + "gdty_qll.htm?td_code=");// 转让流量网址
			String json = "{\"qr_code\":\"" + qr_code + "\",\"to_phone\":\""
					+ phone + "\",\"type\":\"" + type + "\",\"zc_ll\":\"" + m
					+ "\"}";
			try {
				aes = new AES();
				sb.append(AES.bytesToHex(aes.encrypt(json)));
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
			}
		} else if (type.equals("7")) {
			sb.append(getString(R.string.zt_host) + "gdty_pll.htm?td_code=");// 转赠流量网址
			String json = "{\"qr_code\":\"" + qr_code + "\",\"to_phone\":\""
					+ phone + "\",\"type\":\"" + type + "\",\"zc_ll\":\"" + m
					+ "\"}";
			try {
				aes = new AES();
				sb.append(AES.bytesToHex(aes.encrypt(json)));
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("SbParem", e);
			}
			// 隐藏中间的四位数
			sb.append("&ph=" + phone.substring(0, 3) + "****"
					+ phone.substring(7));
		}
		Log.d("ISTAG", sb.toString());
		return sb.toString();
	}

	/**
	 * Shares only if the Yixin package is installed; otherwise it shows a toast. scene 0 is used
	 * for a single friend and 1 for Moments, as the callers pass them. The message text follows
	 * the current type.
	 */
	private void shareYx(int scene) {
		// 易信分享
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo("im.yixin", 0);
		} catch (PackageManager.NameNotFoundException e) {
			info = null;
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("shareYx", e);
		}
		if (info != null) {
			if (type.equals("7")) {

				ShareIMAsync shareIMAsync = new ShareIMAsync(mContext, "流量助手",
						msg7, null, url, scene);
				shareIMAsync.execute();
			} else {
				ShareIMAsync shareIMAsync = new ShareIMAsync(mContext, "流量助手",
						msg4, null, url, scene);
				shareIMAsync.execute();
			}

		} else {
			Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as shareYx, checking for the WeChat package and using the WeChat share task.
	 */
	private void shareWx(int scene) {
		// 微信分享
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			info = null;
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("shareWx", e);
		}
		if (info != null) {
			if (type.equals("7")) {
				ShareMMAsync shareMMAsync = new ShareMMAsync(mContext, "流量助手",
						msg7, null, url, scene);
				shareMMAsync.execute();
			} else {
				ShareMMAsync shareMMAsync = new ShareMMAsync(mContext, "流量助手",
						msg4, null, url, scene);
				shareMMAsync.execute();
			}

		} else {
			Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the message plus url as Weibo text when a stored token is valid. Otherwise it starts
	 * OAuth, and AuthDialogListener posts once login succeeds. Any exception is only tracked.
	 */
	private void shareWb() {
		try {
			mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
			if (mAccessToken.isSessionValid()) {
				if (type.equals("7")) {
					ShareWeiBoAsync shareWeiBoAsync = new ShareWeiBoAsync(
							mContext, msg7 + url, null, null);
					shareWeiBoAsync.execute();

				} else {
					ShareWeiBoAsync shareWeiBoAsync = new ShareWeiBoAsync(
							mContext, msg4 + url, null, null);
					shareWeiBoAsync.execute();
				}

			} else {
				mWeibo = Weibo.getInstance(ShareUtil.SINA_APP_KEY,
						ShareUtil.REDIRECT_URL, ShareUtil.SCOPE);
				mWeibo.anthorize(mContext, new AuthDialogListener());
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("shareWb", e);
		}
	}

	// 流量有效时间选择
	private AdapterView.OnItemSelectedListener selectCardListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Reads the position from the spinner rather than the position argument; the two give
			// the same row here.
			int pos = spr_min.getSelectedItemPosition();
			min = min_value[pos];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/** Shows the gifts left this month; -1 keeps the layout's own text. */
	private void showSendCount(int send_count) {
		// The prefix "本月剩余转赠次数:" is 9 characters, so the span from 9 colours the count and "次".
		// With -1 the layout's own text is coloured from index 9 as well.
		if (-1 != send_count)
			tv_tra_count.setText("本月剩余转赠次数:" + send_count + "次");
		SpannableStringBuilder sst = new SpannableStringBuilder(
				tv_tra_count.getText());
		ForegroundColorSpan fc = new ForegroundColorSpan(getResources()
				.getColor(R.color._7ec736));
		sst.setSpan(fc, 9, tv_tra_count.getText().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_tra_count.setText(sst);
	}

	/**
	 * Loads this month's gift quota into SF_MainAct.sendflowbean as the flow-gift home does (the
	 * server's menu opens this screen without passing the home) and shows the gifts left.
	 */
	class QuotaAsyn extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			return new SaveGdctApi(mContext).getLLZZInfo();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (result == null || !result.getErrorcode().equals("00")) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result.getResponse());
				SendFlowBean bean = new SendFlowBean();
				bean.setIsOrder(jsonObject.getInt("isOrder"));
				bean.setTotalFlow(jsonObject.getInt("totalFlow"));
				bean.setCount(jsonObject.getInt("count"));
				// Negative counts are clamped, so -2 becomes 0, and setOp then reports that no
				// gifts are left.
				bean.setLeftCount(Math.max(0, jsonObject.getInt("leftCount")));
				bean.setMaxZZFlow(jsonObject.getInt("maxZZFlow"));
				bean.setNumbers(jsonObject.getString("numbers"));
				bean.setFlows(jsonObject.getString("flows"));
				bean.setCreateTime(jsonObject.getString("createTime"));
				// Stored in the shared static, so setOp and the plus button read this bean from
				// now on.
				SF_MainAct.sendflowbean = bean;
				showSendCount(bean.getLeftCount());
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
			}
		}
	}

	/**
	 * 调用接口，生成转赠记录
	 */
	class AddQrcodeRecordAsyn extends AsyncTask<String, String, JsonBean> {

		/**
		 * The amount and share tag from params, kept for onPostExecute: params[0] is the amount
		 * and params[1] is the tag.
		 */
		private String _type, _m;

		@Override
		protected JsonBean doInBackground(String... params) {
			_type = params[1];
			_m = params[0];
			SaveGdctApi s = new SaveGdctApi(mContext);
			// Sends the amount, the fixed type "7", and the strnum and min fields as they are when
			// the task runs. The server reply carries the qr_code used in the link.
			return s.addQrcodeRecord(params[0], "7", strnum, min, 2);
		}

		@Override
		protected void onPreExecute() {
			// Always shows a new dialog and overwrites the reference, unlike CheckLLTypeAsyn.
			progressdialog = ProgDialog.show(mContext, "", "正在处理中，请稍候 …", true,
					true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			DialogManager.tryCloseDialog(progressdialog);
			if (result != null) {
				try {
					if (result.getErrorcode().equals("00")) {
						JSONObject jsonObject = new JSONObject(
								result.getResponse());
						// The server's qr_code goes into the encrypted link before dispatching on
						// the tag. An unknown tag shares nothing. A code other than "00" shows the
						// server message.
						url = SbParem(_m, jsonObject.getString("qr_code"));
						if (_type.equals("wx")) {
							shareWx(0);
						} else if (_type.equals("wxq")) {
							shareWx(1);
						} else if (_type.equals("yx")) {
							shareYx(0);
						} else if (_type.equals("yxq")) {
							shareYx(1);
						} else if (_type.equals("wb")) {
							shareWb();
						}
					} else {
						Toast.makeText(mContext, result.getMsg(),
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				}
			}
		}
	}
}
