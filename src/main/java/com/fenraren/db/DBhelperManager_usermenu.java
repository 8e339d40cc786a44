/*
 * Keeps each user's menu choices in table operateusermenu, which lives in operatemenu.db under
 * DBhelperManager_operatemenu.VERSION; changing that constant therefore affects this table as
 * well. TABLE_VERSION 2 is reported separately. Each row ties a user name to an integer menu id,
 * an add flag and a userAddOrder position. setUserMenuState reads the existing row, works out the
 * next order for that user, then inserts or updates.
 */
package com.fenraren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fenraren.bean.NameType;
import com.fenraren.bean.UserMenu;

import java.util.List;

/*
desc:用于保存用户自定义数据，数据库
*/
public class DBhelperManager_usermenu extends BaseDBhelperManager<UserMenu>
{
	private static final String _ID = "Id";
	public final static String TABLE = "operateusermenu";
	public final static String _MenuId = "Menuid";
	public final static String _UserName = "Username";
	public final static String _IsAdd = "isadd";
	public final static String _UserAddOrder = "userAddOrder";

	private final static int TABLE_VERSION = 2;
	/**
	 * Menuid and userAddOrder are integer columns, the other two text. "Id" is not listed, but
	 * both mapping methods use it.
	 */
	private static NameType[] nameTypes = new NameType[]
			{
					new NameType(_MenuId, "integer"),
					new NameType(_UserName, "text"),
					new NameType(_IsAdd, "text"),
					new NameType(_UserAddOrder, "integer")
			};

	private static DBhelperManager_usermenu INSTANCE = null;

	protected DBhelperManager_usermenu(Context context)
	{
		super(context, nameTypes, false);
	}

	public static DBhelperManager_usermenu getInstance(Context context)
	{
		// Created once; the context given on later calls is ignored.
		if(INSTANCE == null)
		{
			INSTANCE = new DBhelperManager_usermenu(context);
		}
		return INSTANCE;
	}

	public int getMaxOrder(String userName)
	{
		// Delegates to getMax with the order column, filtered on the user-name column equal to
		// userName.
		return getMax(_UserAddOrder,_UserName,userName);
	}

	private static String sqlLiteral(String value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public UserMenu getUserMenu(String userName , int menuid)
	{
		// menuid is formatted unquoted, so user "u" and menu 5 give Username='u' and Menuid=5.
		String whereClause = String.format("%s=%s and %s=%s", _UserName, sqlLiteral(userName) , _MenuId , menuid);
		return getFirstFromList(selectBySelection(whereClause));
	}
	
	public boolean setUserMenuState(String userName , int menuid , boolean isAdd)
	{
		UserMenu userMenu = getUserMenu(userName , menuid);
		boolean result = false;
		// Computed before the branch: if the user's highest order is 3, maxOrder becomes 4,
		// placing a menu switched on after all the others.
		int maxOrder = getMax(DBhelperManager_usermenu._UserAddOrder,DBhelperManager_usermenu._UserName,userName);
		maxOrder++;
		if(userMenu == null)
		{
			// A new row gets getMaxId() + 1 as its id, set here because putEntityToContentValue
			// writes Id. A new row takes maxOrder even when isAdd is false.
			int maxid = getMaxId();
			maxid++;
			userMenu = new UserMenu();
			userMenu.setId(maxid);
			userMenu.setMenuId(menuid);
			userMenu.setUserName(userName);
			userMenu.setAdd(isAdd);
			userMenu.setUserAddOrder(maxOrder);
			result = insert(userMenu);
		}else 
		{
			userMenu.setAdd(isAdd);
			if(isAdd){
				userMenu.setUserAddOrder(maxOrder);
			}else{
				// An existing menu switched off loses its place, with its order reset to 0.
				userMenu.setUserAddOrder(0);
			}
			result = update(userMenu);
		}
		return result;
	}
	
	public List<UserMenu> selectByUserName(String userName)
	{
		return selectBySelection(String.format("%s=%s",_UserName,sqlLiteral(userName)));
	}
	public boolean  deleteUserMenu(String userName , int menuid)
	{
		// Here the menu id is quoted, as in Username='u' and Menuid='5'.
		return deleteByWhereClause(String.format("%s=%s and %s='%s'",_UserName,sqlLiteral(userName) ,_MenuId,menuid));
	}
	@Override
	int getVerSion()
	{
		// Both the version and the database name come from DBhelperManager_operatemenu, so the two
		// managers open the same file.
		return DBhelperManager_operatemenu.VERSION;
	}

	@Override
	String getTableName()
	{
		return TABLE;
	}

	@Override
	int getTableVerSion()
	{
		return TABLE_VERSION;
	}

	@Override
	String getDatebasName()
	{
		return DBhelperManager_operatemenu.DATABASE;
	}

	@Override
	UserMenu getEntityFromCursor(Cursor cursor)
	{
		UserMenu userMenu = new UserMenu();
		userMenu.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
		userMenu.setMenuId(cursor.getInt(cursor.getColumnIndex(_MenuId)));
		userMenu.setUserName(cursor.getString(cursor.getColumnIndex(_UserName)));
		userMenu.setAdd(cursor.getString(cursor.getColumnIndex(_IsAdd)));
		userMenu.setUserAddOrder(cursor.getInt(cursor.getColumnIndex(_UserAddOrder)));
		return userMenu;
	}

	@Override
	void putEntityToContentValue(UserMenu entity, ContentValues values)
	{
		// Unlike the other managers, this method has no null check on entity or values. Id is
		// written, so inserts keep the id chosen in setUserMenuState.
		values.put(_ID, entity.getId());
		values.put(_MenuId, entity.getMenuId());
		values.put(_UserName,entity.getUserName());
		values.put(_IsAdd, entity.isAdd());
		values.put(_UserAddOrder, entity.getUserAddOrder());
	}
}
