/*
 * Draws a ring with an opening at the bottom: a track arc in one color, a progress arc in another,
 * and small filled circles that round off the arc ends. Sizes and colors come from XML attributes
 * or from setters. Every draw() rebuilds the Paint and all geometry from these fields, so a change
 * shows on the next redraw, which the setters do not request. In normal mode drawNormal paints the
 * track, then drawProgress paints the progress arc and its moving end circle; out mode draws one
 * arc, swept by currPb, in the track color; small mode draws a bare arc from startAngle.
 */
package com.fenraren.flowanimator.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenraren.R;
import com.fenraren.util.TrackingHelper;

/**
 * @description: 自定义大的圆环带缺口的
 */
public class ExternalProgressBar extends View {

    private Paint paint;
    private int currPbColor;
    private int defaultPbColor;
    private float strokeWidth;
    private float pbRadius;
    private float innerLeft;
    private float innerTop;
    private float interval;
    /**
     * Sweep of the progress arc in degrees, measured clockwise from the 135-degree start.
     * drawProgress places its end circle fully only for values from 0 to 315.
     */
    private float currPb;
    private boolean progressIsOut;

    private float margin_left;        // 总体内容左边距x
    private float magin_top;          // topy
    private float x_offset;
    private float y_offset;
    private float smallCc_r;          // 圆的大小
    private float radius_small;
    private boolean pbIsSmall = false;
    /**
     * Sweep of the track arc. draw() overwrites it with currPb whenever progressIsOut is true, and
     * that value remains after the flag is cleared.
     */
    private float defaultSweep = 0;
    // 小圆的控制
    private boolean showLeftCircle = true;
    private boolean showRightCircle = true;
    private boolean showRightCircleCur = true;//当前进度的右小圆
    private boolean showLeftCircleCur = true;//当前进度的左小圆
    private float startAngle = 135;
    private float centerCircle = 0;

    /**
     * Reads no attributes, so every size and both colors stay 0 until the setters are called.
     */
    public ExternalProgressBar(Context context) {
        super(context, null, 0);
    }

