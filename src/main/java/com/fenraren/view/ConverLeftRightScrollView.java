/*
 * A vertical ScrollView that also recognises horizontal swipes by comparing where a touch went
 * down with where it lifted, then reports the direction to an optional listener. Vertical
 * scrolling keeps working because every event is still passed on to ScrollView.
 */
package com.fenraren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 检测左右滑动的ScrollView
 */
public class ConverLeftRightScrollView  extends ScrollView{
	
	public ConverLeftRightScrollView(Context context) {
		super(context);
	}

	public ConverLeftRightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConverLeftRightScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public static final String TAG = "ConverLeftRightScrollView";
	
	private float x1 ;
	private float x2 ;
	private float y1 ;
	private float y2 ;
	
	public onTouch getmOnTouch() {
		return mOnTouch;
	}

	public void setmOnTouch(onTouch mOnTouch) {
		this.mOnTouch = mOnTouch;
	}

	private onTouch mOnTouch ;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			x1=ev.getX();
			y1 =ev.getY();
		}
		if(ev.getAction() == MotionEvent.ACTION_UP){
			x2=ev.getX();
			y2 =ev.getY();
			// A swipe counts only when the vertical drift is under 200px and the horizontal travel
			// is over 100px. For example, down at x=400 and up at x=250 with 50px of drift reports
			// onLeft(true), while travel of 100px or less reports nothing.
			if(mOnTouch!=null&&Math.abs(y1-y2)<200){
				if (x1-x2>100) {
						mOnTouch.onLeft(true);
				} else if (x2-x1>100){
						mOnTouch.onLeft(false);
				}
			}
		}
		
		return super.onTouchEvent(ev);
	}
	
	
	public interface onTouch {
		public void onLeft(boolean isleft);
	}

}
