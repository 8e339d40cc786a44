package com.zenvilix.Task.ftp;

import java.util.TimerTask;

/**
 * Runs once, config.delayMillis after the upload started, and stops an upload that is still
 * running; the transfer then ends through the listener's aborted().
 */
final class DelayedStartTask extends TimerTask {
    private FtpUploader uploader;

    DelayedStartTask(FtpUploader ftpuploader) {
        uploader = ftpuploader;
    }

    @Override
    public final void run() {
        if (uploader.stopped)
            return;
        uploader.log("\u5DF2\u5230\u6D4B\u8BD5\u65F6\u957F\uFF0C\u505C\u6B62\u4E0A\u4F20");
        uploader.stopped = true;
        try {
            if (uploader.ftpClient != null)
                uploader.ftpClient.abortCurrentDataTransfer(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
