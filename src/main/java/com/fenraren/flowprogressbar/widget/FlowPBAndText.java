/*
 * A composite view that inflates a bar, a moving label, an end label and a line, then plays one
 * animation after its first layout. setData copies the model into the bar and writes the truncated
 * total into both labels. The global-layout listener stores the bar's measured width and calls
 * startAnimator. That call shrinks the bar from full width to its share of pb over totle, slides
 * the label and line left by the same distance, and counts the label from the total down to pb.
 * setData must run before that first layout pass, because startAnimator reads flowPb.
 */
package com.fenraren.flowprogressbar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.common.LogEx;
import com.fenraren.flowprogressbar.model.FlowPb;
import com.fenraren.flowprogressbar.util.FlowProgressStatis;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class FlowPBAndText extends FrameLayout {
	private TextView tv_pb;
	private TextView end;
	private FlowProgressBar fpb;
	private View pb_line;
	private FlowPb flowPb;
	/**
	 * Measured pixel width of the bar, zero until the first global layout has run.
	 */
	private int width;

	public FlowPBAndText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public FlowPBAndText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowPBAndText(Context context) {
		this(context, null, 0);
	}

	private void init(Context context, AttributeSet attrs) {
		initView(context);
		// 先绘制，之后拿到pb的 width 才能计算平移距离和获取长度
		ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Unregistering first means only the first layout starts the animation; later
				// layout passes would otherwise restart it each time.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				width = fpb.getMeasuredWidth();
				startAnimator();
			}
		});
	}

	private void initView(Context context) {
		View mainView = LayoutInflater.from(context).inflate(
				R.layout.flow_pb, null);
		// Clearing first leaves the inflated layout as the frame's only child.
		removeAllViews();
		addView(mainView);

		tv_pb = (TextView) mainView.findViewById(R.id.tv_pb);
		fpb = (FlowProgressBar) mainView.findViewById(R.id.first_pb);
		end = (TextView) mainView.findViewById(R.id.end);
		pb_line = mainView.findViewById(R.id.pb_line);
	}

	public void setData(FlowPb flowPb) {
		if (flowPb == null)
			return;
		this.flowPb = flowPb;
		fpb.setPb(flowPb.getPb());
		fpb.setTotle(flowPb.getTotle());

		// The cast truncates, so a total of 99.9 is shown as "99".
		String totle = "" + (int) flowPb.getTotle();
		tv_pb.setText(totle);
		end.setText(totle);

	}

	/**
	 * 
	 * method name: startAnimator<BR>
	 * method Description: 进度条从满宽渐变到当前进度，文字和线同步平移，文字从总量渐变到当前值<BR>
	 */
	public void startAnimator() {
		// 进度条结束宽度按当前进度占总量的比例计算
		float pb_wid = (flowPb.getPb() * width / flowPb.getTotle());

		// Example: width 300, pb 30, totle 100 gives pb_wid 90. The bar animates from 300 to 90
		// px, the label and line move from 0 to -210 px, and the text counts from 100 to 30.
		pbAnimator(width, pb_wid,
				0, pb_wid - width, (int) flowPb.getTotle(), (int) flowPb.getPb()).start();
	}

	/**
	 * 
	 * method name: setPb<BR>
	 * method Description:设置进度，里面代码必须经过 invalidate() <BR>
	 * @param pb
	 */
	public void setPb(float pb) {
		// The value passed here is a pixel width, because the bar uses pb as the right edge of its
		// rectangle; invalidate is needed since the bar's setPb only stores it.
		fpb.setPb(pb);
		fpb.invalidate();
	}

	/**
	 * 
	 * method name: pbAnimator<BR>
	 * method Description:进度条从开始进度渐变到结束进度，文字和线同步平移，同时文字数字渐变<BR>
	 * @param pb_start
	 *            进度条开始进度
	 * @param pb_end
	 *            进度条结束进度
	 * @param tv_start
	 *            文字和线开始平移位置
	 * @param tv_end
	 *            文字和线结束平移位置
	 * @param txt_start
	 *            文字开始数字
	 * @param txt_end
	 *            文字结束数字
	 */

	public Animator pbAnimator(float pb_start, float pb_end, float tv_start,
			float tv_end, int txt_start, int txt_end) {

		// These three names are only keys read back with getAnimatedValue in the update listener;
		// a plain ValueAnimator sets no property on any object by itself.
		PropertyValuesHolder pvh_translation = PropertyValuesHolder.ofFloat(
				"translationX", tv_start, tv_end);

		PropertyValuesHolder pvh_pb = PropertyValuesHolder.ofFloat("pb",
				pb_start, pb_end);

		PropertyValuesHolder pvh_txt = PropertyValuesHolder.ofInt("txt",
				txt_start, txt_end);

		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
				pvh_translation, pvh_pb, pvh_txt);
		animator.setDuration(FlowProgressStatis.ANIMATION_DURATION);
		// Decelerating makes the bar, label and number slow down as they reach their end values.
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@SuppressLint("NewApi")
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 设置文字平移
				float translationX = (float) animation
						.getAnimatedValue("translationX");
				ViewHelper.setTranslationX(tv_pb, translationX);
				tv_pb.setText((int) animation.getAnimatedValue("txt") + "");
				// 设置线平移
				ViewHelper.setTranslationX(pb_line, translationX);
				// 设置渐变
				float pb = (float) animation.getAnimatedValue("pb");
				LogEx.d("flowpb", "flowpb:" + pb);
				setPb(pb);
			}

		});
		return animator;
	}

}
