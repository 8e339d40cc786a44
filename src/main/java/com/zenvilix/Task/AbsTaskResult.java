/*
 * Holds one task's measurement totals and turns lists of tasks into report rows. A result is
 * cleared by reset, then fed by addSpeedSample and addDuration, or merged from other results
 * through accumulate. computeSpeeds derives the speed figures from the collected samples. The two
 * static builders walk a task list: buildRecord folds the results by direction into one record
 * row, and buildSummary merges timing, cell reports and speed reporters into one summary row. Min
 * and max fields start at the int-range extremes, so the first real value compared always replaces
 * them.
 */
package com.zenvilix.Task;

import android.util.Log;

import com.zenvilix.Task.ftp.FtpResult;
import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.speed.SampleTrimmer;
import com.zenvilix.report.CellReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * 任务结果
 */
public abstract class AbsTaskResult {
    private static String logTag = "AbsTaskRet";
    /**
     * Wall-clock millis, set by reset; buildRecord reports the first counted result's value.
     */
    public long startTime;
    public boolean valid;
    /**
     * Set to 1 by accumulate once any merged result is valid; reset sets it back to 0.
     */
    public int flag;
    public long totalTraffic;
    /**
     * Start at the int-range extremes and are updated only from valid results in accumulate.
     */
    public long maxTraffic;
    public long minTraffic;
    public int successCount;
    public int totalCount;
    protected Direction direction;
    /**
     * In accumulate, the sum of the raw totalDuration of valid merged results; it is divided by
     * totalTraffic there to give avgSpeed.
     */
    protected long totalVolume;
    /**
     * Read and written under this object's lock in addDuration and getTotalDuration; a negative
     * value is clamped to 0 on read.
     */
    private long totalDuration;
    private double avgSpeed;
    protected long maxDuration;
    private double maxSpeed;

    protected long minDuration;
    private double minSpeed;
    /**
     * Raw list of Double holding only positive samples; computeSpeeds sorts it in place.
     */
    private List speedSamples;

    /**
     * startTime and the speed and duration extremes are not set here, so maxSpeed and minSpeed
     * stay 0.0 until reset or computeSpeeds sets them.
     */
    protected AbsTaskResult() {
        direction = Direction.eOhter;
        speedSamples = new ArrayList();
        maxTraffic = -2147483648L;
        minTraffic = 2147483647L;
        totalTraffic = 0;
    }

    /**
     * Returns a 13-column row, or null if anything throws, for example an sRemark with no ':' or a
     * null sRemark or list entry.
     */
    public static JSONArray buildRecord(String sTaskName, String sRemark, List taskList, int sTime) {
        JSONArray jResult = null;
        try {
            long threadStartTime = 0L;
            int valid = 0;
            double maxDown = -2147483648D;
            double minDown = 2147483647D;
            long totalVolumeDown = 0L;
            long totalTrafficDown = 0L;
            double maxUp = -2147483648D;
            double minUp = 2147483647D;
            long totalVolumeUp = 0L;
            long totalTrafficUp = 0L;

            // Takes the text after the first ':'; for "a:b:c" that is "b".
            String sRemark1 = sRemark.split(":")[1];
            for (int recNum = 0; recNum < taskList.size(); recNum++) {
                AbsTask task = (AbsTask) taskList.get(recNum);

                AbsTaskResult result = task.getResult();
                // This check comes before the zero-speed skip, so a valid result with no speed
                // still marks the row valid.
                if (result.valid) {
                    valid = 1;
                }

                // 速度等于0的结果，不统计
                if (result.getAvgSpeed() <= 0.0D) {
                    continue;
                }

                // Taken from the first counted result in list order, not the earliest start time.
                if (threadStartTime == 0L) {
                    threadStartTime = result.startTime;
                }

                if (result.direction == Direction.eDown) {
                    double sMaxDown = TaskGlobal.sanitizeDouble(result.maxSpeed);

                    if (maxDown < sMaxDown) {
                        maxDown = sMaxDown;
                    }

                    double sMinDown = TaskGlobal.sanitizeDouble(result.minSpeed);

                    if (minDown > sMinDown) {
                        minDown = sMinDown;
                    }

                    // These volume totals sum durations, and the same numbers are written out as
                    // the direction's volume columns.
                    totalVolumeDown += result.getTotalDuration();
                    totalTrafficDown += result.totalTraffic;
                } else if (result.direction == Direction.eUp) {
                    double sMaxUp = TaskGlobal.sanitizeDouble(result.maxSpeed);

                    if (maxUp < sMaxUp) {
                        maxUp = sMaxUp;
                    }

                    double sMinUp = TaskGlobal.sanitizeDouble(result.minSpeed);

                    if (minUp > sMinUp) {
                        minUp = sMinUp;
                    }

                    totalVolumeUp += result.getTotalDuration();
                    totalTrafficUp += result.totalTraffic;
                }
            }

            double avgDown = -1.0D;
            double avgUp = -1.0D;

            // Stays -1 when a direction has no traffic. The division is done in long before
            // widening, so 5000 and 2000 give 1000*5000/2000 = 2500.0.
            if (totalTrafficDown > 0) {
                avgDown = 1000L * totalVolumeDown / totalTrafficDown;
            }

            if (totalTrafficUp > 0) {
                avgUp = 1000L * totalVolumeUp / totalTrafficUp;
            }

            // Extremes never updated still hold the sentinels at this point; they pass through
            // sanitizeDouble before being formatted.
            maxDown = TaskGlobal.sanitizeDouble(maxDown);
            minDown = TaskGlobal.sanitizeDouble(minDown);
            maxUp = TaskGlobal.sanitizeDouble(maxUp);
            minUp = TaskGlobal.sanitizeDouble(minUp);

            // Column order: name, start, remark part, valid flag, then max/avg/min/volume for
            // down, the same for up, then sTime.
            jResult = new JSONArray();
            jResult.put(sTaskName);
            jResult.put(String.valueOf(threadStartTime));
            jResult.put(sRemark1);
            jResult.put(String.valueOf(valid));
            jResult.put(TaskGlobal.formatScaled(maxDown, 2));
            jResult.put(TaskGlobal.formatScaled(avgDown, 2));
            jResult.put(TaskGlobal.formatScaled(minDown, 2));
            jResult.put(String.valueOf(totalVolumeDown));
            jResult.put(TaskGlobal.formatScaled(maxUp, 2));
            jResult.put(TaskGlobal.formatScaled(avgUp, 2));
            jResult.put(TaskGlobal.formatScaled(minUp, 2));
            jResult.put(String.valueOf(totalVolumeUp));
            jResult.put(String.valueOf(sTime));
        } catch (Exception e) {
            e.printStackTrace();
            jResult = null;
        }
        return jResult;
    }

