/*
 * Shows one install or move order received under the "INSTALLMOVE" extra, lets the user give three
 * star ratings and a written comment, and sends them through SaveGdctApi.commitEvaluation on a
 * background task. onCreate reads the order before initData, because initData fills the labels
 * from it. initData also binds the rating bars and the edit text that the click handler and the
 * task read later. The server's reply message is shown by starting DialogWarning.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.InstallMove;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

public class Act_InstallMoveEvaluate extends BaseActivity {
	private Button btnOk;
	private ProgressDialog dialog;
	private TextView tv_businessName;
	private TextView tv_phone;
	private TextView tv_receptTime;
	private TextView tv_orderId;
	private RatingBar ratingOne;
	private RatingBar ratingTwo;
	private RatingBar ratingThree;
	private EditText etCard;
	private Context myContext;
	private InstallMove model = null;
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_installmove2, null));
		myContext = this;
		SetHeadtitle("我要评价");
		// If the extra is absent, model stays null and initData leaves the order labels as the
		// layout defines them.
		model = (InstallMove) getIntent().getSerializableExtra("INSTALLMOVE");
		// Must run before any click, since it assigns etCard and the rating bars that the click
		// handler and the task read.
		initData();
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				String content = etCard.getText().toString().trim();
				// The text is trimmed first, so whitespace-only input such as "   " becomes "" and
				// gets the toast instead of a request.
				if(!content.equals("")){
					new installHastenAsyn().execute(content);
				}else{
					Toast.makeText(v.getContext(), "评论内容不能为空!", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "我要评价");
	}



	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	
	private void initData() {
		tv_businessName = (TextView) findViewById(R.id.tv_businessName);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_receptTime = (TextView) findViewById(R.id.tv_receptTime);
		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		ratingOne = (RatingBar) findViewById(R.id.rb1);
		ratingTwo = (RatingBar) findViewById(R.id.rb2);
		ratingThree = (RatingBar) findViewById(R.id.rb3);
		etCard = (EditText) findViewById(R.id.etpost_addr);
		if (model != null) {
			tv_businessName.setText(model.getBusinessName());
			// A failure while reading the phone is only logged, and the phone label keeps its
			// layout text.
			try {
				String phone = model.getPhone();
				tv_phone.setText("业务号码:"+phone);
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("initData", e);
			}
			tv_receptTime.setText("受理时间:"+model.getReceptTime());
			tv_orderId.setText("订单号:"+model.getOrderId());
		}
	}
	
	class installHastenAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			// Ratings are floats turned into strings by concatenation, so three stars becomes
			// "3.0" and three and a half becomes "3.5"; params[0] is the trimmed comment passed to
			// execute.
			return sagegdapi.commitEvaluation("0", model.getOrderId(), "",ratingOne.getRating()+"",ratingTwo.getRating()+"",ratingThree.getRating()+"",params[0]);
		}

		protected void onPreExecute() {
			// The dialog is indeterminate and can be cancelled with back, while the next line
			// stops touches outside it from dismissing it.
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
			dialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * The dialog is closed whether or not a reply arrived; a null bean shows nothing more, and
		 * this screen stays open behind the warning.
		 */
		protected void onPostExecute(JsonBean bean) {
			DialogManager.tryCloseDialog(dialog);
			if (bean != null) {
				Intent intent = new Intent();
				intent.putExtra("warningtitle", "温馨提示");
				intent.putExtra("warningmsg", bean.getMsg());
				intent.setClass(myContext,DialogWarning.class);
				startActivity(intent);
			}
		}
	}
}
