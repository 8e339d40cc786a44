/*
 * Shows the details of one promotional activity and, in one mode, runs a daily prize draw with
 * animations and a prize-claim flow. onCreate reads the "ID" extra to pick a mode: 0 shows an item
 * passed in the intent, 1 runs the draw and loads the activity from the server, and 2 loads the
 * activity for a message id. A winning draw result goes through appDeletdHandler to a chain of
 * animations that ends in WIN(). WIN() asks for a phone number, then ChargeChongzhiListAsyn
 * submits the charge and UpdateAward reports the outcome. The can_Shake flag, the award fields and
 * the one reused intent field are shared by the views, dialogs and background tasks.
 */
package com.fenraren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.activity.business.Act_BusinessDetail;
import com.fenraren.activity.business.Act_BusinessList2;
import com.fenraren.activity.business.Act_BusinessProcess;
import com.fenraren.activity.preferential.Act_winning;
import com.fenraren.activity.preferential.DES;
import com.fenraren.activity.preferential.MyDialog;
import com.fenraren.app.Act_base;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ActiveInfoResult;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.AsyncImageLoader.ImageCallback;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.sendflow.SF_MainAct;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.security.Key;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.KeyGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the share icon, the participate row and the view-winners row; all
 * three are routed through onClick.
 */
public class Act_NewYouHuiDetail extends BaseActivity implements OnClickListener{  
	
	private Context mContext;
	private ImageView iv_yuanbao,iv;
	private ActiveInfo_item activeInfo_item;
	private TextView  tvdesc; 
	private LinearLayout ll_participate,ll_participate_item,ll_chakan;
	/**
	 * One Intent is reused for most navigations, so extras added by an earlier jump (for example
	 * "_id", "code" or "act_id") stay on it and travel with later jumps.
	 */
	private Intent intent=new Intent();
	private AsyncImageLoader asyncImageLoader ;
	private  ProgressDialog dialog;
	/**
	 * dlg_sure asks whether to claim the prize and dlg_calls collects the phone number; the updata
	 * handler checks whether either is showing before it clears can_Shake.
	 */
	private MyDialog dlg_calls,dlg_sure;
	private ImageView iv_shake_left,iv_shake_right,iv_share;
	private Display display;
	private Key key;
	
	private ImageView iv_jinbidui;
	/**
	 * Selects the screen mode: 0, 1 or 2. Any other value leaves the layout without loaded
	 * content.
	 */
	private int ID;
	
	/**
	 * Award fields are filled by EnterActive from the first gift of a winning result. elect_pwd is
	 * decrypted just before the charge request, award_id is sent with UpdateAward, and contact is
	 * set once the phone number is confirmed.
	 */
	private String gift_name;
	private String award_id;
	private String elect_no;
	private String elect_pwd;
	private String contact;
	
	/**
	 * Countdown used by runnable. Starting from 3, it yields messages 2, 1 and then 0, each 800 ms
	 * apart. It is never reset here, so a second run starts at 0 and stops immediately.
	 */
	private int time=3;
	/**
	 * Set false while a dialog is showing, an animation is running or the activity data is still
	 * loading, and set back to true once these finish.
	 */
	private boolean can_Shake=true;
	private boolean hasWin=false;
	private int shake_count=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		new DecimalFormat("0.00");

		SetBodyConten(getLayoutInflater().inflate(R.layout.act_myyouhuidetail, null)); 
		SetHeadtitle("优惠活动");

		// A missing "visibility" extra gives 0.
		setTopVisibility(getIntent().getIntExtra("visibility", 0));
		mContext=this; 
		
		dlg_sure = new MyDialog(mContext, R.style.dialog);
		dlg_calls = new MyDialog(this, R.style.dialog);
		
