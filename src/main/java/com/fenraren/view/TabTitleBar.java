/*
 * Builds a row of selectable tab titles from layout resources, highlights one tab at a time, and
 * can stay in step with a ViewPager. The constructor reads the style type, the container and item
 * layouts, and an optional '|'-separated title list. setData then inflates one TitleBar holder per
 * title and selects the first. Clicks and setCurrentItem notify tabClickListener and then do one
 * of two things: they move the bound ViewPager, whose onPageSelected callback switches the tab, or
 * they switch directly through TabSwitch. The highlight style depends on mType. Scroll-state
 * changes are tracked so that a drag which ended without changing page can be reported.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用通用的tab标签栏
 * 
 */
public class TabTitleBar extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final String TAG = "TabTitleBar";

    private Context mContext;
    private int mStyle;
    private int mItemStyle;
    private LayoutInflater inflater;
    private ViewGroup contentView;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NOLINE = 1;
    public static final int TYPE_NORMAL_ORANGE_WHITE = 2;
    /**
     * Values other than the three constants fall back to the normal layouts, but then neither
     * TabClick nor TabNotClick changes any view.
     */
    private int mType;// 类型（主要为三种）

    private onTabClickListener tabClickListener;
    private onTabClickListener onTabSwitchByViewPagerListener;// 通过ViewPager滑动后的切换回调方法
    private onViewPagerScrollSideListener onScrollSideListener;// ViewPager向左或右滑动超过左右边界时的回调

    // -----------绑定ViewPager-----------
    boolean isLast = true;
    private ViewPager mViewPager;

    public void setOnTabSwitchByViewPagerListener(onTabClickListener onTabSwitchByViewPagerListener) {
        this.onTabSwitchByViewPagerListener = onTabSwitchByViewPagerListener;
    }

    public void setOnScrollSideListener(onViewPagerScrollSideListener onSideListener) {
        onScrollSideListener = onSideListener;
    }

    public void setViewPager(ViewPager vp) {
        if (vp != null) {
            mViewPager = vp;
            // setOnPageChangeListener replaces any listener previously set on the pager, so this
            // bar becomes the one receiver of its page callbacks.
            mViewPager.setOnPageChangeListener(this);
        }
    }

    public TabTitleBar(Context context) {
        this(context, null);
    }

    public TabTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TabTitleBar);
        // Styleable attributes are read by position. Index 2 is the type, 0 and 1 override the
        // container and item layouts, and 3 holds the titles.
        mType = typeArray.getInt(2,
                TYPE_NORMAL);

        int defaultTabLayout;
        int defaultItemLayout;
        switch (mType) {
            case TYPE_NORMAL:
                defaultTabLayout = R.layout.layout_tabtitle_bar;
                defaultItemLayout = R.layout.layout_tabtitle_bar_item;
                break;
            case TYPE_NOLINE:
                defaultTabLayout = R.layout.small_tab_title_bar;
                defaultItemLayout = R.layout.small_tab_title_bar_item;
                break;
            case TYPE_NORMAL_ORANGE_WHITE:
                defaultTabLayout = R.layout.layout_tabtitle_bar_white;
                defaultItemLayout = R.layout.layout_tabtitle_bar_item_orange;
                break;
            default:
                defaultTabLayout = R.layout.layout_tabtitle_bar;
                defaultItemLayout = R.layout.layout_tabtitle_bar_item;
                break;
        }

        mStyle = typeArray.getResourceId(0,
                defaultTabLayout);
        mItemStyle = typeArray.getResourceId(
                1, defaultItemLayout);
        String data = typeArray.getString(3);
        typeArray.recycle();

        // 通过属性和xml布局文件初始化控件样式
        contentView = (ViewGroup) inflater.inflate(mStyle, this, false);
        // The container is inflated without attaching and then added explicitly so it can be kept
        // in contentView. Tab items go into this container, not into this layout directly.
        addView(contentView);

        if (!TextUtils.isEmpty(data)) {
            setData(data.split("\\|"));
        } else {
            // In the layout editor, five placeholder titles are shown when no titles are given.
            if (isInEditMode()) {
                setData("标题", "标题", "标题", "标题", "标题");
            }
        }
    }


    public void setData(String... nameResArray) {
        setData(Arrays.asList(nameResArray));
    }

    /**
     * @param list 标题列表
     */
    public void setData(List<String> list) {
        // A null or empty list leaves the existing tabs in place.
        if (list == null || list.size() == 0) {
            return;
        }
        // Only the item views are removed; the container itself is reused.
        if (titleBars != null) {
            for (TitleBar old : titleBars) {
                contentView.removeView(old.v_bar);
            }
        }
        titleBars = new ArrayList<TitleBar>();

        int index = 0;
        for (String title : list) {

            View bar = inflater.inflate(mItemStyle, contentView, false);
            TitleBar titleBar = new TitleBar();
            titleBar.index = index;
            titleBar.title = title;
            titleBar.v_bar = bar;
            titleBar.tv_title = (TextView) bar.findViewById(R.id.tv_title);
            titleBar.v_line = bar.findViewById(R.id.v_line);

            titleBar.tv_title.setText(title);
            titleBars.add(titleBar);

            bar.setOnClickListener(this);
            bar.setTag(titleBar);
            contentView.addView(bar);

            // The first tab becomes current and gets the selected style. The other tabs keep the
            // look defined by the item layout until a switch styles them.
            if (index == 0) {
                curruentbar = titleBar;
                TabClick(titleBar);
            }
            index++;
        }

    }

    public onTabClickListener getTabClickListener() {
        return tabClickListener;
    }

    public void setTabClickListener(onTabClickListener onItemClickListener) {
        this.tabClickListener = onItemClickListener;
    }

    private List<TitleBar> titleBars;
    private TitleBar curruentbar;
    private TitleBar lastBar;

    /**
     * Returns false when no tab has this index or when that tab is already current. No listener is
     * notified here.
     */
    public boolean setCurrentBar(int index) {
        if (titleBars != null) {
            for (TitleBar t : titleBars) {
                if (index == t.index) {
                    return TabSwitch(t);
                }
            }
        }
        return false;
    }

    /**
     * Without a ViewPager the switch happens at once. With one, the pager animates and its
     * onPageSelected call performs the switch. Unlike onClick, this method makes no tracking call.
     */
    public void setCurrentItem(int index) {
        if (titleBars != null) {
            for (TitleBar t : titleBars) {
                if (index == t.index) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(index);
                    }
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index, true);
                    } else {
                        TabSwitch(t);
                    }
                }
            }
        }
    }

    public boolean moveToFrontBar() {
        if (curruentbar != null) {
            // On the first tab this index is -1. It is still passed to tabClickListener, and then
            // setCurrentBar returns false. moveToAfterBar behaves the same way past the last tab.
            int index = curruentbar.index - 1;
            if (tabClickListener != null)
                tabClickListener.onTabClick(index);
            return setCurrentBar(index);
        }
        return false;
    }

    public boolean moveToAfterBar() {
        if (curruentbar != null) {
            int index = curruentbar.index + 1;
            if (tabClickListener != null)
                tabClickListener.onTabClick(index);
            return setCurrentBar(index);
        }
        return false;
    }

    public int getCurrentIndex() {
        if (curruentbar == null) {
            return -1;
        }
        return curruentbar.index;
    }

    @Override
    public void onClick(View v) {
        // Each item view carries its TitleBar as a tag, set in setData. Tracking is sent here only
        // when no ViewPager is bound. With a pager, onPageSelected sends it when a switch listener
        // is set.
        TitleBar bar = (TitleBar) v.getTag();
        if (bar != null) {
            if (tabClickListener != null) {
                tabClickListener.onTabClick(bar.index);
            }
            if (mViewPager != null) {
                mViewPager.setCurrentItem(bar.index, true);
            } else {
                TabSwitch(bar);
                TrackingHelper.trkButtonClickNextSend(bar.title);
            }
        }
    }

    /**
     * tab切换
     * 
     * @param bar
     *            当前选择的tab
     * @return 一个标识变量，如果返回true表示切换成功
     */
    private boolean TabSwitch(TitleBar bar) {
        // Requires setData to have run, since curruentbar is only set there. The new tab is
        // highlighted before the old one is cleared.
        if (bar.index != curruentbar.index) {
            lastBar = curruentbar;
            curruentbar = bar;
            TabClick(curruentbar);
            TabNotClick(lastBar);
            return true;
        }
        return false;
    }

    public TitleBar getBarByIndex(int index) {
        if (titleBars != null) {
            for (TitleBar titleBar : titleBars) {
                if (index == titleBar.index) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    private View getViewByIndex(int index) {
        TitleBar t = getBarByIndex(index);
        if (t == null) {
            return null;
        }
        return t.v_bar;
    }

    /**
     * TYPE_NOLINE marks the selected tab with a background shape instead of the underline view.
     */
    private void TabClick(TitleBar bar) {

        switch (mType) {
            case TYPE_NORMAL:
                bar.v_line.setVisibility(View.VISIBLE);
                bar.tv_title.setTextColor(getResources().getColor(R.color.white));
                break;
            case TYPE_NORMAL_ORANGE_WHITE:
                bar.v_line.setVisibility(View.VISIBLE);
                bar.tv_title.setTextColor(getResources().getColor(R.color.orange_1));
                break;
            case TYPE_NOLINE:
                bar.tv_title.setTextColor(Color.WHITE);
                bar.tv_title.setBackgroundResource(R.drawable.btn_orange_shape);
                break;
        }
    }

    private void TabNotClick(TitleBar bar) {
        switch (mType) {
            case TYPE_NORMAL:
                bar.v_line.setVisibility(View.INVISIBLE);
                bar.tv_title.setTextColor(getResources().getColor(R.color.white_50));
                break;
            case TYPE_NORMAL_ORANGE_WHITE:
                bar.v_line.setVisibility(View.INVISIBLE);
                bar.tv_title.setTextColor(getResources().getColor(R.color.grey_6));
                break;
            case TYPE_NOLINE:
                bar.tv_title.setTextColor(getResources().getColor(R.color.grey_6));
                bar.tv_title.setBackgroundColor(Color.WHITE);
                break;
        }
    }

    public interface onTabClickListener {
        public void onTabClick(int index);
    }

    // ---------------ViewPager绑定-----------------

    public interface onViewPagerScrollSideListener {
        public void onScrollToLeft(boolean isFirst);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // The pager's selection drives the tab. This covers swipes, taps and setCurrentItem calls,
        // all of which reach the switch listener too.
        setCurrentBar(index);
        if (onTabSwitchByViewPagerListener != null) {
            onTabSwitchByViewPagerListener.onTabClick(index);
            TrackingHelper.trkButtonClickNextSend(getBarByIndex(index).title);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // isLast starts true and is set true again when a drag begins, and SETTLING clears it.
        // Reaching IDLE with it still true therefore means the drag ended without a page change.
        // An IDLE that follows SETTLING falls to the last branch and resets isLast to true.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {// 页面正在切换，未到边界
            isLast = false;
        } else if (state == ViewPager.SCROLL_STATE_IDLE && isLast) {// 拖动结束且页面未切换
            if (onScrollSideListener != null) {
                // The argument is true when the current tab is the first one, which separates the
                // left edge from the right.
                onScrollSideListener.onScrollToLeft(curruentbar.index == 0);
            }
        } else {// 开始拖动
            isLast = true;
        }
    }

    /**
     * Holder that ties a tab's position and title to its inflated views. index equals the title's
     * position in the list given to setData.
     */
    public class TitleBar {
        public int index;
        public String title;
        public View v_bar;
        public View v_line;
        public TextView tv_title;
    }
}
