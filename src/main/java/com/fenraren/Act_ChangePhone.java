/*
 * Lets a logged-in user suspend or restore service on a phone number picked from a spinner, after
 * agreeing to the service terms and entering the customer password. GetPwdChangeAsyn loads the
 * numbers into listAll and the spinner, and picking an entry sets strcheck and presets op and the
 * radio buttons from that entry's state. Submitting chains two requests: GetChangePhoneAsyn checks
 * the selected number and op, and only when the reply's isTag is "1" does ChangePhoneAsyn send the
 * change, after which the list is reloaded. The tasks share the bean, op, pwd and dialog fields.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 手机停/复机
 */
public class Act_ChangePhone extends BaseActivity {
	/**
	 * Numbers from the last non-empty load; spinner text is matched back to an entry by Bs_Intro.
	 */
	private List<BuessBean> listAll;
	/**
	 * op is the requested action, "0" or "1", written by both the radio group and spinner
	 * selection; strcheck is the selected spinner label.
	 */
	private String op = "0", strcheck;
	private RadioGroup radiogroup;
	private RadioButton radio1, radio2;
	private Spinner type_spr;
	private TextView tvsatei, tvxy, tvtishi;
	private EditText etpwd;
	/**
	 * Spinner labels, rebuilt on each load in the same order as listAll.
	 */
	private String[] strnumber;
	private Context myContext;
	private CheckBox cbpwd;
	/**
	 * Shared by all three tasks: each onPreExecute overwrites it, and each onPostExecute closes
	 * whichever dialog the field holds at that moment.
	 */
	private ProgressDialog dialog;
	/**
	 * Makes the number list load only on the first resume that finds the user logged in.
	 */
	private Boolean istag = true;
	private ArrayAdapter<String> mAdapter;
	private String code = "";
	/**
	 * Set by ChangePhone and read later by GetChangePhoneAsyn.onPostExecute to fill the second
	 * request.
	 */
	private BuessBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("手机停/复机");
		SetBodyConten(this.getLayoutInflater().inflate(R.layout.act_changephone, null));
		myContext = this;
		CommonJson.setActivityId(this,"020803");	
		istag = true;
		tvsatei = (TextView) findViewById(R.id.tv_state);

