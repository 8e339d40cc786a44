/*
 * Creates and seeds the app's local SQLite database through Android's SQLiteOpenHelper. The
 * constructor only names the file and schema version. The framework opens the database lazily on
 * the first getReadableDatabase or getWritableDatabase call, running onCreate only when the file
 * does not exist yet and onUpgrade only when VERSION exceeds the version stored in the file.
 * onCreate builds six tables and fills four of them with fixed starting rows. onUpgrade drops one
 * table and calls onCreate again, so those same statements also run against tables that already
 * exist and hold data.
 */
package com.fenraren.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * File name handed to the framework, which keeps the database in the app's private database
	 * directory under this name; changing it opens a new, empty database and leaves the old file
	 * where it is.
	 */
	private static final String DBNAME = "gdct10000v99.db";
	/**
	 * Schema version recorded in the file. Raising it, for example from 1 to 2, makes the
	 * framework call onUpgrade(db, 1, 2) on the next open. Lowering it triggers onDowngrade, which
	 * by default throws.
	 */
	private static final int VERSION = 1;

	/**
	 * Passing null as the cursor factory selects the default cursors; no file is touched here,
	 * since opening happens on the first get...Database call.
	 */
	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * The framework runs this inside a transaction when it creates the file, so a failing execSQL
	 * rolls back every table and row added before it. onUpgrade also calls it directly.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// usernum has no key, so rows are never merged or replaced; the seed value is the text '0'
		// because the column is varchar.
		String sqlusernum = " create table  if not exists usernum (num varchar(10) )";
		db.execSQL(sqlusernum);
		// A plain insert, so every run of onCreate adds another '0' row, including the run
		// triggered from onUpgrade.
		db.execSQL(" insert  into  usernum (num)  values('0')");

		// id is an autoincrement primary key, so the explicit ids given below decide which rows
		// exist.
		String sqlcheckpwd = " create table  if not exists checkpwd (id integer primary key autoincrement,ischeck varchar(2),isenabled varchar(2) )";
		db.execSQL(sqlcheckpwd);
		// insert or ignore with fixed ids 1 and 2 skips a row whose id is already present.
		// Rerunning onCreate therefore keeps exactly these two rows, with whatever values they
		// hold by then, instead of resetting or duplicating them.
		db.execSQL(" insert or ignore into  checkpwd (id,ischeck,isenabled)  values('1','1','0')");
		db.execSQL(" insert or ignore into  checkpwd (id,ischeck,isenabled)  values('2','1','0')");

		// Starts empty. It is the only table onUpgrade drops, so its contents are the only data
		// cleared on an upgrade.
		String fileDownLog = "CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)";
		db.execSQL(fileDownLog);

		// 首页的表格 数据
		String sqlproduce0 = " create table if not exists gvmain ("
				+ "id integer ," + "title  varchar(10) ,"
				+ "url  varchar(20) ," + " actname varchar(20),"
				+ " istype integer ," + " isred  integer "
				+ " ,isenable integer," + " istag  integer , " + "ispwd  integer"
				+ " ,ischeck  integer , " + "isyk  integer, "
				+ " istext  text  ) ";
		// SQLite does not enforce varchar lengths, so actname strings longer than 20 characters
		// are stored whole. id is not declared a key, so nothing stops two rows from sharing an
		// id.
		db.execSQL(sqlproduce0);
		// Rows 1 to 7 carry only a title, with empty url, actname and istext and every flag 0;
		// each id equals the group digit of the header rows 10 to 70 further down.
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (1 ,'消费查询','','',0,0,0,0,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (2 ,'充值缴费','','',0,0,0,0,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (3 ,'业务办理','','',0,0,0,0,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (4 ,'客户服务','','',0,0,0,0,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (5 ,'玩转3G','','',0,0,0,0,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (6 ,'功能导航','','',0,0,0,0,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (7 ,'其他','','',0,0,0,0,0,0,0,'')");
		// Header rows use ids 10, 20 … 70. Child rows use a three-digit id whose first digit is
		// the group, for example 101 to 111 for group 1. Every row in a group, header included,
		// carries that digit in istag, so istag 1 picks out row 10 and rows 101 to 111.
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (10 ,'消费查询','myinfobig','com.fenraren.MyInfoActivity',1,1,1,1,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (101 ,'套餐使用情况','new_icon_tcsyqk','com.fenraren.MyTaoChanActivity',1,0,0,1,0,1,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (102 ,'流量查询','new_icon_llcx','com.fenraren.SearchLiuLiangActivity',1,0,0,1,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (105 ,'账单查询','new_icon_lszd','com.fenraren.ChargeBillActivity',0,0,0,1,0,1,1,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (106 ,'消费清单','new_icon_xfqd','com.fenraren.SearchXFQDActivity',1,0,0,1,0,1,1,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (107 ,'我的套餐优惠','new_icon_wdtcyh','com.fenraren.MyYouHuiActivity',1,0,0,1,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (108 ,'已订增值业务','new_icon_ydzzyw','com.fenraren.MyYeWuActivity',1,0,0,1,0,1,1,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (110 ,'我的信用度','new_icon_wdxyd','com.fenraren.MyXingyongduActivity',0,0,0,1,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (111 ,'密码修改','new_icon_mmxg','com.fenraren.ServicePwdChangeActivity',1,0,0,1,0,0,1,'')");

		// Headers 10 through 60 all set both isred and isenable to 1, unlike their child rows,
		// which keep isred at 0.
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (20 ,'充值缴费','new_icon_czjf','com.fenraren.ChargeChongTypeActivity',1,1,1,2,0,0,1,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (201 ,'充缴记录','new_icon_cjjl','com.fenraren.ChargeRecordActivity',1,0,0,2,0,1,1,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (202 ,'充值卡充值','new_icon_czk','com.fenraren.ChargeChongzhiListActivity',1,0,0,2,0,0,1,'')");
		// istext holds comma-separated key:value pairs. Rows 204 to 206 share the same actname and
		// differ only in title, url and the code/name pair, so one class name appears on several
		// rows.
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (204 ,'支付宝充值','new_icon_alipay','com.fenraren.ChargeOneActivity',1,0,0,2,0,0,1,'code:ALIPAY,name:支付宝')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (205 ,'招行充值','new_icon_cmb','com.fenraren.ChargeOneActivity',1,0,0,2,0,0,1,'code:CMB,name:招行')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (206 ,'建行充值','new_icon_ccb','com.fenraren.ChargeOneActivity',1,0,0,2,0,0,1,'code:CCB,name:建行')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (207 ,'3G流量卡充量查询','flow_3g_rechargeqr','com.fenraren.Flow_3G_CardQuery',1,0,0,2,0,0,1,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (208 ,'帐户余量查询','flow_3g_recharge2','com.fenraren.Flow_3G_Query',1,0,0,2,0,0,1,'')");

		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (30 ,'业务办理','busessbing','com.fenraren.BuiniessMyInfoActivity',1,1,1,3,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (301 ,'最新优惠','new_icon_zxyh','com.fenraren.ServiceYouHuiActivity',1,0,0,3,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (305 ,'手机推荐','new_icon_sjtj','com.fenraren.PhoneTab',1,0,0,3,0,0,0,'')");
		// Among the three-digit child rows, only this one and 402 are seeded with isenable 1.
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (302 ,'体验大厅','new_icon_tyzq','com.fenraren.ExperienceHall',1,0,1,3,0,0,1,'hot:体验专区,tag:0')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (303 ,'通讯加餐','new_icon_sjyw','com.fenraren.MyPackagePlushNewActivity',1,0,0,3,0,0,1,'hot:手机业务,tag:1')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (304 ,'增值业务','new_icon_zzyw','com.fenraren.IncrementActivity',1,0,0,3,0,0,1,'hot:增值业务,tag:3')");
		// A second row with id 305 in group 3, beside the earlier 305; both are stored because id
		// has no uniqueness constraint.
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (305 ,'爱音乐','aiyinyue','com.fenraren.MusicTab',1,0,0,3,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (306 ,'爱阅读','icon_iread','com.fenraren.IreadTab',1,0,0,3,0,0,0,'')");

		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (40 ,'客户服务','servicebig','com.fenraren.ServiceActivity',1,1,1,4,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (402 ,'积分兑换','new_icon_jfdh','com.fenraren.ConvertMainActivity',0,0,1,4,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (403 ,'通讯录备份','new_icon_txlbf','com.fenraren.MyTongxunluActivity',1,0,0,4,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (404 ,'信息查询','new_icon_xxcx','com.fenraren.ServiceClientActivity',1,0,0,4,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (405 ,'自助服务','new_icon_zzfw','com.fenraren.ServiceChangeActivity',1,0,0,4,0,0,1,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (406 ,'广东天翼建议','new_icon_ztjy','com.fenraren.ServiceClientJianyiActivity',1,0,0,4,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (407 ,'10000知道','new_icon_10000zd','com.fenraren.KnowActivity',1,0,0,4,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (408 ,'短厅指令','new_icon_dtcx','com.fenraren.DTZLActivity',1,0,0,4,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (409 ,'停/复机服务','icon_tfj','com.fenraren.ChangePhoneActivity',1,0,0,4,0,0,1,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (411 ,'呼叫转移设置','new_icon_hjsz','com.fenraren.ServiceChangeHuJiaoSetActivity2',1,0,0,4,0,0,1,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (412 ,'营业厅位置查询','new_icon_yytwzcx','com.fenraren.ServiceClientYingyeActivity',1,0,0,4,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (413 ,'机场贵宾厅查询','new_icon_jcgbt','com.fenraren.ServiceClientVipActivity',1,0,0,4,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (414 ,'区号查询','new_icon_qhcx','com.fenraren.ServiceClientQuhaoActivity',1,0,0,4,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (415 ,'WiFi热点查询','icon_wifi_hot','com.fenraren.WiFiHotActivity',1,0,0,4,0,0,0,'')");
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (416 ,'3G辅导','icon_3g','com.fenraren.CoachActivity',1,0,0,4,0,0,0,'')");

		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (50 ,'玩转3G','wg3gbig1','com.fenraren.W3gTab',1,1,1,5,0,0,0,'')");

		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (60 ,'套餐变更','icon_newtcbg','com.fenraren.MyPackageActivity',1,1,1,6,0,0,1,'')");

		// Group 7's header sets isred to 0 while keeping isenable at 1, and it has no child rows.
		db.execSQL(" insert  into  gvmain( id, title ,url ,actname, istype,isred,isenable,istag,ispwd,ischeck,isyk,istext) values (70 ,'优惠活动','huodong','com.fenraren.Huodong_Detail',1,0,1,7,0,0,1,'')");

		// 流量 tongji
		String setliuliang = " create table if not exists setliuliang"
				+ " (id integer ," + "title  varchar(10) ,"
				+ " isenable integer,ischeck  integer) ";

		// Six rows follow. Row 1 stores a six-digit string in title, while rows 2 to 6 hold
		// percentage labels.
		db.execSQL(setliuliang);

		db.execSQL(" insert  into  setliuliang( id, title ,isenable,ischeck) values (1 ,'201209',0,0)");
		db.execSQL(" insert  into  setliuliang( id, title ,isenable,ischeck) values (2 ,'超过50%',0,0)");
		// Row 3 is the only row seeded with isenable 1; every row starts with ischeck 0.
		db.execSQL(" insert  into  setliuliang( id, title ,isenable,ischeck) values (3 ,'超过80%',1,0)");
		db.execSQL(" insert  into  setliuliang( id, title ,isenable,ischeck) values (4 ,'超过90%',0,0)");
		db.execSQL(" insert  into  setliuliang( id, title ,isenable,ischeck) values (5 ,'超过95%',0,0)");
		db.execSQL(" insert  into  setliuliang( id, title ,isenable,ischeck) values (6 ,'超过100%',0,0)");

		String sql003 = " create table if not exists readlog ("
				+ "id  varchar(30)  ," + "    title  varchar(30) ,"
				+ " playtime  varchar(10) ," + "imgurl   varchar(30) , "
				+ "playurl    varchar(50)  ) ";

		// Created with no seed rows. id is declared varchar like every other column, so its values
		// are stored and compared as text.
		db.execSQL(sql003);

	}

	/**
	 * Runs only when VERSION is higher than the version stored in the file. With VERSION still 1,
	 * a database created by this class never reaches here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only filedownlog is dropped. The other tables keep their rows, and the "if not exists"
		// clauses in onCreate then skip recreating them.
		db.execSQL("DROP TABLE IF EXISTS " + "filedownlog"); // 删除 filedownlog 表
		// Rerunning onCreate recreates filedownlog empty and replays every insert. checkpwd is
		// unchanged because of insert or ignore, while usernum, gvmain and setliuliang each gain
		// another copy of their seed rows, since they have no key to collide with.
		onCreate(db);
	}
}
