/*
 * Receives telephony callbacks for one TaskTestObject and writes what they carry into the shared
 * TaskGlobal.reporter. Signal readings are stored together with the net checker position and then
 * pushed to the owner. Cell location and cell info updates only refill the reporter's cell
 * entries.
 */
package com.PelraRex.Object;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.zenvilix.Task.traffic.TaskGlobal;

import java.util.Iterator;
import java.util.List;

class StateListener extends PhoneStateListener {
    private final TaskTestObject testObject;

	StateListener(TaskTestObject taskTestObject) {
		testObject = taskTestObject;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    		super.onSignalStrengthsChanged(signalStrength);  
			if(signalStrength!=null){
				// Passes the net checker position, which the DNS message handler may have reset to
				// zero.
				TaskGlobal.reporter.updateSignal(signalStrength, TaskGlobal.netChecker.latitude, TaskGlobal.netChecker.longitude);
				// Every non-null reading is tagged with SIM slot 0 before it is forwarded.
				TaskGlobal.reporter.setSimSlot(0);
				this.testObject.onSendSignal(TaskGlobal.reporter);
			}
    	} 
    @Override
    public void onCellLocationChanged(CellLocation location) {
		super.onCellLocationChanged(location);	
		try{
			// Clears the shared reporter first, so a null location or an unmatched class leaves it
			// empty; onCellInfoChanged clears the same reporter as well.
			TaskGlobal.reporter.clear();
			if(location!=null){
				String strName = location.getClass().getName();
				// This is an exact class-name comparison, not instanceof, so a subclass of either
				// location type is skipped.
				if(strName.equals(CdmaCellLocation.class.getName())){
					TaskGlobal.reporter.addCdmaLocation(location);
				}else if(strName.equals(GsmCellLocation.class.getName())){
					TaskGlobal.reporter.addGsmLocation(location);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
		super.onCellInfoChanged(cellInfo);
		try{
			TaskGlobal.reporter.clear();
			if(cellInfo !=null){
				Iterator<CellInfo> iter = cellInfo.iterator();
				while(iter.hasNext()){
					CellInfo ceT = iter.next();
					String strName = ceT.getClass().getName();
					// Only LTE, CDMA and GSM entries are added; any other CellInfo type in the
					// list is ignored, and a null list leaves the reporter cleared.
					if(strName.equals(CellInfoLte.class.getName())){
						TaskGlobal.reporter.addLteInfo(ceT);
					}else if(strName.equals(CellInfoCdma.class.getName())){
						TaskGlobal.reporter.addCdmaInfo(ceT);
					}else if(strName.equals(CellInfoGsm.class.getName())){
						TaskGlobal.reporter.addGsmInfo(ceT);
					}
					
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
