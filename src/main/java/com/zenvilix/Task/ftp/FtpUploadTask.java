/*
 * Runs a repeated FTP upload speed test as an AbsTask. runTest calls FtpUploader.execute once per
 * attempt, logs a per-attempt summary and pauses two seconds between attempts. The uploader logs
 * through this task's logMessage, so its progress lines land in the same log. The speed, traffic,
 * success-rate, result and row getters all read the accumulated stats, so they carry data only
 * after runTest has run.
 */
package com.zenvilix.Task.ftp;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.FtpTaskConfig;
import com.zenvilix.Task.ResultKind;
import com.zenvilix.Task.TaskCallback;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.traffic.TaskGlobal;

import org.json.JSONArray;

/**
 * Runs config.testCount FTP uploads and folds each result into its own stats.
 */
public final class FtpUploadTask extends AbsTask implements TaskLogger
{
    private FtpTaskConfig config;
    /**
     * Accumulates across all attempts of a run; kept apart from the uploader's own FtpResult,
     * which execute resets every time.
     */
    private FtpResult stats;
    private FtpUploader uploader;

    public FtpUploadTask(Context context, FtpTaskConfig config, boolean sendAndSave, TaskCallback callback, boolean asyncable, boolean autoDelete)
    {
        super(TaskType.FTP_U, context, sendAndSave, callback, asyncable, autoDelete);
        this.config = config;
        uploader = new FtpUploader(context, config, this);
        stats = new FtpResult(Direction.eUp, config);
    }

    @Override
    public final JSONArray fillResults(JSONArray jsonarray)
    {
        return null;
    }

    @Override
    protected final void runTest()
    {
        // With a testCount of zero or less nothing runs and stats is not even reset, so it keeps
        // whatever an earlier run left in it.
        if (config.testCount > 0)
        {
            // Reset once before the loop, so the final figures cover every attempt of this run
            // together.
            stats.reset();
            for (int i = 0; i < config.testCount; i++)
            {
                log(String.format("\t\t\t\u6D4B\u901F:FTP\u4E0A\u4F20 \u7B2C%1s\u6B21\u6D4B\u8BD5\u5F00\u59CB...", new Object[] {
                    Integer.valueOf(i + 1)
                }));
                // execute returns the uploader's single reused FtpResult, so it has to be folded
                // into stats here before the next execute resets it.
                FtpResult ftpresult = uploader.execute();
                stats.accumulate(ftpresult);
                log("-------------");
                // Argument order: attempt number, outcome from valid, totalTraffic
                // (FtpUploader.finish stores elapsed milliseconds there), average and peak speed
                // as bitrates, then getTotalDuration formatted as bytes, since it sums transferred
                // chunk lengths.
                log(String.format("\u7B2C%1s\u6B21FTP\u4E0A\u4F20\u6D4B\u8BD5\u5B8C\u6210\uFF0C\u7ED3\u679C\uFF1A%2s\n\u7528\u65F6\uFF1A%3s\u6BEB\u79D2\n\u5E73\u5747\u901F\u7387\uFF1A%4s\n\u5CF0\u503C\u901F\u7387\uFF1A%5s\n\u6D41\u91CF\uFF1A%6s\n", new Object[] {
                    Integer.valueOf(i + 1), ftpresult.valid ? "\u6210\u529F" : "\u5931\u8D25", Long.valueOf(ftpresult.totalTraffic), TaskGlobal.formatBitrate(ftpresult.getAvgSpeed()), TaskGlobal.formatBitrate(ftpresult.getMaxSpeed()), TaskGlobal.formatBytes(ftpresult.getTotalDuration())
                }));
                // No pause after the last attempt, so N attempts add 2*(N-1) seconds; for example
                // 3 attempts sleep 4 seconds in total.
                if (i < config.testCount - 1)
                    TaskGlobal.sleepQuietly(2000);
            }

        }
    }

    @Override
    public final JSONArray getResultRow()
    {
        return stats.toJsonRow(testTime);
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
        // Joins the enum constant's name, a colon and the configured host, giving "eNetspeed:"
        // followed by the host.
        return (new StringBuilder(String.valueOf(ResultKind.eNetspeed.name()))).append(":").append(config.host).toString();
    }

    @Override
    public final AbsTaskResult getResult()
    {
        return stats;
    }

    @Override
    public final String getHost()
    {
        return config.host;
    }
}
