/*
 * TabActivity base for screens hosted in a TabHost, with the same title bar handling as the other
 * base screens. It registers itself in CommonUtil's activity collection from create to destroy and
 * fills the title from the intent on each start. Bar clicks go through one listener to overridable
 * hooks, and the back button is wired only when a subclass calls setBackButton.
 */
package com.fenraren.app;

import android.app.TabActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.util.CommonUtil;

/**
 * 放于TabHost中的BaseActivity
 */
public class BaseActivity_Tab extends TabActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 添加Activity集合
		CommonUtil.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除Activity集合
		CommonUtil.removeActivity(this);
	}

	@Override
	protected void onStart() {
		// onStart runs each time the screen becomes visible, so the title and the home listener
		// are applied again on every return.
		super.onStart();
		// 设置标题
		BaseChangeTitleActivity.setCustomerTitle(this);

		// Home按钮
		findViewById(R.id.rl_home_alltitle).setOnClickListener(ButtonClick);
	}

	/**
	 * 设置菜单图标
	 */
	protected void setMenuButton() {

	}

	/**
	 * 菜单点击事件
	 */
	protected void onMenuClick() {

	}

	/**
	 * 设置后退图标
	 */
	protected void setBackButton() {
		View btn_rl = findViewById(R.id.rl_back_alltitle);
		if (btn_rl != null) {
			btn_rl.setOnClickListener(ButtonClick);
		}
	}

	/**
	 * 后退按钮点击事件
	 */
	protected void onBackClick() {
		finish();
	}

	/**
	 * 设置Home图标
	 */
	protected void setHomeButotn(int resID) {
		ImageButton btn = (ImageButton) findViewById(R.id.ib_home_alltitle);
		// Zero or negative resource ids are ignored and the current image stays.
		if (btn != null && resID > 0) {
			btn.setImageResource(resID);
		}
	}

	/**
	 * 回到首页点击事件
	 */
	protected void onHomeClick() {
		CommonUtil.toHomePage(this);
	}

	/**
	 * 设置标题文字
	 */
	protected void setTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.tv_title_alltitle);
		// Null or empty titles keep the text already shown.
		if (tv != null && !TextUtils.isEmpty(title))
			tv.setText(title);
	}

	/**
	 * 标题点击事件
	 */
	protected void onTitleClick() {

	}

	/**
	 * 设置头部的可见性
	 */
	protected void setTopVisibility(int viv) {
		View v = findViewById(R.id.rl_alltitle);
		if (v != null) {
			v.setVisibility(viv);
		}

	}

	/**
	 * 按钮点击事件
	 */
	private OnClickListener ButtonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Each case delegates to a protected hook, so subclasses change the behaviour by
			// overriding the hook rather than this listener.
			switch (v.getId()) {
			case R.id.tv_title_alltitle:
				onTitleClick();
				break;
			case R.id.rl_back_alltitle:
				onBackClick();
				break;
			case R.id.rl_home_alltitle:

				onHomeClick();
				break;
			default:
				break;
			}
		}
	};

}
