package com.fenraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List of beans. Subclasses build the row in getView with inflater and read
 * the bean with getItem, which gives null for a position outside the list (or with no list).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater inflater;
    protected List<T> mList;

    public BaseListAdapter(Context context, List<T> mList) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    /**
     * Replaces the list; the caller calls notifyDataSetChanged when the view should follow.
     */
    public void setData(List<T> mList) {
        this.mList = mList;
    }

    public List<T> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
