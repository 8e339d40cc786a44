/*
 * Runs the second step of a password reset: the user proves ownership of the number. The extras
 * from the first step decide which check the screen shows. One check asks for an ID number; the
 * other asks for the amount of a past top-up in one of six listed months. The month list is a
 * popup built on the first window focus, and its adapter reports the chosen row through
 * handleMessage, which sets Index. Both checks lead to Act_changePassword_third on success. They
 * share one failure counter, which closes the screen on the fifth miss.
 */
package com.fenraren.activity.password;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenraren.DialogWarning;
import com.fenraren.R;
import com.fenraren.adapter.Adapter_lv_changepassword;
import com.fenraren.app.BaseActivity;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Act_changePassword_second
 * @Description: 修改密碼的第二個頁面
 */

public class Act_changePassword_second extends BaseActivity implements View.OnClickListener,Handler.Callback{
	private EditText et_num,et_commonlist;
	private Button btn_next;
	private ProgressDialog progressDialog;
	private Context mContext;
	private String payType;
	private String custType;
	private String custNum;
	private String phoneNum;
	private String raname;
	private LinearLayout ll_first,ll_second;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(LayoutInflater.from(this).inflate(R.layout.act_changepassword_second, null));
		mContext = this;
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"密码重置");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}


	private void init(){
		SetHeadtitle("密码重置");
		btn_next = (Button) this.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		ll_first = (LinearLayout) this.findViewById(R.id.ll_shimingzhi);//实名制第一個選項
		ll_second = (LinearLayout) this.findViewById(R.id.ll_feishimingzhi);//非实名制第二個選項
		et_num = (EditText) this.findViewById(R.id.et_zhengjianhaoma); //使用真实姓名号码右侧的文本框
		et_commonlist = (EditText) this.findViewById(R.id.et_data_jine); //选择日期，查看充值记录框，甲非实名制使用
		// The extras come from Act_changePassword_first. payType is compared directly, so it must
		// be present; raname is read only when payType is "0".
		Bundle bundle = this.getIntent().getExtras();
		payType = bundle.getString("payType");
		custType = bundle.getString("custType");
		custNum = bundle.getString("custNum");
		raname = bundle.getString("raname");
		phoneNum = bundle.getString("phoneNUM");
		// payType "1", or payType "0" with raname "1", shows the ID-number section. payType "0"
		// with raname "0" shows the top-up section. Any other combination shows neither section.
		if(payType.equals("1")){
			ll_first.setVisibility(View.VISIBLE);
		}else if(payType.equals("0")){
			if(raname.equals("0")){
				ll_second.setVisibility(View.VISIBLE);
			}else if(raname.equals("1")){
				ll_first.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private LinearLayout parent;
	private TextView tv;
	private ImageView image;
	private PopupWindow selectPopupWindow = null;
	Adapter_lv_changepassword optionsAdapter = null;
	private ArrayList<String> datas = new ArrayList<String>();
	ListView listView = null;
	private Handler handler ;
	private int pwidth;
	private boolean flag = false;
	/**
	 * Six yyyyMM strings, filled by getMonth in the same order as the labels in datas.
	 */
	private String[] months = new String[6];
	
	/**
	 * For offsets -1 to -6 it takes the yyyyMMdd string from CommonUtil.getBeforeMoth2 and keeps
	 * its first six characters, the year and month.
	 */
	private void getMonth() {
		for (int i = 1; i < 7; i++) {
			String strendDate = CommonUtil.getBeforeMoth2(new Date(), -i, "yyyyMMdd");
			months[i - 1] =  strendDate.substring(0, 6);
		}
	}

	private void initWedget(){
		handler = new Handler(this);
		parent = (LinearLayout) findViewById(R.id.parent);
		tv = (TextView) findViewById(R.id.tv_changepassword);
		image = (ImageView) findViewById(R.id.iv_changepassword);
		// Reading the width needs the layout to be done, which is why this runs from
		// onWindowFocusChanged. The popup is then made exactly as wide as parent.
		int width = parent.getWidth();
		pwidth = width ;
		
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is created only after initWedget has run, and flag is set right after
				// that.
				if(flag){
					popupWindwShowing();
				}
			}
		});
		initPopuWindow();
	}
	
	/**
	 * Index into months and datas for the chosen month. It starts at 0, the entry tv shows first.
	 */
	private int Index = 0;
	public void popupWindwShowing(){
		selectPopupWindow.showAsDropDown(parent, 0, -3);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The body runs at most once, because flag becomes true after the first pass and later
		// focus changes skip it.
		while(!flag){
			initWedget();
			flag = true ;
		}
	}
	
	private void initPopuWindow(){
		initDatas();
        View loginwindow = this.getLayoutInflater().inflate(R.layout.view_list_changepassword, null);
        listView = (ListView) loginwindow.findViewById(R.id.list_changepassword);
        // The adapter gets the handler so that a tapped row can send a what == 1 message to
        // handleMessage.
        optionsAdapter = new Adapter_lv_changepassword(this,datas,handler);
        listView.setAdapter(optionsAdapter);
        selectPopupWindow = new PopupWindow(loginwindow,pwidth,LayoutParams.WRAP_CONTENT,true);
        selectPopupWindow.setOutsideTouchable(true);
        // Together with setOutsideTouchable, a background drawable lets a touch outside the
        // focusable popup dismiss it.
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	private void initDatas(){
		getMonth();
		datas.clear();
		for(int i = 0;i < months.length;i++){
			try{
				// Characters 4 to 5 of yyyyMM are the month, so "03" adds 三月. Any text outside
				// "01" to "12" adds nothing, and an exception is only logged.
				String str_month = months[i].substring(4, 6);
				if(str_month.equals("01")){
					datas.add("一月");
				}else if(str_month.equals("02")){
					datas.add("二月");
				}else if(str_month.equals("03")){
					datas.add("三月");
				}else if(str_month.equals("04")){
					datas.add("四月");
				}else if(str_month.equals("05")){
					datas.add("五月");
				}else if(str_month.equals("06")){
					datas.add("六月");
				}else if(str_month.equals("07")){
					datas.add("七月");
				}else if(str_month.equals("08")){
					datas.add("八月");
				}else if(str_month.equals("09")){
					datas.add("九月");
				}else if(str_month.equals("10")){
					datas.add("十月");
				}else if(str_month.equals("11")){
					datas.add("十一月");
				}else if(str_month.equals("12")){
					datas.add("十二月");
				}
			}catch(Exception e){
			    TrackingHelper.trkExceptionInfo("initDatas",e);
			}
		}
		// Shows the first month as the default choice, which matches the starting Index of 0.
		tv.setText(datas.get(0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// Follows the same conditions init used to choose which section is visible.
				if(payType.equals("1") || (payType.equals("0") && raname.equals("1"))){
					String str_num = et_num.getText().toString();
					if(str_num.equals("")){
						Intent intent = new Intent();
						intent.putExtra("warningtitle", "温馨提示");
						intent.putExtra("warningmsg", "证件号码不能为空");
						intent.setClass(mContext, DialogWarning.class);
						startActivity(intent);
						return;
					}
					try{
						// Replaces the last four characters with "****" to match the masked form
						// of custNum, so "1234567890" becomes "123456****". Input shorter than
						// four characters throws, is logged, and stays unmasked, so it cannot
						// match.
						str_num = str_num.substring(0, str_num.length() - 4) + "****";
					}
					catch(Exception e){
					    TrackingHelper.trkExceptionInfo("onClick",e);
					}
					if(str_num.equals(custNum)){
						Intent intent = new Intent(this,Act_changePassword_third.class);
						intent.putExtra("phoneNum", phoneNum);
						startActivity(intent);
					}else{
						// The counter is shared with the top-up check, so misses on both checks
						// add up. After the first miss it is 1 and the message offers 4 more
						// tries; at 5 the screen closes and asks for the phone number again.
						count_int ++;
						if(count_int < 5){
							Intent intent = new Intent();
							intent.putExtra("warningtitle", "温馨提示");
							intent.putExtra("warningmsg", "您输入的证件号码有误,请重新输入(您还可以输入"+(5 - count_int) + "次).");
							intent.setClass(mContext, DialogWarning.class);
							startActivity(intent);
						}else if(count_int == 5){
							finish();
							Intent intent = new Intent();
							intent.putExtra("warningtitle", "温馨提示");
							intent.putExtra("warningmsg", "请重新输入手机号");
							intent.setClass(mContext, DialogWarning.class);
							startActivity(intent);
						}
					}
				}else if(payType.equals("0") && raname.equals("0")){
					if(et_commonlist.getText().toString().equals("")){
						Intent intent = new Intent();
						intent.putExtra("warningtitle", "温馨提示");
						intent.putExtra("warningmsg", "充值纪录不能为空.");
						intent.setClass(mContext, DialogWarning.class);
						startActivity(intent);
						return;
					}else{
						// Takes no parameters; the task reads the chosen month and the phone
						// number from fields.
						new QueryCommonListQueryAreaAsyn().execute(new String[]{});
					}
				}
				break;
		}
	}
	
	/**
	 * @ClassName: QueryCommonListQueryAreaAsyn
	 * @Description: 查询充值记录
	 */
	class QueryCommonListQueryAreaAsyn extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			SaveGdctApi gdctapi=new SaveGdctApi(mContext);
			// Queries the records for the month at Index, for this phone number.
			return gdctapi.GetChargeLog3(months[Index], phoneNum,"1");
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(mContext,null, "数据加载中...", true, true);
		}
		
		@Override
		protected void onPostExecute(String result) {
			DialogManager.tryCloseDialog(progressDialog);
			if (result!=null) {
				try {
					data_commonlist.clear();
					JSONObject jsonObject =new JSONObject(result);
						String item =jsonObject.getString("item");
						// "item" holds a JSON array as a string. An empty string means the month
						// has no records, which does not count as a miss.
						if(!item.equals("")){
							JSONArray jsonArray = new JSONArray(item);
							boolean hasCommonlist = false;
							for(int i = 0; i < jsonArray.length(); i++) {
								JSONObject jb = (JSONObject)jsonArray.get(i);
								String c3 = jb.getString("c3");
								DecimalFormat df = new DecimalFormat("#.00");
								// The entered amount is formatted with "#.00", so "50" becomes
								// "50.00" and "12.5" becomes "12.50". It then has to equal c3
								// exactly as a string, and one matching record is enough.
								if(c3.equals(df.format(Double.parseDouble(et_commonlist.getText().toString())))){
									hasCommonlist = true;
								}
							}
							if(hasCommonlist){
								Intent intent = new Intent(Act_changePassword_second.this,Act_changePassword_third.class);
								intent.putExtra("phoneNum", phoneNum);
								startActivity(intent);
							}else{
								count_int ++;
								if(count_int < 5){
									Intent intent = new Intent();
									intent.putExtra("warningtitle", "温馨提示");
									intent.putExtra("warningmsg", "您输入的充值纪录有误,请重新输入(您还可以输入"+(5 - count_int) + "次).");
									intent.setClass(mContext, DialogWarning.class);
									startActivity(intent);
								}else if(count_int == 5){
									finish();
									Intent intent = new Intent();
									intent.putExtra("warningtitle", "温馨提示");
									intent.putExtra("warningmsg", "请重新输入手机号");
									intent.setClass(mContext, DialogWarning.class);
									startActivity(intent);
								}
								
							}
						}else{
							Intent intent = new Intent();
							intent.putExtra("warningtitle", "温馨提示");
							intent.putExtra("warningmsg", "此月没有充值纪录,请重新选择.");
							intent.setClass(mContext, DialogWarning.class);
							startActivity(intent);
						}
				} catch (JSONException e) {
				    TrackingHelper.trkExceptionInfo("onPostExecute",e);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Failed checks in this activity instance, across both methods; it is never reset here.
	 */
	private int count_int = 0;
	private ArrayList<String> data_commonlist = new ArrayList<String>();

	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch(msg.what){
		case 1:
			Index = data.getInt("selIndex");
			tv.setText(datas.get(Index));
			selectPopupWindow.dismiss();
			break;
		default:
			break;
		}
		return false;
	}
}
