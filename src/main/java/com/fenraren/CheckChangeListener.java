package com.fenraren;

import android.widget.CompoundButton;

import com.fenraren.data.BalanceReminder;
import com.fenraren.data.FlowReminder;
import com.fenraren.db.DBhelperManager_balance;
import com.fenraren.db.DBhelperManager_flow;

/**
 * 提醒框的“不再提醒”：勾选时把这次到达的流量和余额提醒记为已提醒，取消勾选时恢复。
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final MainNewActvity activity;
	private final FlowReminder flowReminder;
	private final BalanceReminder balanceReminder;

	CheckChangeListener(MainNewActvity activity, FlowReminder flowReminder, BalanceReminder balanceReminder) {
		this.activity = activity;
		this.flowReminder = flowReminder;
		this.balanceReminder = balanceReminder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String isRemind = isChecked ? "1" : "0";
		if (flowReminder != null) {
			DBhelperManager_flow.getInstance(activity).update_isRemind(flowReminder.getFLOW_ID(), isRemind);
		}
		if (balanceReminder != null) {
			DBhelperManager_balance.getInstance(activity).update_isRemind(balanceReminder.getBALANCE_ID(), isRemind);
		}
	}
}
