/*
 * Shows a form for entering a delivery address and submits it in the background, either as a new
 * address or as a change to the one passed in the "userinfo" extra. initdata wires the form: the
 * first spinner is filled from the cityjson raw resource, and each selection in it refills the
 * second spinner with district names. The keep button validates the fields, builds userInfo and
 * starts ConvertAsyn, which sends it with areacode and the selected district, broadcasts
 * com.gdctaddress on success and closes the screen. isedit, info, userInfo and areacode carry
 * state between these steps.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.UserInfo;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class Convert_Add_Activity extends BaseActivity implements
		View.OnClickListener {

	private Context thiscontext;
	private EditText shipname = null; // 收货人
	private EditText shipaddress = null; // 收货人地址
	private EditText shippostcode = null; // 邮编
	private EditText shipmobile = null; // 手机号码
	private EditText shipareacode = null; // 区号
	private EditText shiptelnum = null; // 固定电话
	private EditText shiprmarks = null; // 备注
	private Spinner shipprovince = null; // 省
	private Spinner shipcity = null; // 市
	private CheckBox shipsetads = null; // 设为默认地址
	private Button shipkeep = null;
	private Button shipcancle = null;
	private TextView shipclean = null; // 清除
	/**
	 * Built from the form on each valid keep press and read by ConvertAsyn; it holds what is sent,
	 * while info holds the address being edited.
	 */
	private UserInfo userInfo = null;
	private boolean isedit = false; // 是否修改
	/**
	 * The address passed in by the caller, or null for a new address; in edit mode its address id
	 * is the target of the "mod" request.
	 */
	UserInfo info=null;
	private SaveGdctApi saveGdctApi = null;

	/**
	 * Code of the item chosen in the first spinner, set by its selection listener and sent with
	 * every request; it stays empty until a selection fires.
	 */
	private String areacode = "";
	/**
	 * Parallel arrays from the same raw resource: the spinner shows cityname, and a position is
	 * looked up in citycode by the same index, so both need equal length and order.
	 */
	String[] cityname;
	String[] citycode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.SetHeadtitle("新增收货地址");
		this.SetBodyConten(getLayoutInflater().inflate(
				R.layout.convert_add_info, null));
		thiscontext = this;
		saveGdctApi = new SaveGdctApi(thiscontext);
		initdata();
		info=(UserInfo) this.getIntent().getSerializableExtra("userinfo");
		
		// Edit mode depends only on whether the "userinfo" extra is present. The fields are filled
		// from it here, once.
		if(info==null){
			isedit = false;
		}else {
			isedit = true;
		}
		if (isedit) {
			shipname.setText(info.getUsername());
			shipaddress.setText(info.getAddress());
			shippostcode.setText(info.getPostcode());
			shipmobile.setText(info.getMobile());
			String tel = info.getTel();
			// The stored phone is split at its first dash, e.g. "020-12345678" gives area code
			// "020" and number "12345678"; without a dash the whole value goes into the number
			// field.
			int dash = tel == null ? -1 : tel.indexOf('-');
			if (dash >= 0) {
				shipareacode.setText(tel.substring(0, dash));
				shiptelnum.setText(tel.substring(dash + 1));
			} else {
				shiptelnum.setText(tel);
			}
			shiprmarks.setText(info.getRemarks());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	// 初始化控件
	private void initdata() {
		shipname = (EditText) findViewById(R.id.et_shipname);
		shipaddress = (EditText) findViewById(R.id.et_shipaddress);
		shippostcode = (EditText) findViewById(R.id.et_shippostcode);
		shipmobile = (EditText) findViewById(R.id.et_shipmobile);
		shipareacode = (EditText) findViewById(R.id.et_shipareacode);
		shiptelnum = (EditText) findViewById(R.id.et_shiptelnum);
		shiprmarks = (EditText) findViewById(R.id.et_shiprmarks);
		shipprovince = (Spinner) findViewById(R.id.sp_shipprovince);
		shipcity = (Spinner) findViewById(R.id.sp_shipcity);
		shipsetads = (CheckBox) findViewById(R.id.cb_shipsetads);
		shipkeep = (Button) findViewById(R.id.btn_shipkeep);
		shipcancle = (Button) findViewById(R.id.btn_shipcancle);
		shipclean = (TextView) findViewById(R.id.tv_shipclean);

		cityname = saveGdctApi.GdCityName(R.raw.cityjson);
		citycode = saveGdctApi.GdCityCode(R.raw.cityjson);

		ArrayAdapter<String> provinceadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, android.R.id.text1,
				cityname);

		provinceadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shipprovince.setAdapter(provinceadapter);

		// 添加省份选择事件
		shipprovince
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The position picks the matching code, which both becomes areacode and
						// keys the qujson lookup for the second spinner.
						areacode = citycode[position];

						List<String> quName = saveGdctApi.GdquName(
								R.raw.qujson, citycode[position]);
						
						// For these two names the qujson result is replaced by a fixed list from
						// this class, whatever the lookup returned.
						if("云浮市".equals(shipprovince.getSelectedItem()
								.toString())){
							quName=City_YunFu();
						}
						
						if("梅州市".equals(shipprovince.getSelectedItem()
								.toString())){
							quName=City_MeiZhou();
						}
						
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								thiscontext,
								android.R.layout.simple_spinner_item,android.R.id.text1,
								quName);

						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// Setting a new adapter resets the second spinner to its first entry each
						// time the first spinner changes.
						shipcity.setAdapter(adapter);
						

					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		shipkeep.setOnClickListener(this);
		shipcancle.setOnClickListener(this);
		shipclean.setOnClickListener(this);
	}

	
	 /**
	  * Fixed district lists used instead of the qujson lookup for two entries; each call builds a
	  * new list.
	  */
	 protected List<String> City_YunFu(){
		   List<String> yunfuList = new ArrayList<String>();
		   yunfuList.add("云浮市区");
		   yunfuList.add("新兴县");
		   yunfuList.add("云安县");
		   yunfuList.add("云城区");
		   yunfuList.add("罗定市");
		   yunfuList.add("郁南县");
		  return yunfuList;
		  }
		 
		  protected List<String> City_MeiZhou(){
		   List<String> meizhouList = new ArrayList<String>();
		   meizhouList.add("梅江区");
		   meizhouList.add("兴宁市");
		   meizhouList.add(" 梅县");
		   meizhouList.add("大埔县");
		   meizhouList.add("丰顺县");
		   meizhouList.add("五华县");
		   meizhouList.add("平远县");
		   meizhouList.add("蕉岭县");
		  return meizhouList;
		  }
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "新增收货地址");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The clear link empties only the mobile field.
		case R.id.tv_shipclean:
			shipmobile.setText("");
			break;

		case R.id.btn_shipkeep:

			String telnum = "";

			String name = shipname.getText().toString();
			String address = shipaddress.getText().toString();
			String mobile = shipmobile.getText().toString();
			// The landline is assembled only when both parts are filled; otherwise telnum stays
			// empty, cannot match telreg, and the mobile number must pass instead.
			if (!"".equals(shipareacode.getText().toString())&&!"".equals(shiptelnum.getText().toString())) {
				 telnum = shipareacode.getText().toString() + "-"
							+ shiptelnum.getText().toString();
			}
			String postcode = shippostcode.getText().toString();
			String remarks = shiprmarks.getText().toString();
			
			// Examples: "13812345678" matches moblireg and "020-12345678" matches telreg; one
			// valid phone of the two is enough.
			String moblireg="^0*1[358]\\d{9}";
			String telreg="0\\d{2,3}-\\d{7,8}";

			// && binds tighter than ||, so the form is rejected when name, address or postcode is
			// empty, or when neither phone matches its pattern.
			if ("".equals(name) || "".equals(address) || "".equals(postcode)
					|| (!mobile.matches(moblireg))&&!telnum.matches(telreg)) {
				Toast.makeText(this, "请输入正确资料！",Toast.LENGTH_SHORT).show();
			} else {
				userInfo = new UserInfo();
				userInfo.setUsername(name);
				userInfo.setAddress(address);
				userInfo.setPostcode(postcode);
				userInfo.setMobile(mobile);
				userInfo.setTel(telnum);
				userInfo.setRemarks(remarks);
				if (shipsetads.isChecked()) {
					userInfo.setIsPrimary("1");
				} else {
					userInfo.setIsPrimary("0");
				}
				new ConvertAsyn().execute();
			}

			break;

		case R.id.btn_shipcancle:

			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends userInfo off the UI thread behind a progress dialog; the screen closes after every
	 * attempt, successful or not.
	 */
	class ConvertAsyn extends AsyncTask<String, String, String> {

		private ProgressDialog dialog;

		@Override
		protected String doInBackground(String... params) {

			SaveGdctApi saveGdctApi = new SaveGdctApi(thiscontext);
			if (!isedit) {
				// New addresses go as "add" with an empty id; edits go as "mod" with the id from
				// info. Both pass areacode and the text of the district currently selected.
				return saveGdctApi.Add_Address(userInfo, "add", "", areacode,shipcity.getSelectedItem().toString());
			} else {
				return saveGdctApi
						.Add_Address(userInfo, "mod", info.getAddressid(),areacode,shipcity.getSelectedItem().toString());
			}

		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(thiscontext);
			dialog.setMessage("正在提交数据，请等待");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// "00" is the only result treated as success; the broadcast lets registered receivers
			// react to the changed address.
			if ("00".equals(result)) {
				Toast.makeText(thiscontext, "操作成功", Toast.LENGTH_SHORT).show();

				Intent intent = new Intent("com.gdctaddress");
				thiscontext.sendBroadcast(intent);

			} else {
				Toast.makeText(thiscontext, "操作失败，请重试", Toast.LENGTH_SHORT)
						.show();
			}
			Convert_Add_Activity.this.finish();

		}
	}

}
