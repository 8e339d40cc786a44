package com.fenraren.sendflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 雷达扫描图：三道同心圆加十字线，setSearching(true) 后扫描扇面不断旋转，false 时停住。
 */
public class SF_RadarScanView extends FrameLayout {

    /** 每帧转过的角度 */
    private static final int STEP = 3;
    private static final long FRAME_MS = 16;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int degrees = 0;
    private boolean searching = false;

    private final Runnable rotate = new Runnable() {
        @Override
        public void run() {
            if (searching) {
                degrees = (degrees + STEP) % 360;
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public SF_RadarScanView(Context context) {
        this(context, null);
    }

    public SF_RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        circlePaint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
    }

    public void setSearching(boolean searching) {
        if (this.searching == searching) {
            return;
        }
        this.searching = searching;
        removeCallbacks(rotate);
        if (searching) {
            post(rotate);
        }
        invalidate();
    }

    public boolean isSearching() {
        return searching;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - circlePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, circlePaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, circlePaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, circlePaint);
        if (searching) {
            // A fading green sector behind the leading edge, turned to the current angle.
            Shader shader = new SweepGradient(cx, cy, Color.TRANSPARENT, Color.argb(0xAA, 0x4C, 0xD9, 0x64));
            sweepPaint.setShader(shader);
            canvas.save();
            canvas.rotate(degrees, cx, cy);
            canvas.drawCircle(cx, cy, radius, sweepPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rotate);
        super.onDetachedFromWindow();
    }
}
