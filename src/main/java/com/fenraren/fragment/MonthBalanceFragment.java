/*
 * Shows the balance and arrears for one queried month. Callers configure it through the chained
 * setters, then call initData. If initData runs before the view is inflated, it only sets a flag,
 * and onCreateView starts the load later. A load runs MonthBalanceUpdateAsyn, which is given both
 * tables and reports to monthBalanceListener. When isAfterPaid is false, it also runs
 * QueryUnPayAsyn, whose parsed result reaches updatePopupArrears to fill the arrears row and its
 * popup list. Pull-to-refresh repeats both requests and ignores whether an earlier load succeeded.
 */
package com.fenraren.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.Act_ChargeNew;
import com.fenraren.R;
import com.fenraren.SpendListActivity;
import com.fenraren.adapter.TwoTitleListViewAdapter;
import com.fenraren.app.GdctApplication;
import com.fenraren.asynctask.MonthBalanceUpdateAsyn;
import com.fenraren.bean.TitleListBean;
import com.fenraren.listener.OnFinishListener;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHelperUtil;
import com.fenraren.view.GeneralDetailTable;
import com.fenraren.view.PersonInfoLayout;
import com.fenraren.view.VerticalListView;
import com.fenraren.widget.PopupShadowWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthBalanceFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	private SwipeRefreshLayout srl_content;
	private PersonInfoLayout pil_info;
	private View rl_charge, ll_btn, ll_arrears, rl_other_arrears, sl_other_arrears;
	private TextView tv_totalBalance, tv_city_calls, tv_long_calls;
	private GeneralDetailTable gdt_month_can_use, gdt_month_to_back;
	private TextView tv_btn_charge, tv_btn_spendlist, tv_tips, tv_my_arrear,
	tv_others_arrear;
	private PopupShadowWindow pop_arrears;
	private VerticalListView lv_other_arrears;
	
	private Context mContext;
	private View converView;
	private SharedPreferences user;
	
    /**
     * Set true only by onCreateView and cleared in onAttach and onDestroy; initData checks it so
     * no request starts before the tables exist.
     */
    private boolean isInvokeOnCreate = false;
    /**
     * Set when initData is called too early and never cleared, so any later onCreateView loads
     * again while isLoadSuccess is still false.
     */
    private boolean isNeedLoadOnCreate = false;
	
	/**
	 * With the default of true, a fragment that is never configured hides the top section and
	 * never queries arrears.
	 */
	private boolean isAfterPaid = true;//是否后付费用户
	private boolean isCurrentMonth = false;//本月
	private String qryMonth;//查询的月份

	/**
	 * Once true, initData does nothing; onFaild clears it so the next initData call retries.
	 */
	private boolean isLoadSuccess;
	/**
	 * Gates the popup in onClick; it is true only when updatePopupArrears received at least one
	 * other number's row.
	 */
	private boolean isHasArrearsData;

	public MonthBalanceFragment() {
	}
	
	/**
	 * initView reads isAfterPaid and isCurrentMonth only once, so these setters must run before
	 * onCreateView; qryMonth is read again on every load and refresh.
	 */
	public MonthBalanceFragment setQryMonth(String qryMonth) {
		this.qryMonth = qryMonth;
		return this;
	}

	public MonthBalanceFragment setIsAfterPaid(boolean isAfterPaid) {
		this.isAfterPaid = isAfterPaid;
		return this;
	}

	public MonthBalanceFragment setIsCurrentMonth(boolean isCurrentMonth) {
		this.isCurrentMonth = isCurrentMonth;
		return this;
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		isInvokeOnCreate = false;
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		isInvokeOnCreate = false;
		if(pop_arrears != null && pop_arrears.isShowing()){
			pop_arrears.dismiss();
		}
		if(pil_info != null){
			pil_info.unregisterReceiver(mContext);
		}
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// converView must be assigned before initView, because the private findViewById helper
		// searches inside it.
		converView = inflater.inflate(R.layout.fragment_month_balance, container, false);
		
		// These preferences are read later for userNumber and custSort when arrears are shown.
		user = mContext.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		
		initView();
		
		isInvokeOnCreate = true;
		
		if(isNeedLoadOnCreate){
			initData();
		}
		return converView;
	}

	private void initView() {
		srl_content = (SwipeRefreshLayout) findViewById(R.id.srl_content);
		srl_content.setOnRefreshListener(this);
		pil_info = (PersonInfoLayout) findViewById(R.id.pil_info);
		rl_charge = findViewById(R.id.rl_charge);
		tv_totalBalance = (TextView)this.findViewById(R.id.tv_totalBalance);
		tv_city_calls = (TextView) findViewById(R.id.tv_city_calls);
		tv_long_calls = (TextView) findViewById(R.id.tv_long_calls);
		gdt_month_can_use = (GeneralDetailTable) findViewById(R.id.gdt_month_can_use);
		gdt_month_to_back = (GeneralDetailTable) findViewById(R.id.gdt_month_to_back);
		ll_btn = findViewById(R.id.ll_btn);
		tv_btn_charge = (TextView) findViewById(R.id.tv_btn_charge);
		tv_btn_spendlist = (TextView) findViewById(R.id.tv_btn_spendlist);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		ll_arrears = findViewById(R.id.ll_arrears);
		tv_my_arrear = (TextView) findViewById(R.id.tv_my_arrear);
		tv_others_arrear = (TextView) findViewById(R.id.tv_others_arrear);
		rl_other_arrears = findViewById(R.id.rl_other_arrears);
		// The popup is created once per inflated view; its list and scroll container are looked up
		// in the popup's own layout, not in converView.
		pop_arrears = new PopupShadowWindow(mContext,R.layout.popup_other_arrears);
		pop_arrears.setRightOffset(15);
		lv_other_arrears = (VerticalListView) pop_arrears.findViewById(R.id.lv_other_arrears);
		sl_other_arrears = pop_arrears.findViewById(R.id.sl_other_arrears);
		rl_other_arrears.setOnClickListener(this);
		
		List<String> titles = new ArrayList<String>();
		titles.add("类别");
		titles.add("金额");
		titles.add("使用范围");
		gdt_month_can_use.setColumnNames(titles);
		List<String> titlesback = new ArrayList<String>();
		titlesback.add("类别");
		titlesback.add("金额");
		titlesback.add("金额类型");
		titlesback.add("失效时间");
		gdt_month_to_back.setColumnNames(titlesback);
		
		// The isAfterPaid flag decides which sections exist at all; only the false branch wires
		// the two buttons and initializes pil_info.
		if(isAfterPaid){
			pil_info.setVisibility(View.GONE);
			rl_charge.setVisibility(View.GONE);
			ll_btn.setVisibility(View.GONE);
			ll_arrears.setVisibility(View.GONE);
		}else{
			pil_info.setVisibility(View.VISIBLE);
			rl_charge.setVisibility(View.VISIBLE);
			ll_btn.setVisibility(View.VISIBLE);
			ll_arrears.setVisibility(View.VISIBLE);
			tv_btn_charge.setOnClickListener(this);
			tv_btn_spendlist.setOnClickListener(this);
			pil_info.initData();
			// The tip text is replaced only for the current month; other months keep the layout's
			// text.
			if(isCurrentMonth){
				tv_tips.setText(getString(R.string.tips_balance_thismonth));
			}
			// In this mode the second table loses its top margin and gains the pixel equivalent of
			// 20dp of top padding instead, keeping its other paddings.
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) gdt_month_to_back.getLayoutParams();
			p.topMargin = 0;
			gdt_month_to_back.setLayoutParams(p);
			int paddingTop = gdt_month_to_back.getPaddingTop()+DensityUtil.dip2px(mContext, 20);
			gdt_month_to_back.setPadding(gdt_month_to_back.getPaddingLeft(), paddingTop, gdt_month_to_back.getPaddingRight(), gdt_month_to_back.getPaddingBottom());
		}
	}

	public void initData() {
		if(!isLoadSuccess){
			if (isInvokeOnCreate) {
				new MonthBalanceUpdateAsyn(mContext, gdt_month_can_use,gdt_month_to_back).setOnFinishListener(
							monthBalanceListener).showDefaultDialog().Execute(qryMonth);
					
				if(!isAfterPaid){
					new QueryUnPayAsyn().execute(qryMonth);
				}
			} else {
				isNeedLoadOnCreate = true;
			}
		}
		
	}
	
	private OnFinishListener monthBalanceListener = new OnFinishListener() {
			
			@Override
			public void onSuccess(String result) {
				// Set before parsing, so a response missing one of the three keys still counts as
				// loaded; the JSONException is only printed and tracked.
				isLoadSuccess = true;
				if(!isAfterPaid){
					try {
						JSONObject jsonObject = new JSONObject(result);
						tv_totalBalance.setText(jsonObject.getString("yue_keyong"));
						tv_city_calls.setText(jsonObject.getString("yuekeyong_total"));
						tv_long_calls.setText(jsonObject.getString("daifan_total"));
					} catch (Exception e) {
						e.printStackTrace();
						TrackingHelper.trkExceptionInfo("onSuccess", e);
					}
				}
			}
			
			@Override
			public void onFaild(String msg) {
				isLoadSuccess = false;
				if(!TextUtils.isEmpty(msg)){
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			}
		};

	/**
	 * Runs the arrears query off the main thread with the fixed argument "1" and the month;
	 * onPostExecute then parses and updates views on the UI thread.
	 */
	class QueryUnPayAsyn extends AsyncTask<String, Void, String> {
			@Override
			protected String doInBackground(String... params) {
				return new SaveGdctApi(mContext).QueryUnPay("1", params[0]);
			}
	
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				List<TitleListBean> data = new ArrayList<TitleListBean>();
				// The structure is walked as item, then NQBILLInfo, then ProductFeeInfo. An entry
				// whose number equals the stored userNumber becomes myTotal, and if several match,
				// the last one wins. Every other entry is summed and listed. Example: entries (me,
				// 12.5), (A, 3), (B, 4.5) give myTotal "12.5", a sum of 7.5 and two rows.
				Double ohterAllTotleFee = 0d;
				String userNumber = user.getString("userNumber", "");
				String myTotal = "0";
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject resultObject = new JSONObject(result);
						JSONArray item = resultObject.optJSONArray("item");
						// When errorcode is not "00" or item is absent, updatePopupArrears still
						// runs with "0", 0 and an empty list. An empty result skips the update
						// entirely.
						if(item != null && "00".equals(resultObject.optString("errorcode"))) {
							for (int h = 0; h < item.length(); h++) {
								JSONObject NQBILLInfo = item.optJSONObject(h);
								// getJSONArray throws if the key is missing, which jumps to the
								// catch, so updatePopupArrears is not called and the views keep
								// their old values.
								JSONArray NQBILLInfoArray = NQBILLInfo == null ? null : NQBILLInfo.getJSONArray("NQBILLInfo");
								int NQBILLInfoArrayLength = NQBILLInfoArray == null ? 0 : NQBILLInfoArray.length(); 
								for (int i = 0; i < NQBILLInfoArrayLength; i++) {
									JSONObject NQBILLInfoItem = NQBILLInfoArray.optJSONObject(i);
									JSONArray ProductFeeInfo = NQBILLInfoItem == null?null:NQBILLInfoItem.optJSONArray("ProductFeeInfo");
									int ProductFeeInfoLength = ProductFeeInfo == null ? 0 : ProductFeeInfo.length();
	
									for (int k = 0; k < ProductFeeInfoLength; k++) {
										JSONObject ProductFeeInfoItem = ProductFeeInfo.getJSONObject(k);
										String number = ProductFeeInfoItem.optString("number");
										String totleFee = ProductFeeInfoItem.optString("totleFee");
										if (userNumber.equals(number)) {
											myTotal = totleFee;
										} else {	
											// optDouble falls back to 0, so a fee that is not
											// numeric adds nothing to the sum but is still listed
											// with its raw string.
											ohterAllTotleFee += ProductFeeInfoItem.optDouble("totleFee",0);
											TitleListBean titleList = new TitleListBean();
											titleList.setTitle(number);
											titleList.setRightTitle(totleFee);
											titleList.setBottomTitle(ProductFeeInfoItem.optString("proType"));
											List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
											// A missing ProFeeDetailInfo also throws and aborts
											// the whole parse; each detail becomes a name/value
											// map of billTime and fee.
											JSONArray ProFeeDetailInfo = ProductFeeInfoItem.getJSONArray("ProFeeDetailInfo");
	
											for (int m = 0; m < ProFeeDetailInfo.length(); m++) {
												HashMap<String, String> hm = new HashMap<String, String>();
												hm.put("name", ProFeeDetailInfo.getJSONObject(m).getString("billTime"));
												hm.put("value",ProFeeDetailInfo.getJSONObject(m).getString("fee"));
												mapList.add(hm);
											}
											titleList.setData(mapList);
											data.add(titleList);
										}
									}
								}
	
							}
						}
						updatePopupArrears(myTotal, ohterAllTotleFee, data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	
	/**
	 * Shows this number's arrears and a summary of other numbers on the account, and prepares the
	 * popup list for onClick.
	 */
	private void updatePopupArrears(String myTotal,double others_arrear,List<TitleListBean> data) {
			if (isAfterPaid) {
				ll_arrears.setVisibility(View.GONE);
			}else {
				isHasArrearsData = false;
				// The default "01" means a missing custSort preference hides the arrears row.
				if("01".equals(user.getString("custSort", "01"))){
					ll_arrears.setVisibility(View.GONE);
				} else {
					ll_arrears.setVisibility(View.VISIBLE);
					float my_arrears_value = CommonUtil.getFloatFromString(myTotal, 0);
					// getFloatFromString falls back to 0, so an unparsable total is shown in the
					// green colour like a zero.
					if (my_arrears_value == 0) {
						tv_my_arrear.setTextColor(getResources().getColor(R.color.generally_green));
					} else {
						tv_my_arrear.setTextColor(getResources().getColor(R.color.warning_red));
					}
					tv_my_arrear.setText(myTotal);
					if (data != null && data.size() > 0) {
						isHasArrearsData = true;
						rl_other_arrears.setVisibility(View.VISIBLE);
						// A positive sum is shown through double-to-string conversion, for example
						// 7.5 becomes "7.5". A sum such as 0.1 + 0.2 may show extra binary
						// fraction digits.
						tv_others_arrear.setText(others_arrear <= 0? getString(R.string.defalut_display_string) : others_arrear + "");
						lv_other_arrears.setAdapter(new TwoTitleListViewAdapter(mContext, data));
						ViewGroup.LayoutParams p = lv_other_arrears.getLayoutParams();
						// The list width is 68 percent of getWid() using integer math, for example
						// 1080 * 68 / 100 = 734.
						p.width = GdctApplication.getInstance().getWid() * 68 / 100;
						lv_other_arrears.setLayoutParams(p);
						// Up to two rows just wrap content. With more rows, the real height is
						// checked after layout and capped at 350dp, so the popup stays scrollable.
						if (data.size() <= 2) {
							ViewGroup.LayoutParams slP = sl_other_arrears.getLayoutParams();
							slP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							sl_other_arrears.setLayoutParams(slP);
						} else {
							ViewHelperUtil.runAfterOnLayout(sl_other_arrears,
									new Runnable() {
										@Override
										public void run() {
											int maxHeight = DensityUtil.dip2px(350);

											if (sl_other_arrears.getHeight() > maxHeight) {
												ViewGroup.LayoutParams p = sl_other_arrears.getLayoutParams();
												p.height = maxHeight;
												sl_other_arrears.setLayoutParams(p);
											}
										}
									});
						}
					} else {
						// INVISIBLE rather than GONE keeps the row's space in the layout.
						rl_other_arrears.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

	/**
	 * Searches only the inflated view; calling it before onCreateView fails because converView is
	 * still null.
	 */
	private View findViewById(int id) {
		return converView.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_btn_charge:
			TrackingHelper.trkButtonClickNextSend("充值缴费");
			startActivity(new Intent(mContext, Act_ChargeNew.class));
			break;
		case R.id.tv_btn_spendlist:
			TrackingHelper.trkButtonClickNextSend("消费清单");
			startActivity(new Intent(mContext, SpendListActivity.class));
			break;
		case R.id.rl_other_arrears:
			TrackingHelper.trkButtonClick("账户下TA号欠费");
			// Clicking the row toggles the popup, and only when there is data for other numbers.
			if(isHasArrearsData){
				if(pop_arrears.isShowing()){
					pop_arrears.dismiss();
				} else {
					pop_arrears.postUpdateShadow();
					// The x offset lines up the popup's right edge with the right edge of
					// ll_arrears, and the -4 pulls it up slightly.
					pop_arrears.showAsDropDown(ll_arrears, ll_arrears.getWidth()-pop_arrears.getWidth(), -4);
				}
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Unlike initData, refresh checks neither isLoadSuccess nor isInvokeOnCreate, so it always
		// sends both requests again.
		ViewHelperUtil.setRefreshLayoutClose(srl_content, getActivity());
		new MonthBalanceUpdateAsyn(mContext, gdt_month_can_use,gdt_month_to_back).setOnFinishListener(
				monthBalanceListener).showDefaultDialog().Execute(qryMonth);
			
		if(!isAfterPaid){
			new QueryUnPayAsyn().execute(qryMonth);
		}
	}
	
}
