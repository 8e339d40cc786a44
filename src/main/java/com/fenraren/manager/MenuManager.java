/*
 * Keeps each user's operate-menu state: flags and the last query time live in a private
 * SharedPreferences file, and which menus each user has added lives in the user-menu database
 * helper, joined with the operate-menu table through raw SQL. getInstance returns one shared
 * instance, created on first use, and rebinds its context, preferences and both database helpers
 * on every call, so callers go through getInstance before any other method. Users are keyed by the
 * saved phone-number name, falling back to the IMSI and then to a fixed "1".
 */
package com.fenraren.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenraren.SpendQueryActivity_New;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.bean.UserMenu;
import com.fenraren.db.DBhelperManager_operatemenu;
import com.fenraren.db.DBhelperManager_usermenu;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.List;

public class MenuManager {
	private static final String _MenuUserName = "menu_user_name";
	private static final String _sharedprefe_menu = "operate_menu_state";
	private static final int _sharedprefe_menu_model = Context.MODE_PRIVATE;
	public static final String LocalMenuCategory = "-1";
	
	private static final String _ISUPDATE = "isupdate";
	private static final String _ISMODIFY = "ismodify";
	private static final String _ISNEEDUPDATE = "isneedupdate";
	public static final String ACTION_FEFRESH_MENU = "refresh.menu";
	
	private static final String _QryTime="qryTime";
	private static final String _CHECK_3_1_2 = "check_3_1_2";
	
	private static final String _ISFIRST = "isfirst3_1_4";
	private static final String _EmptyUserName = "1";
	
	// 本地习惯SharedPreferences
	private SharedPreferences preferences;
	
	private static MenuManager manager;
	
	private Context mContext;
	private DBhelperManager_operatemenu dbm_menu;
	private DBhelperManager_usermenu dbm_user;
	
	private MenuManager() {
	}
	
	public static MenuManager getInstance(Context context){
		if(manager ==null){
			manager = new MenuManager();
		}
		
		// The context argument is not used; the singleton is always bound to the application
		// instance, whatever the caller passes.
		Context mContext=GdctApplication.getInstance();
		manager.mContext = mContext;
		manager.preferences = mContext.getSharedPreferences(_sharedprefe_menu,_sharedprefe_menu_model);
		manager.dbm_menu = DBhelperManager_operatemenu.getInstance(mContext);
		manager.dbm_user = DBhelperManager_usermenu.getInstance(mContext);
		
		return manager;
	}
	
	/**
	 * 保存是否需要后台更新含有9/新功能的菜单
	 * @param isUpdate 
	 */
	public void setNeedUpdate(boolean isUpdate){
		preferences.edit().putBoolean(_ISNEEDUPDATE, isUpdate).commit();
	}
	
	/**
	 * 判断是否需要后台更新含有9/新功能的菜单
	 */
	public boolean isNeedUpdate(){
		return preferences.getBoolean(_ISNEEDUPDATE, false);
	}
	
	/** 保存用户是否修改功能列表状态*/
	public void setMenuIsModify(boolean isModify){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(_ISMODIFY, isModify);
		editor.commit();
	}
	
	/** 用户是否修改过功能列表状*/
	public boolean isMenuModify(){
		return preferences.getBoolean(_ISMODIFY, false);
	}
	
	/**
	 * 验证9/新功能、用户列表是否可删除,返回可删除的数量
	 * @param menuInfos
	 * @return 可删除的数量
	 */
	public int checkCanModify(List<OperateMenuInfo> menuInfos) {
		// For each menu the added flag first comes from the user's row, or false if there is none.
		// A by-name match in the operate table then overrides it, and canDelete is set from the
		// new-function table. For example, three menus with one in the new-function table return
		// 2.
		String UserName = getUserName();
		int count = 0;
		if (menuInfos != null)
			for (OperateMenuInfo operateMenuInfo : menuInfos) {
				UserMenu userMenu = dbm_user.getUserMenu(UserName,operateMenuInfo.getId());
				if (userMenu != null) {
					operateMenuInfo.setUserAdd(userMenu.isAdd());
					operateMenuInfo.setUserAddOrder(userMenu.getUserAddOrder());
				} else {
					operateMenuInfo.setUserAdd(false);
				}
				
				// 判断系统创建的几个菜单是否可以删除
				int operId = dbm_menu.getIdFromOperate(operateMenuInfo.getName());
				// Any id other than -2 makes the added flag mean "not deleted by this user", which
				// overrides the value read from the user row above.
				if (-2 != operId) {
					boolean isClickDelete = IsMenuDelete(operId);
					if (isClickDelete) {
						//未添加到用户列表
						operateMenuInfo.setUserAdd(false);
					} else {
						//手动添加到用户列表
						operateMenuInfo.setUserAdd(true);
					}
				}
				
				// Only menus absent from the new-function table are deletable and counted.
				boolean isExitInNewFunction = dbm_menu.isExitInNewFunctionByName(operateMenuInfo.getName());
				if (isExitInNewFunction ) {
					//新功能、9/不可删除
					operateMenuInfo.setCanDelete(false);
				} else {
					operateMenuInfo.setCanDelete(true);
					count++;
				}
			}
		
		return count;
		
	}
	
