/*
 * Supplies a Gallery with one square image per map in the list, where each map's "path" entry is
 * the image address loaded through AsyncImageLoader. getView builds a fresh ImageView, tags it
 * with that address and shows at once whatever drawable the loader returns. When loading finishes,
 * the callback looks up the view in the parent by the same tag and sets the image on it.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenraren.ConvertMainActivity;
import com.fenraren.net.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * gallery adapter 适配器
 */
public class ConvertGalleryAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> pictures;
	private AsyncImageLoader asyncImageLoader = null;

	public ConvertGalleryAdapter(Context con,
			List<HashMap<String, String>> picList) {

		this.context = con;
		this.pictures = picList;
		asyncImageLoader = new AsyncImageLoader(con);
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, final ViewGroup parent) {

		// A new view is made on every call and the recycled view is not reused. The square side is
		// one third of ConvertMainActivity.phoneheight, so 900 gives 300 by 300.
		ImageView temp = new ImageView(context);
		Gallery.LayoutParams params = new Gallery.LayoutParams(
				ConvertMainActivity.phoneheight / 3,
				ConvertMainActivity.phoneheight / 3);
		temp.setLayoutParams(params);
		temp.setScaleType(ImageView.ScaleType.FIT_XY);
		temp.setTag(pictures.get(position).get("path"));
		Drawable draw = asyncImageLoader.loadDrawable(
				pictures.get(position).get("path"), null,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {

						ImageView imageViewByTag = (ImageView) parent
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);

						}
					}
				});
		temp.setImageDrawable(draw);
		return temp;
	}

}
