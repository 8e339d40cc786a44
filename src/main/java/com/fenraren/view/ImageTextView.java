package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.fenraren.R;

/**
 * 带右侧图标的文字选择框：文字来自 title 属性（之后由 setText 改写），图标来自 img 属性（如下拉箭头），
 * 点击后由页面弹出选择框。
 */
public class ImageTextView extends TextView {

	public ImageTextView(Context context) {
		this(context, null);
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		if (attrs == null) {
			return;
		}
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
		int imgResId = ta.getResourceId(R.styleable.ImageTextView_img, 0);
		String title = ta.getString(R.styleable.ImageTextView_title);
		ta.recycle();
		// An unset attribute keeps what the layout itself gives the TextView.
		if (!TextUtils.isEmpty(title)) {
			setText(title);
		}
		if (imgResId != 0) {
			Drawable img = context.getResources().getDrawable(imgResId);
			setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		}
	}
}
