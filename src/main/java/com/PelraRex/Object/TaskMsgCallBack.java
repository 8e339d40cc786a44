/*
 * Callback contract for test messages, plus the value types sent with them. MsgJobResult keeps
 * running sums, counts and maxima and derives averages on demand. MsgTaskRetult and MsgSignalInfo
 * are holders with public fields. Classes nested in an interface are implicitly static, so callers
 * can create them without an implementing instance.
 */
package com.PelraRex.Object;

import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.traffic.TaskGlobal;

/**
 * 业务状态检测信息结果
 */
public interface TaskMsgCallBack {

    /**
     * Accumulates one job's samples without storing them: each speed channel keeps a sum, count
     * and max, the two delays keep a sum and count, and size keeps a total.
     */
    public class MsgJobResult
    {
        /**
         * Download sum and count give the primary average; the max is compared with the web max in
         * getDownSpeedMax.
         */
        private double m_dDownSpeedSum;
        private int m_nDownSpeedCount;
        private double m_dDownSpeedMax;

        private double m_dUpSpeedSum;
        private int m_nUpSpeedCount;
        private double m_dUpSpeedMax;


        /**
         * Web speeds supply the download average only when no download sample was accepted.
         */
        private double m_dWebSpeedSum;
        private int m_nWebSpeedCount;
        private double m_dWebSpeedMax;


        /**
         * Delay sums are int, so they wrap if accumulated delays exceed Integer.MAX_VALUE.
         */
        private int m_nLinkDelaySum;
        private int m_nLinkDelayCount;

        private int m_nOpenDelaySum;
        private int  m_nOpenDelayCount;

        private long m_lSumSize = 0;

        public MsgJobResult() {
            Init();
        }

        /**
         * Zeroes every accumulator so one object can be reused for a new job; the constructor
         * calls it too.
         */
        public void Init() {
            m_dDownSpeedSum = 0;
            m_nDownSpeedCount = 0;
            m_dDownSpeedMax = 0;

            m_dUpSpeedSum = 0;
            m_nUpSpeedCount = 0;
            m_dUpSpeedMax = 0;

            m_dWebSpeedSum = 0;
            m_nWebSpeedCount = 0;
            m_dWebSpeedMax = 0;

            m_nLinkDelaySum = 0;
            m_nLinkDelayCount = 0;

            m_nOpenDelaySum = 0;
            m_nOpenDelayCount = 0;

            m_lSumSize = 0;
        }

        /**
         * Zero and negative speeds are ignored. Because the test is written as !(dSpeed <= 0), NaN
         * passes it. Example: adding 4.0, then -1, then 6.0 gives sum 10, count 2, max 6.
         */
        public void addDownSpeed(double dSpeed) {
            if (!(dSpeed <= 0)) {
                m_dDownSpeedSum += dSpeed;
                ++m_nDownSpeedCount;
                if (m_dDownSpeedMax < dSpeed) {
                    m_dDownSpeedMax = dSpeed;
                }
            }

        }

        /**
         * Same rule as addDownSpeed, but the upload channel has no fallback source.
         */
        public void addUpSpeed(double dSpeed) {
            if (!(dSpeed <= 0)) {
                m_dUpSpeedSum += dSpeed;
                ++m_nUpSpeedCount;
                if (m_dUpSpeedMax < dSpeed) {
                    m_dUpSpeedMax = dSpeed;
                }
            }

        }

        /**
         * Web samples feed both the fallback average and getDownSpeedMax.
         */
        public void addWebSpeed(double dSpeed) {
            if (!(dSpeed <= 0)) {
                m_dWebSpeedSum += dSpeed;
                ++m_nWebSpeedCount;
                if (m_dWebSpeedMax < dSpeed) {
                    m_dWebSpeedMax = dSpeed;
                }
            }
        }

        /**
         * A rejected delay leaves the count unchanged, so it does not pull the average down.
         */
        public void addLinkDelay(int nDelay) {
            //必须大于0
            if (nDelay > 0) {
                m_nLinkDelaySum += nDelay;
                ++m_nLinkDelayCount;
            }
        }

        public void addOpenDelay(int nDelay) {
            //必须大于0
            if (nDelay > 0) {
                m_nOpenDelaySum += nDelay;
                ++m_nOpenDelayCount;
            }
        }

