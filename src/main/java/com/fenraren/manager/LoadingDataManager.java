/*
 * Shows a loading page and an optional empty-data page inside a given container, hiding a set of
 * switch views while either page is attached and making them visible again when it is removed.
 * Instances come only from the static addLoadingManager factories. The loading page is inflated
 * once in the constructor, and its refresh button forwards clicks to the caller's listener. Two
 * flags record which page is attached, so repeated show or hide calls do nothing. The switch
 * methods move straight from one page to the other without touching the switch views. The empty
 * page exists only after addEmptyDateView, so the empty-page methods need that call first.
 */
package com.fenraren.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenraren.R;
import com.fenraren.view.EmptyDataView;

/**
 * 用于添加Loading页,EmptyDate
 */
public final class LoadingDataManager implements View.OnClickListener {

	private boolean loadingViewIsShow;
	private boolean emptyDataViewIsShow;
	private View loadingView;

	private EmptyDataView emptyDataView;
	private ViewGroup contentView;
	private Context mContext;
	private View.OnClickListener freshClickListener;
	/**
	 * Shared by every instance; each page added through AddView fills the container in both
	 * directions.
	 */
	private static ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private View[] switchViews;

	private LoadingDataManager(Context context, ViewGroup contentview,
			View.OnClickListener freshClick, View... switchviews) {
		super();
		this.mContext = context;
		this.contentView = contentview;
		this.freshClickListener = freshClick;
		this.switchViews = switchviews;
		// Inflated without a parent so it can be attached to contentView later through AddView.
		loadingView = LayoutInflater.from(mContext).inflate(
				R.layout.base_loading_page, null);
		loadingView.findViewById(R.id.tv_fresh).setOnClickListener(this);
		loadingViewIsShow = false;
	}

	/**
	 * 创建LoadingDataManager,添加转到Loading页面时隐藏的页面
	 * 
	 * @param context
	 * @param contentview
	 *            Loading页面要显示到的ViewGroup
	 * @param freshClick
	 *            重新刷新时的点击事件
	 * @param switchviews
	 *            转到此页面时,要隐藏的内容,此处为可变长度参数,在此管理类隐藏页面的时候,会重新显示出来
	 */
	public static LoadingDataManager addLoadingManager(Context context,
			ViewGroup contentview, View.OnClickListener freshClick,
			View... switchviews) {
		LoadingDataManager manager=new LoadingDataManager(context, contentview, freshClick, switchviews);
		return manager;
	}

	/**
	 * 创建LoadingDataManager,同时添加空数据页面
	 * 
	 * @param context
	 * @param msg
	 *            空数据页面显示的文字
	 * @param contentview
	 *            Loading页面要显示到的ViewGroup
	 * @param freshClick
	 *            重新刷新时的点击事件
	 * @param switchviews
	 *            转到此页面时,要隐藏的内容,此处为可变长度参数,在此管理类隐藏页面的时候,会重新显示出来
	 */
	public static LoadingDataManager addLoadingManager(Context context,
			String msg, ViewGroup contentview, View.OnClickListener freshClick,
			View... switchviews) {
		LoadingDataManager manager=new LoadingDataManager(context, contentview, freshClick, switchviews);
		manager.addEmptyDateView(msg);
		return manager;
	}

	/**
	 * Only the first call creates the empty page and sets its text; later calls leave the existing
	 * text unchanged. The first call also turns the loading page's background white.
	 */
	public void addEmptyDateView(String msg) {
		if (emptyDataView == null) {
			loadingView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			emptyDataView = new EmptyDataView(mContext);
			emptyDataView.setText(msg);
			emptyDataViewIsShow = false;
		}
	}

	/**
	 * 显示空数据页面
	 */
	public void showEmptyDataView() {
		if (!emptyDataViewIsShow) {
			hideSwitchViews();
			AddView(emptyDataView);
			emptyDataViewIsShow = true;
		}
	}

	/**
	 * 隐藏空数据页面,同时显示被隐藏的View
	 */
	public void hideEmptyDataView() {
		if (emptyDataViewIsShow) {
			showSwitchViews();
			contentView.removeView(emptyDataView);
			emptyDataViewIsShow = false;
		}
	}

	/**
	 * 强制隐藏所有页面,同时显示被隐藏的View
	 */
	public void hideAll() {
		showSwitchViews();
		if (emptyDataView != null) {
			contentView.removeView(emptyDataView);
			emptyDataViewIsShow = false;
		}
		if (loadingView != null) {
			contentView.removeView(loadingView);
			loadingViewIsShow = false;
		}
	}

	private void hideSwitchViews() {
		if (switchViews != null) {
			for (View v : switchViews) {
				if (v != null) {
					v.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showSwitchViews() {
		if (switchViews != null) {
			for (View v : switchViews) {
				if (v != null) {
					v.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void AddView(View v) {
		// A view can have only one parent, and ViewGroup.addView throws if it still has one, so
		// any earlier parent is detached first.
		ViewGroup loadParent = (ViewGroup) v.getParent();
		if (loadParent != null) {
			loadParent.removeView(v);
		}
		contentView.addView(v, params);
	}

	public void showLoadingView() {
		if (!loadingViewIsShow) {
			hideSwitchViews();
			AddView(loadingView);
			loadingViewIsShow = true;
		}
	}

	public void hidenLoadingView() {
		if (loadingViewIsShow) {
			showSwitchViews();
			contentView.removeView(loadingView);
			loadingViewIsShow = false;
		}
	}

	/**
	 * Does nothing unless the loading page is attached; the switch views stay hidden because the
	 * empty page replaces the loading page in the same container.
	 */
	public void switchLoadingToEmpty() {
		if (loadingViewIsShow) {
			contentView.removeView(loadingView);
			AddView(emptyDataView);
			this.loadingViewIsShow = false;
			this.emptyDataViewIsShow = true;
		}
	}

	/**
	 * Mirror of switchLoadingToEmpty: it runs only while the empty page is attached and leaves the
	 * switch views hidden.
	 */
	public void switchEmptyToLoading() {
		if (emptyDataViewIsShow) {
			contentView.removeView(emptyDataView);
			AddView(loadingView);

			this.emptyDataViewIsShow = false;
			this.loadingViewIsShow = true;
		}
	}

	public boolean isLoadingViewIsShow() {
		return loadingViewIsShow;
	}

	public boolean isEmptyDataViewIsShow() {
		return emptyDataViewIsShow;
	}

	@Override
	public void onClick(View v) {
		// Only the refresh button on the loading page is handled; clicks from any other id are
		// ignored.
		switch (v.getId()) {
		case R.id.tv_fresh:
			freshClickListener.onClick(v);
			break;
		}

	}

	/**
	 * 直接设置Loading页面的可见性
	 * 
	 * @param isShow
	 */
	public void showLoadView(boolean isShow) {
		if (isShow) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}
}
