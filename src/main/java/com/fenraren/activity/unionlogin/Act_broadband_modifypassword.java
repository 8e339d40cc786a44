/*
 * Changes the dial-up password of the account named by the "UserName" extra. On open,
 * GetPwdChangeAsyn asks SaveGdctApi.GetIPTV("AD-WLAN") for a list and keeps, as currentBean, the
 * entry whose Bs_Name is "AD" and whose Bs_Intro equals that user name; if none is found, the
 * inputs are disabled. When the two new passwords match, submit runs ChangeADAsyn, which passes
 * currentBean's fields to UpdateAd and shows the reply. A "TYPE" of "01" hides the old-password
 * row and takes the old password and identity values from the intent; any other type uses the
 * typed old password and blank identity values.
 */
package com.fenraren.activity.unionlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenraren.R;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.List;

public class Act_broadband_modifypassword extends BaseLoginActivity implements TextWatcher {
	public static final String PageName = "修改拨号密码";
	/**
	 * The "00" default is overwritten in onCreate by the "TYPE" extra. Through
	 * startActivity(Context, String) no such extra is set, so type becomes null, which every
	 * "01".equals check treats as the normal mode.
	 */
	private String type ="00";
	private BuessBean currentBean;
	private String UserName;
	private String oldpwd ;
	private String name ;
	private String card_num ;
	private String address ;
	private EditText et_oldpw;
	private EditText et_newpw;
	private EditText et_newpw_again;
	private BroadbandManager manager;
	private ImageView iv_eyes;
	/**
	 * Whether the passwords are currently shown; flipped after each eye tap.
	 */
	private boolean isShowPw = false;

	private void initView() {
		if("01".equals(type)){
			findViewById(R.id.rl_oldpwd).setVisibility(View.GONE);
		}
		et_oldpw = (EditText) findViewById(R.id.et_oldpw);
		iv_eyes = (ImageView) findViewById(R.id.iv_eyes);
		et_newpw = (EditText) findViewById(R.id.et_newpw);
		et_newpw_again = (EditText) findViewById(R.id.et_newpw_again);
		tv_forgetpw.setVisibility(View.GONE);
		setTextViewGrey(tv_submit);
		tv_submit.setText("确认修改");
		et_oldpw.setInputType(129);

		iv_eyes.setOnClickListener(this);

		et_oldpw.addTextChangedListener(this);
		et_newpw.addTextChangedListener(this);
		et_newpw_again.addTextChangedListener(this);
	}

