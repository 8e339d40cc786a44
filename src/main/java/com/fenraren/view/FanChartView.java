/*
 * Draws a pie chart of FanItem slices and reports which slice a finger touches. setDatas and
 * setToFirst pass the list to initDatas, which gives each item its share of 360 degrees and lays
 * slices clockwise so the first is centred on 90 degrees, straight down on the canvas. On the
 * first draw setFanDrawAbleInfo fixes the drawing rectangle, centre, the 0-degree start point and
 * the reach SO; onTouchEvent reuses these to turn a touch back into an angle and find its slice.
 * setSquare can set that geometry before the first draw.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.common.LogEx;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计 图
 */

public class FanChartView extends View implements View.OnClickListener {
	private static final String TAG = "FanChartView";
	private static final int Gravity_TOP = 0;
	private static final int Gravity_CENTRE = 1;
	private static final int Gravity_FIXXY = 2;
	private static final int backgroundcolor = -1;
	/**
	 * 9 dp in pixels when the application instance exists, otherwise 0; it is how far the first
	 * slice drops when isFistOffSet is on.
	 */
	public static final int firstOffset = GdctApplication.getInstance() == null ? 0 : DensityUtil
			.dip2px(9f);
	/**
	 * -1 marks it as not yet computed; once set to the distance from startPoint to centre it
	 * bounds touches and is never recomputed.
	 */
	private double SO = -1;
	private RectF rectF;
	private RectF offsetRectF;
	private PointF centre;
	/**
	 * startPoint lies on the rectangle's right edge at centre height, the 0-degree direction of
	 * drawArc, and is the reference point for touch angles.
	 */
	private PointF startPoint;
	private float radius;

	/**
	 * Touches within this distance of the centre are ignored, leaving a dead hole in the middle.
	 */
	private float centreRadius;
	private Paint p;
	private List<FanItem> datas;
	private boolean isFistOffSet;
	/**
	 * 0 TOP, 1 CENTRE or 2 FIXXY, read from styleable index 0; it selects the drawing rectangle in
	 * setFanDrawAbleInfo.
	 */
	private int Gravity = 0;

	public FanChartView(Context context) {
		super(context);
		init(context, null);
	}

