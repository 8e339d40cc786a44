/*
 * ListView whose onMeasure swaps the height spec for an AT_MOST bound of Integer.MAX_VALUE >> 2,
 * the largest size that fits beside the mode bits, so every row is measured.
 */
package com.fenraren.speedmeasure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、按内容全部展开高度的ListView
 * 
 */
public class ConvertNoscrollListView extends ListView {
	public ConvertNoscrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 用极大的AT_MOST高度测量，使所有列表项都被展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
