/*
 * Form for a forgotten customer password with four inputs: a city picked through
 * AddressSelectDialog, the account, the ID number and the dial-up password. The city's name is
 * shown, its area code is kept as the view's tag, and both are saved in broadband_prefe. A text
 * watcher turns submit orange only while all four fields hold text. Submit sends the area code and
 * the three typed values to Act_broadband_resetpassword. A link leads to the dial-up password help
 * screen.
 */
package com.fenraren.activity.unionlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fenraren.R;
import com.fenraren.bean.Addr;
import com.fenraren.dialog.AddressSelectDialog;
import com.fenraren.util.TrackingHelper;

public class Act_broadband_forget_custom_pw extends BaseLoginActivity implements TextWatcher {
	private static final String PageName = "忘记客户密码";
	/**
	 * Matched in onActivityResult so that only the address picker's result updates the city.
	 */
	private static final int REQUEST_CODE_ADDR = 1;
	private EditText et_city;
	private EditText et_broadband_account;
	private EditText et_broadband_idnumber;
	private EditText et_broadband_call_pw;
	private View tv_forget_call_pw;

	private void initView() {
		tv_forgetpw.setVisibility(View.GONE);
		tv_submit.setText("下一步");
		// The button starts grey; onTextChanged recolours it once every field has text.
		setTextViewGrey(tv_submit);

		et_city = (EditText) findViewById(R.id.et_city);
		et_broadband_account = (EditText) findViewById(R.id.et_broadband_account);
		et_broadband_idnumber = (EditText) findViewById(R.id.et_broadband_idnumber);
		et_broadband_call_pw = (EditText) findViewById(R.id.et_broadband_call_pw);
		tv_forget_call_pw = findViewById(R.id.tv_forget_call_pw);

		tv_forget_call_pw.setOnClickListener(this);
		et_city.setOnClickListener(this);
		// et_city is watched too, so filling it from initData or from a picker result re-evaluates
		// the button like typing does.
		et_city.addTextChangedListener(this);
		et_broadband_account.addTextChangedListener(this);
		et_broadband_idnumber.addTextChangedListener(this);
		et_broadband_call_pw.addTextChangedListener(this);
	}

	private void initData() {
		// Restores the last chosen city, defaulting to "广州市" with code "020" when nothing is
		// saved; the tag holds the code that OnSubmitClick reads.
		et_city.setText(broadband_prefe.getString("select_forget_city", "广州市"));
		et_city.setTag(broadband_prefe.getString("select_forget_citycode", "020"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.et_city:
			TrackingHelper.trkButtonClick("选择地址");
			Intent intent_addr = new Intent(this, AddressSelectDialog.class);
			startActivityForResult(intent_addr, REQUEST_CODE_ADDR);
			break;
		case R.id.tv_forget_call_pw:
			TrackingHelper.trkButtonClickNextSend("忘记密码?");
			Intent intent = new Intent(this,  Act_broadband_forget_call_pw.class);
			startActivity(intent);
			break;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 with the matching request code is handled; any other result
		// leaves the city as it was.
		if (REQUEST_CODE_ADDR == requestCode && 1 == resultCode) {
			Addr addr = (Addr) data.getSerializableExtra("addr");
			if (addr != null) {
				// Saved so that initData restores this choice the next time the screen opens.
				broadband_prefe.edit().putString("select_forget_city", addr.getName()).putString("select_forget_citycode", addr.getAreatel())
						.commit();
				et_city.setText(addr.getName());
				et_city.setTag(addr.getAreatel());
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//只控制下一步按钮的显示，未校验输入的内容
		if(!isTextEmpty(et_city)&&!isTextEmpty(et_broadband_account)&&!isTextEmpty(et_broadband_idnumber)&&!isTextEmpty(et_broadband_call_pw)){
			setTextViewOrange(tv_submit);
		}else{
			setTextViewGrey(tv_submit);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected int getWindowType() {
		return 2;
	}

	@Override
	String getLeftTitle() {
		return "忘记客户密码";
	}

	@Override
	void OnSubmitClick(View v) {
		TrackingHelper.trkButtonClickNextSend("下一步");
		// The area code comes from the tag, not the visible city name; the tag is set in initData
		// and after each pick.
		String mareacode=et_city.getTag().toString();
		String broadbandAccount=getTextStr(et_broadband_account);
		String idCardNumber=getTextStr(et_broadband_idnumber);
		String call_password=getTextStr(et_broadband_call_pw);
		Intent intent = new Intent(this, Act_broadband_resetpassword.class);
		intent.putExtra("mareacode", mareacode);
		intent.putExtra("broadbandAccount", broadbandAccount);
		intent.putExtra("idCardNumber",idCardNumber);
		intent.putExtra("call_password", call_password);
		startActivity(intent);
	}

	@Override
	public int getContentResId() {
		return R.layout.block_broadband_forget_custom_pw;
	}

}
