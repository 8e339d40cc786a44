/*
 * Shows five recharge records in a ListView through RechargeHistoryAdapter. The records are built
 * in onCreate from literal values, and page tracking starts on resume and stops on stop.
 */
package com.fenraren;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.fenraren.adapter.RechargeHistoryAdapter;
import com.fenraren.bean.RechargeHistory;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryActivity extends Activity {
	private ListView mLV ;
	private List<RechargeHistory> list =new ArrayList<RechargeHistory>();
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_history);
        mLV =(ListView)findViewById(R.id.list_recharge);
        RechargeHistory rh1 =new RechargeHistory();
        rh1.setTv_amount("300");
        rh1.setTv_balance("3");
        rh1.setTv_date("2013-07-04");
        rh1.setTv_type("赠金");
        list.add(rh1);
        
        // rh1 gets a fresh object for each record; reusing the first object would put one instance
        // in the list five times, with every row showing the last values set.
        rh1 = new RechargeHistory();
        rh1.setTv_amount("500");
        rh1.setTv_balance("378");
        rh1.setTv_date("2013-06-04");
        rh1.setTv_type("赠金");
        list.add(rh1);
        
        rh1 = new RechargeHistory();
        rh1.setTv_amount("300");
        rh1.setTv_balance("3");
        rh1.setTv_date("2013-07-04");
        rh1.setTv_type("赠金");
        list.add(rh1);
        
        rh1 = new RechargeHistory();
        rh1.setTv_amount("500");
        rh1.setTv_balance("378");
        rh1.setTv_date("2013-06-04");
        rh1.setTv_type("赠金");
        list.add(rh1);
        
        rh1 = new RechargeHistory();
        rh1.setTv_amount("300");
        rh1.setTv_balance("3");
        rh1.setTv_date("2013-07-04");
        rh1.setTv_type("赠金");
        list.add(rh1);
        // The adapter is attached only after the list is complete, so the first layout already has
        // all five rows.
        mLV.setAdapter(new RechargeHistoryAdapter(this,list));
    }
    @Override
    protected void onResume() {
		super.onResume();
		// Tracking starts on every resume and ends in onStop, so it runs while the page is in the
		// foreground.
		TrackingHelper.startActivity(this,"充值记录");
	}
    @Override
    protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
}
