package com.zenvilix.Task.http;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.HttpUploadConfig;
import com.zenvilix.Task.ResultKind;
import com.zenvilix.Task.TaskCallback;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.ftp.TaskLogger;
import com.zenvilix.Task.traffic.TaskGlobal;

import org.json.JSONArray;

/**
 * Runs config.testCount HTTP uploads and folds each result into its own stats.
 */
public final class HttpUploadTask extends AbsTask
    implements TaskLogger
{
    private HttpUploadConfig config;
    private DownloadStatistics stats;
    private HttpUploader uploader;

    public HttpUploadTask(Context context, HttpUploadConfig config, boolean sendAndSave, TaskCallback callback, boolean asyncable, boolean autoDelete)
    {
        super(TaskType.HTTP_U, context, sendAndSave, callback, asyncable, autoDelete);
        this.config = config;
        uploader = new HttpUploader(context, config, this);
        stats = new DownloadStatistics(Direction.eUp, config);
    }

    @Override
    public final JSONArray fillResults(JSONArray jsonarray)
    {
        return null;
    }

    @Override
    protected final void runTest()
    {
        stats.reset();
        for (int i = 0; i < config.testCount; i++)
        {
            log(String.format("\t\t\t\u6D4B\u901F: HTTP\u4E0A\u4F20 \u7B2C%1s\u6B21\u6D4B\u8BD5\u5F00\u59CB...", new Object[] {
                Integer.valueOf(i + 1)
            }));
            DownloadStatistics result = uploader.execute();
            stats.accumulate(result);
            log(String.format("\u7B2C%1s\u6B21HTTP\u4E0A\u4F20\u6D4B\u8BD5\u5B8C\u6210\uFF0C\u7ED3\u679C\uFF1A%2s\n\u5E73\u5747\u901F\u7387\uFF1A%3s\n", new Object[] {
                Integer.valueOf(i + 1), result.valid ? "\u6210\u529F" : "\u5931\u8D25", TaskGlobal.formatBitrate(result.getAvgSpeed())
            }));
            if (i < config.testCount - 1)
                TaskGlobal.sleepQuietly(2000);
        }
    }

    @Override
    public final JSONArray getResultRow()
    {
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
        return ResultKind.eNetspeed.name() + ":" + getHost();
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
