package com.zenvilix.Task.web;

import com.zenvilix.Task.AbsTaskResult;

/**
 * 网站访问任务结果: connect delay and page-open delay in milliseconds, and the page download
 * speed in bytes per second. Delays are averaged over the successful runs.
 */
public final class WebTaskResult extends AbsTaskResult {
    private long linkDelaySum;
    private long openDelaySum;

    public final double getLinkDelay() {
        return successCount > 0 ? (double) linkDelaySum / successCount : 0;
    }

    public final double getOpenDelay() {
        return successCount > 0 ? (double) openDelaySum / successCount : 0;
    }

    public final double getWebSpeed() {
        return getAvgSpeed();
    }

    @Override
    public final void reset() {
        super.reset();
        linkDelaySum = 0;
        openDelaySum = 0;
    }
}
