package com.fenraren.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenraren.bean.ActiveInfo_item;

import java.util.List;

/**
 * 优惠活动轮播条：ScrollImage_recommend 按活动列表显示各活动的图片（act_photos），
 * getPosition 返回的下标对应传入的同一个列表。
 */
public class ScrollImage extends ScrollImage_recommend {

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmapList(List<ActiveInfo_item> activeInfo_items) {
		String[] urls = new String[activeInfo_items.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = activeInfo_items.get(i).getAct_photos();
		}
		setBitmapList(urls);
	}
}