    /**
     * Reads head from index 0, so an empty list throws here; no exception is caught in this
     * method.
     */
    public static JSONArray buildSummary(String taskName, List taskList) {
        AbsTask head = (AbsTask) taskList.get(0);
        int dataType = 10;
        CellReport cellReport = new CellReport();
        SpeedAggregator aggregator = new SpeedAggregator();

        long startMillis = head.startMillis;
        long endMillis = head.endMillis;
        int netType = head.netType;
        String sCarrier = head.carrier;

        // The head is visited again, so its cell report and reporter are merged like every other
        // task's.
        for (int j = 0; j < taskList.size(); j++) {
            AbsTask eachTask = (AbsTask) taskList.get(j);
            // The network type and carrier follow whichever task started earliest; on ties the
            // first one seen is kept.
            if (startMillis > eachTask.startMillis) {
                startMillis = eachTask.startMillis;
                netType = eachTask.netType;
                sCarrier = eachTask.carrier;
            }

            if (endMillis < eachTask.endMillis) {
                endMillis = eachTask.endMillis;
            }

            cellReport.merge(eachTask.cellReport);
            aggregator.add(eachTask.reporter);
        }

        // The aggregator is finished after all reporters are added and before build writes its
        // columns.
        aggregator.finish();

        JSONArray speedResult = new JSONArray();
        speedResult.put(head.taskTypeName);
        speedResult.put(taskName);
        speedResult.put(String.valueOf(dataType));
        speedResult.put(head.passed ? "1" : "0");
        speedResult.put(String.valueOf(startMillis));
        speedResult.put(String.valueOf(endMillis));
        // The row continues from the array that build returns, so later columns are appended after
        // its output.
        speedResult = aggregator.build(speedResult, netType, sCarrier);

        speedResult.put(String.valueOf(cellReport.averageSpeed(0)));
        speedResult.put(String.valueOf(cellReport.averageScore(0)));

        speedResult.put(head.remark1);
        speedResult.put(head.remark2);

        speedResult = head.geo.appendTo(speedResult);
        return speedResult;
    }

    /**
     * Restores every total to its starting value and restarts startTime at the current time.
     */
    public void reset() {
        flag = 0;
        valid = false;
        avgSpeed = 0.0D;
        maxSpeed = -2147483648D;
        minSpeed = 2147483647D;
        speedSamples.clear();
        successCount = 0;
        totalCount = 0;
        maxTraffic = -2147483648L;
        minTraffic = 2147483647L;
        totalTraffic = 0;
        totalVolume = 0;
        totalDuration = 0;
        maxDuration = -2147483648L;
        minDuration = 2147483647L;
        startTime = System.currentTimeMillis();
    }

    /**
     * Zero and negative speeds are dropped, so the list holds only positive values.
     */
    public final void addSpeedSample(double speed) {
        if (speed <= 0.0D) {
            return;
        }

        speedSamples.add(Double.valueOf(speed));
    }

    /**
     * Synchronized so that concurrent adds and getTotalDuration reads on the same object do not
     * lose updates.
     */
    public final void addDuration(long duration) {
        synchronized (this) {
            totalDuration += duration;
        }
    }

