/*
 * Presents broadband speed-up packages in three ViewPager pages: downstream, upstream and mixed.
 * onCreate wires the tab titles, then initData runs UpdateBroadBandProductAsyn with the user name
 * from the intent. onPostExecute parses "toOrderProds", gives the list to BroadbandManager, and
 * splits it by up/down type code. It then calls initFragment, which builds one
 * BroadbandImproveFragment per page. Tapping a tab title moves the pager, and onPageSelected
 * restyles the tabs so the highlighted title follows the visible page. If the request fails or
 * returns nothing, the fragments are built with null lists and a toast is shown.
 */
package com.fenraren.activity.broadbandarea;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.ListFragmentAdapter;
import com.fenraren.app.BaseLeftTitleFragmentActivity;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.broadbandarea.ImproveProduct;
import com.fenraren.net.broadbandarea.ResponseJson;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onClick overrides a base-class handler, which is why initView can pass this to
 * setOnClickListener.
 */
public class Act_BroadbandImprove extends BaseLeftTitleFragmentActivity implements
		ViewPager.OnPageChangeListener {

	private static final String PageName = "宽带提速";
	private View v_improve_down;
	private TextView tv_improve_down;
	private View v_improve_up;
	private TextView tv_improve_up;
	private View v_improve_mix;
	private TextView tv_improve_mix;
	private ViewPager vp_main;
	private ProgressDialog dialog;
	private String UserName;
	private ListFragmentAdapter adapter;
	private BroadbandImproveFragment upFragment;
	private BroadbandImproveFragment downFragment;
	private BroadbandImproveFragment mixFragment;
	/**
	 * Order is downstream, upstream, mixed, which matches page indices 0, 1 and 2 used by onClick
	 * and onPageSelected.
	 */
	private List<BroadbandImproveFragment> fragmentList;

	private void initView() {
		// v_line_down is inherited from the base activity, and this screen keeps it hidden.
		v_line_down.setVisibility(View.GONE);
		tv_improve_down = (TextView) findViewById(R.id.tv_improve_down);
		v_improve_down = findViewById(R.id.v_improve_down);
		tv_improve_up = (TextView) findViewById(R.id.tv_improve_up);
		v_improve_up = findViewById(R.id.v_improve_up);
		tv_improve_mix = (TextView) findViewById(R.id.tv_improve_mix);
		v_improve_mix = findViewById(R.id.v_improve_mix);
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		tv_improve_down.setOnClickListener(this);
		tv_improve_up.setOnClickListener(this);
		tv_improve_mix.setOnClickListener(this);
	}

	private void initData() {
		UserName = getIntent().getStringExtra("UserName");
		// The only argument becomes params[0] in doInBackground.
		new UpdateBroadBandProductAsyn(this).showDefaultDialog().Execute(UserName);
	}

	class UpdateBroadBandProductAsyn extends BaseAsyncTaskDialog<JSONObject> {
		public UpdateBroadBandProductAsyn(Context mContext) {
			super(mContext);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			SaveGdctApi mSaveGdctApi = new SaveGdctApi(Act_BroadbandImprove.this);
			return mSaveGdctApi.requestOrderAblePros(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			if (ResponseJson.isSuccess(jsonObject)) {
				JSONArray toOrderProds = jsonObject.optJSONArray("toOrderProds");
				if (toOrderProds != null && toOrderProds.length() > 0) {
					List<ImproveProduct> onLinePros = ResponseJson.pareseImproveProducts(toOrderProds);
					// The full parsed list goes to the BroadbandManager singleton before it is
					// split into tabs.
					BroadbandManager.getInstance().updateImproveProduct(onLinePros);

					List<ImproveProduct> ups = new ArrayList<>();
					List<ImproveProduct> downs = new ArrayList<>();
					List<ImproveProduct> mixs = new ArrayList<>();
					for (ImproveProduct improveProduct : onLinePros) {
						// "001" means downstream and "002" means upstream, as the markers in
						// setUpLists show; "003" means mixed. Calling equals on the literal
						// tolerates a null type, and items with any other code appear on no page.
						if ("001".equals(improveProduct.getUpDownType())) {
							downs.add(improveProduct);
						} else if ("002".equals(improveProduct.getUpDownType())) {
							ups.add(improveProduct);
						} else if ("003".equals(improveProduct.getUpDownType())) {
							mixs.add(improveProduct);
						}
					}
					// Argument order must match initFragment's parameters: downs, ups, mixs.
					initFragment(downs, ups, mixs);
				} else {
					// Still builds the three pages so the pager is not left empty; each fragment
					// receives a null list.
					initFragment(null, null, null);
					showLongToastWidthDef("没有可用的产品信息");
				}
			} else {
				initFragment(null, null, null);
				showLongToastWidthDef("获取产品列表失败");
			}
		}

		private void setUpLists(List<ImproveProduct> ups, List<ImproveProduct> downs, List<ImproveProduct> mixs,
								List<ImproveProduct> localPros) {
			for (int i = 0, size = localPros.size(); i < size; i++) {
				ImproveProduct item = localPros.get(i);
				if (item.getUpDownType().equals("001")) {//下行
					if (item.isOrderable() && !item.isLocalProd()) {
						downs.add(0, item);
					} else {
						downs.add(item);
					}
				} else if (item.getUpDownType().equals("002")) {//上行
					if (item.isOrderable() && !item.isLocalProd()) {//可以订购
						ups.add(0, item);
					} else {//不可订购的给排在后面
						ups.add(item);
					}
				} else {//混合
					if (item.isOrderable() && !item.isLocalProd()) {
						mixs.add(0, item);
					} else {
						mixs.add(item);
					}
				}
			}
		}
	}

	/**
	 * Each call creates new fragments and a new adapter, replacing any earlier ones.
	 */
	private void initFragment(List<ImproveProduct> downs, List<ImproveProduct> ups, List<ImproveProduct> mixs) {
		fragmentList = new ArrayList<BroadbandImproveFragment>();
		upFragment = new BroadbandImproveFragment();
		downFragment = new BroadbandImproveFragment();
		mixFragment = new BroadbandImproveFragment();
		downFragment.setData(this, downs, UserName);
		upFragment.setData(this, ups, UserName);
		mixFragment.setData(this, mixs, UserName);
		fragmentList.add(downFragment);
		fragmentList.add(upFragment);
		fragmentList.add(mixFragment);
		adapter = new ListFragmentAdapter<BroadbandImproveFragment>(fragmentManager, fragmentList);
		vp_main.setAdapter(adapter);
		vp_main.setOnPageChangeListener(this);
		// The limit is 3 + 1 = 4, more than the pages on either side of any tab, so all three
		// fragments stay alive while switching tabs.
		vp_main.setOffscreenPageLimit(fragmentList.size() + 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected int getContentResId() {
		return R.layout.act_broadband_improve;
	}

	@Override
	protected String getLeftTitle() {
		return PageName;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_improve_down:
			TrackingHelper.trkButtonClick("下行提速包");
			// The smooth scroll triggers onPageSelected, which handles the tab highlight, so
			// onClick does not restyle tabs itself.
			vp_main.setCurrentItem(0, true);
			break;
		case R.id.tv_improve_up:
			TrackingHelper.trkButtonClick("上行提速包");
			vp_main.setCurrentItem(1, true);
			break;
		case R.id.tv_improve_mix:
			TrackingHelper.trkButtonClick("混合提速包");
			vp_main.setCurrentItem(2, true);
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Exactly one tab is highlighted for positions 0 to 2; any other position leaves the tab
		// styles unchanged.
		switch (position) {
		case 0:
			tabClick(tv_improve_down, v_improve_down);
			tabNotClick(tv_improve_up, v_improve_up);
			tabNotClick(tv_improve_mix, v_improve_mix);
			break;
		case 1:
			tabNotClick(tv_improve_down, v_improve_down);
			tabClick(tv_improve_up, v_improve_up);
			tabNotClick(tv_improve_mix, v_improve_mix);
			break;
		case 2:
			tabNotClick(tv_improve_down, v_improve_down);
			tabNotClick(tv_improve_up, v_improve_up);
			tabClick(tv_improve_mix, v_improve_mix);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	private void tabClick(TextView tv, View v) {
		tv.setTextColor(getResources().getColor(R.color.white));
		v.setVisibility(View.VISIBLE);
	}

	private void tabNotClick(TextView tv, View v) {
		tv.setTextColor(getResources().getColor(R.color.white_50));
		// INVISIBLE rather than GONE keeps the indicator's space, so the tab row does not shift
		// when the selection changes.
		v.setVisibility(View.INVISIBLE);
	}

	/**
	 * The extra key must match the one read in initData.
	 */
	public static void startActivity(Context context, String UserName) {
		context.startActivity(new Intent(context, Act_BroadbandImprove.class)
				.putExtra("UserName", UserName));
	}

}
