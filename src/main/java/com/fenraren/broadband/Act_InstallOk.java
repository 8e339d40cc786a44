/*
 * Shows the booking confirmation. onCreate puts the "_msg" extra into tv_msg and builds tv_desc
 * from the day, time, engineer name and phone extras, adding each piece only when its extra is
 * present; tracking starts in onResume and stops in onStop.
 */
package com.fenraren.broadband;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

public class Act_InstallOk extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_install_ok,
				null));
		SetHeadtitle("装移机预约");

		// Collects the optional lines so tv_desc is set once with whatever extras exist.
		StringBuffer sb = new StringBuffer();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.getString("_msg")!=null)
				((TextView)findViewById(R.id.tv_msg)).setText(bundle.getString("_msg"));
			if(bundle.getString("_day")!=null){
				
				// If CommonUtil.getWeek throws on the day string, the whole date line is dropped
				// and the exception is only tracked, while the time and engineer lines still
				// follow.
				try {
					sb.append("预约日期:"+bundle.getString("_day")+"\t"+CommonUtil.getWeek(bundle.getString("_day"))+"\r\n"); 
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("onCreate",e);
				}
				
			}
			if(bundle.getString("_time")!=null)
				sb.append("具体时间:"+bundle.getString("_time")+"\r\n");
			if(bundle.getString("_name")!=null)
				sb.append("装维工程师:"+bundle.getString("_name"));
			// An empty phone adds nothing, so no dangling comma follows the name; name A with
			// phone 123 gives "装维工程师:A,123".
			if(bundle.getString("_phone")!=null&&!TextUtils.isEmpty(bundle.getString("_phone")))
				sb.append(","+bundle.getString("_phone"));
			
			((TextView)findViewById(R.id.tv_desc)).setText(sb.toString());
		
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "装移机预约");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	
}