	/**
	 * 保存是否是需要更新的标志
	 */
	public void setIsUpdateFromNet(boolean isUpdate){
		preferences.edit().putBoolean(_ISUPDATE, isUpdate).commit();
	}
	
	/**
	 * @return 是否需要更新的标志
	 */
	public boolean isUpdate() {
		return preferences.getBoolean(_ISUPDATE, false);
	}
	
	/**
	 * 发送广播刷新菜单
	 */
	public void requestMenuToUpdate() {
		// The update flag is cleared after broadcasting, so isUpdate reports false until
		// setIsUpdateFromNet(true) is called again.
		Intent intent = new Intent(ACTION_FEFRESH_MENU);
		mContext.sendBroadcast(intent);
		setIsUpdateFromNet(false);
	}
	
	public void setMenuIsAdd(OperateMenuInfo operate, boolean isAdd) {
		if (operate != null) {
			String userName = getUserName();
			
			// 新功能和旧的功能对应设置
			OperateMenuInfo infoOper = dbm_menu.getOperInfoByName(operate.getName());
			// When an operate entry has the same name, both ids get the same state in the database
			// and in the objects, so the new and old entries stay in sync; either way the modified
			// flag is set.
			if (infoOper == null) {
				// 只有新添加功能，不存在对应的旧功能
				dbm_user.setUserMenuState(userName, operate.getId(), isAdd);
				operate.setUserAdd(isAdd);
			} else {
				// 新旧功能对应
				dbm_user.setUserMenuState(userName, operate.getId(), isAdd);
				operate.setUserAdd(isAdd);
				dbm_user.setUserMenuState(userName, infoOper.getId(), isAdd);
				infoOper.setUserAdd(isAdd);
			}
			// 设置本地菜单状态修改
			setMenuIsModify(true);
		}
	}
	
	/** 最新支持功能列表，查询菜单是否添加 */
	public boolean isMenuAdd(int menuId) {
		UserMenu userMenu = dbm_user.getUserMenu(getUserName(), menuId);
		boolean isAdd = false;
		if (userMenu != null) {
			isAdd = userMenu.isAdd();
		}
		return isAdd;
	}
	
	/**
	 * 当前功能是否已被用户从功能列表删除
	 * @param menuId
	 * @return
	 */
	public boolean IsMenuDelete(int menuId) {
		UserMenu userMenu = dbm_user.getUserMenu(getUserName(), menuId);
		// Only an existing row with isAdd false counts as deleted; a menu with no row returns
		// false.
		if (userMenu != null && !userMenu.isAdd()) {
			//不能添加到用户功能列表--直接去掉
			return true;
		}
		return false;
	}
	
	/**
	 * 查询菜单是否可以在 我的应用 显示
	 */
	public boolean isOperMenuCanShow(int operId, String routeName) {
		boolean isCanshow = true;
		// A menu shows only if the user has not deleted it and no row for its name already joins
		// operatemenu with operateusermenu.
		if (IsMenuDelete(operId)) {
			//可添加，不能展示在 我的应用
			isCanshow = false;
		} else {
			String left = "select * ,menu.Id as Id from operatemenu as menu inner join operateusermenu as um on menu.Id=um.MenuId", fromTableName = "menu";
			String sql = left + " where " + fromTableName + "." + "Name" + "='" + escapeSql(routeName) + "'";

			List<OperateMenuInfo> result = dbm_menu.rawQuery(sql);
			if (result != null && result.size() > 0) {
				isCanshow = false;
			}
		}
		return isCanshow;
	}
	
