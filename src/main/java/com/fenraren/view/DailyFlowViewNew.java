/*
 * Draws a line chart of per-day flow for the current month. SetData reads the flow strings, takes
 * their peak rounded up and fixes pixels per day and per value unit; onDraw then draws a Y axis
 * with value labels at each fifth of its height but no gridlines, an X axis with one tick per day,
 * and a path through the values in the colour parsed from the hex string. Entry i is placed at day
 * i + 1 and every flow is divided by 1000 before scaling. Numbers on both axes use an 8 dp text
 * size.
 */
package com.fenraren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.fenraren.bean.FlowList;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.TrackingHelper;

import java.math.BigDecimal;
import java.util.List;

/**
 * 月内每日流量曲线图（VIEW）
 */
public class DailyFlowViewNew extends View
{
	/** 坐标起点 **/
	private int OX = 40;
	private int OY = 130;
	/** 坐标轴 **/
	private float XScale = 0;
	private float YScale = 0;
	/** 坐标长度. **/
	private int XLength = 250;
	private int YLength = 85;
	private Context context;
	private List<FlowList> list;
	public boolean isDraw = false;
	private float Ydis;// Y轴每单位流量对应的像素。
	private float YLabel;// Y轴上两个刻度代表的数值。
	/**
	 * Despite its name, Y18 holds 14 dp in pixels and sets how far below the X axis the day
	 * numbers sit.
	 */
	private int Y18;
	/**
	 * Canvas 相关实用像素
	 */
	private float x20;
	private float x2;
	private float x6;
	private float x30;
	/**
	 * 8 dp in pixels, applied to pXY so the axis numbers scale with screen density.
	 */
	private float txtSize;

	public DailyFlowViewNew(Context context)
	{
		super(context);
	}

	public DailyFlowViewNew(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Only this constructor converts to pixels; the one-argument constructor keeps the raw dp
		// numbers and leaves Y18, txtSize and the x spacings at zero.
		OX = DensityUtil.dip2px(context, OX);
		OY = DensityUtil.dip2px(context, OY);
		XLength = DensityUtil.dip2px(context, XLength);
		YLength = DensityUtil.dip2px(context, YLength);
		x2 = DensityUtil.dip2px(context, 2f);
		x6 = DensityUtil.dip2px(context, 6f);
		x20 = DensityUtil.dip2px(context, 20f);
		x30 = DensityUtil.dip2px(context, 30f);
		Y18 = DensityUtil.dip2px(context, 14f);
		txtSize = DensityUtil.dip2px(context, 8f);
		this.context = context;
	}

