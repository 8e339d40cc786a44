/*
 * Builds one list row for an app being downloaded and runs that download itself. The constructor
 * fixes the target .apk path, inflates the row and starts a thread that streams the URL into that
 * file. Both that thread and the row's cancel button only post numbered messages to a Handler
 * created on the constructing thread. The Handler updates the progress bar, calls SaveGdctApi on
 * worker threads, opens the package installer and sends codes 401 or 4002 with the bean to
 * handler_view. The isRun flag, shared between the Handler and the download thread, is how a
 * cancel stops the copy loop.
 */
package com.fenraren.activity.qualityapplications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.BuessBean;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class View_DownING extends LinearLayout {

	private Context context;
	private int downLoadFileSize;
	private int fileSize;
	/**
	 * Starts as the folder and is replaced in the constructor by the full .apk path. down_file,
	 * the installer and the error cleanup all use that full path.
	 */
	private String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/GDCTJD/";

	private File file;

	private BuessBean buessBean;
	private String ID;

	private Handler handler;
	private Handler handler_view;
	private Thread thread_down;
	private String gourl="";
	private String goid="";
	private String gotitle="";
	
	/**
	 * Written by the Handler on cancel and read by the download thread after every chunk.
	 */
	private boolean isRun = false;
	private String tags = "1";
	 private static final String ALBUM_PATH
     = Environment.getExternalStorageDirectory() + "/gdct/gdct_pic/";
	private AsyncImageLoader asyncImageLoader ;
	public View_DownING(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The order here matters. The fields read from the bean and the final path must be set before
	 * init starts the download thread that uses them.
	 */
	public View_DownING(Context context,
			BuessBean buessBean,Handler handler_view,String ID) {
		super(context);
		this.context = context;
		asyncImageLoader = new AsyncImageLoader(context);
		this.buessBean = buessBean;
		this.gourl= buessBean.getDo_Url();
		this.goid = buessBean.getBs_Id();
		this.gotitle = buessBean.getBs_Name();
		this.handler_view = handler_view;
		this.ID =ID;
		
		File file = new File(downloadPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// With external storage mounted, the file goes under the GDCTJD folder. Otherwise it goes
		// to a fixed path inside the app's data directory.
		boolean sdCardExit = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); 
		String apkName = apkFileName(gotitle);
		if (sdCardExit) {
			downloadPath = downloadPath + "/"+apkName+".apk";
		} else {
			downloadPath = "/data/data/com.fenraren/files/downs" + apkName+ ".apk";
		}
		this.file = new File(downloadPath);
		// Must be true before init, or down_file would stop after its first chunk and never post
		// the finish message.
		isRun = true;
		init();
	}
	
	public BuessBean getID(){
		return buessBean;
	}

	/**
	 * Keeps only the last path segment of the title, so "a/b" gives "b". A null title becomes the
	 * name "null".
	 */
	private static String apkFileName(String title) {
		return new File(String.valueOf(title)).getName();
	}

	/**
	 * Does nothing when the bean is null: no row is added and no download starts.
	 */
	private void init() {
		if (buessBean != null) {
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			setOrientation(LinearLayout.VERTICAL);
			LinearLayout view_apps=  (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_adapter_management, null);
		
			// A final local so that both the image callback and the Handler can reach the row's
			// views.
			final MyView myView = new MyView();
			myView.APP_ICON = (ImageView) view_apps.findViewById(R.id.iv_appicon_classification);
			myView.APP_NAME = (TextView) view_apps.findViewById(R.id.tv_appname_classification);
			myView.APP_VERSION = (TextView) view_apps.findViewById(R.id.tv_version_classification);
			myView.APP_SIZE = (TextView) view_apps.findViewById(R.id.tv_appsize_classification);
			myView.APP_DOWN = (Button) view_apps.findViewById(R.id.btn_down_classification);
			myView.APP_DOWN.setText("取消");
			myView.APP_DOWNING = (ProgressBar) view_apps.findViewById(R.id.down_pb_classification);
			myView.APP_DOWNING.setVisibility(View.VISIBLE);
			myView.APP_LEVEL = (RatingBar)view_apps. findViewById(R.id.rb_classification);
			myView.APP_LEVEL.setVisibility(View.GONE);
			
			myView.APP_DOWN.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// Cancel goes through the Handler rather than acting directly, so isRun
					// changes on the Handler's thread.
					sendMsg(3);
				}
				
			});
			myView.APP_ICON.setTag(buessBean.getBs_Icon());
			String strurl=null;
					if (buessBean.getBs_Icon() != null && !buessBean.getBs_Icon().equals("")) {
					 
						
					 // The cache path stays null when the bean has no icon URL.
					 strurl=ALBUM_PATH+buessBean.getBs_Id()+".pic"+".gdct";
					}
					// loadDrawable returns an already cached drawable or null. A later load
					// arrives through the callback, which replaces whatever image the lines below
					// set.
					Drawable cachedImage = asyncImageLoader.loadDrawable(
							buessBean.getBs_Icon(), strurl,
		                 new AsyncImageLoader.ImageCallback() {
		                     public void imageLoaded(Drawable imageDrawable,String imageUrl) {
		                    	 
		                             ImageView imageViewByTag = myView.APP_ICON;
		                             if (imageViewByTag != null) {
		                            	 
		                             imageViewByTag.setImageDrawable(imageDrawable);
		                         }
		                     }
		                 
		                 });
		                 if(cachedImage==null)
		                 {
		                	 myView.APP_ICON.setImageResource(R.drawable.icon_wz3g);
		                 }else{
		                	 myView.APP_ICON.setImageDrawable(cachedImage);
		                 }
				
			myView.APP_NAME.setText(buessBean.getBs_Name());
			myView.APP_VERSION.setText(buessBean.getVersion());
			 // The bean's value is treated as kilobytes and rounded to two decimals: "2560" gives
			 // 2.5, then Math.round(250) / 100.0 gives "2.5M".
			 float strtotalA=(Float.valueOf(buessBean.getBs_MonthMoney())/1024);
			myView.APP_SIZE.setText(Math.round(strtotalA * 100) / 100.0+"M");
			
			// Assigned before thread_down starts, because down_file posts to this Handler from its
			// first message on.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					if (!Thread.currentThread().isInterrupted()) {
						switch (msg.what) {
						// Case 0 sets the bar's maximum from the response length, then falls
						// through so the same message also sets the progress.
						case 0:
							myView.APP_DOWNING.setMax(fileSize);
							// falls through to update the progress
						case 1:
							myView.APP_DOWNING.setProgress(downLoadFileSize);
							if(fileSize > 0 && downLoadFileSize*100/fileSize == 100){
							}
							break;
						// Case 2 arrives only when the copy loop ended with isRun still true. It
						// starts the reporting threads, then opens the installer and hides the
						// bar.
						case 2:
						
						try {
							SharedPreferences share_daogou_phone = GdctApplication.getInstance().getSharedPreferences("daogouPhone", Context.MODE_PRIVATE);
							// The addapk report is skipped when the stored phone value, trimmed,
							// equals "114".
							if (!share_daogou_phone.getString("phone", "").trim().equals("114")) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											SaveGdctApi sagegdapi = new SaveGdctApi(context);
											sagegdapi.addapk(GdctApplication.getInstance().getSharedPreferences("daogouPhone", Context.MODE_PRIVATE).getString("phone", ""), gotitle,tags);
										} catch (Exception e) {
											TrackingHelper.trkExceptionInfo("handleMessage", e);
										}
									}
								}).start();
							}
							// The network type and fileSize are read inside the thread, when it
							// runs, and sent along with the user number from user_info.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {

										SaveGdctApi sagegdapi = new SaveGdctApi(context);
										SharedPreferences share = GdctApplication.getInstance().getSharedPreferences("user_info",Context.MODE_PRIVATE);
										// wifi_3g 下载日志
										String flag = CommonUtil.getNetworkType(context);
										sagegdapi.WifiOr3G(share.getString("userNumber", ""), goid, gotitle, tags, flag, ""+fileSize);
										// 下载量
										sagegdapi.downscount(goid,"1.0v");
										//下载有惠
										sagegdapi.DownsYouhui();
									} catch (Exception e) {
										TrackingHelper.trkExceptionInfo("run", e);
									}
								}
							}).start();

						} catch (Exception e) {
							TrackingHelper.trkExceptionInfo("handleMessage", e);
						}							
							// Runs even if starting the reporting threads threw, because that try
							// block only logs.
							installApk(downloadPath);
							myView.APP_DOWNING.setVisibility(View.GONE);
							Message msg_view = new Message();
							msg_view.what = 401;
							msg_view.obj = buessBean;
							handler_view.sendMessage(msg_view);
							break;
						// Only clears isRun and notifies handler_view. The download thread notices
						// at its next chunk, and the partial file is not deleted here.
						case 3:
							isRun = false;
							Message msg_delete = new Message();
							msg_delete.what = 4002;
							msg_delete.obj = buessBean;
							handler_view.sendMessage(msg_delete);							
							break;
						// The text is the exception string that down_file placed in the message's
						// data bundle.
						case -1:
							String error = msg.getData().getString("error");
							Toast.makeText(context, error, Toast.LENGTH_LONG).show();
							break;
						}
					}
					super.handleMessage(msg);
				}
			};

			// Keeps network and file I/O off the Handler's thread. Any exception is logged and the
			// thread ends.
			thread_down = new Thread() {
				public void run() {
					try {
						down_file( gourl, "/sdcard/");
					} catch (Exception e) {
						TrackingHelper.trkExceptionInfo("run", e);
					}
				}
			};
			thread_down.start();
			addView(view_apps);

		}
	}
	
	class MyView{
		ImageView APP_ICON;
		TextView APP_NAME;
		TextView APP_VERSION;
		TextView APP_SIZE;
		Button APP_DOWN;
		ProgressBar APP_DOWNING;
		RatingBar APP_LEVEL;
	}

	/**
	 * Opens the file with the package-archive MIME type so the system installer can handle it.
	 */
	private void installApk(String filename) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(filename)),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * Posts the code to the row's Handler. That Handler exists only once init has run with a
	 * non-null bean.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	 
    public void down_file(String url, String path) {

          HttpClient client = new DefaultHttpClient();
          HttpGet getMethod = new HttpGet(url);
          HttpResponse httpResponse = null;
          InputStream is = null;
          FileOutputStream fos = null;
          try {
                httpResponse = client.execute(getMethod);
                int code = httpResponse.getStatusLine().getStatusCode();
                if (code != HttpStatus.SC_OK) {
                     throw new IOException("StatusCode!=200");
                }
                HttpEntity entity = httpResponse.getEntity();
                // The content length can be -1 when the server does not send one. The Handler's
                // percentage check requires fileSize > 0.
                fileSize= (int) entity.getContentLength();
                is = entity.getContent();
                if (is != null) {
                     fos = new FileOutputStream(downloadPath);
                     byte[] buf = new byte[1024];
                     downLoadFileSize = 0;
                     sendMsg(0);
                     // The loop reads up to 1024 bytes at a time and posts one progress message
                     // per chunk. It checks isRun only after a chunk is written, so a cancel takes
                     // effect at the next read that returns data.
                     while (true) {
                          int numread = is.read(buf);
                          if (numread != -1) {
                               fos.write(buf, 0, numread);
                               downLoadFileSize += numread;
                               sendMsg(1);
                               if(isRun == false){
                            	   break;
                               }
                          } else {
                               break;
                          }
                     }
                     fos.close();
                     // A cancelled download ends without message 2, so nothing is reported and the
                     // installer is not opened.
                     if(isRun){
                    	 sendMsg(2);
                     }
                }
          } catch (Exception e) {
        	  TrackingHelper.trkExceptionInfo("down_file", e);
        	  e.toString();
        	  // Any failure, including a status other than 200, reaches the Handler as code -1
        	  // with the exception text, and the partly written file is removed.
        	  Message msg_error = new Message();
        	  msg_error.what = -1;
        	  msg_error.getData().putString("error", e.toString());
        	  handler.sendMessage(msg_error);
               if(file.exists())
                    file.delete();
          } finally {
                // Closes whatever streams were opened, on success and on failure alike.
                try {
                     if (fos != null) {
                          fos.close();
                     }
                     if (is != null) {
                          is.close();
                     }
                } catch (IOException e) {
                	TrackingHelper.trkExceptionInfo("down_file", e);
                     e.printStackTrace();
                }
          }

    }

}
