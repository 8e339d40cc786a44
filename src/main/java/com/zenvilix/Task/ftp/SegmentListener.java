/*
 * Receives ftp4j transfer callbacks for one segment. It marks the segment finished on completion
 * or abort, stamping the downloader's endTime, and adds each chunk's length to the result. On the
 * run's first start it schedules the end and rate timer tasks.
 */
package com.zenvilix.Task.ftp;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

public final class SegmentListener implements FTPDataTransferListener {
    private FtpDownloader owner;
    boolean finished;

    public SegmentListener(FtpDownloader ftpDownloader, int index) {
        this.owner = ftpDownloader;
        this.finished  = false;
    }

    @Override
    public final void aborted() {
        // Each ending segment overwrites endTime, so the last one to end sets the run's end.
        owner.endTime = System.currentTimeMillis();
        finished = true;
    }

    @Override
    public final void completed() {
        owner.endTime = System.currentTimeMillis();
        finished = true;
    }

    @Override
    public final void failed() {
        // A failed transfer leaves finished false, so this segment alone does not make the run
        // valid.
        finished = false;
    }

    @Override
    public final void started() {
        // Locking the downloader lets only the first segment to start schedule the tasks;
        // scheduling the same TimerTask twice throws IllegalStateException.
        synchronized (owner) {
            if(!owner.transferStarted){
                owner.transferStarted = true;

                owner.timer.schedule(owner.progressTask, owner.config.duration);
                owner.timer.schedule(owner.rateTask, 0, 33);
            }
        }
    }

    @Override
    public final void transferred(int length) {
        // length is the byte count of this chunk. The running total is what RateTask samples through
        // getTotalDuration.
        owner.result.addDuration(length);
    }
}
