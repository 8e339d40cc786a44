/*
 * Shows the recharge records of the logged-in user's flow card. On the first resume after
 * creation, a logged-in user triggers a single background request. The JSON reply is turned into
 * beans whose generic setters carry the recharge time, card number, flow amount and fee, and the
 * inner adapter formats these into rows. A user who is not logged in is sent to the login screen;
 * because the one-shot flag is still set, the query runs on a later resume once the user has
 * logged in.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.EmptyDataView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_3GCardQuery extends BaseActivity {
	private Context myContext = null;
	private ListView fs_cnlv = null;
	private EmptyDataView edv_3g_query;
	private List<ConvertGridBean> convertGridBeans = null;
	private SharedPreferences user = null;//用户
	/**
	 * One-shot flag: true from onCreate until the query is launched, so that returning to the
	 * screen does not fetch again and append duplicate rows to convertGridBeans.
	 */
	private Boolean istag= true;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("流量卡充量记录查询");
		View dialogView = getLayoutInflater().inflate(
				R.layout.act_3g_query, null);
		SetBodyConten(dialogView);
		CommonJson.setActivityId(this,"0507");
		fs_cnlv = (ListView) findViewById(R.id.fs_cnlv);
		edv_3g_query = (EmptyDataView)findViewById(R.id.edv_3g_query);
		edv_3g_query.setText("没有充量记录");
		myContext = this;
		convertGridBeans = new ArrayList<ConvertGridBean>();
		istag= true;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "流量卡充量记录查询");
		if(CommonUtil.isLogin(myContext)){
			
			if(istag){
				    istag=false;
				    // A missing userNumber key shows an empty number after the label.
				    SharedPreferences user=this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
					((TextView) findViewById(R.id.fs_tv_phone)).setText("您查询的手机号码:"+user.getString("userNumber", ""));
				    new Flow_CardAsyn().execute();		    
			}
		}else{
			CommonUtil.toLoginAct(this,"1");
		} 
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	private class Flow_CardAsyn extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			SaveGdctApi gdctApi = new SaveGdctApi(myContext);

					return gdctApi.rechargequery(CommonUtil.GetIpAddress());

		}

		@Override
		protected void onPreExecute() {

			// The dialog is cancelable and is kept in a field so that onPostExecute can close it.
			dialog = ProgressDialog.show(Act_3GCardQuery.this.myContext, "", "正在处理，请稍等 …", true,true);

		}

		@Override
		protected void onPostExecute(String result) {
			DialogManager.tryCloseDialog(dialog);
			// An empty reply only shows a toast; parsing and display happen only for a non-empty
			// reply.
			if(!"".equals(result)){
				try {
					JSONObject jsonOBJ = new JSONObject(result);
					Object res = jsonOBJ.get("result");
					// Only a result string equal to "0" counts as success; any other result leaves
					// the list and the empty view as they are.
					if("0".equals(res)){
						JSONArray jsonarry=jsonOBJ.optJSONArray("rechargeInfo_items");
						// A missing or empty item array shows the empty-data view instead of the
						// list.
						if(jsonarry!=null && jsonarry.length() > 0){
							edv_3g_query.setVisibility(View.GONE);
							fs_cnlv.setVisibility(View.VISIBLE);
						for (int i = 0; i < jsonarry.length(); i++) {						
							JSONObject json= jsonarry.getJSONObject(i);
							ConvertGridBean convertGridBean=new ConvertGridBean();
							// The bean setters are reused as plain slots: credit holds the time,
							// convertnotif the card number, everytimeLimit the flow amount and
							// bitmapurl the fee, and the adapter reads them back through the
							// matching getters.
							convertGridBean.setCredit(json.getString("rechargeTime"));
							convertGridBean.setConvertnotif(json.getString("cardNo"));
							convertGridBean.setEverytimeLimit(json.getString("RechargeFlowAmount"));
							convertGridBean.setBitmapurl(json.getString("rechargeAmount"));
							convertGridBeans.add(convertGridBean);
						}
						Flow_3G_CardQueryAdapter adapter=new Flow_3G_CardQueryAdapter(myContext, convertGridBeans);
						fs_cnlv.setAdapter(adapter);						
						}else{
							edv_3g_query.setVisibility(View.VISIBLE);
							fs_cnlv.setVisibility(View.GONE);
						}
					}
				}catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
				}
			}else{
				Toast.makeText(myContext, "很抱歉，没有找到数据！", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	class Flow_3G_CardQueryAdapter extends BaseAdapter {
		private Context context;
		private List<ConvertGridBean> convertGridBeans;

		public Flow_3G_CardQueryAdapter(Context context,
				List<ConvertGridBean> convertGridBeans) {
			super();
			this.context = context;
			this.convertGridBeans = convertGridBeans;

		}

		public int getCount() {

			return convertGridBeans.size();
		}

		public Object getItem(int position) {

			return convertGridBeans.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			ViewHoder viewHoder = null;

			// Rows are recycled: a view is inflated and its text views are cached in the tag only
			// when convertView is null.
			if (convertView == null) {
				viewHoder = new ViewHoder();

				convertView = layoutInflater.inflate(R.layout.flow_3g_billitem,
						null);

				viewHoder.time = (TextView) convertView
						.findViewById(R.id.fb_time);
				viewHoder.pwd = (TextView) convertView
						.findViewById(R.id.fb_pwd);
				viewHoder.flow = (TextView) convertView
						.findViewById(R.id.fb_flow);
				viewHoder.money = (TextView) convertView
						.findViewById(R.id.fb_money);
				viewHoder.titile = (TextView) convertView
						.findViewById(R.id.fb_title);
				
				convertView.setTag(viewHoder);
			} else {
				viewHoder = (ViewHoder) convertView.getTag();
			}
			
			String time=convertGridBeans.get(position).getCredit();
			String pwd=convertGridBeans.get(position).getConvertnotif();
			// Example: an amount of 51200 gives 51200 / 1024 = 50.0, shown as 50.00 MB after
			// rounding half up to two decimal places.
			Float flow=Float.parseFloat(convertGridBeans.get(position).getEverytimeLimit())/1024;
			BigDecimal bd1 = new BigDecimal(flow.floatValue());
			
			// The fee is divided by 100: a value of 500 becomes 5.0 and is shown as 5.0元.
			Float money=Float.parseFloat(convertGridBeans.get(position).getBitmapurl())/100;
			
			
			viewHoder.titile.setText("流量卡充值记录"+(position+1));
			// The compact digit string is split into 4, 2 and 2 digits for the date, then 2 and 2
			// for hour and minute, with the rest as seconds; a text shorter than 12 characters
			// throws.
			viewHoder.time.setText("充量时间："+time.substring(0,4)+"-"+time.substring(4,6)+"-"+time.substring(6,8)+"  "+time.substring(8,10)+":"+time.substring(10,12)+":"+time.substring(12, time.length()));
			// Only the first half of the card password is shown, followed by eight asterisks. A
			// 16-character value shows 8 characters, and for an odd length, integer division
			// rounds the shown half down.
			viewHoder.pwd.setText("充量卡密码："+pwd.substring(0,pwd.length()/2)+"********");
			viewHoder.flow.setText("充入流量："+bd1.setScale(2, BigDecimal.ROUND_HALF_UP)+"MB");
			viewHoder.money.setText("费用："+money+"元 ");
			
			return convertView;
		}

		/**
		 * Caches the row's five text views in the row's tag, so a recycled row skips the
		 * findViewById lookups.
		 */
		private class ViewHoder {
			private TextView time;
			private TextView pwd;
			private TextView flow;
			private TextView money;
			private TextView titile;
		}

}

}
