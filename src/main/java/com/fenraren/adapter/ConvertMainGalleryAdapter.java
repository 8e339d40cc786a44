/*
 * Shows gift thumbnails in a Gallery and, on a tap, looks the gift up again before opening the
 * exchange screen. getView builds a full-size ImageView per item, tags it with the thumbnail URL
 * and asks AsyncImageLoader for the image, passing a local .png path derived from that URL. The
 * callback finds the view by tag in the parent. onItemClick starts a GalleryAsynTask with the
 * item's gift id; the task queries SaveGdctApi off the main thread, then opens ConvertActivity
 * with the first result or shows a sold-out toast.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenraren.ConvertActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;

import java.util.List;

public class ConvertMainGalleryAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context context;
	private List<ConvertGridBean> pictures; // 商品列表

	private AsyncImageLoader asyncImageLoader = null;

	/*
	 * @params con 接收传过来的context
	 * 
	 * @params picList 接收传过来的picture
	 */
	public ConvertMainGalleryAdapter(Context con,
			List<ConvertGridBean> picList) {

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
		ImageView temp = new ImageView(context);
		Gallery.LayoutParams params = new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT);
		temp.setLayoutParams(params);
		temp.setScaleType(ImageView.ScaleType.FIT_XY);

		// With no thumbnail URL the path stays empty, and the loader is still called with a null
		// URL.
		String path = "";
		if (pictures.get(position).getThumbnailpic() != null) {
			// The file name is the text between the last "/" and the last ".", e.g.
			// ".../img/gift_12.jpg" gives "gift_12", stored as gdct/gdct_pic/gift_12.png under
			// external storage. A URL with no "." after its last "/" uses the rest of the text.
			String thumb = pictures.get(position).getThumbnailpic();
			int start = thumb.lastIndexOf("/") + 1;
			int end = thumb.lastIndexOf(".");
			// This guards against a "." that sits before the last "/": for "a.b/c", start is 4 and
			// end is 1, so end becomes 5 and the file name is "c".
			if (end < start) {
				end = thumb.length();
			}
			String filename = thumb.subSequence(start, end) + "";
			path = Environment.getExternalStorageDirectory() + "/gdct/gdct_pic/"
					+ filename + ".png";
		}

		// The tag must equal the URL passed to loadDrawable, because the callback finds this view
		// with findViewWithTag on that URL.
		temp.setTag(pictures.get(position).getThumbnailpic());
		Drawable draw = asyncImageLoader.loadDrawable(pictures
				.get(position).getThumbnailpic(), path,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// 根据图片路径找到对应的view，设置加载完成的图片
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

	/**
	 * 单击查询商品并打开兑换页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The gift id is read from the list at click time; the lookup and any navigation happen in
		// the task.
		new GalleryAsynTask(pictures.get(position).getGiftid(), context).execute();
	}

	// 根据礼品id异步查询商品信息
	class GalleryAsynTask extends AsyncTask<String, String, ConvertGridBean> {
		private String giftid;
		private Context context;

		List<ConvertGridBean> convertGridBeans = null;

		public GalleryAsynTask(String giftid, Context context) {
			this.giftid = giftid;
			this.context = context;
		}

		@Override
		protected ConvertGridBean doInBackground(String... params) {

			// Searches by gift id with the other filters left empty and uses only the first match.
			// An empty result yields null, which onPostExecute reports as sold out.
			convertGridBeans = new SaveGdctApi(context).JfSearch(giftid, "",
					"", "", "0", "5", "0");
			if (convertGridBeans.size() > 0) {
				return convertGridBeans.get(0);
			}

			return null;
		}

		@Override
		protected void onPostExecute(ConvertGridBean result) {
			if (result != null) {
				context.startActivity(new Intent(context,
						ConvertActivity.class).putExtra("data",
						result));
			}else {//很抱歉，该商品已经售完！
				Toast.makeText(context, "很抱歉，该商品已经售完！",Toast.LENGTH_SHORT).show();
			}
		}
	}

}
