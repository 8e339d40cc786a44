/*
 * List adapter for apps being downloaded. Binding a row for the first time starts a background
 * download of its URL to <downloadPath><id>.apk. The download thread reports through that row's
 * Handler: step 0 sets the bar maximum, 1 updates progress, 2 finishes, 3 cancels and -1 shows an
 * error. On finish the row handler reports the download to the server, opens the installer and
 * passes the BuessBean to the screen's handler as message 301. The started set and rowHandlers map
 * are shared between the UI thread and download threads. Cancelling removes the id from started,
 * which the read loop checks before each read.
 */
package com.fenraren.activity.qualityapplications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.BuessBean;
import com.fenraren.net.ApkManagerDownloader;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Adapter_downing_management extends BaseAdapter {

	private Context context;
	private List<BuessBean> array;
	private ListView list;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Folder where icon files are cached, named <id>.pic.gdct.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/gdct/gdct_pic/";	
	private Handler handler ;
	private ApkManagerDownloader downloader;
	/**
	 * Both down_file and the step-2 install use this folder and the <id>.apk name, so the two must
	 * stay in step.
	 */
	private String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/GDCTJD/";
	/**
	 * Sent as the tag value in each download report made from the row handler.
	 */
	private String tags="1";
	/** Ids of the rows downloading now; a cancelled row's id is removed, which ends its download. */
	private Set<String> started = Collections.synchronizedSet(new HashSet<String>());
	/** The handler of each row's view, by id; getView puts a new one when a view shows the row. */
	private Map<String, Handler> rowHandlers = new ConcurrentHashMap<String, Handler>();

	/**
	 * handlerr is the screen's handler; it receives message 301 with the finished BuessBean.
	 */
	public Adapter_downing_management(Context _context, List<BuessBean> _array,ListView listview,Handler handlerr) {
		context = _context;
		array = _array;
		list = listview;
		handler = handlerr;
		asyncImageLoader = new AsyncImageLoader(context);
		downloader = ApkManagerDownloader.getInstance();
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		final MyView myView;
	    // A new row view starts with the button reading "取消", the progress bar visible and the
	    // rating hidden. Recycled views reuse the holder kept in their tag.
	    if(convertView == null){
		convertView = LayoutInflater.from(context).inflate(R.layout.view_adapter_management, null);
		myView=new MyView();
	    	myView.APP_ICON=(ImageView)convertView.findViewById(R.id.iv_appicon_classification);
	    	myView.APP_NAME=(TextView)convertView.findViewById(R.id.tv_appname_classification);
	    	myView.APP_VERSION=(TextView)convertView.findViewById(R.id.tv_version_classification);
	    	myView.APP_SIZE=(TextView)convertView.findViewById(R.id.tv_appsize_classification);
	    	myView.APP_DOWN=(Button) convertView.findViewById(R.id.btn_down_classification);
	    	myView.APP_DOWN.setText("取消");
	    	myView.APP_DOWNING=(ProgressBar) convertView.findViewById(R.id.down_pb_classification);
	    	myView.APP_DOWNING.setVisibility(View.VISIBLE);
	    	myView.APP_LEVEL=(RatingBar)convertView.findViewById(R.id.rb_classification);
	    	myView.APP_LEVEL.setVisibility(View.GONE);
	    	
	    	convertView.setTag(myView);
	    }else{
	    	myView=(MyView) convertView.getTag();
	    } 	
		
		final BuessBean buessBean = array.get(postion);
		
		// The listener is set on every bind, so a recycled button always cancels the row it now
		// shows, by sending step 3 to that row's handler.
		myView.APP_DOWN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMsg(buessBean.getBs_Id(), 3, 0, 0);
			}
		});
	    
		
		String strurl = null;
		// With no icon URL, strurl stays null and is passed to the loader as is.
		if (buessBean.getBs_Icon() == null || buessBean.getBs_Icon().equals("")) {
		} else {
			strurl = ALBUM_PATH + buessBean.getBs_Id() + ".pic.gdct";
		}
		// loadDrawable returns a cached drawable at once or null. When it loads later, the
		// callback looks up the ImageView in the list whose tag equals the URL.
		Drawable cachedImage = asyncImageLoader.loadDrawable(buessBean.getBs_Icon(), strurl , new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) list.findViewWithTag(imageUrl);
				if (imageViewByTag != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		Log.e("name", buessBean.getBs_Name());
		if (cachedImage == null) {
			myView.APP_ICON.setImageResource(R.drawable.icon_wz3g);
		} else {
			myView.APP_ICON.setImageDrawable(cachedImage);
		}
		myView.APP_NAME.setText(buessBean.getBs_Name());
		myView.APP_VERSION.setText(buessBean.getVersion());
		final MyView view = myView;
		// The size field is parsed as a float in KB and shown in MB rounded to two places: "1536"
		// gives 1.5M, and "1000" gives 0.9765625, then round(97.65625) = 98, so 0.98M.
		float strtotalA = Float.valueOf(buessBean.getBs_MonthMoney())/1024 ;
		myView.APP_SIZE.setText(Math.round(strtotalA * 100) / 100.0 +"M"); 
		
		// Each row has its own handler; the field keeps the screen's handler, which gets 301.
		rowHandlers.put(buessBean.getBs_Id(), new Handler() {
            public void handleMessage(Message msg) {
            	if (!Thread.currentThread().isInterrupted()) {
                     switch (msg.what) {
                           // Step 0 falls through to step 1, so setting the maximum also sets the
                           // starting progress.
                           case 0:
                                  view.APP_DOWNING.setMax(msg.arg2);
                                  // 设置最大值后同样刷新进度
                           case 1:
                                  view.APP_DOWNING.setProgress(msg.arg1);
                                  // The guard keeps a size of 0 or -1 (length unknown) from
                                  // dividing by zero. For example, 512 of 1024 bytes gives 50.
                                  int result = msg.arg2 > 0 ? msg.arg1 * 100 / msg.arg2 : 0;

                                  if(result==100){
                                         
                                  }
                                  break;
                           case 2:
                        	   final int fileSize = msg.arg2;
                        	   try {
                      				// The addapk report runs on its own thread unless the stored
                      				// phone value, trimmed, equals "114".
                      				if(!GdctApplication.getInstance().getSharedPreferences("daogouPhone", Context.MODE_PRIVATE).getString("phone", "").trim().equals("114")){
                      					new Thread(new Runnable() {
                      						@Override
                      						public void run() {
                      							try {
                      								SaveGdctApi sagegdapi = new SaveGdctApi(context);
                      								sagegdapi.addapk(GdctApplication.getInstance().getSharedPreferences("daogouPhone", Context.MODE_PRIVATE).getString("phone", ""), buessBean.getBs_Name(), tags);
                      							} catch (Exception e) {
                      								TrackingHelper.trkExceptionInfo("handleMessage", e);
                      							}
                      						}
                      					}).start();
                      				}
								// The network-type, count and discount calls run on another
								// thread; their exceptions are only logged, so a failed report
								// never stops the install below.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											SaveGdctApi sagegdapi = new SaveGdctApi(context);
											SharedPreferences shap = GdctApplication.getInstance().getSharedPreferences("user_info",Context.MODE_PRIVATE);
											String flag = CommonUtil.getNetworkType(context);
											sagegdapi.WifiOr3G(shap.getString("userNumber", ""), buessBean.getBs_Id(), buessBean.getBs_Name(), tags, flag, fileSize + "");
											//调用下载次数
											sagegdapi.downscount(buessBean.getBs_Id(), "1.0v");
											//下载成功调用的优惠
											sagegdapi.DownsYouhui();
										} catch (Exception e) {
											TrackingHelper.trkExceptionInfo("run", e);
										}
										
									}
								}).start();
							} catch (Exception e) {
								TrackingHelper.trkExceptionInfo("handleMessage", e);
							}
                        	   // Opens the installer on the same file name down_file wrote.
                        	   installApk(new File(downloadPath, buessBean.getBs_Id() + ".apk").getPath());
                                  view.APP_DOWNING.setVisibility(View.GONE);
                                  Message msg_view = new Message(); 
                              	  msg_view.what = 301; 
                              	  msg_view.obj = buessBean;
                              	  // Tells the screen handler the download finished, passing the
                              	  // bean as obj.
                              	  handler.sendMessage(msg_view);
                                  break;
                           case 3:
                        	   // Removing the id stops its read loop at the next check, and
                        	   // removing the bean drops the row. The id's handler stays in
                        	   // rowHandlers.
                        	   started.remove(buessBean.getBs_Id());
                        	   array.remove(buessBean);
                        	   notifyDataSetChanged();
                        		break;
                           case -1:
                                  // The text comes from the "error" string that down_file puts in
                                  // the message's Bundle.
                                  String error = msg.getData().getString("error");
								Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                                  break;
                     }
                     super.handleMessage(msg);
              }

          }
        });
		
		
		
        // add returns false for an id already present, so rebinding a row while scrolling does not
        // start a second download.
        if (started.add(buessBean.getBs_Id())) {
        new Thread() {
              public void run() {
            	  try {
            		  // The download runs on its own thread to keep network I/O off the UI thread;
            		  // its exceptions are only logged.
            		  down_file(buessBean.getDo_Url(), "/sdcard/", buessBean.getBs_Id());
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("run", e);
				}
            	  
              }
        }.start();
        }
		
		return convertView;
	}

	/** Sends the row's handler the step with the bytes read so far (arg1) and the file size (arg2). */
	private void sendMsg(String id, int flag, int downLoadFileSize, int fileSize) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = downLoadFileSize;
		msg.arg2 = fileSize;
		// The id must already have a handler in rowHandlers. getView puts it before starting the
		// download thread, so messages from down_file find it.
		rowHandlers.get(id).sendMessage(msg);
		
	}
	
	/* 下载文件：id 的行的文件，进度发给该行的 handler */
	public void down_file(String url, String path, String id) {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		InputStream is = null;
		FileOutputStream fos = null;
		File file = new File(downloadPath, id + ".apk");
		int fileSize = 0;
		int downLoadFileSize = 0;
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("StatusCode!=200");
			}
			HttpEntity entity = response.getEntity();
			// getContentLength returns -1 when the server gives no length. The row handler then
			// shows 0 percent, since arg2 is not above 0.
			fileSize = (int) entity.getContentLength();// 获取文件大小
			is = entity.getContent();
			if (is != null) {
				
				// The folder is created before the output stream opens, because FileOutputStream
				// fails when the parent folder is missing.
				new File(downloadPath).mkdirs();
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				// Step 0 sets the bar maximum before any bytes arrive.
				sendMsg(id, 0, downLoadFileSize, fileSize);

				/* 开始读取 */
				while (true) {
					// Cancellation is checked before each read, so a cancelled download ends
					// without step 2 and without deleting the file.
					if (!started.contains(id)) {
						break;
					}
					// 读取文件
					int numread = is.read(buf);
					if (numread == -1) {
						sendMsg(id, 2, downLoadFileSize, fileSize);// 下载完成
						break;
					}
					/* 写入文件 */
					fos.write(buf, 0, numread);
					downLoadFileSize += numread;
					// One progress message is posted per read of at most 1024 bytes.
					sendMsg(id, 1, downLoadFileSize, fileSize);// 更新进度条
				}

			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("down_file", e);
			e.toString();
			Message errMsg = new Message();
			errMsg.what = -1;
			Bundle data = new Bundle();
			data.putString("error", e.toString());
			errMsg.setData(data);
			// The error text goes to the row's handler, which shows it as a toast.
			rowHandlers.get(id).sendMessage(errMsg);
			// 若有异常，则删除刚才存好的文件
			if (file.exists()) {
				file.delete();
			}
		} finally {
			// Both streams are closed whether the loop finished, was cancelled or failed.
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
	
		
	/**
	 * Opens the system installer by sending ACTION_VIEW for a file URI with the package-archive
	 * MIME type.
	 */
	private void installApk(String filename) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(
				Uri.fromFile(new File(filename)),
				"application/vnd.android.package-archive");
		context.startActivity(i);

	}

	/**
	 * Holds one row's child views, stored in the row view's tag so recycled views skip
	 * findViewById.
	 */
	class MyView {
		ProgressBar APP_DOWNING;
		//应用名称
		TextView APP_NAME;        
		//应用大小
		TextView APP_SIZE;  
		//应用评分
		RatingBar APP_LEVEL;
		//应用版本
		TextView APP_VERSION;
		//应用头像
		ImageView APP_ICON;
		//下载按钮
		Button APP_DOWN; 
	}
	
}
