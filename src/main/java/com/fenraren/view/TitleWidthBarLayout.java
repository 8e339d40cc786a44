/*
 * Shows a title text together with a line view, both inflated from a fixed layout into this
 * RelativeLayout. The title and whether the line shows can come from XML attributes or from the
 * setters.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.R;

public class TitleWidthBarLayout extends RelativeLayout {

	private View converView;
	private TextView tv_title;
	private View v_line;

	public TitleWidthBarLayout(Context context) {
		this(context, null);
	}

	public TitleWidthBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		converView = LayoutInflater.from(context).inflate(
				R.layout.txt_with_bar, this, true);
		tv_title = (TextView) converView.findViewById(R.id.tv_title);
		v_line = converView.findViewById(R.id.v_line);
		// Attribute 0 is the line flag, which defaults to true, and attribute 1 is the title.
		// Neither is applied in the layout editor.
		if(attrs!=null){
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.titlewithbar);
			String title = a.getString(1);
			boolean showline = a.getBoolean(0, true);
			a.recycle();
			if (!isInEditMode()) {
				setTitle(title);
				setShowLine(showline);
			}
		}
	}
	
	public void setTitle(String title){
		tv_title.setText(title);
	}
	
	public void setShowLine(boolean show){
		if(show){
			v_line.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the line's space in the layout, so hiding it does not shift the
			// title.
			v_line.setVisibility(View.INVISIBLE);
		}
	}
}
