/*
 * Draws a ring of coloured arcs, one per entry, laid end to end clockwise from the 3 o'clock
 * position, each sized by a sweep in degrees. setProgress stores the count, colours and sweeps and
 * asks for a redraw; onDraw then walks them in order, each arc starting where the previous one
 * ended.
 */
package com.fenraren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AngleView extends View {
	private int count = 0;
	private final Paint paint;

	private final Context context;
	private int[] colors;
	private float[] angle;
	/**
	 * Stroke width in pixels, converted from dp; it starts at 10dp.
	 */
	private int ringWidth;

	public AngleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		ringWidth = dip2px(context, 10);
	}

	/**
	 * colors and angle must each hold at least count entries, because onDraw indexes both up to
	 * count - 1; the arrays are stored as given.
	 */
	public void setProgress(int count, int[] colors, float[] angle) {
		this.count = count;
		this.colors = colors;
		this.angle = angle;
		invalidate();
	}

	/**
	 * 环空构造
	 *
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性
	 */
	public AngleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 环空构造
	 *
	 * @param context
	 *            上下文
	 */
	public AngleView(Context context) {
		this(context, null);
	}

	/**
	 * 环宽设置
	 *
	 * @param ringWidth
	 *            宽度
	 */
	public void setRingWidthDip(int ringWidth) {
		this.ringWidth = dip2px(this.context, ringWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getWidth() / 2;
		// The stroke is centred on the radius, so subtracting half the width keeps the outer edge
		// inside the view: a 200px width with a 20px ring gives center 100 and radius 90, and the
		// stroke spans 80 to 100.
		int radios = center - ringWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		// 设置画笔的颜色
		paint.setColor(Color.parseColor("#00000000"));
		// 设置环边线的宽度
		paint.setStrokeWidth(ringWidth);
		// 渲染
		canvas.drawCircle(center, center, radios, paint);

		// The bounds use only the width, so the ring fits a square view.
		final RectF oval = new RectF(center - radios, center - radios, center
				+ radios, center + radios);

		// 渲染
		float tempAngle = 0;
		if (count != 0) {
			for (int i = 0; i < count; i++) {
				paint.setColor(colors[i]);
				canvas.drawArc(oval, tempAngle, angle[i], false, paint);
				// The start angle accumulates: sweeps of 90 and 120 draw 0 to 90, then 90 to 210.
				tempAngle += angle[i];
			}
		}
		super.onDraw(canvas);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
