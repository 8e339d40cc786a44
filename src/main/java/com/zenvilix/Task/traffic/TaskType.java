package com.zenvilix.Task.traffic;

/**
 * 业务（作业）类型。The declaration order is the one buildOrdinalMap in TaskGlobal was built from:
 * each constant's case number there is its position here plus one.
 */
public enum TaskType {
    eOtherTest,
    eSpeedTest,
    eWebTest,
    eVideoTest,
    eCommunTest,
    ePingTest,
    eTracerouteTest,
    eDnsTest,
    eAppMonitorTest,
    eDatalinkTest,
    eNetErrTest,
    eOneKeyTest,
    eTaskMonitorTest,
    eSilentTest,
    ePassiveTest,
    eReserve1,
    eReserve2,
    eReserve3,
    eReserve4,
    eReserve5,
    eReserve6,
    eMain,
    eCQT,
    eDT,
    eAuto,
    eCust,
    eProbback,
    eSignal,
    eAnte,
    eRunningData,
    eCompQury,
    eMap,
    eSetting
}