    public ExternalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExternalProgressBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExternalProgressBar);
        defaultPbColor = typedArray.getInteger(R.styleable.ExternalProgressBar_defaultPbColor, 0);
        currPbColor = typedArray.getInteger(R.styleable.ExternalProgressBar_currPbColor, 0);
        progressIsOut = typedArray.getBoolean(R.styleable.ExternalProgressBar_progressIsOut, false);
        strokeWidth = typedArray.getDimension(R.styleable.ExternalProgressBar_strokeWidth, 0);
        pbRadius = typedArray.getDimension(R.styleable.ExternalProgressBar_pbRadius, 0);
        innerLeft = typedArray.getDimension(R.styleable.ExternalProgressBar_innerLeft, 0);
        innerTop = typedArray.getDimension(R.styleable.ExternalProgressBar_innerTop, 0);
        interval = typedArray.getDimension(R.styleable.ExternalProgressBar_interval, 0);
        currPb = typedArray.getFloat(R.styleable.ExternalProgressBar_currPb, 0);
        typedArray.recycle();
    }

    @SuppressLint("NewApi")
    public ExternalProgressBar(Context context, AttributeSet attrs, int defStyle, int default_res) {
        this(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        try {
            margin_left = innerLeft - interval;
            magin_top = innerTop - interval;
            // Bounding square of the ring, 2*pbRadius wide and inset by strokeWidth from the
            // margin. For example, innerLeft 40, interval 10, strokeWidth 5 and pbRadius 100 give
            // left 35 and right 235.
            RectF reF = new RectF(
                    margin_left + strokeWidth,
                    magin_top + strokeWidth,
                    margin_left + pbRadius * 2 + strokeWidth,
                    magin_top + pbRadius * 2 + strokeWidth);
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            if (!pbIsSmall) {
                smallCc_r = pbRadius;
                radius_small = strokeWidth / 2;
                // (x_offset, y_offset) is the centre of reF, the ring centre around which the end
                // circles are placed.
                x_offset = pbRadius + margin_left + strokeWidth;
                y_offset = pbRadius + magin_top + strokeWidth;

                // r/√2 equals r·cos 45°, so the two end circles sit at 135° (lower left) and 45°
                // (lower right) in the canvas's clockwise angles. With r = 100, each is 70.71 px
                // from the centre on both axes.
                float x_y_small = (float) Math.sqrt(Math.pow(smallCc_r, 2) / 2);
                float x_left = x_offset - x_y_small;
                float y_left_right = y_offset + x_y_small;
                float x_right = x_offset + x_y_small;
                if (!progressIsOut) {
                    //中间环形
                    drawNormal(canvas, reF, x_left, y_left_right, x_right);
                } else {
                    drawOut(canvas, reF, x_left, y_left_right, x_right);
                }
            } else {
                // Small mode skips the track and the end circles. It draws only the progress arc
                // from startAngle, keeping the stroke style set above.
                paint.setColor(currPbColor);
                canvas.drawArc(reF, startAngle, currPb, false, paint);
            }

        } catch (Exception e) {
            // Any exception is logged and swallowed, so the view keeps whatever was drawn before
            // it instead of crashing.
            TrackingHelper.trkExceptionInfo("draw", e);
            e.printStackTrace();
        }

    }

    private void drawOut(Canvas canvas, RectF reF, float x_left, float y_left_right, float x_right) {
        paint.setColor(defaultPbColor);
        drawDefault(canvas, reF, x_left, y_left_right, x_right);
    }

    private void drawDefault(Canvas canvas, RectF reF, float x_left, float y_left_right, float x_right) {
        if (progressIsOut) {
            defaultSweep = currPb;
        }
        // The track arc always starts at 135 degrees; startAngle does not apply here.
        canvas.drawArc(reF, 135, defaultSweep, false, paint);
        // The end circles are filled. The paint stays in this fill state until drawProgress
        // restores the stroke, so drawNormal's left current-color circle is also filled.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        // 左小圈
        if (showLeftCircle) {
            canvas.drawCircle(x_left, y_left_right, radius_small , paint);
        }
        // 右小圈
        if (showRightCircle) {
            canvas.drawCircle(x_right, y_left_right, radius_small, paint);
        }


    }

    // 中间环形
    private void drawNormal(Canvas canvas, RectF reF, float x_left, float y_left_right, float x_right) {
        /**控制画笔的颜色*/
        paint.setColor(defaultPbColor);
        // The track and its end circles go first, so the current color painted afterwards covers
        // them.
        drawDefault(canvas, reF, x_left, y_left_right, x_right);
        paint.setColor(currPbColor);
        //左小圆
        if (showLeftCircleCur) {
            canvas.drawCircle(x_left, y_left_right, radius_small, paint);
        }
        // 当前进度
        drawProgress(canvas, reF);
    }

    // 当前进度的圆弧和末端小圆
    private void drawProgress(Canvas canvas, RectF reF) {
        if (showRightCircleCur) {
            // Converts the clockwise sweep into the usual counter-clockwise angle of the arc's end
            // (225 − sweep ≡ −(135 + sweep)). For example, currPb 135 gives 90, the top, where x
            // is the centre and y is centre − r.
            float angle = 225 - currPb;
            float x_cur = 0;
            float y_cur = 0;
            if (angle > 90 && angle <= 270) {
                // cos|180 − a| equals −cos a, so every x branch works out to x_offset + r·cos a;
                // the branches differ only in how they write it.
                x_cur = (float) (x_offset - smallCc_r * Math.cos(Math.abs(180 - angle) * Math.PI / 180));
            } else if (angle < 90 && angle > 0) {
                x_cur = (float) (x_offset + smallCc_r * Math.cos(angle * Math.PI / 180));
            } else if (angle == 0) {
                x_cur = x_offset + smallCc_r;
            } else if (angle == 90) {
                // 正上方
                x_cur = x_offset;
            } else {
                x_cur = (float) (x_offset + smallCc_r * Math.cos(Math.abs(angle) * Math.PI / 180));// 右上
            }

            // Screen y grows downward, so each branch works out to y_offset − r·sin a, using
            // sin(180 − a) = sin a, sin(a − 180) = −sin a and sin|a| = −sin a. Angles below −90
            // (currPb above 315) match no branch and leave y_cur at 0.
            if (angle > 0 && angle < 180) {
                y_cur = y_offset - (float) (smallCc_r * Math.sin(Math.abs(180 - angle) * Math.PI / 180));
            } else if (angle == 0 || angle == 180) {
                y_cur = y_offset;
            } else if (angle > 180 && angle <= 270) {
                y_cur = y_offset + (float) (smallCc_r * Math.sin((angle - 180) * Math.PI / 180));
            } else if (angle >= -90 && angle < 0) {
                y_cur = y_offset + (float) (smallCc_r * Math.sin(Math.abs(angle) * Math.PI / 180));
            }
            canvas.drawCircle(x_cur, y_cur, radius_small, paint);
        }
        // Restores the stroke that drawDefault switched off; otherwise the arc would be drawn as a
        // filled shape.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The progress arc shares the track's 135-degree start, so it overlays the track from the
        // left end.
        canvas.drawArc(reF, 135, currPb, false, paint);
    }

    /**
     * Like the other setters, this only stores the value; a redraw such as invalidate() is needed
     * to see it.
     */
    public void setCurrPb(float currPb) {
        this.currPb = currPb;
    }

    public void setDefaultPbColor(int defaultPbColor) {
        this.defaultPbColor = defaultPbColor;
    }

    public void setCurrPbColor(int currPbColor) {
        this.currPbColor = currPbColor;
    }

    public void setProgressIsOut(boolean progressIsOut) {
        this.progressIsOut = progressIsOut;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setPbRadius(float pbRadius) {
        this.pbRadius = pbRadius;
    }

    public void setInnerLeft(float innerLeft) {
        this.innerLeft = innerLeft;
    }

    public void setInnerTop(float innerTop) {
        this.innerTop = innerTop;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public void setPbIsSmall(boolean pbIsSmall) {
        this.pbIsSmall = pbIsSmall;
    }

    public boolean getPbIsSmall() {
        return pbIsSmall;
    }

    /**
     * Has no lasting effect while progressIsOut is true, because draw() replaces the value with
     * currPb.
     */
    public void setDefaultSweep(float defaultSweep) {
        this.defaultSweep = defaultSweep;
    }

    public void setShowLeftCircle(boolean showLeftCircle) {
        this.showLeftCircle = showLeftCircle;
    }

    public void setShowLeftCircleCur(boolean showLeftCircleCur) {
        this.showLeftCircleCur = showLeftCircleCur;
    }

    public void setShowRightCircle(boolean showRightCircle) {
        this.showRightCircle = showRightCircle;
    }

    public void setShowRightCircleCur(boolean showRightCircleCur) {
        this.showRightCircleCur = showRightCircleCur;
    }

    /**
     * Read only in small mode.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setCenterCircle(float centerCircle) {
        this.centerCircle = centerCircle;
    }
}
