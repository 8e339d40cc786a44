package com.zenvilix.Task;

/**
 * 测试方向，上行 下行 或 其他
 */
public enum Direction {
    /**
     * buildRecord aggregates only eDown and eUp; eOhter results are skipped there.
     */
    eDown,
    eUp,
    eOhter
}
