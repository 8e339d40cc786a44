/*
 * A view that fills a rectangle in one colour, from its left edge to x = pb pixels, over its full
 * measured height. It reads its initial total, progress and colour from the FlowPB styleable
 * attributes, defaulting to 100, 0 and a colour resource.
 */
package com.fenraren.flowprogressbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenraren.R;
import com.fenraren.common.LogEx;

public class FlowProgressBar extends View {
	private float totle = 0;
	private float pb = 0;
	private Paint paint;
	private int firstColor = 0;// 进度条颜色

	public FlowProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public FlowProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowProgressBar(Context context) {
		this(context, null, 0);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.FlowPB);
		// Indices 0, 1 and 2 follow the attribute order declared in the FlowPB styleable.
		totle = ta.getFloat(0, 100f);
		pb = ta.getFloat(1, 0f);
		firstColor = ta.getColor(2,
				context.getResources().getColor(R.color._7dc837));

		ta.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿
		paint.setColor(firstColor);
		paint.setStyle(Paint.Style.FILL);

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		LogEx.d("flowpb", "flowpb:bar:" + pb + ";hei:" + getMeasuredHeight());
		// pb is drawn as an absolute pixel coordinate, not as a share of totle, so callers convert
		// before calling setPb and then invalidate.
		canvas.drawRect(0, 0, pb, getMeasuredHeight(), paint);
	}

	public float getTotle() {
		return totle;
	}

	public void setTotle(float totle) {
		this.totle = totle;
	}

	public float getPb() {
		return pb;
	}

	public void setPb(float pb) {
		this.pb = pb;
	}

	public int getFirstColor() {
		return firstColor;
	}

	public void setFirstColor(int firstColor) {
		this.firstColor = firstColor;
		// Updating the paint makes the next draw use the new colour; no redraw is requested here.
		paint.setColor(firstColor);
	}

}
