/*
 * Runs FTP download speed tests as a task. runTest calls FtpDownloader.download once per test,
 * merges each run into this task's own cumulative FtpResult and logs a per-run summary. The task
 * is the downloader's TaskLogger, so downloader messages flow into the task log, and the averages,
 * success rate and JSON row are all read from the cumulative result.
 */
package com.zenvilix.Task.ftp;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.FtpConfig;
import com.zenvilix.Task.ResultKind;
import com.zenvilix.Task.TaskCallback;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.traffic.TaskGlobal;

import org.json.JSONArray;

/**
 * Repeats the FTP download config.testCount times and merges every run into one cumulative
 * result. A count of 0 or less runs nothing and leaves the result untouched.
 */
public final class NetspeedTask extends AbsTask implements TaskLogger {
    private FtpResult result;
    private FtpConfig config;
    private FtpDownloader downloader;

    public NetspeedTask(Context context, FtpConfig config, boolean single, TaskCallback taskCallback, boolean enableLog, boolean alicloud) {
        super(TaskType.FTP_D, context, single, taskCallback, enableLog, alicloud);

        this.config = config;
        String savePath = this.context.getFilesDir().getAbsolutePath() + "tmp.1";
        this.downloader = new FtpDownloader(context, config, this);
        // The cumulative result is a separate object from the downloader's per-run result, which
        // download resets on each call.
        this.result = new FtpResult(Direction.eDown, config);
    }

    @Override
    protected final void runTest() {
        if(this.config.testCount > 0){
            this.result.reset();
            for(int i=0; i<this.config.testCount; i++){
                log(String.format("\t\t\t测速:FTP下载 第%1s次测试开始...", i+1));
                log("-------------");
                // download returns the same FtpResult object every time and resets it on the next
                // call, so res has to be merged before the loop goes on.
                FtpResult res = this.downloader.download();
                this.result.accumulate(res);
                log("-------------");
                // res.totalTraffic carries the elapsed milliseconds that download computes and is
                // printed as the time; getTotalDuration carries the byte total the listeners add
                // and is printed as the traffic.
                log(String.format("第%1s次FTP下载 测试完成，结果：%2s\n用时：%3s毫秒\n平均速率：%4s\n峰值速率：%5s\n流量：%6s\n",
                        i+1,
                        (res.valid? "成功": "失败"),
                        res.totalTraffic,
                        TaskGlobal.formatBitrate(res.getAvgSpeed()),
                        TaskGlobal.formatBitrate(res.getMaxSpeed()),
                        TaskGlobal.formatBytes(res.getTotalDuration())
                ));

                // No pause after the last run: with testCount 3 there are two 2 s pauses.
                if(i < this.config.testCount - 1){
                    TaskGlobal.sleepQuietly(2000);
                }
            }
        }
    }

    @Override
    public final void logMessage(String log) {
        log(log);
    }

    @Override
    public final String getTaskName() {
        return ResultKind.eNetspeed.name() + ":" + this.config.getHost(0);
    }

    @Override
    public final AbsTaskResult getResult() {
        return this.result;
    }

    @Override
    public final String getHost() {
        return this.config.getHost(0);
    }

    @Override
    public final double getAvgSpeed() {
        return this.result.getAvgSpeed();
    }

    @Override
    public final double getAvgTraffic() {
        return this.result.getAvgTraffic();
    }

    @Override
    public final double getSuccessRate() {
        return this.result.getSuccessRate();
    }

    @Override
    public final JSONArray getResultRow() {
        return this.result.toJsonRow(this.testTime);
    }

    @Override
    public final JSONArray fillResults(JSONArray data) {
        return null;
    }

    @Override
    public final void release() {
        super.release();
    }
}
