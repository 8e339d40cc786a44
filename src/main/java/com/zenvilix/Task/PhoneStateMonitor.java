/*
 * Telephony listener that keeps a task's cell collector current. Cell-info and cell-location
 * callbacks clear the collector and refill it from the new report, and signal-strength callbacks
 * store the reading on the task, refresh its cells and pass the reading with the task's
 * coordinates to the collector.
 */
package com.zenvilix.Task;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.Iterator;
import java.util.List;

public final class PhoneStateMonitor extends PhoneStateListener {
	private AbsTask task;

	protected PhoneStateMonitor(AbsTask task) {
		this.task = task;
	}

	@Override
	public final void onCellInfoChanged(List cellLocation) {
		super.onCellInfoChanged(cellLocation);
		try {
			// Cleared first, so the collector holds only this report; a null list leaves it empty.
			task.cellCollector.clear();
			if (cellLocation != null) {
				Iterator localIterator = cellLocation.iterator();
				while (localIterator.hasNext()) {
					Object obj = localIterator.next();
					String clsName = obj.getClass().getName();
					if (clsName.equals(CellInfoLte.class.getName())) {
						task.cellCollector.addLteInfo((CellInfo) obj);
					} else if (clsName.equals(CellInfoCdma.class.getName())) {
						task.cellCollector.addCdmaInfo((CellInfo) obj);
					} else if (clsName.equals(CellInfoGsm.class.getName())) {
						task.cellCollector.addGsmInfo((CellInfo) obj);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onCellLocationChanged(CellLocation cellLocation) {
		super.onCellLocationChanged(cellLocation);

		try {
			// Also clears first; any location type other than CDMA or GSM leaves the collector
			// empty.
			task.cellCollector.clear();
			if (cellLocation != null) {
				String className = cellLocation.getClass().getName();
				if (className.equals(CdmaCellLocation.class.getName())) {
					task.cellCollector.addCdmaLocation(cellLocation);
				} else if (className.equals(GsmCellLocation.class.getName())) {
					task.cellCollector.addGsmLocation(cellLocation);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength signal) {
		super.onSignalStrengthsChanged(signal);
		task.signalStrength = signal;
		task.refreshCells();
		task.cellCollector.updateSignal(signal, task.geo.latitude, task.geo.longitude);
	}
}
