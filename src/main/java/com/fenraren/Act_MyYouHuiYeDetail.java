/*
 * Shows the detail text of one joined offer. The launching Intent must carry "_title", which goes
 * straight into the header view, and "_id", which a background task uses to fetch the content.
 * When the task finishes, it writes either the response or the error message into a single
 * TextView.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.bean.JsonBean;
import com.fenraren.net.SaveGdctApi;

public class Act_MyYouHuiYeDetail extends BaseLeftTitleActivity{
	    public  static final String PageName = "优惠详情";
		private Context myContext;
		private TextView tvdesc;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);		 	
		    myContext = this;
			tvdesc=(TextView) findViewById(R.id.info_des);
			// The extras must be present; both the static startActivity helper below and the list
			// screen's click handler supply them.
			Bundle b = getIntent().getExtras();	
			TextView tvtitle=(TextView) findViewById(R.id.tvtitle);
			tvtitle.setText(b.getString("_title"));
			new MyYouHuiContAsyn(this).execute(b.getString("_id"));
		}
		
		class MyYouHuiContAsyn extends BaseAsyncTaskDialog<JsonBean>{
			public MyYouHuiContAsyn(Context mContext) {
				super(mContext);
			}

			@Override
			protected JsonBean doInBackground(String... params) {
				SaveGdctApi sagegdapi=new SaveGdctApi(myContext);			
				return sagegdapi. MyYouHuiContent(params[0]);
			}		
			@Override
			protected void onPostExecute(JsonBean bean) {
				super.onPostExecute(bean);
				// Error code "00" marks success; any other code shows the server message in the
				// same view. Appending an empty string turns the value into text, so a null shows
				// as the word null.
				if(bean.getErrorcode().equals("00")){
					tvdesc.setText(bean.getResponse()+"");
				}	
				else{
					tvdesc.setText(bean.getMsg()+"");
				}					
			}			
		}
		@Override	 
		protected int getContentResId() {
			return R.layout.act_myyouhuidetailme;
		}

		@Override
		protected String getLeftTitle() {
			return PageName;
		}

		/**
		 * Builds the Intent with the same extra keys that onCreate reads, so callers need no
		 * knowledge of them.
		 */
		public static void startActivity(Context context, String id, String title) {
			Intent i=new Intent();		
			i.putExtra("_id", id);
			i.putExtra("_title", title);
			i.setClass(context, Act_MyYouHuiYeDetail.class);
			context.startActivity(i);
		}
}
