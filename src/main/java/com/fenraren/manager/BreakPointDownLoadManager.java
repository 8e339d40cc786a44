/*
 * Runs resumable APK downloads keyed by file name and tracks each one's state on the view that
 * started it. bindDownload pairs a new manager with a DownThread, registers both in static lists
 * and submits the thread to a shared cached pool. pauseOrStopThread later drives that same pair
 * through the DownInfo tag on the view ("1" downloading, "2" paused, "3" done). Progress is
 * mirrored into private SharedPreferences under the file name, so getPro can still report it once
 * no manager exists. finnishDown hands the finished file to the installer.
 */
package com.fenraren.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.bean.DownInfo;
import com.fenraren.common.LogEx;
import com.fenraren.util.PackageUtil;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 
 * 程序下载
 * 
 */
/**
 * 
 * 提供特定情景断点下载，如：疑似其他本地地址，保存在{@link #savePath}下
 * 使用： 先获取实例：{@link #bindDownload(Context, View, String,String)}
 * 已经下载到的地方：{@link #getPro(Context, String)}
 * 对下载中操作：{@link #pauseOrStopThread(Context, View, String , String)}
 * 获取下载状态 ：{@link #getState(String)}
 * 
 */
public class BreakPointDownLoadManager {
    public static final String SharedPreName = "BreakPointDownLoadManager";
    public static final int SharedPreMode = Context.MODE_PRIVATE;
    /**
     * Mutable and read again by getPro on every call, while each manager copies it once in its
     * constructor, so changing it later does not move downloads that already exist.
     */
    public static String savePath = Environment.getExternalStorageDirectory() + "/gdzt/gdct/apk/";
    /**
     * 加入这些下载
     */
    private static List<BreakPointDownLoadManager> managers;

    private static List<DownThread> threads;
    /** 线程池 **/
    public static ExecutorService pool;
    private DownThread thread;
    /** Context **/
    protected Context mContext;
    protected View downView;
    protected String filePath;
    protected String fileName;
    protected String downUrl;
    protected boolean isBreakPoint = false;

    /**
     * Private so that every instance comes from bindDownload, which must create the static threads
     * list before this constructor adds to it.
     */
    private BreakPointDownLoadManager(DownThread thread, Context context, View downView, String fileName,
            String downUrl) {
        super();
        this.thread = thread;
        this.mContext = context;
        this.downView = downView;
        this.filePath = BreakPointDownLoadManager.savePath;
        this.fileName = fileName;
        this.downUrl = downUrl;
        threads.add(thread);
    }

