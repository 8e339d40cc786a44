/*
 * Shows the signed-in user's number, how many contacts are on the device and how many are stored
 * in the cloud, and offers backup, restore and clear actions. Backup and restore each ask for
 * confirmation through DialogTwoLineMsg and then open their own activities. Clear asks for
 * confirmation and then runs ClearPhoneAsyn on a background thread. onResume refreshes the device
 * count from the contacts provider and starts AsnycRecoverCount, which calls SycPhoneCount and
 * then reads the "count" entry of the "phoneCount" preferences to set up the restore and clear
 * buttons. ClearPhoneAsyn writes that same entry, and both tasks use the "userNumber" entry of the
 * "user_info" preferences.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.dialog.BaseDialog.DialogClickListener;
import com.fenraren.dialog.DialogTwoLineMsg;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

public class ContactsActivity extends BaseActivity {

	private TextView mTvNumber;
	private TextView mTvCountBackup;
	private TextView mTvCountRecover;
	private Button mBtnBackup;
	private Button mBtnRecover;
	private Button mBtnClear;
	private TextView mTvCurrent;

	/**
	 * Holds the progress dialog that ClearPhoneAsyn shows, and the confirm handlers cancel it when
	 * it is set; AsnycRecoverCount declares its own field of the same name, so that task's dialog
	 * never lands here.
	 */
	private ProgressDialog dialog;
	private SaveGdctApi sagegdapi;
	private Context thiscontext;
	private Resources resource;
	/**
	 * onResume only refreshes the counts while this is true; onCreate sets it to true.
	 */
	private Boolean istag = true;

	private OnClickListener backupListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The navigation happens only in the dialog's submit callback, so dismissing the
			// confirmation starts nothing.
			DialogTwoLineMsg.showDialog(thiscontext, true, null,
					"手机上的全部联系人将备份到网络,备份过程中请确保网络连通！",
					new DialogClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(thiscontext, ContactsBackupActivity.class);
							startActivity(intent);
							if (dialog != null) {
								dialog.cancel();
							}
						}
					}).setSubmitText("备份");
		}
	};;

	private OnClickListener recoverListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			DialogTwoLineMsg.showDialog(thiscontext, true, null,
					"网络中的联系人将恢复到手机,恢复过程中请确保网络连通！",
					new DialogClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(thiscontext, ContactsRecoverActivity.class);
							startActivity(intent);
							if (dialog != null) {
								dialog.cancel();
							}
						}
					}).setSubmitText("恢复");
		}
	};

	private OnClickListener clearListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			DialogTwoLineMsg.showDialog(thiscontext, true, null, "清除云端所有备份的通讯录！",
					new DialogClickListener() {

						@Override
						public void onClick(View v) {
							if (dialog != null) {
								dialog.cancel();
							}
							// Runs the cloud clear off the main thread after any earlier progress
							// dialog has been cancelled.
							new ClearPhoneAsyn().execute();
						}
					}).setSubmitText("清除");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thiscontext = this;
		SetBodyConten(getLayoutInflater().inflate(R.layout.contacts, null));
		SetHeadtitle("通讯录备份");

		initUI();

		istag = true;
		CommonJson.setActivityId(this, "030203");

	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	private void initUI() {
		mTvNumber = (TextView) findViewById(R.id.tv_number);
		mTvCountBackup = (TextView) findViewById(R.id.tv_count_backup);
		mTvCountRecover = (TextView) findViewById(R.id.tv_count_recover);

		mBtnBackup = (Button) findViewById(R.id.btn_backup);
		mBtnBackup.setOnClickListener(backupListener);
		mBtnRecover = (Button) findViewById(R.id.btn_recover);
		mBtnRecover.setOnClickListener(recoverListener);
		mBtnClear = (Button) findViewById(R.id.btn_clear);
		mBtnClear.setOnClickListener(clearListener);
		  //加粗体
		  mTvCurrent = (TextView) findViewById(R.id.tv_current);
		  // Sets both a bold typeface and the paint's fake-bold flag on the current label.
		  mTvCurrent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		  mTvCurrent.getPaint().setFakeBoldText(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "通讯录备份");

		// When the user is not signed in, this hands off to the login screen and refreshes neither
		// count.
		if (CommonUtil.isLogin(thiscontext)) {

			if (istag) {
				// AsnycRecoverCount.doInBackground uses this instance and its onPostExecute uses
				// resource, so both must be assigned before that task starts at the end of this
				// block.
				sagegdapi = new SaveGdctApi(this);

				resource = getResources();
				SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
				mTvNumber.setText(user.getString("userNumber", ""));
				
				Cursor cursor;
				// If the provider query throws, the method returns early, which leaves the labels
				// unchanged and skips the cloud count task.
				try {
					cursor = getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				int i;
				// A null cursor counts as zero contacts; the cursor is closed once its row count
				// has been read.
				if (cursor == null) {
					i = 0;
				} else {
					i = cursor.getCount();
					cursor.close();
				}

				mTvCountBackup.setText("" + i);
				// The backup button is enabled here only, so with zero contacts it keeps the state
				// set by the layout.
				if (i > 0) {
					mBtnBackup.setEnabled(true);
					Drawable drawable = resource.getDrawable(R.drawable.contacts_backup_clicked);
					mBtnBackup.setBackgroundDrawable(drawable);
				}
				new AsnycRecoverCount().execute();
			}
		} else {
			CommonUtil.toLoginAct(this, "1");
		}

	}

	/**
	 * Shows a progress dialog, fetches the cloud contact count in the background, then sets the
	 * restore button and clear button from the stored preference.
	 */
	class AsnycRecoverCount extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(thiscontext);
			dialog.setMessage("正在努力加载数据......");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			sagegdapi.SycPhoneCount();
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The value is read only after SycPhoneCount has returned, so the result depends on
			// what that preference holds at that point.
			String countRestore = getSharedPreferences("phoneCount", Context.MODE_PRIVATE).getString("count", "");
			// An empty entry, meaning nothing is stored, is shown as "0". Both it and an explicit
			// "0" disable restore and hide clear, while any other value, for example "12", enables
			// restore and shows clear.
			if (countRestore.equals("")) {
				countRestore = "0";
				mBtnRecover.setEnabled(false);
				Drawable drawable = resource.getDrawable(R.drawable.contacts_recover_disable);
				mBtnRecover.setBackgroundDrawable(drawable);
				mBtnClear.setVisibility(View.GONE);
			} else if (countRestore.equals("0")) {
				mBtnRecover.setEnabled(false);
				Drawable drawable = resource.getDrawable(R.drawable.contacts_recover_disable);
				mBtnRecover.setBackgroundDrawable(drawable);
				mBtnClear.setVisibility(View.GONE);
			} else {
				mBtnRecover.setEnabled(true);
				Drawable drawable = resource.getDrawable(R.drawable.contacts_recover_clicked);
				mBtnRecover.setBackgroundDrawable(drawable);
				mBtnClear.setVisibility(View.VISIBLE);
			}
			mTvCountRecover.setText(countRestore);

			// Closes this task's own dialog, not the activity field.
			DialogManager.tryCloseDialog(ContactsActivity.this, dialog);
		}

	}

	/**
	 * Asks the server to delete the cloud backup for the stored user number and reports the
	 * outcome on ContactsTipActivity.
	 */
	class ClearPhoneAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			return sagegdapi.clearPhone(user.getString("userNumber", ""));
		}

		protected void onPreExecute() {
			// This dialog can be cancelled by the user, and it is stored in the activity field so
			// the confirm handlers can close it.
			dialog = ProgressDialog.show(thiscontext, "", "正在处理，请稍等 …", true, true);
		};

		@Override
		protected void onPostExecute(JsonBean jsonbean) {
			DialogManager.tryCloseDialog(dialog);
			// An error code of "00" is treated as success; any other code opens the failure tip.
			if (jsonbean.getErrorcode().equals("00")) {
				Intent intent = new Intent();
				intent.putExtra("tip", "温馨提示");
				intent.putExtra("content", "清除成功！");
				intent.setClass(thiscontext, ContactsTipActivity.class);
				startActivity(intent);

				// Records zero cloud contacts in the entry that AsnycRecoverCount reads, so unless
				// SycPhoneCount stores something else, the next refresh disables restore and hides
				// clear.
				SharedPreferences version = thiscontext.getSharedPreferences("phoneCount", Context.MODE_PRIVATE);
				Editor veditor = version.edit();
				veditor.putString("count", "0");
				veditor.commit();

			} else {
				Intent intent = new Intent();
				intent.putExtra("tip", "温馨提示");
				intent.putExtra("content", "清除失败，请稍后重试！");
				intent.setClass(thiscontext, ContactsTipActivity.class);
				startActivity(intent);
			}
		}
	}
}
