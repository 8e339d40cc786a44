package com.fenraren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenraren.ConvertSortResult;
import com.fenraren.R;
import com.fenraren.bean.BuessBean;
import com.fenraren.util.ViewHolder;

import java.util.List;

/**
 * Gift categories of the points mall: each group is a category, its children the sub-categories
 * (children.get(i) belongs to groups.get(i)). The groups stay open; a sub-category opens
 * ConvertSortResult with its name as the title and its type as the gift sort.
 */
public class ConvertSort_ListAdapter extends BaseExpandableListAdapter implements
        ExpandableListView.OnGroupClickListener, View.OnClickListener {

    private Context mContext;
    private LayoutInflater inflater;
    private List<BuessBean> groups;
    private List<List<BuessBean>> children;

    public ConvertSort_ListAdapter(Context context, List<BuessBean> groups, List<List<BuessBean>> children) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition < children.size() ? children.get(groupPosition).size() : 0;
    }

    @Override
    public BuessBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public BuessBean getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.convert_sort_elist_group, parent, false);
        }
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        tv_title.setText(getGroup(groupPosition).getBs_Name());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.convert_sort_elist_child, parent, false);
        }
        BuessBean child = getChild(groupPosition, childPosition);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        tv_title.setText(child.getBs_Name());
        convertView.setTag(child);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Consumes the click, so a group never collapses.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    @Override
    public void onClick(View v) {
        BuessBean child = (BuessBean) v.getTag();
        if (child != null) {
            mContext.startActivity(new Intent(mContext, ConvertSortResult.class)
                    .putExtra("title", child.getBs_Name())
                    .putExtra("giftSort", child.getBs_Type())
                    .putExtra("giftName", "")
                    .putExtra("giftId", ""));
        }
    }
}
