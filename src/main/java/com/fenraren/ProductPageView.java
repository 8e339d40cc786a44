package com.fenraren;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.fenraren.data.ProductItem;
import com.fenraren.view.MenuItemView;

import java.util.List;

/**
 * 产品轮播的一页：最多 8 个产品，每行 4 个（图标加名称），每格 itemWidth × itemHeight。
 * 点击产品时向 setHandler 给出的 Handler 发 MSG_OPEN_ITEM（obj 为该 ProductItem）。
 */
class ProductPageView extends LinearLayout {

	static final int MSG_OPEN_ITEM = 1;
	private static final int COLUMNS = 4;

	private Handler handler;

	ProductPageView(Context context, List items, int itemWidth, int itemHeight) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < items.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(context);
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final ProductItem item = (ProductItem) items.get(i);
			View cell = MenuItemView.itemView(context, item, itemHeight);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (handler != null) {
						handler.obtainMessage(MSG_OPEN_ITEM, item).sendToTarget();
					}
				}
			});
			row.addView(cell, new LayoutParams(itemWidth, itemHeight));
		}
	}

	void setHandler(Handler handler) {
		this.handler = handler;
	}
}
