/*
 * Timer task that HttpDownloader runs every 33 ms, starting after 100 ms. It acts only while the
 * download is unfinished and SampleTrimmer.isStale accepts the start time and duration limit. It
 * then turns the cumulative byte count into a speed through the shared SampleTrimmer, records it
 * in stats and logs the value that addSpeedSample returns.
 */
package com.zenvilix.Task.http;

import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.speed.SampleTrimmer;

import java.util.TimerTask;

final class DownloadSpeedTask extends TimerTask
{
    private HttpDownloader downloader;

    DownloadSpeedTask(HttpDownloader httpdownloader)
    {
        super();
        downloader = httpdownloader;
    }

    @Override
    public final void run()
    {
        if (!downloader.finished && SampleTrimmer.isStale(downloader.startTime, downloader.config.maxDurationMs))
        {
            double currentSpeed = downloader.speedCalculator.computeSpeed(downloader.stats.getTotalDuration());
            // Negative results from computeSpeed are dropped, so they reach neither stats nor the
            // log.
            if (currentSpeed >= 0.0D)
            {
                downloader.stats.addSpeedSample(currentSpeed);
                double displaySpeed = downloader.speedCalculator.addSpeedSample(currentSpeed);
                downloader.log(String.format("\u5F53\u524D\u901F\u7387\uFF1A%2s", new Object[] {
                    TaskGlobal.formatBitrate(displaySpeed)
                }));
            }
        }
    }
}
