/*
 * Keeps name-value string pairs in a single local SQLite table. Callers construct it, call open,
 * then read or write. The helper runs the create-if-missing statement every time the database
 * opens, so the table exists after a successful open. If open fails with a disk I/O error, the
 * handle is set to null; queries then return null, and insert and update return 0.
 */
package com.garvotor.outsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteManager {
	private String KEY_ROWID = "_id";
	private String KEY_NAME = "name";
	private String KEY_VALUE = "value";

	private SQLiteDatabase db;
	private String TAG = "qhopensdk.SqliteManager";
	private String DATABASE_NAME = "qhopensdk";
	private String DATABASE_TABLE ="LocalSetting";
	private int DATABASE_VERSION = 1;
	/**
	 * The lock is static, so writes and close are serialized across all instances; the two query
	 * methods take no lock.
	 */
	private static final byte[] _writeLock = new byte[0];

	private String DATABASE_CREATE = 
			"create table if not exists "+ DATABASE_TABLE+"("+
			KEY_ROWID + " integer primary key autoincrement,"+
			KEY_NAME + " text not null,"+
			KEY_VALUE + " text not null);";

	private DatabaseHelper DBHelper;

	public SqliteManager(Context context){
		DBHelper = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void open(){
		try{
			db = DBHelper.getWritableDatabase();
		}catch(SQLiteDiskIOException e){
			e.printStackTrace();
			LogUtil.e(TAG, "LocalSettingManager open error: "+e.toString());
			this.db = null;
		}
	}
	
	public void close(){
		synchronized (_writeLock) {
			if(db!=null)
				db.close();
		}
	}
	
	public Cursor getAll(){
		if(db==null)
			return null;
		return db.rawQuery("select * from "+DATABASE_TABLE+" ORDER BY "+KEY_ROWID+" ASC", null);
	}
	
	public Cursor get(String keyname){
		if(db==null)
			return null;
		// The name is bound as a parameter, and every row with that name is returned, since names
		// are not unique.
		return db.rawQuery("select * from "+DATABASE_TABLE+" where "+KEY_NAME+" = ?", new String[]{String.valueOf(keyname)});
	}
	
	public long insert(String keyname, String keyvalue){
		if(db ==null)
			return 0;
		synchronized (_writeLock) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_NAME, keyname);
			initialValues.put(KEY_VALUE, keyvalue);
			// Returns the new row id; inserting a name that already exists adds another row rather
			// than replacing the old one.
			return db.insert(DATABASE_TABLE, null, initialValues);
		}
	}
	
	public long update(String keyname, String keyvalue){
		if(db ==null)
			return 0;
		synchronized (_writeLock) {
			ContentValues cv = new ContentValues();
			cv.put(KEY_VALUE, keyvalue);
			// Changes the value of every row with this name and returns how many rows changed,
			// which is 0 when none match.
			return db.update(DATABASE_TABLE, cv, KEY_NAME+" = ?", new String[]{keyname});
		}
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

	}
}
