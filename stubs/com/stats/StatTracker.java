// Stand-in for the com.stats StatTracker (page and event analytics). No analytics service: events
// are recorded nowhere.
package com.stats;

import android.content.Context;

public class StatTracker {
    public void onEvent(Context context, String type, String name) {
    }
}
