package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.GridView;

import com.fenraren.R;
import com.fenraren.adapter.MultipleCheckCalendarAdapter;
import com.fenraren.bean.DayBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一个月的日历（默认每行 7 天），可选开始日期与结束日期。月份以 yyyyMM 给出；当月今天以后的日期不可选。
 */
public class MultipleCheckCalendar extends GridView {

	/** 月份的格式，如 201512 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMM", Locale.CHINA);

	private final MultipleCheckCalendarAdapter adapter;

	public MultipleCheckCalendar(Context context) {
		this(context, null);
	}

	public MultipleCheckCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A week per row unless the layout gives the column count.
		TypedArray cols = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.numColumns });
		if (!cols.hasValue(0)) {
			setNumColumns(7);
		}
		cols.recycle();
		adapter = new MultipleCheckCalendarAdapter(context, new ArrayList<DayBean>());
		setAdapter(adapter);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleCheckCalendar);
			String date = ta.getString(R.styleable.MultipleCheckCalendar_date);
			ta.recycle();
			if (!TextUtils.isEmpty(date)) {
				setDateByDefaultCheckDay(0, 0, date);
			}
		}
	}

	public void setMultipleCheckCalendarListener(
			MultipleCheckCalendarAdapter.MultipleCheckCalendarListener listener) {
		adapter.setMultipleCheckCalendarListener(listener);
	}

	/**
	 * Shows the month date (yyyyMM) and checks the days from startDay to endDay (1-based, both
	 * included). A day outside the month, such as 0, checks nothing. An unparsable month leaves
	 * the calendar as it was.
	 */
	public void setDateByDefaultCheckDay(int startDay, int endDay, String date) {
		Date month;
		try {
			month = DATE_FORMAT.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(month);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar now = Calendar.getInstance();
		boolean currentMonth = now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
				&& now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
		int lastEnabled = currentMonth ? now.get(Calendar.DAY_OF_MONTH) : days;

		if (endDay < startDay) {
			int cache = endDay;
			endDay = startDay;
			startDay = cache;
		}
		List<DayBean> list = new ArrayList<DayBean>();
		DayBean first = null;
		DayBean second = null;
		for (int day = 1; day <= days; day++) {
			DayBean d = new DayBean();
			d.setDay(day);
			d.setIndex(day - 1);
			d.setEndable(day <= lastEnabled);
			d.setExtra(date);
			d.setCheck(day >= startDay && day <= endDay);
			if (day == startDay) {
				first = d;
			}
			if (day == endDay && endDay != startDay) {
				second = d;
			}
			list.add(d);
		}
		adapter.resetCheckDay();
		adapter.setFirstCheckDay(first);
		adapter.setSecondCheckDay(first == null ? null : second);
		adapter.setData(list);
		adapter.notifyDataSetChanged();
	}
}
