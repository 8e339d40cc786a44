/*
 * Runs the first step of a password reset: it asks for a phone number and checks whether that
 * number may be reset. On every resume it checks login, and binds the views only once the user is
 * logged in. A tap on the button starts NumAreaAsyn, which looks up where the number is
 * registered. Only a 广东省 number moves on to CheckCrmCustAreaAsyn, which decides from the customer
 * data whether to open Act_changePassword_second or show a DialogWarning. Both tasks share one
 * progress dialog: the first task opens it and the second task closes it.
 */
package com.fenraren.activity.password;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenraren.DialogWarning;
import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Act_changePassword_first
 * @Description: 修改密码的第一個頁面
 */

public class Act_changePassword_first extends BaseActivity implements View.OnClickListener{
	private EditText et_phone;
	private Button btn_next;
	private ProgressDialog progressDialog;
	private String str_phone;
	private Context mContext;
	/**
	 * Makes init run only once. onCreate sets it true, and the first resume with a logged-in user
	 * clears it; a resume without login keeps it true so init still runs after the user returns.
	 */
	private Boolean istag = true;
	private String str_payType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(LayoutInflater.from(this).inflate(R.layout.act_changepassword_first, null));
		mContext = this;
		istag = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"密码重置");
		// Until the user is logged in the views are never bound, so btn_next has no click listener
		// yet.
		if(CommonUtil.isLogin(mContext)){
			if (istag) {
				istag = false;
				init();
			}
		}else{
			CommonUtil.toLoginAct(this,"1");
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	private void init(){
		SetHeadtitle("密码重置");
		btn_next = (Button) this.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		et_phone  = (EditText) this.findViewById(R.id.et_phone);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				str_phone = et_phone.getText().toString();
				// Only the empty string is rejected; spaces or a malformed number still go to the
				// lookup.
				if(!str_phone.equals("")){
					new NumAreaAsyn().execute(new String[]{str_phone});
				}else{
					Toast.makeText(mContext,"号码不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	/**
	 * @ClassName: NumAreaAsyn
	 * @Description: 查询号码归属地
	 */
	class NumAreaAsyn extends AsyncTask<String, String, JsonBean>{
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi gdctapi=new SaveGdctApi(mContext);
			return gdctapi.SaveapiHMGSDCX(params[0]);
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cancelable. It is kept in the activity field so that
			// CheckCrmCustAreaAsyn can close it later.
			progressDialog = ProgressDialog.show(mContext,null, "数据加载中...", true, true);
		}
		
		/** Closes the loading dialog and says the lookup failed. */
		private void showLoadFailed() {
			DialogManager.tryCloseDialog(progressDialog);
			Toast.makeText(mContext,"数据加载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if(result!=null){
				try{
					// Only errorcode "00" is treated as success; any other code shows the server's
					// message.
					if(result.getErrorcode().equals("00")){
						if(result.getResponse()!=null){
							JSONObject jsonObject = new JSONObject(result.getResponse());
							String str_province = jsonObject.getString("province");
							// Kept in a field because CheckCrmCustAreaAsyn reads it to decide
							// whether the number may be reset.
							str_payType = jsonObject.getString("payType");
							// This branch does not close the progress dialog; CheckCrmCustAreaAsyn
							// closes it when it finishes.
							if(str_province.equals("广东省")){
								new CheckCrmCustAreaAsyn().execute(new String[]{et_phone.getText().toString()});
							}else{
								DialogManager.tryCloseDialog(progressDialog);
								Intent intent = new Intent();
								intent.putExtra("warningtitle", "温馨提示");
								intent.putExtra("warningmsg", "请输入广东省的号码");
								intent.setClass(mContext, DialogWarning.class);
								startActivity(intent);
							}
						}else{
							showLoadFailed();
						}
					}else{
						DialogManager.tryCloseDialog(progressDialog);
						Toast.makeText(mContext,result.getMsg(), Toast.LENGTH_SHORT).show();
						// Clears the field after a server-side rejection so the user types the
						// number again.
						et_phone.setText("");
					}
				}catch(JSONException e){
				    TrackingHelper.trkExceptionInfo("onPostExecute",e);
					e.printStackTrace();
					showLoadFailed();
				}
			}else{
				showLoadFailed();
			}
		}
		
	}
	
	
	/**
	 * @ClassName: CheckCrmCustAreaAsyn
	 * @Description: 密码重置校验客户资料
	 */
	class CheckCrmCustAreaAsyn extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			SaveGdctApi gdctapi=new SaveGdctApi(mContext);
			return gdctapi.SaveapiCheckCrmCust(params[0]);
		}
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Closes the dialog opened by NumAreaAsyn, whatever the result. A null result then
			// shows nothing at all.
			DialogManager.tryCloseDialog(progressDialog);
			if(result!=null){
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getString("errorcode").equals("00")){
						String custNum = jsonObject.getString("custNum");
						String raname = jsonObject.getString("raname");
						String custSort = jsonObject.getString("custSort");
						String custType = jsonObject.getString("custType");
						// custSort "02" always passes. custSort "01" passes only with custType
						// "01" and payType "1". For example, custSort "01", custType "02", payType
						// "1" takes the next branch; custSort "01" with payType "0" falls to the
						// final warning.
						if(custSort.equals("02") || (custSort.equals("01") && custType.equals("01") && str_payType.equals("1"))){
							Intent intent = new Intent(Act_changePassword_first.this,Act_changePassword_second.class);
							intent.putExtra("payType", str_payType);
							intent.putExtra("custType", custType);
							intent.putExtra("custNum", custNum);
							intent.putExtra("raname", raname);
							// The second screen reads these extras by the same key names,
							// including "phoneNUM".
							intent.putExtra("phoneNUM", et_phone.getText().toString());
							startActivity(intent);
						}else if(custSort.equals("01") && !custType.equals("01") && str_payType.equals("1")){
							Intent intent = new Intent();
							intent.putExtra("warningtitle", "温馨提示");
							intent.putExtra("warningmsg", "非个人证件登记的政企客户不能做密码重置.");
							intent.setClass(mContext, DialogWarning.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.putExtra("warningtitle", "温馨提示");
							intent.putExtra("warningmsg", "此号码不能进行密码重置.");
							intent.setClass(mContext, DialogWarning.class);
							startActivity(intent);
						}
					}else{
						// Covers any errorcode other than "00"; a JSONException is only logged and
						// shows no message.
						Toast.makeText(mContext,"校验客户资料失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				    TrackingHelper.trkExceptionInfo("onPostExecute",e);
					e.printStackTrace();
				}
			}
		}
	}
}
