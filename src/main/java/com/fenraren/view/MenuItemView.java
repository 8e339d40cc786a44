package com.fenraren.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenraren.bean.TransferInfo;
import com.fenraren.common.MainTransfer;
import com.fenraren.data.ProductItem;
import com.fenraren.net.AsyncImageNewLoader;
import com.fenraren.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能导航中的一组功能：可选的分组标题，下面每行 4 个功能（图标加名称），点击打开该功能。
 */
public class MenuItemView extends LinearLayout {

	private static final int COLUMNS = 4;

	/**
	 * @param title     分组标题
	 * @param modules   功能（ProductItem）
	 * @param showTitle 是否显示分组标题
	 */
	public MenuItemView(final Context context, String title, List modules, boolean showTitle) {
		super(context);
		setOrientation(VERTICAL);
		if (showTitle && !TextUtils.isEmpty(title)) {
			TextView tv_title = new TextView(context);
			tv_title.setText(title);
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv_title.setTextColor(Color.parseColor("#5D5D5D"));
			int p = DensityUtil.dip2px(context, 10f);
			tv_title.setPadding(p, p, p, p / 2);
			addView(tv_title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		final List<ProductItem> items = new ArrayList<ProductItem>();
		if (modules != null) {
			for (Object o : modules) {
				if (o instanceof ProductItem) {
					items.add((ProductItem) o);
				}
			}
		}
		ConvertNoscrollGridView grid = new ConvertNoscrollGridView(context, null);
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return itemView(context, items.get(position), ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
		grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				open(context, items.get(position));
			}
		});
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * One function as an icon over its name; height is a layout height for the cell (e.g.
	 * WRAP_CONTENT).
	 */
	public static View itemView(Context context, ProductItem item, int height) {
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(VERTICAL);
		cell.setGravity(Gravity.CENTER);
		int p = DensityUtil.dip2px(context, 6f);
		cell.setPadding(p, p, p, p);
		cell.setLayoutParams(new android.widget.AbsListView.LayoutParams(
				android.widget.AbsListView.LayoutParams.MATCH_PARENT, height));
		ImageView icon = new ImageView(context);
		int size = DensityUtil.dip2px(context, 40f);
		cell.addView(icon, new LayoutParams(size, size));
		if (!TextUtils.isEmpty(item.getIcon())) {
			AsyncImageNewLoader.loadImageFromUrlOrCache(context, item.getIcon(), icon);
		}
		TextView name = new TextView(context);
		name.setText(item.getTitle());
		name.setGravity(Gravity.CENTER);
		name.setSingleLine(true);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		name.setTextColor(Color.parseColor("#5D5D5D"));
		cell.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return cell;
	}

	/**
	 * Opens a function through MainTransfer: an openMode "wap" item as a web page at its link,
	 * any other item as the screen its link names.
	 */
	public static boolean open(Context context, ProductItem item) {
		TransferInfo info = new TransferInfo();
		info.setName(item.getTitle());
		if ("wap".equals(item.getOpenMode())) {
			info.setType("1");
			info.setUrl(item.getLink());
		} else {
			info.setType("0");
			info.setComponentName(item.getLink());
		}
		return MainTransfer.getInstance(context).toMainTransfer(info);
	}
}