    /**
     * Merges one result into this one. Every call counts toward totalCount and takes part in the
     * speed and duration extremes, but only valid results add traffic, volume and success counts.
     */
    public final void accumulate(AbsTaskResult result) {
        if ((result instanceof FtpResult) && ((FtpResult) result).fileSize > 0L) {
            ((FtpResult) this).fileSize = ((FtpResult) result).fileSize;
        }
        // Counts every merged result, valid or not; getSuccessRate divides successCount by this.
        totalCount += 1;
        if (result.valid) {
            valid = true;
            flag = 1;
            successCount += 1;
            totalTraffic += result.totalTraffic;

            if (maxTraffic < result.totalTraffic) {
                maxTraffic = result.totalTraffic;
            }
            if (minTraffic > result.totalTraffic) {
                minTraffic = result.totalTraffic;
            }
            totalVolume += result.totalDuration;
        }
        // Recomputed after every merge, so avgSpeed reflects all valid results merged so far.
        if (totalTraffic > 0) {
            avgSpeed = 1000L * totalVolume / totalTraffic;
        }

        // Speed extremes come from every merged result, including invalid ones.
        if (maxSpeed < TaskGlobal.sanitizeDouble(result.maxSpeed)) {
            maxSpeed = TaskGlobal.sanitizeDouble(result.maxSpeed);
        }
        if (minSpeed > TaskGlobal.sanitizeDouble(result.minSpeed)) {
            minSpeed = TaskGlobal.sanitizeDouble(result.minSpeed);
        }

        // The clamped total duration is used here, while the totalVolume line above uses the raw
        // field.
        long duration = result.getTotalDuration();
        totalDuration += duration;
        if (maxDuration < duration) {
            maxDuration = duration;
        }
        if (minDuration > duration) {
            minDuration = duration;
        }
    }

    /**
     * Rebuilds the speed figures from the samples: after a trim, maxSpeed becomes the mean of the
     * kept samples, minSpeed the smallest kept sample, and avgSpeed is derived from duration and
     * traffic.
     */
    public final void computeSpeeds() {
        // Sorting comes first so the index bounds from SampleTrimmer.mapQuality fall on ordered values.
        Collections.sort(speedSamples, new DoubleAscComparator(this));

        avgSpeed = 0;
        maxSpeed = -2147483648D;
        minSpeed = 2147483647D;

        int size = speedSamples.size();
        Log.d(logTag, "speedList:" + size);
        int[] trimPair = SampleTrimmer.mapQuality(size);

        int count = 0;
        double total = 0.0D;

        for (int i = 0; i < size; i++) {
            double speed = ((Double) speedSamples.get(i)).doubleValue();

            // Keeps only indices strictly between the two bounds; with bounds {1, 8}, only indices
            // 2 through 7 count.
            if ((i <= trimPair[0]) || (i >= trimPair[1]) || !(speed > 0.0D)) {
                continue;
            }
            total += speed;
            count += 1;

            if (minSpeed > speed) {
                minSpeed = speed;
            }
        }

        if (count > 0) {
            // With no kept samples, maxSpeed stays at its sentinel and minSpeed stays at its own.
            maxSpeed = total / count;
        }

        if (totalTraffic > 0) {
            avgSpeed = 1000L * getTotalDuration() / totalTraffic;
        }

        // If the duration-based figure exceeds the trimmed mean, the two swap so that maxSpeed is
        // never below avgSpeed whenever samples were kept.
        if (count == 0 || avgSpeed <= maxSpeed) {
            return;
        }

        double tmp = maxSpeed;
        maxSpeed = avgSpeed;
        avgSpeed = tmp;
    }

    /**
     * Derives avgSpeed lazily when it is unset but traffic exists, and stores the value for later
     * calls.
     */
    public final double getAvgSpeed() {
        if ((avgSpeed <= 0.0D) && (totalTraffic > 0)) {
            avgSpeed = 1000L * getTotalDuration() / totalTraffic;
        }
        return avgSpeed;
    }

    /**
     * Uses integer division: 7 over 2 successes gives 3.
     */
    public final long getAvgDuration() {
        if (successCount > 0) {
            return totalDuration / successCount;
        }
        return 0;
    }

    /**
     * Divides in long before widening: 7 over 2 gives 3.0, not 3.5.
     */
    public final double getAvgTraffic() {
        if (successCount > 0) {
            return totalTraffic / successCount;
        }
        return 0.0D;
    }

    /**
     * Percentage of merged results that were valid; 3 of 4 gives 75.0, and no results gives 0.0.
     */
    public final double getSuccessRate() {
        if (totalCount > 0) {
            return successCount * 100.0D / totalCount;
        }
        return 0.0D;
    }

    /**
     * Clamps a negative total to 0 and stores the clamp, so later reads also see 0.
     */
    public final long getTotalDuration() {
        synchronized (this) {
            if (totalDuration < 0) {
                totalDuration = 0L;
            }
            return totalDuration;
        }
    }

    public final double getMaxSpeed() {
        return TaskGlobal.sanitizeDouble(maxSpeed);
    }

    public final double getMinSpeed() {
        return TaskGlobal.sanitizeDouble(minSpeed);
    }

    public final long getMaxDuration() {
        return TaskGlobal.sanitizeLong(maxDuration);
    }

    public final long getMinDuration() {
        return TaskGlobal.sanitizeLong(minDuration);
    }
}
