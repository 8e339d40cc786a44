/*
 * Runs one timed multi-segment FTP download and returns its FtpResult. download resets the per-run
 * state, starts DownloadStarter on its own thread, and polls every 500 ms until finished is set or
 * its iteration budget runs out. The first SegmentListener start schedules ProgressTask to end the
 * run after config.duration and RateTask to sample speed every 33 ms. received watches the shared
 * control connection for a 425 reply. The starter, workers, timer tasks and listener callbacks all
 * read and write this object's fields.
 */
package com.zenvilix.Task.ftp;

import android.content.Context;
import android.util.Log;

import com.zenvilix.Task.Direction;
import com.zenvilix.Task.FtpConfig;
import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.speed.SampleTrimmer;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPCommunicationListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class FtpDownloader implements FTPCommunicationListener {
    private TaskLogger listener = null;
    public FtpResult result;
    FtpConfig config;
    long startTime;
    long endTime;

    FTPClient client = new FTPClient();

    ArrayList<SegmentListener> workers = new ArrayList<SegmentListener>();
    ArrayList<SegmentWorker> segments = new ArrayList<SegmentWorker>();
    private boolean anyWorkerDone = false;

    volatile boolean finished = false;
    SampleTrimmer rateMeter = new SampleTrimmer(false);

    boolean transferStarted = false;
    Timer timer = new Timer();
    TimerTask progressTask = new ProgressTask(this);
    TimerTask rateTask = new RateTask(this);

    public FtpDownloader(Context context, FtpConfig config, TaskLogger logger) {
        this.config = config;
        this.listener = logger;

        this.result = new FtpResult(Direction.eDown, config);
        this.client.addCommunicationListener(this);
    }

    @Override
    public final void received(String line) {
        Log.d("", "received:" + line);
        // A 425 reply on the control connection ends the run early through fail.
        if(line.contains("425 Can't open data connection.")) {
            fail(client);
        }
    }

    @Override
    public final void sent(String line) {
    }

    static void disconnect(FTPClient c) {
        try {
            if (c.isConnected()) {
                c.logout();
                c.disconnect(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void log(String line) {
        if (listener != null) {
            listener.logMessage(line);
        }
    }

    /**
     * Sets finished so download stops waiting, clears anyWorkerDone, and closes the given client;
     * checkWorkers still rescans the listeners afterwards.
     */
    final void fail(FTPClient client) {
        anyWorkerDone = false;
        finished = true;
        disconnect(client);
    }

    /**
     * A run is valid if at least one segment completed or aborted. Once true, the flag stays true
     * for the run unless fail clears it; download resets it when a run starts.
     */
    private boolean checkWorkers() {
        for(int i=0; i<workers.size(); i++) {
            SegmentListener worker = workers.get(i);
            if(worker.finished) {
                anyWorkerDone = true;
                break;
            }
        }
        return anyWorkerDone;
    }

    public final FtpResult download() {
        this.result.reset();
        rateMeter.reset();
        finished = false;
        anyWorkerDone = false;
        // a run's segments, timer and timer tasks serve that run only
        workers.clear();
        segments.clear();
        transferStarted = false;
        // The previous run's Timer is cancelled and new tasks are built, because a cancelled Timer
        // or an already scheduled TimerTask cannot be scheduled again when started fires in this
        // run.
        timer.cancel();
        timer = new Timer();
        progressTask = new ProgressTask(this);
        rateTask = new RateTask(this);
        startTime = 0;
        endTime = 0;

        new Thread(new DownloadStarter(this)).start();

        // Waits about twice the larger of timeOut and duration: with timeOut 10000 and duration
        // 15000, 15000/500 is 30, doubled to 60 polls of 500 ms, about 30 s. A value under 500
        // gives 0 polls and no wait.
        int iters = (config.timeOut > config.duration ? config.timeOut : config.duration) / 500;
        iters <<= 1;

        while(!finished && iters-- > 0){
            TaskGlobal.sleepQuietly(500);
        }

        result.valid = checkWorkers();
        // Elapsed milliseconds from the moment before workers start to the last segment end; -1
        // when no segment ended or the workers never started.
        result.totalTraffic = (endTime != 0 && startTime != 0) ? (int) (endTime - startTime) : -1;
        result.computeSpeeds();
        return this.result;
    }
}
