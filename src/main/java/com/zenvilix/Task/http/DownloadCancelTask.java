/*
 * Timer task that HttpDownloader schedules to fire once, after config.maxDurationMs. It cancels
 * every download thread and the downloader's timer, which limits how long a test can run.
 */
package com.zenvilix.Task.http;

import java.util.TimerTask;

final class DownloadCancelTask extends TimerTask
{
    private HttpDownloader downloader;

    DownloadCancelTask(HttpDownloader httpdownloader)
    {
        super();
        downloader = httpdownloader;
    }

    @Override
    public final void run()
    {
        downloader.cancelThreads();
    }
}
