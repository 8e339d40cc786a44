/*
 * Keeps menu entries in the operatemenu table of operatemenu.db. DBhelperManager_usermenu reads
 * this class's DATABASE and VERSION, so both classes share that file and version. Each
 * OperateMenuInfo maps to twenty text columns and one integer column, userAddOrder. Writes fix
 * isUserAdd and userAddOrder at 0, and reads fix userAdd at false, so writes through this class
 * never store a user addition here. Lookups build where clauses by hand, quote caller strings with
 * sqlLiteral, and match fixed MenuCategory values "1", "2", "3" and "6". Lists from category
 * queries are sorted again by the entries' own ordering. One instance is created on first use and
 * shared.
 */
package com.fenraren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fenraren.bean.NameType;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.util.TrackingHelper;

import java.util.Collections;
import java.util.List;

/**
 *
 * 用于保存 menu
 */

public class DBhelperManager_operatemenu extends BaseDBhelperManager<OperateMenuInfo> {
    final static public String DATABASE = "operatemenu.db";
    final static public int VERSION = 7;
    final static public String TABLE = "operatemenu";
    final static private String _Id = "Id";
    final static private String _ComponentName = "ComponentName";
    final static private String _Description = "Description";
    final static private String _Icon_Url = "Icon_Url";
    final static private String _IsDwon = "isDown";
    final static private String _IsFunctionMenu = "isFunctionMenu";
    final static private String _IsHot = "IsHot";
    final static private String _IsLogin = "IsLogin";
    final static private String _IsNew = "IsNew";
    final static private String _MenuId = "MenuId";
    final static private String _MenuCategory = "MenuCategory";
    final static private String _ParentId = "ParentId";
    final static private String _Name = "Name";
    final static private String _Params = "Params";
    final static private String _Type = "Type";
    final static private String _Url = "Url";
    final static private String _Weight = "Weight";
    final static private String _IsCanDelete = "isCanDelete";
    final static private String _IsUserAdd = "isUserAdd";
    final static public String _UserAddOrder = "userAddOrder";
    final static private String _RedRemind = "redRemind";

    private static DBhelperManager_operatemenu manager;

    /**
     * Column list for the base constructor; "Id" is not in it, yet both mapping methods use it. A
     * column added here must also be read in getEntityFromCursor and written in
     * putEntityToContentValue.
     */
    private static NameType[] nameTypes = new NameType[]
            {
                    new NameType(_ComponentName, "text"),
                    new NameType(_Description, "text"),
                    new NameType(_Icon_Url, "text"),
                    new NameType(_IsCanDelete, "text"),
                    new NameType(_IsDwon, "text"),
                    new NameType(_IsFunctionMenu, "text"),
                    new NameType(_IsHot, "text"),
                    new NameType(_IsLogin, "text"),
                    new NameType(_IsNew, "text"),
                    new NameType(_IsUserAdd, "text"),
                    new NameType(_MenuCategory, "text"),
                    new NameType(_MenuId, "text"),
                    new NameType(_Name, "text"),
                    new NameType(_Params, "text"),
                    new NameType(_ParentId, "text"),
                    new NameType(_Type, "text"),
                    new NameType(_Url, "text"),
                    new NameType(_Weight, "text"),
                    new NameType(_UserAddOrder, "integer"),
                    new NameType(_RedRemind, "text"),
            };

    protected DBhelperManager_operatemenu(Context context) {
        super(context, nameTypes, false);
    }

    @Override
    int getVerSion() {
        return VERSION;
    }

    @Override
    String getTableName() {
        return TABLE;
    }

    @Override
    int getTableVerSion() {
        return 0;
    }

    @Override
    String getDatebasName() {
        return DATABASE;
    }

