package com.fenraren.data;

import com.fenraren.db.DBhelperManager_balance;

/**
 * A balance-reminder row that has been reached: the row of the balance-reminder table (its
 * BALANCE_DATA is the threshold in yuan) under the name the old home page uses.
 */
public class BalanceReminder extends DBhelperManager_balance.Balance {

    public BalanceReminder(DBhelperManager_balance.Balance row) {
        super(row.BALANCE_ID, row.BALANCE_DATA, row.BALANCE_ISSELECTED, row.BALANCE_ISREMIND,
                row.BALANCE_DATE, row.BALANCE_HASREMIND);
    }

    public String getThreshold() {
        return getBALANCE_DATA();
    }
}
