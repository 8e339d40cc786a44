/*
 * Lists products for the current user number and lets the user order one. onCreate reads the "tag"
 * extra, which picks the header title and is passed to the product query. FeatureAsyn fetches the
 * products and keeps only entries whose commend is "1" and whose status is "2" for UnListAdapter.
 * Each row's button opens a confirm dialog whose OK starts UnAsyn; UnAsyn sends the request
 * through openAndCloseProduct and reports the outcome through DialogWarning. Both tasks share the
 * one progressdialog field.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.MyProduct;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.speedmeasure.ConvertNoscrollListView;

import java.util.ArrayList;
import java.util.List;

public class Act_Person_Business extends BaseActivity {
	private Context myContext;
	private ProgressDialog  progressdialog;
	private ConvertNoscrollListView listview;
	/**
	 * Value of the "tag" extra; used both as the query argument and as the last argument of the
	 * order request.
	 */
	private String tag;
	/**
	 * Stays empty for any tag other than "2" or "3", and is also the page name given to tracking
	 * in onResume.
	 */
	private String title = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		 	
		myContext = this;
		View notHead = this.getLayoutInflater().inflate(R.layout.act_person_business, null);
		SetBodyConten(notHead);
		Bundle b = getIntent().getExtras();
		// The extras and the tag must be present; a missing value fails here, before any request
		// is made.
		tag = b.getString("tag");
		if(tag.equals("3")){
			title = "查看未订购增值业务";
			
		}else if(tag.equals("2")){
			title = "查看未开通功能";			
		}
		SetHeadtitle(title);
		SharedPreferences user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		TextView tvusernumber = (TextView) this.findViewById(R.id.tvusernumber);
		tvusernumber.setText("您现在查询的号码是" + user_info.getString("userNumber", ""));
		this.listview = (ConvertNoscrollListView) findViewById(R.id.mylist);
		new FeatureAsyn().execute(tag);
	}
	class FeatureAsyn extends AsyncTask<String, String, List<MyProduct>>{
		@Override
		protected List<MyProduct> doInBackground(String... params) {
			SaveGdctApi sagegdapi=new SaveGdctApi(myContext);			
			return sagegdapi.MyProduct(params[0],"0");
		}
		@Override
		protected void onPreExecute() {		
			progressdialog = ProgressDialog.show(myContext, "","正在处理中，请稍候 …", true, true);
			// Touches outside the dialog do not close it, but the back key still can, because show
			// was called with cancelable true.
			progressdialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected void onPostExecute(List<MyProduct> list) {	
			DialogManager.tryCloseDialog(progressdialog);
			// On a null or empty result no adapter is set, so the list stays blank. Example: for
			// rows whose commend/status are "1"/"2", "1"/"1" and "0"/"2", only the first reaches
			// listAll.
			if(list!=null&&list.size()>0){
				List<MyProduct> listAll=new ArrayList<MyProduct>();
				for(int i=0;i<list.size();i++){
					MyProduct model=list.get(i);
					if(model.getCommend().equals("1")&&model.getStatus().equals("2")){
						listAll.add(model);
					}
				}
				listview.setAdapter(new UnListAdapter(myContext,listAll,listview));
			}
		}	 
	}
	class UnListAdapter extends ArrayAdapter<MyProduct>{
		private LayoutInflater mLayoutInflater;
		private int thistag;
		private Context thiscontext;
		private ListView mListView;
		public UnListAdapter(Context context, List<MyProduct> items,ListView listview) {
			super(context, 0, items);
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mListView=listview;
			thiscontext=context;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {				
			// Declared final so the click listeners created below capture this row's product.
			final MyProduct model = this.getItem(position);					
			 ViewHolder viewholder;
			if (convertView == null) {
				convertView = this.mLayoutInflater.inflate( R.layout.personal_item, parent, false);		
				viewholder = new ViewHolder();
				viewholder.parent = convertView;				 
				viewholder.tv1 = (TextView) convertView.findViewById(R.id.tv_title);				
				viewholder.btnok = (Button) convertView.findViewById(R.id.btnOk);
				convertView.setTag(viewholder);
			} else
				viewholder = (ViewHolder) convertView.getTag();
			viewholder.tv1.setText(model.getName());
			// The button is made visible and given a new listener on every bind, so a recycled row
			// never keeps the previous product's listener.
			viewholder.btnok.setVisibility(View.VISIBLE);
			viewholder.btnok.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {	
					// The dialog is shown first, and then its window content is replaced with
					// activity_dialog, so the buttons and the message are looked up on that
					// window.
					final AlertDialog dlg = new AlertDialog.Builder(myContext).create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.activity_dialog);
					Button btnOk = (Button) window.findViewById(R.id.btnOk);
					TextView tvmsg=(TextView) window.findViewById(R.id.tvmsg);
					tvmsg.setText("你确定订购该业务吗？");
					btnOk.setText("确定");
					btnOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {	
							// Arguments map in order to openAndCloseProduct: product code, an
							// empty value, product name, "1", and this screen's tag.
							new UnAsyn().execute(model.getCode(),"",model.getName(),"1",tag);																		
							dlg.cancel();								
						}
					});
					Button btnNo = (Button) window.findViewById(R.id.btnNo);
					btnNo.setText("取消");
					btnNo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.cancel();
						}
					});	
				}
			});      
			return convertView;
		}
		final class ViewHolder {
			View parent;			
			TextView tv1;			
			Button btnok;
			int _id;
		}
	}
	class UnAsyn extends AsyncTask<String, String, JsonBean>{
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi=new SaveGdctApi(myContext);
			// A sixth, empty argument is appended to the five passed in by the caller.
			return sagegdapi.openAndCloseProduct(params[0],params[1], params[2], params[3], params[4],"");
		}
		@Override
		protected void onPreExecute() {		
			progressdialog = ProgressDialog.show(myContext, "","正在处理中，请稍候 …", true, true);	
			progressdialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected void onPostExecute(JsonBean bean) {	
			DialogManager.tryCloseDialog(progressdialog);
			Intent intent = new Intent();
  	        intent.putExtra("warningtitle", "温馨提示");
  	        intent.setClass(myContext, DialogWarning.class);
			// "00" means success and shows a fixed message; any other code puts the server's
			// message into the same warning screen.
			if(bean.getErrorcode().equals("00")){
				intent.putExtra("warningmsg", "订购成功!");			
			}else{
				intent.putExtra("warningmsg", bean.getMsg());	
			}	
			startActivity(intent);					
		}	 
	}
	@Override 
	protected void onStop() {
	  super.onStop();  
	  TrackingHelper.stopActivity();
	}
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,title);
	}
}
