/*
 * Enumerates the video site categories a video task can refer to.
 */
package com.zenvilix.Task;

/**
 * 视频站点，继承自枚举类（Enum）
 */
public enum VideoSite {
    eOther,
    eMyself,
    eYouku,
    eTudou,
    eQIY,
    eSoho,
    eTx
}
