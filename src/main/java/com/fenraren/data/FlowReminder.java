package com.fenraren.data;

import com.fenraren.db.DBhelperManager_flow;

/**
 * A flow-reminder row that has been reached: the row of the flow-reminder table under the name the
 * old home page uses. threshold is the row's FLOW_DATA, the used-flow percentage that was passed.
 */
public class FlowReminder extends DBhelperManager_flow.Flow {

    public final String threshold;

    public FlowReminder(DBhelperManager_flow.Flow row) {
        super(row.FLOW_ID, row.FLOW_DATA, row.FLOW_ISSELECTED, row.FLOW_ISREMIND, row.FLOW_DATE,
                row.FLOW_HASREMIND);
        threshold = row.FLOW_DATA;
    }
}
