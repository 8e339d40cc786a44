/*
 * Restores the address book from a server backup. A worker thread started in onCreate fetches the
 * saved entries for the number stored under "userNumber" in the "user_info" preferences. It loads
 * the existing device contacts into listben and listname, then writes each entry through insert,
 * which reuses raw contacts whose names match and skips phone numbers already present. Progress
 * and the outcome reach the main thread as message codes through sendMsg and handler, which update
 * the bar and then either open ContactsTipActivity with the total or show an error toast. The
 * cancel button sets flags that the loop checks between entries.
 */
package com.fenraren;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.bean.JsonBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录恢复
 * 
 */
public class ContactsRecoverActivity extends Activity implements
		View.OnClickListener {

	private TextView mTvTip;
	private TextView mTvLoading;
	/* 已恢复通信录的总数 */
	private int count_phone = 0;

	private ProgressBar pb;
	/**
	 * Cleared by cancel; while false, the worker never posts the result message.
	 */
	private boolean flag = true;
	/**
	 * Checked by the worker before each entry, so a cancel stops the restore between entries,
	 * never in the middle of one.
	 */
	private boolean cancel = false;
	private Context thiscontext;
	/**
	 * Entry total taken from the server reply; it is both the progress maximum and the percentage
	 * divisor.
	 */
	private int fileSize;
	/**
	 * Entries processed so far; it rises by one per entry even when insert failed, because insert
	 * catches its own errors.
	 */
	private int downLoadFileSize;
	/**
	 * Scratch flag for insert: true until an identical number and type is found on the raw
	 * contact.
	 */
	private boolean update = true;

	/**
	 * Distinct names passed to insert; its size is the total reported on the result screen.
	 */
	private List<String> list;

	/**
	 * Pairs a raw contact id (stored as errorcode) with a display name (stored as msg), filled
	 * from device contacts and from raw contacts created during the restore.
	 */
	private List<JsonBean> listben;
	/**
	 * Distinct names in listben; insert checks it before adding a new pair.
	 */
	private List<String> listname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_tip);
		thiscontext = this;
		mTvTip = (TextView) findViewById(R.id.tv_tip);
		mTvTip.setText("正在恢复");
		pb = (ProgressBar) findViewById(R.id.pro_bar);
		pb.setVisibility(View.VISIBLE);
		mTvLoading = (TextView) findViewById(R.id.tv_loading);
		mTvLoading.setText("正在处理中...");

		this.list = new ArrayList<String>();

		Button cancelbutton = (Button) findViewById(R.id.btn_cancel);
		cancelbutton.setText("取消");
		cancelbutton.setOnClickListener(this);

		// rePhone does network and content-provider work, so it runs off the main thread and
		// reports back only through sendMsg.
		new Thread() {
			public void run() {
				rePhone();
			}
		}.start();
	}

	@Override
	protected void onResume() {
		TrackingHelper.startActivity(this, "正在恢复");
		super.onResume();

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
			// Both flags are needed: cancel ends the loop, and flag set to false keeps the worker
			// from opening the result screen afterwards.
			flag = false;
			cancel = true;
			break;

		default:
			break;
		}
	}

	/**
	 * Codes are 0 start, 1 progress, 2 done and -1 error. The message goes to handler, which was
	 * created with the activity and so runs on the main thread.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0: // 恢复
					// No break here: case 0 sets the maximum, then falls through to case 1 so the
					// current progress is drawn too. For example, 3 of 8 gives 300 / 8 = 37%.
					pb.setMax(fileSize);
				case 1:
					pb.setProgress(downLoadFileSize);
					// 没有可恢复的条目时不计算百分比
					if (fileSize != 0) {
						int result = downLoadFileSize * 100 / fileSize;
						mTvLoading.setText(result + "%");
					}
					break;
				case 2:
					Intent intent = new Intent();
					// list holds names without duplicates, so backup entries that share a name
					// count once.
					count_phone = list.size();
					intent.putExtra("tip", "恢复提示");
					intent.putExtra("content", "去重后成功恢复 " + count_phone + " 条通讯录");
					intent.setClass(thiscontext, ContactsTipActivity.class);
					startActivity(intent);
					finish();
					break;
				case -1:// 恢复出错了
					Toast.makeText(thiscontext, "恢复出错！", Toast.LENGTH_LONG).show();
					finish();
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		};
	};

	/*
	 * @param name 联系人的姓名
	 */
	public String getStrId(String name) {
		// Linear scan: the first pair whose name equals the argument wins, so when several device
		// contacts share a name, the one loaded first is used. Returns "0" when there is no match
		// or on any exception, and insert reads "0" as "create a new raw contact".
		try {
			if (listben != null && listben.size() > 0) {
				for (int j = 0; j < listben.size(); j++) {
					JsonBean model = listben.get(j);
					if (model != null && model.getMsg().equals(name)) {
						return model.getErrorcode();
					}
				}
			}
		} catch (Exception ex) {
			TrackingHelper.trkExceptionInfo("getStrId",ex);
		}
		return "0";
	}

	// 传入联系人的姓名 电话号码
	public void insert(String name, String phonecono) {
		// Reuses the raw contact id when the name is already known, either from the device contacts or
		// from an earlier call. Otherwise it creates one. The name goes into list before any
		// insert, so it counts toward the shown total even when a later step throws.
		try {
			ContentValues values = new ContentValues();

			if (list.contains(name) == false) {
				list.add(name);
			}
			String contactId = getStrId(name);
			long rawContactId;
			if (!contactId.equals("0")) {
				rawContactId = Long.parseLong(contactId);
			} else {
				// 往data表入姓名数据
				Uri rawContactUri = getContentResolver().insert(
						RawContacts.CONTENT_URI, values);
				// Inserting empty values into RawContacts creates a bare raw contact; the id
				// parsed from the returned URI is used for the name row and the phone row.
				rawContactId = ContentUris.parseId(rawContactUri);
				values.clear();

				values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
				values.put(StructuredName.MIMETYPE,
						StructuredName.CONTENT_ITEM_TYPE);
				values.put(StructuredName.DISPLAY_NAME, name);
				getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI,
						values);
				// Recording the new id under this name lets later backup entries with the same
				// name add their phones to this raw contact instead of creating another.
				JsonBean model = new JsonBean();
				model.setErrorcode(rawContactId + "");
				model.setMsg(name);
				if (listname.contains(name) == false) {
					listname.add(name);
					listben.add(model);
				}
			}

			// 往data表入电话数据
			String numberType = "";
			String number = "";
			// The entry must carry "phonetype" and "phone". A missing key throws, is caught below,
			// and leaves that entry without a phone row, though a new raw contact may already
			// exist. Every pass reads the same two keys.
			JSONObject jsonobj = new JSONObject(phonecono);
			for (int j = 0; j < jsonobj.length(); j++) {
				numberType = jsonobj.getString("phonetype");
				number = jsonobj.getString("phone");
			}
			// Reads the phone rows already on this raw contact so an exact duplicate is skipped.
			// Number text and type must both match, with the type compared as a string: a stored
			// TYPE of 2 matches a phonetype of "2".
			Cursor cursor = getContentResolver().query(
					Phone.CONTENT_URI,
					null,
					Phone.RAW_CONTACT_ID + " = " + rawContactId, null,
					null);
			update = true;
			if (cursor.moveToFirst()) {
				do {
					String number1 = cursor.getString(cursor
							.getColumnIndex(Phone.NUMBER));

					int numbertype = cursor.getInt(cursor
							.getColumnIndex(Phone.TYPE));
					if (number1.equals(number)
							&& numberType.equals(numbertype + "")) {
						update = false;
					}
				} while (cursor.moveToNext());
			}
			if (update) {
				values.clear();
				values.put(Phone.RAW_CONTACT_ID, rawContactId);
				values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, number);
				values.put(Phone.TYPE, numberType);
				getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI,
						values);
			}
			cursor.close();
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("insert",e);
			e.toString();
		}
	}

	private void rePhone() {
		try {
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			SharedPreferences preferences = getSharedPreferences("user_info",
					MODE_PRIVATE);
			// If no number has been stored, an empty string is sent.
			JsonBean jsonBean = sagegdapi.recoverPhone(preferences.getString(
					"userNumber", ""));

			// This cursor is used only to check whether the device has any contacts at all.
			Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null,
					null, null);
			
			// Both lists are created before any insert, even when the device has no contacts, so
			// insert can always search and append to them.
			listben = new ArrayList<JsonBean>();
			listname = new ArrayList<String>();
			if (c.getCount() != 0) {
				getContacts();
			}
			c.close();
			// Only an error code ending in "00" counts as success. Msg then carries the entry
			// total used as the progress maximum, and any other code shows the error toast.
			if (jsonBean.getErrorcode().endsWith("00")) {
				fileSize=Integer.parseInt(jsonBean.getMsg());
				sendMsg(0);
				JSONArray jsonsuiteArray = new JSONObject(
						jsonBean.getResponse()).getJSONArray("addressbooklist");
				for (int i = 0; i < jsonsuiteArray.length() && !cancel; i++) {
					String username = "";
					JSONObject jsonsuititem = jsonsuiteArray.getJSONObject(i);
					// The name is firstname followed directly by lastname with no separator, so
					// "A" and "B" give "AB". If either key is missing, the exception reaches the
					// outer catch and ends the whole restore with code -1.
					for (int j = 0; j < jsonsuititem.length(); j++) {
						username = jsonsuititem.getString("firstname")
								+ jsonsuititem.getString("lastname");
					}
					insert(username, jsonsuititem.toString());
					downLoadFileSize=downLoadFileSize+1;
					sendMsg(1);// 进度条+1
				}
				// A cancelled restore closes without a result screen; flag is false then as well,
				// so code 2 is not sent.
				if (cancel) {
					finish();
				}
				if (flag) {
					sendMsg(2);
				}
			} else {
				sendMsg(-1);
			}
		} catch (Exception ex) {
			// Any failure here, such as a Msg that is not numeric, ends the restore with the error
			// toast.
			TrackingHelper.trkExceptionInfo("rePhone",ex);
			sendMsg(-1);
		}
	}

	private void getContacts() {
		// Loads a raw contact id and the display name of every existing contact. A null name becomes "", and listname
		// keeps each name only once.
		try {
			Cursor cursor = getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					null);
			while (cursor.moveToNext()) {
				// 读取通讯录的联系人
				String NUM = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// Replaces the contact id with the id of the first raw contact of that contact. If
				// the query finds none, the contact _ID is kept.
				Cursor raw = getContentResolver().query(RawContacts.CONTENT_URI,
						new String[] { RawContacts._ID },
						RawContacts.CONTACT_ID + " = ?", new String[] { NUM }, null);
				if (raw != null) {
					if (raw.moveToFirst())
						NUM = raw.getString(0);
					raw.close();
				}
				String DisplayName = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (DisplayName == null)
					DisplayName = "";
				// 要显示的String数据
				JsonBean model = new JsonBean();
				model.setErrorcode(NUM);
				model.setMsg(DisplayName);
				// Every contact is added even when its name repeats; getStrId then uses the first
				// one.
				listben.add(model);
				if (listname.contains(DisplayName) == false)
					listname.add(DisplayName);
				Log.d("YYRED", "读取__id:" + NUM + "姓名:" + DisplayName);

			}
			cursor.close();
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("getContacts",e);
			e.toString();
		}
	}

}
