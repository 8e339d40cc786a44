/*
 * Fills list rows for promotional items, each with a thumbnail fetched through AsyncImageLoader, a
 * title and a date range rewritten from hyphenated dates into Chinese year/month/day text. Rows
 * are inflated once per position and kept in a position-keyed map, so later calls for the same
 * position return that same view instead of the convertView the list offers. A downloaded image
 * reaches its row by looking up the ImageView in the ListView whose tag equals the image URL.
 */
package com.fenraren.activity.preferential;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.net.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * Title: 自定义的优惠播报列表适配器
 * </p>
 */
public class Adapter_lv_preferential extends ArrayAdapter<ActiveInfo_item>
{

	/**
	 * Holds the child views found once per row; the holder is stored as the row's tag and read
	 * back when a cached row is reused.
	 */
	class ViewHolder
	{
		View parent;

		ImageView thumbnail;

		TextView title;

		TextView tv_date;

		int _id;
	}

	// 定义列表的联网图片下载器
	private AsyncImageLoader asyncImageLoader;

	private LayoutInflater mLayoutInflater;

	private ListView mListView;

	private Context mContext;

	/**
	 * 用MAP按位置存储VIEW
	 */
	private Map<Integer, View> views = new HashMap<Integer, View>();
	
	// 选择列表项布局：0使用原布局，其他使用新布局
	private int istag = 0;

	/**
	 * A tag of 0 selects the original row layout and any other value selects the new one; resource
	 * id 0 goes to the superclass because getView inflates its own layouts.
	 */
	public Adapter_lv_preferential(Context context,
			List<ActiveInfo_item> arraylist, ListView listview,int tag)
	{
		super(context, 0, arraylist);
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.mLayoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");

		this.asyncImageLoader = new AsyncImageLoader(context);

		this.mListView = listview;
		this.mContext = context;
		
		istag = tag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup)
	{
		final ActiveInfo_item item = getItem(position);

		View row = null;

		ViewHolder holder = null;

		// The cache is keyed by position, not convertView, so the first call for a position
		// inflates a row and every later call returns that same row; the map grows with each
		// distinct position shown.
		if (views.get(position) == null)
		{
			if(istag == 0)
			{
			    row = mLayoutInflater.inflate(R.layout.view_adapter_list_preferential, viewgroup, false);
			}else
			{
				row = mLayoutInflater.inflate(R.layout.view_adapter_list_preferential_new, viewgroup, false);
			}

			holder = new ViewHolder();
			holder.parent = row;
			holder.thumbnail = ((ImageView) row.findViewById(R.id.img));
			holder.title = ((TextView) row.findViewById(R.id.tvtitle));
			holder.tv_date = (TextView) row.findViewById(R.id.tv_date);

			views.put(position, row);
			row.setTag(holder);
		}
		else
		{
			row = views.get(position);
			holder = (ViewHolder) row.getTag();
		}

		// A non-empty URL becomes the thumbnail's tag so the image callback can find this
		// ImageView by URL; an empty URL hides the thumbnail.
		if (!item.getAct_photos().equals(""))
		{
			String imageUrl = item.getAct_photos();
			holder.thumbnail.setTag(imageUrl);

			// A non-null return is treated as an image already available and shown at once; null
			// shows the loading icon until imageLoaded supplies the real drawable.
			Drawable cachedImage = this.asyncImageLoader.loadDrawable(imageUrl,
					null, new AsyncImageLoader.ImageCallback()
					{
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl)
						{
							// The view is looked up by URL tag rather than through holder, so the
							// drawable lands only on an ImageView still in the list with that URL;
							// null means none is shown.
							ImageView imageViewByTag = (ImageView) Adapter_lv_preferential.this.mListView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null)
								imageViewByTag.setImageDrawable(imageDrawable);
						}
					});
			if (cachedImage == null)
			{
				holder.thumbnail
						.setImageResource(R.drawable.icon_youhui_loading);
			}
			else
			{
				holder.thumbnail.setImageDrawable(cachedImage);
			}
		}
		else
		{
			holder.thumbnail.setVisibility(View.GONE);
		}

		holder.title.setText(item.getAct_title());

		String sDate = item.getStart_date();
		String eDate = item.getEnd_date();

		if (sDate != null && !sDate.equals(""))
		{
			// Keeps the text before the first space and splits it on hyphens, so "A-B-C rest"
			// becomes "A年B月C日"; fewer than two hyphens throws ArrayIndexOutOfBoundsException.
			sDate = sDate.split(" ")[0];
			String[] dates = sDate.split("-");
			sDate = dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
		}
		if (eDate != null && !eDate.equals(""))
		{
			eDate = eDate.split(" ")[0];
			String[] dates = eDate.split("-");
			eDate = dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
		}

		// A null date is joined as the text "null" and an empty one as nothing.
		holder.tv_date.setText("活动时间:" + sDate + "—" + eDate);

		return row;
	}
}
