/*
 * Login screen whose behaviour is set by intent extras and saved preferences. onCreate reads
 * "_tag" and "_is_login_type" into tag and lt, then fills the number field from "user_info". If
 * "remember password" was saved, it overwrites that number with the stored number and password.
 * Clicks, typing and touches are handled by separate listener objects, each given this activity,
 * which share its package-visible fields. The back key goes through logoutAndFinish, which uses
 * tag to decide whether to clear the session.
 */
package com.fenraren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenraren.util.Analytics;
import com.fenraren.util.NetworkUtil;
import com.stats.StatTracker;

/**
 * 登陆页面
 * 
 * 
 */
public class LoginActivity extends  Activity  {

	private Button b01, b02;
	EditText et01, et02;
	CheckBox cb_pwd, cb_login, cb_rempwd;
	Context context;
	ProgressDialog progressDialog;
	Drawable clearDrawable;
	Rect clearBounds;
	/**
	 * tag and lt keep these defaults when the extras are missing; with tag "0", backing out does
	 * not clear the session.
	 */
	String flag = "1", tag = "0", lt = "0";
	RadioGroup RG;
	RadioButton b1, b2;
	SharedPreferences prefs;

	String stateS, stateT;

	StatTracker tracking;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.loginview);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String tag_val = bundle.getString("_tag");
			if (tag_val != null) {
				tag = tag_val;
				TextView tv=(TextView)findViewById(R.id.tv_title);
				tv.setText("登录");
				findViewById(R.id.btn_back_alltitle).setVisibility(View.VISIBLE);
			}
			String type = bundle.getString("_is_login_type");
			if (type != null) {
				lt = type;
			}
		}
		findViewById(R.id.btn_back_alltitle).setOnClickListener(new BackClickListener(this));
		b01 = (Button) this.findViewById(R.id.buttonLogin);
		b02 = (Button) this.findViewById(R.id.buttonCheck);
		et01 = (EditText) this.findViewById(R.id.login_usernumber);
		// Index 2 is the right-hand compound drawable. It is kept so it can be removed and put
		// back later, and it is null if the layout defines none.
		clearDrawable = et01.getCompoundDrawables()[2];
		et01.setOnTouchListener(touchListener);
		SharedPreferences user_info = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		et01.setText(user_info.getString("userNumber", ""));
		cb_pwd = (CheckBox) this.findViewById(R.id.checkpwd);
		cb_login = (CheckBox) this.findViewById(R.id.checklogin);
		// The clear icon shows only when the trimmed text is non-empty, so "  " leaves it hidden.
		et01.setCompoundDrawables(null, null, (!"".equals(et01.getText()
				.toString().trim())) ? clearDrawable : null, null);
		et01.addTextChangedListener(new UsernameWatcher(this));

		et02 = (EditText) this.findViewById(R.id.login_password);
		cb_rempwd = (CheckBox) this.findViewById(R.id.tbpwd);
		cb_rempwd.setOnClickListener(new PwdToggleListener(this));
		b01.setOnClickListener(new LoginClickListener(this));
		b02.setOnClickListener(new CheckClickListener(this));

		RG = (RadioGroup) this.findViewById(R.id.RG);
		b1 = (RadioButton) this.findViewById(R.id.b1);
		b2 = (RadioButton) this.findViewById(R.id.b2);
		RG.setOnCheckedChangeListener(new RadioCheckListener(this));
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean ck_pwd = prefs.getBoolean("cb_pwd_op", false);
		boolean ck_log = prefs.getBoolean("cb_login_op", false);
		cb_pwd.setChecked(ck_pwd);
		cb_login.setChecked(ck_log);
		if (cb_pwd.isChecked()) {
			String user_number = prefs.getString("usernumber_op", "");
			String password = prefs.getString("password_op", "");
			et01.setText(user_number);
			et02.setText(password);
		}
		cb_pwd.setOnClickListener(new RememberClickListener(this));
		cb_login.setOnClickListener(new AutoLoginClickListener(this));
		tracking = Analytics.trackPage(getApplication(), "登录", "登录");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count means only the first event of a held back key is handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			logoutAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void logoutAndFinish() {
		try {
			// Only tag "1" or "2" clears the session. Any exception is ignored so that finish
			// always runs.
			if (tag.equals("1") || tag.equals("2")) {
				NetworkUtil.clearSession();
			}
		} catch (Exception e) {

		}
		finish();
	}

	/**
	 * As a field initializer this runs at construction, before onCreate, so the listener already
	 * exists when et01 receives it.
	 */
	private View.OnTouchListener touchListener = new LoginTouchListener(this);

}
