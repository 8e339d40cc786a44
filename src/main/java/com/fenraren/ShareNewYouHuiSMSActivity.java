/*
 * Lets the user type or pick phone numbers and sends a share message by SMS for the item passed in
 * as id and name. Numbers are held in the phoneid field as one comma-separated string, filled by
 * hand or by picking contacts. Confirming runs ShareData, which records each number through
 * SaveGdctApi on a background thread. SendSMSAsyn texts every number and closes the screen, but
 * only when ShareData gets back a non-null result. The progress dialog opened by ShareData is
 * shared through a field and is closed by whichever task ends the flow.
 */
package com.fenraren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

public class ShareNewYouHuiSMSActivity extends Activity implements View.OnClickListener 
{
	private ProgressDialog dialog;
	private TextView strphone;
	/**
	 * Trimmed contents of the phone field at confirm time; both background tasks read it, so it
	 * must be set before ShareData starts.
	 */
	private String strphonenume;
	private String id;
	private String msg;
	private Context myContext;
	private TextView warningdesc;
	private TextView warningtitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		myContext = this;
		warningdesc = (TextView) findViewById(R.id.warning_desc);
		warningtitle = (TextView) findViewById(R.id.warning_title);
		warningtitle.setText("分享");
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		// msg holds the item name, not the full message; the full text is rebuilt from it wherever
		// it is needed.
		msg = bundle.getString("name");
		warningdesc.setText("我在示例商城看到了 " + msg + ",很优惠哦,推荐你也去看看~ http://promo.example/share.htm");
		strphone =  (TextView) findViewById(R.id.phoneid);
		Button okbutton = (Button) findViewById(R.id.dialog_warning_okbutton);
		okbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A field that is empty after trimming is rejected with a toast; any other text,
				// even with stray commas, starts the request.
				strphonenume = ShareNewYouHuiSMSActivity.this.strphone.getText().toString().trim();
				if(!(strphonenume.equals("")))
				{
					new ShareData().execute();
				}
				else
				{   
					Toast.makeText(view.getContext(),"手机号不能为空，请重新输入",Toast.LENGTH_LONG).show();
				}
			}
		});
		Button cancelbutton = (Button) findViewById(R.id.dialog_warning_cancelbutton);
		cancelbutton.setOnClickListener(this);
		ImageView linkmanimage = (ImageView) findViewById(R.id.author);
		linkmanimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				// Request code 2 is the only one onActivityResult handles.
				startActivityForResult(intent, 2);
			}
		});
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		TrackingHelper.startActivity(this, "优惠分享");
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		TrackingHelper.stopActivity();
	}
	
	/**
	 * Only the cancel button is routed to this shared handler, and it closes the screen.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.dialog_warning_cancelbutton:
			finish();
			break;
		}
	}

	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		switch (reqCode) {
		case 2:
			// If the picker returns no intent, data.getData() throws and the outer catch logs it,
			// so cancelling a pick leaves the field unchanged.
			try {
				Uri contactData = data.getData();
				if (contactData != null) {
					try {
						// The picked contact's _id selects its rows in the phone data table, where
						// data1 holds the number and data2 its type.
						Cursor cursor = managedQuery(contactData, null,null, null, null);
						cursor.moveToFirst();
						int idnum = cursor.getInt(cursor.getColumnIndex("_id"));
						Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
										"contact_id = " + idnum, null, null);
						try {
						StringBuffer sb = new StringBuffer();
						if (phones.getCount() > 0) {
							while (phones.moveToNext()) {
								int typePhone = phones.getInt(phones.getColumnIndex("data2"));
								String numPhone = phones.getString(phones.getColumnIndex("data1"));
								ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(typePhone);
								// Numbers are appended to whatever the field already holds: with
								// 111 typed and a contact that has 222 and 333, the field ends as
								// 111,222,333.
								String phoneinfo = strphone.getText().toString();
								// 多个号码以逗号分隔追加
								if(!(phoneinfo.equals("")))
								{
									strphone.setText(phoneinfo+","+numPhone);
								}
								else
								{
								   strphone.setText(numPhone);
								}
							}
						} else {
							sb.append("no Phone number found");
						}
						} finally {
							// The phones cursor is closed even when reading a row throws; the
							// contact cursor from managedQuery is left to the activity.
							if (phones != null) {
								phones.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						TrackingHelper.trkExceptionInfo("onActivityResult", e);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onActivityResult", e);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(reqCode, resultCode, data);
	}

	/**
	 * Reports the share to the server for every entered number before any SMS is sent.
	 */
	class ShareData extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
		}
		@Override
		protected String doInBackground(Void... paramsvoid)
		{
			String  sReqMid = null;
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			// Each comma-separated entry, including an empty one such as the middle of 1,,2, gets
			// its own updateMessage call; sReqMid keeps only the last call's result, so that
			// result alone decides whether sending starts.
			String[] sendphone = strphonenume.split(",");
			for (int k=0; k<sendphone.length; k++) {
				sReqMid = sagegdapi.updateMessage("0", "", "1", "ZZYH", "", id, sendphone[k],msg,"我在示例商城看到了 " + msg + ",很优惠哦,推荐你也去看看~ http://promo.example/share.htm");
			}
			return sReqMid;
		}
		
		protected void onPostExecute(String sReqMid)
		{
			// On success the progress dialog stays open until SendSMSAsyn closes it; on failure it
			// is closed here.
			if(sReqMid != null)
			{
				new SendSMSAsyn().execute(strphonenume,"我在示例商城看到了 " + msg + ",很优惠哦,推荐你也去看看~ http://promo.example/share.htm");
			}
			else
			{
				Toast.makeText(myContext,"您推荐的业务发送失败，请重试！",Toast.LENGTH_LONG).show();
				DialogManager.tryCloseDialog(dialog);
				finish();
			}
		}
	}
	
	/**
	 * Sends the message given as params[1] to each number in the comma-separated params[0].
	 */
	public class SendSMSAsyn extends AsyncTask<String, String, Void>
	{
		private String msg;
		
		@Override
		protected Void doInBackground(String... params)
		{
			SmsManager sms = SmsManager.getDefault();
			String[] sendphone = params[0].split(",");
			for (int k=0; k<sendphone.length; k++) {
				// Empty entries, for example from a trailing comma, are skipped so no send is
				// attempted with a blank address.
				if (sendphone[k].equals("")) {
					continue;
				}
				// divideMessage splits text longer than one SMS into parts sent as one multipart
				// message; no sent or delivery intents are passed, so a failed send is not
				// reported back.
				sms.sendMultipartTextMessage(sendphone[k], null, sms.divideMessage(params[1]),null, null);
			}
			return null;
		}
		
		@Override
		protected void  onPostExecute(Void jsonBean){
			// Runs after the send calls return, so the toast reports that they were issued, not
			// that they were delivered.
			Toast.makeText(myContext, "您推荐的业务已成功发送给您的朋友",Toast.LENGTH_LONG).show();
			DialogManager.tryCloseDialog(dialog);
			finish();
		}
		
	}

}