		listAll = new ArrayList<BuessBean>();
		etpwd = (EditText) findViewById(R.id.new_pwd);
		radiogroup = (RadioGroup) findViewById(R.id.RG);
		radio1 = (RadioButton) findViewById(R.id.b1);
		radio2 = (RadioButton) findViewById(R.id.b2);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A radio choice overrides the op preset by spinner selection; op is read again
				// when each request runs.
				if (checkedId == radio1.getId()) {
					op = "0";
				} else if (checkedId == radio2.getId()) {
					op = "1";
				}
			}
		});
		type_spr = (Spinner) findViewById(R.id.spinner_Type);
		// Placeholder until GetPwdChangeAsyn replaces the adapter; the spinner stays disabled
		// until then.
		strnumber = new String[1];
		strnumber[0] = "加载中...";
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strnumber);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type_spr.setAdapter(mAdapter);
		type_spr.setOnItemSelectedListener(selectListener);
		type_spr.setEnabled(false);
		cbpwd = (CheckBox) findViewById(R.id.show_pwd);
		tvxy = (TextView) findViewById(R.id.tv_xy);
		tvxy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("warningtitle", "业务服务协议");
				intent.putExtra(
						"warningmsg",
				"为维护双方利益，根据国家相关法律、法规的规定，双方在平等、自愿、公平、诚实信用的基础上，示例通讯集团华南分部（以下简称“电信公司”）与客户就电信业务服务的相关事宜达成如下协议：\n" +
				"1、\t客户登记办理业务时，应向电信公司提供真实、有效的客户资料。\n" +
				"2、\t电信公司对客户资料依法保密，因客户原因造成的客户密码丢失或被他人获取造成的损失，电信公司不承担责任。 \n" +
				"3、\t电信公司按照依法确定的资费标准向客户收取电信费用，客户逾期不交纳电信费用的，电信公司有权要求补交电信费用，并可以按照相关规定加收违约金。 \n" +
				"4、\t客户有下列情形之一的，电信公司可以暂停向客户提供本协议约定的部分或全部服务，并收取暂停期间发生的费用：提供客户资料不真实或无效的；安装未取得入网许可，或可能影响网络安全或网络服务质量设备的；未办理相关手续，自行改变电信业务使用性质的；对于后付费业务，超过交费期限30日、经通知后仍未交费的；对于预付费业务，帐户余额低于0元，或超过约定有效期的。 \n" +
				"5、\t客户有下列情形之一的，电信公司可以终止服务并终止本协议：以担保等方式取得使用权的客户，违反保证条款或有确切证据证明担保人无能力履行保证义务的；擅自利用电信业务非法进行电信业务经营的；出现4所述情形，暂停服务超过60日的。 \n" +
				"6、\t客户在电信业务使用过程中如有违反相关法律、法规、规章规定的行为，电信公司可以暂停或终止提供电信服务。 "
						);
				intent.setClass(myContext, DialogWarning.class);
				startActivity(intent);
			}
		});
		tvtishi = (TextView) findViewById(R.id.tv_tishi);
		Button okbutton = (Button) findViewById(R.id.dialog_warning_okbutton);
		okbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order (no-number placeholder, agreement box, empty password); the
				// first failure shows a DialogWarning and nothing is sent.
				if (strcheck.equals("没有可以操作的号码")) {
					Intent intent = new Intent();
					intent.putExtra("warningtitle", "温馨提示");
					intent.putExtra("warningmsg", "没有可以操作的号码!");
					intent.setClass(myContext, DialogWarning.class);
					startActivity(intent);
				} else if (!cbpwd.isChecked()) {
					Intent intent = new Intent();
					intent.putExtra("warningtitle", "温馨提示");
					intent.putExtra("warningmsg", "必须同意协议才能操作!");
					intent.setClass(myContext, DialogWarning.class);
					startActivity(intent);
				} else if (etpwd.getText().toString().equals("")) {
					Intent intent = new Intent();
					intent.putExtra("warningtitle", "温馨提示");
					intent.putExtra("warningmsg", "客户密码不能为空!");
					intent.setClass(myContext, DialogWarning.class);
					startActivity(intent);
				} else {
					ChangePhone(etpwd.getText().toString());
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();		
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"停/复机服务");
		// When not logged in, istag stays true, so the list still loads on the resume after
		// returning from login.
		if (CommonUtil.isLogin(myContext)) {
			if (istag) {
				istag = false;
				new GetPwdChangeAsyn().execute();
			}
		} else {
			CommonUtil.toLoginAct(this, "1");
		}
	}

	private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
			// strcheck is updated before the lookup, so it holds the label even when no entry
			// matches, such as a placeholder.
			strcheck = type_spr.getSelectedItem().toString();

			try {
				BuessBean obean = new BuessBean();
				if (listAll != null && listAll.size() > 0) {
					for (int k = 0; k < listAll.size(); k++) {
						if (listAll.get(k).getBs_Intro().equals(strcheck)) {
							obean = listAll.get(k);
							// An entry in state "B0A" shows 开通 and presets op "0"; any other
							// identify shows 停机 and presets op "1".
							if (obean.getBs_Identify().equals("B0A")) {
								radio1.setChecked(true);
								radio2.setChecked(false);
								tvsatei.setText("开通");
								op = "0";
							} else {
								radio1.setChecked(false);
								radio2.setChecked(true);
								tvsatei.setText("停机");
								op = "1";
							}

							break;
						}
					}
				}
			} catch (final Exception e) {
				TrackingHelper.trkExceptionInfo("onItemSelected", e);
			}
		}

		public void onNothingSelected(final AdapterView<?> parent) {
		}
	};

	private void ChangePhone(String pwd) {

		// stays null when no number matches the selection
		bean = null;
		// Linear scan where the first entry whose Bs_Intro equals strcheck wins, so duplicate
		// labels resolve to the earliest entry.
		if (listAll != null && listAll.size() > 0) {
			for (int k = 0; k < listAll.size(); k++) {
				if (listAll.get(k).getBs_Intro().equals(strcheck)) {
					bean = listAll.get(k);
					break;
				}
			}
		}
		if (bean != null) {
			// Only the number and password are passed; op is read from the field when the
			// background step runs.
			new GetChangePhoneAsyn().execute(bean.getBs_Intro(), pwd);
		} else {
			Intent intent = new Intent();
			intent.putExtra("warningtitle", "温馨提示");
			intent.putExtra("warningmsg", "没有获取到要操作号码信息!");
			intent.setClass(myContext, DialogWarning.class);
			startActivity(intent);
		}

	}

	class GetChangePhoneAsyn extends AsyncTask<String, String, JsonBean> {
		private String pwd = "";

		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);

			pwd = params[1];// 提交成功后，pwd用来提交停复机提交的密码

			// The first request carries only the number and op; the password is held for the
			// second request.
			return sagegdapi.GetChangePhone(params[0], op);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			DialogManager.tryCloseDialog(dialog);

			try {
				// Errorcode "00" means the call went through; the response JSON's isTag then
				// decides between sending the change and showing messageContent.
				if (jsonBean.getErrorcode().equals("00")) {
					JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
					if (jsonObject.getString("isTag").equals("1")) {

						// The argument order (Id, Name, Intro, Describe, Type, op, pwd) must match
						// the params indexes ChangePhoneAsyn reads.
						new ChangePhoneAsyn().execute(bean.getBs_Id(),bean.getBs_Name(), 
											bean.getBs_Intro(),bean.getBs_Describe(), 
											bean.getBs_Type(),op, pwd);
					} else {
						Intent intent = new Intent();
						intent.putExtra("warningtitle", "操作结果");
						intent.putExtra("warningmsg", jsonObject.getString("messageContent"));
						intent.setClass(myContext, DialogWarning.class);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("warningtitle", "操作结果");
					intent.putExtra("warningmsg", jsonBean.getMsg());
					intent.setClass(myContext, DialogWarning.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				// A null jsonBean or a missing JSON key ends up here and is only logged, so no
				// result dialog appears.
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
			}
		}
	}

	class ChangePhoneAsyn extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			// params[5] is op, so "0" parses to 0 and "1" to 1; the trailing 0 and empty strings
			// are fixed for every call.
			return sagegdapi.ChangePhone(params[0], params[1], params[2], params[3], params[4], Integer.parseInt(params[5]), params[6], 0, "", "", "");

		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			// The agreement box is cleared after every attempt, so the next submit needs agreement
			// again.
			cbpwd.setChecked(false);
			DialogManager.tryCloseDialog(dialog);
			// This default stays when jsonBean is null or reading it throws, so a result dialog is
			// always shown.
			String strmessage = "操作失败";

			try {
				if (jsonBean.getErrorcode().equals("00")) {
					strmessage = "操作成功";
					// On success the list is reloaded so each number's state and preset op reflect
					// the change.
					new GetPwdChangeAsyn().execute();

				} else {
					strmessage = jsonBean.getMsg();
				}
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
			}
			Intent intent = new Intent();
			intent.putExtra("warningtitle", "操作结果");
			intent.putExtra("warningmsg", strmessage);
			intent.setClass(myContext, DialogWarning.class);
			startActivity(intent);
		}
	}

	class GetPwdChangeAsyn extends AsyncTask<String, String, List<BuessBean>> {
		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			// Numbers are always requested with the fixed argument "CDMA".
			return sagegdapi.GetIPTV("CDMA");
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
		}

		@Override
		protected void onPostExecute(List<BuessBean> list) {
			DialogManager.tryCloseDialog(dialog);
			// listAll and strnumber are filled from the same list in order, so spinner position i
			// matches listAll entry i.
			if (list != null && list.size() > 0) {
				listAll.clear();
				listAll.addAll(list);
				strnumber = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					BuessBean bean = list.get(i);
					strnumber[i] = bean.getBs_Intro();
				}
			} else {
				// On a null or empty result listAll is left as it was; the placeholder label makes
				// the OK button show the no-number warning.
				strnumber = new String[1];
				strnumber[0] = "没有可以操作的号码";
				// The hint appears only when no number is returned.
				tvtishi.setVisibility(View.VISIBLE);
				tvtishi.setText("1.您号码没有登记实名信息，请联系00000客服\n" + "2.您号码没设置客户密码，请联系00000客服\n" + "3.网络异常，请稍后重试");
			}
			// A new adapter is built on each load, and the spinner is enabled even when it holds
			// only the placeholder.
			mAdapter = new ArrayAdapter<String>(myContext, android.R.layout.simple_spinner_item, strnumber);
			mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			type_spr.setAdapter(mAdapter);
			type_spr.setEnabled(true);

		}
	}
}
