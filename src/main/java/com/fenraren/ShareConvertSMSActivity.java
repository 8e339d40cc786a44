/*
 * Lets the user share an exchanged item by SMS, taking the item's id and name from the launching
 * intent's extras. The user types comma-separated phone numbers or picks contacts to fill the
 * recipient field. OK starts ShareData, which reports each recipient through SaveGdctApi in the
 * background. On a non-null result it chains SendSMSAsyn to text every number, then closes the
 * progress dialog and finishes. The two tasks share the activity's strphonenume, id, name and
 * dialog fields, so strphonenume must be set before ShareData runs.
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

public class ShareConvertSMSActivity extends Activity implements View.OnClickListener {
	private Context myContext;
	private TextView warningdesc;
	private TextView warningtitle;
	private String id;
	private String name;
	private String strphonenume;
	private TextView strphone;
	/**
	 * Opened in ShareData.onPreExecute and closed either by ShareData's failure branch or by
	 * SendSMSAsyn.onPostExecute.
	 */
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		myContext = this;
		warningdesc = (TextView) findViewById(R.id.warning_desc);
		warningtitle = (TextView) findViewById(R.id.warning_title);
		warningtitle.setText("分享");
		// The launching intent must carry extras, because getExtras returns null when there are
		// none and the next line would then throw.
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		name = bundle.getString("name");
		warningdesc.setText("我在广东天翼用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~  "
				+ "http://share.example/promo.htm");
		strphone = (TextView) findViewById(R.id.phoneid);

		final Button okbutton = (Button) findViewById(R.id.dialog_warning_okbutton);
		okbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				strphonenume = strphone.getText().toString().trim();
				// Only a fully empty field is rejected here; a value such as "," passes and is
				// split into recipients later.
				if (!strphonenume.equals("")) {
					new ShareData().execute();
				} else {
					Toast.makeText(v.getContext(), "手机号不能为空，请重新输入", Toast.LENGTH_SHORT).show();
				}
			}
		});
		final Button cancelbutton = (Button) findViewById(R.id.dialog_warning_cancelbutton);
		cancelbutton.setOnClickListener(this);

		ImageView linkmanimage = (ImageView) findViewById(R.id.author);

		// Pick a contact whose phone numbers are added to the recipient field
		linkmanimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Request code 2 is the case onActivityResult handles.
				startActivityForResult(intent, 2);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "积分兑换分享");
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

		// resultCode is not checked, so a cancelled pick with null data throws at getData and is
		// logged by the outer catch.
		switch (requestCode) {
		case 2:
			try {
				Uri uriRet = data.getData();
				if (uriRet != null) {

					try {
						Cursor c = this.managedQuery(uriRet, null, null,
								null, null);
						c.moveToFirst();
						int contactId = c.getInt(c
								.getColumnIndex(ContactsContract.Contacts._ID));
						String numPhone = "";
						// Phone rows are selected by the picked contact's numeric _ID, which is
						// concatenated into the selection string.
						Cursor phones = getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + contactId, null, null);
						try {
						StringBuffer sb = new StringBuffer();
						if (phones.getCount() > 0) {

							// Append every number of the contact, comma-separated
							while (phones.moveToNext()) {
								int typePhone = phones
										.getInt(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
								numPhone = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								ContactsContract.CommonDataKinds.Phone
										.getTypeLabelResource(typePhone);
								// The field is re-read on every row, so numbers accumulate: a
								// field holding "111" plus a contact with 222 and 333 ends as
								// "111,222,333". Picking the same contact again appends its
								// numbers again.
								String phoneinfo = strphone.getText()
										.toString();
								if (!phoneinfo.equals("")) {
									strphone.setText(phoneinfo + "," + numPhone);
								} else {
									strphone.setText(numPhone);
								}
							}
						} else
							sb.append("no Phone number found");
						} finally {
							// Only the phones cursor is closed here; the managedQuery cursor is
							// left to the activity.
							phones.close();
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

		super.onActivityResult(requestCode, resultCode, data);
	}

	class ShareData extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);

			// Report the share once per recipient
			String[] sendphone = strphonenume.split(",");
			// result is overwritten on each call, so onPostExecute judges success by the last
			// recipient's call alone. Empty entries are not skipped here as they are when sending.
			for(int i=0;i<sendphone.length;i++){
				result = sagegdapi.updateMessage("0", "",
						"3", "JFDH", "", id,
						sendphone[i], name,
						"我在广东天翼用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看  "
								+ "http://share.example/promo.htm");
			}

			return result;
		}

		@Override
		protected void onPostExecute(String jResult) {
			// A null result is treated as failure, and the dialog stays open until SendSMSAsyn
			// finishes.
			if (jResult != null) {
				new SendSMSAsyn()
						.execute(strphonenume,
								"我在广东天翼用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~  "
										+ "http://share.example/promo.htm");
			} else {
				Toast.makeText(myContext, "您推荐的业务发送失败，请重试！", Toast.LENGTH_SHORT)
						.show();
				// On failure the dialog is closed and the activity finishes without sending any
				// SMS.
				DialogManager.tryCloseDialog(dialog);
				finish();
			}
		}
	}

	public class SendSMSAsyn extends AsyncTask<String, String, Void> {
		private String msg;

		@Override
		protected Void doInBackground(String... params) {
			SmsManager sms = SmsManager.getDefault();

			// params[0]: comma-separated recipients, params[1]: message text
			String[] sendphone = params[0].split(",");
			for(int i=0;i<sendphone.length;i++){
				// Skips blanks left by inputs like "111,,222"; trailing empty strings are already
				// dropped by split.
				if (sendphone[i].equals("")) {
					continue;
				}
				// divideMessage splits long text into parts, and null sent and delivery intents
				// mean no per-message status comes back.
				sms.sendMultipartTextMessage(sendphone[i], null,
						sms.divideMessage(params[1]), null, null);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void jsonBean) {
			// Runs after every send has been requested, so the success toast appears whatever the
			// carrier later reports.
			Toast.makeText(myContext, "您推荐的业务已成功发送给您的朋友", Toast.LENGTH_SHORT)
					.show();
			DialogManager.tryCloseDialog(dialog);
			finish();
		}

	}

}
