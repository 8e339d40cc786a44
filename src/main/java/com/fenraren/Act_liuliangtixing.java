/*
 * Lets the user choose which data-usage thresholds should trigger a reminder, and decides which
 * stored threshold a given usage value has reached. Rows "2" to "6" of DBhelperManager_flow hold
 * the fixed thresholds 50, 80, 90, 95 and 100, and row "7" holds a user-typed value. onCreate
 * mirrors each row's selection flag into a checkbox, and the confirm button writes every row back
 * through setFlow before closing. getFlowClosed, also reached through checkReminder, reads the
 * rows still due for a reminder and returns the highest one not above the usage, marking the lower
 * reached ones through update_isRemind.
 */
package com.fenraren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenraren.data.FlowReminder;
import com.fenraren.db.DBNullException;
import com.fenraren.db.DBhelperManager_flow;
import com.fenraren.db.DBhelperManager_flow.Flow;
import com.fenraren.net.Sp_thresholdAlert;
import com.fenraren.util.TrackingHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Act_liuliangtixing extends Activity {
	private Context mContext;
	private int liuliang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_setting_liuliangfazhi);
		mContext = this;
		 Button bt_sure = (Button) findViewById(R.id.btn_sure);
		 final CheckBox  rb_2=(CheckBox)findViewById(R.id.rb_setting_2);
		 final CheckBox  rb_3=(CheckBox)findViewById(R.id.rb_setting_3);
		 final CheckBox  rb_4=(CheckBox)findViewById(R.id.rb_setting_4);
		 final CheckBox  rb_5=(CheckBox)findViewById(R.id.rb_setting_5);
		 final CheckBox  rb_6=(CheckBox)findViewById(R.id.rb_setting_6);
		 final CheckBox  rb_7=(CheckBox)findViewById(R.id.rb_setting_7);
		 final EditText et_zidingyi=(EditText)findViewById(R.id.et_zidingyi);
		 // Tapping the custom value box also checks rb_7, so typing a value goes together with
		 // selecting the custom threshold.
		 et_zidingyi.setOnClickListener(new View.OnClickListener()
		 {

			@Override
			public void onClick(View v) {
				rb_7.setChecked(true);
			}
			 
		 }
		 );
		 // 自定义阀值存在第 7 行；登录时只建 2-6 行，第一次打开本页时补建（未选中、无数值）
		 if (DBhelperManager_flow.getInstance(mContext).inquiry("7") == null) {
			 try {
				 // The new row is created with an empty value and "1" in both flag positions,
				 // which the checks below read as not checked.
				 DBhelperManager_flow.getInstance(mContext).insertDate(new Flow("7", "", "1", "1",
						 new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()), "1"));
			 } catch (DBNullException e) {
				 TrackingHelper.trkExceptionInfo("insertDate", e);
			 }
		 }
			
		 // A stored selection flag of "0" means checked; any other value leaves the box unchecked,
		 // and the same rule is repeated for rows "3" to "7".
		 if(DBhelperManager_flow.getInstance(mContext).inquiry("2").getFLOW_ISSELECTED().equals("0"))
			{
			 rb_2.setChecked(true);
			}
		 else
		{
			 rb_2.setChecked(false);
		}
			
			if(DBhelperManager_flow.getInstance(mContext).inquiry("3").getFLOW_ISSELECTED().equals("0"))
			{
				rb_3.setChecked(true);
			}
			else
		{
			rb_3.setChecked(false);
		}
			
			if(DBhelperManager_flow.getInstance(mContext).inquiry("4").getFLOW_ISSELECTED().equals("0"))
			{
				rb_4.setChecked(true);
			}
			else
		{
			rb_4.setChecked(false);
		}
			
			if(DBhelperManager_flow.getInstance(mContext).inquiry("5").getFLOW_ISSELECTED().equals("0"))
			{
				rb_5.setChecked(true);
			}
			else
		{
			rb_5.setChecked(false);
		}
			
			if(DBhelperManager_flow.getInstance(mContext).inquiry("6").getFLOW_ISSELECTED().equals("0"))
			{
				rb_6.setChecked(true);
			}
			else
		{
			rb_6.setChecked(false);
		}
			
			if(DBhelperManager_flow.getInstance(mContext).inquiry("7").getFLOW_ISSELECTED().equals("0"))
			{
				rb_7.setChecked(true);
				// Only a checked custom row refills the text box, so an unchecked row shows the
				// box empty.
				et_zidingyi.setText(DBhelperManager_flow.getInstance(mContext).inquiry("7").getFLOW_DATA());
			}
			else
		{
			rb_7.setChecked(false);
		}
			rb_2.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checking any fixed threshold hides the soft keyboard opened for the custom
					// box, using that box's window token; unchecking does nothing.
					if(isChecked)
					{
	        			 /*隐藏软键盘*/
	        	        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
	        	        imm.hideSoftInputFromWindow(et_zidingyi.getWindowToken(), 0);  			 
					}
				}            
	       });

			rb_3.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)
					{
	        			 /*隐藏软键盘*/
	        	        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
	        	        imm.hideSoftInputFromWindow(et_zidingyi.getWindowToken(), 0); 
					}
					
				}            
	       });

			rb_4.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)
					{
	        			 /*隐藏软键盘*/
	        	        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
	        	        imm.hideSoftInputFromWindow(et_zidingyi.getWindowToken(), 0); 
					}
					
				}            
	       });
			
			rb_5.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)
					{
	        			 /*隐藏软键盘*/
	        	        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
	        	        imm.hideSoftInputFromWindow(et_zidingyi.getWindowToken(), 0); 
					}
					
				}            
	       });
			
			rb_6.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)
					{
	        			 /*隐藏软键盘*/
	        	        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
	        	        imm.hideSoftInputFromWindow(et_zidingyi.getWindowToken(), 0); 
					}
					
				}            
	       });
			rb_7.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
				}            
	       });
		 bt_sure.setOnClickListener(new View.OnClickListener()
	  	  {

	  		@Override
	  		public void onClick(View v) {
	  			// Every row is rewritten on confirm, checked or not, so the stored flags end up
	  			// matching the checkboxes and each row's date is reset to today.
	  			if(rb_2.isChecked())
	  			{
	  				setFlow(2,true,"");
	  			}
	  			else 
	  			{
	  				setFlow(2,false,"");
				}
	  			if(rb_3.isChecked())
	  			{
	  				setFlow(3,true,"");
	  			}
	  			else 
	  			{
	  				setFlow(3,false,"");
				}
	  			if(rb_4.isChecked())
	  			{
	  				setFlow(4,true,"");
	  			}
	  			else 
	  			{
	  				setFlow(4,false,"");
				}
	  			if(rb_5.isChecked())
	  			{
	  				setFlow(5,true,"");
	  			}
	  			else 
	  			{
	  				setFlow(5,false,"");
				}
	  			if(rb_6.isChecked())
	  			{
	  				setFlow(6,true,"");
	  			}
	  			else 
	  			{
	  				setFlow(6,false,"");
				}
	  			
	  			if(rb_7.isChecked())
	  			{
	  				// A checked custom box with empty text is stored the same as an unchecked one,
	  				// with an empty value, so row 7 is selected only when it carries text.
	  				if(et_zidingyi.getText().toString().equals("")|| et_zidingyi.getText().toString().equals(null))
	  				{
		  				setFlow(7,false,"");
	  				} 
	  				else 
	  				{
		  				setFlow(7,true,et_zidingyi.getText().toString());
	  				}
	  			}
	  			else 
	  			{
	  				setFlow(7,false,"");
				}
	  			// After all rows are written, the alert state is recorded as set together with
	  			// today's date, and only then does the screen close.
	  			Sp_thresholdAlert.setThresholdAlert_flow(mContext, true, new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()));

	  			Act_liuliangtixing.this.finish();
	  		}
	  	  });
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"流量阀值提醒");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	/**
	 * 设置提醒
	 */
	private void  setFlow(int id,boolean isSelect,String data){
		switch (id) {
		case 2:
			if (isSelect) {
				DBhelperManager_flow.getInstance(mContext).update("2", "50", "0", "0",
						""+new SimpleDateFormat("yyyy年MM月dd日")
						.format(Calendar.getInstance().getTime()), "1");
			} else {
				DBhelperManager_flow.getInstance(mContext).update("2", "50", "1", "1",
						""+new SimpleDateFormat("yyyy年MM月dd日")
								.format(Calendar.getInstance().getTime()), "1");
			}
			break;
		case 3:
			if (isSelect) {
				DBhelperManager_flow.getInstance(mContext).update("3", "80", "0", "0",
						""+new SimpleDateFormat("yyyy年MM月dd日")
								.format(Calendar.getInstance().getTime()), "1");
			} else {
				DBhelperManager_flow.getInstance(mContext).update("3", "80", "1", "1",
						""+ new SimpleDateFormat("yyyy年MM月dd日")
								.format(Calendar.getInstance().getTime()), "1");
			}
			break;
		case 4:
			if (isSelect) {
				DBhelperManager_flow.getInstance(mContext).update("4", "90", "0", "0",
						""+ new SimpleDateFormat("yyyy年MM月dd日")
								.format(Calendar.getInstance().getTime()), "1");
			} else {
				DBhelperManager_flow.getInstance(mContext).update("4", "90", "1", "1",
						""+new SimpleDateFormat("yyyy年MM月dd日")
								.format(Calendar.getInstance().getTime()), "1");
			}
			break;
		case 5:

			if (isSelect) {
				DBhelperManager_flow.getInstance(mContext).update("5", "95", "0", "0",
						""+new SimpleDateFormat("yyyy年MM月dd日")
								.format(Calendar.getInstance().getTime()), "1");
			} else {
				DBhelperManager_flow.getInstance(mContext).update("5", "95", "1", "1",
						""+ new SimpleDateFormat("yyyy年MM月dd日")
								.format(Calendar.getInstance().getTime()), "1");
			}
			break;
		case 6:
			if (isSelect) {
				DBhelperManager_flow.getInstance(mContext).update("6", "100", "0", "0",
						""+ new SimpleDateFormat("yyyy年MM月dd日")
								.format(Calendar.getInstance().getTime()), "1");
			} else {
				DBhelperManager_flow.getInstance(mContext).update("6", "100", "1", "1",
						""+ new SimpleDateFormat("yyyy年MM月dd日")
								.format(Calendar.getInstance().getTime()), "1");
			}
			break;
		case 7:
			if (isSelect) {
				DBhelperManager_flow.getInstance(mContext).update("7", ""+data, "0", "0",
						""+ new SimpleDateFormat("yyyy年MM月dd日")
								.format(Calendar.getInstance().getTime()), "1");
			} else {
				DBhelperManager_flow.getInstance(mContext).update("7", "", "1", "1",
						""+ new SimpleDateFormat("yyyy年MM月dd日")
								.format(Calendar.getInstance().getTime()), "1");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The flow reminder that the used-flow percentage has reached (see getFlowClosed), as the old
	 * home page reads it; null when none is due.
	 */
	public static FlowReminder checkReminder(Context context, int flow) {
		// Calling this is not read-only: getFlowClosed may mark lower reached rows through
		// update_isRemind before the result is wrapped.
		Flow reached = getFlowClosed(context, flow);
		return reached == null ? null : new FlowReminder(reached);
	}

	/**
	 * Starts from the rows inquiry_FLOWISREMIND returns, drops every row whose value is above flow
	 * or does not parse as a number, and picks among the rest. Example: rows 50, 80 and 90 with
	 * flow 85 — 90 is dropped, 80 is the largest left and is returned, and the 50 row is passed to
	 * update_isRemind.
	 */
	public static Flow getFlowClosed(Context context,float flow){
		List<Flow> array=new ArrayList<Flow>();
		Flow flowbean=new Flow();
		array=DBhelperManager_flow.getInstance(context).inquiry_FLOWISREMIND();
		for(Iterator<Flow> it = array.iterator(); it.hasNext();)
		{
			Flow l = it.next();
			try{
				// An empty custom value, such as row 7 after being unselected, makes Float.valueOf
				// throw, so that row is removed rather than compared.
				float  flowbeans = Float.valueOf(l.getFLOW_DATA());
				if(flowbeans > flow)
				{
					it.remove();
				}
			}catch(Exception e){
				it.remove();
				e.printStackTrace();
			}
		}
		// No row at or below flow yields null, which checkReminder passes on as null.
		if(array.size()==0)
		{
			flowbean=null;
		}
		else 
			if(array.size()>1)
		{
			// After this loop minflow holds the largest remaining value, the one the next loop
			// keeps.
			float minflow=0;
			for(int i=0;i<array.size();i++)
			{
				
				if(Float.valueOf(array.get(i).getFLOW_DATA())>minflow)
				{
					minflow = Float.valueOf(array.get(i).getFLOW_DATA());
				}
			}
			for(int i=0;i<array.size();i++)
			{
				// Rows below the chosen value are marked through update_isRemind; when several
				// rows share the largest value, the last of them in list order is returned and
				// none of them is marked.
				if( Float.valueOf(array.get(i).getFLOW_DATA()) !=minflow)
				{
					DBhelperManager_flow.getInstance(context).update_isRemind(array.get(i).FLOW_ID);
				}
				else
				{
					flowbean=array.get(i);
				}
			}
		}
		else {

			// A single remaining row is returned as is, and no row is marked.
			flowbean=array.get(0);
			
		}
		
		return flowbean;
	}

}
