/*
 * Base class for table DAOs that run SqliteTask objects against the shared database.
 * doInTransaction wraps a task in a write transaction that commits only if execute returns
 * normally. doWithoutTransaction runs a task on a readable database. Subclasses supply conversions
 * between cursors, entities and ContentValues, which the tasks call.
 */
package com.app.prefs.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.prefs.AppPreferences;
import com.app.prefs.model.Entity;

import java.util.List;

public abstract class SqliteDao {
	
	public abstract List convertFromCursor(Cursor cursor);
	public abstract ContentValues convertToContentValues(Entity entity); 
	
	static final String tag = AppPreferences.tag(SqliteDao.class);
	/**
	 * The tables dropped by DatabaseHelper.onUpgrade; this list must match the tables made by
	 * createStatements, or an upgrade leaves stale tables.
	 */
	static final String[] tables = new String[]{
		"preferences"
	};
	
	@SuppressWarnings("nls")
	public static final String[] createStatements = new String[] {
		"CREATE TABLE preferences (_id integer primary key autoincrement, pref_name text not null unique, pref_value text)"
	};
	
	private static final Object transactionLock = new Object();
	protected final Context context;

	public SqliteDao(Context context) {
		this.context = context;
	}
	
	public Object doInTransaction(SqliteTask task) {
 		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.setLockingEnabled(true);
		
		/* Additional lock shared by all DAO instances to serialize write transactions. */ 
		synchronized(transactionLock) {
			db.beginTransaction();
			try {
				Object res = task.execute(db);
				// Reached only if execute returns. On an exception, endTransaction rolls back
				// every change the task made.
				db.setTransactionSuccessful();
				return res;
			} finally {
				db.endTransaction();
				// DatabaseHelper overrides close to do nothing, so the shared database stays open.
				databaseHelper.close();
			}
		}
	}
	
	public Object doWithoutTransaction(SqliteTask task) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			return task.execute(db);
		} finally {
			databaseHelper.close();
		}
	}
	
}
