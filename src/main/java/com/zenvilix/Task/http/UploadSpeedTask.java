package com.zenvilix.Task.http;

import com.zenvilix.Task.traffic.TaskGlobal;

import java.util.TimerTask;

/**
 * Samples upload speed once per sample interval from the bytes written so far, until the upload
 * has finished.
 */
final class UploadSpeedTask extends TimerTask
{
    private HttpUploader uploader;

    UploadSpeedTask(HttpUploader httpuploader)
    {
        super();
        uploader = httpuploader;
    }

    @Override
    public final void run()
    {
        if (uploader.finished)
            return;
        long currentTime = System.currentTimeMillis();
        long bytesSent = uploader.stats.getTotalDuration();
        long bytesDelta = bytesSent - uploader.lastBytes;
        uploader.lastBytes = bytesSent;
        // The first tick only records a baseline time.
        if (uploader.lastSampleTime > 0L && currentTime > uploader.lastSampleTime)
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
