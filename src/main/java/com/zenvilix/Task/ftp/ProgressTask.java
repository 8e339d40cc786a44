/*
 * Fires once, config.duration after the first segment starts, and ends the run: it starts one
 * SegmentStarter thread per segment, sets finished so download stops waiting, and cancels the
 * timer, which also stops RateTask.
 */
package com.zenvilix.Task.ftp;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {
    private FtpDownloader owner;

    ProgressTask(FtpDownloader downloader) {
        owner = downloader;
    }

    @Override
    public final void run() {
        for(int i=0; i<owner.segments.size(); i++) {
            new Thread(new SegmentStarter(owner, i)).start();
        }

        owner.finished = true;
        try {
            owner.timer.cancel();
            owner.timer.purge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