	public void SetData(List<FlowList> list)
	{
		int days = CommonUtil.getCurrentMonthLastDay();
		// XScale is the pixel width of one day, e.g. XLength 600 px over a 30-day month gives 20
		// px per day, so tick a sits at a * 20.
		XScale = XLength / (float)days;

		this.list = list;
		float pointValue = 0f;// 单个数据的数值。
		float MaxFlow = 0f;// 每日最高流量。
		// The peak starts at 0; below it is rounded up and split into five, e.g. a peak of 999.2
		// becomes 1000, YLabel 0.2 per step, and with YLength 170 px YScale is 34 px and Ydis 170
		// px per unit, so 1000 / 1000 lands on the top label.
		for (FlowList fl : this.list)
		{
			// A non-numeric flow string throws here and leaves isDraw and the view unchanged.
			pointValue = Float.parseFloat(fl.getFlow());
			if (MaxFlow < pointValue)
			{
				MaxFlow = pointValue;
			}
		}
		// 流量最大值向上取整
		MaxFlow = MaxFlow - ((int)MaxFlow) > 0 ? (int)MaxFlow + 1 : (int)MaxFlow;
		// 设置Y刻度的值
		YLabel = (MaxFlow / 5) / 1000f;// 5等分
		// 设置Y轴标尺
		YScale = YLength / 5f;// 5等分
		// 将每个Y标尺之间的缩放大小
		Ydis = YLabel > 0 ? YScale / YLabel : 0f;
		// An all-zero list gives YLabel 0, and Ydis is then 0 so points lie on the X axis rather
		// than dividing by zero; an empty list keeps isDraw false so onDraw skips list.get(0).
		isDraw = !this.list.isEmpty();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Nothing draws until SetData runs with a non-empty list, since list.get(0) is read.
		if (isDraw)
		{
			Path path = new Path();
			// The path begins on the Y axis at the first entry's height; later entries are
			// appended after the axes are drawn.
			path.moveTo(OX, OY - (Float.parseFloat(list.get(0).getFlow()) / 1000f) * Ydis);
			Paint pXY = new Paint();
			pXY.setColor(Color.BLACK);
			pXY.setStyle(Paint.Style.STROKE);
			pXY.setAntiAlias(true);
			// pXY both strokes the axes and draws every number, so its text size governs the axis
			// labels.
			pXY.setTextSize(txtSize);

			Paint pY = new Paint();
			pY.setColor(Color.GRAY);
			pY.setStyle(Paint.Style.STROKE);
			pY.setAntiAlias(true);

			Paint pLine = new Paint();
			// A fixed hex colour for the flow line, drawn 3 px wide.
			pLine.setColor(Color.parseColor("#fb7f42"));
			pLine.setStyle(Paint.Style.STROKE);
			pLine.setStrokeWidth(3);
			pLine.setDither(true);
			pLine.setAntiAlias(true);

			Paint pText = new Paint();
			pText.setColor(Color.BLACK);
			pText.setTextSize(15);
			pText.setAntiAlias(true);

			// 绘制Y轴
			canvas.drawLine(OX, OY - x20 - YLength, OX, OY, pXY);
			// 标尺刻度值
			for (int i = 1; YScale * i <= YLength; i++)
			{
				// Only value labels are drawn at each fifth of YLength; no gridlines are stroked
				// here.
				try
				{
					// 1位小数，四舍五入
					BigDecimal bd;
					// Label i is YLabel * i rounded half-up to one decimal, e.g. 0.2 * 4 = 0.8 in
					// float math still shows 0.8, placed x30 left of the axis on the step's
					// height.
					bd = new BigDecimal(YLabel * i);
					bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
					canvas.drawText(bd.floatValue() + "", OX - x30, OY - YScale * i, pXY);
				}
				catch (Exception ex)
				{
					// A failure on one label is reported and the next step is still drawn.
					TrackingHelper.trkExceptionInfo("onDraw", ex);
				}
			}
			// 箭头
			canvas.drawLine(OX, OY - x20 - YLength, OX - x6, OY - x20 - YLength + x6, pXY);
			// The arrow strokes meet at the Y axis top, x20 above the highest label, reaching x6
			// down each side.
			canvas.drawLine(OX, OY - x20 - YLength, OX + x6, OY - x20 - YLength + x6, pXY);

			// Y坐标代表内容
			canvas.drawText("流量(M)", OX - x30, OY - x30 - YLength, pText);

			// 绘制X坐标
			canvas.drawLine(OX, OY, OX + XLength + x20, OY, pXY);
			// X下部刻度
			for (int a = 0; a * XScale < XLength; a++)
			{
				// Tick a marks day a + 1 and runs x6 up from the axis; a stops at days - 1 because
				// a * XScale reaches XLength at a = days.
				canvas.drawLine(OX + a * XScale, OY, OX + a * XScale, OY - x6, pXY);
				// X代表时间
				try
				{
					// Only odd days are numbered, e.g. 1, 3, ..., 29 in a 30-day month, each Y18
					// below the axis.
					if ((a + 1) % 2 != 0)
					{
						canvas.drawText(a + 1 + "", OX + a * XScale, OY + Y18, pXY);
					}
				}
				catch (Exception ex)
				{
					TrackingHelper.trkExceptionInfo("onDraw", ex);
				}
			}
			// 右箭头
			canvas.drawLine(OX + XLength + x20, OY, OX + XLength + x20 - x6, OY - x6, pXY);
			canvas.drawLine(OX + XLength + x20, OY, OX + XLength + x20 - x6, OY + x6, pXY);

			// X坐标代表的内容
			canvas.drawText("日", OX + XLength + x6, OY + x20, pText);

			// 绘制每日流量线。
			for (int i = 1, j = list.size(); i < j; i++)
			{
				// Entry i goes to x = OX + i * XScale with the same divide by 1000 and Ydis scale
				// used for the labels.
				path.lineTo(OX + i * XScale, OY - (Float.parseFloat(list.get(i).getFlow()) / 1000f) * Ydis);// 1M=1000kB。不是1024
			}
			canvas.drawPath(path, pLine);
		}
	}
}
