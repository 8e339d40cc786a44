package com.fenraren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenraren.data.BalanceReminder;
import com.fenraren.db.DBhelperManager_balance;
import com.fenraren.db.DBhelperManager_balance.Balance;
import com.fenraren.net.Sp_thresholdAlert;
import com.fenraren.util.TrackingHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 余额阀值提醒: rows "1".."5" of the balance table hold 1, 5, 10, 20 and 30 yuan, row "6" a custom
 * amount; a checked row ("0") reminds once the balance falls to its amount.
 */
public class Act_yuetixing extends Activity {
	private static final String[] AMOUNTS = { "1", "5", "10", "20", "30" };
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_setting_yuetixing);
		mContext = this;
		Button bt_sure = (Button) findViewById(R.id.btn_sure);
		final CheckBox[] rbs = { (CheckBox) findViewById(R.id.rb_setting_1),
				(CheckBox) findViewById(R.id.rb_setting_2), (CheckBox) findViewById(R.id.rb_setting_3),
				(CheckBox) findViewById(R.id.rb_setting_4), (CheckBox) findViewById(R.id.rb_setting_5) };
		final CheckBox rb_6 = (CheckBox) findViewById(R.id.rb_setting_6);
		final EditText et_zidingyi = (EditText) findViewById(R.id.et_zidingyi);
		et_zidingyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rb_6.setChecked(true);
			}
		});
		for (int i = 0; i < rbs.length; i++) {
			Balance b = DBhelperManager_balance.getInstance(mContext).inquiry("" + (i + 1));
			rbs[i].setChecked(b != null && b.getBALANCE_ISSELECTED().equals("0"));
			rbs[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						/*隐藏软键盘*/
						InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_zidingyi.getWindowToken(), 0);
					}
				}
			});
		}
		Balance custom = DBhelperManager_balance.getInstance(mContext).inquiry("6");
		if (custom != null && custom.getBALANCE_ISSELECTED().equals("0")) {
			rb_6.setChecked(true);
			et_zidingyi.setText(custom.getBALANCE_DATA());
		} else {
			rb_6.setChecked(false);
		}
		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < rbs.length; i++) {
					setBalance("" + (i + 1), AMOUNTS[i], rbs[i].isChecked());
				}
				String data = et_zidingyi.getText().toString();
				if (rb_6.isChecked() && !data.equals("")) {
					setBalance("6", data, true);
				} else {
					setBalance("6", "", false);
				}
				Sp_thresholdAlert.setThresholdAlert_Balance(mContext, true, new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()));
				Act_yuetixing.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "余额阀值提醒");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	/** 设置提醒 */
	private void setBalance(String id, String data, boolean isSelect) {
		String flag = isSelect ? "0" : "1";
		DBhelperManager_balance.getInstance(mContext).update(id, data, flag, flag,
				"" + new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()), "1");
	}

	/**
	 * The balance reminder that the balance has fallen to (see getBalanceClosed), as the old home
	 * page reads it; null when none is due.
	 */
	public static BalanceReminder checkReminder(Context context, int balance) {
		Balance reached = getBalanceClosed(context, balance);
		return reached == null ? null : new BalanceReminder(reached);
	}

	/**
	 * Of the checked reminders not yet given, those whose amount the balance has fallen to; the
	 * lowest of them is returned and the others are marked as reminded. null when none.
	 */
	public static Balance getBalanceClosed(Context context, float balance) {
		List<Balance> array = new ArrayList<Balance>();
		Balance balancebean = null;
		array = DBhelperManager_balance.getInstance(context).inquiry_FLOWISREMIND();
		for (Iterator<Balance> it = array.iterator(); it.hasNext();) {
			Balance b = it.next();
			try {
				if (Float.valueOf(b.getBALANCE_DATA()) < balance) {
					it.remove();
				}
			} catch (Exception e) {
				it.remove();
			}
		}
		if (array.size() == 1) {
			balancebean = array.get(0);
		} else if (array.size() > 1) {
			float min = Float.MAX_VALUE;
			for (Balance b : array) {
				min = Math.min(min, Float.valueOf(b.getBALANCE_DATA()));
			}
			for (Balance b : array) {
				if (balancebean == null && Float.valueOf(b.getBALANCE_DATA()) == min) {
					balancebean = b;
				} else {
					DBhelperManager_balance.getInstance(context).update_isRemind(b.BALANCE_ID);
				}
			}
		}
		return balancebean;
	}
}