    @Override
    OperateMenuInfo getEntityFromCursor(Cursor cursor) {

        OperateMenuInfo info = new OperateMenuInfo();

        info.setComponentName(cursor.getString(cursor.getColumnIndex(_ComponentName)));
        info.setDescription(cursor.getString(cursor.getColumnIndex(_Description)));
        info.setIcon_Url(cursor.getString(cursor.getColumnIndex(_Icon_Url)));
        info.setId(cursor.getInt(cursor.getColumnIndex(_Id)));
        info.setIsDown(cursor.getString(cursor.getColumnIndex(_IsDwon)));
        info.setIsFunctionMenu(cursor.getString(cursor.getColumnIndex(_IsFunctionMenu)));
        info.setIsHot(cursor.getString(cursor.getColumnIndex(_IsHot)));
        info.setIsLogin(cursor.getString(cursor.getColumnIndex(_IsLogin)));
        info.setIsNew(cursor.getString(cursor.getColumnIndex(_IsNew)));
        info.setMenuId(cursor.getString(cursor.getColumnIndex(_MenuId)));
        info.setMenuCategory(cursor.getString(cursor.getColumnIndex(_MenuCategory)));
        info.setParentId(cursor.getString(cursor.getColumnIndex(_ParentId)));
        info.setName(cursor.getString(cursor.getColumnIndex(_Name)));
        info.setParams(cursor.getString(cursor.getColumnIndex(_Params)));
        info.setType(cursor.getString(cursor.getColumnIndex(_Type)));
        info.setUrl(cursor.getString(cursor.getColumnIndex(_Url)));
        info.setWeight(cursor.getString(cursor.getColumnIndex(_Weight)));
        info.setCanDelete(cursor.getString(cursor.getColumnIndex(_IsCanDelete)));
        info.setUserAddOrder(cursor.getInt(cursor.getColumnIndex(_UserAddOrder)));
        info.setRedRemind(cursor.getString(cursor.getColumnIndex(_RedRemind)));
        // The stored isUserAdd column is never read; every entity leaves here with userAdd false,
        // whatever the row holds.
        info.setUserAdd(false);
        return info;
    }

    @Override
    void putEntityToContentValue(OperateMenuInfo entity, ContentValues values) {
        if (entity == null || values == null)
            return;
        // The entity's id is written too, so an insert carries the caller's id into the Id column.
        values.put(_Id, entity.getId());
        values.put(_ComponentName, entity.getComponentName());
        values.put(_Description, entity.getDescription());
        values.put(_Icon_Url, entity.getIcon_Url());
        values.put(_IsDwon, entity.getIsDown());
        values.put(_IsHot, entity.getIsHot());
        values.put(_IsLogin, entity.getIsLogin());
        values.put(_IsNew, entity.getIsNew());
        values.put(_MenuId, entity.getMenuId());
        values.put(_MenuCategory, entity.getMenuCategory());
        values.put(_ParentId, entity.getParentId());
        values.put(_Name, entity.getName());
        values.put(_Params, entity.getParams());
        values.put(_Type, entity.getType());
        values.put(_Url, entity.getUrl());
        values.put(_Weight, entity.getWeight());
        values.put(_IsFunctionMenu, entity.getIsFunctionMenu());
        values.put(_IsCanDelete, entity.isCanDelete());
        // isUserAdd and userAddOrder are written as 0 whatever the entity holds, so values set on
        // it for these fields are dropped.
        values.put(_IsUserAdd, 0);
        values.put(_UserAddOrder, 0);
        values.put(_RedRemind, entity.getRedRemind());

    }

    /**
     * Created on the first call; later calls return the same instance and ignore their context
     * argument.
     */
    public static DBhelperManager_operatemenu getInstance(Context context) {
        if (manager == null) {
            manager = new DBhelperManager_operatemenu(context);
        }
        return manager;
    }

    public List<OperateMenuInfo> getCanDeleteMenus() {
        // Concatenation gives the clause isCanDelete=1, with the value unquoted.
        return selectBySelection(_IsCanDelete + "=1");
    }


    private static String sqlLiteral(String value) {
        // Quotes a value for the hand-built clauses below. A null argument becomes the literal
        // 'null', so a lookup with null matches only rows holding that text.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public List<OperateMenuInfo> selectByParentId(String iconCode) {
        // For iconCode "A1" the clause is ParentId='A1' and MenuCategory=2; here the category is
        // an unquoted number.
        String clause = String.format("%s=%s and %s=2", _ParentId, sqlLiteral(iconCode), _MenuCategory);
        // The Weight column name is passed as query's second argument; the list is then sorted
        // again below.
        List<OperateMenuInfo> list = query(clause, _Weight);

        try {
            // Sorting needs OperateMenuInfo to be Comparable. A null list or a failing comparison
            // is caught and logged, and the list is returned as queried. The tracking tag is the
            // same as the one in selectByMenuCategory.
            Collections.sort(list);
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("selectByMenuCategory", e);
        }

        return list;
    }


    public OperateMenuInfo selectFirstByMenuId(String mMenuId) {
        // Matches MenuId in any category and returns what getFirstFromList gives for the result
        // list.
        return getFirstFromList(selectBySelection(String.format("%s=%s", _MenuId, sqlLiteral(mMenuId))));
    }

    public List<OperateMenuInfo> selectByMenuIds(String[] menuIds) {
        List<OperateMenuInfo> list = null;
        // A null array and an empty array both return null, not an empty list: where stays "" and
        // no query runs.
        if (menuIds != null) {
            String where = "";
            for (int i = 0; i < menuIds.length; i++) {
                where += String.format(" %s=%s ", _MenuId, sqlLiteral(menuIds[i]));
                if ((menuIds.length > 1) && (i < menuIds.length - 1)) {
                    where += " or ";
                }
            }
            if (!"".equals(where))
                list = selectBySelection(where);
        }
        return list;
    }

