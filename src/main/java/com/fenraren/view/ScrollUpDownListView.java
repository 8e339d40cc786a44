/*
 * A ListView that reports scroll direction by watching which item is first visible. Each
 * constructor registers the view as its own scroll listener. Callers supply their listeners
 * through setmOnScrollListener, and every scroll event is forwarded to the plain listener before
 * the direction check runs.
 */
package com.fenraren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenraren.common.LogEx;

/**
 * 能监听是否向上或向下滚动的ListView
 *
 */
public class ScrollUpDownListView extends ListView implements AbsListView.OnScrollListener{
    public static final String TAG = "ScrollUpDownListView";
    // 记录ListView的第一个可见item的ID
    private int mListViewFirstItem = 0;

    private int mScreenY = 0;

    private boolean mIsScrollToUp = false;

    private OnScrollStateChangeListener mOnScrollStateChangeListener;

    /**
     * Forwarding target; calling ListView.setOnScrollListener directly would replace this view as
     * the listener and end direction reports, so outside listeners belong here.
     */
    private OnScrollListener mOnScrollListener;

    public ScrollUpDownListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public ScrollUpDownListView(Context context, AttributeSet attrs){
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public ScrollUpDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(mOnScrollListener != null){
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(mOnScrollListener != null){
            mOnScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // No report when the list has no children or the first visible item is unchanged, so
        // scrolling within one item stays silent and the stored index is not updated.
        if (getChildCount() <= 0 || firstVisibleItem == mListViewFirstItem) {
            return;
        }
        boolean isScrollToUp;
        // A larger first index means content moved up: 3 to 5 reports true, 5 to 4 reports false.
        // The callback fires on every change of first item, not only when the direction reverses.
        if (firstVisibleItem > mListViewFirstItem) {
            isScrollToUp = true;

            LogEx.d(TAG, "↑↑↑↑↑↑向上滑动↑↑↑↑↑↑");
        } else {
            isScrollToUp = false;
            LogEx.d(TAG, "向下滑动");
        }

        if (mOnScrollStateChangeListener != null) {
            mOnScrollStateChangeListener.onScrollDirectionChanged(this, isScrollToUp);
        }

        // 记录最上边的view id
        mListViewFirstItem = firstVisibleItem;
    }

    public void setmOnScrollListener(OnScrollStateChangeListener onScrollStateChangeListener, OnScrollListener onScrollListener) {
        this.mOnScrollStateChangeListener = onScrollStateChangeListener;
        this.mOnScrollListener = onScrollListener;
    }

    /**
     * ListView的滚动状态监听
     */
    public interface OnScrollStateChangeListener {

        public void onScrollDirectionChanged(ListView view, boolean isScrollToUp);
    }
}
