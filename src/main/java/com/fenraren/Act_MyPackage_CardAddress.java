/*
 * Collects the recipient's name, phone, city and address for a secondary-card number that was
 * already chosen, then submits it in two network steps. initView reads the chosen ConvertGridBean
 * from the "bean" intent extra, fills the city spinner from the raw city JSON, and takes the
 * discount info from Act_MyPackage.disInfoModel. onClick checks the fields and builds userInfo,
 * then an AsyncTask locks the number. Only when the lock returns errorcode "00" does Orderphonenum
 * run with the returned primaryKey to place the order. On success it sets Act_MyPackage.istag, and
 * closing the confirmation dialog opens Act_MyPackage.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.bean.DiscInfo;
import com.fenraren.bean.UserInfo;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 副卡号选定后填写地址信息界面
 */
public class Act_MyPackage_CardAddress extends BaseActivity implements
		View.OnClickListener {

	private Context myContext;
	private ConvertGridBean intentBean = null;
	private Spinner province = null;
	private Button mpca_Button = null;
	private EditText mpcd_name = null;
	private EditText mpcd_tel = null;
	private EditText mpcd_city = null;
	private EditText mpcd_remark = null;
	private String[] cityname;// 地市Name
	private String[] citycode;
	private SaveGdctApi saveGdctApi;
	private UserInfo userInfo;// 接受用链接接口的用户信息
	private DiscInfo discInfo = null;// 接受用链接接口的折扣信息
	/**
	 * Code of the selected spinner city; it starts empty, is set by the item-selected listener,
	 * and is sent both to the lock call and as userInfo's address_latn_id.
	 */
	private String tempcitycode = "";

	private android.app.AlertDialog alertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.SetHeadtitle("副卡选号");
		myContext = this;
		SetBodyConten(getLayoutInflater().inflate(
				R.layout.act_mypackage_cardaddress, null));
		initView();
	}

	private void initView() {
		intentBean = (ConvertGridBean) this.getIntent().getSerializableExtra(
				"bean");
		//设置用户选取号码文字消息
		if(intentBean != null){
			((TextView) findViewById(R.id.tvusermsg)).setText(Html.fromHtml("尊敬的客户,您选择的副卡号码是:"
					+ intentBean.getBitmapurl()));
		}
		
		saveGdctApi = new SaveGdctApi(myContext);
		mpca_Button = (Button) findViewById(R.id.mpca_button);
		// Both arrays come from the same raw resource and are indexed in parallel: spinner
		// position i maps to citycode[i], so both must keep the same order and length.
		cityname = saveGdctApi.GdCityName(R.raw.cityjson);
		citycode = saveGdctApi.GdCityCode(R.raw.cityjson);
		province = (Spinner) findViewById(R.id.spinner1);
		mpcd_name = (EditText) findViewById(R.id.mpcd_name);
		mpcd_tel = (EditText) findViewById(R.id.mpcd_tel);
		mpcd_city = (EditText) findViewById(R.id.mpcd_city);
		mpcd_remark = (EditText) findViewById(R.id.mpcd_remark);
		// discInfo is replaced only when the static model exists; Orderphonenum later reads its
		// combo value and instance id.
		if (Act_MyPackage.disInfoModel != null) {
			discInfo = Act_MyPackage.disInfoModel;
		}
		// 设置地市列表
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, android.R.id.text1,
				cityname);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(adapter);
		// 设置监听OnItemSelectedListener
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				tempcitycode = citycode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mpca_Button.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "副卡选号");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	// 提交按钮点击：先锁号，成功后再订号
	@Override
	public void onClick(View v) {
		// Name, city/address text and phone must be non-empty, but a whitespace-only entry passes
		// because nothing is trimmed; the remark may be empty and the postcode is always sent as
		// "".
		if (!"".equals(mpcd_name.getText().toString())
				&& !"".equals(mpcd_city.getText().toString())
				&& !"".equals(mpcd_tel.getText().toString())) {
			userInfo = new UserInfo();
			userInfo.setUsername(mpcd_name.getText().toString());
			userInfo.setMobile(mpcd_tel.getText().toString());
			userInfo.setAddress_latn_id(tempcitycode);
			userInfo.setAddress(mpcd_city.getText().toString());
			userInfo.setPostcode("");
			userInfo.setRemarks(mpcd_remark.getText().toString());
			// Lock step: doInBackground calls lockphonenum with the chosen number, "1", the city
			// code and ""; onPostExecute runs on the UI thread and starts the order step from
			// there.
			new AsyncTask<String, String, String>() {

				@Override
				protected void onPostExecute(String result) {
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						// Example: {"errorcode":"00","response":{"primaryKey":"k"}} starts
						// Orderphonenum with "k" as params[0]; any other errorcode shows the
						// lock-failure toast, and a missing key throws JSONException, which shows
						// the same toast.
						if (obj.getString("errorcode").equals("00")) {
							new Orderphonenum().execute(obj.getJSONObject(
									"response").getString("primaryKey"));
						} else {
							Toast.makeText(myContext, "锁号失败", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						TrackingHelper.trkExceptionInfo("onPostExecute", e);
						Toast.makeText(myContext, "锁号失败", Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				protected String doInBackground(String... params) {
					return saveGdctApi.lockphonenum(intentBean.getBitmapurl(),
							"1", tempcitycode, "");
				}
			}.execute();
		} else {
			Toast.makeText(myContext, "请输入完整信息!", Toast.LENGTH_SHORT).show();
		}

	}

	// 调用订号码接口
	class Orderphonenum extends AsyncTask<String, String, String> {
		/**
		 * Shown in onPreExecute and closed first thing in onPostExecute; touches outside it do not
		 * cancel it.
		 */
		private ProgressDialog dialog = null;

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the primaryKey from the lock step, and getConvertnotif() is passed in
			// both the fifth and the eighth argument.
			return saveGdctApi.orderphonenum(intentBean.getBitmapurl(),
					userInfo, discInfo.getCurComboVal(),
					discInfo.getInstanceId(), intentBean.getConvertnotif(),
					params[0], "", intentBean.getConvertnotif());
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(myContext);
			dialog.setMessage("正在提交订单,请稍后.....");
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(String result) {
			DialogManager.tryCloseDialog(dialog);
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!"00".equals(jsonObject.getString("errorcode"))) {
					// The server message is turned back into bytes as ISO-8859-1 and those bytes
					// are decoded as UTF-8 before showing; an unsupported-encoding failure lands
					// in the general catch below.
					Toast.makeText(
							myContext,
							new String(
									jsonObject.getString("msg").getBytes(
											"ISO-8859-1"), "UTF-8"),
							Toast.LENGTH_SHORT).show();
				} else {
					// The static flag is set before the success dialog is built, so it stays set
					// even if showing the dialog throws.
					Act_MyPackage.istag = true;
					AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("副卡选号成功");
					builder.setMessage("您已成功申请副卡，UIM卡稍后将配送往您提供的地址，期间请保持联系电话畅通");
					builder.setIcon(getResources().getDrawable(
							android.R.drawable.ic_menu_info_details));
					builder.setPositiveButton("确定", null);
					alertDialog = builder.create();
					alertDialog.show();
					// OK, back and touching outside all dismiss the dialog, which opens Act_MyPackage
					// once.
					alertDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// The intent carries no flags or extras.
									startActivity(new Intent(
											myContext,
											com.fenraren.Act_MyPackage.class));
								}
							});

				}
			} catch (Exception e) {
				// Catches JSON errors, the encoding exception and any failure while building the
				// dialog; the progress dialog is already closed, so only the failure toast
				// remains.
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
				e.printStackTrace();
				Toast.makeText(myContext, "订单提交失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
