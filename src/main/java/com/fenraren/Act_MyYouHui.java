/*
 * Lists the package offers the logged-in user has joined, and opens a detail screen when one is
 * tapped. onCreate builds the screen and wires the list click. On the first logged-in onResume,
 * MyYouHuiAsyn fetches the offers in the background and hands them to MyInfoAppListAdapter. Each
 * row shows the offer name and a validity range built from two stored timestamps. A tap passes the
 * offer id and name to Act_MyYouHuiYeDetail.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.ReDianBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.broadbandarea.ResponseJson;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Act_MyYouHui extends BaseActivity  implements AdapterView.OnItemClickListener{
	private Context myContext;
	private ProgressDialog dialog = null;
	private ListView listview;
	/**
	 * Starts true and is cleared the first time onResume gets past the login check, so the list is
	 * fetched once per activity instance instead of on every return to the screen.
	 */
	private Boolean istag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		 	
		this.SetHeadtitle("我参加的套餐优惠");
		this.SetBodyConten(this.getLayoutInflater().inflate(R.layout.my_info, null));
		CommonJson.setActivityId(this, "0108"); 
	    myContext = this;	  
	    listview=(ListView) findViewById(R.id.mylistview);
	  	listview.setOnItemClickListener(this);
	  	istag=true;
	}
	@Override
	protected void onResume() {
		super.onResume();	
		TrackingHelper.startActivity(this,"我参加的套餐优惠");
	 	// When not logged in, it hands off to the login screen and returns before istag is
	 	// touched, so the fetch still runs on the first resume after a successful login.
	 	if(!CommonUtil.isLogin(myContext))
	 	{
	 		com.fenraren.util.CommonUtil.toLoginAct(this,"1");
	 		return;
	 	}	
	 	if(istag)
	 	 {
	 		istag=false;
	 		new MyYouHuiAsyn().execute();	 		
	 	 }
	}
	@Override 
	protected void onStop() {
	  super.onStop();  
	  TrackingHelper.stopActivity();
	}
	class MyYouHuiAsyn extends AsyncTask<String, String, JsonBean>{
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi=new SaveGdctApi(myContext);			
			return sagegdapi.SaveapiWDYH();
		}
		@Override
		protected void onPreExecute() {		
			// Indeterminate and cancelable by the user; it is kept in the dialog field so
			// onPostExecute can close it.
			dialog = ProgressDialog.show(myContext, "","正在处理，请稍等 …", true, true);
		}
		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			DialogManager.tryCloseDialog(dialog);	
			// The JsonBean is turned into ReDianBean rows, and a new adapter replaces any earlier
			// one.
			List<ReDianBean> personList = ResponseJson.getReDianBeanList(jsonBean);					           
			MyInfoAppListAdapter listItemAdapter = new MyInfoAppListAdapter(myContext, personList);
		    listview.setAdapter(listItemAdapter);
		}	 
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReDianBean rddianBean=(ReDianBean) parent.getItemAtPosition(position);
	    if(rddianBean!=null){	    	  
	    	Intent intent = new Intent();
	        // The extras "_id" and "_title" are the keys Act_MyYouHuiYeDetail reads in its
	        // onCreate.
	        intent.putExtra("_id", rddianBean.getId());
	        intent.putExtra("_title", rddianBean.getServiceName());	        
	        intent.setClass(view.getContext(), Act_MyYouHuiYeDetail.class);
	        this.startActivity(intent); 
	    }
	}	 
	 class MyInfoAppListAdapter extends ArrayAdapter<ReDianBean>  {	
			private LayoutInflater mLayoutInflater;
			public MyInfoAppListAdapter(Context context, List<ReDianBean> items) {
				super(context, 0, items);
				mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewholder;
				// Rows are recycled: a view is inflated and its TextViews cached in a ViewHolder
				// tag only when no convertView is offered.
				if (convertView == null) {				 
					convertView = this.mLayoutInflater.inflate(R.layout.myinfo_list_youhui, parent, false);
					viewholder = new ViewHolder();
					viewholder.parent = convertView;
					viewholder.title = (TextView) convertView.findViewById(R.id.title);
					viewholder.author = (TextView) convertView.findViewById(R.id.author);					
					convertView.setTag(viewholder);
				} else
					viewholder = (ViewHolder) convertView.getTag();
				
				ReDianBean redianbean = this.getItem(position);
				viewholder.title.setText(redianbean.getServiceName());				
				// Both stored values are 14-digit stamps of year, month, day, hour, minute and
				// second; the output keeps only year, month and day, each followed by its Chinese
				// unit character.
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");				
				SimpleDateFormat dfnew = new SimpleDateFormat("yyyy年MM月dd日");
				java.sql.Date dd;
				java.sql.Date dd2;
				try {
					Date cDate = df.parse(redianbean.getDetail());
					dd = new java.sql.Date(cDate.getTime());
					Date cDate2 = df.parse(redianbean.getInCome());
					dd2 = new java.sql.Date(cDate2.getTime());
					// The getInCome date is printed first and the getDetail date second, giving a
					// start-to-end range.
					viewholder.author.setText("有效期:" +dfnew.format(dd2)+ "-" + dfnew.format(dd)  );					 
				} catch (ParseException e) {					 
					viewholder.author.setText("");
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("getView", e);
				}
				return convertView;
			}
			final class ViewHolder {
				View parent;
				TextView title;
				TextView author;				 
				int _id;
			}
	 }
}
