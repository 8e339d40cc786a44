/*
 * A fragment that lists MyProduct rows and switches between loading, empty and list views through
 * LoadingDataManager. The host must call setInitDataAction before the view is created, because
 * initView reads the page title and context stored there. A per-title boolean in SharedPreferences
 * is set to true in onCreateView and cleared in onResume, just before the host's refresh callback
 * runs, so each page loads once per flag set. Tapping unsubscribe stores the product, asks for
 * confirmation, runs openAndCloseProductAsyn, and on success reloads the list and opens DialogMsg.
 * Rows whose id is "-2" get sorting, an unsubscribe button and a different detail screen.
 */
package com.fenraren.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.Act_MyYouHuiYeDetail;
import com.fenraren.DialogMsg;
import com.fenraren.R;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.app.Act_base;
import com.fenraren.app.GdctApplication;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.MyProduct;
import com.fenraren.dialog.BaseDialog;
import com.fenraren.dialog.DialogTwoLineMsg;
import com.fenraren.dialog.DialogTwoLineMsgIcon;
import com.fenraren.manager.LoadingDataManager;
import com.fenraren.net.AsyncImageNewLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.ButtonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderedBusinessFragment extends Fragment implements View.OnClickListener {

	/**
	 * Name of the preferences file holding one boolean refresh flag per page title.
	 */
	public static final String SharedPreferences_Name = "orderedbusiness.needfresh";
	/**
	 * Rows with this id are sorted, show the unsubscribe button and open Act_BusinessDetail; all
	 * other rows show a start and end time and open Act_MyYouHuiYeDetail.
	 */
	private static final String typeProductId = "-2";

	private Context mContext;
	private ViewGroup ll_content;
	private ListView lv_ordered;
	private TextView tv_more;
	private View v_line, pb_loading;
	private OrderProductAdapter adapter;

	private String pagaTitle;
	/**
	 * 业务流程标题
	 */
	private String businessProcessTitle;
	private List<MyProduct> productList;
	private LoadingDataManager loadingDataManager;
	/**
	 * Holds the product picked for unsubscribing from the tap until the confirm dialog and the
	 * success handler read it.
	 */
	private MyProduct UnorderProduct;

	private BaseDialog.DialogClickListener submitListener = new BaseDialog.DialogClickListener() {
		@Override
		public void onClick(View v) {
			super.onClick(v);
			dialog.cancel();
			if (UnorderProduct != null) {
				// The arguments go positionally into doInBackground's params[0..4]: code, empty
				// string, name, "2", type.
				new openAndCloseProductAsyn(mContext).showCanNotCancelDialog().Execute(UnorderProduct.getCode(), "",
						UnorderProduct.getName(), "2", UnorderProduct.getType());
			}
		}
	};

	private void initView(View v) {
		pb_loading = v.findViewById(R.id.pb_loading);
		ll_content = (ViewGroup) v.findViewById(R.id.ll_content);
		tv_more = (TextView) v.findViewById(R.id.tv_more);
		lv_ordered = (ListView) v.findViewById(R.id.lv_ordered);
		v_line = v.findViewById(R.id.v_line);
		tv_more.setOnClickListener(this);
		String emptymsg = EMPTY_DATA_MSG;
		// The PageTitle_YOUHUI page uses its own empty message and hides the "more" link and the
		// spinner.
		if (Act_MainBusiness.PageTitle_YOUHUI.equals(pagaTitle)) {
			emptymsg = EMPTY_DATA_MSG_PACKAGE;
			tv_more.setVisibility(View.GONE);
			pb_loading.setVisibility(View.GONE);
		}
		// The loading manager exists only if setInitDataAction supplied a context; setData relies
		// on it.
		if (mContext != null)
			loadingDataManager = LoadingDataManager.addLoadingManager(mContext, emptymsg, ll_content, this, lv_ordered, v_line);
	}

	private void initData() {

	}

	public static final String EMPTY_DATA_MSG = "您还未订购任何业务，赶紧去订购！";

	public static final String EMPTY_DATA_MSG_PACKAGE = "尚未办理任何套餐！";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View converView = inflater.inflate(R.layout.fragment_ordered_business, container, false);
		initView(converView);
		initData();
		// Marks this page as needing data, so the following onResume triggers the first load.
		setNeedFreshData(pagaTitle, true);
		return converView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before update runs, so later resumes do not reload until
		// setNeedFreshData sets it to true again.
		if (initDataAction != null && isNeedFreshData(pagaTitle)) {
			setNeedFreshData(pagaTitle, false);
			initDataAction.update(true);
		}
	}

	public void setInitDataAction(Context context, iFreshData initDataAction, String pagaTitle, String businessProcessTitle) {
		this.initDataAction = initDataAction;
		this.pagaTitle = pagaTitle;
		mContext = context;
		this.businessProcessTitle = businessProcessTitle;
	}

	private iFreshData initDataAction;

	/**
	 * Null shows the loading view, switching from the empty view if that is shown. An empty list
	 * shows the empty view. Anything else hides both and fills the list.
	 */
	public void setData(List<MyProduct> productList) {
		pb_loading.setVisibility(View.GONE);
		ll_content.setVisibility(View.VISIBLE);
		if (productList == null) {
			if (loadingDataManager.isEmptyDataViewIsShow())
				loadingDataManager.switchEmptyToLoading();
			else
				loadingDataManager.showLoadingView();
		} else if (productList.size() == 0) {
			if (loadingDataManager.isLoadingViewIsShow())
				loadingDataManager.switchLoadingToEmpty();
			else
				loadingDataManager.showEmptyDataView();
		} else {
			loadingDataManager.hideAll();
			// Only the first row's id is checked to decide whether the whole list gets sorted.
			if (typeProductId.equals(productList.get(0).getId())) {
				// Collections.sort is stable, so rows keep their server order within the
				// not-cancelled and cancelled groups.
				Collections.sort(productList, new MyProductOrder());
			}
			this.productList = productList;
			fillData();
		}
	}

	private void fillData() {
		// The adapter is built once; later loads swap its data and notify the ListView.
		if (adapter == null) {
			adapter = new OrderProductAdapter(mContext, productList);
			lv_ordered.setAdapter(adapter);
		} else {
			adapter.setData(productList);
			adapter.notifyDataSetChanged();
		}
	}

	private void toMoreBusinessProcess() {
		Bundle bundle = new Bundle();
		bundle.putString("parentName", businessProcessTitle);
		// Opens the base activity's fragment number 2, with businessProcessTitle passed as
		// "parentName".
		Act_base.toActBaseByFragmentId(mContext, 2, bundle);
	}

	@Override
	public void onClick(View v) {
		// Only row views and the unsubscribe button carry this tag, set in getView; for tv_fresh
		// and tv_more it is null.
		MyProduct product = (MyProduct) v.getTag(R.id.MyProduct);
		switch (v.getId()) {
		case R.id.tv_fresh:
			if (initDataAction != null)
				initDataAction.update(false);
			break;
		case R.id.tv_more:
			TrackingHelper.trkButtonClickNextSend("更多未开通功能");
			toMoreBusinessProcess();
			break;
		case R.id.rl_item_ordered_product:
			if (typeProductId.equals(product.getId())) {
				Act_BusinessDetail.startActivity(mContext, pagaTitle, product);
			} else {
				Act_MyYouHuiYeDetail.startActivity(mContext, product.getId(), product.getName());
			}
			break;
		case R.id.tv_unsubscribe:
			TrackingHelper.trkButtonClick("立刻退订");
			if (product != null) {
				UnorderProduct = product;
				// Shows the confirm dialog; submitListener then starts the unsubscribe with the
				// stored product.
				DialogTwoLineMsg.showDialog(mContext, true, "退订提示", "退订提示" + product.getName() + "?", submitListener);
			}
			break;
		default:
			break;
		}
	}

	class OrderProductAdapter extends BaseListAdapter<MyProduct> {

		public OrderProductAdapter(Context context, List<MyProduct> mList) {
			super(context, mList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_item_ordered_product, parent, false);
			}
			MyProduct myProduct = getItem(position);
			if (myProduct != null) {
				convertView.setTag(R.id.MyProduct, myProduct);
				convertView.setOnClickListener(OrderedBusinessFragment.this);
				ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
				TextView tv_unsubscribe = ViewHolder.get(convertView, R.id.tv_unsubscribe);
				TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
				TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
				if (typeProductId.equals(myProduct.getId())) {
					tv_time.setVisibility(View.INVISIBLE);
					if ("2".equals(myProduct.getIsCancel())) {// 这个是已经取消掉的
						tv_unsubscribe.setOnClickListener(null);
						ButtonUtil.setButtonBlack(tv_unsubscribe);
					} else {
						tv_unsubscribe.setBackgroundResource(R.drawable.diolag_cancel_bg);
						tv_unsubscribe.setTag(R.id.MyProduct, myProduct);
						tv_unsubscribe.setOnClickListener(OrderedBusinessFragment.this);
					}
				} else {
					tv_time.setVisibility(View.VISIBLE);
					tv_unsubscribe.setVisibility(View.GONE);
					tv_time.setText("生效:" + myProduct.getUsedesc() + " 失效:" + myProduct.getDesc());
				}
				AsyncImageNewLoader.loadImageFromUrlOrCache(mContext, myProduct.getPic(), iv_icon,
						R.drawable.icon_default_color_100x100);
				tv_title.setText(myProduct.getName());
			}
			return convertView;
		}
	}

	class openAndCloseProductAsyn extends BaseAsyncTaskDialog<JsonBean> {

		public openAndCloseProductAsyn(Context mContext) {
			super(mContext);
		}

		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi gdctApi = new SaveGdctApi(mContext);
			// params[0..4] map in order to the first five API arguments; the sixth is always
			// empty.
			return gdctApi.openAndCloseProduct(params[0], params[1], params[2], params[3], params[4], "");
		}

		@Override
		protected void onPostExecute(final JsonBean jsonBean) {
			super.onPostExecute(jsonBean);
			// Only error code "00" counts as success. Confirming the success dialog reloads the
			// list, then opens DialogMsg with the response sequence as "orderNo" and the product
			// code.
			if (jsonBean != null && "00".equals(jsonBean.getErrorcode())) {
				DialogTwoLineMsgIcon.showSuccuessDialog(mContext, "退订提示", "退订成功", new BaseDialog.DialogClickListener() {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						if (initDataAction != null) {
							initDataAction.update(false);
						}
						dialog.cancel();
						if (UnorderProduct != null && mContext != null) {
							Intent intent = new Intent();
							intent.putExtra("orderNo", jsonBean.getSequence());
							intent.putExtra("code", UnorderProduct.getCode());
							intent.setClass(mContext, DialogMsg.class);
							mContext.startActivity(intent);
						}
					}
				});
			} else {
				DialogTwoLineMsgIcon.showFaildDialog(mContext, "退订提示", "办理失败");
			}

		}
	}

	public interface iFreshData {
		void update(boolean isDoInBackground);
	}

	/**
	 * isCancel不为2的在前，为2的在后
	 */
	public class MyProductOrder implements Comparator<MyProduct> {

		public MyProductOrder() {
		}

		@Override
		public int compare(MyProduct lhs, MyProduct rhs) {
			// Boolean.compareTo puts false before true. With lhs isCancel "1" and rhs "2",
			// false.compareTo(true) gives -1, so lhs sorts first. An exception, such as a null
			// element, is logged and the pair counts as equal.
			int compareTo = 0;
			try {
				Boolean isLeftCancel = "2".equals(lhs.getIsCancel());
				Boolean isRightCancel = "2".equals(rhs.getIsCancel());
				compareTo = isLeftCancel.compareTo(isRightCancel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return compareTo;
		}
	}

	public static void setNeedFreshData(String pagaTitle, boolean isNeedFresh) {
		// commit writes the flag synchronously, so a later isNeedFreshData call sees it at once.
		GdctApplication.getInstance().getSharedPreferences(SharedPreferences_Name, Context.MODE_PRIVATE).edit()
				.putBoolean(pagaTitle, isNeedFresh).commit();
	}

	public static boolean isNeedFreshData(String pagaTitle) {
		// Defaults to true, so a title that has never been stored counts as needing a refresh.
		return GdctApplication.getInstance().getSharedPreferences(SharedPreferences_Name, Context.MODE_PRIVATE).getBoolean(pagaTitle, true);
	}

}
