/*
 * Tracks vertical finger travel over a list and, while enabled through setSate, asks a registered
 * HideShow callback to hide or show something once a drag passes 20 pixels up or down.
 * dispatchTouchEvent records the raw Y on down, recomputes the distance on each move and calls
 * showAndHideTitle, then resets the start point on up or cancel. Every event is still passed on to
 * the normal ListView dispatch.
 */
package com.fenraren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MessageList extends ListView {
    private boolean mb = false;
    /**
     * A downY of -1 means no start point is recorded; it is set back to -1 on up or cancel.
     */
    private int downY = -1, distance = 0;
    private HideShow hideShow = null;

    public MessageList(Context context) {
        super(context);
    }

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracking only runs while the flag set by setSate is true; otherwise events go straight
        // to the list.
        if (mb) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 获取按下位置的Y轴坐标
                    downY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // When no down was seen, the first move becomes the start point, so distance
                    // is 0 and nothing is toggled for that event.
                    if (-1 == downY) {
                        downY = (int) ev.getRawY();
                        int moveY = (int) ev.getRawY();
                        distance = moveY - downY;
                    } else {
                        // 获取当前位置的Y轴坐标
                        int moveY = (int) ev.getRawY();
                        distance = moveY - downY;
                    }
                    showAndHideTitle();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 通知父容器 可以拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                    int upY = (int) ev.getRawY();
                    distance = upY - downY;
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showAndHideTitle() {
        // Distance is current Y minus start Y: moving from 500 to 470 gives -30, which hides; 500
        // to 525 gives 25, which shows; anything within 20 pixels either way does nothing.
        if (distance < -20) {
            hideShow.hide();
        } else if (distance > 20) {
            hideShow.show();
        }
    }

    public void setHideShowListener(HideShow hideShow) {
        this.hideShow = hideShow;
    }

    public interface HideShow {
        void hide();

        void show();
    }

    public void setSate(boolean b) {
        mb = b;
    }

}
