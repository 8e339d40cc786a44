/*
 * Shows rows of up to four TableRowBean columns as a table and lets an overlong first column
 * switch between full and short text. setData runs before the list is stored: it sizes a character
 * limit from the third column and attaches ExpandableTextData to each row whose first column is
 * longer than that limit. getView then hides unused columns, aligns the first and last columns by
 * text length, and shows either the full or the short text. Clicking the first column flips the
 * row's flag and redraws, so the toggle state lives in the beans and survives view recycling.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.ExpandableTextData;
import com.fenraren.bean.TableRowBean;
import com.fenraren.util.ViewHolder;

import java.util.List;

public class TableRowAdapter extends BaseListAdapter<TableRowBean> {
    public static final String TAG = "TableRowAdapter";
    private int mColumnLength;  //总列数
    public static final int OneLineCount = 6; //每行字数

    /**
     * setData is called here as well, so the initial list also gets its expandable data. A
     * columnLength from 1 to 4 hides every column after that count, and anything above 4 hides
     * none.
     */
    public TableRowAdapter(Context context, List<TableRowBean> mList, int columnLength) {
        super(context, mList);
        setData(mList);
        mColumnLength = columnLength;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.general_detail_table_rowtiem, parent, false);
        }
        TableRowBean row = getItem(position);
        if (row != null) {
            TextView tv_header_1 = ViewHolder.get(convertView, R.id.tv_header_1);
            TextView tv_header_2 = ViewHolder.get(convertView, R.id.tv_header_2);
            TextView tv_header_3 = ViewHolder.get(convertView, R.id.tv_header_3);
            TextView tv_header_4 = ViewHolder.get(convertView, R.id.tv_header_4);
            View v_header_1 = ViewHolder.get(convertView, R.id.v_header_1);
            View v_header_2 = ViewHolder.get(convertView, R.id.v_header_2);
            View v_header_3 = ViewHolder.get(convertView, R.id.v_header_3);
            ImageView iv_header_1 = ViewHolder.get(convertView, R.id.iv_header_1);
            // The cases fall through: the switch starts at the first column past the count and
            // hides every later column along with its divider. For example, a count of 2 enters
            // case 3 and hides headers 3 and 4 plus dividers 2 and 3, while a count of 4 reaches
            // default and hides nothing. Hidden views are never made visible again, which holds
            // because the count is fixed for the adapter's lifetime.
            switch (mColumnLength + 1) {
                case 1:
                    tv_header_1.setVisibility(View.GONE);
                case 2:
                    tv_header_2.setVisibility(View.GONE);
                    v_header_1.setVisibility(View.GONE);
                case 3:
                    tv_header_3.setVisibility(View.GONE);
                    v_header_2.setVisibility(View.GONE);
                case 4:
                    tv_header_4.setVisibility(View.GONE);
                    v_header_3.setVisibility(View.GONE);
                default:
                    break;
            }

            setFirstColumn(tv_header_1,row.getColumn_1());
            // Only the last visible column gets length-based alignment; the middle columns keep
            // the layout's gravity.
            switch (mColumnLength) {
                case 2:
                    setLastColumn(tv_header_2,row.getColumn_2());
                    break;
                case 3:
                    setLastColumn(tv_header_3,row.getColumn_3());
                    break;
                case 4:
                    setLastColumn(tv_header_4,row.getColumn_4());
                    break;
            }
            ExpandableTextData expandData = row.getExpandableData();
            // Without expandable data the first column shows plain text, and its tag and click
            // listener are cleared, so a recycled view cannot toggle another row's data.
            if(expandData == null){
                tv_header_1.setText(row.getColumn_1());
                tv_header_1.setTag(R.id.ExpandableTextData, null);
                tv_header_1.setOnClickListener(null);
                iv_header_1.setVisibility(View.GONE);
            }else{
                iv_header_1.setVisibility(View.VISIBLE);
                // When the flag is set, the short text is shown with a down triangle. Otherwise
                // the full text plus a tab is shown with an up triangle.
                if(expandData.isExpanded()){
                    tv_header_1.setText(expandData.getSimpleData());
                    iv_header_1.setImageResource(R.drawable.icon_triangle_down);
                }else{
                    tv_header_1.setText(expandData.getData() +"\t");
                    iv_header_1.setImageResource(R.drawable.icon_triangle_up);
                }
                tv_header_1.setTag(R.id.ExpandableTextData,expandData);
                tv_header_1.setOnClickListener(txtClickListener);
            }
            tv_header_2.setText(row.getColumn_2());
            tv_header_3.setText(row.getColumn_3());
            tv_header_4.setText(row.getColumn_4());

        }
        return convertView;
    }

    @Override
    public void setData(List<TableRowBean> mList) {
        if (mList != null) {
            int maxLine = 0;
            // The longest third column, measured in whole lines of OneLineCount characters,
            // decides how many lines the first column may use. For example, a 20-character third
            // column gives 20 / 6 = 3 lines.
            for (TableRowBean row : mList) {
                String text = row.getColumn_3();
                int lineCount = getTextLineCount(text);
                if (lineCount > maxLine) {
                    maxLine = lineCount;
                }
            }
            // At least two lines are always allowed, so a table with short third columns still
            // gets a limit of 2 * 6 = 12 characters.
            if (maxLine < 2) {
                maxLine = 2;
            }
            // Continuing the example, 3 lines give a limit of 18. A 25-character first column then
            // gets a short text made of its first 17 characters, while rows of 18 characters or
            // fewer get no expandable data.
            int subLength = maxLine * OneLineCount;
            for (TableRowBean r : mList) {
                String Data = r.getColumn_1();
                int len = Data == null ? 0 : Data.length();
                if (len > subLength) {
                    ExpandableTextData expData = new ExpandableTextData(Data,Data.substring(0,subLength-1),true);
                    r.setExpandableData(expData);
                }
            }

        }
        super.setData(mList);
    }

    /**
     * Integer division drops partial lines, so a 5-character text counts as 0 lines, and null also
     * gives 0.
     */
    private int getTextLineCount(String text) {
        if (text == null) {
            return 0;
        }
        return text.length() / OneLineCount;
    }

    /**
     * Changes only gravity, never text: more than OneLineCount characters aligns left, otherwise
     * the text is centered horizontally. The current gravity is checked first, so an unchanged
     * value is not set again.
     */
    private void setFirstColumn(TextView tv,String s){
        if(tv == null || s == null){
            return;
        }
        if(s.length() > OneLineCount){
            if(tv.getGravity() != Gravity.LEFT){
                tv.setGravity(Gravity.LEFT);
            }
        }else{
            if(tv.getGravity() != Gravity.CENTER_HORIZONTAL) {
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Same rule as setFirstColumn, except that long text is aligned to the right.
     */
    private void setLastColumn(TextView tv,String s){
        if(tv == null || s == null){
            return;
        }
        if(s.length() > OneLineCount){
            if(tv.getGravity() != Gravity.RIGHT) {
                tv.setGravity(Gravity.RIGHT);
            }
        }else{
            if(tv.getGravity() != Gravity.CENTER_HORIZONTAL) {
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Reads the ExpandableTextData that getView tagged on the first column, flips its flag, and
     * redraws the whole list so the row rebinds with the other text.
     */
    private final View.OnClickListener txtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ExpandableTextData expData = (ExpandableTextData) v.getTag(R.id.ExpandableTextData);
            if(expData != null){
                expData.setIsExpanded(!expData.isExpanded());
                notifyDataSetChanged();
            }
        }
    };
}
