/*
 * Stores the friend list in one SQLite table, "contacts", with columns sort1, sort2, data, qid and
 * phone; data holds each contact's full JSON. One process-wide instance comes from getInstance.
 * Every read and write runs inside the static lock, so inserts, deletes, queries and checks never
 * interleave. Each operation opens the database, does its work and closes it again before
 * returning. Phone numbers are cut to their last 11 characters both on insert and on delete, so
 * the two sides match. Creating or upgrading the schema drops and rebuilds the table, which
 * discards stored rows.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garvotor.outsdk.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ContactsDbHelper extends SQLiteOpenHelper {
	/**
	 * Shared by all data methods and separate from the class monitor that getInstance locks.
	 */
	private static final Object lock = new Object();
	private static ContactsDbHelper instance = null;

	private ContactsDbHelper(Context context) {
		// Schema version 3; raising it makes onUpgrade run, which wipes the table.
		super(context, "com.qihoo.gamecenter.sdk", null, 3);
	}

	/**
	 * Synchronized, so concurrent first calls create only one helper; the context of the first
	 * caller is the one kept.
	 */
	public static synchronized ContactsDbHelper getInstance(
			Context context) {
		if (instance == null)
			instance = new ContactsDbHelper(context);
		return instance;
	}

	public final JSONArray queryContacts(String start, String count) {
		JSONArray contacts = new JSONArray();
		synchronized (lock) {

			Cursor markCursor = null;
			SQLiteDatabase db = null;

			try {
				String limit = null;
				// start is 1-based and becomes an SQL offset: start "1", count "20" gives "0,20",
				// and start "11", count "10" gives "10,10". If either value is empty, there is no
				// limit and every row is returned. A non-numeric value throws, the exception is
				// caught below, and an empty array is returned.
				if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(count))
					limit = (Integer.parseInt(start) - 1) + ","
							+ Integer.parseInt(count);
				db = getReadableDatabase();
				markCursor = db.query("contacts", new String[] {
						"sort1", "sort2", "data" }, null, null, null,
						null, null, limit);
				if (markCursor != null) {
					LogUtil.d("Plugin.getContactsContentWithQid",
							"getContactsDataFromDB  getCount = "
									+ markCursor.getCount());
					// Each row's data column is parsed back into a JSON object. If one row fails
					// to parse, the loop stops, but the rows already added stay in the result.
					while (markCursor.moveToNext()) {
						String columnData = markCursor.getString(markCursor
								.getColumnIndex("data"));
						LogUtil.d("Plugin.getContactsContentWithQid",
								"getContactsDataFromDB  columnData = "
										+ columnData);
						contacts.put(new JSONObject(columnData));
					}
				}
			} catch (Exception e) {
				LogUtil.e("Plugin.getContactsContentWithQid",
						"getContactsDataFromDB  error", e);
			} finally {
				if ((markCursor != null) && (!markCursor.isClosed()))
					markCursor.close();
				if (db != null) {
					db.close();
				}

			}

		}

		return contacts;
	}

	
	/**
	 * All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped
	 * and endTransaction rolls back the whole batch. Every element must be a JSONObject; any other
	 * type throws a ClassCastException, which leads to the same rollback.
	 */
	public final void insertContacts(List contactList) {
		LogUtil.d("Plugin.getContactsContentWithQid", "addContacts size : "
				+ contactList.size());
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				db.beginTransaction();
				for (int i = 0; i < contactList.size(); i++) {
					JSONObject contact = (JSONObject) contactList.get(i);
					ContentValues values = new ContentValues();
					// sort1 takes "otherfriend" and sort2 takes "nick". Note that the caller's
					// object is changed: "otherfriend" is removed from it before serialising, so
					// the stored data JSON lacks that key.
					String contentText = contact.optString("otherfriend",
							"");
					String otherfriend = contact.optString("nick", "");
					String qid = contact.optString("qid", "");
					String phone = contact.optString("phone", "");
					int length = phone.length();
					// A 13-character number loses its first 2 characters; a number of 11
					// characters or fewer is kept as is.
					if (length > 11)
						phone = phone.substring(length - 11,
								phone.length());
					contact.remove("otherfriend");
					String data = contact.toString();
					values.put("sort1", contentText);
					values.put("sort2", otherfriend);
					values.put("qid", qid);
					values.put("phone", phone);
					values.put("data", data);
					LogUtil.d("Plugin.getContactsContentWithQid",
							"addContacts  qid = " + qid + ", phone = "
									+ phone + ", data = " + data);
					// The schema has no unique key, so inserting the same contact twice stores two
					// rows.
					db.insert("contacts", null,
							values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.e("Plugin.getContactsContentWithQid",
						"addContacts  error : ", e);
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}

			}
		}

	}

	/**
	 * Deletes the rows matching each qid, then the rows matching each phone after the same
	 * 11-character cut used on insert, all in one transaction that is rolled back as a whole on
	 * any failure. Both lists must be non-null.
	 */
	public final void deleteFriends(List qids, List phones) {

		LogUtil.d("Plugin.getContactsContentWithQid",
				"clearFriendsByQids size : " + qids.size());
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				db.beginTransaction();
				for (int i = 0; i < qids.size(); i++) {
					String qid = (String) qids.get(i);
					LogUtil.d("Plugin.getContactsContentWithQid",
							"clearFriendsByQids qid : " + qid);
					db.delete("contacts", "qid=?",
							new String[] { qid });
				}
				for (int i = 0; i < phones.size(); i++) {
					String phone = (String) phones.get(i);
					int length = phone.length();
					if (length > 11)
						phone = phone.substring(length - 11, phone.length());
					LogUtil.d("Plugin.getContactsContentWithQid",
							"clearFriendsByQids phone : " + phone);
					db.delete("contacts", "phone=?",
							new String[] { phone });
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.e("Plugin.getContactsContentWithQid",
						"clearFriendsByQids qid error : ", e);
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}

		}

	}

	public final boolean hasContacts() {

		boolean hasContacts = false;

		LogUtil.d("Plugin.getContactsContentWithQid", "checkContactsInDB begin");
		Cursor markCursor = null;
		SQLiteDatabase markDB = null;
		synchronized (lock) {

			markDB = getReadableDatabase();
			// The rows are read only to test whether a first row exists.
			markCursor = markDB.rawQuery("select * from contacts",
					new String[0]);
			try {
				if (markCursor != null && markCursor.moveToFirst()
						&& markCursor.getCount() != 0) {
					LogUtil.d("Plugin.getContactsContentWithQid",
							"checkContactsInDB true");
					hasContacts = true;
				}
			} catch (Exception e) {
				// a failing cursor counts as an empty table
			} finally {
				if (markCursor != null)
					markCursor.close();
				if (markDB != null) {
					markDB.close();
				}
			}
		} // end lock

		if (hasContacts) {
			return true;
		}
		LogUtil.d("Plugin.getContactsContentWithQid", "checkContactsInDB false");
		return false;
	}

	/**
	 * Empties the table but keeps its schema; any error is swallowed.
	 */
	public final void clearContacts() {

		synchronized (lock) {

			SQLiteDatabase db = null;

			try {
				db = getWritableDatabase();
				db.execSQL("delete from contacts");
			} catch (Exception e) {
				// failures are ignored
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		// Dropping first lets creation succeed even if a table with this name is already present.
		String tablename = "contacts";
		database
				.execSQL("DROP TABLE IF EXISTS " + tablename);
		database
				.execSQL("CREATE TABLE " + tablename + "(sort1 TEXT ,sort2 TEXT,data TEXT,qid TEXT,phone TEXT);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database,
			int oldVersion, int newVersion) {
		
		String tablename = "contacts";
		// The old and new versions are ignored: any upgrade discards every stored contact.
		database.execSQL("DROP TABLE IF EXISTS " + tablename);
		database.execSQL("CREATE TABLE " + tablename + "(sort1 TEXT ,sort2 TEXT,data TEXT,qid TEXT,phone TEXT);");
	}
}
