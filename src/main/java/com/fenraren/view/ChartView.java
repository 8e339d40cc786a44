package com.fenraren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 近几个月的柱状图：X 轴为月份，Y 轴刻度为页面给出的 6 个数值（自 0 起等距），
 * 每个月一根柱子，柱顶标出数值。没有数据（数组为 null 或某项为 null）时只画坐标轴。
 */
public class ChartView extends View {

	private static final int BAR_COLOR = Color.parseColor("#FE9024");
	private static final int AXIS_COLOR = Color.parseColor("#7F7F7F");
	private static final int GRID_COLOR = Color.parseColor("#E5E5E5");

	private String[] xLabels;
	private String[] yLabels;
	private String[] values;
	private String unit = "";
	private int chartWidth = 0;

	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public ChartView(Context context) {
		this(context, null);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		axisPaint.setColor(AXIS_COLOR);
		axisPaint.setStrokeWidth(density);
		gridPaint.setColor(GRID_COLOR);
		gridPaint.setStrokeWidth(density);
		barPaint.setColor(BAR_COLOR);
		textPaint.setColor(AXIS_COLOR);
		textPaint.setTextSize(11 * density);
	}

	/**
	 * @param xLabels 各柱下方的月份
	 * @param yLabels Y 轴刻度，第一个为 0，最后一个为顶部的值
	 * @param values  各月数值，与 xLabels 一一对应
	 * @param unit    数值单位，写在 Y 轴上方
	 * @param width   图表宽度（屏幕宽度），0 时使用布局给出的宽度
	 */
	public void SetInfo(String[] xLabels, String[] yLabels, String[] values, String unit, int width) {
		this.xLabels = xLabels;
		this.yLabels = yLabels;
		this.values = values;
		this.unit = unit == null ? "" : unit;
		if (this.chartWidth != width) {
			this.chartWidth = width;
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize(chartWidth > 0 ? chartWidth : getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = resolveSize(w / 2, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	private static float parse(String s) {
		if (s == null) {
			return 0f;
		}
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textHeight = textPaint.getTextSize();
		float left = 40 * density;
		float right = getWidth() - 10 * density;
		float top = textHeight * 2 + 4 * density;
		float bottom = getHeight() - textHeight - 8 * density;
		if (right <= left || bottom <= top) {
			return;
		}

		canvas.drawText("(" + unit + ")", 4 * density, textHeight, textPaint);

		// Y grid: one line per label, spread evenly from the X axis to the top.
		int yCount = yLabels == null ? 0 : yLabels.length;
		float topValue = 0f;
		for (int i = 0; i < yCount; i++) {
			float y = yCount > 1 ? bottom - (bottom - top) * i / (yCount - 1) : bottom;
			if (i > 0) {
				canvas.drawLine(left, y, right, y, gridPaint);
			}
			String label = yLabels[i] == null ? "" : yLabels[i];
			canvas.drawText(label, left - textPaint.measureText(label) - 4 * density, y + textHeight / 3, textPaint);
			topValue = Math.max(topValue, parse(yLabels[i]));
		}
		canvas.drawLine(left, top - textHeight, left, bottom, axisPaint);
		canvas.drawLine(left, bottom, right, bottom, axisPaint);

		int n = xLabels == null ? 0 : xLabels.length;
		if (values != null) {
			n = Math.max(n, values.length);
		}
		if (n == 0) {
			return;
		}
		float slot = (right - left) / n;
		float barWidth = slot / 2;
		for (int i = 0; i < n; i++) {
			float cx = left + slot * i + slot / 2;
			String x = xLabels != null && i < xLabels.length && xLabels[i] != null ? xLabels[i] : "";
			canvas.drawText(x, cx - textPaint.measureText(x) / 2, bottom + textHeight + 4 * density, textPaint);
			if (values == null || i >= values.length || values[i] == null) {
				continue;
			}
			float v = parse(values[i]);
			float scale = topValue > 0 ? v / topValue : 0f;
			float barTop = bottom - (bottom - top) * Math.min(1f, Math.max(0f, scale));
			canvas.drawRect(cx - barWidth / 2, barTop, cx + barWidth / 2, bottom, barPaint);
			canvas.drawText(values[i], cx - textPaint.measureText(values[i]) / 2, barTop - 3 * density, textPaint);
		}
	}
}
