/*
 * Stores one row per player in a SQLite table "user", keyed by name, and reads and changes it
 * field by field. open() must run before any other method, since it builds the private helper and
 * sets mDB, and close() ends the session. getAll() and getUser() work as a pair: getUser reads the
 * columns by position in the order getAll selects them. Every value is passed in as a String,
 * including the INTEGER coins and highest-win columns.
 */
package com.evnerex.slots.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnerex.slots.utils.User;

public class DBAdapter {

	private String DB_NAME = "slots";

	/**
	 * Handed to the helper in open(); a database file already at a lower version goes to
	 * onUpgrade, which changes nothing.
	 */
	private static final int DB_VERSION = 3;

	private static final String TABLE_NAME = "user";

	private static final String mName = "name";

	private static final String mPassword = "password";

	private static final String mLastLogin = "lastlogin";

	private static final String mCoins = "coins";

	private static final String mHighestWin = "highestwin";

	private static final String mLevel = "level";

	private static final String mExperience = "experience";

	/**
	 * The password and last-login defaults apply only when a column is left out of an insert;
	 * insert() always puts all seven, so a null argument there stores NULL rather than the
	 * default.
	 */
	private String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "(" + mName + " TEXT PRIMARY KEY," + mPassword + " TEXT DEFAULT 'NO PASSWORD',"
			+ mLastLogin + " TEXT DEFAULT '2000-01-01'," + mCoins + " INTEGER," + mHighestWin + " INTEGER," + mLevel + " TEXT," + mExperience + " TEXT" + ");";

	private Context context;

	private SQLiteDatabase mDB;

	private DBHelper mHelper;

	public DBAdapter(Context context) {
		super();
		this.context = context;
	}

	public DBAdapter open() {
		mHelper = new DBHelper(context, DB_NAME, null, DB_VERSION);
		mDB = mHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on a duplicate
	 * name, since name is the primary key.
	 */
	public long insert(String name, String password, String coin, String highestWin, String last_login, String level, String experience) {
		ContentValues values = new ContentValues();
		values.put(mName, name);
		values.put(mPassword, password);
		values.put(mLastLogin, last_login);
		values.put(mCoins, coin);
		values.put(mHighestWin, highestWin);
		values.put(mLevel, level);
		values.put(mExperience, experience);
		return mDB.insert(TABLE_NAME, null, values);
	}

	public Cursor getAll() {
		return mDB.query(TABLE_NAME, new String[] { mName, mPassword, mLastLogin, mCoins, mHighestWin, mLevel, mExperience }, null, null, null, null, null);
	}

	/**
	 * Scans forward from the cursor's current position, comparing column 0 with user, so the
	 * cursor should come fresh from getAll(). It returns the first match, or null when none is
	 * found; in either case the cursor is left after the row last read.
	 */
	public User getUser(String user, Cursor cursor) {
		User res = new User();
		while (cursor.moveToNext()) {
			String itemId = cursor.getString(0);
			if (itemId.equals(user)) {
				res.setName(cursor.getString(0));
				res.setPassword(cursor.getString(1));
				res.setLastLogin(cursor.getString(2));
				res.setCoin(cursor.getString(3));
				res.setHighestWin(cursor.getString(4));
				res.setLevel(cursor.getString(5));
				res.setExperience(cursor.getString(6));
				return res;
			}
		}
		return null;
	}

	public void empty() {
		// Removes the table itself, schema and rows, not just its contents.
		String query = "DROP TABLE " + TABLE_NAME;
		mDB.execSQL(query);
	}

	public boolean updateUser(String username, String coins) {
		ContentValues update = new ContentValues();
		update.put(mCoins, coins);
		// True when at least one row matched; because name is the primary key, at most one row can
		// change.
		return mDB.update(TABLE_NAME, update, mName + "=?", new String[] { String.valueOf(username) }) > 0;
	}

	public boolean updatePassword(String username, String password) {
		ContentValues update = new ContentValues();
		update.put(mPassword, password);
		return mDB.update(TABLE_NAME, update, mName + "=?", new String[] { String.valueOf(username) }) > 0;
	}

	public boolean updateLastLogin(String username, String lastlogin) {
		ContentValues update = new ContentValues();
		update.put(mLastLogin, lastlogin);
		return mDB.update(TABLE_NAME, update, mName + "=?", new String[] { String.valueOf(username) }) > 0;
	}

	public boolean updateLevel(String username, String level) {
		ContentValues update = new ContentValues();
		update.put(mLevel, level);
		return mDB.update(TABLE_NAME, update, mName + "=?", new String[] { String.valueOf(username) }) > 0;
	}

	public boolean updateHighestWin(String username, String highestwin) {
		ContentValues update = new ContentValues();
		update.put(mHighestWin, highestwin);
		return mDB.update(TABLE_NAME, update, mName + "=?", new String[] { String.valueOf(username) }) > 0;
	}

	public boolean updateExperience(String username, String experience) {
		ContentValues update = new ContentValues();
		update.put(mExperience, experience);
		return mDB.update(TABLE_NAME, update, mName + "=?", new String[] { String.valueOf(username) }) > 0;
	}

	public void close() {
		mDB.close();
	}

	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; an SQLException from the CREATE
			// is caught and ignored.
			try {
				db.execSQL(TABLE_CREATE);
			} catch (SQLException ex) {
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

}
