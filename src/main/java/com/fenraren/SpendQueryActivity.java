/*
 * Consumption query menu: a list of service entries that open other screens. buildServiceItems
 * creates ServiceItem objects with an id, an icon resource id as a string, a title, a description
 * and a target. Entry "3" is added only when the "paytype" stored in "user_info" is "1".
 * onItemClick starts the target activity by class name, with two exceptions. The "TYSC" target
 * opens WebViewDDCXActivity, and entry "7" picks its charge-log screen from paytype at click time.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenraren.adapter.ServiceItemAdapter;
import com.fenraren.model.ServiceItem;
import com.fenraren.util.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消费
 */
public class SpendQueryActivity extends com.fenraren.app.ListBaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.trackPage(getApplication(), "首页",
				"首页-消费查询");
		context=this;
		// The body view must be set before findViewById can find the list inside it.
		setBodyView(getLayoutInflater().inflate(R.layout.my_info, null));
		setHeaderTitle("消费查询");

		listView = (ListView) findViewById(R.id.mylistview);
		listView.setAdapter(new ServiceItemAdapter(this, buildServiceItems(),
				listView));
		listView.setOnItemClickListener(this);
	}

	// 构建服务列表
	private List buildServiceItems() {
		List list = new ArrayList();
		ServiceItem snItem = new ServiceItem();
		snItem.setId("1");
		// The drawable resource id is stored as its decimal string.
		snItem.setIcon(Integer.toString(R.drawable.spend_query_combo));
		snItem.setTitle("套餐使用情况");
		snItem.setDescription("查询当月语音时长、短信量、手机上网流量等");
		snItem.setTarget(Act_MyTaoCan.class.getName());
		list.add(snItem);

		snItem = new ServiceItem();
		snItem.setId("2");
		snItem.setIcon(Integer.toString(R.drawable.spend_query_flow));
		snItem.setTitle("流量查询");
		snItem.setDescription("查询当月上网流量使用情况");
		snItem.setTarget(Act_FlowQuery.class.getName());
		list.add(snItem);

		SharedPreferences settings = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// A missing "paytype" reads as "", so entry "3" is left out: the list then has 8 rows with
		// ids 1, 2 and 4 to 9, and every row after "2" moves up one position.
		if (settings.getString("paytype", "").equals("1")) {
			snItem = new ServiceItem();
			snItem.setId("3");
			snItem.setIcon(Integer.toString(R.drawable.spend_query_history));
			snItem.setTitle("账单查询");
			snItem.setDescription("查询最近6个月的消费清单");
			snItem.setTarget(ChargeBillListActivity.class.getName());
			list.add(snItem);
		}

		snItem = new ServiceItem();
		snItem.setId("4");
		snItem.setIcon(Integer.toString(R.drawable.spend_query_spend));
		snItem.setTitle("消费清单");
		snItem.setDescription("查询最近6个月的通话、短信、上网清单");
		snItem.setTarget(SpendListActivity.class.getName());
		list.add(snItem);

		snItem = new ServiceItem();
		snItem.setId("5");
		snItem.setIcon(Integer.toString(R.drawable.spend_query_added));
		snItem.setTitle("已订增值业务");
		snItem.setDescription("查询我订购的增值业务信息");
		snItem.setTarget(AddedServiceActivity.class.getName());
		list.add(snItem);
        
		snItem = new ServiceItem();
		snItem.setId("6");
		snItem.setIcon(Integer.toString(R.drawable.spend_query_order));
		snItem.setTitle("商城订单查询");
		snItem.setDescription("查询我的天翼商城订单信息");
		// "TYSC" is not a class name; onItemClick checks for this exact value and routes it
		// elsewhere.
		snItem.setTarget("TYSC");
		list.add(snItem);
		
		snItem = new ServiceItem();
		snItem.setId("7");
		snItem.setIcon(Integer.toString(R.drawable.spend_query_charge));
		snItem.setTitle("充缴记录");
		snItem.setDescription("查询我充值缴费的信息");
		snItem.setTarget(Act_Charge_Log1.class.getName());
		list.add(snItem);
		snItem = new ServiceItem();
		snItem.setId("8");
		snItem.setIcon(Integer.toString(R.drawable.spend_query_favorable));
		snItem.setTitle("我参加的套餐优惠");
		snItem.setDescription("查询我参加套餐的优惠");
		snItem.setTarget(Act_MyYouHui.class.getName());
		list.add(snItem);
		snItem = new ServiceItem();
		snItem.setId("9");
		snItem.setIcon(Integer.toString(R.drawable.spend_query_personal));
		snItem.setTitle("个人中心");
		snItem.setDescription("查询我的账户信息");
		snItem.setTarget(PersonalCenterActivity.class.getName());
		list.add(snItem);
		return list;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The item is fetched by position from the adapter, so clicks still match the right entry
		// whether or not entry "3" is present.
		ServiceItem item = (ServiceItem) parent.getItemAtPosition(position);
		if (!item.getTarget().equals("TYSC")) {
		
		Intent i = new Intent();
		// The target is used as the full class name of an activity in this package.
		i.setClassName(this, item.getTarget());
		
			// For entry "7", paytype is read again at click time. It overrides the target with
			// Act_Charge_Log2 when paytype is "1" and Act_Charge_Log1 otherwise, so a change since
			// onCreate affects this choice but not whether entry "3" appears.
			if (item.getId().equals("7")) {
				SharedPreferences settings = this.getSharedPreferences(
						"user_info", Context.MODE_PRIVATE);
				if (settings.getString("paytype", "").equals("1")) {
					i.setClass(this, Act_Charge_Log2.class);
				}
				else
				{
					i.setClass(this,Act_Charge_Log1.class);
				}
			}
			startActivity(i);
		}else{
			// The "TYSC" entry always opens this fixed activity and carries no extras.
			Intent intent=new Intent(context,WebViewDDCXActivity.class);
			startActivity(intent);
		}
	}
}
