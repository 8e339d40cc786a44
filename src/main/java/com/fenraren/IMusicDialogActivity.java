/*
 * Lets the user order a ring for their own number or present it to another number, with the mode
 * chosen by the strTag extra. onCreate reads the extras and the stored user number, then shows the
 * layout sections for that mode. The code button runs MusicRomAsyn to request an SMS code, and OK
 * checks the input before starting MusicOrderAsyn or MusicPresentAsyn. Every task shows the shared
 * progress dialog, calls SaveGdctApi in the background, then opens DialogWarning with the outcome;
 * ok() refuses an empty code, so the code request must come first.
 */
package com.fenraren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.text.DecimalFormat;

public class IMusicDialogActivity extends Activity implements View.OnClickListener {

	private TextView warningtitle;
	/**
	 * Defaults to empty so the equals checks never meet null; with no tag, onCreate reveals no
	 * section and ok() takes the present branch.
	 */
	private String strTag="";
	private String ringID="";
	private String title;
	private String price;
	/**
	 * Empty when nothing was ever stored under "userNumber"; it is sent as the caller's number in
	 * every API call.
	 */
	private String userNumber = "";
	private LinearLayout lyout1;
	private LinearLayout lyout2;
	private LinearLayout lyout4;
	private CheckBox cbchekc;
	private EditText etcheck;
	private EditText etphone;
	private EditText etrephone;
	/**
	 * All three tasks assign this field in onPreExecute, so each onPostExecute closes whichever
	 * dialog was shown last.
	 */
	private ProgressDialog dialog;
	private Context thiscontext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imusicdialog);
		thiscontext=IMusicDialogActivity.this;
		// Each extra overrides its default only when present, so title and price stay null if the
		// caller omits them.
		Bundle bundle = this.getIntent().getExtras();
		warningtitle=(TextView)findViewById(R.id.warning_title);
		if (bundle != null) {
			if(bundle.getString("warningtitle")!=null)
			{
			warningtitle.setText(bundle.getString("warningtitle"));
			}
			if(bundle.getString("strTag")!=null)
			{
				strTag=bundle.getString("strTag");
			}
			if(bundle.getString("ringID")!=null)
			{
				ringID=bundle.getString("ringID");
			}
			if(bundle.getString("title")!=null)
			{
				title=bundle.getString("title");
			}
			if(bundle.getString("price")!=null)
			{
				price=bundle.getString("price");
			}
		}
		SharedPreferences mySharedPreferences = getSharedPreferences("user_info",Activity.MODE_PRIVATE);
		userNumber = mySharedPreferences.getString("userNumber", "");
		
		lyout1=(LinearLayout)findViewById(R.id.ly01);
		lyout2=(LinearLayout)findViewById(R.id.ly02);
		lyout4=(LinearLayout)findViewById(R.id.ly04);
		etcheck=(EditText)findViewById(R.id.txtcheck);
		cbchekc=(CheckBox)findViewById(R.id.show_pwd);
		etphone=(EditText)findViewById(R.id.txtphone1);
		etrephone=(EditText)findViewById(R.id.txtphone2);
		
		// "1": order for self, "2": present to another number
		if(strTag.equals("1"))
		{
			// Any tag other than "1" or "2" leaves the sections as the layout declares them.
			lyout4.setVisibility(View.VISIBLE);
		}
		else if(strTag.equals("2"))
		{
			lyout1.setVisibility(View.VISIBLE);
			lyout2.setVisibility(View.VISIBLE);
		}
		Button okbutton;
		Button cancelbutton;
		Button btnchekc;
		okbutton=(Button)findViewById(R.id.dialog_warning_okbutton);
		cancelbutton=(Button)findViewById(R.id.dialog_warning_cancelbutton);
		btnchekc=(Button)findViewById(R.id.btndefault);
		okbutton.setOnClickListener(this);
		cancelbutton.setOnClickListener(this);
		btnchekc.setOnClickListener(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with stopActivity in onStop so tracking covers only the visible period.
		TrackingHelper.startActivity(this, "订购");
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
		case R.id.dialog_warning_okbutton:
			this.ok();
			break;
		case R.id.btndefault:
			// Unlike the order and present tasks, this one never finishes the activity, so the
			// user can type the received code afterwards.
			new MusicRomAsyn().execute();
			break;
		default:
			break;
		}

	}
	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: code, then target
	 * number, then matching confirmation number.
	 */
	private void ok()
	{
		String check=etcheck.getText().toString();
		if(strTag.equals("1"))
		{
			if(check.equals(""))
			{
				Toast.makeText(thiscontext,"请输入短信验证码!", Toast.LENGTH_LONG).show();;
			}
			else
			{
				new MusicOrderAsyn().execute();
			}
		}
		else
		{
			if(check.equals(""))
			{
				Toast.makeText(thiscontext,"请输入短信验证码!", Toast.LENGTH_LONG).show();;
			}
			else if(etphone.getText().toString().equals(""))
			{
				Toast.makeText(thiscontext,"请输入赠送号码!", Toast.LENGTH_LONG).show();;
			}
			else if(!etphone.getText().toString().equals(etrephone.getText().toString()))
			{
				Toast.makeText(thiscontext,"两次号码不一致!", Toast.LENGTH_LONG).show();
			}
			else
			{
				new MusicPresentAsyn().execute();
			}
		}
	}
	/**
	 * Orders the ring for userNumber using the entered code; the checkbox decides whether it also
	 * becomes the default ring.
	 */
	class MusicOrderAsyn extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
			int setDefaultCrbt=0;
			// Checked maps to 1 and unchecked to 0, the integer flag order() takes.
			if(cbchekc.isChecked())
			{
				setDefaultCrbt=1;
			}
			return gdctapi.order(userNumber, ringID, "1",etcheck.getText().toString(),setDefaultCrbt);
		}
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "", "正在处理，请稍等 …",true, true);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			DialogManager.tryCloseDialog(dialog);		
			Intent intent = new Intent();
			intent.putExtra("warningtitle", "操作结果");
			// Success here is the error code "0000", while the other two tasks compare the message
			// text with "成功".
			if (jsonBean.getErrorcode().equals("0000")) {
				intent.putExtra("warningmsg", "恭喜您！您已成功订购该铃音!");
				// The log call runs on its own thread so the result screen opens without waiting;
				// any exception is reported to TrackingHelper instead of being thrown.
				Thread thread=new Thread(new Runnable(){
			        @Override
			        public void run(){
			        	try
						{
			        		SaveGdctApi gdctapi = new SaveGdctApi(
									thiscontext);
			        		gdctapi.AddLog("2", price, title,"爱音乐");
						}
						catch(Exception e)
						{
							TrackingHelper.trkExceptionInfo("run", e);
						}
			            }
			       }); 
			       thread.start();
			} else {
				intent.putExtra("warningmsg", jsonBean.getMsg());
			}
			intent.setClass(thiscontext, DialogWarning.class);
			startActivity(intent);
			// Finishing means closing the result screen returns past this dialog instead of back
			// to it.
			finish();
		}
	}
	class MusicRomAsyn extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
			return gdctapi.sendRandomKey(userNumber);
		}
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "", "正在处理，请稍等 …",true, true);
		}

		@Override
		protected void onPostExecute(JsonBean jsonbean) {
			DialogManager.tryCloseDialog(dialog);
			Intent intent = new Intent();
			intent.putExtra("warningtitle", "操作结果");
			// Any other message, including an error text, yields the generic retry prompt rather
			// than the server's message.
			if (jsonbean.getMsg().equals("成功")) {
				intent.putExtra("warningmsg", "获取短信验证码成功，请留意短信！");
				
			} else {
				intent.putExtra("warningmsg", "获取验证码失败，请重新获取!");
			}
			intent.setClass(thiscontext, DialogWarning.class);
			startActivity(intent);
			
		}
	}
	class MusicPresentAsyn extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi gdctapi = new SaveGdctApi(thiscontext);
			// The gift goes from userNumber to the number in etphone, already confirmed equal to
			// etrephone by ok().
			return gdctapi.present(userNumber,etphone.getText().toString(),etcheck.getText().toString(),ringID);
		}
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "", "正在处理，请稍等 …",true, true);
		}

		@Override
		protected void onPostExecute(JsonBean jsonbean) {
			DialogManager.tryCloseDialog(dialog);
			Intent intent = new Intent();
			intent.putExtra("warningtitle", "操作结果");
			// A successful present is logged the same way as an order; a failure shows the
			// server's message unchanged.
			if (jsonbean.getMsg().equals("成功")) {
				intent.putExtra("warningmsg", "恭喜您，已经将该铃音赠送给你的朋友了！");
				Thread thread=new Thread(new Runnable(){
			        @Override
			        public void run(){
			        	try
						{
							SaveGdctApi gdctapi = new SaveGdctApi(
									thiscontext);
							gdctapi.AddLog("2", price, title,"爱音乐");
							DecimalFormat formater=new DecimalFormat("0.00");
						}
						catch(Exception e)
						{
							TrackingHelper.trkExceptionInfo("run", e);
						}
			            }
			       }); 
			       thread.start();
			} else {
				intent.putExtra("warningmsg", jsonbean.getMsg());
			}
			intent.setClass(thiscontext, DialogWarning.class);
			startActivity(intent);
			finish();
		}
	}
}
