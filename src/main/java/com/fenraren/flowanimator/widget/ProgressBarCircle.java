/*
 * Draws a circular flow gauge from two stacked children, an outer arc bar and an inner round bar,
 * both centred in this RelativeLayout, and moves it between a compact and an expanded look with
 * property animators. createPb takes the value, maximum, title and size. It picks text, units and
 * colours for the small or large mode and for the within-quota or negative case, then ends in
 * reInit, which derives every radius, margin and text size from the one side length w_h. None of
 * the public start methods call start(); each returns an animator for the caller to run or chain.
 * Their listeners update the children and rewrite the shared fields pbIsSmall, progressIsOut,
 * change, flowMax and flowCurr. The arc and percentage maths in the animation callbacks divide by
 * flowMax, so startFlowAnimation or startFlexAnimationSmall must run before animators that read
 * it.
 */
package com.fenraren.flowanimator.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.common.LogEx;
import com.fenraren.flowanimator.listener.ProgressBarListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;

import java.text.DecimalFormat;

public class ProgressBarCircle extends RelativeLayout {

	/**
	 * Starts from the first styleable attribute (default true) and is flipped by several animation
	 * listeners; it picks compact sizes, pale colours and hidden percentage when true.
	 */
	private boolean pbIsSmall;
	/**
	 * True for a negative current value other than -1.111111f; it selects the red colour set and
	 * suppresses the percentage text.
	 */
	private boolean progressIsOut = false;
	/**
	 * Divisor for the arc and percentage in animation frames, stored by startFlowAnimation and
	 * startFlexAnimationSmall.
	 */
	private float flowMax;
	private float flowCurr;
	private String title;
	/**
	 * Written by startColorAnimation and consumed by the end listener of a background colour
	 * animation, which clears it after toggling pbIsSmall once.
	 */
	private boolean change = true;
	private ProgressBarListener listener;
	/**
	 * Side length in pixels of the square outer bar; reInit scales every other size from it.
	 */
	private int w_h;
	private float strokeWidth;

	private ExternalProgressBar externalPb;
	private InnerRoundProgressBar innerPbBar;

	/**
	 * Static, so all instances share these; each reInit overwrites them from its own w_h and reads
	 * them straight back, so the values in use always match the view being laid out.
	 */
	private static int LEFT_TOP_MARGIN, DIMEN_14, DIMEN_10, DIMEN_42, DIMEN_8;

	/**
	 * The other two constructors delegate here, so init runs once per instance.
	 */
	public ProgressBarCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ProgressBarCircle(Context context) {
		this(context, null);
	}

