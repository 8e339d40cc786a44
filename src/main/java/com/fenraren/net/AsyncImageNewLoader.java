/*
 * Loads images into ImageView widgets from a saved file or over the network on a background
 * thread, and keeps decoded drawables in one static map of soft references. The static
 * loadImageFromUrlOrCache overloads are the entry points. They show a default resource, build a
 * throwaway instance and call loadDrawable. loadDrawable either returns a live cached drawable, or
 * tags the view with the request key and starts a thread that reads or downloads the image, caches
 * it and posts it to a Handler. The callback applies the result through loadImageDrawable, and
 * ImageCacheInfo serves as both the map key and the view tag R.id.imgCacheUrl.
 */
package com.fenraren.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenraren.R;
import com.fenraren.common.LogEx;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.TrackingHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/* 异步读取sd卡和网络图片,缓存以url和ImageView尺寸为键 */
public class AsyncImageNewLoader {
	/**
	 * Sentinel resource id meaning no placeholder; loadLocalImgRes skips setImageResource when it
	 * sees this value.
	 */
	public static final int NoResId = 0;
	/**
	 * Factor applied to a drawable's intrinsic size before dp conversion when isFixByImage is set;
	 * being public and static, changing it affects every later resize.
	 */
	public static float scaleValue = 0.5f;
	
	/**
	 * Directory for downloaded image files; saveMyBitmap creates it with mkdir, which makes only
	 * this last level, so its parent must already exist.
	 */
	public final static String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/gdzt/gdct_pic/";
	private Context context;
	/**
	 * Memory cache keyed by URL plus the view's layout size, so one URL shown at two sizes gets
	 * two entries. Soft references let the VM drop bitmaps under memory pressure, so every get()
	 * may return null. Loader threads put while the UI thread reads.
	 */
	private static ConcurrentHashMap<ImageCacheInfo, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<ImageCacheInfo, SoftReference<Drawable>>();
	/**
	 * Per-instance switch: when false, loadDrawable neither reads nor writes imageCache, and the
	 * worker always downloads instead of reading the saved file.
	 */
	private boolean useCache = true;

	public AsyncImageNewLoader(Context c) {
		context = c;
	}

	/**
	 * Stores d only if no entry exists yet for this URL and view size, so the first put wins over
	 * later ones.
	 */
	public static void setFileToDrawable(Drawable d, String urlfile, ImageView img) {
		ImageCacheInfo info = new ImageCacheInfo(urlfile, img);
		if (!imageCache.containsKey(info)) {
			imageCache.put(info, new SoftReference<Drawable>(d));
		}
	}

	/**
	 * Returns the cached drawable for a local file path and view size, or else decodes the file
	 * with Drawable.createFromPath and caches it; an empty path returns null without touching the
	 * cache.
	 */
	public static Drawable getSoftDrawable(String urlfile, ImageView img) {
		Drawable d = null;
		if (TextUtils.isEmpty(urlfile)) {
			return null;
		}
		ImageCacheInfo info = new ImageCacheInfo(urlfile, img);
		if (imageCache.containsKey(info)) {
			SoftReference<Drawable> softReference = imageCache.get(info);
			d = softReference.get();
			if (d != null) {
				return d;
			}
		}
		d = Drawable.createFromPath(urlfile);
		setFileToDrawable(d, urlfile, img);
		return d;
	}

	/**
	 * Drops the cache entry named by the view's tag and detaches the drawable's callback so it no
	 * longer points back at a view; the entry is removed only while its drawable is still
	 * reachable, and the tag is cleared in every case.
	 */
	public static void removeDrawable(ImageView imgView) {
		if (imgView != null) {
			ImageCacheInfo info = (ImageCacheInfo) imgView.getTag(R.id.imgCacheUrl);
			if (info != null && imageCache.containsKey(info)) {
				SoftReference<Drawable> softReference = imageCache.get(info);
				Drawable d = softReference.get();
				if (d != null) {
					d.setCallback(null);
					softReference.clear();
					imageCache.remove(info);
				}
			}
			imgView.setTag(R.id.imgCacheUrl, null);
		}
	}

