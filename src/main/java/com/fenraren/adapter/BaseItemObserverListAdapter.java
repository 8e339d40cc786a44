/*
 * Adds to BaseListAdapter an optional observer that can be told about a single changed position.
 */
package com.fenraren.adapter;

import android.content.Context;

import com.fenraren.listener.DataSetItemObserver;

import java.util.List;

public abstract class BaseItemObserverListAdapter<T> extends BaseListAdapter<T> {

    private DataSetItemObserver itemObserver;

    public BaseItemObserverListAdapter(Context context, List mList) {
        super(context, mList);
    }

    /**
     * Does nothing until setItemObserver supplies an observer; the position is passed on without
     * checks.
     */
    public void notifyDataSetChanged(int postion) {
        if (itemObserver != null) {
            itemObserver.onChange(postion);
        }
    }

    public DataSetItemObserver getItemObserver() {
        return itemObserver;
    }

    public void setItemObserver(DataSetItemObserver itemObserver) {
        this.itemObserver = itemObserver;
    }
}
