package com.zenvilix.Task.ftp;

import it.sauronsoftware.ftp4j.FTPClient;

/**
 * Run on its own thread for each segment once the test duration is over: stops that segment's
 * transfer and closes its connection.
 */
final class SegmentStarter implements Runnable {
    private FtpDownloader owner;
    private int index;

    SegmentStarter(FtpDownloader ftpDownloader, int index) {
        this.owner = ftpDownloader;
        this.index = index;
    }

    @Override
    public final void run() {
        FTPClient client = owner.segments.get(index).client;
        if (client == null) {
            return;
        }
        try {
            client.abortCurrentDataTransfer(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FtpDownloader.disconnect(client);
    }
}
