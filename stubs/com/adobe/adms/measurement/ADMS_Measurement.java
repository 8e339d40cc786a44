// Stand-in for Adobe's ADMS_Measurement (app analytics). No analytics service: nothing is recorded
// or sent.
package com.adobe.adms.measurement;

import android.app.Activity;

import java.util.Hashtable;

public class ADMS_Measurement {
    private static ADMS_Measurement instance;

    public static synchronized ADMS_Measurement sharedInstance() {
        if (instance == null) {
            instance = new ADMS_Measurement();
        }
        return instance;
    }

    public void configureMeasurement(String reportSuiteIds, String trackingServer) {
    }

    public void setEvar(int index, String value) {
    }

    public void setEvents(String events) {
    }

    public void clearVars() {
    }

    public void track() {
    }

    public void track(Hashtable<String, Object> contextData) {
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity() {
    }
}
