/*
 * Runs one HTTP download on its own thread, streaming the response body into an .apk file while
 * reporting into the shared DownLoadCommand. run sets the command to state 1, reads the body in 1
 * KB chunks, and after each chunk updates progress, calls the listener, waits out a pause (state
 * 2) and checks the break flag. The file counts as complete only when the bytes written equal the
 * content length; then the state becomes 3 and onDownloadEnd fires, otherwise the state goes to 0
 * and the file is deleted. An exception closes the streams and, unless the state is already 3,
 * does the same reset and delete.
 */
package com.fenraren.activity.qualityapplications;

import android.os.Environment;
import android.util.Log;

import com.fenraren.util.TrackingHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadThread extends Thread
{
    
    /**
     * May be null; each callback is guarded by a null check.
     */
    DownloadManager.DownloadListener listener;
    private DownLoadCommand        cmd;
    /**
     * Kept as a field so the catch block can delete a partly written file.
     */
    private File                   tempFile        = null;
    
    public DownloadThread(DownLoadCommand cmd, DownloadManager.DownloadListener listener)
    {
        super();
        this.cmd = cmd;
        this.listener = listener;
    }
    
    @Override
    public void run()
    {
        InputStream is = null;
        BufferedOutputStream bos = null;
        try
        {
            Log.i("zwf", "aa_start down load ");
            HttpClient client = new DefaultHttpClient();
            // State 1 and a cleared break flag are set before the request, so a break flag left
            // from an earlier cancel does not end this run at once.
            cmd.setDownload_State(1);
            cmd.setDownload_IsBreak(false);
            HttpGet get = new HttpGet(cmd.getDownload_Path());
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            long length = entity.getContentLength();
            cmd.setDownload_FileSize((int) length);
            is = entity.getContent();
            if (is != null)
            {
                // 判断目录是否存在，如果不存在则创建
                File rootFile = new File(Environment.getExternalStorageDirectory().getPath() + "/GDCTJD/");
                // Only the top GDCTJD folder is made here with mkdir; getFile also creates any
                // missing parent folders of the target.
                if (!rootFile.exists() && !rootFile.isDirectory())
                {
                    rootFile.mkdir();
                }
                
                // The target is the command's storage path with .apk appended, e.g.
                // /sdcard/GDCTJD/game becomes /sdcard/GDCTJD/game.apk.
                tempFile = getFile(cmd.getDownload_StoragePath() + ".apk");
                Log.i("zwf", "aa_cmd.getName----------------" + cmd.getDownload_StoragePath());
                BufferedInputStream bis = new BufferedInputStream(is);
                FileOutputStream fos = new FileOutputStream(tempFile);
                bos = new BufferedOutputStream(fos);
                // 创建字节流
                long count = 0;
                byte[] buffer = new byte[1024];
                int read;
                while ((read = bis.read(buffer)) != -1)
                {
                    // The pause check sits after the read, so one chunk is already in memory when
                    // pausing and is written once the state leaves 2. The sleep polls once per
                    // second with no timeout.
                    while (cmd.getDownload_State() == 2)
                    {
                        Thread.sleep(1000); // 暂停下载
                    }
                    // 将获取到的流写入文件中
                    bos.write(buffer, 0, read);
                    count += read;
                    // Progress is the running byte total, e.g. after reads of 1024, 1024 and 500
                    // bytes it is 2548; getDownloadProgress in the manager returns this value.
                    cmd.setDownload_Progress((int) count);
                    if (listener != null)
                    {
                        listener.onDownloadLenght(cmd.getDownload_ID(), (int) length, (int) count);
                    }
                    
                    // Break is checked only after the chunk is written and reported, so a
                    // cancelled download still writes one more chunk before leaving the loop.
                    if (cmd.isDownload_IsBreak())
                    {
                        Log.i("zwf", "aa_isBreak-----------------");
                        break;
                    }
                    
                }
                bos.flush();
                bos.close();
                fos.flush();
                fos.close();
                is.close();
                bis.close();
                // A break leaves count short of length, so the partial file is deleted and the
                // state reset to 0 instead of 3.
                if (count == length)
                {
                    
                    Log.i("zwf", "COUNT_" + count + "");
                    // State 3 is what the MyButton handler waits for before switching the button
                    // to install.
                    cmd.setDownload_State(3);
                    if (listener != null)
                    {
                        listener.onDownloadEnd(cmd);
                    }
                }
                else
                {
                    // 下载未完成，删除不完整的文件
                    cmd.setDownload_State(0);
                    tempFile.delete();
                }
                Log.i("zwf", "LENGTH_" + cmd.getDownload_State());
                
            }
        }
        catch (Exception e)
        {
            // Reports through TrackingHelper, then closes whichever streams were opened, each in
            // its own try so one failing close does not skip the other.
            TrackingHelper.trkExceptionInfo("run", e);
            e.printStackTrace();
            try
            {
                if (bos != null)
                {
                    bos.close();
                }
            }
            catch (IOException ce)
            {
                ce.printStackTrace();
            }
            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException ce)
            {
                ce.printStackTrace();
            }
            // A state already at 3 means the file was finished before the exception, so it is
            // kept; any other state resets to 0 and removes the partial file.
            if (cmd.getDownload_State() != 3)
            {
                // 下载失败，删除不完整的文件
                cmd.setDownload_State(0);
                // tempFile is still null when the failure came before the file was created, e.g.
                // during the HTTP request.
                if (tempFile != null)
                {
                    tempFile.delete();
                }
            }
        }
    }
    
    /**
     * 在SD卡上创建文件
     */
    public File getFile(String _fileName)
    {
        // Returns a File for the path, creating its parent folders and an empty file when no
        // regular file exists there yet; an existing file is returned as is and is truncated when
        // run opens a FileOutputStream on it. The parent is everything before the last slash, e.g.
        // /sdcard/GDCTJD/game.apk gives /sdcard/GDCTJD.
        File file = null;
        try
        {
            file = new File(_fileName);
            if (!file.isFile())
            {
                String dir = _fileName.substring(0, _fileName.lastIndexOf("/"));
                File dirFile = new File(dir);
                dirFile.mkdirs();
                file.createNewFile();
            }
            return file;
        }
        catch (FileNotFoundException e)
        {
            TrackingHelper.trkExceptionInfo("getFile", e);
        }
        catch (IOException e)
        {
            TrackingHelper.trkExceptionInfo("getFile", e);
        }
        // Reached only after a caught error; the File object is returned anyway, so opening it in
        // run is where the failure surfaces.
        return file;
    }
    
}
