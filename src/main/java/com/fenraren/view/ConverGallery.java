/*
 * A Gallery that records whether a finger is currently on it and turns every fling into a single
 * one-item step. CarouselLayout reads isKeyDown so that auto-advance waits while the user is
 * touching the gallery.
 */
package com.fenraren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 记录触摸按下状态的Gallery，抛动时每次只切换一项
 */
public class ConverGallery  extends Gallery{
	
	private boolean isKeyDown = false;
	
	/**
	 * @see Gallery
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ConverGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @see Gallery
	 * @param context
	 * @param attrs
	 */
	public ConverGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @see Gallery
	 * @param context
	 */
	public ConverGallery(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only DOWN and UP change the flag; every other action leaves it as it is.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
			isKeyDown = true;
		else if(ev.getAction() == MotionEvent.ACTION_UP)
			isKeyDown = false;
		return super.dispatchTouchEvent(ev);
	}
	
	public boolean isKeyDown() {
		return isKeyDown;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int eventCode = KeyEvent.KEYCODE_DPAD_RIGHT;

		if (isScrollingLeft(e1, e2)) {
			eventCode = KeyEvent.KEYCODE_DPAD_LEFT;			
		}

		// Sends the same step a D-pad press would, so a fling moves exactly one item whatever its
		// velocity; returning true consumes the fling.
		onKeyDown(eventCode, null);
		return true;
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		System.out.println(getSelectedItemPosition());
		// A finger moving right brings the previous item into view, so the step goes left.
		return e2.getX() > e1.getX();
	}

}
