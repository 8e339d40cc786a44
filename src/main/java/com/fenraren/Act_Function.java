/*
 * Builds a navigation screen of menu groups and lets the user replace them with a search result.
 * initViews pairs each entry of menuNames with the code at the same index in menuCodes. It asks
 * FunctionRepository for that code's modules, filtered by Act_base.userType, and adds one
 * MenuItemView per group. onClick either searches the repository and swaps all groups for a single
 * untitled result view, or clears the search field. onDestroy sends three refresh broadcasts each
 * time the screen goes away.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenraren.app.Act_base;
import com.fenraren.data.FunctionRepository;
import com.fenraren.util.Analytics;
import com.fenraren.view.MenuItemView;

import java.util.List;

public class Act_Function extends com.fenraren.app.TitledActivity  implements View.OnClickListener{
	private LinearLayout ll_function;
	private Context context;
	private ImageView iv_delete_function, iv_search_function;
	private EditText et_content_function;
	/**
	 * menuNames and menuCodes are parallel arrays that must stay the same length: the loop in
	 * initViews reads both by the same index.
	 */
	private String[] menuNames;
	private String[] menuCodes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.trackPage(getApplication(), "首页", "首页-功能导航");
		setTitleText("功能导航");  
		setContentLayout(getLayoutInflater().inflate(R.layout.act_function, null));
		context=this;
		// initViews looks up views in the layout set just above, so it must run after
		// setContentLayout.
		initViews();
	}
	private void initViews() {
		ll_function=(LinearLayout)findViewById(R.id.ll_function);
		menuNames=new String[]{"消费查询","业务办理","客户服务","充值缴费"};
		menuCodes=new String[]{"01","02","03","05"};
		et_content_function=(EditText)findViewById(R.id.et_content_function);
		iv_delete_function=(ImageView)findViewById(R.id.iv_delete_function);
		iv_delete_function.setOnClickListener(this);
		iv_search_function=(ImageView)findViewById(R.id.iv_search_function);
		iv_search_function.setOnClickListener(this);
		// The code is taken from the array, not derived from the index: i = 3 uses code "05",
		// because the codes skip "04".
		for (int i = 0; i < menuNames.length; i++) {
			MenuItemView menuItemView= new MenuItemView(this, menuNames[i], FunctionRepository.getInstance(this).getModules(menuCodes[i], Act_base.userType), true);
				ll_function.addView(menuItemView);
		}
	}
	@Override
	protected void onDestroy() {
		// The three broadcasts go out on every destruction, whether or not anything changed on
		// this screen.
		super.onDestroy();
		//广播update首页
		Intent refreshMySelect = new Intent(
				"com.fenraren.freshMySelect");
		context.sendBroadcast(refreshMySelect);
		Intent refreshMySelectBase = new Intent(
				"com.fenraren.freshMySelectBaseActivity");
		context.sendBroadcast(refreshMySelectBase);
		Intent refreshMySelectBaseTwo = new Intent(
				"com.fenraren.freshMySelectBaseActivityTwo");
		context.sendBroadcast(refreshMySelectBaseTwo);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_function:
			String searchKey=et_content_function.getText().toString();
			// An empty field leaves the current view as it is, but a key of only spaces is not
			// equal to "" and still runs a search.
			if(!searchKey.equals("")){
				List modules=FunctionRepository.getInstance(this).search(searchKey);
				// The grouped menus are dropped here, and clearing the field later only empties
				// the text, so the result view stays until the layout is built again.
				ll_function.removeAllViews();
				MenuItemView menuItemView;
				menuItemView = new MenuItemView(this, null, modules, false);
				ll_function.addView(menuItemView);
			}
			break;
		case R.id.iv_delete_function:
			et_content_function.setText("");
			break;
		}
	}
}
