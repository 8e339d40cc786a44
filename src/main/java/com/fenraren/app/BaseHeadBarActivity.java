/*
 * Base screen with a header bar, a popup menu and a content area filled from the subclass's
 * layout. onCreate sets the shell layout, and initView inflates getContentResId() into ll_content
 * and shows getHeadTitle(). Both abstract methods are therefore called during super.onCreate and
 * must not depend on subclass fields set later. Menu items close the popup and then act:
 * add-to-more shows a finish bar, its button hides the bar again, and each step is followed by a
 * subclass hook. Page tracking starts in onResume and stops in onStop.
 */
package com.fenraren.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.CaptureActivity;
import com.fenraren.R;
import com.fenraren.common.LogEx;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

/**
 * 带标题栏和弹出菜单的Activity基类
 */
public abstract class BaseHeadBarActivity extends BaseChangeTitleActivity
		implements OnClickListener {
	private static final String TAG = "basehead";
	private RelativeLayout rl_head_left;
	private TextView tv_title;
	private RelativeLayout rl_head_menu;
	private MorePopWindow popWindow;
	private LinearLayout ll_content;

	private RelativeLayout rl_finish;
	private TextView tv_finish;

	private View ll_popup_menu;
	private View ll_addtomore;
	private View ll_scran;
	private View ll_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_base_withhead);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, getHeadTitle());
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogEx.d(TAG, this.getClass().getSimpleName() + ":onStop");
		TrackingHelper.stopActivity();
	}

	private void initView() {
		rl_head_left = (RelativeLayout) findViewById(R.id.rl_head_left);
		tv_title = (TextView) findViewById(R.id.tv_title_alltitle);
		rl_head_menu = (RelativeLayout) findViewById(R.id.rl_head_menu);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		rl_finish = (RelativeLayout) findViewById(R.id.rl_finish);
		tv_finish = (TextView) findViewById(R.id.tv_finish);

		// 弹出菜单
		ll_popup_menu = this.getLayoutInflater().inflate(
				R.layout.popup_basehead_menu, null);
		// Created once and reused; onPopupMenuClick shows or dismisses it depending on its current
		// state.
		popWindow = new MorePopWindow(this, ll_popup_menu, 225, 103);

		ll_addtomore = ll_popup_menu.findViewById(R.id.ll_addtomore);
		ll_scran = ll_popup_menu.findViewById(R.id.ll_scran);
		ll_home = ll_popup_menu.findViewById(R.id.ll_home);

		ll_home.setOnClickListener(this);
		rl_head_left.setOnClickListener(this);
		rl_head_menu.setOnClickListener(this);
		ll_addtomore.setOnClickListener(this);
		ll_scran.setOnClickListener(this);
		tv_finish.setOnClickListener(this);

		tv_title.setText(getHeadTitle());
		// Inflated with ll_content as parent so the content's layout params apply, then attached
		// by the explicit addView.
		View view = this.getLayoutInflater().inflate(this.getContentResId(),
				ll_content, false);
		ll_content.addView(view);
	}

	/**
	 * 子类需要提供各自的ContentResID内容，自动添加到ll_content中
	 */
	protected abstract int getContentResId();

	/**
	 * 子类需要提供各自的headTilte内容
	 */
	protected abstract String getHeadTitle();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_head_left:// 点击返回按钮
			finish();
			break;
		case R.id.tv_finish:// 点击完成按钮
			TrackingHelper.trkButtonClick("完成");
			// The bar is hidden before the hook runs, so the hook already sees it gone.
			setFinishBar(false);
			afterMenuFinnishClick();
			break;
		case R.id.rl_head_menu:// 点击菜单
			onPopupMenuClick();
			break;
		case R.id.ll_addtomore:// 点击添加到更多
			TrackingHelper.trkButtonClick("添加到更多");
			// Menu items can only be clicked while the popup shows, so this call dismisses it
			// before the action.
			onPopupMenuClick();
			setFinishBar(true);
			afterAddToMoreClick();
			break;
		case R.id.ll_scran:// 点击扫描二维码
			TrackingHelper.trkButtonClick("扫描二维码");
			onPopupMenuClick();
			// Uses request code 0; the scan result comes back through onActivityResult of this
			// screen or a subclass.
			startActivityForResult(new Intent(this, CaptureActivity.class), 0);
			break;
		case R.id.ll_home:// 点击首页
			onPopupMenuClick();
			CommonUtil.toHomePage(this);
			break;
		default:
			break;
		}
	}

	private void onPopupMenuClick() {
		if (popWindow.isShowing())
			popWindow.dismiss();
		else
			popWindow.showAsDropDown(rl_head_menu);
	}

	public void setFinishBar(boolean show) {
		if (show)
			rl_finish.setVisibility(View.VISIBLE);
		else
			rl_finish.setVisibility(View.GONE);
	}

	protected abstract void afterAddToMoreClick();

	protected abstract void afterMenuFinnishClick();

	protected void setHeadLeftMenu(boolean show) {
		if (show)
			rl_head_menu.setVisibility(View.VISIBLE);
		else
			rl_head_menu.setVisibility(View.GONE);
	}

	/**
	 * 是否显示首页按钮，不显示时显示扫描按钮
	 * @param show
	 */
	protected void setShowHome(boolean show) {
		// Exactly one of the scan and home items is visible in the popup at a time.
		if (show) {
			ll_scran.setVisibility(View.GONE);
			ll_home.setVisibility(View.VISIBLE);
		} else {
			ll_scran.setVisibility(View.VISIBLE);
			ll_home.setVisibility(View.GONE);
		}
	}

}
