/*
 * Timer task that samples upload progress once per sampleInterval. It takes the uploader's
 * cumulative byte count, subtracts the previous sample, converts the difference to bytes per
 * second, records it in stats and logs it. It also sets the uploader's stopped flag once the count
 * reaches the configured file size; after that, later runs return at once.
 */
package com.zenvilix.Task.ftp;

import com.zenvilix.Task.traffic.TaskGlobal;

import java.util.TimerTask;

final class SpeedReporter extends TimerTask
{
    private FtpUploader uploader;
    private long bytesSent;
    private long bytesDelta;
    private long currentTime;

    SpeedReporter(FtpUploader ftpuploader)
    {
        super();
        uploader = ftpuploader;
    }

    @Override
    public final void run()
    {
        if (uploader.stopped)
            return;
        currentTime = System.currentTimeMillis();
        bytesSent = uploader.stats.getTotalDuration();
        // Uses the same MB-to-bytes shift as prepareTestFile; for example 1 MB becomes 1,048,576.
        if (bytesSent >= (uploader.config.fileSizeMb << 10) << 10)
            uploader.stopped = true;
        bytesDelta = bytesSent - uploader.lastBytes;
        uploader.lastBytes = bytesSent;
        // The first sample only sets the baseline; after that, for example, 262,144 bytes over 500
        // ms gives 524,288 bytes per second.
        if (uploader.lastSampleTime > 0L)
        {
            double speed = bytesDelta * 1000.0 / (currentTime - uploader.lastSampleTime);
            uploader.stats.addSpeedSample(speed);
            uploader.log(String.format("\u5F53\u524D\u901F\u7387\uFF1A%2s", new Object[] {
                TaskGlobal.formatBitrate(speed)
            }));
        }
        uploader.lastSampleTime = currentTime;
    }
}
