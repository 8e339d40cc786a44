/*
 * Lets a user send feedback text and browse the feedback they sent before, both on one screen.
 * onCreate wires three click targets and a length watcher on the content field, then init fills a
 * greeting and the phone field from the "user_info" preferences. Clicking feedback_submit shows
 * the form, feedback_my hides it and loads the user's earlier feedback in a background task, and
 * submit sends the phone, the content, a fixed code and the app version through a second task. A
 * successful send sets the static boolresume flag, which makes onResume close this screen once the
 * result dialog activity returns.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.adapter.FeedbackAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEvContent;
	private EditText mEvPhone;
	private Context mContext;
	private ListView mListView;
	private SharedPreferences user;
	private ScrollView mScrollView;
	private TextView mTvTip;
	/**
	 * Shared by the send task and onResume: it is set only when the server answers "00", and
	 * cleared and acted on the next time this activity resumes.
	 */
	public static boolean boolresume = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("用户反馈");
		SetBodyConten(this.getLayoutInflater()
				.inflate(R.layout.feedback, null));
		mContext = this;
		findViewById(R.id.feedback_submit).setOnClickListener(this);
		findViewById(R.id.feedback_my).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		mEvContent = (EditText) findViewById(R.id.feedback_content);
		mEvContent.addTextChangedListener(mTextWatcher);
		mEvPhone = (EditText) findViewById(R.id.feedback_phone);
		mTvTip = (TextView) findViewById(R.id.feedback_tip);
		mListView = (ListView) findViewById(R.id.lv_feedback);
		mScrollView = (ScrollView) findViewById(R.id.scrollview_feedback);
		init();
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "用户反馈");
		// The activity resumes here after the DialogWarning activity started by a successful send
		// is closed, so the form closes instead of still showing the sent text.
		if(boolresume){
			boolresume =false;
			this.finish();
		}
	}

	private void init() {
		user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String struserName = user.getString("userName", "");
		String struserNumber = user.getString("userNumber", "");

		// A stored user name is used first for the highlighted greeting; if there is none, the
		// stored number is shown, and that may itself be the empty default.
		if (!struserName.equals("")) {
			mTvTip.setText(Html
					.fromHtml("尊敬的"
							+ "<font color=\"#ff9800\">"
							+ struserName
							+ "</font>，"
							+ "您好！欢迎您使用中国电信广东天翼客户端！如果您在使用过程中发现Bug或有任何建议，请在这里提交。"));
		} else {
			mTvTip.setText(Html
					.fromHtml("尊敬的"
							+ "<font color=\"#ff9800\">"
							+ struserNumber
							+ "</font>，"
							+ "您好！欢迎您使用中国电信广东天翼客户端！如果您在使用过程中发现Bug或有任何建议，请在这里提交。"));
		}
		// The phone field is filled with the stored number, so the user does not have to type it.
		mEvPhone.setText(struserNumber);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_submit:
			mScrollView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			break;
		case R.id.feedback_my:
			mScrollView.setVisibility(View.GONE);
			// The list view stays hidden until the task's onPostExecute makes it visible.
			new MyClientJianyiAsyn().execute();
			break;
		case R.id.submit:
			String strcontent = mEvContent.getText().toString().trim();
			String strphoneid = mEvPhone.getText().toString().trim();
			// The content is trimmed first, so text made only of whitespace counts as empty and no
			// request is sent.
			if (strcontent.equals("")) {
				Toast.makeText(mContext, "建议不能为空,请输入", Toast.LENGTH_LONG).show();
				return;
			}

			ServiceClientJianyiAsyn objectdAsyn2 = new ServiceClientJianyiAsyn();
			String strcmpversion = getString(R.string.app_version);
			// The order matters: doInBackground reads these as params[0] to params[3] and passes
			// them in the same order to SaveapiapiMessage.
			objectdAsyn2.execute(new String[] { strphoneid, strcontent, "9",
					strcmpversion });
			break;
		default:
			break;
		}
	}

	class MyClientJianyiAsyn extends
			AsyncTask<String, String, List<BuessBean>> {
		ProgressDialog dialog = null;

		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
			return sagegdapi.MYJianYilist();
		}

		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "正在发送请求，请稍等 …", true,
					true);
		}

		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			// A null or empty result leaves the list's current adapter, or no adapter, in place;
			// the list is made visible below in either case.
			if (buessbeanlist != null && buessbeanlist.size() > 0) {
				FeedbackAdapter listItemAdapter = new FeedbackAdapter(mContext,
						buessbeanlist, mListView);
				mListView.setAdapter(listItemAdapter);
			}

			// The progress dialog closes whether or not any items arrived.
			DialogManager.tryCloseDialog(dialog);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	class ServiceClientJianyiAsyn extends AsyncTask<String, String, String> {
		ProgressDialog dialog = null;

		protected String doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
			return sagegdapi.SaveapiapiMessage(params[0], params[1], params[2],
					params[3]);
		}

		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "正在发送请求，请稍等 …", true,
					true);
		}

		protected void onPostExecute(String result) {
			Intent intent = new Intent();
			String strreutn = "";
			// Only the exact code "00" counts as success; any other string is reported as a
			// failure.
			if (result.equals("00")) {
				strreutn = "您建议已提交成功,谢谢您的参与!!!";
				boolresume =true;
			} else {
				strreutn = "您建意提交失败,请重试!!!";
			}

			intent.putExtra("warningtitle", "提示");
			intent.putExtra("warningmsg", strreutn);
			intent.setClass(mContext, DialogWarning.class);
			// The result is shown by starting DialogWarning with title and message extras, and
			// that activity's return is what triggers the boolresume check in onResume.
			startActivity(intent);
			DialogManager.tryCloseDialog(dialog);
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// setText re-enters this watcher once; the text is cut to 250 characters in one pass,
			// so the toast shows once.
			if (s.length() > 250) {
				Toast.makeText(mContext, "输入字数不能超过250字",
						Toast.LENGTH_SHORT).show();
				String str = mEvContent.getText().toString();
				mEvContent.setText(str.subSequence(0, 250));
			}
		}
	};
}
