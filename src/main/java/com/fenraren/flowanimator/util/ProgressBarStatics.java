/*
 * Collects shared constants: animation durations, angles, scales, stroke sizes and two distinct
 * negative float values. Each is static final, and nothing here runs.
 */
package com.fenraren.flowanimator.util;

public class ProgressBarStatics {

    public static final int FLOW_DURATION = 500;
    public static final int TRANSLATE_DURATION = 500;
    public static final int FLEX_DURATION = 500;
    public static final int FLEX_DURATION_RIGHT = 800;
    public static final int DEFAULT_START = 0;
    public static final int SWEEP_CIRCLE_ANGLE = -360;
    /**
     * Starting at 135 degrees, as ExternalProgressBar's arcs do, a 270-degree sweep ends at 45
     * degrees, which leaves a 90-degree opening centred at the bottom.
     */
    public static final int SWEEP_ARC_ANGLE = 270;
    public static final float BIG_CIRCLE_SCALE = 306.0f;
    public static final float SMALL_CIRCLE_SCALE = 113.0f;
    public static final int BIG_CIRCLE_STROKE = 10;
    public static final int BIG_CIRCLE_INTERVAL = 12 * 3;
    public static final int BIG_CIRCLE_INNER_CIRCLE_SCALE = 266;

    public static final float DEFAULT_VALUE = -1.111111f;
    public static final float HIDE_VALUE = -1.222222f;
}
