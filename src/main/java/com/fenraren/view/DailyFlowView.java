/*
 * Draws a line chart of per-day flow for the current month. SetData takes a list of FlowList
 * entries, finds their peak and fixes the pixel scales. onDraw then draws a Y axis with labelled
 * gridlines at each fifth of its height, an X axis with one tick per day of the month, and a white
 * path through the values, with entry i placed at day i + 1. Flow strings are divided by 1000
 * before plotting, so axis labels use units a thousand times the raw values. Nothing is drawn
 * until SetData has run with a non-empty list.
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
public class DailyFlowView extends View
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
	 * Canvas 相关实用像素
	 */
	private float x20;
	private float x2;
	private float x6;
	private float x30;

	public DailyFlowView(Context context)
	{
		super(context);
	}

	public DailyFlowView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Only this constructor converts the dp defaults to pixels; the one-argument constructor
		// keeps the raw numbers and leaves x2, x6, x20 and x30 at zero.
		OX = DensityUtil.dip2px(context, OX);
		OY = DensityUtil.dip2px(context, OY);
		XLength = DensityUtil.dip2px(context, XLength);
		YLength = DensityUtil.dip2px(context, YLength);
		x2 = DensityUtil.dip2px(context, 2f);
		x6 = DensityUtil.dip2px(context, 6f);
		x20 = DensityUtil.dip2px(context, 20f);
		x30 = DensityUtil.dip2px(context, 30f);
		this.context = context;
	}

	public void SetData(List<FlowList> list)
	{
		int days = CommonUtil.getCurrentMonthLastDay();
		// XScale is the pixel width of one day, so tick a lands at a * XScale; e.g. XLength 500 px
		// in a 31-day month gives about 16.13 px per day.
		XScale = XLength / (float)days;

		this.list = list;
		float pointValue = 0f;// 单个数据的数值。
		float MaxFlow = 0f;// 每日最高流量。
		// The peak starts at 0, so negative values never raise it; the steps below round it up and
		// split it into five, e.g. a peak of 2345.3 becomes 2346, YLabel 0.4692, and with YLength
		// 170 px YScale is 34 px and Ydis about 72.5 px per unit, putting 2346 / 1000 exactly on
		// the top gridline.
		for (FlowList fl : this.list)
		{
			// A flow string that is not a number throws NumberFormatException here, ending SetData
			// before isDraw or invalidate are reached.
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
		Ydis = YLabel > 0 ? YScale / YLabel : 0;
		// With every value 0, YLabel is 0 and Ydis is forced to 0 so all points sit on the X axis
		// instead of dividing by zero; an empty list keeps isDraw false so onDraw never reads
		// list.get(0).
		isDraw = !this.list.isEmpty();
		// Requests a redraw so the new scales are used.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Drawing starts only after SetData has set the scales for a non-empty list, since
		// list.get(0) is read.
		if (isDraw)
		{
			Path path = new Path();
			// The path starts on the Y axis at the first entry's height; the remaining entries are
			// joined on at the end of onDraw.
			path.moveTo(OX, OY - (Float.parseFloat(list.get(0).getFlow()) / 1000f) * Ydis);
			// Paints are rebuilt on every draw: pXY strokes axes and ticks and draws number labels
			// at the default text size, pY the gray gridlines, pLine the 3 px flow line, pText the
			// 15 px axis captions.
			Paint pXY = new Paint();
			pXY.setColor(Color.BLACK);
			pXY.setStyle(Paint.Style.STROKE);
			pXY.setAntiAlias(true);

			Paint pY = new Paint();
			pY.setColor(Color.GRAY);
			pY.setStyle(Paint.Style.STROKE);
			pY.setAntiAlias(true);

			Paint pLine = new Paint();
			pLine.setColor(Color.WHITE);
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
			// 标尺线
			for (int i = 1; YScale * i <= YLength; i++)
			{
				// Each gridline starts x2 right of the axis and runs to the X arrow tip; since
				// YScale is a fifth of YLength the loop stops once i * YScale passes the top.
				canvas.drawLine(OX + x2, OY - YScale * i, OX + XLength + x20, OY - YScale * i, pY);
				try
				{
					// 1位小数，四舍五入
					BigDecimal bd;
					// Label i is YLabel * i rounded half-up to one decimal, e.g. 0.4692 * 3 =
					// 1.4076 shows as 1.4, drawn x30 left of the axis with its baseline on the
					// gridline.
					bd = new BigDecimal(YLabel * i);
					bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
					canvas.drawText(bd.floatValue() + "", OX - x30, OY - YScale * i, pXY);
				}
				catch (Exception ex)
				{
					// A failure on one label is reported and the loop goes on with the next
					// gridline.
					TrackingHelper.trkExceptionInfo("onDraw", ex);
				}
			}
			// 箭头
			canvas.drawLine(OX, OY - x20 - YLength, OX - x6, OY - x20 - YLength + x6, pXY);
			// The two arrow strokes meet at the Y axis top, x20 above the highest gridline, each
			// reaching x6 down and sideways.
			canvas.drawLine(OX, OY - x20 - YLength, OX + x6, OY - x20 - YLength + x6, pXY);

			// Y坐标代表内容
			canvas.drawText("流量(M)", OX - x30, OY - x30 - YLength, pText);

			// 绘制X坐标
			canvas.drawLine(OX, OY, OX + XLength + x20, OY, pXY);
			// X下部刻度
			for (int a = 0; a * XScale < XLength; a++)
			{
				// Tick a marks day a + 1; a runs from 0 to days - 1 because a * XScale reaches
				// XLength at a = days.
				canvas.drawLine(OX + a * XScale, OY, OX + a * XScale, OY - x6, pXY);
				// X代表时间
				try
				{
					// Only odd days get a number, e.g. 1, 3, ..., 31 in a 31-day month, starting
					// at the tick with its baseline x20 below the axis.
					if ((a + 1) % 2 != 0)
					{
						canvas.drawText(a + 1 + "", OX + a * XScale, OY + x20, pXY);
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
				// Entry i goes to x = OX + i * XScale and its height uses the same divide by 1000
				// and Ydis scale that SetData used for the labels.
				path.lineTo(OX + i * XScale, OY - (Float.parseFloat(list.get(i).getFlow()) / 1000f) * Ydis);// 1M=1000kB。不是1024
			}
			canvas.drawPath(path, pLine);
		}
	}
}