    public List<OperateMenuInfo> selectByMenuCategory(String menuCategory) {

        // The category is compared as quoted text: "2" gives MenuCategory='2'. The sort below
        // follows the same rules as in selectByParentId.
        List<OperateMenuInfo> list = selectBySelection(String.format("%s=%s", _MenuCategory, sqlLiteral(menuCategory)));
        try {
            Collections.sort(list);
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("selectByMenuCategory", e);
        }
        return list;
    }

    public OperateMenuInfo getHideByName(String name) {
        // Category is fixed at '6' and the name is quoted; for "Mail" the clause is
        // MenuCategory='6' and Name='Mail'.
        return getFirstFromList(selectBySelection(String.format(" %s='%s' and %s=%s"
                , _MenuCategory, "6", _Name, sqlLiteral(name))));
    }

    public OperateMenuInfo getAllInfoByName(String name) {
        // Matches Name in every category, unlike getHideByName and getOperInfoByName.
        return getFirstFromList(selectBySelection(String.format(" %s=%s"
                , _Name, sqlLiteral(name))));
    }

    public OperateMenuInfo getAllInfoByComponentName(String componentName) {
        return getFirstFromList(selectBySelection(String.format(" %s=%s"
                , _ComponentName, sqlLiteral(componentName))));
    }

    public OperateMenuInfo getHideInfoByComponentName(String componentName) {
        // Same as getHideByName, but keyed on ComponentName.
        return getFirstFromList(selectBySelection(String.format(" %s='%s' and %s=%s "
                , _MenuCategory, "6", _ComponentName, sqlLiteral(componentName))));
    }

    public boolean deleteByMenuCategory(String Category) {
        // Removes every row whose category equals the quoted argument.
        return deleteByWhereClause(String.format("%s=%s", _MenuCategory, sqlLiteral(Category)));
    }

    public boolean isExitInOperate(String menuName) {
        // Relies on getIdFromOperate returning the sentinel -2 when no category-'1' row has this
        // name.
        return -2 != getIdFromOperate(menuName);
    }

    public int getIdFromOperate(String menuName) {
        // Only category-'1' rows are searched, through getOperInfoByName; -2 means not found.
        OperateMenuInfo info = getOperInfoByName(menuName);
        if (info == null)
            return -2;
        else
            return info.getId();
    }

    public boolean isExitBesideOperateOrNewFuction(String menuName) {
        // Matches this name in any category except '1', '3' and '6'. For "Mail": MenuCategory <>
        // '1' and MenuCategory <> '3' and MenuCategory <> '6' and Name='Mail'. Rows whose
        // MenuCategory is NULL also fail, because in SQL a <> test against NULL is never true.
        List<OperateMenuInfo> list = selectBySelection(String.format("%s <> '%s' and %s <> '%s' and %s <> '%s' and %s=%s"
                , _MenuCategory, "1"
                , _MenuCategory, "3"
                , _MenuCategory, "6"
                , _Name, sqlLiteral(menuName)));

        // A null or empty result counts as not present.
        return list != null && list.size() > 0;
    }

    public OperateMenuInfo getOperInfoByName(String name) {
        // Category '1' only; getIdFromOperate and isExitInOperate depend on this lookup.
        return getFirstFromList(selectBySelection(String.format(" %s='%s' and %s=%s"
                , _MenuCategory, "1", _Name, sqlLiteral(name))));
    }

    public boolean isExitInNewFunctionByName(String menuName) {
        // Category '3' only; true when at least one row matches.
        List<OperateMenuInfo> list = selectBySelection(String.format(" %s='%s' and %s=%s"
                , _MenuCategory, "3", _Name, sqlLiteral(menuName)));
        return list != null && list.size() > 0;
    }

    //根据menuId删除数据库中记录
    public boolean deleteMenuByMenuId(List<String> list) {
        boolean isSuccess = false;
        // A null or empty list returns false without touching the database.
        if (list != null && list.size() > 0) {
            String where = "";
            int i = 0;
            for (String menuId : list) {

                // " or " goes only between terms, so ["a","b"] gives MenuId='a' or MenuId='b', and
                // a single id gives no " or ".
                if (i == list.size() - 1) {
                    where += String.format("%s=%s", _MenuId, sqlLiteral(menuId));
                } else {
                    where += String.format("%s=%s or ", _MenuId, sqlLiteral(menuId));
                }
                i++;
            }
            // All the ids are removed by one delete over the combined clause.
            isSuccess = deleteByWhereClause(where);
        }
        return isSuccess;
    }

}
