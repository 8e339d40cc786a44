/*
 * Keeps one process-wide registry of download commands and lets the UI start, pause, resume,
 * cancel and query them by download ID. addDownloadCMD rejects a duplicate ID, records the command
 * in the static list and hands it with the listener to Download; the download thread then writes
 * size, progress and state back into that same command object, which the getters here read. Every
 * lookup is a linear scan comparing IDs with equals, and the getters return the first match. State
 * values follow DownloadThread: 1 running, 2 paused, 3 finished, 0 failed or not started.
 */
package com.fenraren.activity.qualityapplications;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载管理者
 */
public class DownloadManager
{
    private static DownloadManager downloadManager = null;
    
    /**
     * Static and public, so the list is shared by all callers apart from any manager instance;
     * commands stay here after finishing until removeDownloadCommand, destroyCDM or clear drops
     * them, which keeps state 3 readable.
     */
    public static List<DownLoadCommand> array_AllDownload = new ArrayList<DownLoadCommand>();
    
    /**
     * Computed once when the class loads, from the external storage root plus the GDCTJD folder;
     * DownloadThread and GetAPK build the same folder path themselves.
     */
    public static String PATH = Environment.getExternalStorageDirectory().getPath() + "/GDCTJD/";// 文件存储位置
    
    private Context context;
    
    /**
     * 获取实例化对象
     */
    public static DownloadManager getInstance()
    {
        // The first call creates the instance and every later call returns that same one.
        if (null == downloadManager)
        {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }
    
    /**
     * 添加下载任务并开始下载
     * 
     * @param downLoadCommand
     * @return 任务已存在时返回false
     */
    public boolean addDownloadCMD(Context context, DownLoadCommand downLoadCommand, DownloadListener listener)
    {
        boolean isAddToList = false;// 是否增加到array_AllDownload
        // The ID check comes first so the same ID is never started twice; a repeat call returns
        // false and leaves the existing command untouched.
        if (!isExist_Task(downLoadCommand.getDownload_ID()))
        {
            // Registered before the download starts so the getters can find it as soon as progress
            // is reported.
            array_AllDownload.add(downLoadCommand);
            this.context = context;
            Download download = new Download(context, downLoadCommand, listener);
            download.download();
            isAddToList = true;
        }
        return isAddToList;
        
    }
    
    /**
     * 判断下载任务是否存在
     * 
     * @param downloadMD5
     */
    public boolean isExist_Task(String downloadMD5)
    {
        if (array_AllDownload.size() > 0)
        {
            for (DownLoadCommand downLoadCommand : array_AllDownload)
            {
                if (downLoadCommand.getDownload_ID().equals(downloadMD5))
                {
                    return true;
                }
            }
            
        }
        return false;
    }
    
    /**
     * 下载监听
     */
    public interface DownloadListener
    {
        /**
         * 下载进度监听
         */
        public void onDownloadLenght(String downloadId, int fileSize, int downloadSize);
        
        /**
         * 下载结束监听
         * 
         * @param downLoadCommand
         */
        public void onDownloadEnd(DownLoadCommand downLoadCommand);
    }
    
    /**
     * 获取下载进度
     */
    public int getDownloadProgress(String downLoadcmd_id)
    {
        // Returns the bytes written so far as set by the download thread; an unknown ID also
        // yields 0, the same as a command that has not read any data yet.
        for (DownLoadCommand ddd : array_AllDownload)
        {
            if (ddd.getDownload_ID().equals(downLoadcmd_id))
            {
                return ddd.getDownload_Progress();
                
            }
        }
        return 0;
        
    }
    
    /**
     * 获取下载文件总大小
     */
    public int getFileSize(String downLoadcmd_id)
    {
        // Size is the response's content length as stored by the download thread; an unknown ID
        // yields 0.
        for (DownLoadCommand ddd : array_AllDownload)
        {
            if (ddd.getDownload_ID().equals(downLoadcmd_id))
            {
                return ddd.getDownload_FileSize();
                
            }
        }
        return 0;
        
    }
    
    /**
     * Pauses by setting state 2; the download loop sleeps in one-second steps while it sees 2, so
     * the pause takes effect after the chunk already read. Every command with this ID is changed,
     * not just the first.
     */
    public void stopCMD(String cmd_id)
    {
        for (DownLoadCommand ddd : array_AllDownload)
        {
            if (ddd.getDownload_ID().equals(cmd_id) && ddd.getDownload_State() != 2)
            {
                ddd.setDownload_State(2);
            }
        }
        
    }
    
    /**
     * Resumes by setting state 1, which ends the sleep loop within about a second. Any state other
     * than 1 is overwritten, e.g. a finished command at 3 also becomes 1.
     */
    public void continueCMD(String cmd_id)
    {
        for (DownLoadCommand ddd : array_AllDownload)
        {
            if (ddd.getDownload_ID().equals(cmd_id) && ddd.getDownload_State() != 1)
            {
                ddd.setDownload_State(1);
            }
        }
    }
    
    /**
     * Cancels and forgets commands unless their state is 1 (running); a running download is left
     * as it is. The break flag makes the thread leave its loop after the next chunk, and removal
     * goes through the iterator so the list can change while it is walked.
     */
    public void destroyCDM(String cmd_id)
    {
        Iterator<DownLoadCommand> iterator = array_AllDownload.iterator();
        while (iterator.hasNext())
        {
            DownLoadCommand ddd = iterator.next();
            if (ddd.getDownload_ID().equals(cmd_id) && ddd.getDownload_State() != 1)
            {
                // 停止下载
                ddd.setDownload_IsBreak(true);
                iterator.remove();
            }
        }
    }
    
    /**
     * Returns 0 both for an unknown ID and for a failed download, since the thread resets the
     * state to 0 on failure.
     */
    public int getDownload_state(String cmd_id)
    {
        for (DownLoadCommand ddd : array_AllDownload)
        {
            if (ddd.getDownload_ID().equals(cmd_id))
            {
                return ddd.getDownload_State();
                
            }
        }
        return 0;
    }
    
    /**
     * 根据ID取得downloadCommand
     * 
     * @param id
     * @return 不存在时返回null
     */
    public DownLoadCommand getDownloadCommand(String id)
    {
        for (DownLoadCommand downLoadCommand : array_AllDownload)
        {
            if (downLoadCommand.getDownload_ID().equals(id))
            {
                return downLoadCommand;
            }
        }
        return null;
    }
    
    /**
     * Stops the loop right after removing, so the for-each iterator never advances over the
     * changed list; only the first match is removed, and false means no command had this ID.
     */
    public boolean removeDownloadCommand(String id)
    {
        boolean isSucess = false;
        for (DownLoadCommand downLoadCommand : array_AllDownload)
        {
            if (downLoadCommand.getDownload_ID().equals(id))
            {
                array_AllDownload.remove(downLoadCommand);
                isSucess = true;
                break;
            }
        }
        return isSucess;
    }
    
    /**
     * 根据ID数组清除downloadCommand
     * 
     * @param ids
     */
    public void removeDownloadCommands(String[] ids)
    {
        // Each ID is removed on its own; IDs not present are ignored.
        for (String string : ids)
        {
            removeDownloadCommand(string);
            
        }
    }
    
    /**
     * 删除所有的DownLoadCommand
     */
    public void clear()
    {
        // Empties the registry without setting any break flag, so threads already running keep
        // writing into their command objects.
        array_AllDownload.clear();
    }
    
}