		// An empty listener still makes the frame clickable, so taps on its blank area are
		// consumed there and do not reach views behind it.
		findViewById(R.id.fl_newyouhui).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
			}
		});
		
		iv_jinbidui =(ImageView)findViewById(R.id.iv_jinbidui);
		iv_share =(ImageView)findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		 iv_yuanbao = (ImageView) findViewById(R.id.iv_yuanbao_newyouhui);		
		asyncImageLoader = new AsyncImageLoader(mContext);
		tvdesc=(TextView)findViewById(R.id.info_des);
		ll_participate=(LinearLayout)findViewById(R.id.ll_canyuhuodong);
		ll_participate_item=(LinearLayout)findViewById(R.id.ll_mashangcanyu);
		ll_chakan=(LinearLayout)findViewById(R.id.ll_chakanhuojiangxinxi);
		ll_participate_item.setOnClickListener(this);
		ll_chakan.setOnClickListener(this);
		
		// getInt returns 0 when the key is absent, which selects the mode that reads the passed-in
		// item.
		ID=getIntent().getExtras().getInt("ID");
		
		display = getWindowManager().getDefaultDisplay();  
		iv_shake_left=(ImageView)findViewById(R.id.iv_shake_left);
		iv_shake_right=(ImageView)findViewById(R.id.iv_shake_right);
		
		try {

			// Mode 0 takes everything from the serialized "YOUHUI" item and makes no network call;
			// the shake images are not used in this mode.
			if (ID==0) {
				iv_shake_left.setVisibility(View.GONE);
				iv_shake_right.setVisibility(View.GONE);
				activeInfo_item = (ActiveInfo_item) getIntent().getSerializableExtra("YOUHUI");
				if (activeInfo_item!=null)
				{
					// Putting the literal first keeps these comparisons from throwing on a null
					// field. The participate section is hidden when oper_type_max is empty or
					// "GG".
					if (!"".equals(activeInfo_item.getOper_type_max()) && !"GG".equals(activeInfo_item.getOper_type_max())) {

					} else{
						ll_participate.setVisibility(View.GONE);
					}

					// When oper_type_max is "YYY", only the participate button is hidden and the
					// rest of the section stays.
					if(!"YYY".equals(activeInfo_item.getOper_type_max())){
					}else{
					   ll_participate_item.setVisibility(View.GONE);
					}
		
					// The view-winners row is hidden only when awardCount is exactly "0".
					if(!"0".equals(activeInfo_item.getAwardCount())){
						
					}else{
						ll_chakan.setVisibility(View.GONE);
					}
					
					iv=(ImageView)findViewById(R.id.iv_image);
					if (activeInfo_item!=null){
						TextView tvtitle= (TextView)findViewById(R.id.tvtitle);
						tvtitle.setText(activeInfo_item.getAct_title());
						tvdesc.setText(Html.fromHtml(activeInfo_item.getAct_desc()));
						// An empty photo URL skips image loading and leaves the layout's default
						// image.
						if (!"".equals(activeInfo_item.getAct_photos())){
							// loadDrawable returns a cached drawable at once, or null and delivers
							// the image later through the callback. The callback reads the iv
							// field when it fires, so it draws into whichever view iv holds at
							// that moment.
							Drawable cacheImage = asyncImageLoader.loadDrawable(activeInfo_item.getAct_photos(), null, new ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									ImageView iv_img= iv;
									if (iv_img!=null){
										iv_img.setImageDrawable(imageDrawable);
									}
								}
							});	
							// While the image downloads, a loading placeholder is shown; the
							// callback replaces it later.
							if (cacheImage==null) {
								iv.setVisibility(View.VISIBLE);
								iv.setImageResource(R.drawable.icon_youhui_loading);
							} else {
								iv.setImageDrawable(cacheImage);
							}
						}
					}	
				}
				
			}
			else if (ID==1){//抽奖界面
				// In draw mode, shaking stays blocked until QryActiveChance loads the activity
				// successfully and sets can_Shake back to true.
				can_Shake=false;
				iv_shake_left.setVisibility(View.GONE);
				iv_shake_right.setVisibility(View.GONE);
				//判断是否有抽奖次数
				Boolean isDo=getChance();
				// getChance decides whether today's draw is still available. If it is, EnterActive
				// draws with "1". The activity info is queried in either case.
				if (isDo) {
					//有抽奖次数
					//进行抽奖
					new EnterActive().execute("1");

				}
				//初始化活动信息
				new QryActiveChance().execute("1","","","","");
				
			}
			
			else if (ID==2){
				iv_shake_left.setVisibility(View.GONE);
				iv_shake_right.setVisibility(View.GONE);
				// A null or empty message id skips the query, so the screen keeps its layout
				// defaults and every click is ignored because activeInfo_item stays null.
				String message_ID=getIntent().getStringExtra("_id");
				if (message_ID!=null && !message_ID.equals("")) {
					new QryActiveChance().execute("0","","","",message_ID);
				}
				
			}

		}catch (NullPointerException e){
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("Act_NewYouHuiDetail.onCreate", e);
		}

	}
	
	/**
	 * Stopping and resuming are paired with the tracking session, which is tagged with the page
	 * title.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "优惠活动");
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Slides the two shake halves apart by half the display width over 500 ms. For example, on a
	 * 720 px display the left half moves -360 px and the right half +360 px. When they finish,
	 * both are hidden, shaking is re-enabled and five rows of falling coins are dropped.
	 */
	public void startAnim(){  
		
	    Animation animation = new TranslateAnimation(0,  
	            -display.getWidth() / 2, 0, 0);  
	    animation.setDuration(500);  
	    iv_shake_left.setAnimation(animation);   
	    animation.startNow();  
	      
	    Animation animation1 = new TranslateAnimation(0,  
	    		display.getWidth() / 2, 0, 0);  
	    animation1.setDuration(500);  
	    iv_shake_right.setAnimation(animation1);   
	    animation1.startNow();  
	    
	    // Only the left animation has a listener; both halves use the same duration, so its end
	    // marks the end of both.
	    animation.setAnimationListener(new android.view.animation.Animation.AnimationListener()       
	    {             
	      @Override            
	    	  public void onAnimationStart(Animation animation)            
	    	  {                 
	    		  
	    	  }              
	      @Override             
	      public void onAnimationRepeat(Animation animation)              
	      {                 
	      }             
	      @Override              
	      public void onAnimationEnd(Animation animation)              
	      {            	  
	    	  iv_shake_left.setVisibility(View.GONE);
	    	  iv_shake_right.setVisibility(View.GONE);	
	    	  can_Shake=true;
	    	  
	  		 getGold();getGold();getGold();getGold();getGold();
	              
	     }       
	   });  
	} 
	
	/**
	 * Drops the ingot image from above the screen into place and then plays the shake animation on
	 * it. WIN() runs only after both animations have ended, so the claim dialog always follows the
	 * full sequence.
	 */
	public void startAnim_yuanbao(){  
		
		iv_yuanbao.setVisibility(View.VISIBLE);
	    // The start offset is the display width plus 200 px above the final position. For example,
	    // on a 720 px display the ingot starts 920 px higher.
	    TranslateAnimation animation = new TranslateAnimation(
	            0,
	            0,
	            -display.getWidth()-200, 
	            0
	            );  
	    animation.setDuration(500);  
	    iv_yuanbao.setAnimation(animation);  
	    animation.startNow();  
	      
	    
	    animation.setAnimationListener(new Animation.AnimationListener()              
	      {          
	           @Override              
	           public void onAnimationStart(Animation animation)              
	           {                 
	              
	           } 
	           
	             @Override              
	             public void onAnimationRepeat(Animation animation)               
	           {                 
	            
	            } 
	           
	              @Override             
	              public void onAnimationEnd(Animation animation)               
	                   {                        
	                	   
	                	 		// The second animation is started from the first one's end
	                	 		// callback, which chains the two in order.
	                	 		Animation delayAnimation = AnimationUtils.loadAnimation(mContext,
	                	 			R.anim.shake);
	                	           iv_yuanbao.startAnimation(delayAnimation);
								
	                	           delayAnimation.setAnimationListener(new Animation.AnimationListener()              
	                	       {          
	                	            @Override              
	                	            public void onAnimationStart(Animation animation)              
	                	            {                 
	                	               
	                	            } 
	                	            
	                	              @Override             
	                	              public void onAnimationRepeat(Animation animation)               
	                	            {                 
	                	             
	                	             } 
	                	            
	                	               @Override             
	                	               public void onAnimationEnd(Animation animation)               
	                	                    {                        
	                	                    	WIN();
	                		 
	                	                    }
	                	         });
	                   }
	       });
		 
	}

    /**
     * Each half starts half the display width outside its place and slides in. With a repeat count
     * of 1 in REVERSE mode, it then slides back out, so the run takes 1000 ms in total. At the
     * end, both halves are hidden, shaking is re-enabled and one coin row falls.
     */
    public void startAnim_1(){

        Animation animation = new TranslateAnimation(-display.getWidth() / 2,
                0, 0, 0);
        animation.setDuration(500);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        iv_shake_left.setAnimation(animation);
        animation.startNow();

        Animation animation1 = new TranslateAnimation(
                display.getWidth() / 2, 0, 0, 0);
        animation1.setDuration(500);
        animation1.setRepeatCount(1);
        animation1.setRepeatMode(Animation.REVERSE);
        iv_shake_right.setAnimation(animation1);
        animation1.startNow();

        animation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                iv_shake_left.setVisibility(View.GONE);
                iv_shake_right.setVisibility(View.GONE);
                can_Shake=true;
                getGold();

            }
        });
    }
	
	/**
	 * Routes a tap on "participate" using the item's oper_type_min, oper_type_max, oper_po_id and
	 * oper_po_name. "FX" opens sharing. Several types, or any product ids, open a chooser dialog.
	 * An empty oper_type_min routes by oper_type_max. A single type without product ids jumps
	 * straight to that type's screen.
	 */
	private void CanYu(){
		
		if (activeInfo_item!=null){
			String oper_type_max= activeInfo_item.getOper_type_max().trim();
			String oper_type_min= activeInfo_item.getOper_type_min();
			String  oper_po_id = activeInfo_item.getOper_po_id().trim();
			String  oper_po_name = activeInfo_item.getOper_po_name().trim();
			if(oper_type_min!=null && oper_type_min.equals("FX"))
			{
				startActivity(new Intent(mContext,ShareDialogActivity.class));
			} else{
				// Ids and names are grouped by ";" per type and split by "," within a group. Group
				// i belongs to the i-th code in oper_type_min. For example, types "LLB,DXB" with
				// ids "a,b;c" give LLB the products a and b, and DXB the product c.
				String[] oper_po_names = oper_po_name.split(";");
				String[] oper_po_ids =oper_po_id.split(";");
				final  List<String[]> list_ids = new ArrayList<String[]>(); 
				for (int i = 0; i < oper_po_ids.length; i++) {
					list_ids.add(oper_po_ids[i].split(","));
					Log.e("oper_po_ids", oper_po_ids[i]);
				}
				List<String[]> list_names = new ArrayList<String[]>(); 
				for (int i = 0; i < oper_po_names.length; i++) {
					list_names.add(oper_po_names[i].split(","));
				}
				final String[] oper_type_mins=oper_type_min.split(",");

				// This reduces to: oper_type_min is non-empty, and it has more than one code or
				// oper_po_id is non-empty.
				if (!oper_type_min.equals("") && !(oper_type_min.equals("")||oper_type_mins.length == 1 && oper_po_id.equals(""))) {
					final AlertDialog builder = new AlertDialog.Builder(mContext).create();
					// The dialog is shown before its window content is replaced below, because
					// AlertDialog installs its own layout when it is first shown.
					builder.show();

					ScrollView ll_main = (ScrollView) LayoutInflater.from(mContext).inflate(R.layout.view_newyouhuidetails_item, null);
					LinearLayout ll_main_ll = (LinearLayout)ll_main.findViewById(R.id.ll_newyouhuidetails);

					// Skipped codes do not renumber i, so product group i still lines up with the
					// code at position i in oper_type_min.
					for (int i = 0; i < oper_type_mins.length; i++) {
						String date_tv = oper_type_mins[i].trim();

						if (date_tv.equals("ZFBCZ") ||date_tv.equals("WYCZ")
								||date_tv.equals("KCZ") ||date_tv.equals("XJCZ")) {
							continue;
						}
						LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_newyouhuidetails_item_1, null);
						final TextView ll_tv = (TextView)ll.findViewById(R.id.tv_newyouui);
						LinearLayout ll_ll_1 = (LinearLayout)ll.findViewById(R.id.ll_newyouhui_item_1);
						// Maps each code to its label text. An unknown code keeps the layout's
						// default text but still gets a row.
						if (date_tv.equals("3GCLK")) {
							ll_tv.setText("3G充量卡");
						} else if (date_tv.equals("LLB")) {
							ll_tv.setText("流量包");
						} else if (date_tv.equals("LLJCB")) {
							ll_tv.setText("流量加餐包");
						} else if (date_tv.equals("DXB")) {
							ll_tv.setText("短信包");
						} else if (date_tv.equals("DXLLB")) {
							ll_tv.setText("定向内容包");
						} else if (date_tv.equals("ZZYW")) {
							ll_tv.setText("增值业务");
						} else if (date_tv.equals("YWSQ")) {
							ll_tv.setText("业务申请");
						}  else if (date_tv.equals("SCHD")) {
							ll_tv.setText("商城活动");
						} else if (date_tv.equals("GG"))  {
							ll_tv.setText("公告");
						}else if (date_tv.equals("QT")){
							ll_tv.setText("其它");
						}else if (date_tv.equals("SJ")) {
							ll_tv.setText("手机");
						} else if (date_tv.equals("TK")) {
							ll_tv.setText("套卡");
						}else if (date_tv.equals("JFDH")) {
							ll_tv.setText("积分兑换");
						}else if (date_tv.equals("ZXCZ")) {
							ll_tv.setText("在线充值");
						}else if (date_tv.equals("LLZZ")) {
							ll_tv.setText("流量转赠");
						}
						// The click handler routes by the label text, not by the code, so the
						// labels set above and the strings compared here must match exactly.
						// Labels with no matching branch only close the dialog.
						ll_ll_1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								String date_tv = ll_tv.getText().toString();
								if (date_tv.equals("在线充值")) {									
									Intent_jump(Act_ChargeNew.class);
								} else if (date_tv.equals("3G充量卡")) {
									Intent_jump(Act_3GCharge.class);
								} else if (date_tv.equals("流量转赠")) {
									Intent_jump(SF_MainAct.class);
								} else if (date_tv.equals("流量包")) {
									Intent_jumpTo_BusinessList2("流量包", "1", "");			
								} else if (date_tv.equals("流量加餐包")) {		
									Intent_jumpTo_BusinessList2("流量加餐包", "2", "");					
								} else if (date_tv.equals("短信包")) {
									Intent_jumpTo_BusinessList2("短信包", "3", "");
								} else if (date_tv.equals("定向内容包")){
									Intent_jumpTo_BusinessList2("定向内容包", "4", "");
								} else if (date_tv.equals("增值业务")) {
									Intent_jumpTo_BusinessList2("增值业务", "", "3");
								} else if (date_tv.equals("业务申请")) {
									Intent_jumpTo_BusinessList2("业务申请", "", "2");
								} 
								else if (date_tv.equals("商城活动") || date_tv.equals("公告") || date_tv.equals("其它")) {

								}
								else if (date_tv.equals("手机")) {
									// Act_base reads its tab and source from these static fields,
									// so they must be set before the activity starts; CLEAR_TOP
									// brings an existing instance forward.
									Act_base.page= 1;
									Act_base.isPreferentail=true;
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setClass(mContext, Act_base.class);
									startActivity(intent);
								} else if (date_tv.equals("套卡")) {
									Act_base.page=2;
									Act_base.isPreferentail=true;
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setClass(mContext, Act_base.class);
									startActivity(intent);
								} else if (date_tv.equals("积分兑换")) {
									Intent_jump(ConvertMainActivity.class);
								}
								builder.dismiss();
							}
						});
						LinearLayout ll_ll = (LinearLayout)ll.findViewById(R.id.ll_newyouhui_item);
						// Each product row needs a name at the same position as its id, so every
						// name group must have at least as many entries as the matching id group.
						if (!oper_po_id.equals("")) {
							for (int j = 0;i < list_ids.size() && j < list_ids.get(i).length; j++) {
								LinearLayout ll_item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_newyouhuidetails_item_2, null);
								TextView ll_item_tv = (TextView)ll_item.findViewById(R.id.tv_newyouhui_item);
								ll_item_tv.setText(list_names.get(i)[j]);
								final String str_oper_po_id =list_ids.get(i)[j];
								ll_ll.addView(ll_item);
								ll_item.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {

										// Branches on the item's oper_type_max. For "SCHD", the
										// tab comes from the whole oper_type_min string, so it
										// matches only when that string is exactly "SJ" or "TK".
										// Only the last branch closes the chooser dialog.
										if (activeInfo_item.getOper_type_max().equals("SCHD")) {
											if (oper_type_min.equals("SJ")) {
												Act_base.page=1;
											} else if (oper_type_min.equals("TK")) {
												Act_base.page=2;
											}
											Act_base.page_id = str_oper_po_id;
											Act_base.isPreferentail=true;
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.setClass(mContext, Act_base.class);
											startActivity(intent);
										} else if (activeInfo_item.getOper_type_max().equals("JFDH")) {
											startActivity(new Intent(mContext,ConvertActivity.class).putExtra("_id", str_oper_po_id));
										} else {										
											// The product id rides on the shared intent, so it is
											// still attached on later jumps that use the same
											// intent.
											intent.putExtra("_id", str_oper_po_id);
											intent.setClass(mContext, Act_BusinessDetail.class);
											startActivity(intent);
											builder.dismiss();
										}
									}
								});
							}
						} else {
							ll_ll.setVisibility(View.GONE);
						}
						ll_main_ll.addView(ll); 
					}
					builder.getWindow().setContentView(ll_main);
				} else if (oper_type_min.equals("")) {
					// With no sub-type, oper_type_max alone picks the target; "GG" and "QT" only
					// show a toast, and an unlisted value does nothing.
					if (oper_type_max.equals("CZJF")) {
						Intent_jump(Act_ChargeList.class);
					} else if (oper_type_max.equals("YWBL")) {
						Intent_jump(Act_BusinessProcess.class);					
					} else if (oper_type_max.equals("SCHD")) {
						Act_base.page=0; 
						Act_base.isPreferentail=true;
						intent.setClass(mContext, Act_base.class);
						intent.putExtra("currentfragment", 4);
						startActivity(intent);
					} else if (oper_type_max.equals("GG")) {
						Toast.makeText(mContext, "公告...", Toast.LENGTH_SHORT).show();
					} else if (oper_type_max.equals("QT")) {
						Toast.makeText(mContext, "其它...", Toast.LENGTH_SHORT).show();
					} else if (oper_type_max.equals("JLL")) {
						Intent_jump(Act_AddFlow.class);
					} else if (oper_type_max.equals("JFDH")) {
						Intent_jump(ConvertMainActivity.class);
					}

				} else if (oper_type_mins.length == 1 && oper_po_id.equals("")) {
					// A single code with no product ids skips the dialog and jumps directly. Codes
					// that the dialog list hides, such as "KCZ", "XJCZ" and "WYCZ", are handled
					// here.
					if (oper_type_mins[0].equals("KCZ")) {
						Intent_jump(Act_ChargeCard.class);
					} else if (oper_type_mins[0].equals("XJCZ")) {
						Intent_jump(Act_ChargeBankList.class);
					} else if (oper_type_mins[0].equals("3GCLK")) {
						Intent_jump(Act_3GCharge.class);
					} else if (oper_type_mins[0].equals("LLB")) {
						Intent_jumpTo_BusinessList2("流量包", "1", "");
					} else if (oper_type_mins[0].equals("WYCZ")) {
						Intent_jump(Act_ChargeBankList.class);
					} else if (oper_type_mins[0].equals("LLZZ")) {
						Intent_jump(SF_MainAct.class);
					} else if (oper_type_mins[0].equals("ZXCZ")) {
						Intent_jump(Act_ChargeNew.class);
					} else if (oper_type_mins[0].equals("LLJCB")) {
						Intent_jumpTo_BusinessList2("流量加餐包", "2", "");
					} else if (oper_type_mins[0].equals("DXB")) {		
						Intent_jumpTo_BusinessList2("短信包", "3", "");
					} else if (oper_type_mins[0].equals("DXLLB")) {
						Intent_jumpTo_BusinessList2("定向内容包", "4", "");					
					} else if (oper_type_mins[0].equals("ZZYW")) {
						Intent_jumpTo_BusinessList2("增值业务", "", "3");
					} else if (oper_type_mins[0].equals("YWSQ")) {
						Intent_jumpTo_BusinessList2("业务申请", "", "2");
					} else if (oper_type_mins[0].equals("SJ")) {
						Act_base.page=1;
						Act_base.isPreferentail=true;
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, Act_base.class);
						startActivity(intent);
					} else if (oper_type_mins[0].equals("TK")) {
						Act_base.page=2;
						Act_base.isPreferentail=true;
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, Act_base.class);
						startActivity(intent);
					}else if (oper_type_mins[0].equals("JFDH")) {
						Intent_jump(ConvertMainActivity.class);
					}
				}

			}
		}
	}
	
	/**
	 * Every click is ignored until activeInfo_item is set, either from the intent in mode 0 or
	 * from a successful QryActiveChance in the other modes.
	 */
	@Override
	public void onClick(View v) {
		if (activeInfo_item == null) {
			return;
		}
		switch (v.getId()) {
	
		case R.id.iv_share:
			startActivity(new Intent(mContext,ShareNewYouHuiActivity.class).putExtra("id",activeInfo_item.getAct_id()).
					putExtra("name", activeInfo_item.getAct_title()).putExtra("pic", activeInfo_item.getAct_photos()));
		break;
		case R.id.ll_mashangcanyu: {
			// CanYu and the winners screen run only when CommonUtil.isLoginAndGoNew returns true.
			if (CommonUtil.isLoginAndGoNew(mContext)) {
				CanYu();
			}
		}
		break;
		case R.id.ll_chakanhuojiangxinxi: {
			if (CommonUtil.isLoginAndGoNew(mContext)) {
				// "mark" is sent as "0" together with the activity id for the winners screen.
				intent.putExtra("act_id", activeInfo_item.getAct_id());
				intent.putExtra("mark", "0");
				intent.setClass(mContext, Act_winning.class);
				startActivity(intent);
			}         
		}
		break;
		}
	}

	/**
	 * Uses the shared intent, so any extras set by earlier jumps are passed along too.
	 */
	private void Intent_jump(Class<?> cls) {
		intent.setClass(mContext, cls);
		startActivity(intent);
	}

	/**
	 * Opens the business list with a label, a detail type and a type. For example, the value-added
	 * entry passes ("增值业务", "", "3").
	 */
	private void Intent_jumpTo_BusinessList2(String code, String detailType, String type) {
		intent.putExtra("code", code);
		intent.putExtra("detailType", detailType);
		intent.putExtra("type", type);
		intent.setClass(mContext, Act_BusinessList2.class);
		startActivity(intent);
	}
	
	/**
	 * Seeds a SecureRandom with the bytes of strKey and stores a freshly generated DES key in the
	 * key field. If this fails, the error is reported and the previous key is kept.
	 */
	public void getKey(String strKey)
	{
		try {
			KeyGenerator _generator = KeyGenerator.getInstance("DES");
			_generator.init(new SecureRandom(strKey.getBytes()));
			this.key = _generator.generateKey();
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("getKey" , e);
		}
	}
	
	/**
	 * Adds one horizontal row of falling coins over the window. The coin bitmap is decoded only to
	 * learn its width. The count is the number of whole coins that fit across the display: for
	 * example, 720 px with 64 px coins gives 11 coins in a 704 px row. A coin wider than the
	 * display gives 0 coins. Each call adds another row.
	 */
	private void getGold()
	{
		 LinearLayout linearLayout = new LinearLayout(this);
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_jinbi_newyouhui);
		
		int width_gold = bitmap.getWidth();
		int count_gold = display.getWidth()/width_gold;
       
		linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(count_gold*width_gold,   ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		
		this.getWindow().addContentView(linearLayout,
				new   RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.FILL_PARENT));
		
		for (int i = 0; i < count_gold; i++) {
			
			final ImageView imageView = new  ImageView(this);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			imageView.setImageResource(R.drawable.icon_jinbi_newyouhui);
			
			imageView.setVisibility(View.GONE);
			
			// Each coin falls from 150 px above its row to the display height over 1000 ms.
			Animation animationTrans = new TranslateAnimation(0,0, -(150), this.display.getHeight());
			animationTrans.setDuration(1000);
			
			// The offset index runs from 0 to count_gold-2. With 11 coins that is 0–9, so coins
			// start up to 900 ms late and land at scattered times.
			int num_random = (int)(Math.random()*(count_gold-1));
			animationTrans.setStartOffset(num_random*100);
			imageView.setAnimation( animationTrans);
			animationTrans.startNow();
			imageView.setVisibility(View.VISIBLE);
			
			animationTrans.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
			
					// Only the coin is hidden when it lands; the row stays attached to the window.
					imageView.setVisibility(View.INVISIBLE);
				}
			});
			linearLayout.addView(imageView);
		}
	}
	/**
	 * Builds and shows the claim dialog naming gift_name. Confirming opens the phone-number
	 * dialog, and cancelling hides the ingot and coin images. The show and dismiss listeners keep
	 * can_Shake false for as long as either dialog is on screen.
	 */
	private void WIN()
	{		
		dlg_sure .setCanceledOnTouchOutside(false);
		LayoutInflater LayoutInflater = (android.view.LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout ll_item =  (LinearLayout) LayoutInflater 
                .inflate(R.layout.view_calls_sure, null);
		TextView tv_message = (TextView) ll_item.findViewById(R.id.tv_message_dialog_calls);
		Button btn_sure = (Button) ll_item.findViewById(R.id.btn_sure_calls_dialog_calls);
		Button btn_cancel = (Button) ll_item.findViewById(R.id.btn_cancel_dialog_calls);

		tv_message.setText("您抽到"+gift_name+",是否现在领取?");
		btn_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_yuanbao.setVisibility(View.GONE);
				iv_jinbidui.setVisibility(View.GONE);
				dlg_sure.dismiss();
				dlg_calls.setCanceledOnTouchOutside(false);
				 
				  LayoutInflater LayoutInflater = (android.view.LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					RelativeLayout ll_item =  (RelativeLayout) LayoutInflater.inflate(R.layout.act_calls, null);
					ImageButton ib_benji = (ImageButton)ll_item.findViewById(R.id.ib_benji_calls);
					ImageButton ib_sure = (ImageButton)ll_item.findViewById(R.id.ib_sure_calls);
					ImageButton ib_cancel = (ImageButton)ll_item.findViewById(R.id.ib_cancel_calls);
					final EditText et_phoneNum_first = (EditText)ll_item.findViewById(R.id.et_phonenumberFirst_calls);
					final EditText et_phoneNum_second = (EditText)ll_item.findViewById(R.id.et_phonenumbersecond_calls);
		
					ib_benji.setOnClickListener(new OnClickListener() {
		
						@Override
						public void onClick(View v) {
							// Fills both fields with the stored user number, or with an empty
							// string if none is saved.
							SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
				        	String phone_Num_user = sharedPreferences.getString("userNumber", "");
				        	et_phoneNum_first.setText(phone_Num_user);
				        	et_phoneNum_second.setText(phone_Num_user);
				        
						}

					});
					
					ib_sure.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
				        	// Both entries must be non-empty and equal. A mismatch clears both
				        	// fields, so the user must type the number twice again.
				        	final String str_phoneNum_first = et_phoneNum_first.getText().toString();
				        	final String str_phoneNum_second = et_phoneNum_second.getText().toString();
				        	if (str_phoneNum_first.equals("")||str_phoneNum_second.equals("")) {
				        		
								Toast.makeText(mContext, "输入的号码不能为空.", Toast.LENGTH_SHORT).show();
							}else if (!str_phoneNum_first.equals(str_phoneNum_second)) {
								Toast.makeText(mContext, "两次输入的号码不一致.", Toast.LENGTH_SHORT).show();
								et_phoneNum_first.setText("");
								et_phoneNum_second.setText("");
							}else if (str_phoneNum_first.equals(str_phoneNum_second)) {
								dlg_calls.dismiss();
								contact=str_phoneNum_first; 
								ChargeChongzhiListAsyn asyn=new ChargeChongzhiListAsyn();
								asyn.execute(str_phoneNum_second, new DES().decrypt(elect_pwd));
				        		
							}
						}
					});
					
					ib_cancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dlg_calls.dismiss();							
						}
					});
					// These listeners are set on the shared dlg_calls each time the claim is
					// confirmed, replacing the previous ones.
					dlg_calls.setOnShowListener(new OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							can_Shake=false;
						}
					});
					
					// Any dismissal, from confirm or cancel, re-enables shaking and hides the
					// ingot and coin images.
					dlg_calls.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							can_Shake=true;
							iv_yuanbao.setVisibility(View.GONE);
							iv_jinbidui.setVisibility(View.GONE);
						}
					});
					
					dlg_calls.addContentView(ll_item, new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					dlg_calls.show();
				

			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg_sure.dismiss();
				iv_yuanbao.setVisibility(View.GONE);
				iv_jinbidui.setVisibility(View.GONE);
			}
		});
		dlg_sure.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				can_Shake=true;
			}
		});
		dlg_sure.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				can_Shake=false;
			}
		});

		// The inflated claim layout is added to the reused dlg_sure before it is shown.
		dlg_sure.addContentView(ll_item, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dlg_sure.show();
	}
	
