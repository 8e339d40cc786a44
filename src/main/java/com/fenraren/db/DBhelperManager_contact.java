/*
 * Stores saved contacts and login accounts in the contact table through the BaseDBhelperManager
 * base, which supplies the db handle and the select and delete helpers used here. Rows are written
 * by saveHistoryContact through putEntityToContentValue, which DES-encrypts the password and marks
 * isDes "1". getEntityFromCursor reverses this on read. deleteByNumber hides history rows by
 * setting IsShow to 0, while deleteLoginContactByNumber removes matching rows outright.
 */
package com.fenraren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenraren.activity.preferential.DES;
import com.fenraren.bean.ContactInfo;
import com.fenraren.bean.NameType;

import java.util.List;

public class DBhelperManager_contact extends BaseDBhelperManager<ContactInfo> {

	private static DBhelperManager_contact  manager;
	public static final String DATABASE = "contact.db";
	public static final String TABLE = "contact";
	public static final int VERSION =3;
	private static final String _Name = "Name";    
	private static final String _IsShow = "IsShow";    
	private static final String _Number = "Number";    
	private static final String _Type = "Type";    
	private static final String _PassWord = "PassWord";
	private static final String _AreaCode = "AreaCode";
	private static final String _IsDes = "isDes";
	/**
	 * Column definitions handed to the base class; only Number passes true as the third argument.
	 */
	private static NameType[] nameTypes = {
			new NameType(_Name, "text", false),
			new NameType(_Number, "text", true),
			new NameType(_IsShow, "text", false),
			new NameType(_Type, "text", false),
			new NameType(_PassWord, "text", false),
			new NameType(_AreaCode, "text", false),
			new NameType(_IsDes, "text", false),
			};
	
	protected DBhelperManager_contact(Context context) {
		super(context, nameTypes, true);
	}


	/**
	 * Creates one shared instance on first use; once it exists, later calls ignore their context
	 * argument.
	 */
	public static DBhelperManager_contact getInstance(Context context) {
		if(manager==null){
			manager = new DBhelperManager_contact(context);
		}
		return manager;
	}

	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String escapeSql(String value) {
		// For example O'Neil becomes O''Neil; null stays null, which String.format then renders as
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 根据number 删除User
	 */
	public boolean deleteByNumber(String number,String type) {

		// Hides rather than deletes: IsShow becomes 0 for every row matching both number and type,
		// so getHistoryContacts, which requires IsShow '1', stops returning them; true when at
		// least one row changed.
		ContentValues values = new ContentValues();
		values.put(_IsShow, 0);
		return db.update(getTableName(), values, "Number=? and Type=?",
				new String[] { number,type }) > 0;
	}
	
	/**
	 * 根据number 删除Login User
	 */
	public boolean deleteLoginContactByNumber(String number,String type) {
		// Unlike deleteByNumber, this removes the rows through the base delete helper, using
		// escaped literals instead of bound arguments.
		return deleteByWhereClause(String.format("%s='%s' and %s='%s'", _Number,escapeSql(number),_Type,escapeSql(type)));
	}

	/**
	 * 获取历史登录记录
	 * @param similarNumber 当前用户号码
	 */
	public List<ContactInfo> getHistoryContacts(String similarNumber,String type){
		// Prefix match on Number among visible rows of the given type, e.g. similarNumber 138
		// builds Number like '138%' and matches 13800000000.
		return selectBySelection(String.format("%s='%s' and %s='%s' and %s like '%s' ", _IsShow,"1",_Type,escapeSql(type),_Number,
				escapeSql(similarNumber)+"%"));
	}
	
	
	/**
	 * 保存历史联系人
	 */
	public boolean saveHistoryContact(ContactInfo contactInfo,ContentValues values){
		// Number is UNIQUE, so replace would delete the number's saved login for a charge-history row
		if (!"ADLOGIN".equals(contactInfo.getType()) && !"PHONELOGIN".equals(contactInfo.getType())
				&& getLoginContactInfoByNumber(contactInfo.getNumber()) != null) {
			return false;
		}
		 // The caller's values object is filled in place before the replace; replace returns the
		 // new row id or -1 on failure, so a positive id means saved.
		 putEntityToContentValue(contactInfo,values);
		 return db.replace(getTableName(), null, values) > 0;
	}
	
	
	public ContactInfo getContactInfoByName(String name){
		return getFirstFromList(selectBySelection(String.format("%s='%s'", _Name,escapeSql(name))));
	}
	
	public ContactInfo getLoginContactInfoByNumber(String name){
		// A null or empty number returns null without querying.
		if(TextUtils.isEmpty(name)){
			return null;
		}
		return getFirstFromList(selectBySelection(String.format("%s='%s' and (%s='%s' or %s='%s')", 
				_Number,escapeSql(name),_Type,"ADLOGIN",_Type,"PHONELOGIN")));
	}
	

	@Override
	String getTableName() {
		return TABLE;
	}


	@Override
	ContactInfo getEntityFromCursor(Cursor cursor) {
		ContactInfo user = new ContactInfo();
		user.setIsShow(cursor.getString(cursor.getColumnIndex(_IsShow)));
		user.setNumber(cursor.getString(cursor.getColumnIndex(_Number)));
		user.setName(cursor.getString(cursor.getColumnIndex(_Name)));
		user.setType(cursor.getString(cursor.getColumnIndex(_Type)));
		// A failure reading isDes is printed and ignored so the rest of the row is still read.
		try {
			user.setIsDES(cursor.getString(cursor.getColumnIndex(_IsDes)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only rows flagged isDes "1" are decrypted; putEntityToContentValue always writes that
		// flag, and any other value means the password is returned exactly as stored.
		if(user != null && user.getIsDES() != null && !"".equals(user.getIsDES()) && "1".equals(user.getIsDES())){
			String Pwd = DES.decrypt(cursor.getString(cursor.getColumnIndex(_PassWord)));
			user.setPassWord(Pwd);
		}else{
			user.setPassWord(cursor.getString(cursor.getColumnIndex(_PassWord)));
		}
		user.setAreaCode(cursor.getString(cursor.getColumnIndex(_AreaCode)));

		return user;
	}

	@Override
	void putEntityToContentValue(ContactInfo entity,ContentValues values) {
		// Nothing is written when either argument is null.
		if(entity!=null && values != null){
			values.put(_Name, entity.getName());
			values.put(_IsShow, entity.getIsShow());
			values.put(_Number, entity.getNumber());
			values.put(_Type, entity.getType());
			values.put(_PassWord, DES.encrypt(entity.getPassWord()));
			values.put(_AreaCode, entity.getAreaCode());
			values.put(_IsDes, "1");
		}
	}

	@Override
	int getVerSion() {
		return VERSION;
	}

	@Override
	int getTableVerSion() {
		return 0;
	}

	@Override
	String getDatebasName() {
		return DATABASE;
	}

}
