/*
 * Downloads an APK from the "url" extra and shows its progress in an ongoing notification, then
 * hands the file to the system installer. onCreate picks apkFile, and onStart builds the
 * notification before starting the worker thread, because the handler uses the static notification
 * fields. The thread reports through sendMsg codes, which the main-thread handler turns into
 * notification updates. Code 2 starts the install and -1 shows an error toast. Both codes stop the
 * service.
 */
package com.fenraren.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.Act_base;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Updata下载服务
 */
public class DownloadService extends Service {

    private Context myContext;

    /**
     * These static fields are written by showMyNotification and the download thread and read by
     * the handler, so they hold one download's state at a time.
     */
    private static NotificationManager notificationManager=null;
    private static Notification notification;
    /**
     * Bytes written so far; the thread resets it to 0 before each download.
     */
    private static int downLoadFileSize=0;
    /**
     * Set from the entity's content length, which is negative when the server does not send one.
     */
    private static long fileSize=0;
    /**
     * Last progress percentage reported, in steps of 10, used to limit notification updates.
     */
    private static int downloadCount = 0;
    private static RemoteViews contentview;
    private static PendingIntent pIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        myContext=DownloadService.this;

        // External storage is used when mounted; otherwise a fixed path under /data/media.
        boolean sdCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExit)
            apkFile = Environment.getExternalStorageDirectory() + "/gd10000.apk";
        else
            apkFile = "/data/media/gd10000.apk";

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        showMyNotification();
        try{
        // Only errors before the thread starts land here; failures inside the thread arrive as
        // code -1.
        down_apk(intent.getStringExtra("url"));
        }catch (Exception ex) {
        	TrackingHelper.trkExceptionInfo("onStart", ex);
        	 Toast.makeText(myContext, "下载出错,请稍后重试!",Toast.LENGTH_LONG).show();
   	     	notificationManager.cancelAll();
        }
    }

    /**
     * Starts true and only onDestroy sets it false, which breaks the read loop and suppresses the
     * install message.
     */
    private boolean cancel = true;
    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭线程
        Log.d("Service", "----下载服务停止----");
        cancel = false;
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what)
                {
                // Case 0 has no break, so it also runs case 1's percentage text and notify.
                case 0:
                    //更新进度条
                    contentview.setProgressBar(R.id.progressBar1, (int)fileSize, downLoadFileSize, false);
                    notificationManager.notify(0, notification);
                case 1:
                    //更新进度条
                    contentview.setProgressBar(R.id.progressBar1, (int)fileSize, downLoadFileSize, false);
                    long pro = 0;
                    if(fileSize!=0){
                        // For example, 512000 of 1024000 bytes gives 50; the zero check avoids
                        // dividing by zero.
                        pro=(long) downLoadFileSize*100/fileSize;
                    }

                    contentview.setTextViewText(R.id.downs_version, "下载完成"+pro+"%");
                    notification.contentView=contentview;

                    notificationManager.notify(0, notification);
                    break;
                case 2:
                    //取消通知栏
                    installApk(apkFile);
                    notificationManager.cancel(0);
                    DownloadService.this.myContext.stopService(new Intent(myContext,DownloadService.class));

                    break;
                case -1:
                    Toast.makeText(myContext, "下载出错,请稍后重试!",Toast.LENGTH_LONG).show();
		    		notificationManager.cancelAll();
		    		DownloadService.this.myContext.stopService(new Intent(myContext,DownloadService.class));
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private String apkFile;

    public void showMyNotification() {
		//获得通知管理对象

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notification = new Notification(R.drawable.ic_launcher,"示例应用", System.currentTimeMillis());

        contentview = new RemoteViews(getPackageName(), R.layout.download);

        contentview.setTextViewText(R.id.downs_version, "下载完成0%");
        notification.contentView=contentview;

        // FLAG_NO_CLEAR keeps the user from swiping the notification away while downloading; id 0
        // matches the handler's notify and cancel calls.
        notification.flags = Notification.FLAG_NO_CLEAR;

		Intent intent = new Intent(this, Act_base.class);

		// Tapping the notification opens Act_base.
		pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.contentIntent = pIntent;

		notificationManager.notify(0, notification);
	}

    private void sendMsg(int flag)
    {
        Message msg = new Message();
        msg.what = flag;
        // Messages are handled on the thread that created the handler, so the worker thread never
        // touches the notification directly.
        handler.sendMessage(msg);
    }

    public void down_apk(final String url) {

        new Thread(new Runnable()
        {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet getMethod = new HttpGet(url);
                HttpResponse response;
                InputStream is=null;
                FileOutputStream fos=null;
                try {
                    response = client.execute(getMethod);
                    int statusCode = response.getStatusLine().getStatusCode();
                    // A non-200 status throws before the stream is opened, so is stays null and
                    // the finally block reports -1.
                    if (statusCode != 200) {
                        // 请求失败
                        throw new IOException("StatusCode!=200");
                    }
                    HttpEntity entity = response.getEntity(); // 获取返回的数据
                    // 此处获取到的是文件大小长度 单位是byte 1024byte=1kb
                    fileSize = entity.getContentLength();

                    is= entity.getContent();
                    if (is!=null) {
                        fos = new FileOutputStream(apkFile);
                        byte[] buf = new byte[1024];
                        int numread;
                        downLoadFileSize = 0;// 下载的信息
                        downloadCount = 0;
                        sendMsg(0);
                        while ((numread = is.read(buf)) != -1
                               ) {
                            fos.write(buf, 0, numread);
                            downLoadFileSize = downLoadFileSize + numread;
                            // The first chunk always reports; after that a message goes out only
                            // once the percentage is more than 10 past downloadCount. At count 10,
                            // 21 percent reports and moves the count to 20. An unknown length
                            // (fileSize 0 or less) sends no progress messages.
                            if(fileSize > 0 && (downloadCount==0 || (int) (downLoadFileSize * 100L / fileSize)-10>downloadCount)){
                                downloadCount=downloadCount+10;
                                sendMsg(1);
                            }
                            if(cancel==false)
                                break;
                        }
                        fos.close();
                        // Code 2 is sent only if the loop ended at end of stream and not through
                        // cancellation.
                        if(cancel==true)
                            sendMsg(2);
                    }
                } catch (Exception ex) {
                    TrackingHelper.trkExceptionInfo("run", ex);
                    // An exception after the stream opened is reported here; if it never opened,
                    // the finally block sends -1 instead.
                    if(is!=null)
                        sendMsg(-1);
                }
                finally{
                    try
                    {
                        if(fos!=null){
                            fos.close();
                        }
                        if(is!=null){
                            is.close();
                        }else{
                            // A null stream means nothing was downloaded, covering both the status
                            // failure and an entity without content.
                            sendMsg(-1);
                        }
                    } catch (IOException e){
                        TrackingHelper.trkExceptionInfo("run", e);
                        sendMsg(-1);
                    }
                }
            }
        }).start();
    }

    /**
     * 安装apk文件
     */
    private void installApk(String apkFile) {
        File file = new File(apkFile);
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context,
        // not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        // 调用系统安装器，安装apk
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        startActivity(intent);
    }

}
