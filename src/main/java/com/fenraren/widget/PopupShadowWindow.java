/*
 * A PopupWindow that wraps a caller-supplied layout in a base layout drawn with shadow lines on
 * its four sides. The constructor inflates the base, embeds the caller's layout into its content
 * container and wires clicks. The side lines' heights depend on the measured content, so they are
 * set after layout, either by a 200 ms delayed post or by a one-shot global-layout listener.
 * showRightPopup toggles the window, and a tap on the outer area dismisses it.
 */
package com.fenraren.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fenraren.R;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.ViewHelperUtil;

public class PopupShadowWindow extends PopupWindow implements View.OnClickListener {

	private View rl_parent ;
	private View v_line_up;
	private ViewGroup ll_content;
	private View v_line_down;
	private View v_line_left;
	private View v_line_right;
	private View childView;
	

	public PopupShadowWindow(Context context, int layoutId) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.popup_shadow_base, null);
		setContentView(contentView);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable, together with a non-null background drawable, lets a
		// touch outside the popup dismiss it; the transparent drawable keeps the window itself
		// invisible.
		setFocusable(true);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.AnimationPreview);
		
		rl_parent = findViewById(R.id.rl_parent);
		v_line_up = findViewById(R.id.v_line_up);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		v_line_down = findViewById(R.id.v_line_down);
		v_line_left = findViewById(R.id.v_line_left);
		v_line_right = findViewById(R.id.v_line_right);
	
		rl_parent.setOnClickListener(this);
		
		// Giving the content its own click listener makes it consume taps, so a tap inside the
		// content does not fall through to rl_parent and dismiss the popup.
		ll_content.setOnClickListener(this);
		
		// Inflating with the container as parent but without attaching gives the child the
		// container's layout params; the explicit addView then attaches it once.
		childView = inflater.inflate(layoutId, ll_content, false);
		ll_content.addView(childView);
	}
	/**
	 * The return type is inferred from the assignment, so a mismatched view type fails with
	 * ClassCastException at the caller. The lookup searches the whole content view, including the
	 * embedded layout.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		return (T) getContentView().findViewById(id);
	}
	public void setRightOffset(int dp){
		// Converts dp to pixels for right padding only; any other padding on the content view is
		// reset to zero.
		getContentView().setPadding(0, 0, DensityUtil.dip2px(dp), 0);
	}
	private void  updateShadowHeight(){
		// Only meaningful after layout, since before that the height is 0. Example: content 300 px
		// tall at density 2 gives 300 − 20 = 280 px for both side lines.
		int contentHeight = getContentView().getHeight();
		RelativeLayout.LayoutParams left_p = (android.widget.RelativeLayout.LayoutParams) v_line_left.getLayoutParams();
		int height = contentHeight - DensityUtil.dip2px(10);
		left_p.height = height;
		v_line_left.setLayoutParams(left_p);                                                                                                                                                

		RelativeLayout.LayoutParams rigth_p = (android.widget.RelativeLayout.LayoutParams) v_line_right.getLayoutParams();
		rigth_p.height = height;
		v_line_right.setLayoutParams(rigth_p);
	}
	public void postUpdateShadow() {
		// The 200 ms delay is a rough wait for the popup to be laid out before reading its height;
		// updateShadow does the same on the actual layout pass.
		getContentView().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				updateShadowHeight();
			}
		}, 200);
	}
	public void updateShadow() {
		getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes this run once rather than on every later
				// layout.
				ViewHelperUtil.removeOnGlobalLayoutListener(getContentView(), this);
				updateShadowHeight();
			}
		});
	}
	public void showRightPopup(View parent){
		// Calling this while the popup is showing dismisses it, so the same button both opens and
		// closes it.
		if(isShowing()){
			dismiss();
		}else{
			postUpdateShadow();
			// Anchored below parent and raised 4 pixels; the horizontal offset works out to zero.
			showAsDropDown(parent, getWidth() - getWidth(), -4);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_parent:
			if(isShowing()){
				dismiss();
			}
			break;

		default:
			break;
		}
	}

}