/**
 * Created on the UI thread during construction, so runnable can post to it from a background
 * thread. Message 2 shows the coin pile, message 1 blocks shaking, and message 0 re-enables it
 * unless a dialog is still showing, in which case it stays blocked.
 */
private Handler updata=new Handler()  {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==2) {
				iv_jinbidui.setVisibility(View.VISIBLE);
			}
			else if (msg.what==1) {
				can_Shake=false;
			}
			else if (msg.what==0) {
				if (dlg_calls.isShowing()||dlg_sure.isShowing()) {
					can_Shake=false;
				}else {
					shake_count=0;
					iv_jinbidui.setVisibility(View.GONE);
					can_Shake=true;
				}
			}
		}
		
	};
	/**
	 * Meant for a background thread: it decrements time and then sleeps 800 ms before each
	 * message. Starting at 3, it sends 2, 1 and 0 about 2.4 s in total and stops after 0; any
	 * other value stops at once. Exceptions are reported and the loop continues.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			while(true){
				try {
					
					time--;
					 Thread.sleep(800);  
					if (time == 1) {
						updata.sendEmptyMessage(1);
					}
					else if (time == 0) {
						updata.sendEmptyMessage(0);
						break;
					}
					else if (time == 2) {
						updata.sendEmptyMessage(2);
					}
					else {
						break;
					}
				} catch ( Exception e) {
					TrackingHelper.trkExceptionInfo("run", e);
				}
				
				
			}
			
		}
		
	};
	/**
	 * Stores the draw record in a preferences file named by the user's number. It holds today's
	 * date in the "yyyy年MM月dd日" pattern, the ISDO flag and the number, which getChance reads back.
	 */
	private void SaveWinningDate(String canDO) {
		SharedPreferences sp_user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		final String num_phone = sp_user_info.getString("userNumber", "");
		final SharedPreferences sp = getSharedPreferences(num_phone, Context.MODE_PRIVATE);
		Editor et_winning=sp.edit();
		et_winning.putString("DATE", new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()));
		et_winning.putString("ISDO", canDO);
		et_winning.putString("USEPHONE", num_phone);
		et_winning.commit();
	}
	
	/**
	 * Returns true if the stored ISDO is "1", if the record belongs to a different number (as on
	 * first use, when the stored number is ""), or if the stored date is not today. For example, a
	 * record from today with ISDO "0" for the same number returns false.
	 */
	private Boolean getChance() {
		boolean op = false;
		SharedPreferences sp_user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		final String num_phone = sp_user_info.getString("userNumber", "");
		final SharedPreferences sp = getSharedPreferences(num_phone, Context.MODE_PRIVATE);
		String date = sp.getString("DATE", "");
		String user_phone = sp.getString("USEPHONE", "");
		String ishasChance = sp.getString("ISDO", "");
		if (ishasChance.equals("1")) {
			op = true;
		}
		else if (!user_phone.equals(num_phone)) {
			op = true;
		}
		else if (!date.equals(new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()))) {
			op = true;
		}
		
		return op;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads activity details. The five parameters are passed to QryActive along with "" and "1".
	 * Only an errorcode of "00" changes the screen; any other code, a null result or a JSON error
	 * leaves it as it was.
	 */
	class QryActiveChance extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			SaveGdctApi gdctapi = new SaveGdctApi(mContext);
			return gdctapi.QryActive(params[0], params[1], params[2], params[3],params[4],"","1");
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {

					JSONObject jsonObject = new JSONObject(result);
					String errorcode = jsonObject.getString("errorcode");
					new ActiveInfoResult();
					if (errorcode.equals("00")) {
						can_Shake=true;
						String response = jsonObject.getString("response");
						JSONObject jsonObject2 = new JSONObject(response);
						// "count" is not kept, but getString throws when the key is missing, so a
						// response without it is rejected as a whole.
						jsonObject2.getString("count");
						String item = jsonObject2.getString("item");
						JSONArray jsonArray = new JSONArray(item);
						List<ActiveInfo_item> list_ActiveInfo_item = new ArrayList<ActiveInfo_item>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// Every listed field is required; one missing key in any item throws
							// JSONException, and the whole result is dropped.
							JSONObject jsonObject3 = jsonArray.getJSONObject(i);
							ActiveInfo_item activeInfo_item = new ActiveInfo_item();
							activeInfo_item.setAct_photos(jsonObject3.getString("act_photos"));
							activeInfo_item.setAct_desc(jsonObject3.getString("act_desc"));
							activeInfo_item.setAct_title(jsonObject3.getString("act_title"));
							activeInfo_item.setOper_type_min(jsonObject3.getString("oper_type_min"));
							activeInfo_item.setOper_type_max(jsonObject3.getString("oper_type_max"));
							activeInfo_item.setOper_po_name(jsonObject3.getString("oper_po_name"));
							activeInfo_item.setOper_po_id(jsonObject3.getString("oper_po_id"));
							activeInfo_item.setAct_id(jsonObject3.getString("act_id"));
							activeInfo_item.setStart_date(jsonObject3.getString("start_date"));
							activeInfo_item.setEnd_date(jsonObject3.getString("end_date"));
							activeInfo_item.setAwardCount(jsonObject3.getString("awardCount"));
							list_ActiveInfo_item.add(activeInfo_item);
						}
						if (list_ActiveInfo_item.size()>0) {
							// Only the first item is shown, and assigning the field here is what
							// enables the click handlers in onClick.
							activeInfo_item=list_ActiveInfo_item.get(0);
							if (!activeInfo_item.getOper_type_max().equals("") && !activeInfo_item.getOper_type_max().equals("GG")) {
								// Unlike mode 0, both participate views are explicitly made
								// visible here when oper_type_max is not "", "GG" or "YYY".
								if(!activeInfo_item.getOper_type_max().equals("YYY")){
									ll_participate_item.setVisibility(View.VISIBLE);
									ll_participate.setVisibility(View.VISIBLE);
								}else{
								   ll_participate_item.setVisibility(View.GONE);
								}
							} else{
								ll_participate.setVisibility(View.GONE);
							}
		
							if(!activeInfo_item.getAwardCount().equals("0")){
								
							}else{
								ll_chakan.setVisibility(View.GONE);
							}
							
							// The image view is looked up again and given an empty listener, which
							// makes it clickable so it consumes taps.
							iv=(ImageView)((Activity)mContext).findViewById(R.id.iv_image);
							iv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
							
							if (activeInfo_item!=null){
								
								TextView tvtitle= (TextView)findViewById(R.id.tvtitle);
								tvtitle.setText(activeInfo_item.getAct_title());
								tvdesc.setText(Html.fromHtml(activeInfo_item.getAct_desc()));
								if (!activeInfo_item.getAct_photos().equals("")){
									Drawable cacheImage = asyncImageLoader.loadDrawable(activeInfo_item.getAct_photos(), null, new ImageCallback() {
										@Override
										public void imageLoaded(Drawable imageDrawable, String imageUrl) {
											ImageView iv_img= iv;
											if (iv_img!=null){
												iv_img.setImageDrawable(imageDrawable);
											}
										}
									});	
									if (cacheImage==null) {
										iv.setImageResource(R.drawable.icon_youhui_loading);
									} else {
										iv.setImageDrawable(cacheImage);
									}
								}
							}	
						}
						
					}
				}
				} catch (JSONException e) {
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
					e.printStackTrace();
				}
		}
}
	
	
	/**
	 * Performs the draw. A "00" reply is recorded as today's used chance before the body is
	 * parsed, so the chance is used up whatever the outcome. Only state "1" with gift_type "1" and
	 * at least one gift reaches the UI, through message 401.
	 */
	class EnterActive extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
            return sagegdapi.EnterActive(params[0]);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(JsonBean result) {
            // A null result or a non-"00" code records nothing, so getChance will still allow
            // another draw.
            if (result!=null&& result.getErrorcode().equals("00")) {
                try {
                    SaveWinningDate("0");
                    JSONObject jsonObject = new JSONObject(result.getResponse());
                    String state = jsonObject.getString("state");
                    if (state.equals("0")) {
                    } else if (state.equals("1")) {
                        String gift_type = jsonObject.getString("gift_type");
                        if (gift_type.equals("0")) {
                        } else if (gift_type.equals("1")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("giftList"));
                            gift_name =jsonObject.getString("gift_name");
                            if (jsonArray.length() > 0) {
                                // Only the first gift in giftList is kept.
                                JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                                elect_no = jsonObject2.getString("elect_no");
                                elect_pwd = jsonObject2.getString("elect_pwd");
                                award_id =jsonObject2.getString("award_id");
                                Message message = new Message();
                                message.what = 401;
                                appDeletdHandler.sendMessage(message);
                            }
                        } else if (gift_type.equals("2")) {

                        } else if (gift_type.equals("4")) {

                        }
                    } else if (state.equals("2")) {

                    }
                } catch (JSONException e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the UI thread. Message 401 starts the ingot, shake and claim-dialog chain and marks
     * the win; message 402 drops one row of coins.
     */
    private Handler appDeletdHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 401) {
                Log.e("update", "中奖了");
                startAnim_yuanbao();
                hasWin=true;
            } else if (message.what == 402) {
                getGold();
            }
        }

    };


    /**
     * Submits the prize charge for the confirmed number with the decrypted password. It always
     * shows a result dialog, closes the progress dialog, and reports the outcome through
     * UpdateAward.
     */
    class ChargeChongzhiListAsyn extends AsyncTask<String, String, JsonBean> {
        private String phone = "";

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);

            phone = params[0];// 手机号码
            return sagegdapi.SaveaapiCZ(params[0], params[1], "", "", "");
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is cancelable; onPostExecute closes it through DialogManager in
            // every case.
            dialog = ProgressDialog.show(mContext, "", "正在发送请求，请稍等 …", true, true);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            String strmessage = "";
            try {
                if (jsonBean.getErrorcode().equals("00")) {

                    JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
                    // The fee comes as a string and is divided by 100 for display; for example,
                    // "500" is shown as 5.0.
                    double short_fee = Double.valueOf((jsonObject.getString("fee"))) / 100.0;
                    strmessage = "您已成功充值,充值金额为:" + short_fee;
                    SaveGdctApi saveGdctApi = new SaveGdctApi(mContext);
                    saveGdctApi.SaveapiYecx();

                    // UpdateAward gets status "1" with the contact on success, or status "2" with
                    // the server message on failure. If an exception is thrown, no report is sent.
                    new UpdateAward().execute("1",award_id,"1","",contact);
                } else {
                    strmessage = "充值失败:" + jsonBean.getMsg();
                    new UpdateAward().execute("1",award_id,"2",jsonBean.getMsg(),"");
                }
            } catch (Exception ex) {
                TrackingHelper.trkExceptionInfo("onPostExecute", ex);
                strmessage = "充值失败:" + ex.toString();
            }
            Intent intent = new Intent();
            intent.putExtra("warningtitle", "充值结果");
            intent.putExtra("warningmsg", strmessage);
            intent.setClass(mContext, DialogWarning.class);
            startActivity(intent);
            DialogManager.tryCloseDialog(dialog);

        }

    }

    /*提交抽奖结果*/
    class UpdateAward extends AsyncTask<String, String, JsonBean> {
        /**
         * Reports the claim result with the parameters (flag, award id, status, message, contact)
         * in that order; onPostExecute does nothing with the reply.
         */
        private String phone = "";

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
            phone=params[0];
            return sagegdapi.SaveaapiUpdateAward(params[0], params[1],params[2],params[3],params[4]);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {

        }
    }
}
