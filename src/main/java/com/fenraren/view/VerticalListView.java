/*
 * Lays out every item of a BaseAdapter as a child of a vertical LinearLayout, with no scrolling or
 * view recycling. Any data-set change removes all children and builds them again through getView.
 * A BaseItemObserverListAdapter can also refresh a single row through the item observer. The
 * optional runnable is called after each full rebuild.
 */
package com.fenraren.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.fenraren.adapter.BaseItemObserverListAdapter;
import com.fenraren.listener.DataSetItemObserver;

/**
 * 内容竖向排列的ListView
 */
public class VerticalListView extends LinearLayout {

	private DataSetObserverImpl observer;
	private DataSetItemObserverImpl itemObserver;
	private BaseAdapter adapter;
	private Runnable onCreateViewFinish;

	public VerticalListView(Context context) {
		super(context);
		init(context, null);
	}

	public VerticalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public VerticalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		observer = new DataSetObserverImpl();
		itemObserver = new DataSetItemObserverImpl();
	}

	public void setOnCreateViewFinish(Runnable run) {
		onCreateViewFinish = run;
	}

	public void setAdapter(BaseAdapter adapter) {
		// The observer is removed from the previous adapter so that its changes no longer rebuild
		// this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(observer);
		if (adapter instanceof BaseItemObserverListAdapter) {
			BaseItemObserverListAdapter adt = (BaseItemObserverListAdapter) adapter;
			adt.setItemObserver(itemObserver);
		}
		updateDataSet();
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	private void updateDataSet() {
		removeAllViews();
		int count;
		if (adapter == null) {
			count = 0;
		} else {
			count = adapter.getCount();
		}
		for (int i = 0; i < count; i++) {
			// No convertView is passed, so every row is newly created on each rebuild.
			View v = adapter.getView(i, null, this);
			addView(v);
		}
		if (onCreateViewFinish != null) {
			onCreateViewFinish.run();
		}
	}

	class DataSetItemObserverImpl implements DataSetItemObserver {
		@Override
		public void onChange(int postion) {
			if (adapter != null) {
				// The current child at that position is passed in as convertView, and the view
				// getView returns is not used. The update therefore relies on the adapter
				// refreshing that child in place. onCreateViewFinish does not run for single-item
				// changes.
				View item = getChildAt(postion);
				adapter.getView(postion, item, VerticalListView.this);
				if (item.getParent() == null) {
					addView(item);
				}
			}
		}
	}

	class DataSetObserverImpl extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			updateDataSet();
		}
	}

}
