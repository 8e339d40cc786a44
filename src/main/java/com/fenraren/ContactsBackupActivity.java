/*
 * Uploads every contact on the device as one XML document and shows a progress bar that moves on a
 * timer rather than on measured progress. onCreate counts the contacts to use as the bar's
 * maximum, posts message 0 and starts PhoneAsyn. That task's onPreExecute schedules PhoneTask
 * every 500 ms, and each tick posts message 1 and advances pager. doInBackground builds the XML
 * with showContacts and sends it through SaveapiNewPhone. onPostExecute stops the timer, reads the
 * cloud count from a "00" reply and, unless the user has cancelled, fills the bar and posts
 * message 2, which opens ContactsTipActivity and finishes; it also stores the count in the
 * "phoneCount" preferences. All widget updates go through handler, so timer ticks reach the views
 * on the main thread.
 */
package com.fenraren;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.bean.JsonBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;

import java.util.Timer;
import java.util.TimerTask;

public class ContactsBackupActivity extends Activity implements OnClickListener {
	private TextView mTvTip;
	private Context thiscontext;
	private Timer timer;
	private ProgressBar pb;
	/**
	 * The number of rows in the contacts provider when the activity was created; it serves as both
	 * the bar maximum and the divisor for the percentage.
	 */
	private int total;
	/**
	 * The cloud contact count parsed from a "00" reply; a value above zero selects the success
	 * text in message 2.
	 */
	private int count_phone = 0;
	/**
	 * Cleared by the cancel button. If it is cleared first, doInBackground skips the upload and
	 * onPostExecute skips the finishing messages and the preference write.
	 */
	private boolean flag = true;
	/**
	 * Counts timer ticks and stands in for progress, until onPostExecute sets it to total.
	 */
	private int pager;
	private int currentPager;
	private TextView mTvLoading;

	/**
	 * The handler is created while the activity is being constructed on the main thread, so
	 * messages sent from the Timer thread are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				String error = msg.getData().getString("error");
				Toast.makeText(thiscontext, error, Toast.LENGTH_LONG).show();
				break;

			// Case 0 sets the maximum and then falls through to case 1. For example, with total 50
			// and pager 10, the ratio is 0.2 and the label shows 20%.
			case 0:// 获得总联系人数量
				pb.setMax(total);
			case 1:
				pb.setProgress(pager);
				float tmp = (float) pager / (float) total;
				currentPager = (int) (tmp * 100);
				mTvLoading.setText(currentPager + "%");
				break;

			case 2:// 备份结束
				pb.setProgress(pager);
				float tmp1 = (float) pager / (float) total;
				currentPager = (int) (tmp1 * 100);
				mTvLoading.setText(currentPager + "%");
				Intent intent = new Intent();
				String resultMsg = "备份失败!";
				// With a count of zero the text stays as the failure message, even though the tip
				// screen is still opened.
				if (count_phone > 0) {
					resultMsg = "备份成功！当前云端共有  " + count_phone + " 条通讯录";
				}
				intent.putExtra("tip", "备份提示");
				intent.putExtra("content", resultMsg);
				intent.setClass(thiscontext, ContactsTipActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}

	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_tip);
		
		CommonJson.setActivityId(this, "030203");

		thiscontext = this;
		timer = new Timer();
		mTvTip = (TextView) findViewById(R.id.tv_tip);
		mTvTip.setText("正在备份");
		Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null);
		total = 0;
		if (cursor != null) {
			total = cursor.getCount();
			cursor.close();
		}
		pb = (ProgressBar) findViewById(R.id.pro_bar);
		pb.setVisibility(View.VISIBLE);
		mTvLoading = (TextView) findViewById(R.id.tv_loading);
		mTvLoading.setText("正在处理中...");

		Button cancelbutton = (Button) findViewById(R.id.btn_cancel);
		cancelbutton.setText("取消");
		cancelbutton.setOnClickListener(this);
		sendMsg(0);

		new PhoneAsyn().execute();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);

	}

	@Override
	protected void onResume() {
		super.onResume();

		TrackingHelper.startActivity(this, "正在备份");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_cancel:
			// Stopping the timer ends the ticks, but the upload task keeps running, so flag is
			// what stops its result from being applied.
			timer.cancel();
			flag = false;
			finish();
			break;
		}

	}

	/**
	 * The parameter named flag shadows the field and is only the message code.
	 */
	private void sendMsg(int flag) {

		Message msg = new Message();
		msg.what = flag;

		handler.sendMessage(msg);

	}

