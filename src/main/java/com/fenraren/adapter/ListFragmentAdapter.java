/*
 * Pages a fixed list of fragments through a FragmentPagerAdapter, serving each fragment by
 * position from the list given to the constructor.
 */
package com.fenraren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ListFragmentAdapter<T extends Fragment> extends
		FragmentPagerAdapter {

	private List<T> mList;

	public ListFragmentAdapter(FragmentManager fm, List<T> list) {
		super(fm);
		mList = list;
	}

	@Override
	public T getItem(int position) {
		// A null list gives a count of zero, so no pages are shown.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

}
