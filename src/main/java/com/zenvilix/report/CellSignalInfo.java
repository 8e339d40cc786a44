package com.zenvilix.report;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.zenvilix.Task.traffic.TaskGlobal;

import java.util.List;

/**
 * 小区与信号采集. Four sections, each with the cell it is camped on and its signal values:
 * <ul>
 * <li>0, LTE: jobName (MCC), jobType (MNC), jobMode (TAC), jobParam (CI), getJobStatus() (eNB-cell);
 * rsrp, rsrq, rssi, sinr, pci</li>
 * <li>1, CDMA EVDO (3G): cellName (SID), cellCode (NID), cellIndex (BID); rx3G, ecio3G, snr</li>
 * <li>2, CDMA 1x (2G): the same cell fields; rx2G, ecio2G</li>
 * <li>3, GSM: signalName (LAC), signalCode (CID); rxGsm</li>
 * </ul>
 * The next two LTE cells of a cell list (neighbours) give secondaryFreq (EARFCN), secondaryBand
 * and secondaryBandwidth (kHz), and tertiaryRsrp and tertiaryRsrq; they count in sections 1 and 2.
 * A value not reported holds Integer.MAX_VALUE and formats as "".
 */
public final class CellSignalInfo {
    private static final int NONE = Integer.MAX_VALUE;

    public int sdkVersion;
    public double longitude;
    public double latitude;

    public double rsrp = NONE;
    public double rsrq = NONE;
    public double sinr = NONE;
    public double rssi = NONE;
    public int pci = NONE;

    public double rx3G = NONE;
    public double ecio3G = NONE;
    public double snr = NONE;

    public double rx2G = NONE;
    public double ecio2G = NONE;

    public double rxGsm = NONE;

    public double secondaryFreq = NONE;
    public double secondaryBand = NONE;
    public double secondaryBandwidth = NONE;
    public double tertiaryRsrp = NONE;
    public double tertiaryRsrq = NONE;
    /** The third cell's speed, which Android doesn't report. */
    public double tertiarySpeed = NONE;

    public String jobName = "";
    public String jobType = "";
    public String jobMode = "";
    public String jobParam = "";
    public String cellName = "";
    public String cellCode = "";
    public String cellIndex = "";
    public String signalName = "";
    public String signalCode = "";

    private boolean[] cellKnown = new boolean[4];
    private boolean[] signalKnown = new boolean[4];
    private int simSlot;
    private int neighbours;
    private ReportResult params = new ReportResult(null);
    private Context context;

    public CellSignalInfo(Context context) {
        this.context = context;
    }

    /** Forgets the cells; the signal values stay until the next signal report. */
    public final void clear() {
        jobName = "";
        jobType = "";
        jobMode = "";
        jobParam = "";
        cellName = "";
        cellCode = "";
        cellIndex = "";
        signalName = "";
        signalCode = "";
        neighbours = 0;
        secondaryFreq = secondaryBand = secondaryBandwidth = tertiaryRsrp = tertiaryRsrq = NONE;
        for (int i = 0; i < cellKnown.length; i++) {
            cellKnown[i] = false;
        }
    }

    /** The serving (registered) cell is section 0; the next two cells are the secondary and tertiary. */
    public final void addLteInfo(CellInfo info) {
        CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
        if (!info.isRegistered()) {
            CellSignalStrengthLte lte = ((CellInfoLte) info).getCellSignalStrength();
            if (++neighbours == 1) {
                secondaryFreq = Build.VERSION.SDK_INT >= 24 ? id.getEarfcn() : NONE;
                secondaryBandwidth = Build.VERSION.SDK_INT >= 28 ? id.getBandwidth() : NONE;
                secondaryBand = Build.VERSION.SDK_INT >= 30 && id.getBands().length > 0 ? id.getBands()[0] : NONE;
            } else if (neighbours == 2) {
                tertiaryRsrp = valid(lte.getRsrp(), -140, -44) ? lte.getRsrp() + params.correction("rsrp") : NONE;
                tertiaryRsrq = valid(lte.getRsrq(), -34, 3) ? lte.getRsrq() + params.correction("rsrq") : NONE;
            }
            cellKnown[Math.min(neighbours, 2)] = true;
            return;
        }
        jobName = String.valueOf(id.getMcc());
        jobType = String.valueOf(id.getMnc());
        jobMode = String.valueOf(id.getTac());
        jobParam = String.valueOf(id.getCi());
        pci = id.getPci();
        cellKnown[0] = true;
        readLte(((CellInfoLte) info).getCellSignalStrength());
    }