	public ProgressBarCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The outer bar is added before the inner one, so the inner round bar draws on top; neither
	 * child gets sized layout params until reInit runs from createPb or setWidth.
	 */
	private void init(Context context, AttributeSet attrs) {
		LogEx.d("\u6d41\u91cf", "P init\uff1a" + context);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressBarCircle);
		pbIsSmall = ta.getBoolean(0, true);
		ta.recycle();
		externalPb = new ExternalProgressBar(context);
		innerPbBar = new InnerRoundProgressBar(context);
		addView(externalPb);
		addView(innerPbBar);
	}

	/**
	 * Shortcut with placeholder text " - -", unit "M", text size -1 (use the default derived from
	 * the width) and the percentage shown.
	 */
	public void createPb(final String pb_title, float flowCurrent, float max,
			int wid) {
		createPb(pb_title, flowCurrent, max, wid, " - -", "M", -1, true);
	}

	public void createPb(final String pb_title, float flowCurrent, float max,
			int wid, String default_odd, String default_Uniit,
			int default_odd_txtSize, boolean showPro) {
		w_h = wid;
		title = pb_title;
		flowCurr = flowCurrent;
		// -1.111111f is kept out of this check and out of the ratio maths below. Each call sets
		// progressIsOut afresh, so a view reused for normal data leaves the out-of-quota look.
		progressIsOut = flowCurr < 0 && flowCurr != -1.111111f;
		// Both children are told the current mode on every call so they match this view after
		// animations have changed pbIsSmall.
		externalPb.setPbIsSmall(pbIsSmall);
		innerPbBar.setPbIsSmall(pbIsSmall);
		innerPbBar.setTxtExpand(pbIsSmall);
		innerPbBar.setTextTop(title);
		// These placeholders survive when either value is -1.111111f: the middle text is
		// default_odd, the percentage " - -" and the arc 0.
		String default_flow = default_odd;
		String pb_progress = " - -";
		float pb_progress_arc = 0;
		innerPbBar.setTextUnitMiddle(default_Uniit);
		// End caps start hidden and are shown only when both the value and the maximum are
		// non-zero.
		externalPb.setShowLeftCircleCur(false);
		externalPb.setShowRightCircleCur(false);
		if (flowCurr != -1.111111f && max != -1.111111f) {
			// getConsumeCircle also replaces the unit set above: 2048 becomes unit "G" with text
			// "2", 1536 becomes "1.5".
			default_flow = getConsumeCircle(flowCurrent);
			// Example: value 300 with max 1000 gives percentage "30" and an arc of 300/1000 × 270
			// = 81 degrees.
			pb_progress = getProgressCircleBaiFenBi(flowCurr, max);
			pb_progress_arc = getProgressArcPer(flowCurr, max);
			if (0 != flowCurr && 0 != max) {
				externalPb.setShowLeftCircleCur(true);
				externalPb.setShowRightCircleCur(true);
			}
		}
		innerPbBar.setTextMiddle(default_flow);
		if (!pbIsSmall) {
			innerPbBar.setTextColor(this.getResources().getColor(
					R.color._ffffff));
			externalPb.setProgressIsOut(progressIsOut);
			if (!progressIsOut) {
				innerPbBar.setProgressIsDisplay(true);
				innerPbBar.setBackgroundColor(this.getResources().getColor(
						R.color._fe9602));
				innerPbBar.setProgress(pb_progress);
				innerPbBar.setProgressIsDisplay(showPro);
				externalPb.setCurrPb(pb_progress_arc);
				externalPb.setCurrPbColor(this.getResources().getColor(
						R.color._ff9025));
				externalPb.setDefaultPbColor(this.getResources().getColor(
						R.color._d8d8d8));
				// The grey track covers 270 degrees, the same full scale getProgressArcPer maps
				// the maximum onto.
				externalPb.setDefaultSweep(270);
			} else {
				innerPbBar.setProgressIsDisplay(false);
				innerPbBar.setBackgroundColor(this.getResources().getColor(
						R.color._e73330));
				externalPb.setDefaultPbColor(this.getResources().getColor(
						R.color._e83431));
				// Out of quota, the arc is filled to the full 270 degrees whatever the value, and
				// the percentage stays hidden.
				externalPb.setCurrPb(270);
			}
		} else {
			// Small mode passes -360 as the current arc, hides the percentage and uses the pale
			// fill colours for both children.
			externalPb.setCurrPb(-360);
			innerPbBar.setProgressIsDisplay(false);
			if (!progressIsOut) {
				innerPbBar.setBackgroundColor(this.getResources().getColor(
						R.color._ffe9d3));
				innerPbBar.setTextColor(this.getResources().getColor(
						R.color._fe9602));
				externalPb.setCurrPbColor(this.getResources().getColor(
						R.color._ffe9d3));
			} else {
				innerPbBar.setBackgroundColor(this.getResources().getColor(
						R.color._fad6d6));
				innerPbBar.setTextColor(this.getResources().getColor(
						R.color._e73330));
				externalPb.setCurrPbColor(this.getResources().getColor(
						R.color._fad6d6));
			}
		}
		// Sizing runs last; a middle text size above 0 overrides the width-derived default.
		reInit(default_odd_txtSize);
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	/**
	 * Example with w_h 306: margins and sizes 23, 25, 19, 76 and 61; stroke 0.03267974 × 153 = 5;
	 * interval 10/85 × 306 = 36; outer radius 153 − 5 = 148; inner square 0.86928105 × 306 = 266.
	 */
	private void reInit(int TextSizeMiddle) {
		if (GdctApplication.getInstance().getWid() <= 480) {
		}
		LEFT_TOP_MARGIN = w_h / 13;
		DIMEN_14 = w_h / 12;
		DIMEN_10 = w_h / 16;
		DIMEN_42 = w_h / 4;
		DIMEN_8 = w_h / 5;
		RelativeLayout.LayoutParams lp_exter = new RelativeLayout.LayoutParams(
				w_h, w_h);
		lp_exter.addRule(RelativeLayout.CENTER_IN_PARENT);
		strokeWidth = 0.03267974f * w_h / 2f;
		float interval = (10 / 85f) * w_h;
		// w_h / 2 is integer division, so an odd width such as 307 gives 153 before the stroke is
		// subtracted.
		float pbRadius = w_h / 2 - strokeWidth;
		externalPb.setPbRadius(pbRadius);
		externalPb.setInnerLeft(interval);
		externalPb.setInnerTop(interval);
		externalPb.setInterval(interval);
		externalPb.setStrokeWidth(strokeWidth);
		externalPb.setLayoutParams(lp_exter);
		float w_h_inner = 0.86928105f * w_h;
		RelativeLayout.LayoutParams lp_inner = new RelativeLayout.LayoutParams(
				(int) w_h_inner, (int) w_h_inner);
		lp_inner.addRule(RelativeLayout.CENTER_IN_PARENT);
		innerPbBar.setRoundWidth(w_h_inner);
		// The compact sizes here (w_h/5 top, w_h/8 unit) match those startFlexAnimationBig applies
		// at its end, and the large ones (w_h/12, w_h/16) match setFontChangeSmall, so animated
		// and freshly built views look alike.
		if (pbIsSmall) {
			innerPbBar.setTextSizeTop(DIMEN_8);
			innerPbBar.setTextSizeMiddleUnit(DIMEN_42 / 2);
		} else {
			innerPbBar.setTextSizeTop(DIMEN_14);
			innerPbBar.setTextSizeMiddleUnit(DIMEN_10);
		}
		int midsize = DIMEN_42;
		// setWidth passes -1, so after any width change the middle text returns to w_h/4 even if
		// createPb was given a custom size.
		if (TextSizeMiddle > 0) {
			midsize = TextSizeMiddle;
		}
		innerPbBar.setTextSizeMiddle(midsize);
		innerPbBar.setTextSizeBottomLeft(DIMEN_14);
		innerPbBar.setLayoutParams(lp_inner);
	}

	private String getConsumeCircle(float curr) {
		return getOdd(convertUnit(curr));
	}

	/**
	 * Same conversion as getConsumeCircle, called on every animation frame, so the unit can switch
	 * between M, G and T mid-animation.
	 */
	private String getConsumeCircleForAnimation(float curr) {
		return getOdd(convertUnit(curr));
	}

	/**
	 * Reads the unit convertUnit just stored, which is why callers pass convertUnit's result
	 * straight in. "M" or an empty unit truncates (1023.9 gives "1023"); G and T keep up to two
	 * decimals without trailing zeros (1.5 gives "1.5", 2.0 gives "2").
	 */
	private String getOdd(float curr) {
		String unit = innerPbBar.getTextUnitMiddle();
		String s = "";
		if (!TextUtils.isEmpty(unit)) {
			if ("M".equals(unit)) {
				s = (int) curr + "";
			} else {
				DecimalFormat df = new DecimalFormat("###.##");
				s = df.format(curr);
			}
		} else {
			s = (int) curr + "";
		}
		return s;
	}

	/**
	 * Thresholds test the absolute value, so a negative value gets the same unit and keeps its
	 * sign: -2048 becomes -2 with unit "G". The unit is written to the inner bar as a side effect.
	 */
	private float convertUnit(float curr) {
		float flow = Math.abs(curr);
		if (flow < 1024) {
			innerPbBar.setTextUnitMiddle("M");
		} else if (flow < 1024 * 1024) {
			innerPbBar.setTextUnitMiddle("G");
			curr = curr / 1024;
		} else {
			innerPbBar.setTextUnitMiddle("T");
			curr = curr / 1024 / 1024;
		}
		return curr;
	}

	/**
	 * The maximum maps to 270 degrees; 500 of 1000 gives 135, and values above the maximum give
	 * more than 270.
	 */
	private float getProgressArcPer(float curr, float max) {
		return (curr / max) * 270;
	}

	/**
	 * Negative values show "0"; otherwise the ratio is truncated to a whole percent, e.g. 333 of
	 * 1000 gives 33.3 and then "33". The string has no dot, so subZeroAndDot returns it as is.
	 */
	private String getProgressCircleBaiFenBi(float curr, float max) {
		String s;
		if (curr < 0) {
			s = "0";
		} else {
			int progress = (int) ((curr / max) * 100);
			s = subZeroAndDot(progress + "");
		}
		return s;
	}

	/**
	 * Counts the middle text up from 0 to curr with the unit adjusted per frame; the animated
	 * value does not touch the arc.
	 */
	private void setAnimationFlowOut(int duration, float curr) {
		ValueAnimator animator = ValueAnimator.ofFloat(0, curr);
		animator.setTarget(externalPb);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				innerPbBar.setTextMiddle(getConsumeCircleForAnimation(value));
				innerPbBar.invalidate();
			}
		});
	}

	/**
	 * firstValue is value[0] and lastValue is value[1], so at least two values are required. The
	 * overshoot interpolator lets frames pass the end value briefly, so the arc and text can
	 * exceed the target before settling.
	 */
	private Animator setAnimationFlow(int duration, float... value) {
		final float firstValue = value[0];
		final float lastValue = value[1];
		ValueAnimator animator = ValueAnimator.ofFloat(value);
		animator.setDuration(duration);
		animator.setInterpolator(new OvershootInterpolator());
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				externalPb.setCurrPb(getProgressArcPer(value, flowMax));
				// The percentage text is refreshed only in the large mode, where it is visible.
				if (!pbIsSmall) {
					innerPbBar.setProgress(getProgressCircleBaiFenBi(value,
							flowMax));
				}
				innerPbBar.setTextMiddle(getConsumeCircleForAnimation(value));
				innerPbBar.invalidate();
				externalPb.invalidate();
			}
		});

		animator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Caps appear at start unless the animation begins at zero, and disappear at the
				// end if value[1] is zero.
				if (0 != firstValue) {
					externalPb.setShowLeftCircleCur(true);
					externalPb.setShowRightCircleCur(true);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (lastValue == 0) {
					externalPb.setShowLeftCircleCur(false);
					externalPb.setShowRightCircleCur(false);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		return animator;
	}

	/**
	 * Switches the outer bar to the large mode when the animation starts, and resets its track
	 * colour to grey; the inner bar and its sizes are left as they are.
	 */
	private void setUpdatePbStatusToBigAnimation(Animator animator) {
		animator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				pbIsSmall = false;
				externalPb.setPbIsSmall(pbIsSmall);

				externalPb.setDefaultPbColor(getResources().getColor(
						R.color._d8d8d8));
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * Hides the right circle and its cap as soon as the animation starts.
	 */
	private void setShowRightCircleAnimation(Animator animator) {
		animator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				externalPb.setShowRightCircle(false);
				externalPb.setShowRightCircleCur(false);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * Chooses the arc colour at start from progressIsOut, so createPb must have set that flag for
	 * the current data.
	 */
	private void setProgressBarColorAnimation(Animator animator) {
		animator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (progressIsOut) {
					externalPb.setCurrPbColor(getResources().getColor(
							R.color._e83431));
				} else {
					externalPb.setCurrPbColor(getResources().getColor(
							R.color._ff9025));
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * Stores flowMax before building, since each frame divides by it, then animates from max down
	 * to curFlow: max 1000 and current 300 sweeps the arc from 270 to 81 degrees.
	 */
	public Animator startFlowAnimation(float curFlow, float max, int duration) {
		flowMax = max;
		return setAnimationFlow(duration, max, curFlow);
	}

	/**
	 * Stores max and current for the end listener of setFontChangeSmall, which rebuilds the
	 * percentage from them once the linear scale animation finishes.
	 */
	public Animator startFlexAnimationSmall(float max, float current,
			int duration, float... scale) {
		flowMax = max;
		flowCurr = current;
		ValueAnimator animator = setFlexAnimations(duration,
				new LinearInterpolator(), scale);
		setFontChangeSmall(animator);
		return animator;
	}

	/**
	 * Each integer frame goes through setWidth, so every frame redoes the full reInit layout.
	 */
	private ValueAnimator setFlexAnimation(int duration,
			Interpolator interpolator, int... width) {
		ValueAnimator animator = ValueAnimator.ofInt(width);
		animator.setDuration(duration);
		animator.setInterpolator(interpolator);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				setWidth(value);
			}
		});
		return animator;
	}

	/**
	 * The update listener is what applies each frame's value to both scaleX and scaleY of this
	 * view.
	 */
	private ValueAnimator setFlexAnimations(int duration,
			Interpolator interpolator, float... scale) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "scale", scale);
		animator.setDuration(duration);
		animator.setInterpolator(interpolator);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				ViewHelper.setScaleX(ProgressBarCircle.this, value);
				ViewHelper.setScaleY(ProgressBarCircle.this, value);
			}
		});
		return animator;
	}

	public Animator startFlexAnimationToBig(int duration, float translationX,
			float translationY, int... width) {
		// Each width frame calls setWidth, which redoes the whole reInit layout. Translation gets
		// one value each, so it runs from 0 to that value. The requested duration is applied to
		// the animator.
		PropertyValuesHolder pvhW = PropertyValuesHolder.ofInt("width", width);
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(
				"translationX", translationX);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
				"translationY", translationY);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(pvhW,
				pvhX, pvhY);
		animator.setDuration(duration);
		animator.setInterpolator(new OvershootInterpolator());
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int w = (Integer) animation.getAnimatedValue("width");
				setWidth(w);
				float tx = (Float) animation.getAnimatedValue("translationX");
				ViewHelper.setTranslationX(ProgressBarCircle.this, tx);
				float ty = (Float) animation.getAnimatedValue("translationY");
				ViewHelper.setTranslationY(ProgressBarCircle.this, ty);
			}
		});
		animator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (listener != null) {
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			// Unlike startTranslateAnimation, this end listener keeps the listener reference after
			// calling recover.
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.recover(ProgressBarCircle.this);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		return animator;
	}

	/**
	 * The change parameter shadows the field. When it is false, the end listener applies the
	 * compact text sizes, hides the percentage and cuts the title to two characters; when true,
	 * the end does nothing.
	 */
	public Animator startFlexAnimationBig(int duration, final boolean change,
			float... scale) {
		ValueAnimator animator = setFlexAnimations(duration,
				new AccelerateInterpolator(), scale);
		animator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (!change) {
					innerPbBar.setProgressIsDisplay(false);
					innerPbBar.setTxtExpand(true);
					innerPbBar.setTextSizeTop(w_h / 5);
					innerPbBar.setTextSizeMiddleUnit(w_h / 4 / 2);
					innerPbBar.setTextTop(getSimpleTitle(title));
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		return animator;
	}

	/**
	 * Colours are interpolated as ARGB ints. Style 0 drives the inner background, style 1 the
	 * inner text colour; any other style adds no listener, so the animator changes nothing
	 * visible.
	 */
	public Animator startColorAnimation(int style, int duration,
			boolean isChange, int... color) {
		change = isChange;
		ValueAnimator animator = ValueAnimator.ofInt(color);
		animator.setDuration(duration);
		animator.setEvaluator(new ArgbEvaluator());
		animator.setTarget(innerPbBar);
		if (style == 0) {
			setBackgroundColorAnimation(animator);
		} else if (style == 1) {
			setFontColorAnimation(animator);
		}
		return animator;
	}

	private void setFontColorAnimation(ValueAnimator animator) {
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				innerPbBar.setTextColor(value);
				innerPbBar.invalidate();
			}
		});
	}

	private void setBackgroundColorAnimation(ValueAnimator animator) {
		// The end listener is attached along with the per-frame one, so when this background
		// animation ends with change set, pbIsSmall flips once.
		setBackgroundColorAnimationBig(animator);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				innerPbBar.setBackgroundColor(value);
				innerPbBar.invalidate();
			}
		});
	}

	private void setFontChangeSmall(Animator animator) {
		animator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The percentage is rebuilt from the stored flowCurr and flowMax, and it is
				// displayed again unless the data is out of quota.
				innerPbBar.setProgress(getProgressCircleBaiFenBi(flowCurr,
						flowMax));
				innerPbBar.setTxtExpand(false);
				if (!progressIsOut) {
					innerPbBar.setProgressIsDisplay(true);
				}
				innerPbBar.setTextSizeTop(w_h / 12);
				innerPbBar.setTextSizeMiddleUnit(w_h / 16);
				// getDetailedTitle appends a fixed suffix to titles of two characters or fewer,
				// such as those getSimpleTitle produced.
				innerPbBar.setTextTop(getDetailedTitle(title));
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	private void setBackgroundColorAnimationBig(Animator animator) {
		animator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The first background animation to end after an isChange of true toggles the
				// mode; later ends see false and leave pbIsSmall alone.
				if (change) {
					change = false;
					pbIsSmall = pbIsSmall ? false : true;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * "externalPb" and "innerPbBar" are only keys for two channels read back in the update
	 * listener: arc values and text values. The isSmall argument only decides whether the arc
	 * colour is chosen at start; it is separate from the pbIsSmall field.
	 */
	public Animator startCurrProgressBarAnimation(boolean isSmall, int duration,
			float txtStart, float txtEnd, float... value) {
		PropertyValuesHolder pvhE = PropertyValuesHolder.ofFloat(
				"externalPb", value);
		PropertyValuesHolder pvhI = PropertyValuesHolder.ofFloat(
				"innerPbBar", txtStart, txtEnd);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
				pvhE, pvhI);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue("externalPb");
				float text = (Float) animation.getAnimatedValue("innerPbBar");
				// Out of quota the arc channel is used as degrees directly; otherwise it is a flow
				// value turned into degrees through flowMax.
				if (progressIsOut) {
					externalPb.setCurrPb(value);
				} else {
					externalPb.setCurrPb(getProgressArcPer(value, flowMax));
				}
				externalPb.invalidate();
				if (!pbIsSmall) {
					innerPbBar
							.setProgress(getProgressCircleBaiFenBi(text, flowMax));
				}
				innerPbBar.setTextMiddle(getConsumeCircleForAnimation(text));
				innerPbBar.invalidate();
			}
		});
		if (isSmall) {
			setProgressBarColorAnimation(animator);
		}
		return animator;
	}

	/**
	 * Animates the sweep of the grey track between the two angles. With isBig the right circle is
	 * hidden at start; otherwise the outer bar switches to the large mode at start.
	 */
	public Animator startDefaultProgressBarAnimation(boolean isBig, int duration,
			int sweepStart, int sweepEnd) {
		PropertyValuesHolder pvhS = PropertyValuesHolder.ofInt("sweep",
				sweepStart, sweepEnd);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(pvhS);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int sweep = (Integer) animation.getAnimatedValue("sweep");
				externalPb.setDefaultSweep(sweep);
				externalPb.invalidate();
			}
		});
		if (isBig) {
			setShowRightCircleAnimation(animator);
		} else {
			setUpdatePbStatusToBigAnimation(animator);
		}
		return animator;
	}

	/**
	 * The arc channel is passed as degrees without flowMax conversion. At start the outer bar goes
	 * to the small mode with a pale colour chosen by progressIsOut, and at the end the right
	 * circle and its cap are shown.
	 */
	public Animator startCircleProgressBarAnimation(int duration,
			float txtStart, float txtEnd, float... value) {
		PropertyValuesHolder pvhE = PropertyValuesHolder.ofFloat(
				"externalPb", value);
		PropertyValuesHolder pvhI = PropertyValuesHolder.ofFloat(
				"innerPbBar", txtStart, txtEnd);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
				pvhE, pvhI);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue("externalPb");
				float text = (Float) animation.getAnimatedValue("innerPbBar");
				externalPb.setCurrPb(value);
				innerPbBar.setTextMiddle(getConsumeCircleForAnimation(text));
				externalPb.invalidate();
				innerPbBar.invalidate();
			}
		});
		animator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				externalPb.setPbIsSmall(true);
				if (progressIsOut) {
					externalPb.setCurrPbColor(getResources().getColor(
							R.color._fad6d6));
				} else {
					externalPb.setCurrPbColor(getResources().getColor(
							R.color._ffe9d3));
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				externalPb.setShowRightCircle(true);
				externalPb.setShowRightCircleCur(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		return animator;
	}

	/**
	 * No duration is set, so the animator's default applies. At the end the listener is told to
	 * recover and then cleared, so a later translate ends without notifying it.
	 */
	public Animator startTranslateAnimation(float translationX,
			float translationY) {
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(
				"translationX", translationX);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
				"translationY", translationY);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(pvhX,
				pvhY);
		animator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.recover(ProgressBarCircle.this);
					listener = null;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float tx = (Float) animation.getAnimatedValue("translationX");
				ViewHelper.setTranslationX(ProgressBarCircle.this, tx);
				float ty = (Float) animation.getAnimatedValue("translationY");
				ViewHelper.setTranslationY(ProgressBarCircle.this, ty);
			}
		});
		return animator;
	}

	/**
	 * "abcd" becomes "ab"; null and titles of up to two characters are returned unchanged.
	 */
	public static String getSimpleTitle(String s) {
		return s != null && s.length() > 2 ? s.substring(0, 2) : s;
	}

	/**
	 * The += only alters the local copy; null is returned as null and longer titles unchanged.
	 */
	public static String getDetailedTitle(String s) {
		return s != null && s.length() <= 2 ? s += "\u5269\u4f59\u6d41\u91cf" : s;
	}

	/**
	 * Relayouts everything with the default middle text size.
	 */
	public void setWidth(int w) {
		w_h = w;
		reInit(-1);
	}

	public boolean getProgressIsOut() {
		return progressIsOut;
	}

	public int getInnerPbBackGroundColor() {
		return innerPbBar.getBackgroundColor();
	}

	public int getInnerFontColor() {
		return innerPbBar.getFontColor();
	}

	/**
	 * Trims only when a dot follows the first character: "12.500" becomes "12.5", and "3.0"
	 * becomes "3." then "3". Strings without a dot such as "100" keep their zeros.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	/**
	 * The reference is kept until a translate animation ends, which calls recover on it and drops
	 * it.
	 */
	public void setProgressBarListener(ProgressBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the field only; the children learn the new mode at the next createPb or recover.
	 */
	public void setPbIsSmall(boolean pbIsSmall) {
		this.pbIsSmall = pbIsSmall;
	}

	public int getW_h() {
		return w_h;
	}

	/**
	 * Sets the mode on this view and both children without recolouring or relayout.
	 */
	public void recover(boolean small) {
		if (small) {
			pbIsSmall = true;
			innerPbBar.setPbIsSmall(true);
			externalPb.setPbIsSmall(true);
		} else {
			pbIsSmall = false;
			innerPbBar.setPbIsSmall(false);
			externalPb.setPbIsSmall(false);
		}
	}

}
