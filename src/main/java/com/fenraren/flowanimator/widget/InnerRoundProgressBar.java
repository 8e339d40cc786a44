/*
 * Paints a filled disc with three lines of text: a top label, a centred value followed by a
 * smaller unit, and an optional progress percentage near the bottom. Every position is a fraction
 * of roundWidth, which serves as the disc's diameter, with the disc anchored at the view's
 * top-left corner. Attributes supply the starting colors, sizes and strings. The setters only
 * store values, so a change appears on the next draw.
 */
package com.fenraren.flowanimator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenraren.R;
import com.fenraren.util.TrackingHelper;

/**
 * @description: 自定义圆环
 */
public class InnerRoundProgressBar extends View {

    private Paint paint;
    /**
     * Disc diameter. The radius and the one-fifth and four-fifths text lines are all derived from
     * it.
     */
    private float roundWidth;
    private int roundColor;
    private String textTop;
    private String textUnitMiddle;
    private String textMiddle;
    private String progress;
    private int textColorTop;
    private int textColorMiddle;
    private int textColorBottomLeft;

    private float textSizeBottomLeft;
    private float textSizeMiddle;
    private float textSizeMiddleUnit;
    private float textSizeTop;
    private boolean progressIsDisplay;
    private boolean pbIsSmall = false;
    /**
     * Moves the value and unit down from the centre to 4/3 of the radius.
     */
    private boolean txtExpand = false;//控制中间文字的位置
    private float circleCenter = 0;

    public InnerRoundProgressBar(Context context) {
        this(context, null);
    }

