package com.fenraren.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的控件缓存：按 id 查找一次后存在 convertView 的 tag 中。
 * tag 被调用方改作他用时重新建立缓存。
 */
public class ViewHolder {

	private ViewHolder() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		Object tag = view.getTag();
		SparseArray<View> viewHolder;
		if (tag instanceof SparseArray) {
			viewHolder = (SparseArray<View>) tag;
		} else {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
