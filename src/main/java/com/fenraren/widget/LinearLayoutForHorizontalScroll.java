/*
 * A LinearLayout for list rows that lets a tap reach both itself and its parent while a horizontal
 * swipe is left to the children. onInterceptTouchEvent remembers where the finger went down and
 * how far it has moved sideways. On release it compares that distance with the system touch slop.
 * onTouchEvent consumes every event and, on release, asks an optional BackgroundListener to
 * restore the row's normal background color, passing the view's tag.
 */
package com.fenraren.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenraren.R;
import com.fenraren.common.LogEx;
import com.fenraren.listener.BackgroundListener;

/**
 * @description 既满足点击事件，又满足横滑事件
 */
public class LinearLayoutForHorizontalScroll extends LinearLayout {
	private float preX = 0;
	private float mMove = 0;
	private int touchSlop;
	private static final String TAG = "LinearLayoutForHorizontalScroll";
	private int normal_bg = 0;
	/**
	 * Optional callback; while null, a release triggers no background reset.
	 */
	private BackgroundListener listener = null;

	public LinearLayoutForHorizontalScroll(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		init(context, null);
	}

	public LinearLayoutForHorizontalScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		init(context, attrs);
	}

	@TargetApi(11)
	public LinearLayoutForHorizontalScroll(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		init(context, attrs);
	}
	private void init(Context context, AttributeSet attrs){
		 TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalNormalBG);
		 normal_bg = ta.getColor(0,context.getResources().getColor(R.color.white));
		 ta.recycle();
	}
	public void setListener(BackgroundListener listener){
		this.listener =listener;
	}
	/**
	 * 用preX记录按下位置，mMove记录横向位移，以区分点击和滑动
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean touch = super.onInterceptTouchEvent(ev);
		switch (ev.getAction()) {
		// preX and mMove are per-gesture state. Resetting mMove here keeps a swipe from an earlier
		// gesture from making the next tap look like a swipe.
		case MotionEvent.ACTION_DOWN:
			preX = ev.getX();//相当于 startX
            LogEx.d(TAG, "onInterceptTouchEvent ACTION_DOWN " + touch+"; preX:"+preX);
            mMove = 0;//每次点击时候清零
    		((ViewGroup)getParent()).onTouchEvent(ev);//直接转手给其父类ViewGroup处理
			break;
		case MotionEvent.ACTION_UP:
			//位移超过touchSlop视为滑动，不拦截
			if (Math.abs(mMove) > touchSlop) {
				LogEx.d(TAG,"onInterceptTouchEvent ACTION_UP false; slop:"+touchSlop);
	            touch = false;
	        }else{
	        	LogEx.d(TAG,"onInterceptTouchEvent ACTION_UP true; slop:"+touchSlop);
	    		((ViewGroup)getParent()).onTouchEvent(ev);//直接转手给其父类ViewGroup处理
	        	// Intercepting the up takes the gesture from the children, which receive a cancel
	        	// instead.
	        	touch = true;
	        }
			break;
		case MotionEvent.ACTION_MOVE:
            // Measured from the down position, not from the previous move, so it is the total
            // sideways distance of the gesture.
            mMove = ev.getX() - preX; //当前的减点击的值（相对路径）
                LogEx.d(TAG,"onInterceptTouchEvent ACTION_MOVE "+touch +";mMove:"+mMove);
			break;

		default:
			break;
		}
		return touch;
	}

	/**
	 * 始终消费触摸事件，抬起时通知监听器恢复背景
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean touch = super.onTouchEvent(event); 
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			 LogEx.d(TAG,"onTouchEvent ACTION_DOWN:"+touch);
			break;
		case MotionEvent.ACTION_MOVE:
			 LogEx.d(TAG,"onTouchEvent ACTION_MOVE:"+touch);
			break;
		case MotionEvent.ACTION_UP:
			 LogEx.d(TAG,"onTouchEvent ACTION_UP:"+touch+";listener:"+listener);
			 if(listener != null){
				 // The tag lets the listener tell which row was released when several rows share
				 // one listener.
				 listener.setBackGround(normal_bg,getTag());
			 }
			break;
		default:
			break;
		}
		// Returning true regardless of the base result keeps this layout as the target for the
		// rest of the gesture, so the up that resets the background is delivered.
		return true;
	}
}
