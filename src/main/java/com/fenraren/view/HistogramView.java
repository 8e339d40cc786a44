/*
 * Draws a simple bar chart. setData clears the content group and inflates one histogram_item per
 * value, labelling it with its title and the value formatted to at most two decimals. Each bar's
 * height is its value's share of the largest value times mHeight, the tallest-bar height from
 * styleable attribute 0, and is raised to at least minHeight. In the layout preview it fills
 * itself with six sample months.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HistogramView extends RelativeLayout
{

    /**
     * Minimum bar height in pixels, read once from the application's dimension resource; 0 when no
     * application instance exists, as in the preview.
     */
    public final static int minHeight = GdctApplication.getInstance() == null ? 0
        : GdctApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dip_5);
    /**
     * Height of the tallest bar; without attributes it stays 0, so every bar gets minHeight.
     */
    private int mHeight;

    public final static DecimalFormat df = new DecimalFormat("#.##");

    private ViewGroup ll_content;

    public HistogramView(Context context)
    {
        this(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HistogramView(Context context, AttributeSet attrs, int defStyle)
    {

        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.histogram_view, this, true);

        ll_content = (ViewGroup)findViewById(R.id.ll_content);

        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HistogramView);

        mHeight = ta.getDimensionPixelSize(0, 0);
        ta.recycle();

        if (isInEditMode())
        {
            List<String> title = new ArrayList<String>();
            List<Double> x_datas = new ArrayList<Double>();
            title.add("06月");
            title.add("07月");
            title.add("08月");
            title.add("09月");
            title.add("10月");
            title.add("11月");

            x_datas.add(259.43);
            x_datas.add(339.43);
            x_datas.add(421.40);
            x_datas.add(164.22);
            x_datas.add(223.42);
            x_datas.add(138.97);
            setData(title, x_datas);
        }

    }

    public void setData(List<String> x_titles, List<Double> x_datas)
    {

        // Titles must cover every value. Extra titles are ignored, and fewer titles leave the
        // chart unchanged.
        if (x_titles == null || x_datas == null || x_titles.size() < x_datas.size())
            return;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (inflater == null)
            return;

        double y_max = 0;
        // y_max starts at 0, so the scale comes from the largest positive value.
        for (double y : x_datas)
        {
            y_max = y > y_max ? y : y_max;
        }

        ll_content.removeAllViews();

        for (int i = 0; i < x_datas.size(); i++)
        {
            View v = inflater.inflate(R.layout.histogram_item, ll_content, false);
            setRectangleData(v, y_max, x_titles.get(i), x_datas.get(i));

            ll_content.addView(v);

        }

    }

    private void setRectangleData(View v, double maxHeight, String title, double data)
    {
        TextView tv_x = (TextView)v.findViewById(R.id.tv_x);

        View v_data = v.findViewById(R.id.v_data);
        TextView tv_data = (TextView)v.findViewById(R.id.tv_data);

        tv_x.setText(title);
        // "#.##" drops trailing zeros, so 421.40 shows as "421.4".
        tv_data.setText(df.format(data));

        // Example: with mHeight 200 px and a maximum of 421.40, a value of 210.70 gives 100 px. A
        // negative value gives a negative height, which the clamp below raises to minHeight.
        double height = data / maxHeight * mHeight;
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)v_data.getLayoutParams();

        p.height = (int)height;
        if (p.height < minHeight)
            p.height = minHeight;

        v_data.setLayoutParams(p);

    }
}
