/*
 * Draws a circular progress ring that starts at the top and sweeps clockwise. setProgress stores a
 * percentage and redraws. Values from 100 upward draw a full ring in the first colour, with the
 * excess over 100 overlaid in a second colour.
 */
package com.fenraren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View
{
  private final Context context;
  private int ringWidth;
  private final Paint paint;
  private int progress;
  
  public ProgressView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    
    paint = new Paint();
    paint.setAntiAlias(true);
    // Default stroke of 10dp, converted to pixels once with dip2px.
    ringWidth = dip2px(context, 10);
  }
  
  public ProgressView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public ProgressView(Context context)
  {
    this(context, null);
  }
  
  public void setProgress(int progress)
  {
	this.progress = progress;
    invalidate();
  }
  
  public void setRingWidthDip(int ringWidth)
  {
    // Stored in pixels; takes effect the next time onDraw runs.
    this.ringWidth = dip2px(context, ringWidth);
  }
  
  protected void onDraw(Canvas canvas)
  {
	int center = getWidth() / 2;
	// Both axes use half the width, so the ring is laid out as if the view were square;
	// subtracting half the stroke keeps the stroke inside the view.
	int radios = center - ringWidth / 2;
    
    paint.setStyle(Paint.Style.STROKE);
    //画整个圆环
    paint.setColor(Color.parseColor("#00000000"));  
    paint.setStrokeWidth(ringWidth);
    canvas.drawCircle(center, center, radios, paint);
    //由圆心和半径得出圆所在的矩形
    RectF oval = new RectF(center - radios, center - radios, center + radios, center + radios);
    //画进度圆环
    paint.setColor(Color.parseColor("#31ae83"));
    
    if(progress >= 100){
    	canvas.drawArc(oval, -90, 360, false, paint);
        paint.setColor(Color.parseColor("#ea5f4a"));
        // Integer arithmetic: progress 130 draws a full ring, then a 108-degree arc from
        // (130-100)*360/100. Below 100, progress 33 sweeps 11880/100 = 118 degrees.
        canvas.drawArc(oval, -90, (progress-100) * 360 / 100, false, paint);
    }else{
    	canvas.drawArc(oval, -90, progress * 360 / 100, false, paint);
    }
    super.onDraw(canvas);
  }
  
  public static int dip2px(Context context, float dpValue)
  {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
    // = 5.0, so 5.
    return (int)(dpValue * scale + 0.5F);
  }
}
