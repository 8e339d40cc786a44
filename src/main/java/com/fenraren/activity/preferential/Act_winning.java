/*
 * Shows a paged list of prize records and lets the user claim phone-credit prizes by recharging a
 * number. The intent extra mark picks the mode: with "0" there are two tabs, a list for act_id and
 * a second list behind btn_myWinning; with "1" the tab bar is hidden and the single list sends the
 * same request as that second tab. GetAward fetches one page per call into array or
 * array_myWinning, chosen by btn_num, and addItem then rebuilds every row of lyoutitem from that
 * cached list. which_total and which_myWinning hold the next page to request, and num_total and
 * num_myWinnint hold the page count read from page 1. A claim row opens a number-entry dialog that
 * runs ChargeChongzhiListAsyn, which reports the outcome, records it through UpdateAward and sets
 * isCharge, so that onResume reloads the list through the initView handler.
 */
package com.fenraren.activity.preferential;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.DialogWarning;
import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.GetAward_item;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_winning extends BaseActivity implements View.OnClickListener
{
     private Context mContext;
     /**
      * act_id and mark come from the intent; award_id, elect_pwd and contact are written by the
      * claim dialog and read later by ChargeChongzhiListAsyn.onPostExecute.
      */
     private String act_id,mark,award_id,contact,elect_pwd;
     /**
      * WC and FP hold the Android LayoutParams values WRAP_CONTENT (-2) and MATCH_PARENT (-1),
      * used as the height and width of each row.
      */
     private int WC=-2,FP=-1,count_myWinning,count_total;
     /**
      * Caches of all pages loaded so far: array for the first list and array_myWinning for the
      * second tab, so switching tabs can redraw without a request.
      */
     private List<GetAward_item> array=new ArrayList<GetAward_item>(),array_myWinning=new ArrayList<GetAward_item>();
     private LinearLayout lyoutitem,ll_myWinning;
     private Button btn_gonggao,btn_myWinning;
     private ScrollView sv;
     /**
      * Stay true until a successful response arrives for the matching tab; onClick fetches page 1
      * while the flag is true and otherwise redraws from the cache.
      */
     private boolean isInitView_1=true,isInitView_2=true;
     /**
      * which_* is the next page number to request and num_* the page count, both starting at 1;
      * index counts drag moves in the current touch; btn_num is 0 for the first list and 1 for the
      * second tab.
      */
     private int num_myWinnint=1,num_total=1,which_myWinning =1,which_total=1,index=0,btn_num=0;
     private ProgressDialog progressDialog,dialog;
     private String phoneNum;
     /**
      * Set once a recharge result has been shown, so the next onResume reloads the list with
      * updated award states.
      */
     private boolean isCharge=false;
     private MyDialog dlg_calls;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);  
	        SetBodyConten(getLayoutInflater().inflate(R.layout.act_winning, null));
	        SetHeadtitle("中奖记录");
	        mContext=this;
	        // If reading the extras fails, act_id and mark stay null and init starts no load.
	        try
	        {
		        act_id=getIntent().getStringExtra("act_id");
		        mark=getIntent().getStringExtra("mark");
	        }
	        catch (Exception e) {
	        	TrackingHelper.trkExceptionInfo("onCreate", e);
			}
	 
	     init();
	  }
    
    @Override
	protected void onStop(){
		super.onStop();
		// Pairs with TrackingHelper.startActivity in onResume.
		TrackingHelper.stopActivity();
	}  
    // Message 501 reloads the list after a recharge
    Handler initView=new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		switch (msg.what) {
			case 501:
				// In mark "1" mode the single list restarts at page 1; otherwise only the second
				// tab is reloaded, and only while it is the one selected.
				if(mark.equals("1"))
				{
					which_total=1;
				    // Resetting which_total to 1 first makes GetAward.onPostExecute replace the
				    // cache and read totalPage again, rather than append.
				    new GetAward().execute("",mark,which_total+""	,"20");
				}else
				{
					if(btn_num==1)
					{
						which_myWinning=1;
						 new GetAward().execute("","1",which_myWinning+""	,"20");
					}
				}
				break;
				
		
			default:
				break;
			}
    	}
    };
    private void init()
    {	
       lyoutitem=(LinearLayout)findViewById(R.id.lyitem);	
       ll_myWinning=(LinearLayout)findViewById(R.id.ll_mywinning);
       btn_gonggao=(Button)findViewById(R.id.btn_huojianggonggao);
       btn_gonggao.setOnClickListener(this);
       btn_myWinning=(Button)findViewById(R.id.btn_mywinning);
       btn_myWinning.setOnClickListener(this);
       

       // The stored number is read again from the same preferences by the claim dialog's fill
       // button.
       SharedPreferences mSettings = GdctApplication.getInstance().getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
       phoneNum = mSettings.getString("userNumber", "");
       
        // Only marks "0" and "1" start a load here; any other value, or null, leaves the list
        // empty until a tab button is tapped.
        if(mark!=null)
        {
        	// Mark "0" loads page 1 of the first list for act_id; the column headers keep their
        	// layout text until a tab button is tapped.
        	if(mark.equals("0"))
        	{
        		new GetAward().execute(act_id,mark,which_total+"","20");
        	}else if(mark.equals("1"))
        	{		
        		// Hides the tab bar and relabels the headers (activity name, gift name, gift
        		// content, claim time); btn_num stays 0, so the result goes into array and is
        		// drawn as type 1 rows.
        		ll_myWinning.setVisibility(View.GONE);
        		((TextView)findViewById(R.id.tv_01)).setText("活动名称");
                ((TextView)findViewById(R.id.tv_02)).setText("礼品名");
                ((TextView)findViewById(R.id.tv_03)).setText("礼品内容");
                ((TextView)findViewById(R.id.tv_04)).setText("兑奖时间");
        		new GetAward().execute("",mark,which_total+""	,"20");
        	}
        }
        
         sv=(ScrollView)findViewById(R.id.sv_mywinning);
         // Loads the next page when the list is dragged to its bottom
         sv.setOnTouchListener(new View.OnTouchListener(){  
    	        public boolean onTouch(View v, MotionEvent event) {  
    	        	
		    	        // Counting ACTION_MOVE events lets the UP handler tell a drag from a plain
		    	        // tap, so a tap at the bottom does not fetch a page.
		    	        switch(event.getAction()){     
			    	    	case MotionEvent.ACTION_MOVE:    	    		
			    	    		index++;
			    	    	}
	    	        
	    	        // On release after a drag, index is reset and the view counts as at the bottom
	    	        // when the content height fits within scrollY plus the viewport: content 2000,
	    	        // viewport 800, scrollY 1200 gives 2000 <= 2000, so the next page is
	    	        // requested.
	    	        if (event.getAction() == MotionEvent.ACTION_UP) {
		    				View child = ((ScrollView) v).getChildAt(0);	
		    				if(index>0)
		    				{
		    					index=0;
			    				if (child.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {				
									
			    					if(mark!=null)
						    		{
						    			if(mark.equals("1"))
						    			{
						    				// which_total is the next page to ask for; with
						    				// totalPage 3, pages 1, 2 and 3 load and which_total
						    				// then becomes 4, so no further requests go out.
						    				if(which_total<=num_total)
						    				{
							    				
						    					 new GetAward().execute("",mark,which_total+""	,"20");
						    					
						    				}
						    			}else if(mark.equals("0"))
						    			{
						    				// In mark "0" the selected tab decides which counter
						    				// and request are used.
						    				if(which_total<=num_total&&btn_num==0)
						    				{
							    				 new GetAward().execute(act_id,mark,which_total+"","20");
							    			
							    				
						    				}else if(which_myWinning<=num_myWinnint&&btn_num==1)
						    				{
						    					 new GetAward().execute("","1",which_myWinning+""	,"20");
						    				}
						    			}
						    		}					    		
								} 
		    				}
						}        
	    	      // Returning false lets the ScrollView still process the event and scroll
	    	      // normally.
	    	      return false;  
	    	   }  
	    }); 
      
    }
    @Override
    protected void onResume() {

		super.onResume();
		TrackingHelper.startActivity(this, "中奖记录");
		// isCharge is set after the recharge result screen is launched, so this runs when the
		// activity comes back to the front and posts 501 to reload through initView.
		if(isCharge)
		{
			  Message message=new Message();
			  message.what=501;
			  initView.sendMessage(message);
			  // Cleared right away so later resumes do not reload again.
			  isCharge=false;
		}

	}
    @Override 
    public void onClick(View v) { 
    	
       switch(v.getId()) {
             
    	   case R.id.btn_huojianggonggao :  
    		   // btn_num must be set before any request, because GetAward.onPostExecute reads it
    		   // on arrival to pick the list and row type.
    		   btn_num=0;	 
    		     btn_gonggao.setBackgroundResource(R.drawable.btn_charge_true);
    		     btn_myWinning.setBackgroundResource(R.drawable.btn_charge_false);
    		   	 btn_gonggao.setTextColor(mContext.getResources().getColor(R.color.red));
    		     btn_myWinning.setTextColor(mContext.getResources().getColor(R.color.black));
    		     ((TextView)findViewById(R.id.tv_01)).setText("手机号码");
    		     ((TextView)findViewById(R.id.tv_02)).setText("礼品名");
    		     ((TextView)findViewById(R.id.tv_03)).setText("礼品内容");
    		     ((TextView)findViewById(R.id.tv_04)).setText("中奖时间");
    		     // First visit fetches page 1 from the network; later visits redraw the cached
    		     // pages as type 1 rows with no request.
    		     if(isInitView_1)
    		     {
    		    	 lyoutitem.removeAllViews();
    		    	 // Page 1 makes onPostExecute replace array instead of appending to it.
    		    	 which_total=1;
    		    	 new GetAward().execute(act_id,mark,which_total+"","20");
    		     }else
    		     {
    		    	 // The redraw happens only when the cache holds rows.
    		    	 if(array.size()>0)
    		    	 {
    		    		 lyoutitem.removeAllViews();
    		    		 for(int i=0;i<array.size();i++)
    	 				{
    	 					addItem(array.get(i),1);
    	 				}
    	 				lyoutitem.invalidate();
    		    	 }
    		    	 
    		     }
    			 break;   	  
    	   case R.id.btn_mywinning:
    		   // Selects the second tab; its rows are drawn as type 0 rows with claim status.
    		   btn_num=1;
    		   btn_gonggao.setBackgroundResource(R.drawable.btn_charge_false);
    		   btn_myWinning.setBackgroundResource(R.drawable.btn_charge_true);
    		   btn_gonggao.setTextColor(mContext.getResources().getColor(R.color.black));
    		   btn_myWinning.setTextColor(mContext.getResources().getColor(R.color.red));
    		   ((TextView)findViewById(R.id.tv_01)).setText("活动名称");
               ((TextView)findViewById(R.id.tv_02)).setText("礼品名");
               ((TextView)findViewById(R.id.tv_03)).setText("礼品内容");
               ((TextView)findViewById(R.id.tv_04)).setText("兑奖时间");
    		     // Same first-visit rule as the other tab, using isInitView_2 and which_myWinning,
    		     // with mark fixed to "1" in the request.
    		     if(isInitView_2)
    		     {
    		    	 lyoutitem.removeAllViews();
    		    	 which_myWinning =1;
    		    	 new GetAward().execute("","1",which_myWinning+"","20");
    		    	 
    		     }else
    		     {
    		    	 // Rows are cleared even when the cache is empty, so an empty cache shows a
    		    	 // blank list.
    		    	 lyoutitem.removeAllViews();
    		    	 for(int i=0;i<array_myWinning.size();i++)
    		    	 {
    		    		 addItem(array_myWinning.get(i),0);
    		    	 }
    		    	 lyoutitem.invalidate();
    		     }
    		   break;
             default:
                  break;
       }
    } 
    /**
     * Maps a gift type code to its label: "0" points, "1" phone credit, "2" data, "4" gift; any
     * other code, including "", yields null.
     */
    private String getGiftName(String str)
    {
    	String str_myWinning=null;
    	
    	if(!str.equals("")&&!str.equals(null))
    	{
    		if(str.equals("0"))
    		{
    			str_myWinning="积分";
    		}else if(str.equals("1"))
    		{
    			str_myWinning="话费";
    		}else if(str.equals("2") )
    		{
    			str_myWinning="流量";
    		}else if(str.equals("4"))
    		{
    			str_myWinning="礼品";
    		}
    	}
    	
    	return str_myWinning;	
    }
   
    /**
     * Inflates one winning_info row with four text columns and appends it to lyoutitem; type 0 is
     * used for the second tab and type 1 for the first list.
     */
    private void addItem(final GetAward_item array,int type)
	{
    	
    	
    	if(type==0)
    	{
       	LinearLayout layoutcharge = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.winning_info, null);		 
   	   		 final TextView info_01=(TextView)layoutcharge.findViewById(R.id.tv_01);
   	   		 final TextView info_02=(TextView)layoutcharge.findViewById(R.id.tv_02);
   	   		 TextView info_03=(TextView)layoutcharge.findViewById(R.id.tv_03);
   	   		 final TextView info_04=(TextView)layoutcharge.findViewById(R.id.tv_04);
   	   		
   		     info_01.setText(array.getAct_title());
   		     // Column two shows the gift type label, column three the gift text.
   		     info_02.setText(this.getGiftName(array.getGift_typ()));		
             info_03.setText(array.getGift());
             // The red claim label appears only for award_state "0" with gift type "1"; state "1"
             // shows the last update date, "2" claim failed, "3" expired, and any other state the
             // last update date.
             if(array.getAward_state().equals("0")&&array.getGift_typ().equals("1"))
        	 {
        		 info_04.setText("立即兑奖");
        		 info_04.setTextColor(getResources().getColor(R.color.red));
        	 }else if(array.getAward_state().equals("1"))
        	 {
        		 info_04.setText(array.getLast_upd_date());
            	 info_04.setTextColor(getResources().getColor(R.color.black));
        	 }else if(array.getAward_state().equals("2"))
        	 {
        		 info_04.setText("领取失败");
            	 info_04.setTextColor(getResources().getColor(R.color.black));
        	 }else if(array.getAward_state().equals("3"))
        	 {
        		 info_04.setText("已过期");
            	 info_04.setTextColor(getResources().getColor(R.color.black));
        	 }else
        	 {
        		 info_04.setText(array.getLast_upd_date());
            	 info_04.setTextColor(getResources().getColor(R.color.black));
        	 }
             
             info_01.setText(array.getAct_title());
   		     // The handler checks the label text, so only rows showing the claim label open the
   		     // dialog.
   		     info_04.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					if(info_04.getText().toString().equals("立即兑奖"))
 					{
 						// Stored in fields because the recharge task reads them after the dialog
 						// closes; opening another claim overwrites them.
 						award_id=array.getAward_id();
 						elect_pwd=array.getElect_pwd();
                         dlg_calls=new MyDialog(Act_winning.this,R.style.dialog);		
 			 			 // Touches outside the dialog do not close it, so it closes through the
 			 			 // buttons or the back key.
 			 			 dlg_calls.setCanceledOnTouchOutside(false);
 			     	     LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
 			     	     final RelativeLayout ll_item =(RelativeLayout) inflater.inflate(R.layout.act_calls, null);
 				 		 ImageButton ib_benji = (ImageButton) ll_item.findViewById(R.id.ib_benji_calls);
 				 		 ImageButton ib_sure = (ImageButton) ll_item.findViewById(R.id.ib_sure_calls);
 				  		 ImageButton ib_cancel = (ImageButton) ll_item.findViewById(R.id.ib_cancel_calls);
 				  		 final EditText et_phoneNum_first=(EditText)ll_item.findViewById(R.id.et_phonenumberFirst_calls);
 				  		 final EditText et_phoneNum_second=(EditText)ll_item.findViewById(R.id.et_phonenumbersecond_calls);
			     	     
 				  		    // Fills both number fields with the stored userNumber; with no stored
 				  		    // number both become "" and confirming then shows the empty-number
 				  		    // toast.
 				  		    ib_benji.setOnClickListener(new View.OnClickListener() {
 				 			@Override
 						public void onClick(View v) {
 							    SharedPreferences mSettings = GdctApplication.getInstance().getSharedPreferences(
 								"user_info", Context.MODE_PRIVATE);
 							    String phone_Num_user = mSettings.getString("userNumber", "");
 							    et_phoneNum_first.setText(phone_Num_user);
 							    et_phoneNum_second.setText(phone_Num_user);
 						}
 					});
 							
 				  		    ib_sure.setOnClickListener(new View.OnClickListener() {
 				 			@Override
 						public void onClick(View v) {
 							    String str_phoneNum_first=et_phoneNum_first.getText().toString();
 							    String str_phoneNum_second=et_phoneNum_second.getText().toString();
 							    	// Both fields must be non-empty and equal; a mismatch clears
 							    	// both so the user types the number twice again.
 							    	if(str_phoneNum_first.equals("")||str_phoneNum_second.equals(""))
 								    {
 									   
 									   Toast.makeText(mContext, "输入的号码不能为空.", Toast.LENGTH_SHORT).show();
 									   
 								    }
 								    else if(!str_phoneNum_first.equals(str_phoneNum_second))
 								    {
 									   Toast.makeText(mContext, "两次输入的号码不一致.", Toast.LENGTH_SHORT).show();
 									   et_phoneNum_first.setText("");
 									   et_phoneNum_second.setText("");
 								    }
 								    else if(str_phoneNum_first.equals(str_phoneNum_second))
 								    {
 								    	// contact is saved for the UpdateAward call made after a
 								    	// successful recharge.
 								    	contact=str_phoneNum_first;
 								    	ChargeChongzhiListAsyn asyn=new ChargeChongzhiListAsyn();
 									    // The task receives the entered number first and the
 									    // decrypt result of the row's elect_pwd second.
 									    asyn.execute(str_phoneNum_second,new DES().decrypt(elect_pwd));
 									    dlg_calls.dismiss();
 								    }
 						}
 					});
 							
 				   ib_cancel.setOnClickListener(new View.OnClickListener() {

 						public void onClick(View v) { 
 							dlg_calls.dismiss();
 					} });
 							
 					dlg_calls.setOnShowListener(new DialogInterface.OnShowListener() {
 					
 					public void onShow(DialogInterface dia) {
 					}
 				});
 				dlg_calls.setOnDismissListener(new DialogInterface.OnDismissListener() 
 				{
 					public void onDismiss(DialogInterface dialog) {
 					}
 					
 				});
 				// The inflated act_calls layout is added as the dialog content at wrap_content
 				// size.
 				dlg_calls.addContentView(ll_item, new LinearLayout.LayoutParams(
 			     		   LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
 				dlg_calls.show();
   			
 					}
 					
 				}
 			});
   		     // Each row spans the full width (FP) with wrap_content height (WC).
   		     lyoutitem.addView(layoutcharge, new LinearLayout.LayoutParams(FP,WC));
   	 	}else if(type==1)
   	 	 {

   	 		LinearLayout layoutcharge = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.winning_info, null);		 
       	   		 final TextView info_01=(TextView)layoutcharge.findViewById(R.id.tv_01);
       	   		 final TextView info_02=(TextView)layoutcharge.findViewById(R.id.tv_02);
       	   		 TextView info_03=(TextView)layoutcharge.findViewById(R.id.tv_03);
       	   		 final TextView info_04=(TextView)layoutcharge.findViewById(R.id.tv_04);
       	   	
       		    info_02.setText(this.getGiftName(array.getGift_typ()));	
       		    info_03.setText(array.getGift());
       		    // In mark "1" mode type 1 rows show the same claim status as type 0 rows;
       		    // otherwise column four shows create_date and column one a masked mobile.
       		    if(mark.equals("1"))
       		    {
       		    	if(array.getAward_state().equals("0")&&array.getGift_typ().equals("1"))
       	        	 {
       	        		 info_04.setText("立即兑奖");
       	        		 info_04.setTextColor(getResources().getColor(R.color.red));
       	        	 }else if(array.getAward_state().equals("1"))
       	        	 {
       	        		 info_04.setText(array.getLast_upd_date());
       	            	 info_04.setTextColor(getResources().getColor(R.color.black));
       	        	 }else if(array.getAward_state().equals("2"))
       	        	 {
       	        		 info_04.setText("领取失败");
       	            	 info_04.setTextColor(getResources().getColor(R.color.black));
       	        	 }else if(array.getAward_state().equals("3"))
       	        	 {
       	        		 info_04.setText("已过期");
       	            	 info_04.setTextColor(getResources().getColor(R.color.black));
       	        	 }else
       	        	 {
       	        		 info_04.setText(array.getLast_upd_date());
       	            	 info_04.setTextColor(getResources().getColor(R.color.black));
       	        	 }
       		        info_01.setText(array.getAct_title());
       		    }else
       		    {
       		    
       		    	 info_04.setText(array.getCreate_date()); 
       		    	 String str_phone=array.getMobile();
       		    	 // Keeps the first four and the ninth-onward characters: "12345678901" becomes
       		    	 // "1234****8901".
       		    	 info_01.setText(str_phone.substring(0, 4)+"****"+str_phone.substring(8));
       		    }
       		    
       		    
       		     // Same claim dialog as type 0 rows; in mark "0" mode column four holds
       		     // create_date rather than the claim label, so the dialog does not open there.
       		     info_04.setOnClickListener(new View.OnClickListener() {
       				
       				@Override
       				public void onClick(View v) {
       					if(info_04.getText().toString().equals("立即兑奖"))
       					{
       						
       						award_id=array.getAward_id();
       						elect_pwd=array.getElect_pwd();
       	                    dlg_calls=new MyDialog(Act_winning.this,R.style.dialog);		
       			 			dlg_calls.setCanceledOnTouchOutside(false);
       			     	    LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
       			     	    final RelativeLayout ll_item =(RelativeLayout) inflater.inflate(R.layout.act_calls, null);
       				 		ImageButton ib_benji = (ImageButton) ll_item.findViewById(R.id.ib_benji_calls);
       				 		ImageButton ib_sure = (ImageButton) ll_item.findViewById(R.id.ib_sure_calls);
       				  		ImageButton ib_cancel = (ImageButton) ll_item.findViewById(R.id.ib_cancel_calls);
       				  		final EditText et_phoneNum_first=(EditText)ll_item.findViewById(R.id.et_phonenumberFirst_calls);
       				  		final EditText et_phoneNum_second=(EditText)ll_item.findViewById(R.id.et_phonenumbersecond_calls);
       			     	    
       				  		    ib_benji.setOnClickListener(new View.OnClickListener() {
       				 			@Override
       						public void onClick(View v) {
       							    SharedPreferences mSettings = GdctApplication.getInstance().getSharedPreferences(
       								"user_info", Context.MODE_PRIVATE);
       							    String phone_Num_user = mSettings.getString("userNumber", "");
       							    et_phoneNum_first.setText(phone_Num_user);
       							    et_phoneNum_second.setText(phone_Num_user);
       						}
       					});
       							
       				  		    ib_sure.setOnClickListener(new View.OnClickListener() {
       				 			@Override
       						public void onClick(View v) {
       							    String str_phoneNum_first=et_phoneNum_first.getText().toString();
       							    String str_phoneNum_second=et_phoneNum_second.getText().toString();
       							    	if(str_phoneNum_first.equals("")||str_phoneNum_second.equals(""))
       								    {
       									   
       									   Toast.makeText(mContext, "输入的号码不能为空.", Toast.LENGTH_SHORT).show();
       									   
       								    }
       								    else if(!str_phoneNum_first.equals(str_phoneNum_second))
       								    {
       									   Toast.makeText(mContext, "两次输入的号码不一致.", Toast.LENGTH_SHORT).show();
       									   et_phoneNum_first.setText("");
       									   et_phoneNum_second.setText("");
       								    }
       								    else if(str_phoneNum_first.equals(str_phoneNum_second))
       								    {
       								    	contact=str_phoneNum_first;
       								    	ChargeChongzhiListAsyn asyn=new ChargeChongzhiListAsyn();
       									    asyn.execute(str_phoneNum_second,new DES().decrypt(elect_pwd));
       									    dlg_calls.dismiss();
       								    }
       						}
       					});
       							
       				   ib_cancel.setOnClickListener(new View.OnClickListener() {

       						public void onClick(View v) { 
       							dlg_calls.dismiss();
       					} });
       							
       					dlg_calls.setOnShowListener(new DialogInterface.OnShowListener() {
       					
       					public void onShow(DialogInterface dia) {
       					}
       				});
       				dlg_calls.setOnDismissListener(new DialogInterface.OnDismissListener() 
       				{
       					public void onDismiss(DialogInterface dialog) {
       					}
       					
       				});
       				dlg_calls.addContentView(ll_item, new LinearLayout.LayoutParams(
       			     		   LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
       				dlg_calls.show();
       					}
       				}
       			});
      		    lyoutitem.addView(layoutcharge, new LinearLayout.LayoutParams(FP,WC));
   	 	}
	
	}
    
    /**
     * Sends the recharge for a claimed prize and shows the outcome in a DialogWarning screen.
     */
    class ChargeChongzhiListAsyn    extends AsyncTask<String, String, JsonBean> {

    	private String phone = "";
    	 
    	
    	@Override
    	protected JsonBean doInBackground(String... params) {
    		SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
    		phone = params[0];

    		// The first parameter is the target number and the second the decrypted code; the last
    		// three arguments are passed as empty strings.
    		return sagegdapi.SaveaapiCZ(params[0],params[1], "", "", "");



    	}

    	@Override
    	protected void onPreExecute() {  
    		// The progress dialog is cancelable and kept in the dialog field so onPostExecute can
    		// close it.
    		dialog = ProgressDialog.show(mContext, "",
    				"正在发送请求，请稍等 …", true,true); 
    	}

    	
@Override
protected void onPostExecute(JsonBean jsonBean) 
{
	String strmessage;
	// The label lets the failure branch leave the try block with break One, going straight to the
	// result screen.
	One:try {
			// A null jsonBean throws here and lands in the catch below, giving a failure message
			// that carries the exception text.
			if (jsonBean.getErrorcode().equals("00")) {
	
				JSONObject jsonObject = new JSONObject(
						jsonBean.getResponse());
	
				// The amount is fee divided by 100: a fee of "1050" shows as 10.5.
				strmessage = "您已成功充值,充值金额为:"
						+ Double.valueOf(jsonObject.getString("fee")) / 100;
	
				SaveGdctApi saveGdctApi = new SaveGdctApi(mContext);
				saveGdctApi.SaveapiYecx();
				// Records the claim with third argument "1" and the entered number; the failure
				// branch sends "2" with the error text, the same codes addItem renders from
				// award_state.
				new UpdateAward().execute("1", award_id,"1"	,"",contact);
				
			
			} else {
	
				strmessage = "充值失败:" + jsonBean.getMsg();
				new UpdateAward().execute("1", award_id,"2",jsonBean.getMsg(),"");
				break One;
				}
	
			} catch (Exception ex) {
	
				TrackingHelper.trkExceptionInfo("onPostExecute", ex);
				strmessage = "充值失败:" + ex.toString();
	
			}
	// Reached after both branches and after a caught exception, so the user always gets a result
	// screen from this block.
	Intent intent =new Intent();
	intent.putExtra("warningtitle","充值结果" );
	intent.putExtra("warningmsg", strmessage);
	intent.setClass(mContext, DialogWarning.class);
	startActivity(intent);
	// Makes onResume reload the list so the claimed row shows its new state.
	isCharge=true;
	DialogManager.tryCloseDialog(dialog);
	}
    }
    
    
    /**
     * Reports a claim outcome to the server; the result is not read, so failures go unnoticed on
     * screen.
     */
    class UpdateAward    extends AsyncTask<String, String, JsonBean> {

    	private String phone = "";
    	 
    	
    	@Override
    	protected JsonBean doInBackground(String... params) {
    		SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
    		phone = params[0];

    		// Arguments are passed through in order from the execute call in
    		// ChargeChongzhiListAsyn.onPostExecute.
    		return sagegdapi.SaveaapiUpdateAward(params[0], params[1], params[2],params[3],params[4]);



    	}

    	@Override
    	protected void onPreExecute() {  
    	}

    	
    	@Override
    	protected void onPostExecute(JsonBean jsonBean) { 
    	}
    }
    
    
    /**
     * Fetches one page of prize records as a raw JSON string and merges it into the cached list of
     * the tab selected when the response arrives.
     */
    class GetAward    extends  AsyncTask<String, String, String>
    {		
		@Override
		protected String doInBackground(String... params)
		{
			SaveGdctApi gdctapi=new SaveGdctApi(mContext);			
			// Arguments are act_id or "", the mark ("1" for the second tab), the page number as
			// text, and the fixed "20".
			return gdctapi.GetAward(params[0], params[1], params[2], params[3]);	
			
		}
		@Override
		protected void onPreExecute()
		{
			// Cancelable loading dialog kept in progressDialog; a new request replaces the field.
			progressDialog = ProgressDialog.show(mContext, null,"数据加载中,请稍后...", true, true);
		}
		@Override
		protected void onPostExecute(String result)
		{
			// Closed before parsing, so it goes away on every outcome, including a null result or
			// bad JSON.
			DialogManager.tryCloseDialog(progressDialog);
				try {	
				
					// A null result changes nothing and leaves the page counter as is, so the next
					// drag to the bottom requests the same page again.
					if(result!=null)
					{		
						JSONObject jsonObject = new JSONObject(result);
						
						// Responses whose errorcode is not "00" are dropped without any message.
						if(jsonObject.getString("errorcode").equals("00"))
						{
							
							JSONArray jsonArray;
								// totalPage is only read from page 1 of the current tab; later
								// pages keep the stored count.
								if(which_total==1&&btn_num==0)
								{
									
									num_total=Integer.parseInt(jsonObject.getString("totalPage"));
								}else if(which_myWinning==1&&btn_num==1)
								{
									
									num_myWinnint=Integer.parseInt(jsonObject.getString("totalPage"));
								}
								
								// The list is chosen by btn_num when the response arrives, not
								// when the request was sent.
								if(btn_num==0)
								{
									// Set even when the page is empty, so the next tap on this tab
									// redraws the cache instead of fetching.
									isInitView_1=false;
									
									   String item=jsonObject.getString("item");
	                       			   jsonArray=new JSONArray(item);
	                       			   List<GetAward_item> list_ActiveInfo_item=new ArrayList<GetAward_item>();
	                       			   // An empty page shows a "no winning records" warning,
	                       			   // leaves the rows untouched and does not advance
	                       			   // which_total.
	                       			   if(jsonArray.length()==0)
	                       			   {
	                       					Intent intent =new Intent();
	                       					intent.putExtra("warningtitle", "温馨提示");
	                       					intent.putExtra("warningmsg", "没有获奖纪录.");
	                       					intent.setClass(mContext, DialogWarning.class);
	                       					startActivity(intent);
	                       				 
	                       			   }else
	                       			   {
	                       				   // A missing key in any item throws JSONException, which
	                       				   // the catch at the bottom logs, leaving the screen
	                       				   // unchanged.
	                       				   for(int i=0;i<jsonArray.length();i++)
	                       				   {
	                       					   JSONObject jsonObject3=jsonArray.getJSONObject(i);
	     										GetAward_item getAward_item=new GetAward_item();
	     										getAward_item.setMobile(jsonObject3.getString("mobile"));
	     										getAward_item.setGift(jsonObject3.getString("gift"));
	     										getAward_item.setCreate_date(jsonObject3.getString("create_date"));
	     										getAward_item.setAct_title(jsonObject3.getString("act_title"));
	     										getAward_item.setGift_typ(jsonObject3.getString("gift_type"));
	     										getAward_item.setLast_upd_date(jsonObject3.getString("last_upd_date"));
	     										getAward_item.setElect_pwd(jsonObject3.getString("elect_pwd"));
	     										getAward_item.setElect_no(jsonObject3.getString("elect_no"));
	     										getAward_item.setAward_id(jsonObject3.getString("award_id"));
	     										getAward_item.setAward_state(jsonObject3.getString("award_state"));
	     										list_ActiveInfo_item.add(getAward_item);
	                       				   }  
	                       				   
	                       				   
	                       				   // Page 1 replaces the cache with the fresh list; later
	                       				   // pages parse jsonArray again and append to array.
	                       				   if(which_total==1)
		           								{
		           									lyoutitem.removeAllViews();
		           									array.clear();
		           									array=list_ActiveInfo_item;
		           								}else
		           								{
		           									for(int i=0;i<jsonArray.length();i++)
		                                 		   {
		                                 			   JSONObject jsonObject3=jsonArray.getJSONObject(i);
		     											GetAward_item getAward_item=new GetAward_item();
		     											getAward_item.setMobile(jsonObject3.getString("mobile"));
		     											getAward_item.setGift(jsonObject3.getString("gift"));
		     											getAward_item.setCreate_date(jsonObject3.getString("create_date"));
		     											getAward_item.setAct_title(jsonObject3.getString("act_title"));
		     											getAward_item.setGift_typ(jsonObject3.getString("gift_type"));
		     											getAward_item.setLast_upd_date(jsonObject3.getString("last_upd_date"));
		     											getAward_item.setElect_pwd(jsonObject3.getString("elect_pwd"));
		     											getAward_item.setElect_no(jsonObject3.getString("elect_no"));
		     											getAward_item.setAward_id(jsonObject3.getString("award_id"));
		     											getAward_item.setAward_state(jsonObject3.getString("award_state"));
	                                 		   			array.add(getAward_item);
	                                 		   }
		           								}
		           								// Every row is rebuilt from the whole cache after
		           								// each page, with each item copied into a new
		           								// GetAward_item before addItem.
		           								lyoutitem.removeAllViews();
		           								for(int i=0;i<array.size();i++)
		           								{
		           									GetAward_item getAward_item=new GetAward_item();
		           									getAward_item.setMobile(array.get(i).getMobile());
		           									getAward_item.setGift(array.get(i).getGift());
		           									getAward_item.setCreate_date(array.get(i).getCreate_date());
		           									getAward_item.setAct_title(array.get(i).getAct_title());
		           									getAward_item.setGift_typ(array.get(i).getGift_typ());
		           									getAward_item.setLast_upd_date(array.get(i).getLast_upd_date());
		           									getAward_item.setElect_pwd(array.get(i).getElect_pwd());
		           									getAward_item.setElect_no(array.get(i).getElect_no());
		           									getAward_item.setAward_id(array.get(i).getAward_id());
		           									getAward_item.setAward_state(array.get(i).getAward_state());
		           									addItem(getAward_item,1);
		           								}
		           								lyoutitem.invalidate();
		           								// Advanced only after a non-empty page is drawn, so
		           								// the next request asks for the following page.
		           								which_total+=1;
	                       			   }
								}else
								{
									
									// Same flow as the first list, for the second tab with
									// array_myWinning and which_myWinning.
									isInitView_2=false;
									
									   String item=jsonObject.getString("item");
	                         			   jsonArray=new JSONArray(item);
	                         			List<GetAward_item> list_ActiveInfo_item=new ArrayList<GetAward_item>();
	                         			   if(jsonArray.length()==0)
	                         			   {
	                         				Intent intent =new Intent();
	                       					intent.putExtra("warningtitle", "温馨提示");
	                       					intent.putExtra("warningmsg", "没有获奖纪录.");
	                       					intent.setClass(mContext, DialogWarning.class);
	                       					startActivity(intent);
	                         				 
	                         			   }else
	                         			   {
	                         				   for(int i=0;i<jsonArray.length();i++)
	                         				   {
	                         					   JSONObject jsonObject3=jsonArray.getJSONObject(i);
	      										   GetAward_item getAward_item=new GetAward_item();
	      										   getAward_item.setMobile(jsonObject3.getString("mobile"));
	      										   getAward_item.setGift(jsonObject3.getString("gift"));
	      										   getAward_item.setCreate_date(jsonObject3.getString("create_date"));
	      										   getAward_item.setAct_title(jsonObject3.getString("act_title"));
	      										   getAward_item.setGift_typ(jsonObject3.getString("gift_type"));
	      										   getAward_item.setLast_upd_date(jsonObject3.getString("last_upd_date"));
	      										   getAward_item.setElect_pwd(jsonObject3.getString("elect_pwd"));
	      										   getAward_item.setElect_no(jsonObject3.getString("elect_no"));
	      										   getAward_item.setAward_id(jsonObject3.getString("award_id"));
	      										   getAward_item.setAward_state(jsonObject3.getString("award_state"));
	      										   list_ActiveInfo_item.add(getAward_item);
	                         				   }  
	                         				   
	                         				   
	                         				   // Page 1 replaces array_myWinning; later pages are
	                         				   // appended to it.
	                         				   if(which_myWinning ==1)
			           								{
			           									lyoutitem.removeAllViews();
			           									array_myWinning.clear();
			           									array_myWinning = list_ActiveInfo_item;
			           								}else
			           								{
			           									for(int i=0;i<jsonArray.length();i++)
			                                 		   {
			                                 			   JSONObject jsonObject3=jsonArray.getJSONObject(i);
			     											GetAward_item getAward_item=new GetAward_item();
			     											getAward_item.setMobile(jsonObject3.getString("mobile"));
			     											getAward_item.setGift(jsonObject3.getString("gift"));
			     											getAward_item.setCreate_date(jsonObject3.getString("create_date"));
			     											getAward_item.setAct_title(jsonObject3.getString("act_title"));
			     											getAward_item.setGift_typ(jsonObject3.getString("gift_type"));
			     											getAward_item.setLast_upd_date(jsonObject3.getString("last_upd_date"));
			     											getAward_item.setElect_pwd(jsonObject3.getString("elect_pwd"));
			     											getAward_item.setElect_no(jsonObject3.getString("elect_no"));
			     											getAward_item.setAward_id(jsonObject3.getString("award_id"));
			     											getAward_item.setAward_state(jsonObject3.getString("award_state"));
			                                 		    array_myWinning.add(getAward_item);
		                                 		    }
			           								}
			           								// Rows are rebuilt as type 0, which adds the claim
			           								// status and claim handler.
			           								lyoutitem.removeAllViews();
			           								for(int i=0;i<array_myWinning.size();i++)
			           								{
			           									GetAward_item getAward_item_myWinning=new GetAward_item();
			           									getAward_item_myWinning.setMobile(array_myWinning.get(i).getMobile());
			           									getAward_item_myWinning.setGift(array_myWinning.get(i).getGift());
			           									getAward_item_myWinning.setCreate_date(array_myWinning.get(i).getCreate_date());
			           									getAward_item_myWinning.setAct_title(array_myWinning.get(i).getAct_title());
			           									getAward_item_myWinning.setGift_typ(array_myWinning.get(i).getGift_typ());
			           									getAward_item_myWinning.setLast_upd_date(array_myWinning.get(i).getLast_upd_date());
			           									getAward_item_myWinning.setElect_pwd(array_myWinning.get(i).getElect_pwd());
			           									getAward_item_myWinning.setElect_no(array_myWinning.get(i).getElect_no());
			           									getAward_item_myWinning.setAward_id(array_myWinning.get(i).getAward_id());
			           									getAward_item_myWinning.setAward_state(array_myWinning.get(i).getAward_state());
			           									addItem(getAward_item_myWinning,0);
			           								}
			           								lyoutitem.invalidate();
			           								// Advances the second tab's next page number.
			           								which_myWinning +=1;
	                         			   }
								}
								
						}
					}
				}
				 catch (JSONException e) {
					 // Only JSON errors are caught here; the exception is logged through
					 // TrackingHelper and the list stays as it was.
					 TrackingHelper.trkExceptionInfo("onPostExecute", e);
					 e.printStackTrace();
				}
				
		}
			
			
	}

}
