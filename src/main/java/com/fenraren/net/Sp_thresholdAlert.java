/*
 * Keeps reminder flags in several SharedPreferences files, with dates stored as strings formatted
 * "yyyy年MM月dd日" from the current time. The flow and balance sections mirror each other over
 * separate files. A setter stores an alert flag with a date; initialization re-enables the alert
 * on first run or when the stored phone number differs from the one given; and the getter treats a
 * disabled alert as off only on the day it was stored. Other methods track whether a reminder was
 * shown today, reset reminder flags when the saved user number changes, and clear the flow and
 * balance databases when the month changes. Dates are compared as strings, so every stored date
 * must use this same pattern.
 */
package com.fenraren.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenraren.db.DBhelperManager_balance;
import com.fenraren.db.DBhelperManager_flow;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Sp_thresholdAlert {

	/*-----------流量------------------------*/
	public static void setThresholdAlert_flow(Context context,
			boolean isThresholdAlert, String date) {
		// commit writes both keys together and synchronously.
		SharedPreferences sp = context.getSharedPreferences("flow",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isThresholdAlert", isThresholdAlert);
		editor.putString("date", date);
		editor.commit();
	}

	/**
	 * Only reads "initialization_flow"; until setInitialization_Flow stores isFirstIn=false, every
	 * call takes the first-run branch and re-enables the alert with today's date.
	 */
	public static void initialization_Flow(Context context, String num_phone) {
		SharedPreferences sp = context.getSharedPreferences(
				"initialization_flow", Context.MODE_PRIVATE);
		boolean isFirstIn = sp.getBoolean("isFirstIn", true);
		String phonenum = sp.getString("phonenum", "");
		if (isFirstIn) {
			setThresholdAlert_flow(
					context,
					true,
					new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
							.getInstance().getTime()));
		} else {
			// A stored number of "" never counts as a change; for example, stored "A" and given
			// "B" re-enables the alert, while given "A" leaves it alone.
			if (!phonenum.equals("") && !phonenum.equals(num_phone)) {
				setThresholdAlert_flow(
						context,
						true,
						new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
								.getInstance().getTime()));
			}
		}
	}

	public static void setInitialization_Flow(Context context,
			boolean isFirstIn, String num_phone) {
		SharedPreferences sp = context.getSharedPreferences(
				"initialization_flow", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstIn", isFirstIn);
		editor.putString("phonenum", num_phone);
		editor.commit();
	}

	/**
	 * Returns true when the flag is true; when it is false, returns false if the stored date is
	 * today or empty and true if it is any other day, so a dismissal lasts only for the day it was
	 * stored.
	 */
	public static boolean getThresholdAlert_flow(Context context) {
		boolean result = true;
		SharedPreferences sp = context.getSharedPreferences("flow",
				Context.MODE_PRIVATE);
		boolean isAlert = sp.getBoolean("isThresholdAlert", true);
		String date = sp.getString("date", "");
		if (isAlert == false) {
			if (!date.equals("")) {
				if (date.equals(new SimpleDateFormat("yyyy年MM月dd日")
						.format(Calendar.getInstance().getTime()))) {
					result = false;
				} else {
					result = true;
				}
			} else {
				// A disabled flag with no date stays off until the flag is set to true again.
				result = false;
			}
		} else {
			result = true;
		}
		return result;
	}

	/*----------余额--------------------*/
	public static void setThresholdAlert_Balance(Context context,
			boolean isThresholdAlert, String date) {
		SharedPreferences sp = context.getSharedPreferences("balance",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isThresholdAlert", isThresholdAlert);
		editor.putString("date", date);
		editor.commit();
	}

	/**
	 * Same first-run and number-change rules as initialization_Flow, using the
	 * "initialization_balance" and "balance" files.
	 */
	public static void initialization_Balance(Context context, String num_phone) {
		SharedPreferences sp = context.getSharedPreferences(
				"initialization_balance", Context.MODE_PRIVATE);
		boolean isFirstIn = sp.getBoolean("isFirstIn", true);
		String phonenum = sp.getString("phonenum", "");
		if (isFirstIn) {
			setThresholdAlert_Balance(
					context,
					true,
					new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
							.getInstance().getTime()));
		} else {
			if (!phonenum.equals("") && !phonenum.equals(num_phone)) {
				setThresholdAlert_Balance(
						context,
						true,
						new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
								.getInstance().getTime()));
			}
		}
	}

	/**
	 * Same decision rules as getThresholdAlert_flow, read from the "balance" file.
	 */
	public static boolean getThresholdAlert_Balance(Context context) {
		boolean result = true;
		SharedPreferences sp = context.getSharedPreferences("balance",
				Context.MODE_PRIVATE);
		boolean isAlert = sp.getBoolean("isThresholdAlert", true);
		String date = sp.getString("date", "");
		if (isAlert == false) {
			if (!date.equals("")) {
				if (date.equals(new SimpleDateFormat("yyyy年MM月dd日")
						.format(Calendar.getInstance().getTime()))) {
					result = false;
				} else {
					result = true;
				}
			} else {
				result = false;
			}
		} else {
			result = true;
		}
		return result;
	}

	public static void setInitialization_Balance(Context context,
			boolean isFirstIn, String num_phone) {
		SharedPreferences sp = context.getSharedPreferences(
				"initialization_balance", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstIn", isFirstIn);
		editor.putString("phonenum", num_phone);
		editor.commit();
	}

	/*-----------今日是否已提醒-------------------------*/
	public static void setDate_hasRemindTodayQieHuan(Context context) {
		SharedPreferences sp = context.getSharedPreferences("hasremindtoday",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("hasremind", false);
		editor.putString("date", "");
		editor.commit();
	}

	/**
	 * Always stamps today's date, whatever hasRemind is.
	 */
	public static void setDate_hasRemindToday(Context context,
			boolean hasRemind) {
		SharedPreferences sp = context.getSharedPreferences("hasremindtoday",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("hasremind", hasRemind);
		editor.putString(
				"date",
				new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
						.getInstance().getTime()));
		editor.commit();
	}

	/**
	 * True only when hasremind is false and the stored date is not today; after
	 * setDate_hasRemindToday(ctx, false) it stays false for the rest of that day, and after (ctx,
	 * true) it stays false until reset.
	 */
	public static boolean get_hasRemindToday(Context context) {
		SharedPreferences sp = context.getSharedPreferences("hasremindtoday",
				Context.MODE_PRIVATE);
		boolean hasRemind = sp.getBoolean("hasremind", false);
		String date = sp.getString("date", "");
		if (hasRemind == false
				&& !date.equals(new SimpleDateFormat("yyyy年MM月dd日")
						.format(Calendar.getInstance().getTime()))) {
			return true;
		} else {
			return false;
		}
	}

	/*-----------是否首次登录---------------------------------*/
	public static void isFirstIn(Context context) {
		SharedPreferences sp_fisrtIn = context.getSharedPreferences(
				"isFirstINs", Context.MODE_PRIVATE);
		boolean isFirstIN = sp_fisrtIn.getBoolean("isFirstIN", true);
		String num_phone_1 = sp_fisrtIn.getString("phoneNumber", "");
		// Acts only after setFirstIn has run, since the default for isFirstIN is true.
		if (isFirstIN == false) {
			String num_phone = context.getSharedPreferences("user_info",
					Context.MODE_PRIVATE)
					.getString("userNumber", "");
			// When a saved number exists and differs from user_info's userNumber, isRun is set to
			// false with today's date in both the "newstixing" and "quanwangtuisong" files.
			if (!num_phone_1.equals("") && !num_phone_1.equals(num_phone)) {
				SharedPreferences sp = context.getSharedPreferences(
						"newstixing", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isRun", false);
				editor.putString(
						"date",
						new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
								.getInstance().getTime()));
				editor.commit();
				SharedPreferences sp_1 = context.getSharedPreferences(
						"quanwangtuisong", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor_1 = sp_1.edit();
				editor_1.putBoolean("isRun", false);
				editor_1.putString(
						"date",
						new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
								.getInstance().getTime()));
				editor_1.commit();
			}
		}
	}

	/*-----------是否首次登录----------------------------------------*/
	public static void setFirstIn(Context context, boolean isFirstIn,
			String number) {
		SharedPreferences sp_fisrtIn = context.getSharedPreferences(
				"isFirstINs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp_fisrtIn.edit();
		editor.putBoolean("isFirstIN", false);
		// An empty number falls back to the userNumber in user_info; that value is "" if none is
		// stored.
		if (number.equals("")) {
			String num_phone = context.getSharedPreferences("user_info",
					Context.MODE_PRIVATE)
					.getString("userNumber", "");
			editor.putString("phoneNumber", num_phone);
		} else {
			editor.putString("phoneNumber", number);
		}
		editor.commit();

	}

	/**
	 * In the pattern yyyy年MM月dd日, indices 0–4 hold the year and 年, so substring(5, 7) is the
	 * two-digit month. The stored month starts as "", so the first call always reinitialises both
	 * databases, and later calls do so only when the month differs.
	 */
	public static void changeDate(Context context) {// 改变日期，并且删除数据
		String date = new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
				.getInstance().getTime());
		SharedPreferences sp = context.getSharedPreferences("date_resetdata",
				Context.MODE_PRIVATE);
		String month = sp.getString("month", "");
		SharedPreferences.Editor editor = sp.edit();
		if (!date.substring(5, 7).equals(month)) {
			// 流量
			DBhelperManager_flow.getInstance(context).initData();
			// 余额
			DBhelperManager_balance.getInstance(context).initData();
			editor.putString("month", date.substring(5, 7));
		}
		editor.commit();
	}

	/**
	 * Resets both databases unconditionally and stores the current month, so changeDate will not
	 * reset them again until the month changes.
	 */
	public static void changeAlert(Context context) {
		String date = new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
				.getInstance().getTime());
		SharedPreferences sp = context.getSharedPreferences("date_resetdata",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// 流量
		DBhelperManager_flow.getInstance(context).initData();
		// 余额
		DBhelperManager_balance.getInstance(context).initData();
		editor.putString("month", date.substring(5, 7));
		editor.commit();
	}
}
