package com.fenraren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可监听滚动位置变化的ScrollView。setTouchListener 收到落在本视图及其子视图上的所有触摸事件，
 * 事件仍照常交给ScrollView处理。
 */
public class MScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void ScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener onScrollChangedListener;
	private OnTouchListener touchListener;

	public MScrollView(Context context) {
		super(context);
	}

	public MScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
		this.onScrollChangedListener = onScrollChangedListener;
	}

	public void setTouchListener(OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null) {
			onScrollChangedListener.ScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			touchListener.onTouch(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
