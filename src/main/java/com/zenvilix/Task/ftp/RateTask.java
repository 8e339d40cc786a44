/*
 * Samples download speed every 33 ms once a transfer has started. Only when SampleTrimmer.isStale
 * returns true for startTime and config.duration does it turn the running byte total into a rate,
 * store it in the result and the rate meter, and log a line.
 */
package com.zenvilix.Task.ftp;

import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.speed.SampleTrimmer;

import java.util.TimerTask;

final class RateTask extends TimerTask{
    private FtpDownloader owner;

    RateTask(FtpDownloader ftpDownloader) {
        this.owner = ftpDownloader;
    }

    @Override
    public final void run() {
        if(SampleTrimmer.isStale(owner.startTime, owner.config.duration)) {

            long dur = owner.result.getTotalDuration();
            double rate = owner.rateMeter.computeSpeed(dur);
            // A negative rate is skipped, so nothing is stored or logged for that tick.
            if(rate>=0){

                owner.result.addSpeedSample(rate);
                // The logged value is what the meter's addSpeedSample returns, not the raw rate
                // stored in the result.
                rate = owner.rateMeter.addSpeedSample(rate);

                String line = String.format("当前速率：%2s", TaskGlobal.formatBitrate(rate));
                owner.log(line);
            }
        }
    }
}