	private void initData() {
		manager = BroadbandManager.getInstance();
		UserName = getIntent().getStringExtra("UserName");
		// ChangeADAsyn reads the currentBean that this task sets, so submit depends on this lookup
		// having found a match.
		new GetPwdChangeAsyn(this).showDefaultDialog().Execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate but before initView, which needs type to decide whether to
		// hide the old-password row.
		type = getIntent().getStringExtra("TYPE");
		oldpwd = getIntent().getStringExtra("OLDPWD");
		name = getIntent().getStringExtra("NAME");
		card_num = getIntent().getStringExtra("CARD_NUM");
		address = getIntent().getStringExtra("ADDRESS");
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_eyes:
			// The icon and the three setPassWordVisible calls all use the value from before the
			// flip below, so the first tap passes false together with the open-eye icon.
			if (isShowPw) {
				iv_eyes.setImageResource(R.drawable.icon_eyes_close);
			} else {
				iv_eyes.setImageResource(R.drawable.icon_eyes_open);
			}
			setPassWordVisible(et_oldpw, isShowPw);
			setPassWordVisible(et_newpw, isShowPw);
			setPassWordVisible(et_newpw_again, isShowPw);
			isShowPw = !isShowPw;
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		//点击【确认修改】的条件
		if(("01".equals(type))){
			if (!isTextEmpty(et_newpw) && !isTextEmpty(et_newpw_again)) {
				setTextViewOrange(tv_submit);
			} else {
				setTextViewGrey(tv_submit);
				tv_pwagain_error.setVisibility(View.INVISIBLE);
			}
		}else {
			if (!isTextEmpty(et_oldpw) && !isTextEmpty(et_newpw) && !isTextEmpty(et_newpw_again)) {
				setTextViewOrange(tv_submit);
			} else {
				setTextViewGrey(tv_submit);
				tv_pwagain_error.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected int getWindowType() {
		return 2;
	}

	public static void startActivity(Context context, String UserName) {
		// Does nothing when context is null or UserName is null or empty.
		if (context != null && !TextUtils.isEmpty(UserName)) {
			context.startActivity(new Intent(context, Act_broadband_modifypassword.class).putExtra("UserName", UserName));
		}
	}

	@Override
	int getContentResId() {
		return R.layout.act_broadband_change_password;
	}

	@Override
	String getLeftTitle() {
		return "修改拨号密码";
	}

	@Override
	void OnSubmitClick(View v) {
		TrackingHelper.trkButtonClick(getTextStr(tv_submit));
		String newpw = getTextStr(et_newpw);
		String newpw_again = getTextStr(et_newpw_again);
		// A change is sent only when both new entries are equal; a mismatch just shows
		// tv_pwagain_error.
		if (newpw.equals(newpw_again)) {
			tv_pwagain_error.setVisibility(View.INVISIBLE);
			if ("01".equals(type)) {
				String oldpw=oldpwd;
				// The identity path sends the old password from the intent plus name, card number
				// and address. The normal path sends the typed old password and three empty
				// strings.
				new ChangeADAsyn(this).showDefaultDialog().Execute(UserName, oldpw, newpw,name,card_num,address);
			} else {
				String oldpw=getTextStr(et_oldpw);
				new ChangeADAsyn(this).showDefaultDialog().Execute(UserName, oldpw, newpw,"","","");
			}
		} else {
			tv_pwagain_error.setVisibility(View.VISIBLE);
		}
	}

	class GetPwdChangeAsyn extends BaseAsyncTaskDialog<List<BuessBean>> {
		public GetPwdChangeAsyn(Context mContext) {
			super(mContext);
		}

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			// The binding session key and IMSI from the BroadbandManager singleton go to
			// SaveGdctApi with each request, here and in ChangeADAsyn.
			return new SaveGdctApi(mContext, manager.getBindingBroadBandSessionKey(), manager.getBindingBroadBandImsi()).GetIPTV("AD-WLAN");
		}

		protected void onPostExecute(java.util.List<BuessBean> result) {
			super.onPostExecute(result);
			if (result != null) {
				for (BuessBean goods : result) {
					// The first matching entry wins; later matches are ignored.
					if ("AD".equals(goods.getBs_Name()) && UserName.equals(goods.getBs_Intro())) {
						currentBean = goods;
						break;
					}
				}
			}
			// Also reached when result is null, so a failed fetch and an empty or non-matching
			// list end the same way.
			if (currentBean == null) {
				showErrorToast("获取失败!");
				et_oldpw.setEnabled(false);
				et_newpw.setEnabled(false);
				et_newpw_again.setEnabled(false);
			}			
		};
	}

	class ChangeADAsyn extends BaseAsyncTaskDialog<JsonBean> {
		
		public ChangeADAsyn(Context mContext) {
			super(mContext);
		}

		@Override
		protected JsonBean doInBackground(String... params) {
			// params follow the Execute order: user name, old password, new password, name, card
			// number, address. "01" sends flag 1 with the identity values; other types send 0 with
			// blanks.
			if("01".equals(type)){
				return new SaveGdctApi(mContext, manager.getBindingBroadBandSessionKey(), manager.getBindingBroadBandImsi()).
						UpdateAd(currentBean.getBs_Id(), currentBean.getBs_Name(), params[0], currentBean.getBs_Describe(), currentBean.getBs_Type(), params[1], params[2], 1,params[3],params[4],params[5]);
			}else {
				return new SaveGdctApi(mContext, manager.getBindingBroadBandSessionKey(), manager.getBindingBroadBandImsi()).
						UpdateAd(currentBean.getBs_Id(), currentBean.getBs_Name(), params[0], currentBean.getBs_Describe(), currentBean.getBs_Type(), params[1], params[2], 0,"","","");
			}
		}

		protected void onPostExecute(JsonBean result) {
			super.onPostExecute(result);
			// A null reply shows a toast and no dialog.
			if (result == null) {
				showErrorToast("修改失败!");
				return;
			}
			String msg = result.getMsg();
			// Error code "00" swaps the server message for fixed success text; any other code
			// shows the server's own message in the same dialog.
			if ("00".equals(result.getErrorcode())) {
				msg="密码修改成功！！！";
			}
			showResultDialog(msg);
		};

	}

}
