package com.fenraren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、按内容全部展开高度的GridView（放在ScrollView中使用）
 */
public class ConvertNoscrollGridView extends GridView {
	public ConvertNoscrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 用极大的AT_MOST高度测量，使所有格子都被展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
