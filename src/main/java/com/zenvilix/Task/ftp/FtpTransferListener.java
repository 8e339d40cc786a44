/*
 * Bridges ftp4j transfer callbacks into fields of the owning FtpUploader. Each end callback
 * (aborted, completed, failed) stamps endTime and sets stopped, so SpeedReporter stops sampling.
 * completed and failed also record the outcome in stats. started arms the uploader's timer tasks,
 * and transferred adds each chunk's length to stats so the speed samples can read a running byte
 * count.
 */
package com.zenvilix.Task.ftp;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

final class FtpTransferListener
    implements FTPDataTransferListener
{
    private FtpUploader uploader;

    FtpTransferListener(FtpUploader ftpuploader)
    {
        uploader = ftpuploader;
    }

    @Override
    public final void aborted()
    {
        uploader.endTime = System.currentTimeMillis();
        // aborted leaves stats.valid and stats.flag as they were, so the outcome comes from
        // whatever set them earlier.
        uploader.stopped = true;
    }

    @Override
    public final void completed()
    {
        uploader.endTime = System.currentTimeMillis();
        uploader.stopped = true;
        uploader.stats.valid = true;
        uploader.stats.flag = 1;
    }

    @Override
    public final void failed()
    {
        uploader.endTime = System.currentTimeMillis();
        uploader.stats.valid = false;
        uploader.stats.flag = 0;
        uploader.stopped = true;
    }

    @Override
    public final void started()
    {
        // execute() zeroes startTime before each run, so the two tasks are scheduled once per run
        // even if started fires again; scheduling the same TimerTask twice would throw
        // IllegalStateException.
        if (uploader.startTime == 0L)
        {
            uploader.startTime = System.currentTimeMillis();
            uploader.timer.schedule(uploader.startTask, uploader.config.delayMillis);
            uploader.timer.schedule(uploader.speedTask, 0L, uploader.sampleInterval);
        }
    }

    @Override
    public final void transferred(int length)
    {
        uploader.stats.addDuration(length);
    }
}
