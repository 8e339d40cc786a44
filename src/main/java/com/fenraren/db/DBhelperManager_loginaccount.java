/*
 * Stores login accounts in the "account" table of loginaccount.db, turning each LoginAccount into
 * ten text columns and back through putEntityToContentValue and getEntityFromCursor. Lookups build
 * where clauses by hand. Each clause fixes the login type at "AD" and matches the bound mobile,
 * with caller strings quoted by sqlLiteral. insertOrUpdateByName first runs init, which clears the
 * isUpdate and isLogin flags on every row whose Id is not -2. It then inserts the account, or
 * updates the row with the same name and bound mobile, so only the saved account keeps the flags
 * it carries. One shared instance is built on first use from the GdctApplication instance.
 */
package com.fenraren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fenraren.app.GdctApplication;
import com.fenraren.bean.LoginAccount;
import com.fenraren.bean.NameType;
import com.fenraren.util.TrackingHelper;

public class DBhelperManager_loginaccount extends BaseDBhelperManager<LoginAccount> {
    final static public String DATABASE = "loginaccount.db";
    final static public int VERSION = 3;
    final static public String TABLE = "account";

    final static public String _Text = "text";
    final static public String _Name = "name";
    final static public String _PassWord = "password";
    final static public String _LoginType = "logintype";
    final static public String _AreaCode = "areacode";
    final static public String _SessionKey = "sessionkey";
    final static public String _PayType = "paytype";
    final static public String _IsLogin = "isLogin";
    final static public String _BindingAccount = "bindingaccount";
    final static public String _IsUpdate = "isUpdate";
    final static public String _IMSI = "imsi";
    /**
     * Column list handed to the base constructor; every column is declared "text", flags included.
     * Any column added here must also be read in getEntityFromCursor and written in
     * putEntityToContentValue.
     */
    private static NameType[] nameTypes = new NameType[]
            {
                    new NameType(_Name, _Text),//name
                    new NameType(_PassWord, _Text),//password
                    new NameType(_LoginType, _Text),
                    new NameType(_AreaCode, _Text),//areacode
                    new NameType(_SessionKey, _Text),//sessionkey
                    new NameType(_PayType, _Text),//paytype
                    new NameType(_IsLogin, _Text),
                    new NameType(_IsUpdate, _Text),
                    new NameType(_BindingAccount, _Text),//bindingaccount
                    new NameType(_IMSI, _Text),			//imsi
            };
    private static DBhelperManager_loginaccount manager;
    /**
     * Built on the first call with the GdctApplication instance as context; every later call
     * returns that same object.
     */
    public static DBhelperManager_loginaccount getInstance() {
        if (manager == null) {
            manager = new DBhelperManager_loginaccount(GdctApplication.getInstance());
        }
        return manager;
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
    LoginAccount getEntityFromCursor(Cursor cursor) {
        LoginAccount account = new LoginAccount();

        // "Id" is not listed in nameTypes but is read here by name; putEntityToContentValue never
        // writes it.
        account.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        account.setName(cursor.getString(cursor.getColumnIndex(_Name)));
        account.setPassWord(cursor.getString(cursor.getColumnIndex(_PassWord)));
        account.setLoginType(cursor.getString(cursor.getColumnIndex(_LoginType)));
        account.setAreaCode(cursor.getString(cursor.getColumnIndex(_AreaCode)));
        account.setSessionKey(cursor.getString(cursor.getColumnIndex(_SessionKey)));
        account.setPayType(cursor.getString(cursor.getColumnIndex(_PayType)));
        account.setIsLogin(cursor.getString(cursor.getColumnIndex(_IsLogin)));
        account.setBindingAccount(cursor.getString(cursor.getColumnIndex(_BindingAccount)));
        account.setIsUpdate(cursor.getString(cursor.getColumnIndex(_IsUpdate)));
        account.setImsi(cursor.getString(cursor.getColumnIndex(_IMSI)));
        return account;
    }

    @Override
    void putEntityToContentValue(LoginAccount entity, ContentValues values) {
        // A null entity or null values leaves values untouched. The Id column is not put here,
        // only the ten data columns.
        if (entity == null || values == null)
            return;
        values.put(_Name, entity.getName());
        values.put(_PassWord, entity.getPassWord());
        values.put(_LoginType, entity.getLoginType());
        values.put(_AreaCode, entity.getAreaCode());
        values.put(_SessionKey, entity.getSessionKey());
        values.put(_PayType, entity.getPayType());
        values.put(_IsLogin, entity.IsLogin());
        values.put(_BindingAccount, entity.getBindingAccount());
        values.put(_IsUpdate, entity.isUpdate());
        values.put(_IMSI, entity.getImsi());
    }

    protected DBhelperManager_loginaccount(Context context) {
        super(context, nameTypes, true);
    }

    private static String sqlLiteral(String value) {
        // String.valueOf turns null into the text "null", and sqlEscapeString wraps the result in
        // single quotes and doubles inner quotes. So O'Neil becomes 'O''Neil', and null becomes
        // 'null' rather than SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public LoginAccount getCurrenBroadbandAccount(String mobile) {
        // For mobile "m1" the clause is logintype='AD' and isLogin='1' and bindingaccount='m1';
        // only the mobile goes through sqlLiteral, the other two values are fixed literals.
        String whereClause = String.format("%s='%s' and %s='%s' and %s=%s",
                _LoginType, "AD",
                _IsLogin, "1",
                _BindingAccount, sqlLiteral(mobile));
        return getFirstFromList(selectBySelection(whereClause));
    }

    public LoginAccount getBindingBroadbandAccount(String username, String mobile) {
        // For username "u" and mobile "m1" the clause is logintype='AD' and name='u' and
        // bindingaccount='m1'. Name plus mobile is the key that insertOrUpdateByName uses to
        // choose between insert and update.
        String whereClause = String.format("%s='%s' and %s=%s and %s=%s",
                _LoginType, "AD", _Name,
                sqlLiteral(username), _BindingAccount, sqlLiteral(mobile));

        return getFirstFromList(selectBySelection(whereClause));
    }


    public boolean insertOrUpdateByName(LoginAccount account) {
        // Runs before the null check and before the write, so even a null account clears every
        // row's flags. Running it after the write would clear the saved account's flags too. Its
        // false result, as on an empty table, is ignored.
        init();
        if (account == null)
            return false;
        LoginAccount localAccount = getBindingBroadbandAccount(account.getName(), account.getBindingAccount());
        if (localAccount == null)
            return insert(account);
        else {
            // Copies the stored row's id onto the caller's object before update is called with it;
            // the passed-in account is changed.
            account.setId(localAccount.getId());
            return update(account);
        }
    }

    public boolean init() {
        boolean ret = true;

        ContentValues values = new ContentValues();
        values.put(_IsUpdate, false);
        values.put(_IsLogin, false);
        try {

            // "Id <> -2" matches every row whose Id is not -2. update returns the number of rows
            // changed, so an empty table gives k = 0 and init reports false although nothing
            // failed.
            int k = db.update(getTableName(), values, String.format("%s <> %s", "Id", -2), null);
            if (k <= 0) {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged through TrackingHelper and reported as false instead of being
            // thrown.
            TrackingHelper.trkExceptionInfo("init", e);
            ret = false;
        }
        return ret;
    }
}