    public final void addCdmaInfo(CellInfo info) {
        if (!info.isRegistered()) {
            return;
        }
        CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
        cellName = String.valueOf(id.getSystemId());
        cellCode = String.valueOf(id.getNetworkId());
        cellIndex = String.valueOf(id.getBasestationId());
        cellKnown[1] = true;
        cellKnown[2] = true;
        readCdma(((CellInfoCdma) info).getCellSignalStrength());
    }

    public final void addGsmInfo(CellInfo info) {
        if (!info.isRegistered()) {
            return;
        }
        CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
        signalName = String.valueOf(id.getLac());
        signalCode = String.valueOf(id.getCid());
        cellKnown[3] = true;
        int dbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
        rxGsm = valid(dbm, -120, -40) ? dbm + params.correction("rxGsm") : NONE;
        signalKnown[3] = rxGsm != NONE;
    }

    public final void addCdmaLocation(CellLocation location) {
        CdmaCellLocation cdma = (CdmaCellLocation) location;
        cellName = String.valueOf(cdma.getSystemId());
        cellCode = String.valueOf(cdma.getNetworkId());
        cellIndex = String.valueOf(cdma.getBaseStationId());
        cellKnown[2] = true;
    }

    public final void addGsmLocation(CellLocation location) {
        GsmCellLocation gsm = (GsmCellLocation) location;
        signalName = String.valueOf(gsm.getLac());
        signalCode = String.valueOf(gsm.getCid());
        cellKnown[3] = true;
    }

    /** Takes the signal values of a signal report, and the position they were measured at. */
    public final void updateSignal(SignalStrength signal, double latitude, double longitude) {
        setAccount(latitude, longitude);
        if (signal == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            List<CellSignalStrengthLte> lte = signal.getCellSignalStrengths(CellSignalStrengthLte.class);
            if (!lte.isEmpty()) {
                readLte(lte.get(0));
            }
            List<CellSignalStrengthCdma> cdma = signal.getCellSignalStrengths(CellSignalStrengthCdma.class);
            if (!cdma.isEmpty()) {
                readCdma(cdma.get(0));
            }
        } else {
            rx2G = valid(signal.getCdmaDbm(), -120, -40) ? signal.getCdmaDbm() + params.correction("rx2G") : NONE;
            ecio2G = valid(signal.getCdmaEcio(), -400, 0) ? signal.getCdmaEcio() / 10.0 : NONE;
            rx3G = valid(signal.getEvdoDbm(), -120, -40) ? signal.getEvdoDbm() + params.correction("rx3G") : NONE;
            ecio3G = valid(signal.getEvdoEcio(), -400, 0) ? signal.getEvdoEcio() / 10.0 : NONE;
            snr = valid(signal.getEvdoSnr(), 0, 8) ? signal.getEvdoSnr() : NONE;
            signalKnown[1] = rx3G != NONE;
            signalKnown[2] = rx2G != NONE;
        }
        if (signal.isGsm()) {
            int asu = signal.getGsmSignalStrength();
            rxGsm = valid(asu, 0, 31) ? -113 + 2 * asu + params.correction("rxGsm") : rxGsm;
            signalKnown[3] = rxGsm != NONE;
        }
    }

    /** The SIM slot the values belong to. */
    public final void setSimSlot(int slot) {
        simSlot = slot;
    }