        /**
         * Unlike the speeds, size keeps no count or maximum, only the running total.
         */
        public void addSize(long lSize) {
            //必须大于0
            if (lSize > 0) {
                m_lSumSize += lSize;
            }
        }

        /**
         * Example: download samples 4 and 6 give 5 even if web samples exist; with no download
         * samples, web samples 3 and 5 give 4; with neither, the result is 0.
         */
        public double getDownSpeedAvg() {
            double dRet = 0;
            //FTP下载
            if (m_nDownSpeedCount > 0) {
                dRet = (m_dDownSpeedSum) / m_nDownSpeedCount;
            } else if (m_nWebSpeedCount > 0) {
                //备用,调用web下载
                dRet = (m_dWebSpeedSum) / m_nWebSpeedCount;
            }

            return dRet;
        }

        /**
         * Takes the larger of the two channel maxima, so a web sample can set the max even when
         * downloads supplied the average. Both start at 0, so with no samples the result is 0.
         */
        public double getDownSpeedMax() {
            return m_dDownSpeedMax > m_dWebSpeedMax ? m_dDownSpeedMax : m_dWebSpeedMax;
        }

        public double getUpSpeedAvg() {
            double dRet = 0;
            if (m_nUpSpeedCount > 0) {
                dRet = (m_dUpSpeedSum) / m_nUpSpeedCount;
            }

            return dRet;
        }

        public double getUpSpeedMax() {
            return m_dUpSpeedMax;
        }

        /**
         * Integer division truncates: delays 10 and 15 give 25 / 2 = 12, and with no accepted
         * delays the result is 0.
         */
        public int getLinkDelayAvg() {
            int nRet = 0;
            if (m_nLinkDelayCount > 0) {
                nRet = m_nLinkDelaySum / m_nLinkDelayCount;
            }

            return nRet;
        }
        /**
         * Same truncating average over open delays; the result is 0 when none were accepted.
         */
        public int getLinkOpenAvg() {
            int nRet = 0;
            if (m_nOpenDelayCount > 0) {
                nRet = m_nOpenDelaySum / m_nOpenDelayCount;
            }

            return nRet;
        }

        public long getTracSizeSum() {
            return m_lSumSize;
        }

        /**
         * Speeds are formatted with formatBitrate and the size with formatBytes; delays are
         * printed raw with ms appended.
         */
        @Override
        public final String toString() {
            StringBuffer bufferWcStr = new StringBuffer();
            bufferWcStr.append( "DownSpeedAvg: " + TaskGlobal.formatBitrate(getDownSpeedAvg()) + ",\t" );
            bufferWcStr.append( "DownSpeedMax: " + TaskGlobal.formatBitrate(getDownSpeedMax()) + ",\t" );
            bufferWcStr.append( "UpSpeedAvg: " + TaskGlobal.formatBitrate(getUpSpeedAvg()) + ",\t"  );
            bufferWcStr.append( "UpSpeedMax: " + TaskGlobal.formatBitrate(getUpSpeedMax()) + ",\t"  );
            bufferWcStr.append( "LinkDelayAvg: " + getLinkDelayAvg() + "ms,\t"  );
            bufferWcStr.append( "getLinkOpenAvg: " + getLinkOpenAvg() + "ms,\t"  );
            bufferWcStr.append( "TracSizeSum: " + TaskGlobal.formatBytes(getTracSizeSum()) + ",\t"  );

            return bufferWcStr.toString();
        }
    }

    /** 业务测试结果
     */
    public class MsgTaskRetult {
        //任务信息
        public String m_strTaskName;
        /**
         * Init sets eOther, so toString's call to name() has a value unless a caller stores null
         * here.
         */
        public TaskType m_taskType;
        //任务测试结果
        public int m_nTestCount;
        public int m_nSucCount;
        public int m_nLinkDelay;
        public int m_nOpenDelay;
        public double m_dSpeedAvg;
        public double m_dSpeedMax;
        //总的任务采样大小
        public long m_lSumSize = 0;

        /**
         * Delegating to Init makes a new object match a reset one: empty name, eOther, and all
         * counts and measurements zero.
         */
        public MsgTaskRetult() {
            Init();
        }


