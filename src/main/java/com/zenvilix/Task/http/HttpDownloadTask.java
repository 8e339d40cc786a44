/*
 * Runs an HTTP download speed test as an AbsTask. runTest calls HttpDownloader.execute
 * config.testCount times, merges each run into this task's DownloadStatistics, logs a per-run
 * summary and waits two seconds between runs. The downloader logs through logMessage into this
 * task's log. The speed, traffic, success-rate, result and row getters read the accumulated stats,
 * so they carry data after runTest has run.
 */
package com.zenvilix.Task.http;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.HttpDownloadConfig;
import com.zenvilix.Task.ResultKind;
import com.zenvilix.Task.TaskCallback;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.ftp.TaskLogger;
import com.zenvilix.Task.traffic.TaskGlobal;

import org.json.JSONArray;

public final class HttpDownloadTask extends AbsTask
    implements TaskLogger
{
    private HttpDownloadConfig config;
    /**
     * Kept apart from the downloader's own stats, which HttpDownloader resets at each execute.
     */
    private DownloadStatistics stats;
    private HttpDownloader downloader;

    public HttpDownloadTask(Context context, HttpDownloadConfig config, boolean sendAndSave, TaskCallback callback, boolean asyncable, boolean autoDelete)
    {
        super(TaskType.HTTP_D, context, sendAndSave, callback, asyncable, autoDelete);
        this.config = config;
        downloader = new HttpDownloader(context, config, this);
        stats = new DownloadStatistics(Direction.eDown, config);
    }

    @Override
    public final JSONArray fillResults(JSONArray jsonarray)
    {
        return null;
    }

    @Override
    protected final void runTest()
    {
        // Reset before the loop even when testCount is zero, so a zero count yields an empty
        // result.
        stats.reset();
        for (int i = 0; i < config.testCount; i++)
        {
            log(String.format("\t\t\t\u6D4B\u901F: HTTP\u4E0B\u8F7D \u7B2C%1s\u6B21\u6D4B\u8BD5\u5F00\u59CB...", new Object[] {
                Integer.valueOf(i + 1)
            }));
            log("----------");
            // execute returns the downloader's reused object, so it is accumulated at once, before
            // the next run resets it.
            DownloadStatistics downloadstatistics = downloader.execute();
            stats.accumulate(downloadstatistics);
            log("----------");
            // totalTraffic holds the run's elapsed milliseconds (set in HttpDownloader.execute)
            // and goes through formatLatency; getTotalDuration is the received byte count and goes
            // through formatBytes.
            log(String.format("\u7B2C%1s\u6B21HTTP\u4E0B\u8F7D\u6D4B\u8BD5\u5B8C\u6210\uFF0C\u7ED3\u679C\uFF1A%2s\n\u7528\u65F6\uFF1A%3s\u79D2\n\u5E73\u5747\u901F\u7387\uFF1A%4s\n\u5CF0\u503C\u901F\u7387: %5s\n\u6D41\u91CF\uFF1A%6s\n", new Object[] {
                Integer.valueOf(i + 1), downloadstatistics.valid ? "\u6210\u529F" : "\u5931\u8D25", TaskGlobal.formatLatency(downloadstatistics.totalTraffic), TaskGlobal.formatBitrate(downloadstatistics.getAvgSpeed()), TaskGlobal.formatBitrate(downloadstatistics.getMaxSpeed()), TaskGlobal.formatBytes(downloadstatistics.getTotalDuration())
            }));
            // No sleep after the final run; for example a testCount of 4 adds 6 seconds of pauses.
            if (i < config.testCount - 1)
                TaskGlobal.sleepQuietly(2000);
        }

    }

    @Override
    public final JSONArray getResultRow()
    {
        // The inherited testTime becomes the first column of the row.
        return stats.toJsonArray(testTime);
    }

    @Override
    public final void logMessage(String msg)
    {
        log(msg);
    }

    @Override
    public final double getAvgSpeed()
    {
        return stats.getAvgSpeed();
    }

    @Override
    public final double getAvgTraffic()
    {
        return stats.getAvgTraffic();
    }

    @Override
    public final double getSuccessRate()
    {
        return stats.getSuccessRate();
    }

    @Override
    public final String getTaskName()
    {
        // Joins the ResultKind name, a colon and the host from config.getHost().
        return (new StringBuilder(String.valueOf(ResultKind.eNetspeed.name()))).append(":").append(config.getHost()).toString();
    }

    @Override
    public final AbsTaskResult getResult()
    {
        return stats;
    }

    @Override
    public final String getHost()
    {
        return config.getHost();
    }
}
