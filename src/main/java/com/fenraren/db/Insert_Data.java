/*
 * Seeds and refreshes fixed rows in two other stores: the flow store through DBhelperManager_flow
 * and the balance store through DBhelperManager_balance. Each insert method builds one row object
 * per fixed set of values and hands it to insertDate. The matching update method passes the same
 * values straight to update. Every row carries today's date, formatted as year, month and day with
 * 年, 月 and 日 after each part. Only the balance row whose first value is "3" changes, depending on
 * the CHINA_MOBILE flag passed in.
 */
package com.fenraren.db;

import android.content.Context;

import com.fenraren.util.TrackingHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Insert_Data {
	// 添加流量数据
	public static void insertFlow(Context context) {
		// All five inserts share one try block, so a DBNullException on any row skips the rows
		// after it, while rows already inserted stay.
		try {
			// Each row builds its own date string from a new SimpleDateFormat and the current
			// Calendar time; the leading empty string only turns the result into a String.
			DBhelperManager_flow.getInstance(context)
					.insertDate(
							new DBhelperManager_flow.Flow("2", "50", "1", "1",
									""
											+ new SimpleDateFormat("yyyy年MM月dd日")
													.format(Calendar
															.getInstance()
															.getTime()),
									"1"));
			// Apart from the numbers, rows "3" and "6" differ from the others only by having "0"
			// instead of "1" in the third and fourth arguments.
			DBhelperManager_flow.getInstance(context)
					.insertDate(
							new DBhelperManager_flow.Flow("3", "80", "0", "0",
									""
											+ new SimpleDateFormat("yyyy年MM月dd日")
													.format(Calendar
															.getInstance()
															.getTime()),
									"1"));
			DBhelperManager_flow.getInstance(context)
					.insertDate(
							new DBhelperManager_flow.Flow("4", "90", "1", "1",
									""
											+ new SimpleDateFormat("yyyy年MM月dd日")
													.format(Calendar
															.getInstance()
															.getTime()),
									"1"));
			DBhelperManager_flow.getInstance(context)
					.insertDate(
							new DBhelperManager_flow.Flow("5", "95", "1", "1",
									""
											+ new SimpleDateFormat("yyyy年MM月dd日")
													.format(Calendar
															.getInstance()
															.getTime()),
									"1"));
			DBhelperManager_flow.getInstance(context)
					.insertDate(
							new DBhelperManager_flow.Flow("6", "100", "0", "0",
									""
											+ new SimpleDateFormat("yyyy年MM月dd日")
													.format(Calendar
															.getInstance()
															.getTime()),
									"1"));

		} catch (DBNullException e) {
			// The failure is both reported through TrackingHelper under the method name and
			// printed, then swallowed, so the caller cannot tell how many rows went in.
			TrackingHelper.trkExceptionInfo("insertFlow", e);
			e.printStackTrace();
		}
	}

	// 添加话费
	public static void insertBalance(Context context, String CHINA_MOBILE) {
		// As in insertFlow, one shared try means a DBNullException stops the remaining rows,
		// including the CHINA_MOBILE-dependent row "3", which is inserted last.
		try {
			DBhelperManager_balance.getInstance(context).insertDate(
					new DBhelperManager_balance.Balance("1", "1", "1", "1", ""
							+ new SimpleDateFormat("yyyy年MM月dd日")
									.format(Calendar.getInstance().getTime()),
							"1"));
			DBhelperManager_balance.getInstance(context).insertDate(
					new DBhelperManager_balance.Balance("2", "5", "1", "1", ""
							+ new SimpleDateFormat("yyyy年MM月dd日")
									.format(Calendar.getInstance().getTime()),
							"1"));

			DBhelperManager_balance.getInstance(context).insertDate(
					new DBhelperManager_balance.Balance("4", "20", "1", "1", ""
							+ new SimpleDateFormat("yyyy年MM月dd日")
									.format(Calendar.getInstance().getTime()),
							"1"));
			DBhelperManager_balance.getInstance(context).insertDate(
					new DBhelperManager_balance.Balance("5", "30", "1", "1", ""
							+ new SimpleDateFormat("yyyy年MM月dd日")
									.format(Calendar.getInstance().getTime()),
							"1"));
			// Row "6" is the only one whose second argument is an empty string rather than a
			// number.
			DBhelperManager_balance.getInstance(context).insertDate(
					new DBhelperManager_balance.Balance("6", "", "1", "1", ""
							+ new SimpleDateFormat("yyyy年MM月dd日")
									.format(Calendar.getInstance().getTime()),
							"1"));
			// CHINA_MOBILE is dereferenced directly, so a null flag throws NullPointerException,
			// which the DBNullException handler does not catch.
			if (CHINA_MOBILE.equals("1")) {
				DBhelperManager_balance.getInstance(context)
						.insertDate(
								new DBhelperManager_balance.Balance("3", "10",
										"1", "1", ""
												+ new SimpleDateFormat(
														"yyyy年MM月dd日")
														.format(Calendar
																.getInstance()
																.getTime()),
										"1"));
			} else {
				// Any flag other than exactly "1", including "0" or an empty string, takes this
				// branch and stores "0" in both the third and fourth arguments.
				DBhelperManager_balance.getInstance(context)
						.insertDate(
								new DBhelperManager_balance.Balance("3", "10",
										"0", "0", ""
												+ new SimpleDateFormat(
														"yyyy年MM月dd日")
														.format(Calendar
																.getInstance()
																.getTime()),
										"1"));

			}

		} catch (DBNullException e) {
			TrackingHelper.trkExceptionInfo("insertBalance", e);
			e.printStackTrace();
		}
	}

	// 修改数据
	public static void update_Flow(Context context) {
		// Uses the same six values per row as insertFlow, with a freshly formatted date, and runs
		// outside any try block, so whatever update throws reaches the caller.
		DBhelperManager_flow
				.getInstance(context)
				.update("2","50","1","1",
								""+ new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
								"1");
		DBhelperManager_flow
				.getInstance(context)
				.update("3","80","0","0",
						""+ new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
								"1");
		DBhelperManager_flow
				.getInstance(context)
				.update("4","90","1","1",
						""+ new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
								"1");
		DBhelperManager_flow
				.getInstance(context)
				.update("5","95","1","1",
						""+ new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
								"1");
		DBhelperManager_flow
				.getInstance(context)
				.update("6","100","0","0",
						""+ new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
								"1");
	}

	/**
	 * Mirrors insertBalance value for value, but without a try block; the row "3" choice again
	 * depends on CHINA_MOBILE.
	 */
	public static void update_Balance(Context context, String CHINA_MOBILE) {
		DBhelperManager_balance
				.getInstance(context)
				.update("1","1","1","1",
						""+ new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
								"1");
		DBhelperManager_balance
				.getInstance(context)
				.update("2","5","1","1",
						""+ new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
								"1");
		
		DBhelperManager_balance
				.getInstance(context)
				.update("4","20","1","1",
						""+ new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
								"1");
		DBhelperManager_balance
				.getInstance(context)
				.update("5","30","1","1",
						""+ new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
								"1");
		DBhelperManager_balance
				.getInstance(context)
				.update("6","","1","1",
						""+new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
								"1");
		// A null flag throws NullPointerException here too; only the exact string "1" selects the
		// "1","1" variant.
		if (CHINA_MOBILE.equals("1")) {
			DBhelperManager_balance
					.getInstance(context)
					.update("3","10","1","1",
									""+ new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
											"1");
		} else {
			DBhelperManager_balance
					.getInstance(context)
					.update("3","10","0","0",
									""+ new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()),
											"1");
		}
	}
}
