/*
 * Dialog-styled activity that asks for a phone number and submits it through
 * SaveGdctApi.addDaoGou. Half a second after creation, a timer task toggles the soft keyboard; the
 * timer is cancelled in onDestroy. OK rejects an empty field, then runs AddPhoneAsyn behind a
 * progress dialog. On completion it opens DialogWarning with a success or failure message and
 * finishes this activity; Cancel only finishes it.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseDialogActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.Timer;
import java.util.TimerTask;

public class Set3GUserActivity extends BaseDialogActivity implements View.OnClickListener {

	private Context thiscontext; 
	private TextView warningtitle;
	private ProgressDialog dialog;
	private Timer timer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.set3guser_dialog);
		
		this.thiscontext =Set3GUserActivity.this;
        
        warningtitle=(TextView)findViewById(R.id.warning_title);
        warningtitle.setText("3G应用辅导员设置");
        
        Button okbutton = (Button)findViewById(R.id.dialog_warning_okbutton);
 		Button cancelbutton = (Button)findViewById(R.id.dialog_warning_cancelbutton);
 	
        okbutton.setOnClickListener(this);
        cancelbutton.setOnClickListener(this);
       
        // The task runs once, 500 ms after scheduling, on the Timer's own thread. toggleSoftInput
        // flips the keyboard's current state, so it opens the keyboard only if the keyboard is
        // closed at that moment.
        timer = new Timer();     
        timer.schedule(new TimerTask() { 
            @Override
            public void run() { 
            	InputMethodManager inputManager = 
         		        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
            	inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
            } 
           
            }, 500); 
        
	}
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"3G应用辅导员设置");
	}
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	@Override
	protected void onDestroy() {
		// Cancelling here drops the pending toggle if the activity closes within the first 500 ms;
		// after the task has run, it only ends the timer thread.
		timer.cancel();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){		
		case R.id.dialog_warning_cancelbutton://取消
			finish();
			break;

		case R.id.dialog_warning_okbutton:
			 EditText txtphone = (EditText)findViewById(R.id.phoneid);
			 String usernumber =txtphone.getText().toString();
			 // Only an exactly empty string is rejected; spaces or a malformed number are sent as
			 // typed.
			 if(usernumber.equals("")){
				Toast.makeText(v.getContext(),"手机号码不能为空,请重新输入", Toast.LENGTH_LONG).show();
				return;
			 }
			 
			 new AddPhoneAsyn().execute(usernumber);
		     
			 
			break;
	   default:
		  	break;
	   
        }
		
	}
	/**
	 * Sends the entered number in the background behind a progress dialog, then reports the
	 * outcome in a separate DialogWarning screen.
	 */
	class AddPhoneAsyn extends AsyncTask<String,String,JsonBean>{

		@Override
		protected JsonBean doInBackground(String... params) {
            
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			return sagegdapi.addDaoGou(params[0]);
			
		}
		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(thiscontext, "","正在发送请求，请稍等 …", true,true);
			dialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected void onPostExecute(JsonBean jsonbean ) {
			DialogManager.tryCloseDialog(dialog);
			
			Intent  intent = new Intent();
					
			intent.putExtra("warningtitle", "温馨提示");
		    // Error code "00" gives the success message; any other code gives the failure message
		    // under the same title.
		    if(jsonbean.getErrorcode().equals("00")){		    	
              intent.putExtra("warningmsg", "已记录下导购员号码！");   		    	
		    }else {		    	
		    	intent.putExtra("warningmsg", "记录导购员号码出错！");
		    }
		    
			intent.setClass( thiscontext, DialogWarning.class);
			
			startActivity(intent);
		
		   // finish comes after startActivity, so the warning screen takes this dialog's place
		   // instead of appearing on top of it.
		   finish();
		}
		
		
	}

}
