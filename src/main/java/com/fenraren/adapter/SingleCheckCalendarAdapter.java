/*
 * Binds DayBean items to day cells and turns them into a single-choice picker. getView paints each
 * cell from the bean's check flag and tags the cell with its bean. The shared click listener reads
 * that tag, sets the flag on the matching day, clears it on every other day, and redraws. A
 * registered SingleCheckCalendarListener is told which day was picked, and the selection itself
 * lives in the beans rather than in the adapter.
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

public class SingleCheckCalendarAdapter extends BaseListAdapter<DayBean> {

    /**
     * Both colors are resolved once, when the class loads. If the application instance is not
     * available yet they stay 0, which Android treats as fully transparent.
     */
    private static final int checkedTextColor = null == GdctApplication.getInstance() ? 0 :
            GdctApplication.getInstance().getResources().getColor(R.color.white);
    private static final int unCheckedTextColor = null == GdctApplication.getInstance() ? 0 :
            GdctApplication.getInstance().getResources().getColor(R.color._7f7f7f);
    private SingleCheckCalendarListener checkCalendarListener;

    public SingleCheckCalendarAdapter(Context context, List<DayBean> mList) {
        super(context, mList);


    }

    /**
     * One listener instance serves every cell. It relies on getView having stored the cell's bean
     * under R.id.DayBean, and it ignores clicks on views without that tag.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DayBean d = (DayBean) v.getTag(R.id.DayBean);
            if (d != null) {
                for (DayBean day : getData()) {
                    // Matching uses equals, so every item equal to the tapped bean is checked and
                    // reported to the listener, once for each match.
                    if (d.equals(day)) {
                        day.setCheck(true);
                        if (checkCalendarListener != null) {
                            checkCalendarListener.onDayCheck(day);
                        }
                    } else {
                        day.setCheck(false);
                    }
                }
                notifyDataSetChanged();
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_multiple_check_calendar_big, parent, false);
        }
        DayBean d = getItem(position);
        if (d != null) {
            TextView tv_day = ViewHolder.get(convertView, R.id.tv_day);
            // Both branches set text color and background, so a recycled cell never keeps the
            // previous day's checked look.
            if (d.isCheck()) {
                tv_day.setTextColor(checkedTextColor);
                tv_day.setBackgroundResource(R.drawable.btn_orange);
            } else {
                tv_day.setTextColor(unCheckedTextColor);
                tv_day.setBackgroundResource(R.drawable.bg_stroke_gray_bg_white_corners);
            }
            // Concatenating an empty string turns the day value into its text form for display.
            String day = d.getDay() + "";
            tv_day.setText(day);
            convertView.setTag(R.id.DayBean,d);
            convertView.setOnClickListener(clickListener);
        }
        return convertView;
    }

    public interface SingleCheckCalendarListener {
        void onDayCheck(DayBean day);
    }

    /**
     * Passing null stops notifications, because the click listener checks for null before calling.
     */
    public void setCheckCalendarListener(SingleCheckCalendarListener checkCalendarListener) {
        this.checkCalendarListener = checkCalendarListener;
    }
}
