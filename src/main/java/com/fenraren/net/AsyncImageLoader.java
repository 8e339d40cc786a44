/*
 * Loads images off the calling thread and keeps a cache keyed by URL that holds soft references,
 * so the garbage collector can reclaim decoded drawables under memory pressure. When the cached
 * image is still alive, loadDrawable returns it at once. Otherwise it returns null and later
 * delivers the result through ImageCallback on the thread that called it, by way of a Handler.
 * Given a file path, the image is read from that file if it exists; if not, it is downloaded,
 * decoded and saved there as a PNG.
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

import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {
	private Context context;
	/** Environment.getExternalStorageDirectory()得到SDcard的默认路径 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/gdzt/gdct_pic/";
	/**
	 * Guarded by synchronizing on itself, because loader threads write to it while callers read
	 * it.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;

	// 异步调用时候的回调接口类
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public AsyncImageLoader(Context context) {
		this.context = context;
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public Drawable loadDrawable(final String imageUrl, final String filepath,
			final ImageCallback imageCallback) {
		// With no network, nothing is returned or loaded, even if the image is cached or already
		// on disk.
		if (!CommonUtil.getNet(context)) {
			return null;
		}
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				// The garbage collector may have cleared the referent, and in that case the image
				// is loaded again.
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
		}

		// 如果从缓存中没有取到数据，则另开后台线程从网络或文件中加载该图片
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj,
						imageUrl);
			}
		};

		// 建立新一个后台线程下载图片
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				if (filepath != null) {
					drawable = loadImageFromUrl(imageUrl, filepath);
				} else {
					drawable = loadImageFromUrl(imageUrl);
				}

				// 加入图片缓存
				synchronized (imageCache) {
					// A failed load is cached as well, but its null referent makes the next call
					// load the image again.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				Message message = handler.obtainMessage(0, drawable);
				// 把下载的图片返回给调用它的线程去
				handler.sendMessage(message);
			}
		}).start();
		// Null here means the image will arrive later through the callback.
		return null;
	}

	public static Drawable loadImageFromUrl(String url) {

		URL m;
		InputStream i = null;
		Drawable d = null;
		try {
			if (url != null) {
				m = new URL(url);
				i = (InputStream) m.getContent();
				d = Drawable.createFromStream(i, "src");
			}
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("loadImageFromUrl", e);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (i != null) {
				try {
					i.close();
				} catch (IOException e) {
				}
			}
		}
		return d;
	}

	public static Drawable loadImageFromUrl(String url, String path) {
		URL m;
		InputStream i = null;
		Drawable d = null;
		File file = new File(path);
		// An existing file at path serves as the disk cache, and the network is not used.
		if (!file.exists()) {
			try {
				m = new URL(url);
				i = (InputStream) m.getContent();
				Bitmap b = BitmapFactory.decodeStream(i, null, null);
				if (path != null && b != null) {
					saveMyBitmap(path, b);
				}
				d = new BitmapDrawable(b);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("loadImageFromUrl", e);
			} catch (IOException e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("loadImageFromUrl", e);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				if (i != null) {
					try {
						i.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			Bitmap b = BitmapFactory.decodeFile(path);
			d = new BitmapDrawable(b);
		}
		return d;
	}

	public static void saveMyBitmap(String savefile, Bitmap mBitmap) {
		BufferedOutputStream bos = null;
		try {
			File dirFile = new File(ALBUM_PATH);
			if (!dirFile.exists()) {
				// mkdir creates only the last directory level, not any missing parents.
				dirFile.mkdir();
			}
			File myCaptureFile = new File(savefile);
			myCaptureFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			bos = new BufferedOutputStream(fos);
			// PNG is lossless, so the quality value 100 has no effect.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("saveMyBitmap", e);
			System.err.println("在保存图片时出错：" + e.toString());
		} catch (IOException e) {
			TrackingHelper.trkExceptionInfo("saveMyBitmap", e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("saveMyBitmap", e);
				}
			}
		}
	}
}
