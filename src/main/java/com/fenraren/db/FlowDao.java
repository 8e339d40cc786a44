/*
 * Reads and writes traffic records through DBOpenHelper in two tables. In flowdate, the first row
 * holds a time and a state. flowlog holds one row per package name. Every method opens a database
 * from the helper into the shared db field, and queries bind their arguments. insertFlow replaces
 * a package's row by deleting before inserting, which keeps package names unique as long as writes
 * go through it.
 */
package com.fenraren.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenraren.bean.FlowBean;

import java.util.ArrayList;
import java.util.List;

public class FlowDao {
	private DBOpenHelper helper;
	private SQLiteDatabase db;

	public FlowDao(Context c) {
		helper = new DBOpenHelper(c);
	}

	public void updateMonth(String time, String isstate) {
		db = helper.getWritableDatabase();
		// With no where clause, every row of flowdate gets the same time and state.
		db.execSQL("update   flowdate set addtime=?  ,isstate=?  ",
				new Object[] { time, isstate });
		db.close();

	}

	public String[] getMonth() {
		// Index 0 is addtime and index 1 is isstate, both from the first row only; the array stays
		// {null, null} when flowdate is empty.
		String[] model = new String[2];
		db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select  *   from  flowdate ", new String[] {});
		if (c.moveToNext()) {
			model[0] = c.getString(c.getColumnIndex("addtime"));
			model[1] = c.getString(c.getColumnIndex("isstate"));
		}
		c.close();
		db.close();
		return model;

	}

	public Long getFlowSum(String packagename) {
		db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select  flowsum   from  flowlog where  packagename=?  ",
				new String[] { packagename });
		// Stays 0 when the package has no row.
		long sum = 0L;
		if (c.moveToNext()) {
			sum = c.getLong(0);
		}
		c.close();
		db.close();

		return sum;
	}

	public void insertFlow(String packagename, String flowsum, String flownum,
			String flowmonth, String isstate) {

		db = helper.getWritableDatabase();
		// Deleting first means repeated calls leave exactly one row for the package; all five
		// values are bound as strings.
		db.execSQL(" delete from flowlog  where packagename=?  ",
				new Object[] { packagename });
		db.execSQL(
				"  insert into  flowlog (packagename  ,flowsum  ,flownum , flowmonth ,  isstate  )  values  (?,?,?,?,?)",
				new Object[] { packagename, flowsum, flownum, flowmonth,
						isstate });
		db.close();

	}

	public void deleteFlow() {
		db = helper.getWritableDatabase();
		db.execSQL(" delete from flowlog ", new Object[] {});
	}

	public void updateFlow() {
		db = helper.getWritableDatabase();
		// Resets flowsum to 0 on every row and leaves flownum as it is.
		db.execSQL(" update   flowlog set  flowsum=0   ", new Object[] {});

	}

	public FlowBean getFlowModel(String packagename) {
		// Stays null when the package has no row.
		FlowBean model = null;
		db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(" select * from  flowlog  where   packagename=? ",
				new String[] { packagename });
		if (c.moveToNext()) {
			model = new FlowBean();
			model.setPackagename(c.getString(c.getColumnIndex("packagename")));
			model.setFlownum(c.getInt(c.getColumnIndex("flownum")));
			model.setFlowsum(c.getInt(c.getColumnIndex("flowsum")));
			model.setFlowmonth(c.getInt(c.getColumnIndex("flowmonth")));
			model.setIsstate(c.getInt(c.getColumnIndex("isstate")));

		}
		c.close();
		return model;

	}

	public List<FlowBean> getFlowList() {
		List<FlowBean> list = new ArrayList<FlowBean>();
		db = helper.getWritableDatabase();
		// Keeps rows with isstate 1 whose flowsum + flownum exceeds 1048576 (1024 × 1024), largest
		// total first. "limit 0,10" means offset 0 and at most ten rows.
		String sql = "select * from  flowlog  where  isstate =1  and   (flowsum+flownum)>1048576  order by   flowsum+flownum  desc limit 0,10   ";
		Cursor c = db.rawQuery(sql, new String[] {});
		while (c.moveToNext()) {

			list.add(new FlowBean(c.getString(c.getColumnIndex("packagename")),
					c.getInt(c.getColumnIndex("flowsum")), c.getInt(c
							.getColumnIndex("flownum")),
					c.getInt(c.getColumnIndex("flowmonth")), c.getInt(c
							.getColumnIndex("isstate"))));
		}
		c.close();

		db.close();
		return list;

	}

	public void updateState(String packagename, String state) {
		db = helper.getWritableDatabase();
		// Bound values follow placeholder order: state first, then packagename.
		db.execSQL("update   flowlog set isstate=?   where packagename=? ",
				new Object[] { state, packagename });

		db.close();

	}

}
