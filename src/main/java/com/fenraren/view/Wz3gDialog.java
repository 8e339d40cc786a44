/*
 * Asks the user to confirm, downloads an APK from the URL in the launching intent to a file under
 * external storage (or a fixed app-data directory), shows progress, then offers to install it.
 * onCreate reads the extras, builds and checks downloadPath, and wires the buttons; the confirm
 * button starts a background thread running down_file. down_file streams the response to disk and
 * reports through handler messages 0 (length known), 1 (progress), 2 (done) and -1 (failure),
 * which the handler turns into view updates. fileSize and downLoadFileSize are written by the
 * download thread and read by the handler.
 */
package com.fenraren.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Wz3gDialog extends Activity {
    /**
     * Starts as the directory; onCreate replaces it with the full APK path, which down_file writes
     * to and the install button opens.
     */
    private String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/GDCTJD/";
    /**
     * Cast from the entity's content length, which is -1 when the server sends none; the handler's
     * percentage guards against values of zero or less.
     */
    private int fileSize;//全文件长度
    private int downLoadFileSize;//当前下载文件长度
    private TextView tv;
    private TextView warningtitle;
    private ProgressBar pb;
    /**
     * Set only once down_file opens the target, so the failure path deletes a partial file only if
     * one was created.
     */
    private File file;//下载用的文件
    private Context thiscontext;
    //真实地址
    private String gourl = "";
    /**
     * These extras default to empty strings, so the path and the reporting calls receive "" rather
     * than null when an extra is absent.
     */
    private String goid = "";
    private String gotitle = "";
    private String tags = "";
    private Button cancelbutton, btninstall, btnclose, btn_ok;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wz3gdialog);
        thiscontext = this;
        warningtitle = (TextView) findViewById(R.id.warning_title);
        warningtitle.setText("温馨提示");
        pb = (ProgressBar) findViewById(R.id.down_pb);
        tv = (TextView) this.findViewById(R.id.tv);
        tv.setText("确定下载吗？");
        // Creates the default download directory up front; this local shadows the field of the
        // same name.
        File file = new File(downloadPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Each extra replaces its default only when it is present.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("gourl") != null)
                gourl = bundle.getString("gourl");
            if (bundle.getString("goid") != null)
                goid = bundle.getString("goid");
            if (bundle.getString("gotitle") != null)
                gotitle = bundle.getString("gotitle");
            if (bundle.getString("tag_s") != null)
                tags = bundle.getString("tag_s");
        }
        // The title is appended to the path unchanged, so a title containing ".." or separators
        // could name a file outside the base directory; the check below catches that.
        boolean sdCardExit = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        String baseDir;
        if (sdCardExit) {
            baseDir = downloadPath;
            downloadPath = downloadPath + "/" + gotitle + ".apk";
        } else {
            baseDir = "/data/data/com.fenraren/files/";
            downloadPath = "/data/data/com.fenraren/files/downs" + gotitle + ".apk";
        }
        // Example: title "../x" resolves to the parent of GDCTJD and fails the check, so the
        // activity closes with a toast before any button is wired.
        if (!isInDirectory(baseDir, downloadPath)) {
            Toast.makeText(this, "文件名无效", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        cancelbutton = (Button) findViewById(R.id.dialog_warning_cancelbutton);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btninstall = (Button) findViewById(R.id.btninstall);
        // Closes the dialog and hands the downloaded file to the installer.
        btninstall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                installApk(downloadPath);
            }
        });
        btnclose = (Button) findViewById(R.id.btnclose);
        btnclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // Hiding every button leaves no control in this dialog that can start a second download
        // while one is running.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pb.setVisibility(View.VISIBLE);
                warningtitle.setText("正在下载");
                tv.setText("正在处理中...");
                cancelbutton.setVisibility(View.GONE);
                btninstall.setVisibility(View.GONE);
                btnclose.setVisibility(View.GONE);
                btn_ok.setVisibility(View.GONE);
                // The download blocks on network I/O, so it runs off the main thread; anything
                // escaping down_file is logged and the activity closes.
                new Thread() {
                    public void run() {
                        try {
                            down_file(gourl, "/sdcard/");
                        } catch (Exception e) {
                            TrackingHelper.trkExceptionInfo("run", e);
                            finish();
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing, and requiring the
     * separator after the base rejects a sibling such as "/a/GDCTJD2" for base "/a/GDCTJD" as well
     * as the base itself. Any IOException while resolving counts as outside.
     */
    private static boolean isInDirectory(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Queues a bare code so the handler applies updates in the order the download produced them.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    /**
     * Created without a Looper argument, it binds to the thread that constructs the activity, so
     * all view changes below happen there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        pb.setMax(fileSize);
                        //继续执行进度更新
                    case 1:
                        pb.setProgress(downLoadFileSize);
                        // The long multiply avoids int overflow past about 21 MB; e.g. 512 of 2048
                        // bytes gives 51200 / 2048 = 25%. An unknown length (-1) or zero shows 0%.
                        int result = fileSize > 0 ? (int) (downLoadFileSize * 100L / fileSize) : 0;
                        if (result == 100) {
                            tv.setText("下载完成：" + result + "%");
                        } else {
                            tv.setText("正在下载：" + result + "%");
                        }
                        break;
                    // Success: the install and close buttons appear and the bar is hidden.
                    case 2:
                        btninstall.setVisibility(View.VISIBLE);
                        btnclose.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                        try {
                            // The per-phone addapk report is skipped when the stored phone,
                            // trimmed, equals "114"; the reports in the second thread are sent
                            // either way.
                            if (!thiscontext.getSharedPreferences("daogouPhone", MODE_PRIVATE)
                                    .getString("phone", "").trim().equals("114")) {
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
                                            sagegdapi.addapk(thiscontext.getSharedPreferences("daogouPhone", MODE_PRIVATE)
                                                    .getString("phone", ""), gotitle, tags);
                                        } catch (Exception e) {
                                            TrackingHelper.trkExceptionInfo("run", e);
                                        }
                                    }
                                }).start();
                            }
                            // Network reporting runs on its own thread; failures are only logged
                            // and do not affect the finished state shown below.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
                                        SharedPreferences user = getSharedPreferences("user_info", MODE_PRIVATE);
                                        String flag = CommonUtil.getNetworkType(thiscontext);
                                        // Reports the user number, item id, title, tags, current
                                        // network type and the downloaded length as text.
                                        sagegdapi.WifiOr3G(user.getString("userNumber", ""), goid, gotitle, tags, flag, fileSize + "");
                                        sagegdapi.downscount(goid, "1.0v");
                                        sagegdapi.DownsYouhui();
                                    } catch (Exception e) {
                                        TrackingHelper.trkExceptionInfo("run", e);
                                    }
                                }
                            }).start();
                        } catch (Exception e) {
                            TrackingHelper.trkExceptionInfo("handleMessage", e);
                        }
                        // Set right away; the reporting threads started above may still be
                        // running.
                        tv.setText("下载完成!");
                        warningtitle.setText("下载完成");
                        break;
                    // Failure: shows the error text from the message bundle and leaves only the
                    // close button, since the confirm button stays hidden.
                    case -1:
                        String error = msg.getData().getString("error");
                        Toast.makeText(Wz3gDialog.this, error, Toast.LENGTH_LONG).show();
                        pb.setVisibility(View.GONE);
                        btnclose.setVisibility(View.VISIBLE);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Blocking GET; on status 200 it reads the declared length, then copies the body in 1 KB
     * chunks, raising the byte count and sending message 1 after each chunk. Any other status is
     * thrown as an IOException so it shares the failure path.
     */
    public void down_file(String url, String path) {

        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        HttpResponse response;
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try {
            response = client.execute(get);
            //判断返回的状态码
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                fileSize = (int) entity.getContentLength();
                is = entity.getContent();
                if (is != null) {
                    file = new File(downloadPath);
                    fileOutputStream = new FileOutputStream(downloadPath);
                    byte[] buf = new byte[1024];
                    // Reset before message 0 so the first progress update shows 0%.
                    downLoadFileSize = 0;
                    sendMsg(0);
                    int numread = 0;
                    while ((numread = is.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, numread);
                        downLoadFileSize += numread;
                        sendMsg(1);//更新进度条
                    }
                    fileOutputStream.close();
                    sendMsg(2);
                }
            } else {
                throw new IOException("StatusCode!=200");
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("down_file", e);
            e.toString();
            Message errMsg = new Message();
            errMsg.what = -1;
            Bundle errData = new Bundle();
            errData.putString("error", "下载失败");
            errMsg.setData(errData);
            handler.sendMessage(errMsg);
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            // Closes both streams whether the copy succeeded or failed; errors while closing are
            // only logged.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("down_file", e);
            }
        }
    }

    /**
     * ACTION_VIEW with a file URI and the APK MIME type hands the file to the system package
     * installer.
     */
    private void installApk(String filename) {
        Intent i = new Intent();
        i.setAction(android.content.Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
        this.startActivity(i);
    }

    protected void onResume() {
        super.onResume();
    }
}