	// 转义XML特殊字符
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped again. For example, "a<b" becomes "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Builds the addressXML/addressList document with one addr per contact. On an exception it
	 * returns null.
	 */
	private String showContacts() {
		StringBuffer sb = new StringBuffer();
		try {
			// 得到ContentResolver对象
			ContentResolver cr = getContentResolver();

			Cursor cursor = cr.query(Contacts.CONTENT_URI, null, null, null, null);
			sb.append("<addressXML><addressList>");
			// A null cursor from the query throws here and is caught below, which returns null.
			// Each contact row adds an addr element holding its id, its escaped display name
			// (empty when null), an empty ln and one phAttr per phone number.
			while (cursor.moveToNext()) {
				sb.append("<addr>");
				String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
				sb.append("<id>" + contactId + "</id>");
				String dn = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
				if (dn == null) {
					dn = "";
				}
				sb.append("<fn>" + escapeXml(dn) + "</fn>");
				sb.append("<ln></ln>");
				String hasPhone = cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));

				if ("1".equals(hasPhone)) {
					// Phone rows are selected by contact id, and pt carries the numeric Phone.TYPE
					// value unchanged.
					Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);
					if (phones.moveToFirst()) {
						do {
							String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
							int typePhone = phones.getInt(phones.getColumnIndex(Phone.TYPE));
							sb.append("<phAttr>");
							sb.append("<pt>" + typePhone + "</pt>");
							sb.append("<ph>" + escapeXml(phoneNumber) + "</ph>");
							sb.append("</phAttr>");

						} while (phones.moveToNext());

					}
					phones.close();
				}

				sb.append("</addr>");
			}

			sb.append("</addressList></addressXML>");

			cursor.close();
		} catch (Exception e) {
			// Any failure discards the partial document and returns null, and PhoneAsyn then sends
			// nothing.
			TrackingHelper.trkExceptionInfo("showContacts",e);
			e.toString();
			return null;
		}

		return sb.toString();
	}

	class PhoneTask extends TimerTask {

		@Override
		public void run() {
			// Ticks stop once the handler has computed a percentage of 94 or more. With total 200,
			// each tick adds half a percent; with a small total such as 10, each tick adds ten
			// percent, so the label can reach 100% before the reply arrives.
			if (currentPager < 94) {
				sendMsg(1);
				pager++;
			}
		}

	}

	class PhoneAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected JsonBean doInBackground(String... params) {
			JsonBean jsBean = null;
			try {
				// The check is made once, when the background work starts, so a cancel made during
				// the upload does not stop it here.
				if (flag) {
					SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
					SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
					String xml = showContacts();
					if (xml != null) {
						// A null document skips the upload, and the task then returns null.
						jsBean = sagegdapi.SaveapiNewPhone("1", xml, user.getString("userNumber", ""));
					}
					return jsBean;
				}
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("doInBackground",e);
			}
			return jsBean;
		}

		protected void onPreExecute() {
			// The first tick comes 500 ms after the task starts and the next ones follow every 500
			// ms.
			timer.schedule(new PhoneTask(), 500, 500);
		};

		@Override
		protected void onPostExecute(JsonBean jsBean) {
			timer.cancel();
			boolean isBackup = false;
			// A null reply or a null error code skips the count, the finishing messages and the
			// preference write.
			if (jsBean != null && jsBean.getErrorcode() != null) {
				if ("00".equals(jsBean.getErrorcode())) {
					count_phone = Integer.parseInt(jsBean.getMsg());
					if (count_phone > 0) {
						isBackup = true;
					} else {
						isBackup = false;
					}
				}
				// Setting pager to total makes message 2 show 100% before the tip screen opens.
				if (flag) {
					pager = total;
					sendMsg(2);

					SharedPreferences version = thiscontext.getSharedPreferences("phoneCount", Context.MODE_PRIVATE);
					Editor veditor = version.edit();
					// Stored as text in the same entry that ContactsActivity reads to set up its
					// restore and clear buttons.
					veditor.putString("count", "" + count_phone);
					veditor.commit();

					SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
					sagegdapi.PhoneCount();

				}
			}
			// The toast appears when the reply is missing, is not "00", or reports zero contacts,
			// whether or not the user cancelled.
			if (!isBackup) {
				Toast.makeText(thiscontext, "备份未成功！", Toast.LENGTH_LONG).show();
			}
		}
	}

}
