/*
 * Collects an FTP test's figures and lays them out as one JSON row for a report. The columns
 * depend on direction: a download reads FtpConfig fields plus traffic, file size and duration
 * statistics, and any other direction reads FtpTaskConfig fields and the success count. Both
 * layouts end with max, min and average speed, a constant "1" and getTotalDuration.
 */
package com.zenvilix.Task.ftp;

import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.BaseTask;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.FtpConfig;
import com.zenvilix.Task.FtpTaskConfig;
import com.zenvilix.Task.traffic.TaskGlobal;

import org.json.JSONArray;

public final class FtpResult extends AbsTaskResult {
    private BaseTask config;
    public long fileSize;

    public FtpResult(Direction dir, BaseTask config){
        this.direction = dir;
        this.config = config;
        // Resetting in the constructor starts every new result with fileSize 0 and the base
        // class's reset values.
        reset();
    }

    public final JSONArray toJsonRow(String testTime){
        JSONArray row = new JSONArray();
        row.put(testTime);
        if(this.direction == Direction.eDown){
            // The cast needs config to be an FtpConfig for eDown and an FtpTaskConfig for any
            // other direction, or it throws ClassCastException.
            FtpConfig ftp_config = (FtpConfig) this.config;
            row.put(ftp_config.getHost(0));
            row.put(ftp_config.port+"");
            row.put(ftp_config.user);

            row.put(ftp_config.getPath(0));
            row.put(this.config.timeOut+"");
            row.put(this.config.testCount+"");

            row.put(TaskGlobal.sanitizeLong(this.maxTraffic) + "");
            row.put(TaskGlobal.sanitizeLong(this.minTraffic) + "");
            // Average traffic is truncated to int here, while the other direction writes the raw
            // double.
            row.put(((int) this.getAvgTraffic()) + "");
            row.put(this.fileSize + "");

            row.put(this.getMaxDuration() + "");
            row.put(this.getMinDuration() + "");
            row.put(this.getAvgDuration() + "");
            row.put(this.successCount + "");
            row.put(this.totalCount + "");
        }else{
            FtpTaskConfig ftpTask_config = (FtpTaskConfig) this.config;
            row.put(ftpTask_config.host);
            row.put(ftpTask_config.port+"");
            row.put(ftpTask_config.user);
            row.put(ftpTask_config.timeOut+"");
            row.put(ftpTask_config.fileSizeMb+"");
            row.put(ftpTask_config.testCount+"");
            row.put(TaskGlobal.sanitizeLong(this.maxTraffic) + "");
            row.put(TaskGlobal.sanitizeLong(this.minTraffic) + "");
            row.put(this.getAvgTraffic() + "");
            row.put(this.successCount+"");
        }

        row.put(TaskGlobal.formatScaled(this.getMaxSpeed(), 2));
        row.put(TaskGlobal.formatScaled(this.getMinSpeed(), 2));
        row.put(TaskGlobal.formatScaled(this.getAvgSpeed(), 2));
        row.put("1");

        row.put(this.getTotalDuration() + "");
        return row;
    }

    @Override
    public final void reset() {
        super.reset();
        this.fileSize   = 0;
    }
}
