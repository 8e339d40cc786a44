/*
 * A dialog-style screen that lets the user share by SMS with one or more comma-separated phone
 * numbers, typed in or picked from contacts. There are two paths. If the launching intent carries
 * an SSID_PWD extra, the network name and password are texted directly. Otherwise, ShareData first
 * reports each recipient to the server through SaveGdctApi, and on a non-null reply SendSMSAsyn
 * texts the stored share message. Both paths require a CDMA phone type. The shared progress dialog
 * is opened by a task's onPreExecute and closed by whichever task ends the flow, just before
 * finish().
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseDialogActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

public class ShareActivity extends BaseDialogActivity implements
		View.OnClickListener {

	/**
	 * Shared by all three tasks: assigned in onPreExecute and closed through
	 * DialogManager.tryCloseDialog by the task that finishes the activity.
	 */
	private ProgressDialog dialog;
	private Context thiscontext;
	private TextView warningdesc;
	private TextView warningtitle;

	private EditText strphone;
	private Button okbutton;

	/**
	 * Captured on each OK click; ShareData reads it on its background thread, so it must be set
	 * before the task is executed.
	 */
	private String strphonenume;
	/**
	 * Read from the "user_info" preferences; an empty value makes the OK handler refuse the server
	 * path with a toast.
	 */
	private String strur = "";
	private String strMessager = "";
	/**
	 * Optional intent extra of the form name#password; when non-empty, the click handler takes the
	 * direct network-sharing path.
	 */
	private String ssid_pwd = ""; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		thiscontext = this;
		warningdesc = (TextView) findViewById(R.id.warning_desc);

		warningtitle = (TextView) findViewById(R.id.warning_title);
		warningtitle.setText("分享至短信");
		SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);

		// A missing key yields "", which blocks the server path later.
		strur = user.getString("SHARE_mourl", "");

		//取得wifi分享数据 
		ssid_pwd = getIntent().getStringExtra("SSID_PWD");
		
		strMessager = user.getString("SHARE_info", "");

		strphone = (EditText) findViewById(R.id.phoneid);
		strphone.addTextChangedListener(mTextWatcher);
		okbutton = ((Button) findViewById(R.id.dialog_warning_okbutton));
		okbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming turns input made only of spaces into "", which takes the empty-number
				// toast branch.
				strphonenume = strphone.getText().toString().trim();
				
				if(!strphonenume.equals("")){
					if(! TextUtils.isEmpty(ssid_pwd)){ //wifi分享
						
						//验证手机卡是不是电信卡
						TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						int phonetype = telManager.getPhoneType();
						if(phonetype == TelephonyManager.PHONE_TYPE_CDMA){

							// For "Home#abc123" the split gives ["Home","abc123"]. "Home" alone
							// gives one element, so the else branch asks for a password. Anything
							// after a second '#' is ignored.
							String [] split = ssid_pwd.split("#" ); 
							SmsManager sms;
							sms = SmsManager.getDefault();
							// "123,,456" gives ["123","","456"]; the empty entry is skipped in the
							// loop.
							String[] sendphone = strphonenume.split(",");
							// 需要同时包含账号和密码
							if (split!=null && split.length > 1){
				
								for (int i = 0; i < sendphone.length; i++) {								 
									if (sendphone[i].equals("")) {
										continue;
									}
									String smsMes = "我正在使用#广东天翼#wifi分享功能，分享一个wifi账号密码给你.\nWIFI账号:"+split[0]+"\nWIfi密码:"+split[1];
									  // divideMessage splits long text into SMS-sized parts; with
									  // no sent or delivery intents, no result is checked, so the
									  // success toast shows once per recipient regardless.
									  sms.sendMultipartTextMessage(sendphone[i],null,
											  sms.divideMessage(smsMes), null, null);
									Toast.makeText(ShareActivity.this,
											"短信发送成功", Toast.LENGTH_SHORT).show();
								}	
								
							}else{
								
								Toast.makeText(ShareActivity.this,
										"请先输入wifi密码", Toast.LENGTH_SHORT).show();
							}
							
							// Ends the screen after the CDMA branch whether or not any message
							// went out; the non-CDMA branch keeps the dialog open.
							finish();
				        }
						else
						{
							Toast.makeText(v.getContext(), "对不起！你当前使用的手机卡并非电信卡，不能参加此分享！"
									, Toast.LENGTH_SHORT).show();
						}
					}else{					
						if (strur.equals("")) {
							Toast.makeText(v.getContext(), "未登录或者网络问题,未能加载分享数据。",
									Toast.LENGTH_SHORT).show();
						} else {
							
							//验证手机卡是不是电信卡
							TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							int phonetype = telManager.getPhoneType();
							if(phonetype == TelephonyManager.PHONE_TYPE_CDMA){
				           			// The server report runs first; SMS sending happens only if
				           			// ShareData ends with a non-null result.
				           			new ShareData().execute();
				           			
						 	}
							else
							{
								Toast.makeText(v.getContext(), "对不起！你当前使用的手机卡并非电信卡，不能参加此分享！"
										, Toast.LENGTH_SHORT).show();
							}			
							

						}
					}
				}else{
					Toast.makeText(v.getContext(), "手机号不能为空，请重新输入"
							, Toast.LENGTH_SHORT).show();
				}
			
			}
		});

		Button cancelbutton = (Button) findViewById(R.id.dialog_warning_cancelbutton);
		cancelbutton.setOnClickListener(this);

		ImageView linkmanimage = (ImageView) findViewById(R.id.author);
		linkmanimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Request code 2 is the one matched in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI );  
		        startActivityForResult(intent, 2);
				
			
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "广东天翼分享");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_warning_cancelbutton:
			finish();
			break;

		default:
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:				
			try {
				Uri uriRet = null;
	            // If data is null, the NullPointerException thrown here is absorbed by the outer
	            // catch, and nothing is changed.
	            uriRet = data.getData();  					            
	            if (uriRet != null) {
	            	
	            	try{
	            		// Only the first row of the picked contact is read, to get its _ID for the
	            		// phone query.
	            		Cursor c = managedQuery(uriRet, null, null, null, null);
		                c.moveToFirst();
		                //取得ID
		                int contactId = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
		                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
		                		  null,   
		                		  ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,   
		                		  null,   
		                		  null);
		                StringBuffer sb = new StringBuffer();
		                if (phones.getCount() > 0) {
		                	// Every number of the contact is appended to the field. With "123"
		                	// already typed, picking a contact holding "456" yields "123,456"; two
		                	// numbers on the contact add both.
		                	while (phones.moveToNext()) {
			                	int typePhone = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
			                	String numPhone =phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			                	ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(typePhone);							
			                	String phoneinfo=strphone.getText().toString();
			                	if (!phoneinfo.equals("")){									
			                		strphone.setText(phoneinfo+","+numPhone);
			                	}else{						
			                		strphone.setText(numPhone);
			                	}		                	
		                	}
		                }
		                else
		                {
		                	sb.append("no Phone number found"); 
		                }
		                phones.close();
		                
					} catch (Exception e) {
						TrackingHelper.trkExceptionInfo("onActivityResult", e);
						e.printStackTrace();
					}

	            }
				
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("onActivityResult", e);
				
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		
		// Runs after the switch for every request code, including when a catch fired.
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Colours the OK button orange when the field has text and grey when empty; the button stays
	 * clickable either way, and the click handler does its own empty check.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		 
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		 
		public void afterTextChanged(Editable s) {
			// Also fires on the setText calls from the contact picker, so picked numbers recolour
			// the button too.
			if (s.length() > 0) {
				okbutton.setBackgroundColor(getResources().getColor(
						R.color.orange_1));
			} else {
				okbutton.setBackgroundColor(getResources().getColor(
						R.color.grey_1));

			}
		}
	};

	/**
	 * Server step of the default path: one updateMessage call per comma-separated entry, then a
	 * handoff to SendSMSAsyn or an abort.
	 */
	class ShareData extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "", "正在发送请求，请稍等 …",
					true, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String	result = null;
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			// Unlike the SMS loops, empty entries between commas are not skipped here.
			String [] sendphone = strphonenume.split(",");
			for (int i = 0; i < sendphone.length; i++) {
					// result is overwritten on each pass, so only the final recipient's reply
					// decides whether SMS sending follows.
					result = sagegdapi.updateMessage("0", "", "3", "ZTFX", "",
							"", sendphone[i], "掌上营业厅",strMessager+" http://share.example/app.htm");
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {

            if(result !=null ){ //推荐的应用发送成功
            	
            	 // The progress dialog stays open; SendSMSAsyn closes it and finishes the activity
            	 // once all messages are queued.
            	 new SendSMSAsyn().execute(new String[] { strphonenume,strMessager+" http://share.example/app.htm"});
            }else{//推荐的应用发送失败
            	// On failure, this task itself closes the dialog and ends the screen.
            	Toast.makeText(thiscontext, "您推荐的应用发送失败，请重试！",
						Toast.LENGTH_SHORT).show();
            	DialogManager.tryCloseDialog(dialog);
            	finish();
            } 
		}
	}
	
	/**
	 * Expects params[0] as the comma-separated recipients and params[1] as the message text.
	 */
	public class SendSMSAsyn extends AsyncTask<String, String, Void> {

		@Override
		protected Void doInBackground(String... params) {
			SmsManager sms;
			sms = SmsManager.getDefault();

			String[] sendphone = params[0].split(",");

			for (int i = 0; i < sendphone.length; i++) {
				if (sendphone[i].equals("")) {
					continue;
				}
				  sms.sendMultipartTextMessage(sendphone[i],null, 
						  sms.divideMessage(params[1]), null, null);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Shown once sending calls return, not on delivery, since no delivery intents are
			// passed.
			Toast.makeText(thiscontext, "您推荐的应用已成功发送给您的朋友" , Toast.LENGTH_SHORT).show();
	    	DialogManager.tryCloseDialog(dialog);
	    	finish();
		}
	}

	/**
	 * Sends the SMS to every non-empty recipient first, then asks the server via GetSharePhone
	 * with the raw recipient string; onPostExecute reports by error code "00".
	 */
	public class TujianAsyn extends AsyncTask<String, String, JsonBean> {
		
		private String strinphone="";	
		private String strinfo="";	
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			strinphone=params[0];
			strinfo=params[1];
			SmsManager sms;
			sms = SmsManager.getDefault();

			String[] sendphone = strinphone.split(",");

			for (int i = 0; i < sendphone.length; i++) {
				if (sendphone[i].equals("")) {
					continue;
				}
				  sms.sendMultipartTextMessage(sendphone[i],null, 
						  sms.divideMessage(strinfo), null, null);
			}
			return sagegdapi.GetSharePhone(params[0]);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "", "正在发送请求，请稍等 …",
					true, true);
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			try {
				// A null result or null error code throws here; the catch turns it into a failure
				// toast, and the dialog is still closed and the activity finished below.
				if (result.getErrorcode().equals("00")) {
					
					SaveGdctApi saveGdctApi = new SaveGdctApi(thiscontext);

					Toast.makeText(thiscontext, "您的分享信息已成功发送给您的朋友", Toast.LENGTH_SHORT)
							.show();
					
					// Triggered only after a "00" reply, once the success toast has been shown.
					saveGdctApi.ShareClietInBackground();
				} else {

					Toast.makeText(thiscontext, "您的分享信息，发送失败:" + result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("onPostExecute", ex);
				
				Toast.makeText(thiscontext, "您的分享信息，发送失败:" + ex.toString(),
						Toast.LENGTH_SHORT).show();
			}
			DialogManager.tryCloseDialog(dialog);
			finish();
		}

	}
	
	 
}
