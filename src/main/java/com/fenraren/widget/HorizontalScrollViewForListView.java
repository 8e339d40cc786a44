/*
 * A HorizontalScrollView for list rows that scrolls normally and also passes each down, move and
 * up event it handles to its parent ViewGroup, so the enclosing list still sees the gesture.
 * Interception is left to the base class and only logged. The touch slop and the background color
 * from the HorizontalNormalBG attribute are read once at construction.
 */
package com.fenraren.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.fenraren.R;
import com.fenraren.common.LogEx;

/**
 * @description 用于ListView中的HorizontalScrollView，
 * 触摸事件在自身处理后同时转交给父ViewGroup处理。
 */
public class HorizontalScrollViewForListView extends HorizontalScrollView {
	private float preX = 0;
	private float mMove = 0;
	private int touchSlop;
	private int normal_bg = 0;
	private static final String TAG = "HorizontalScrollViewForListView";
	/**
	 * The one- and two-argument constructors chain here, so the slop lookup and init run exactly
	 * once per instance.
	 */
	public HorizontalScrollViewForListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop(); 
		init(context, attrs);
	}
 
	public HorizontalScrollViewForListView(Context context) {
		this(context, null);
	}

	public HorizontalScrollViewForListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	private void init(Context context,AttributeSet attrs){
		 // Index 0 is the first attribute of the HorizontalNormalBG styleable; if it is absent the
		 // color defaults to the white resource. The TypedArray must be recycled after reading.
		 TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalNormalBG);
		 normal_bg = ta.getColor(0,context.getResources().getColor(R.color.white));
		 ta.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The base scroll view decides whether to steal the gesture from child views; the switch
		// only logs that decision.
		boolean touch = super.onInterceptTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			 LogEx.d(TAG,"onInterceptTouchEvent ACTION_DOWN:"+touch);
			break;
		case MotionEvent.ACTION_MOVE:
			 LogEx.d(TAG,"onInterceptTouchEvent ACTION_MOVE:"+touch);
			break;
		case MotionEvent.ACTION_UP:
			 LogEx.d(TAG,"onInterceptTouchEvent ACTION_UP:"+touch);
			break;

		default:
			break;
		}
		return touch;
	}

	/**
	 * 按下、移动和抬起事件分别处理，并转交给父ViewGroup。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scroll view handles the event first, so its scrolling is unchanged; its result is
		// what gets returned, not the parent's.
		boolean touch = super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			 LogEx.d(TAG,"onTouchEvent ACTION_DOWN:"+touch);
			 ((ViewGroup)getParent()).onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			 LogEx.d(TAG,"onTouchEvent ACTION_MOVE:"+touch);
			 ((ViewGroup)getParent()).onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			 LogEx.d(TAG,"onTouchEvent ACTION_UP:"+touch);
			 ((ViewGroup)getParent()).onTouchEvent(ev);
			break;
		default:
			break;
		}
		return touch;
	}
}
