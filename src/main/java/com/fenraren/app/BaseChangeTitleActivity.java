/*
 * Activity base that stays in CommonUtil's activity collection from create to destroy and, on each
 * start, shows the title passed in the intent extra gdzt_headtitle. The static forms let classes
 * outside this hierarchy, such as BaseActivity_Tab, reuse the same title logic.
 */
package com.fenraren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.util.CommonUtil;

/**
 * 从Intent中读取标题并显示的Activity基类
 */
public abstract class BaseChangeTitleActivity extends BaseLogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加Activity集合
		CommonUtil.addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 设置标题
		setCustomerTitle(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除Activity集合
		CommonUtil.removeActivity(this);
	}

	/**
	 * 设置标题名
	 * 
	 * @param title
	 *            标题名
	 */
	protected void setCustomerTitle(String title) {
		setCustomerTitle(this, title);
	}

	/**
	 * 设置标题名
	 * 
	 * @param act
	 *            当前 Activity
	 */
	public static void setCustomerTitle(Activity act) {
		Intent incomingIntent = act.getIntent();
		String new_title = incomingIntent
				.getStringExtra("gdzt_headtitle");
		setCustomerTitle(act, new_title);
	}

	/**
	 * 设置标题名
	 * 
	 * @param act
	 *            当前 Activity
	 * @param title
	 *            标题名
	 */
	public static void setCustomerTitle(Activity act, String title) {
		TextView gdzt_headtitle = (TextView) act
				.findViewById(R.id.tv_title_alltitle);
		// Skips screens without the title view, and skips null or empty titles so the layout's own
		// text stays.
		if (gdzt_headtitle != null && !TextUtils.isEmpty(title)) {
			gdzt_headtitle.setText(title);
		}
	}

}
