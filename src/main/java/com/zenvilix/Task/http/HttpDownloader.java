/*
 * Runs one multi-threaded HTTP download measurement. execute resets the stats and the
 * SampleTrimmer, then schedules DownloadCancelTask at the duration limit and DownloadSpeedTask
 * every 33 ms. download probes the URL for a 200 response and a content length, starts
 * config.threadCount DownloadThreads that all write into the shared stats, and polls every 100 ms
 * until each thread reports finished. Afterwards execute records the elapsed time, cancels the
 * timer and has stats compute speeds. The timer tasks and threads read the package-private fields
 * finished, startTime, fileSize, url and stats.
 */
package com.zenvilix.Task.http;

import android.content.Context;
import android.util.Log;

import com.zenvilix.Task.Direction;
import com.zenvilix.Task.HttpDownloadConfig;
import com.zenvilix.Task.ftp.TaskLogger;
import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.speed.SampleTrimmer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class HttpDownloader
{
    long startTime;
    private long endTime;
    /**
     * Set when download ends or gives up; from then on DownloadSpeedTask stops sampling.
     */
    boolean finished = false;
    HttpDownloadConfig config;
    DownloadStatistics stats;
    URL url;
    private TaskLogger listener = null;
    /**
     * Content length taken from the probe request; each DownloadThread uses it as its range end.
     */
    int fileSize;
    private Timer timer;
    SampleTrimmer speedCalculator = new SampleTrimmer(false);
    /**
     * Holds the started DownloadThreads that areAllThreadsDone polls and cancelThreads stops.
     */
    private List threads = new ArrayList();
    private TimerTask cancelTask = new DownloadCancelTask(this);
    private TimerTask speedTask = new DownloadSpeedTask(this);

    public HttpDownloader(Context context, HttpDownloadConfig config1, TaskLogger listener1)
    {
        config = config1;
        listener = listener1;
        stats = new DownloadStatistics(Direction.eDown, config1);
    }

    final void log(String msg)
    {
        if (listener != null)
            listener.logMessage(msg);
    }

    private boolean download(String url, int count)
    {
        boolean success;
        success = false;
        HttpURLConnection httpurlconnection = null;
        try
        {
            log("\u5F00\u59CB\u8FDE\u63A5\u670D\u52A1\u5668...");
            this.url = new URL(url);
            httpurlconnection = (HttpURLConnection)this.url.openConnection();
            httpurlconnection.setRequestMethod("GET");
            httpurlconnection.setConnectTimeout(5000);
            // Any status other than 200 ends the run before a thread starts. Because this return
            // sits inside the try, the statements after it are skipped, so endTime stays 0 and
            // execute leaves totalTraffic unset.
            if (httpurlconnection.getResponseCode() != 200)
            {
                log("\u8FDE\u63A5\u670D\u52A1\u5668\u5931\u8D25!");
                finished = true;
                return success;
            } else
            {
                int contentLen = httpurlconnection.getContentLength();
                // The probe connection only supplies the size; each thread opens its own
                // connection.
                httpurlconnection.disconnect();
                // A response without a known length, reported as -1, also ends the run, since the
                // threads need a range end.
                if (contentLen < 0)
                {
                    finished = true;
                    return success;
                }
                log((new StringBuilder("\u8FDE\u63A5\u6210\u529F, \u4E0B\u8F7D\u6587\u4EF6\u5927\u5C0F: ")).append(TaskGlobal.formatBytes(contentLen)).toString());
                fileSize = contentLen;
                log((new StringBuilder("\u5F00\u59CB\u4E0B\u8F7D,\u4E0B\u8F7D\u7EBF\u7A0B\u6570\u4E3A: ")).append(count).toString());
                // startTime is taken just before the threads start, so connection setup is
                // excluded from the elapsed time.
                startTime = System.currentTimeMillis();
                for (int i = 0; i < count; i++)
                {
                    DownloadThread downloadThread = new DownloadThread(this, i);
                    threads.add(downloadThread);
                    downloadThread.start();
                }

                // Blocks until every worker has finished; DownloadCancelTask lets this loop end at
                // maxDurationMs by stopping the threads.
                while (!areAllThreadsDone())
                    TaskGlobal.sleepQuietly(100);
                success = true;
            }
        }
        catch (MalformedURLException malformedURLException)
        {
            malformedURLException.printStackTrace();
            log("\u8FDE\u63A5\u670D\u52A1\u5668\u5931\u8D25!");
        }
        catch (IOException IOException)
        {
            IOException.printStackTrace();
            log("\u8FDE\u63A5\u670D\u52A1\u5668\u5931\u8D25!");
        }
        finally
        {
            if (httpurlconnection != null)
                httpurlconnection.disconnect();
        }
        // Reached both on success and after a caught exception; this endTime pairs with startTime
        // for totalTraffic in execute.
        finished = true;
        endTime = System.currentTimeMillis();
        return success;
    }

    private boolean areAllThreadsDone()
    {
        // Returns true for an empty list; for example with a count of 0 the wait loop ends at
        // once.
        boolean allDone = true;
        for (int i = 0; i < threads.size(); i++)
            if (!((DownloadThread)threads.get(i)).isFinished())
            {
                allDone = false;
                break;
            }

        return allDone;
    }

    public final DownloadStatistics execute()
    {
        stats.reset();
        speedCalculator.reset();
        finished = false;
        startTime = 0L;
        endTime = 0L;
        try
        {
            Log.i("HttpDownObject", (new StringBuilder("\u5F00\u59CB\u65F6\u95F4:")).append(System.currentTimeMillis()).append(",").append(config.maxDurationMs).toString());
            timer = new Timer();
            // a TimerTask can only be scheduled once, so every run needs new ones
            cancelTask = new DownloadCancelTask(this);
            speedTask = new DownloadSpeedTask(this);
            // Both tasks share one Timer: the cancel task fires once after maxDurationMs (for
            // example 10000 ms), and the speed task first runs at 100 ms and then every 33 ms.
            timer.schedule(cancelTask, config.maxDurationMs);
            timer.schedule(speedTask, 100L, 33L);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // valid is true only when the probe succeeded and every thread finished without an
        // exception escaping download.
        stats.valid = download(config.url, config.threadCount);
        if (endTime > startTime)
            stats.totalTraffic = endTime - startTime;
        try
        {
            // The timer is stopped before computeSpeeds, so no samples are added while speeds are
            // derived.
            timer.cancel();
            timer.purge();
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
        }
        stats.computeSpeeds();
        return stats;
    }

    /**
     * Runs on the timer thread. Besides stopping the threads it cancels the timer, which also ends
     * DownloadSpeedTask. The try around each cancel keeps one failure from skipping the rest.
     */
    public final void cancelThreads()
    {
        for (int i = 0; i < threads.size(); i++)
            try
            {
                ((DownloadThread)threads.get(i)).cancel();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }

        try
        {
            timer.cancel();
            timer.purge();
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
        }
    }
}