    /** The position the next samples are taken at. */
    public final void setAccount(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Whether section i has a cell or signal values. */
    public final boolean hasSection(int section) {
        return cellKnown[section] || signalKnown[section];
    }

    /** Whether the signal value of section i is a real reading. */
    public final boolean isSectionValid(int section) {
        switch (section) {
            case 0:
                return valid(rsrp, -140, -44);
            case 1:
                return valid(rx3G, -120, -40);
            case 2:
                return valid(rx2G, -120, -40);
            case 3:
                return valid(rxGsm, -120, -40);
        }
        return false;
    }

    /** The LTE cell as "eNB-cell", e.g. CI 25600257 gives "100001-1". */
    public final String getJobStatus() {
        try {
            long ci = Long.parseLong(jobParam);
            return (ci >> 8) + "-" + (ci & 0xFF);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Takes the signal parameters of this phone model; they correct the values read from then on. */
    public final void onResult(ReportResult result) {
        if (result != null) {
            params = result;
        }
    }

    private void readLte(CellSignalStrengthLte lte) {
        rsrp = valid(lte.getRsrp(), -140, -44) ? lte.getRsrp() + params.correction("rsrp") : NONE;
        rsrq = valid(lte.getRsrq(), -34, 3) ? lte.getRsrq() + params.correction("rsrq") : NONE;
        sinr = valid(lte.getRssnr(), -200, 300) ? lte.getRssnr() / 10.0 + params.correction("sinr") : NONE;
        if (Build.VERSION.SDK_INT >= 29) {
            rssi = valid(lte.getRssi(), -113, -51) ? lte.getRssi() + params.correction("rssi") : NONE;
        }
        signalKnown[0] = rsrp != NONE;
    }

    private void readCdma(CellSignalStrengthCdma cdma) {
        rx2G = valid(cdma.getCdmaDbm(), -120, -40) ? cdma.getCdmaDbm() + params.correction("rx2G") : NONE;
        ecio2G = valid(cdma.getCdmaEcio(), -400, 0) ? cdma.getCdmaEcio() / 10.0 : NONE;
        rx3G = valid(cdma.getEvdoDbm(), -120, -40) ? cdma.getEvdoDbm() + params.correction("rx3G") : NONE;
        ecio3G = valid(cdma.getEvdoEcio(), -400, 0) ? cdma.getEvdoEcio() / 10.0 : NONE;
        snr = valid(cdma.getEvdoSnr(), 0, 8) ? cdma.getEvdoSnr() : NONE;
        signalKnown[1] = rx3G != NONE;
        signalKnown[2] = rx2G != NONE;
    }

    private static boolean valid(double value, double min, double max) {
        return value >= min && value <= max;
    }

    private static String format(double value, double min, double max, String unit, boolean withUnit) {
        if (!valid(value, min, max)) {
            return "";
        }
        return TaskGlobal.formatScaled(value, 2) + (withUnit ? unit : "");
    }

    /** A value of the secondary or tertiary cell (EARFCN, RSRP); "" when unknown. */
    public static String formatFrequency(double value, boolean withUnit) {
        return value == NONE ? "" : TaskGlobal.formatScaled(value, 2);
    }

    /** A band number or the tertiary cell's RSRQ; "" when unknown. */
    public static String formatBand(double value, boolean withUnit) {
        return formatFrequency(value, withUnit);
    }

    public static String formatRsrp(double value, boolean withUnit) {
        return format(value, -140, -44, "dBm", withUnit);
    }

    public static String formatRsrq(double value, boolean withUnit) {
        return format(value, -34, 3, "dB", withUnit);
    }

    public static String formatRssi(double value, boolean withUnit) {
        return format(value, -113, -51, "dBm", withUnit);
    }

    public static String formatSinr(double value, boolean withUnit) {
        return format(value, -20, 30, "dB", withUnit);
    }

    public static String formatPci(int pci) {
        return pci >= 0 && pci <= 503 ? String.valueOf(pci) : "";
    }

    /** A bandwidth in kHz, written only with its cell's frequency. */
    public static String formatBandwidth(double bandwidth, double frequency, boolean withUnit) {
        return frequency == NONE ? "" : formatFrequency(bandwidth, withUnit);
    }
}
