/*
 * Shows a placeholder image and a tip text from the empty_data_view layout, filled from the view's
 * XML attributes or later through setImageResource and setText.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.R;

/**
 *  这是一个空数据提示View 
 */
public class EmptyDataView extends RelativeLayout {
	private Context mContext;
	private ImageView iv_empty;
	private TextView tv_tips;

	public EmptyDataView(Context context) {
		// Both shorter constructors chain to the three-argument one, so the layout is inflated and
		// the child views found in every case.
		this(context, null);
	}

	public EmptyDataView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public EmptyDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Inflated without attaching so the children can be looked up and set first; addView at
		// the end makes it this layout's child.
		View converView = LayoutInflater.from(context).inflate(
				R.layout.empty_data_view, this, false);
		iv_empty = (ImageView) converView.findViewById(R.id.iv_empty);
		tv_tips = (TextView) converView.findViewById(R.id.tv_tips);

		int ImgResId = 0;
		String msg = null;

		if (attrs != null) {
			TypedArray ta = mContext.obtainStyledAttributes(attrs,
					R.styleable.EmptyDataView);
			// Styleable index 0 is the image and 1 the message; a missing one gives 0 or null,
			// which leaves the layout's own image or text in place.
			ImgResId = ta.getResourceId(0, 0);
			msg = ta.getString(1);
			ta.recycle();
		}

		if (ImgResId != 0) {
			setImageResource(ImgResId);
		}
		if (!TextUtils.isEmpty(msg)) {
			setText(msg);
		}
		addView(converView);
	}

	public void setImageResource(int resId) {
		iv_empty.setImageResource(resId);
	}

	public void setText(CharSequence text) {
		tv_tips.setText(text);
	}
}
