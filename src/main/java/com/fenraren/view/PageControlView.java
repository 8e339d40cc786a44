package com.fenraren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的页码圆点：共 count 个，当前页为橙色、其余为白色；作为 ImageScrollView 的翻屏回调。
 */
public class PageControlView extends View implements ImageScrollView.ScrollToScreenCallback {

	private static final int CURRENT_COLOR = Color.parseColor("#FE9024");
	private static final int OTHER_COLOR = Color.WHITE;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;
	private int count = 0;
	private int currentIndex = 0;

	public PageControlView(Context context) {
		this(context, null);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 6 * density;
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	/** 画出 count 个圆点，currentIndex 为选中页 */
	public void generatePageControl(int currentIndex) {
		this.currentIndex = currentIndex;
		invalidate();
	}

	@Override
	public void callback(int currentIndex) {
		generatePageControl(currentIndex);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count <= 0) {
			return;
		}
		// The dots are centred in the view whatever size the layout gives it.
		float total = count * 2 * radius + (count - 1) * gap;
		float x = (getWidth() - total) / 2f + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentIndex ? CURRENT_COLOR : OTHER_COLOR);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + gap;
		}
	}
}