    public InnerRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        // Colors fall back to resource colors and sizes fall back to 0. String attributes that are
        // absent stay null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.InnerRoundProgressBar);
        roundColor=typedArray.getColor(R.styleable.InnerRoundProgressBar_roundColor,getResources().getColor(R.color._fe9602));
        textColorTop=typedArray.getColor(R.styleable.InnerRoundProgressBar_textColorTop,getResources().getColor(R.color._ffffff));
        textColorMiddle=typedArray.getColor(R.styleable.InnerRoundProgressBar_textColorMiddle,getResources().getColor(R.color._ffffff));
        textColorBottomLeft=typedArray.getColor(R.styleable.InnerRoundProgressBar_textColorBottomLeft,getResources().getColor(R.color._ffffff));
        roundWidth=typedArray.getDimension(R.styleable.InnerRoundProgressBar_roundWidth,0);
        textSizeTop=typedArray.getDimension(R.styleable.InnerRoundProgressBar_textSizeTop,0);
        textSizeMiddle=typedArray.getDimension(R.styleable.InnerRoundProgressBar_textSizeMiddle,0);
        textSizeMiddleUnit=typedArray.getDimension(R.styleable.InnerRoundProgressBar_textSizeMiddleUnit,0);
        textSizeBottomLeft=typedArray.getDimension(R.styleable.InnerRoundProgressBar_textSizeBottomLeft,0);
        progressIsDisplay=typedArray.getBoolean(R.styleable.InnerRoundProgressBar_progressIsDisplay,true);
        progress=typedArray.getString(R.styleable.InnerRoundProgressBar_progress);
        textTop=typedArray.getString(R.styleable.InnerRoundProgressBar_textTop);
        textMiddle=typedArray.getString(R.styleable.InnerRoundProgressBar_textMiddle);
        textUnitMiddle=typedArray.getString(R.styleable.InnerRoundProgressBar_textUnitMiddle);
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
            super.draw(canvas);
        try {
            // For example, roundWidth 200 gives radius 100, a top-text baseline at textSizeTop +
            // 40 and a percentage baseline at 160.
            float radius = roundWidth / 2;
            float y_wuFenYi = roundWidth / 5;
            float y_wuFenSi = roundWidth * 4 / 5;
            paint = new Paint();
            paint.setColor(roundColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawCircle(radius, radius, radius, paint); //内部背景
            paint.setColor(textColorTop);
            paint.setTextSize(textSizeTop);
            paint.setTextAlign(Paint.Align.CENTER);//设置文字居中
            canvas.drawText(textTop, radius, textSizeTop + y_wuFenYi, paint); //顶部文字
            float y_consumed;
            float y_consumed_unit;
            if (txtExpand) {
                // With radius 100 and textSizeMiddle 48, the value baseline is 120 normally and
                // about 153.3 when expanded. The unit's baseline is raised by part of
                // textSizeMiddle and lowered again by textSizeMiddleUnit.
                y_consumed = (radius * 4 / 3) + textSizeMiddle * 5 / 12;
                y_consumed_unit = (radius * 4 / 3) - textSizeMiddle * 5 / 12 + textSizeMiddleUnit;
            } else {
                y_consumed = radius + textSizeMiddle * 5 / 12;
                y_consumed_unit = radius - textSizeMiddle * 4 / 12 + textSizeMiddleUnit;
            }

            // 中间文字
            paint.setColor(textColorMiddle);
            paint.setTextSize(textSizeMiddle);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            // A separate Paint measures the unit at its own size, because paint still holds the
            // value's size.
            Paint p = new Paint();
            p.setTextSize(textSizeMiddleUnit);
            float unitWidth = p.measureText(textUnitMiddle);
            // The value and unit are centred as one block. With a value width of 80 and a unit
            // width of 30, the value starts at radius − 55 and the unit at radius + 25, ending at
            // radius + 55.
            float textMiddleWidth = paint.measureText(textMiddle)+unitWidth;


            canvas.drawText(textMiddle, radius - textMiddleWidth / 2, y_consumed, paint); //中间文字
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(textColorMiddle);
            paint.setTextSize(textSizeMiddleUnit);
            canvas.drawText(textUnitMiddle, (textMiddleWidth/ 2) + radius-unitWidth, y_consumed_unit, paint);//单位

            // 进度
            if (progressIsDisplay) {
                paint.setColor(textColorBottomLeft);
                paint.setTextSize(textSizeBottomLeft);
                paint.setTextAlign(Paint.Align.CENTER);
                // String concatenation turns a null progress into the text "null%".
                canvas.drawText(progress + "%", radius, y_wuFenSi, paint); // 进度
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, and the text drawn so far remains.
            TrackingHelper.trkExceptionInfo("draw", e);
            e.printStackTrace();
        }
    }

    public void setTextTop(String textTop) {
        this.textTop = textTop;
    }

    public void setTextMiddle(String textMiddle) {
        this.textMiddle = textMiddle;
    }

    public void setTextUnitMiddle(String textUnitMiddle) {
        this.textUnitMiddle = textUnitMiddle;
    }

    public String getTextUnitMiddle() {
        return textUnitMiddle;
    }


    /**
     * 设置顶部文字的颜色
     * @param textColor
     */
    public void setTextColorTop(int textColor) {
        this.textColorTop = textColor;
    }

    public void setTextColorMiddle(int textColor) {
        this.textColorMiddle = textColor;
    }

    public void setTextColorBottomLeft(int textColor) {
        this.textColorBottomLeft = textColor;
    }


    /**
     * Whole-number sizes go straight into the float field that paint.setTextSize reads, with no
     * unit conversion here.
     */
    public void setTextSizeTop(int textSize) {
        this.textSizeTop = textSize;
    }

    public void setTextSizeMiddle(int textSize) {
        this.textSizeMiddle = textSize;
    }

    public void setTextSizeMiddleUnit(int textSize) {
        this.textSizeMiddleUnit = textSize;
    }

    public void setTextSizeBottomLeft(int textSize) {
        this.textSizeBottomLeft = textSize;
    }

    /**
     * 设置环的宽度
     *
     * @param roundWidth
     */

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * 获取环的宽度
     */
    public float getRoundWidth() {
        return this.roundWidth;
    }


    /**
     * 设置进度的值
     *
     * @param progress
     */
    public void setProgress(String progress) {
        this.progress = progress;

    }

    /**
     * Applies one color to all three text lines; the disc color is set separately.
     */
    public void setTextColor(int textColor) {
        setTextColorTop(textColor);
        setTextColorMiddle(textColor);
        setTextColorBottomLeft(textColor);
    }

    public void setProgressIsDisplay(boolean progressIsDisplay) {
        this.progressIsDisplay = progressIsDisplay;
    }

    public void setPbIsSmall(boolean pbIsSmall) {
        this.pbIsSmall = pbIsSmall;
    }
    @Override
    public void setBackgroundColor(int color) {
        // Does not call the View implementation, so only the drawn disc color changes and the
        // view's own background is left as it was.
        this.roundColor = color;
    }
    public int getBackgroundColor() {
        return roundColor;
    }
    public int getFontColor() {
        // Returns the top text color only, which matches the other two colors only after
        // setTextColor.
        return textColorTop;
    }
    public void setTxtExpand(boolean txtExpand) {
        this.txtExpand = txtExpand;
    }
    public void setCircleCenter(float circleCenter) {
        this.circleCenter = circleCenter;
    }

}
