/*
 * Feeds the contact ListView two sections, each led by a header row. searchList forms the first
 * section; contactList forms the second, which appears only when isll is true and contactList is
 * non-empty. Both lists are held by reference, so after the activity refills them it only needs
 * notifyDataSetChanged. Positions map as 0 = first header, 1..n = searchList, n+1 = second header,
 * then contactList. A contact row shows a letter bar when its pinyin initial differs from the row
 * above, and its checkbox drawable comes from checkAble and ischeck.
 */
package com.fenraren.sendflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenraren.R;

import java.util.ArrayList;

public class SF_LinkManAdapter extends BaseAdapter {
    private int                   size;
    private boolean               isll;
    private ArrayList<SF_LinkManModel> contactList;
    private Context                    context;
    private LayoutInflater             mLayoutInflater;
    private ArrayList<SF_LinkManModel> searchList;

    public SF_LinkManAdapter(boolean isll, ArrayList<SF_LinkManModel> contactList,
            ArrayList<SF_LinkManModel> searchList, Context context) {
        super();
        size=contactList.size();
        this.isll = isll;
        this.contactList = contactList;
        this.context = context;
        this.searchList = searchList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {

        View         parent;
        TextView     name;
        TextView     phone;
        CheckBox     cbcheck;
        int          _id;
        TextView     tv_a;
        LinearLayout ll_top;
        View         view;

    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 (header) is at position 0 and at n+1. When contactList is empty the second test
        // compares with 0, so only position 0 is a header.
        return (position == 0 || position == (contactList.size() > 0 ? searchList.size() + 1 : 0)) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter reports one view type by default, so this gives two, matching the 0/1 values
        // above.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getCount() {
        // With n = 3 and m = 2, the count is 3 + 2 + 2 = 7 rows, two of them headers. Without the
        // second section it is n + 1.
        if (isll) {
            int size = 0;
            if (contactList.size() > 0) {
                size = searchList.size() + 2 + contactList.size();
            } else {
                size = searchList.size() + 1;
            }
            return size;
        } else {
            return searchList.size() + 1;
        }

    }

    @Override
    public SF_LinkManModel getItem(int position) {
        // Headers map to null. With n = 3, position 5 maps to contactList index 5 − 3 − 2 = 0.
        if (position == 0 || position == searchList.size() + 1) {

            return null;
        } else if (position < searchList.size() + 1) {
            return searchList.get(position - 1);

        } else {
            return contactList.get(position - searchList.size() - 2);

        }

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        if (type == 0) {

            ViewTitleHolder holder = null;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_lltv_title, null);
                holder = new ViewTitleHolder();
                holder.tv_title_des = (TextView) convertView.findViewById(R.id.linkman_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewTitleHolder) convertView.getTag();
            }

            // Both sections share one header layout; only the text differs.
            if (position == 0) {
                holder.tv_title_des.setText("全部电信用户");
            } else {
                holder.tv_title_des.setText("其他手机用户");
            }

        } else {

            ViewHolder viewholder = null;
            String title = "";
            String currentTitle = "";
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.sf_linkman_item, parent, false);
                viewholder = new ViewHolder();
                viewholder.parent = convertView;

                viewholder.name = (TextView) convertView.findViewById(R.id.sf_link_name);
                viewholder.phone = (TextView) convertView.findViewById(R.id.sf_link_tel);
                viewholder.tv_a = (TextView) convertView.findViewById(R.id.tv_a);
                viewholder.cbcheck = (CheckBox) convertView.findViewById(R.id.sf_ck_box);
                viewholder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
                viewholder.view = convertView.findViewById(R.id.view);
                convertView.setTag(viewholder);

            } else {

                viewholder = (ViewHolder) convertView.getTag();

            }
            SF_LinkManModel model = this.getItem(position);
            // This is the row above. For the first row of each section it is a header, so getItem
            // returns null, title stays empty, and the letter bar is always shown.
            SF_LinkManModel mode = this.getItem(position - 1);
            // pinYin is never empty because the model replaces empty with "#", so charAt(0) cannot
            // fail.
            if (!"#".equals(model.getPinYin())) {
                char currentFirs = model.getPinYin().charAt(0);
                currentTitle = currentFirs + "";
            } else {
                currentTitle = "#";
            }
            if (mode != null) {
                if (!"#".equals(mode.getPinYin())) {
                    char titleFirs = mode.getPinYin().charAt(0);
                    title = titleFirs + "";
                } else {
                    title = "#";
                }
            }
            viewholder.phone.setText(model.telnum);
            viewholder.name.setText(model.name);
            viewholder.tv_a.setText(currentTitle);

            // A row with the same initial as the one above (e.g. zhang1 after zhao4) shows the
            // thin divider and hides the letter bar.
            if (title.equals(currentTitle)) {
                viewholder.view.setVisibility(View.VISIBLE);
                viewholder.ll_top.setVisibility(View.GONE);

            } else {
                viewholder.ll_top.setVisibility(View.VISIBLE);
                viewholder.view.setVisibility(View.GONE);

            }

            // A non-pickable contact always draws select_not, even if ischeck is set.
            if (model.checkAble) {
                if (model.ischeck) {

                    viewholder.cbcheck.setBackgroundResource(R.drawable.select_press);

                } else {

                    viewholder.cbcheck.setBackgroundResource(R.drawable.select_ll);

                }
            } else {

                viewholder.cbcheck.setBackgroundResource(R.drawable.select_not);

            }

        }

        return convertView;

    }

    static class ViewTitleHolder {
        TextView tv_title_des;
    }
}
