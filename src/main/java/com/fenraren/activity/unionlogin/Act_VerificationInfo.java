/*
 * Collects name, ID card number and address, plus an old password unless the "TITLE" extra is
 * "验证身份". On submit it checks that the required fields are non-empty and that IdcardValidator
 * accepts the ID number, then passes every value and the "UserName" extra to the next screen. The
 * title picks both the layout variant and the destination: "验证身份" hides the old-password row and
 * leads to Act_BroadbandStopOrStart, and any other title leads to Act_broadband_modifypassword.
 */
package com.fenraren.activity.unionlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.activity.broadbandarea.Act_BroadbandStopOrStart;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.util.IdcardValidator;

public class Act_VerificationInfo extends BaseLeftTitleActivity {
	private EditText et_old_pwd;
	private EditText et_name;
	private EditText et_card_num;
	private EditText et_address;
	private String title;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras are read before super.onCreate, so any override that the base class calls
		// during its own setup, such as getLeftTitle, already sees them.
		username = getIntent().getStringExtra("UserName");
		title = getIntent().getStringExtra("TITLE");
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		// In identity-check mode only the row is hidden; et_old_pwd is still looked up and read on
		// submit, and its text then goes forward unchecked.
		if(title.equals("验证身份")){
			findViewById(R.id.rl_oldpwd).setVisibility(View.GONE);
		}

		et_old_pwd = (EditText) findViewById(R.id.et_oldpw);
		et_name = (EditText) findViewById(R.id.et_name);
		et_card_num = (EditText) findViewById(R.id.et_card_num);
		et_address = (EditText) findViewById(R.id.et_address);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	protected int getContentResId() {
		return R.layout.act_verification;
	}

	@Override
	protected String getLeftTitle() {
		return title;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_submit:
			String old_pwd = et_old_pwd.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			String card_num = et_card_num.getText().toString().trim();
			String address = et_address.getText().toString().trim();
			// Identity-check mode lets old_pwd be empty; every other title requires all four
			// fields. Each break leaves the switch, so after the toast no ID check or navigation
			// follows.
			if(title.equals("验证身份")){
				if("".equals(name)||"".equals(card_num)||"".equals(address)){
					Toast.makeText(this,"所有信息不能为空",Toast.LENGTH_SHORT).show();
					break;
				}
			}else{
				if("".equals(old_pwd)||"".equals(name)||"".equals(card_num)||"".equals(address)){
					Toast.makeText(this,"所有信息不能为空",Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// The ID number is checked only after the empty checks pass, so a blank form never
			// reaches the validator.
			IdcardValidator idcardValidator = new IdcardValidator();
			boolean idcard=idcardValidator.isValidatedAllIdcard(card_num);
			if(idcard==true){
				verificaPWD(old_pwd,name,card_num,address);
			}else{
				Toast.makeText(this ,"请输入正确的身份号码",Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void verificaPWD(String old_pwd,String name,String card_num,String address) {
		Intent intent;
		if(title.equals("验证身份")) {
			intent = new Intent(this, Act_BroadbandStopOrStart.class);
		}else {
			 intent = new Intent(this, Act_broadband_modifypassword.class);
		}
		// "TYPE" "01" is the value Act_broadband_modifypassword compares to hide its own
		// old-password row and send these identity values with the change request.
		intent.putExtra("TYPE", "01");
		intent.putExtra("OLDPWD", old_pwd);
		intent.putExtra("NAME", name);
		intent.putExtra("CARD_NUM", card_num);
		intent.putExtra("ADDRESS", address);
		intent.putExtra("UserName", username);
		startActivity(intent);
	}

}