	public static void recycleAllCache() {// 释放所有缓存引用的drawable
		try {
			if (imageCache != null) {
				// Callbacks are detached before clear() so drawables still held elsewhere stop
				// referring to their views.
				Collection<SoftReference<Drawable>> softlist = imageCache
						.values();
				for (SoftReference<Drawable> sr : softlist) {
					Drawable d = sr.get();
					if (d != null)
						d.setCallback(null);
				}
				imageCache.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("recycleAllCache", e);
		}
	}

	/**
	 * Returns a live cached drawable only when the view already carries this same request key;
	 * otherwise returns null and, if CommonUtil.getNet reports a connection, tags the view and
	 * loads on a new thread, while with no connection nothing starts and the tag is left as it
	 * was.
	 */
	public Drawable loadDrawable(final String imageUrl,
			final String filepath, final ImageView img,
			final ImageCallback imageCallback) {

		final ImageCacheInfo requestInfo = new ImageCacheInfo(imageUrl, img);
		ImageCacheInfo lastInfo = (ImageCacheInfo) img.getTag(R.id.imgCacheUrl);
		// True when the view is now bound to a different URL or size than the last request. The
		// async result reaches the callback then, or when the view is still bound to this request.
		final boolean needUpdate = (!requestInfo.equals(lastInfo));

		if (useCache && !needUpdate && imageCache.containsKey(requestInfo)) {
			SoftReference<Drawable> softReference = imageCache.get(requestInfo);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		final Drawable currentDrawable = null;
		if (CommonUtil.getNet(context)) {
			// The tag is set before the thread starts, so the handler and loadImageDrawable
			// compare against the latest request for this view.
			img.setTag(R.id.imgCacheUrl, requestInfo);
			// A Handler built with no arguments binds to the calling thread's Looper, so this
			// method must run on a thread that has one, normally the UI thread, and the callback
			// then runs there.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					ImageCacheInfo boundInfo = (ImageCacheInfo) img
							.getTag(R.id.imgCacheUrl);
					if (needUpdate || requestInfo.equals(boundInfo)) {
						imageCallback.imageLoaded((Drawable) message.obj,
								imageUrl);
					}
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					Drawable drawable = null;
					// A save path lets the worker read an existing file instead of downloading,
					// and the download is written to it; without a path the image is only
					// streamed.
					if (filepath != null) {
						drawable = loadImageFromUrl(imageUrl, filepath,useCache);
					} else {
						drawable = loadImageFromUrl(imageUrl);
					}
					if (drawable != null) {
						if(useCache){
							// Cached under the URL and the view's size as read when the download
							// finishes.
							imageCache.put(new ImageCacheInfo(imageUrl, img),
									new SoftReference<Drawable>(drawable));
						}
						// Only non-null results are posted, so a failed load never reaches the
						// callback and the placeholder stays.
						Message message = handler.obtainMessage(0, drawable);
						handler.sendMessage(message);
					}
				}
			}).start();
		}
		return currentDrawable;
	}

	/**
	 * Streams the URL content and decodes it with Drawable.createFromStream; a null URL, any
	 * exception or an OutOfMemoryError gives null.
	 */
	public static Drawable loadImageFromUrl(String imgUrl) {
		URL m;
		InputStream i;
		Drawable d = null;
		try {
			if (imgUrl != null) {
				m = new URL(imgUrl);
				i = (InputStream) m.getContent();
				try {
					d = Drawable.createFromStream(i, "src");
				} finally {
					i.close();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("loadImageFromUrl", e);
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("loadImageFromUrl", e);
		} catch (OutOfMemoryError o) {
			o.printStackTrace();
		}
		return d;
	}

	public static Drawable loadImageFromUrl(String imgUrl, String saveFileName) {
		return loadImageFromUrl(imgUrl,saveFileName,true);
	}
	
	/**
	 * When useCache is set and saveFileName names a non-empty file, decodes that file; otherwise
	 * downloads, decodes with BitmapFactory, writes the bitmap to saveFileName when one is given
	 * and wraps it, with failures giving null.
	 */
	public static Drawable loadImageFromUrl(String imgUrl, String saveFileName,boolean useCache) {
		Drawable d = null;
		
		boolean isLoadFromNet = true;
		if(useCache){
			File local_file=new File(saveFileName);
			isLoadFromNet = !(local_file.exists() && local_file.length() > 0);
		}
		
		if (isLoadFromNet) {    
			URL m;
			InputStream i;
			try {
				m = new URL(imgUrl);
				LogEx.cd("imageload",imgUrl);
				i = (InputStream) m.getContent();
				Bitmap bm;
				try {
					bm = BitmapFactory.decodeStream(i, null, null);
				} finally {
					i.close();
				}
				if (saveFileName != null) {
					saveMyBitmap(saveFileName, bm);
				}
				d = bm == null ? null : new BitmapDrawable(bm);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("loadImageFromUrl", e);
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("loadImageFromUrl", e);
			} catch (OutOfMemoryError o) {
				o.printStackTrace();
			}
		} else {
			Bitmap bm = BitmapFactory.decodeFile(saveFileName);
			d = bm == null ? null : new BitmapDrawable(bm);
		}
		return d;
	}

	/**
	 * Writes the bitmap as PNG to filefullname, deleting any existing file first; errors go to
	 * TrackingHelper and are swallowed, so the caller gets no result.
	 */
	public static void saveMyBitmap(String filefullname, Bitmap mBitmap) {
		File f = null;
		FileOutputStream fOut = null;
		BufferedOutputStream bos = null;
		try {
			File dirFile = new File(ALBUM_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			f = new File(filefullname);
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			fOut = new FileOutputStream(f);
			bos = new BufferedOutputStream(fOut);
			// PNG is lossless, so the quality value 100 does not change the output.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("saveMyBitmap", e);
			System.err.println("在保存图片时出错：" + e.toString());
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("saveMyBitmap", e);
		} catch (OutOfMemoryError o) {
			o.printStackTrace();
		} finally {
			if (bos != null)
				try {
					bos.close();
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("saveMyBitmap", e);
				}
		}
	}

	/**
	 * Shows the default resource first, then calls loadDrawable; a cache hit is applied at once,
	 * while a miss re-applies the default and leaves the image to the async callback, and an empty
	 * URL leaves only the default.
	 */
	public static void loadImageFromUrlOrCache(Context context,
			final String icon_url, final ImageView img, final int defaultResId,
			final boolean isUsedCache, final boolean isReplace,boolean isFixByImage) {
		loadLocalImgRes(img, defaultResId);
		if (!TextUtils.isEmpty(icon_url)) {
			// The save path depends only on the URL, so each URL maps to one file shared by every
			// view size.
			String fileurl = getCachePathName(icon_url);
			AsyncImageNewLoader asyncImageLoader = new AsyncImageNewLoader(
					context);
			asyncImageLoader.useCache = isUsedCache;
			Drawable cachedImage = asyncImageLoader.loadDrawable(icon_url,
					fileurl, img, new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							loadImageDrawable(img, imageDrawable, imageUrl, isReplace,isFixByImage);
						}
					});
			if (cachedImage == null) {
				loadLocalImgRes(img, defaultResId);
			} else {
				loadImageDrawable(img, cachedImage, icon_url, isReplace,isFixByImage);
			}
		}
	}
	
	public static void loadImageFromUrlOrCache(Context context,final String icon_url, final ImageView img, final int defaultResId,
			final boolean isUsedCache, final boolean isReplace){
		loadImageFromUrlOrCache(context, icon_url, img, defaultResId, isUsedCache, isReplace, false);
	}
	
	public static void loadImageFromUrlOrCache(Context context,final String icon_url, final ImageView img, final int defaultResId,
			final boolean isUsedCache) {
		loadImageFromUrlOrCache(context, icon_url, img, defaultResId, isUsedCache, false);
	}

	/**
	 * Builds ALBUM_PATH plus "urlfilename", the mD5crypt value of the URL and a .gd suffix, so a
	 * given URL always yields the same path.
	 */
	public static String getCachePathName(final String icon_url) {
		String fileurl = null;
		String indexUrl = "urlfilename" + CommonUtil.mD5crypt(icon_url);
		if (ALBUM_PATH != null && indexUrl != null)
			fileurl = ALBUM_PATH + indexUrl + ".gd";
		return fileurl;
	}

	private static void loadLocalImgRes(ImageView img, final int defaultResId) {
		if (defaultResId != NoResId) {
			img.setImageResource(defaultResId);
		}
	}

	/**
	 * Sets d when isReplace is true or when the view's tag still equals this URL at the view's
	 * current size, so a recycled view bound to a newer request is not overwritten by an older
	 * result.
	 */
	private static void loadImageDrawable(ImageView img, Drawable d,
			String url, boolean isReplace,boolean isFixByImage) {
		boolean load = false;
		if (img != null && d != null) {
			if (isReplace) {
				load = true;
			} else {
				ImageCacheInfo info = (ImageCacheInfo) img.getTag(R.id.imgCacheUrl);
				if (new ImageCacheInfo(url, img).equals(info)) {
					load = true;
				}
			}
		}
		if (load) {
			// 根据图片实际大小设置imageview大小
			if(isFixByImage){
				// Example: a 200x100 intrinsic image with scaleValue 0.5 passes 100 and 50 to
				// dip2px. The layout changes only if the view has params and both results are
				// positive, and the new width and height also change the cache key later built for
				// this view.
				int widDp = DensityUtil.dip2px(d.getIntrinsicWidth()*scaleValue);
				int heiDp = DensityUtil.dip2px(d.getIntrinsicHeight()*scaleValue);
				ViewGroup.LayoutParams p = img.getLayoutParams();
				if(p!=null && widDp>0 && heiDp>0){
					p.width = widDp;
					p.height = heiDp;
					img.setLayoutParams(p);
				}
			}
			img.setImageDrawable(d);
		}
	}

	/**
	 * Uses the loading placeholder and the cache; the NoDefault variant below drops the
	 * placeholder, and NotDefNoCache also bypasses the memory cache and the saved file.
	 */
	public static void loadImageFromUrlOrCache(Context context,
			final String icon_url, final ImageView img) {
		loadImageFromUrlOrCache(context, icon_url, img,
				R.drawable.icon_gv_main_loading, true);
	}
	
	public static void loadImageFromUrlOrCacheNoDefault(Context context,
			final String icon_url, final ImageView img) {
		loadImageFromUrlOrCache(context, icon_url, img,
				NoResId, true);
	}
	
	public static void loadImageFromUrlOrCache(Context context,final String icon_url, final ImageView img, final int defaultResId) {
		loadImageFromUrlOrCache(context, icon_url, img, defaultResId, true);
	}

	public static void loadImageFromUrlNotDefNoCache(Context context,final String icon_url, final ImageView img) {
		loadImageFromUrlOrCache(context, icon_url, img, NoResId, false);
	}
	
	
	// 图片下载的回调接口
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Pairs a URL with a layout height and width; the constructor taking a view reads its
	 * LayoutParams and uses WRAP_CONTENT for both sizes when none are set.
	 */
	public static class ImageCacheInfo {
		public String Url;
		int widht, height;

		/**
		 * Argument order is height, then width.
		 */
		public ImageCacheInfo(String url, int height, int widht) {
			this.Url = url;
			this.height = height;
			this.widht = widht;
		}

		/**
		 * The hash comes from the mD5crypt value of URL, height and width joined as text, for
		 * example "u", 100 and 200 become "u100200"; equals compares the fields themselves.
		 */
		public int hashCode() {
			return CommonUtil.mD5crypt((Url + height + widht)).hashCode();
		}

		public ImageCacheInfo(String url, ImageView img) {
			this(url, img.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT
					: img.getLayoutParams().height,
					img.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT
							: img.getLayoutParams().width);
		}

		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (o != null) {
				try {
					ImageCacheInfo temp = (ImageCacheInfo) o;
					result = (temp.Url.equals(this.Url)
							&& temp.height == this.height && temp.widht == this.widht);
				} catch (Exception e) {
					result = false;
				}
			}
			return result;
		}
	}
}