	/** 是否是家E9/新功能 */
	public boolean isNineOrNewFuctionMenu(OperateMenuInfo menuInfo) {
		if (menuInfo != null) {
			if ("1".equals(menuInfo.getMenuCategory()) || "3".equals(menuInfo.getMenuCategory())) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/** 获取新功能列表菜单或者本地用户列表 我的应用 */
	public List<OperateMenuInfo> getUserAddMenu(boolean isAdd) {
		// Joins the menu table with the user table for the current user and the given isadd value
		// ('1' or '0'), ordered by userAddOrder. The explicit aliases make userAddOrder and Id
		// resolve to the user table's order and the menu table's id.
		String is = isAdd ? "1" : "0";
		String UserName = getUserName();
		
		String fromTableName = "operatemenu", joinTableName = "operateusermenu";
		String Sql = String
				.format("select * , %s.%s as %s, %s.%s as %s from %s inner join %s on %s.%s = %s.%s where %s.%s='%s' and %s.%s='%s' order by %s.%s", joinTableName
						, "userAddOrder", "userAddOrder", fromTableName, "Id", "Id", fromTableName, joinTableName, fromTableName, "Id"
						, joinTableName, "Menuid", joinTableName, "Username", escapeSql(UserName), joinTableName, "isadd", is, joinTableName, "userAddOrder");
		return dbm_menu.rawQuery(Sql);
	}
	
	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside its quoted SQL literal, e.g. a'b
		// becomes a''b; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 是否需要后台请求数据
	 * @param newTime 保存的时间，为空的时候需要重新请求数据
	 */
	public boolean isNewRequestTime(String newTime) {
		// Only emptiness is checked; any non-empty time, however old, returns false.
		if (TextUtils.isEmpty(newTime)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取请求最新功能列表时间
	 */
	public String getQryTime(){
		return preferences.getString(_QryTime, "");
	}
	
	/**
	 * 保存请求最新功能列表时间
	 * @param Time
	 */
	public void saveQryTime(String Time){
		preferences.edit().putString(_QryTime, Time).commit();
	}
	
	public void resetQryTime() {
		saveQryTime("");
	}
	
	// 首次运行时删除旧的菜单，重新获取新菜单文字信息
	public void checkMenu(){
		// Runs once per install: the flag defaults to true, and after the default table is deleted
		// and the query time is cleared it is stored as false, so the next request fetches the
		// full list again.
		boolean first = preferences.getBoolean(_ISFIRST, true);
		if (first) {
			//删除旧的
			dbm_menu.deleteDefaultTable();
			//强制重新获取后台更新
			resetQryTime();
			preferences.edit().putBoolean(_ISFIRST, false).commit();
		}
		
		// A second one-time flag, separate from the first, so initData runs once, the first time
		// checkMenu is called.
		boolean check = preferences.getBoolean(_CHECK_3_1_2, true);
		if (check) {
			SpendQueryActivity_New.initData();
		
			preferences.edit().putBoolean(_CHECK_3_1_2, false).commit();
		}
	}
	
	/**
	 * 保存手机号PhoneCode用于显示和查询 功能列表
	 * @param userName
	 */
	public void saveMenuUserName(String userName) {
		preferences.edit().putString(_MenuUserName, userName).commit();
	}
	
	/** 用手机号PhoneCode区分登录人查询的功能列表 */
	public String getMenuUserName() {
		return preferences.getString(_MenuUserName, "");
	}
	
	/**
	 * 未保存用户名时使用IMSI，IMSI为空时使用默认值
	 */
	private String getUserName() {
		// The fallback order is the saved menu user name, then the IMSI, then "1", so the result
		// is never empty.
		String userName = getMenuUserName();
		if (TextUtils.isEmpty(userName)) {
			userName = getEmptyUserName();
		}
		return userName;
	}
	
	private String getEmptyUserName() {
		String name="";
		// An exception from the IMSI lookup is reported and treated as an empty IMSI, which
		// selects the fixed default below.
		try {
			name = CommonUtil.getImsi();
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("getEmptyUserName", e);
		}
		
		if (TextUtils.isEmpty(name)) {
			name=_EmptyUserName;
		}
		return name;
	}
	
}
