/*
 * Base for list data sources: subclasses supply getTitle and getData, and after a change call
 * onDataChanged, which refreshes the adapter given to setAdapter, or does nothing while none is
 * set.
 */
package com.zenvilix.inet.DataProvider;

import android.util.Log;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 控件数据提供者基础类
 */

public abstract class AbsDataProvider {
    //绑定的adapter
    protected BaseAdapter m_adpBase = null;

    /**
     * 设置绑定的Adapter
     * @param v 数据变更时要通知的Adapter
     */
    public void setAdapter(BaseAdapter v) {
        m_adpBase = v;
    }

    /**
     * 通知绑定的Adapter数据已变更
     */
    protected void onDataChanged() {
        if (m_adpBase != null) {
            Log.i(this.getClass().getName(), "通知数据变更");
            m_adpBase.notifyDataSetChanged();
        }
    }

    public abstract List getData();

    public abstract List getTitle();
}
