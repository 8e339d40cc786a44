/*
 * Shows a detail table built from an inflated layout: a title, a colored total line with an
 * optional extra-amount line, up to four column headers and a ListView of rows fed by
 * TableRowAdapter. The column count comes from styleable attribute 0 or from setmColumnSize. It
 * decides how many headers stay visible and, on the first setData call, how many columns the
 * adapter is built with, so it should be set before data arrives. Styleable attribute 1 supplies
 * the title.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.TableRowAdapter;
import com.fenraren.bean.TableRowBean;
import com.fenraren.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GeneralDetailTable extends LinearLayout {

    /**
     * Number of visible columns. It stays 0 when the view is built without attributes, which
     * leaves all four headers shown but lets setColumnNames set none.
     */
    private int mColumnSize;
    private TableRowAdapter adapter;
    private TextView tv_other, tv_otherDes, tv_general, tv_title, tv_header_1, tv_header_2, tv_header_3, tv_header_4;
    private ListView lv_detail;
    /**
     * The four header views in left-to-right order; initColumn hides from the end of this list.
     */
    private List<TextView> headerList;

    public GeneralDetailTable(Context context) {
        this(context, null);
    }

    public GeneralDetailTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.general_detail_table, this, true);

        tv_general = (TextView) v.findViewById(R.id.tv_general);

        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_otherDes = (TextView) v.findViewById(R.id.tv_otherDes);

        tv_header_1 = (TextView) v.findViewById(R.id.tv_header_1);
        tv_header_2 = (TextView) v.findViewById(R.id.tv_header_2);
        tv_header_3 = (TextView) v.findViewById(R.id.tv_header_3);
        tv_header_4 = (TextView) v.findViewById(R.id.tv_header_4);

        lv_detail = (ListView) v.findViewById(R.id.lv_detail);

        tv_other = (TextView) v.findViewById(R.id.tv_other);

        headerList = new ArrayList<TextView>();
        headerList.add(tv_header_1);
        headerList.add(tv_header_2);
        headerList.add(tv_header_3);
        headerList.add(tv_header_4);

        // Instances built in code stop here, so they keep column size 0 and no title until the
        // setters are called.
        if (attrs == null)
            return;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GeneralDetailTable);
        mColumnSize = ta.getInteger(0, 0);
        initColumn();

        String title = ta.getString(1);
        setTitle(title);

        ta.recycle();
    }

    private void initColumn() {
        int size = headerList == null ? 0 : headerList.size();
        // Hides headers from the right: with 4 headers and a column size of 2, i=0 hides index 3
        // and i=1 hides index 2. A size of 4 or more hides nothing, and headers are never set back
        // to visible here.
        for (int i = 0; i < size - mColumnSize; i++)
            headerList.get(size - i - 1).setVisibility(View.GONE);
    }

    public void setTableDes(CharSequence total, String other) {

        // A null total is read as "0", so it gets the warning color below.
        float total_value = CommonUtil.getFloatFromString(total == null ? "0" : total.toString(), 0);

        // A total of zero or below paints both the total and the extra-amount label in the warning
        // color; anything above zero uses the green color.
        if (total_value <= 0) {
            tv_general.setTextColor(getResources().getColor(R.color.warning_red));
            tv_otherDes.setTextColor(getResources().getColor(R.color.warning_red));
        } else {
            tv_general.setTextColor(getResources().getColor(R.color.generally_green));
            tv_otherDes.setTextColor(getResources().getColor(R.color.generally_green));
        }

        // With no other amount, the extra line is hidden and its label cleared. Otherwise the
        // other value goes through CommonUtil.ToDBC and is shown after a fixed prefix.
        if (TextUtils.isEmpty(other)) {
            tv_general.setText(total);
            tv_otherDes.setText("");
            tv_other.setVisibility(View.GONE);
        } else {
            tv_general.setText(total);

            tv_otherDes.setText("(其他金额)");
            tv_other.setVisibility(View.VISIBLE);
            tv_other.setText("其他金额:" + CommonUtil.ToDBC(other));
        }

    }

    public void setTitle(CharSequence s) {
        if (tv_title != null)
            tv_title.setText(s);
    }

    public void setmColumnSize(int mColumnSize) {
        this.mColumnSize = mColumnSize;
        initColumn();
    }

    public void setColumnNames(List<String> columnNames) {
        // Names are copied only up to the smaller of the list size and the column size, so extra
        // names are ignored and missing ones leave the earlier header text in place.
        for (int i = 0; i < columnNames.size() && i < mColumnSize; i++) {
            headerList.get(i).setText(columnNames.get(i));
        }
    }

    public void setData(List<TableRowBean> list) {
        // The adapter is created once, with the column size current at that moment. Later calls
        // only swap the rows and refresh, so a column size change made afterwards does not reach
        // the adapter.
        if (adapter == null) {
            adapter = new TableRowAdapter(getContext(), list, mColumnSize);
            lv_detail.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

}
