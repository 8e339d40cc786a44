/*
 * Offers the current month and the five months before it as a grid of checkable cells. `initData`
 * runs from `initChildView`, builds both the display range and the value range for each month, and
 * creates the adapter. `show` then attaches the caller's listener to that adapter, so the adapter
 * must exist once the constructor returns.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.fenraren.R;
import com.fenraren.adapter.SingleCheckCalendarAdapter;
import com.fenraren.bean.DayBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthMultipleCheckDialog extends BaseDialog{


    private SingleCheckCalendarAdapter adapter;
    private GridView gv_month;

    public MonthMultipleCheckDialog(Context context) {
        super(context);
    }
    // 当前窗口 显示数量
    private final static int dispalyCount=6;

    @Override
    int getContentResId() {
        return R.layout.dialog_month_multiple_check;
    }

    @Override
    void initChildView() {
        setCancelAble(true);
        hideBottomBtn();
        setTitle("查询年月");
        tv_right_title.setVisibility(View.VISIBLE);
        gv_month = (GridView) findViewById(R.id.gv_month);
        initData();
    }

    private void initData() {
        List<String> listValueTime = new ArrayList<String>();
        List<String> listTime = new ArrayList<String>();
        // Two formats for the same dates: the dotted one builds the visible label and the dashed
        // one builds the value passed on.
        SimpleDateFormat df_time = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat df_T_value = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        String time2 = df_time.format(calendar.getTime());
        String Tvalue2 = df_T_value.format(calendar.getTime());

        // The first entry spans from day 1 of this month up to today, not to the month's end.
        calendar.set(Calendar.DATE, 1);

        String time1 = df_time.format(calendar.getTime());
        String Tvalue1 = df_T_value.format(calendar.getTime());

        listTime.add(time1 + "-" + time2);
        listValueTime.add(Tvalue1 + "," + Tvalue2);
        int i=1;
        for (; i <dispalyCount; i++) {

            // From day 1, stepping back one day lands on the last day of the previous month;
            // resetting to day 1 then gives that month's start, so each later entry covers a full
            // month.
            calendar.add(Calendar.DATE, -1);
            time2 = df_time.format(calendar.getTime());
            Tvalue2 = df_T_value.format(calendar.getTime());
            calendar.set(Calendar.DATE, 1);
            time1 = df_time.format(calendar.getTime());
            Tvalue1 = df_T_value.format(calendar.getTime());
            listTime.add(time1 + "-" + time2);
            listValueTime.add(Tvalue1 + "," + Tvalue2);
        }

        Calendar calendarM = Calendar.getInstance();
        calendarM.setTime(new Date());
        int nowMonth = calendarM.get(Calendar.MONTH) + 1;
        int year=calendarM.get(Calendar.YEAR);
        List<DayBean> datas=new ArrayList<DayBean>();
        for(i=0;i<dispalyCount;i++){
            DayBean d=new DayBean();
            // Only the current month starts checked, and the right-hand title shows the current
            // year.
            if(i==0){
                d.setCheck(true);
                setRightTitle(""+year);
            }
            // Wraps across the year boundary: with `nowMonth` 2 and `i` 3, `m` is -1, becomes 11,
            // and the extra gets the previous year.
            int   m=nowMonth-i;
            if(m>0){
                d.setExtra(year+"");
            }else{
                m+=12;
                d.setExtra((year-1)+"");
            }
            d.setIndex(i);
            d.setDay(m);
            d.setEndable(true);
            // Index `i` in both lists matches cell `i`, because both the lists and the cells start
            // at the current month and step back one month each time.
            d.setExtra2(listValueTime.get(i));
            d.setExtra3(listTime.get(i));
            datas.add(d);
        }

        // 日历数据
        adapter = new SingleCheckCalendarAdapter(mContext, datas);
        gv_month.setAdapter(adapter);
    }



    public static MonthMultipleCheckDialog show(Context context,SingleCheckCalendarAdapter.SingleCheckCalendarListener CheckCalendarListener){
        MonthMultipleCheckDialog dialog=new MonthMultipleCheckDialog(context);
        // `adapter` was created during construction, so the listener can be attached directly.
        dialog.adapter.setCheckCalendarListener(CheckCalendarListener);
        return dialog;
    }
}
