package com.fenraren.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏的图片轮播：每个子视图占满一屏，手指左右滑动切换一屏，start 后按间隔自动翻到下一屏
 * （最后一屏之后回到第一屏）。点击交给 setClickListener 的监听，翻屏后通知 ScrollToScreenCallback。
 */
public class ImageScrollView extends ViewGroup {

	/** 翻到某一屏后的回调（页码指示器） */
	public interface ScrollToScreenCallback {
		void callback(int currentIndex);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private final Handler handler = new Handler();
	private int currentScreenIndex = 0;
	private ScrollToScreenCallback scrollToScreenCallback;
	private OnClickListener clickListener;
	/** 自动翻屏间隔，0 表示未启动 */
	private int delay = 0;
	private float downX;
	private float lastX;
	private boolean dragging;

	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			int count = getChildCount();
			if (delay > 0 && count > 0) {
				scrollToScreen((currentScreenIndex + 1) % count);
				handler.postDelayed(this, delay);
			}
		}
	};

	public ImageScrollView(Context context) {
		this(context, null);
	}

	public ImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed) {
			scrollTo(currentScreenIndex * width, 0);
		}
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		currentScreenIndex = 0;
		scroller.forceFinished(true);
		scrollTo(0, 0);
	}

	/** 每隔 delay 毫秒自动翻到下一屏 */
	public void start(int delay) {
		handler.removeCallbacks(autoScroll);
		this.delay = delay;
		if (delay > 0) {
			handler.postDelayed(autoScroll, delay);
		}
	}

	public void stop() {
		delay = 0;
		handler.removeCallbacks(autoScroll);
	}

	public int getCurrentScreenIndex() {
		return currentScreenIndex;
	}

	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setScrollToScreenCallback(ScrollToScreenCallback scrollToScreenCallback) {
		this.scrollToScreenCallback = scrollToScreenCallback;
	}

	public void scrollToScreen(int index) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		int dx = index * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 800));
		currentScreenIndex = index;
		invalidate();
		if (scrollToScreenCallback != null) {
			scrollToScreenCallback.callback(currentScreenIndex);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every gesture is handled here, so a tap or a swipe never reaches the images.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Auto-scrolling pauses while the finger is down.
			handler.removeCallbacks(autoScroll);
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			lastX = x;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				int dx = (int) (lastX - x);
				int max = Math.max(0, (getChildCount() - 1) * getWidth());
				int target = Math.max(0, Math.min(getScrollX() + dx, max));
				scrollTo(target, 0);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// A drag of more than a quarter screen turns the page; a shorter one snaps back.
				int width = Math.max(1, getWidth());
				float moved = downX - x;
				int index = currentScreenIndex;
				if (moved > width / 4f) {
					index++;
				} else if (moved < -width / 4f) {
					index--;
				}
				scrollToScreen(index);
			} else if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
				clickListener.onClick(this);
			}
			dragging = false;
			if (delay > 0) {
				handler.postDelayed(autoScroll, delay);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(autoScroll);
		super.onDetachedFromWindow();
	}
}
