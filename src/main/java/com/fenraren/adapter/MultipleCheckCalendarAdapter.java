/*
 * Backs a calendar grid where tapping enabled days picks a start day and then an end day, and
 * every day between them is marked as checked. The click listener runs a three-state cycle held in
 * firstCheckDay and secondCheckDay: nothing chosen, start chosen, range chosen. A tap in the last
 * state clears all checks and starts over. Check flags live on the DayBean items themselves.
 * getView turns each flag into colours and a background, and each state change calls
 * notifyDataSetChanged and then reports the pair to the optional listener.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.DayBean;
import com.fenraren.util.ViewHolder;

import java.util.List;

/**
 * 日历
 * 可选择开始日期与结束日期
 */
public class MultipleCheckCalendarAdapter extends BaseListAdapter<DayBean> {

    /**
     * These colours are resolved once, when the class loads. If the application instance does not
     * exist yet, they fall back to 0 and stay 0.
     */
    private static final int checkedTextColor = GdctApplication.getInstance() == null ? 0 : GdctApplication.getInstance()
            .getResources()
            .getColor(R.color.white);
    private static final int unCheckedTextColor = GdctApplication.getInstance() == null ? 0 : GdctApplication.getInstance()
            .getResources()
            .getColor(R.color._7f7f7f);
    private static final int unCheckedTextColor_30 = GdctApplication.getInstance() == null ? 0 : GdctApplication.getInstance()
            .getResources()
            .getColor(R.color.grey_7f7f7f_30);

    /**
     * Holds the start day and is null when nothing is chosen. Through clicks, secondCheckDay is
     * only set while this field is set.
     */
    private DayBean firstCheckDay;
    private DayBean secondCheckDay;
    /**
     * Clicks only reach this listener from enabled days, which getView tags with their DayBean.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v != null && v.getTag(R.id.DayBean) != null) {
                DayBean d = (DayBean) v.getTag(R.id.DayBean);
                if (d != null) {
                    // The range is already complete, so every check is cleared and the tapped day
                    // becomes the new start.
                    if (firstCheckDay != null && secondCheckDay != null) {
                        secondCheckDay = null;
                        resetDays();

                        d.setCheck(true);
                        firstCheckDay = d;
                        notifyDataSetChanged();
                        if (multipleCheckCalendarListener != null) {
                            multipleCheckCalendarListener.onDayCheck(firstCheckDay, null);
                        }
                    } else if (firstCheckDay != null && secondCheckDay == null) {
                        // Tapping the start day again cancels the selection. The listener then
                        // receives (null, null), because both fields are cleared before the
                        // callback.
                        if (firstCheckDay.equals(d)) {
                            d.setCheck(false);
                            resetCheckDay();
                        } else {
                            d.setCheck(true);
                            secondCheckDay = d;
                            // Fills in the days between the two indices. For a start index of 5
                            // and a tapped index of 2, updateDays swaps the bounds to 2..5 and
                            // checks 2, 3 and 4; 5 and 2 are already checked.
                            updateDays(firstCheckDay.getIndex(), secondCheckDay.getIndex(), true);
                        }
                        notifyDataSetChanged();
                        if (multipleCheckCalendarListener != null) {
                            multipleCheckCalendarListener.onDayCheck(firstCheckDay, secondCheckDay);
                        }
                    } else if (firstCheckDay == null && secondCheckDay == null) {
                        d.setCheck(true);
                        firstCheckDay = d;
                        notifyDataSetChanged();
                        if (multipleCheckCalendarListener != null) {
                            multipleCheckCalendarListener.onDayCheck(firstCheckDay, null);
                        }
                    }
                }
            }
        }
    };
    private MultipleCheckCalendarListener multipleCheckCalendarListener;

    public MultipleCheckCalendarAdapter(Context context, List<DayBean> mList) {
        super(context, mList);
    }

    @Override
    public void setData(List<DayBean> mList) {
        super.setData(mList);
    };

    private void resetDays() {
        // Clears the check flag on every item, with getCount as the exclusive end.
        updateDays(0, getCount(), false);
    }

    /**
     * Sets the flag on positions start through end-1, swapping the bounds first if they are
     * reversed. If the bounds fall outside 0..size, nothing changes.
     */
    private void updateDays(int start, int end, boolean check) {
        if (mList != null) {
            int size = mList.size();
            if (end < start) {
                int cache = end;
                end = start;
                start = cache;
            }
            if (start < 0 || end > size)
                return;
            for (int i = start; i < end; i++) {
                mList.get(i).setCheck(check);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_multiple_check_calendar, parent, false);
        }
        DayBean d = getItem(position);
        if (d != null) {
            TextView tv_day = (TextView) ViewHolder.get(convertView, R.id.tv_day);
            tv_day.setText("" + d.getDay());
            // Disabled days get no tag and no listener, so taps on them are never handled. The tag
            // is cleared because a recycled view may still carry one from an enabled day.
            if (d.isEndable()) {
                if (d.isCheck()) {
                    tv_day.setTextColor(checkedTextColor);
                    tv_day.setBackgroundResource(R.drawable.btn_orange);
                } else {
                    tv_day.setTextColor(unCheckedTextColor);
                    tv_day.setBackgroundResource(R.drawable.bg_stroke_gray_corners);
                }
                convertView.setTag(R.id.DayBean, d);
                convertView.setOnClickListener(clickListener);
            } else {
                tv_day.setTextColor(unCheckedTextColor_30);
                tv_day.setBackgroundResource(R.drawable.bg_stroke_gray_corners_30);
                convertView.setTag(R.id.DayBean, null);
                convertView.setOnClickListener(null);
            }
        }
        return convertView;
    }

    public DayBean getFirstCheckDay() {
        return firstCheckDay;
    }

    public DayBean getSecondCheckDay() {
        return secondCheckDay;
    }

    /**
     * The setters only change the fields. They neither update the check flags nor refresh the
     * list.
     */
    public void setFirstCheckDay(DayBean firstChoiceDay) {
        this.firstCheckDay = firstChoiceDay;
    }

    public void setSecondCheckDay(DayBean secondCheckDay) {
        this.secondCheckDay = secondCheckDay;
    }

    public void resetCheckDay() {
        this.firstCheckDay = null;
        this.secondCheckDay = null;
    }

    public MultipleCheckCalendarListener getMultipleCheckCalendarListener() {
        return multipleCheckCalendarListener;
    }

    public void setMultipleCheckCalendarListener(MultipleCheckCalendarListener multipleCheckCalendarListener) {
        this.multipleCheckCalendarListener = multipleCheckCalendarListener;
    }

    public interface MultipleCheckCalendarListener {

        public void onDayCheck(DayBean firstDay, DayBean secondDay);
    }

}
