/*
 * Result holder for both the HTTP download and upload tests, built on AbsTaskResult's counters.
 * The config is kept untyped and read according to direction: eDown means HttpDownloadConfig,
 * anything else means HttpUploadConfig. toJsonArray flattens the config and the accumulated
 * figures into one row of strings.
 */
package com.zenvilix.Task.http;

import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.HttpDownloadConfig;
import com.zenvilix.Task.HttpUploadConfig;
import com.zenvilix.Task.traffic.TaskGlobal;

import org.json.JSONArray;

public final class DownloadStatistics extends AbsTaskResult
{
    private Object config;

    /**
     * obj must match direction, or the cast in toJsonArray throws ClassCastException.
     */
    public DownloadStatistics(Direction direction, Object obj)
    {
        this.direction = direction;
        config = obj;
        super.reset();
    }

    /**
     * Column order: s (the tasks pass their testTime), url, three config values, max and min
     * traffic, average traffic, success count, then max, min and average speed via formatScaled
     * with 2 places, the constant "1", and getTotalDuration. Both branches write exactly four
     * config columns, so the later columns line up in either direction.
     */
    public final JSONArray toJsonArray(String s)
    {
        JSONArray jsonData = new JSONArray();
        jsonData.put(s);
        if (direction == Direction.eDown)
        {
            HttpDownloadConfig httpConfig = (HttpDownloadConfig)config;
            jsonData.put(httpConfig.url);
            jsonData.put((new StringBuilder()).append(httpConfig.threadCount).toString());
            jsonData.put((new StringBuilder()).append(httpConfig.readTimeout).toString());
            jsonData.put((new StringBuilder()).append(httpConfig.testCount).toString());
        } else
        {
            HttpUploadConfig httpConfig = (HttpUploadConfig)config;
            jsonData.put(httpConfig.url);
            jsonData.put((new StringBuilder()).append(httpConfig.timeOut).toString());
            jsonData.put((new StringBuilder()).append(httpConfig.fileSizeMb).toString());
            jsonData.put((new StringBuilder()).append(httpConfig.testCount).toString());
        }
        jsonData.put((new StringBuilder()).append(TaskGlobal.sanitizeLong(maxTraffic)).toString());
        jsonData.put((new StringBuilder()).append(TaskGlobal.sanitizeLong(minTraffic)).toString());
        // The long cast drops the fraction; for example an average of 1234.9 is written as "1234".
        jsonData.put((new StringBuilder()).append((long)getAvgTraffic()).toString());
        jsonData.put((new StringBuilder()).append(successCount).toString());
        jsonData.put(TaskGlobal.formatScaled(getMaxSpeed(), 2));
        jsonData.put(TaskGlobal.formatScaled(getMinSpeed(), 2));
        jsonData.put(TaskGlobal.formatScaled(getAvgSpeed(), 2));
        jsonData.put("1");
        jsonData.put((new StringBuilder()).append(getTotalDuration()).toString());
        return jsonData;
    }

    @Override
    public final void reset()
    {
        super.reset();
    }
}
