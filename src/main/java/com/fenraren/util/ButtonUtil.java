/*
 * Switches a TextView between disabled and enabled looks by setting clickability and a drawable
 * background together, and each method ignores a null view. Three methods turn clicking off, and
 * setButtonOrange and setButtonCancel turn it on.
 */
package com.fenraren.util;

import android.widget.TextView;

import com.fenraren.R;

/**
 * 公共方法
 *
 */
public class ButtonUtil {
	
	/**
	 * 设置按钮置灰
	 */
	public static void setButtonBlack(TextView mTabTextView) {
		if (null != mTabTextView) {
			mTabTextView.setClickable(false);
			mTabTextView.setBackgroundResource(R.drawable.btn_submit_black); // 灰色背景
		}
	}
	
	/**
	 * 设置按钮置灰-角标
	 */
	public static void setButtonBlack_Angel(TextView mTabTextView) {
		if (null != mTabTextView) {
			mTabTextView.setClickable(false);
			mTabTextView.setBackgroundResource(R.drawable.btn_submit_black_angel); // 灰色背景
		}
	}

	/**
	 * 设置按钮背景变深
	 */
	public static void setButtonHalfOrange(TextView mTabTextView) {
		if (null != mTabTextView) {
			mTabTextView.setClickable(false);
			// Despite the name, this disables clicks and applies the grey drawable.
			mTabTextView.setBackgroundResource(R.drawable.btn_submit_grey); // 灰色背景
		}
	}

	/**
	 * 设置按钮为可点击状态--橘黄色背景
	 */

	public static void setButtonOrange(TextView mTabTextView) {
		if (null != mTabTextView) {
			mTabTextView.setClickable(true);
			mTabTextView.setBackgroundResource(R.drawable.btn_submit);
		}
	}
	
	/**
	 * 设置button 取消背景
	 * @param mTabTextView
	 */
	public static void setButtonCancel(TextView mTabTextView) {
		if (null != mTabTextView) {
			mTabTextView.setClickable(true);
			mTabTextView.setBackgroundResource(R.drawable.diolag_cancel_bg);
		}
	}

}