        public void Init() {
            m_strTaskName = "";
            m_taskType = TaskType.eOther;

            m_nSucCount = 0;
            m_nTestCount = 0;
            m_nLinkDelay = 0;
            m_nOpenDelay = 0;
            m_dSpeedAvg = 0;
            m_dSpeedMax = 0;

            m_lSumSize = 0;
        }

        /**
         * Name and type name come first without labels, then labeled counts, delays in ms, speeds
         * through formatBitrate and size through formatBytes.
         */
        @Override
        public final String toString() {
            StringBuffer bufferWcStr = new StringBuffer();
            bufferWcStr.append(m_strTaskName + "," + m_taskType.name() + ",\t");
            bufferWcStr.append( "TestCount: " + m_nTestCount + ",\t" );
            bufferWcStr.append( "SucCount: " + m_nSucCount + ",\t" );
            bufferWcStr.append( "LinkDelay: " + m_nLinkDelay + "ms,\t"  );
            bufferWcStr.append( "OpenDelay: " + m_nOpenDelay + "ms,\t"  );
            bufferWcStr.append( "SpeedAvg: " + TaskGlobal.formatBitrate(m_dSpeedAvg) + ",\t"  );
            bufferWcStr.append( "SpeedMax: " + TaskGlobal.formatBitrate(m_dSpeedMax) + ",\t"  );
            bufferWcStr.append( "TracSize: " + TaskGlobal.formatBytes(m_lSumSize) + ",\t"  );
            return bufferWcStr.toString();
        }

    }

    /**
     * 网络信号结果
     */
    public class MsgSignalInfo {
        /**
         * There is no constructor or Init, so fields keep Java defaults: m_strNetwork prints as
         * null and the doubles as 0.0 until they are assigned.
         */
        public String 	m_strNetwork;
        //网络信息, 2G网络, GSM/CDMA, 3G网络, 3G/TDSCDMA, 4G网络
        //lte网络参数
        public double 	m_dRsrp;
        public double 	m_dRsrq;
        public double 	m_dSinr;
        //3G信号信息
        public double 	m_dRx3G;
        public double 	m_dEcio3G;
        public double 	m_dSnr;
        //2G信号
        public double 	m_dRxGsm;
        public double 	m_dRx2G;
        public double 	m_dEcio2G;

        /**
         * The output order differs from the field order: RxGsm is printed last, after the 2G
         * values.
         */
        @Override
        public final String toString() {
            StringBuffer bufferWcStr = new StringBuffer();
            //网络名称
            bufferWcStr.append( "NetWork:" + m_strNetwork + ",\t"  );
            bufferWcStr.append( "Rsrp:" + m_dRsrp + ",\t"  );
            bufferWcStr.append( "Rsrq:" + m_dRsrq + ",\t"  );
            bufferWcStr.append( "Sinr:" + m_dSinr + ",\t"  );
            bufferWcStr.append( "Rx3G:" + m_dRx3G + ",\t"  );
            bufferWcStr.append( "Ecio3G:" + m_dEcio3G + ",\t"  );
            bufferWcStr.append( "Snr:" + m_dSnr + ",\t"  );
            bufferWcStr.append( "Rx2G:" + m_dRx2G + ",\t"  );
            bufferWcStr.append( "Ecio2G:" + m_dEcio2G + ",\t"  );
            bufferWcStr.append( "RxGsm:" + m_dRxGsm + ",\t"  );

            return bufferWcStr.toString();
        }
    }

    /**
     * Matches the comma-and-tab separator that each toString here appends after every pair.
     */
    public final static String Mark = ",\t";
    /**
     * What a message to onReceveMsg carries: test progress (Integer), the current speed sample,
     * signal info (MsgSignalInfo), the test state name, one task result (MsgTaskRetult) or the
     * job result (MsgJobResult).
     */
    public enum MsgType {
        eTestProgress, eCurSpeed, eSignal, eTaskRet, eTestState, eJobRet
    }
    /**
     * The runtime class of value depends on msgType, so implementations pick the cast from the
     * tag.
     */
    public void onReceveMsg(MsgType msgType, Object value);
}
