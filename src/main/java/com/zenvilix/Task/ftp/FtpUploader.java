/*
 * Performs one timed FTP upload of a generated local file and measures it. execute resets the
 * shared state and builds a fresh Timer and timer tasks. upload then connects with up to three
 * attempts, makes sure the test file exists at the configured size, and hands FtpTransferListener
 * to ftp4j. The listener (on the transfer side) and SpeedReporter (on the timer thread) both read
 * and write the package-private fields startTime, endTime, stopped, lastBytes, lastSampleTime and
 * stats. finish turns the timestamps into elapsed time and stops the timer before stats computes
 * speeds.
 */
package com.zenvilix.Task.ftp;

import android.content.Context;
import android.os.Environment;

import com.zenvilix.Task.Direction;
import com.zenvilix.Task.FtpTaskConfig;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

public final class FtpUploader
{
    /**
     * Zero means no transfer has started in this run; FtpTransferListener.started uses that to
     * schedule the timer tasks only once.
     */
    long startTime;
    long endTime;
    boolean stopped = false;
    FtpTaskConfig config;
    /**
     * One instance is reused by every execute call, so callers must accumulate or copy it before
     * calling again.
     */
    FtpResult stats;
    private TaskLogger listener = null;
    Timer timer;
    long lastBytes = 0L;
    long lastSampleTime = 0L;
    /**
     * SpeedReporter period in milliseconds, so each speed sample covers about one second.
     */
    int sampleInterval = 1000;

    /**
     * These initial tasks are replaced in execute before anything is scheduled.
     */
    TimerTask startTask = new DelayedStartTask(this);
    TimerTask speedTask = new SpeedReporter(this);
    private FTPDataTransferListener transferListener = new FtpTransferListener(this);
    FTPClient ftpClient;

    public FtpUploader(Context context, FtpTaskConfig config, TaskLogger listener)
    {
        this.config = config;
        this.listener = listener;
        stats = new FtpResult(Direction.eUp, config);
    }

    void log(String msg)
    {
        if (listener != null)
            listener.logMessage(msg);
    }

    private boolean connectAndLogin(FTPClient ftpClient)
    {
        boolean connected;
        connected = false;
        try
        {
            log((new StringBuilder("\u5F00\u59CB\u8FDE\u63A5\u670D\u52A1\u5668\uFF1A")).append(config.host).append(":").append(config.port).toString());
            // An existing connection is reused, so a retry after a failed login does not
            // reconnect.
            if (!ftpClient.isConnected())
                ftpClient.connect(config.host, config.port);
            log((new StringBuilder("\u8FDE\u63A5\u6210\u529F\uFF0C\u5F00\u59CB\u767B\u5F55\uFF1A")).append(config.user).toString());
            ftpClient.login(config.user, config.password);
            ftpClient.setCharset("utf8");
            log("\u767B\u5F55\u6210\u529F\uFF0C\u5F00\u59CB\u4E0A\u4F20...");
            connected = true;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            log("\u8FDE\u63A5\u5931\u8D25\uFF01");
            e.printStackTrace();
        }
        catch (FTPIllegalReplyException e)
        {
            e.printStackTrace();
        }
        catch (FTPException e)
        {
            e.printStackTrace();
        }
        // Becomes true only when both connect and login succeed; any caught failure returns false,
        // which lets upload retry.
        return connected;
    }

    final void finish()
    {
        // totalTraffic receives the elapsed milliseconds; for example start 1000 and end 6000
        // gives 5000. When no callback ran, both are 0 and the reset value stays.
        if (endTime > startTime)
            stats.totalTraffic = endTime - startTime;
        try
        {
            // Cancelling stops both scheduled tasks; a cancelled Timer cannot be reused, which is
            // why execute creates a new one.
            timer.purge();
            timer.cancel();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void upload()
    {
        // flag starts at 1 and each caught exception sets it to 0; FtpTransferListener overwrites
        // it on completed or failed.
        stats.flag = 1;
        try
        {
            ftpClient = new FTPClient();
            // up to three connection attempts
            int i = 3;
            boolean isConnected;
            // The pre-decrement gives three calls: after the first and second attempts i becomes 2
            // and 1, and after the third it reaches 0 and the loop ends.
            do
                isConnected = connectAndLogin(ftpClient);
            while(!isConnected && --i > 0);
            // When every attempt has failed the upload is skipped, and the finally block still
            // disconnects a client that managed to connect.
            if(!isConnected)
                return;
            else
            {
                File upLoadFile = prepareTestFile();
                // Blocks until the transfer ends, reporting started, progress and the outcome
                // through transferListener.
                ftpClient.upload(upLoadFile, transferListener);
                // Reached only when the upload returned normally. On an exception the finally
                // below closes the client.
                ftpClient.disconnect(true);
                // Clearing the reference makes the finally block skip a second disconnect.
                ftpClient = null;
            }
        }
        catch (IllegalStateException e)
        {
            stats.flag = 0;
            e.printStackTrace();
        }
        catch (IOException e)
        {
            stats.flag = 0;
            e.printStackTrace();
        }
        catch (FTPIllegalReplyException e)
        {
            stats.flag = 0;
            e.printStackTrace();
        }
        catch (FTPException e)
        {
            stats.flag = 0;
            e.printStackTrace();
        }
        catch (FTPDataTransferException e)
        {
            stats.flag = 0;
            e.printStackTrace();
        }
        catch (FTPAbortedException e)
        {
            stats.flag = 0;
            e.printStackTrace();
        }
        finally
        {
            if (ftpClient != null && ftpClient.isConnected())
            {
                try
                {
                    // The false argument closes the connection without sending QUIT first, so a
                    // broken session does not stall here.
                    ftpClient.disconnect(false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

    private File prepareTestFile()
    {
        // configured size is in MB
        long offset = config.fileSizeMb << 10 << 10;
        File upFile = null;
        try
        {
            final String upLoadName = Environment.getExternalStorageDirectory() + "/FtpUpLoadfile";
            upFile = new File(upLoadName);
            // The file is rebuilt only when it is missing or has another size, so repeated runs
            // reuse it; setLength extends or truncates it to the exact byte count.
            if (!upFile.exists() || upFile.length() != offset)
            {
                upFile.createNewFile();
                RandomAccessFile raf = new RandomAccessFile(upLoadName, "rw");
                try
                {
                    raf.setLength(offset);
                }
                finally
                {
                    raf.close();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // After an IOException the File object is still returned, whether or not the file exists
        // at the right size.
        return upFile;
    }

    public final FtpResult execute()
    {
        // Resetting startTime and lastSampleTime matters because FtpTransferListener.started and
        // SpeedReporter both key on them being 0.
        stats.reset();
        stopped = false;
        lastSampleTime = 0L;
        timer = new Timer();
        // a TimerTask can only be scheduled once, so every run needs new ones
        startTask = new DelayedStartTask(this);
        speedTask = new SpeedReporter(this);
        startTime = 0L;
        endTime = 0L;
        // Order matters: finish fixes totalTraffic and stops sampling before computeSpeeds derives
        // the speeds.
        upload();
        finish();
        stats.computeSpeeds();
        return stats;
    }
}