	public FanChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		int lableTextSize = 0;
		if (context != null && attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FanChartView);
			// Styleable indices 0, 1 and 2 give Gravity, centreRadius and the label text size;
			// without attributes the text size stays 0.
			Gravity = ta.getInt(0, 0);
			centreRadius = ta.getDimensionPixelSize(1, 0);
			lableTextSize = ta.getDimensionPixelSize(2, 0);
			ta.recycle();
		}
		p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(lableTextSize);
		p.setTextAlign(Paint.Align.CENTER);
		isFistOffSet = false;
		// In the layout editor a four-slice sample is laid out so the chart shows without real
		// data.
		if (isInEditMode()) {
			p.setTextSize(32);
			datas = new ArrayList<FanChartView.FanItem>();
			datas.add(new FanItem(1, 75, Color.GRAY));
			datas.add(new FanItem(2, 25, Color.GREEN));
			datas.add(new FanItem(3, 15, Color.WHITE));
			datas.add(new FanItem(4, 90, Color.GREEN));
			initDatas(datas);
		}
	}

	/**
	 * The list is kept as given and initDatas writes index, angle and startAngle into its items.
	 */
	public void setDatas(List<FanItem> datas) {
		this.datas = datas;
		initDatas(this.datas);
	}

	public List<FanItem> getDatas() {
		return datas;
	}

	public void setIsFistOffSet(boolean isFistOffSet) {
		this.isFistOffSet = isFistOffSet;
	}

	/**
	 * 将指定项移到首位，其余项按原顺序循环排列
	 */
	public void setToFirst(FanItem first) {
		// first.index must be the item's position as last set by initDatas; index 0 is already
		// first, so nothing changes.
		if (first == null || datas == null || first.index == 0) {
			return;
		}
		LogEx.d(TAG, "排序前" + datas.toString());
		// E.g. items A B C D with first = C (index 2): afterList is C D, beforeList A B, datas
		// becomes C D A B, and initDatas centres C on 90 degrees. The views are copied into a new
		// list, so the list handed to setDatas keeps its order.
		List<FanItem> afterList = datas.subList(first.index, datas.size());
		List<FanItem> beforeList = datas.subList(0, first.index);
		datas = new ArrayList<FanItem>();
		int i = 0;
		for (i = 0; i < afterList.size(); i++) {
			datas.add(afterList.get(i));
		}
		for (i = 0; i < beforeList.size(); i++) {
			datas.add(beforeList.get(i));
		}
		initDatas(datas);
		LogEx.d(TAG, "排序后" + datas.toString());
	}

	/**
	 * Sets a square of side radius at the top-left; since setFanDrawAbleInfo builds rectF only
	 * while null, calling this before the first draw overrides Gravity, while offsetRectF and SO
	 * keep what the first draw computed.
	 */
	public void setSquare(int radius) {
		if (rectF == null) {
			rectF = new RectF(0, 0, radius, radius);
		} else {
			rectF.set(0, 0, radius, radius);
		}
		centre = new PointF(rectF.centerX(), rectF.centerY());
		startPoint = new PointF(rectF.width(), rectF.height() / 2);
	}

	private void initDatas(List<FanItem> datas) {
		if (datas != null) {
			// E.g. values 75, 25, 15, 90 total 205, giving angles of about 131.7, 43.9, 26.3 and
			// 158.0 and starts of 24.1, 155.9, 199.8 and 226.1; the last slice ends at 384.1, past
			// 360, which onTouchEvent handles.
			float total = 0;
			for (int i = 0; i < datas.size(); i++) {
				total = total + datas.get(i).value;
			}
			// -1 flags the first item, whose start is 90 minus half its angle so it is centred on
			// 90 degrees.
			float startAngle = -1;
			for (int i = 0; i < datas.size(); i++) {
				FanItem f = datas.get(i);
				f.index = i;
				f.angle = f.value / total * 360;
				if (-1 == startAngle) {
					startAngle = 90 - f.angle / 2;
				}
				// Each start is wrapped once into 0 to 360, but start plus angle may still pass
				// 360.
				if (startAngle < 0) {
					startAngle = startAngle + 360;
				} else if (startAngle > 360) {
					startAngle = startAngle - 360;
				}
				f.startAngle = startAngle;

				startAngle = startAngle + f.angle;
			}

		}
	}

	private void setFanDrawAbleInfo() {
		if (rectF == null) {
			// Gravity is applied once, while rectF is null: FIXXY fills the view, CENTRE takes a
			// square of the shorter side centred along the longer one, e.g. 300 x 500 gives (0,
			// 100, 300, 400), and TOP a square as wide as the view from the top.
			switch (Gravity) {
			case Gravity_FIXXY:
				rectF = new RectF(0, 0, getWidth(), getHeight());
				break;
			case Gravity_CENTRE:
				int w = getWidth();
				int h = getHeight();
				if (w == h) {
					rectF = new RectF(0, 0, w, w);
				} else if (h > w) {
					rectF = new RectF(0, (h - w) / 2, w, (h - w) / 2 + w);
				} else if (w > h) {
					rectF = new RectF((w - h) / 2, 0, (w - h) / 2 + h, h);
				}
				break;
			case Gravity_TOP:
				rectF = new RectF(0, 0, getWidth(), getWidth());
				break;
			default:
				break;
			}
		}

		if (offsetRectF == null) {
			// The same rectangle moved down by firstOffset.
			offsetRectF = new RectF(rectF.left, rectF.top + firstOffset, rectF.right, rectF.bottom + firstOffset);
		}
		if (centre == null) {
			centre = new PointF(rectF.centerX(), rectF.centerY());
		}
		if (startPoint == null) {
			startPoint = new PointF(rectF.right, rectF.centerY());
		}
		if (SO == -1) {
			SO = getDistance(startPoint, centre);
		}
		// radius follows the rectangle's width on every draw and sets how far out labels go.
		radius = rectF.width() / 2;
	}

	private void drawText(Canvas canvas, RectF txtCentre, FanItem item) {
		// The label angle is the slice's middle, its start plus half its sweep.
		float angle = (item.startAngle + item.angle + item.startAngle) / 2;
		String str = CommonUtil.toChineseNumBer(item.id + 1);
		Rect txtRect = new Rect();
		p.getTextBounds(str, 0, str.length(), txtRect);
		// Labels sit along that angle at radius minus the text's height and width from the
		// rectangle's centre; with Align.CENTER, x is the text middle and y its baseline.
		float cenX = (float)(txtCentre.centerX() + (radius - txtRect.height() - txtRect.width())
				* Math.cos(Math.toRadians(angle)));
		float cexY = (float)(txtCentre.centerY() + (radius - txtRect.height() - txtRect.width())
				* Math.sin(Math.toRadians(angle)));
		// The shared paint turns white for the label, and onDraw sets the next slice's colour
		// before its arc.
		p.setColor(Color.WHITE);
		canvas.drawText(str, cenX, cexY, p);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LogEx.d(TAG, "****onDraw****");
		if (datas != null) {
			setFanDrawAbleInfo();
			for (int i = 0; i < datas.size(); i++) {
				RectF drawRect;
				// With isFistOffSet on and at least three slices, the first slice, centred
				// downward, is drawn in the lowered rectangle so it stands out from the rest.
				if (isFistOffSet && i == 0 && datas.size() >= 3) {
					drawRect = offsetRectF;
				} else {
					drawRect = rectF;
				}
				FanItem item = datas.get(i);
				p.setColor(item.color);
				// useCenter true draws a filled wedge from startAngle sweeping angle degrees.
				canvas.drawArc(drawRect, item.startAngle, item.angle, true, p);
				drawText(canvas, drawRect, item);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * One slice's inputs (id, value, colour) plus index, angle and startAngle, which initDatas
	 * overwrites every time the list is laid out.
	 */
	public static class FanItem {
		public int id;
		public float value;
		public int color;
		public int percent;
		public float realValue;
		public float angle;
		public float startAngle;
		public int index;

		public FanItem(int id, float value, int color) {
			super();
			this.id = id;
			this.value = value;
			this.color = color;
		}

		@Override
		public String toString() {
			return "FanItem{" + "id=" + id + ", angle=" + angle + ", startAngle=" + startAngle
					+ "}";
		}
	}

	/**
	 * Static, so the 500 ms touch debounce is shared by every FanChartView instance.
	 */
	private static long lastClickTime;
	private OnFanItemClickListener onFanClick;

	public interface OnFanItemClickListener {
		void onFanClick(FanItem item);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (centre != null && datas != null && onFanClick != null) {
				// Touches within 500 ms of the last handled one skip the slice lookup.
				if (System.currentTimeMillis() - lastClickTime > 500) {
					PointF A = new PointF(event.getX(), event.getY());
					double AO = getDistance(A, centre);
					// Touches beyond SO or inside centreRadius are outside the ring and also leave
					// lastClickTime unchanged; this check keeps AO above zero for the division
					// below.
					if (AO > SO || AO <= centreRadius) {
						return super.onTouchEvent(event);
					}
					double AS = getDistance(A, startPoint);
					// The law of cosines in the triangle touch, centre, startPoint gives the angle
					// at the centre from 0 to 180; e.g. a touch straight below the centre gives
					// 90.
					double angle = Math.toDegrees(Math.acos((AO * AO + SO * SO - AS * AS)
							/ (2 * AO * SO)));
					// Canvas y grows downward, so a touch above the start point's line maps to 360
					// minus the angle, matching drawArc's clockwise angles; e.g. straight above
					// the centre gives 270.
					if (A.y < startPoint.y) {
						angle = 360 - angle;
					}
					LogEx.d(TAG, "点击的angle:" + angle);
					for (int i = 0; i < datas.size(); i++) {
						FanItem f = datas.get(i);
						boolean isClick = false;
						double endAngle = f.startAngle + f.angle;
						// A slice ending past 360 is matched as two ranges, start to 360 and 0 to
						// the overflow; e.g. start 226.1 and end 384.1 catch both 300 and 10.
						if (endAngle <= 360) {
							if (angle >= f.startAngle && angle <= endAngle) {
								isClick = true;
							} else {
								isClick = false;
							}
						} else {
							double after360 = endAngle - 360;
							if (angle >= f.startAngle && angle <= 360) {
								isClick = true;
							}
							if (angle >= 0 && angle <= after360) {
								isClick = true;
							}
						}

						// The first match wins, so a touch exactly on a border goes to the earlier
						// slice in the list.
						if (isClick) {
							onFanClick.onFanClick(f);
							break;
						}
					}
					lastClickTime = System.currentTimeMillis();
				}
			}
			break;
		}
		// The event always continues to the base View handling; the slice callback does not
		// consume it.
		return super.onTouchEvent(event);
	}

	public OnFanItemClickListener getOnFanClick() {
		return onFanClick;
	}

	public void setOnFanClick(OnFanItemClickListener onFanClick) {
		this.onFanClick = onFanClick;
	}

	// 两个点之间得距离
	private double getDistance(PointF a, PointF b) {
		// Euclidean distance between the two points.
		return Math.sqrt(Math.pow((a.x - b.x), 2) + Math.pow((a.y - b.y), 2));
	}
}