    /**
     * 添加下载更新
     * 
     * @param context
     * @param downView
     * @param fileName
     * @param downUrl
     * @return BreakPointDownLoadManager
     */
    public static BreakPointDownLoadManager bindDownload(Context context, View downView, String fileName,
            String downUrl) {
        // Returns null without touching the static lists when either the name or the URL is empty,
        // so callers must handle a null manager.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(downUrl)) {
            return null;
        }
        if (null == managers) {
            managers = new ArrayList<BreakPointDownLoadManager>();
        }
        if (null == threads) {
            threads = new ArrayList<DownThread>();
        }
        if (null == pool) {
            pool = Executors.newCachedThreadPool();
        }
        // The thread and the manager reference each other, so setManager must run before the pool
        // can start the thread.
        DownThread thread = new DownThread();
        final BreakPointDownLoadManager manager = new BreakPointDownLoadManager(thread, context, downView, fileName,
                downUrl);
        thread.setManager(manager);
        managers.add(manager);
        // 设置标签为下载中
        ((DownInfo) downView.getTag(R.id.operatemenuinfo)).setIsDown("1");
        pool.execute(thread);
        return manager;
    }

    /**
     * 管理暂停 恢复 开启 下载
     * 
     * @param context
     * @param downView
     * @param fileName
     * @param downUrl
     */
    public static void pauseOrStopThread(Context context, View downView, String fileName, String downUrl) {
        // When a manager is found, its own stored view and context are used and the passed-in view
        // and URL are ignored.
        final BreakPointDownLoadManager m = findManagerByName(fileName);
        if (null != m) {
            // 检查标签状态
            DownInfo downInfo = (DownInfo) m.downView.getTag(R.id.operatemenuinfo);
            String isDown = downInfo.getIsDown();
            if ("1".equals(isDown)) {
                // 标签设为暂停状态
                downInfo.setIsDown("2");
                m.thread.stopThread();
                Toast.makeText(m.mContext, "暂停下载", Toast.LENGTH_SHORT).show();
            } else if ("2".equals(isDown)) {
                // 标签设为下载状态
                downInfo.setIsDown("1");
                // Resuming submits the same DownThread object to the pool again instead of
                // creating a new one.
                pool.execute(m.thread);
                Toast.makeText(m.mContext, "恢复下载", Toast.LENGTH_SHORT).show();
            } else if ("3".equals(isDown)) {
                Toast.makeText(m.mContext, "我已经下载完成!准备安装", Toast.LENGTH_SHORT).show();
                m.thread.stopThread();
                m.finnishDown();
            }
        } else {
            // A name with no manager starts a fresh download, so the first tap begins it and later
            // taps toggle pause and resume.
            BreakPointDownLoadManager.bindDownload(context, downView, fileName, downUrl);
        }
    }

    /**
     * 按名字找manager
     * 
     * @param fileName
     * @return BreakPointDownLoadManager
     */
    private static BreakPointDownLoadManager findManagerByName(String fileName) {
        BreakPointDownLoadManager manager = null;
        if (null != managers && managers.size() > 0) {
            // The loop does not stop at the first hit, so the most recently added manager with
            // this name wins, and the result is null when the list is missing or empty.
            for (BreakPointDownLoadManager m : managers) {
                if (m.fileName.equals(fileName)) {
                    manager = m;
                }
            }
        }
        return manager;

    }

    /**
     * 获取下载到哪里
     * 
     * @param context
     * @param fileName
     * @return int
     */
    public static int getPro(Context context, String fileName) {
        int pro = 0;
        File file = new File(savePath + "/" + fileName + ".apk");
        // A file on disk means some progress may exist; without it progress is reset to 0 in
        // preferences and 0 is returned.
        if (file.exists()) {
            // 优先使用管理中线程的下载进度
            final BreakPointDownLoadManager m = findManagerByName(fileName);
            LogEx.d("DownThread", "Manager==空?:" + (null == m ? "空" : "非空"));
            if (null != m) {
                // The live thread's progress is preferred and also written back, so a later call
                // without a manager still sees the latest value.
                pro = m.thread.pro;
                putPro(context, fileName, pro);
            } else {
                SharedPreferences preferences = context.getSharedPreferences(SharedPreName, SharedPreMode);
                pro = preferences.getInt(fileName, 0);
            }
        } else {
            putPro(context, fileName, pro);
        }
        LogEx.d("DownThread", "pro:" + pro);
        return pro;
    }

    /**
     * 记录下载到哪儿
     * 
     * @param context
     * @param fileName
     * @param pro
     */
    public static void putPro(Context context, String fileName, int pro) {
        SharedPreferences preferences = context.getSharedPreferences(SharedPreName, SharedPreMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(fileName, pro);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();

    }

    /**
     * 获取这个线程的下载状态
     * 
     * @param fileName
     * @return String 1:下载中，2下载暂停,3下载完成，0其他不是这个管理下载 {@link #bindDownload(Context, View, String, String)}
     */
    public static String getState(String fileName) {
        // "0" stands for any file name not bound through bindDownload; otherwise the value is the
        // tag state "1", "2" or "3".
        String result = "0";
        BreakPointDownLoadManager m = findManagerByName(fileName);
        if (null != m) {
            DownInfo downInfo = (DownInfo) m.downView.getTag(R.id.operatemenuinfo);
            result = downInfo.getIsDown();
        }
        return result;
    }

    /**
     * 获取服务器文件大小
     * 
     * @param url
     * @return long 0为获取失败
     */
    public static long getServerFileSzie(String url) {
        long size = 0;
        try {
            URL httpUrl = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) httpUrl.openConnection();
            // getContentLength gives -1 when the length is unknown; that value, like any
            // exception, is reported as 0.
            size = Math.max(0, httpConnection.getContentLength());
            httpConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 是否可以断点续传
     * 
     * @param url
     * @return
     */
    public static boolean isServerFileCanBreakDown(String url) {
        boolean result = false;
        try {
            URL httpUrl = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) httpUrl.openConnection();
            // Asking for the range that starts at byte 0 makes a server that supports resuming
            // answer 206 Partial Content, while a plain 200 means ranges are ignored; any
            // exception also gives false.
            httpConnection.setRequestProperty("Range", "bytes=0-");
            if (httpConnection.getResponseCode() == 206) {
                result = true;
            } else {
                result = false;
            }
            httpConnection.disconnect();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("isServerFileCanBreakDown", e);

            e.printStackTrace();
        }
        return result;
    }

    /**
     * Created with the no-argument constructor, so messages run on the thread that built this
     * manager, which lets the download thread change the progress bar through showDownline and
     * hideDownline.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressBar pb = (ProgressBar) downView.findViewById(R.id.pb_downline);
            switch (msg.what) {
            // What 1 sets the bar to arg1 and shows it; what 2 hides it.
            case 1:
                pb.setProgress(msg.arg1);
                pb.setVisibility(View.VISIBLE);
                break;
            case 2:
                pb.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
            }

        }

    };

    /**
     * Example: showDownline(40) posts a what-1 message with arg1 40, and the bar then shows
     * progress 40.
     */
    protected void showDownline(int i) {
        Message m = new Message();
        m.what = 1;
        m.arg1 = i;
        handler.sendMessage(m);
    }

    protected void hideDownline() {
        Message m = new Message();
        m.what = 2;
        handler.sendMessage(m);
    }

    /**
     * 下载完
     */
    protected void finnishDown() {
        ((DownInfo) downView.getTag(R.id.operatemenuinfo)).setIsDown("3");
        // The install path is the saved directory plus the file name plus ".apk", matching the
        // name getPro checks.
        final String filePathName = this.filePath + fileName + ".apk";
        boolean isCanInstall = PackageUtil.installApkByCheck(mContext, filePathName);

        // When the installer rejects the file, stored progress is reset to 0 so the next getPro
        // does not report a finished download.
        if (isCanInstall) {
            // 可以安装
            hideDownline();
        } else {
            // 不能安装，重置进度
            BreakPointDownLoadManager.putPro(mContext, fileName, 0);
        }
    }

}
