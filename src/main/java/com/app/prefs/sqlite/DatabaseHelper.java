/*
 * Process-wide SQLiteOpenHelper for the "accuredb" database. getInstance hands out one shared
 * helper, onCreate runs each statement in SqliteDao.createStatements, and onUpgrade drops each
 * listed table and recreates the schema.
 */
package com.app.prefs.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Class for sqlite database handling.
 *
 */
final class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, "accuredb", null, DATABASE_VERSION);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one helper; the Context from the
	 * first call is the one kept.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}
	
	/**
	 * Because close does nothing, the finally blocks in SqliteDao leave the connection open for
	 * the next task.
	 */
	@Override
	public final synchronized void close() {
//		Intentionally empty: the shared database instance must stay open.
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		for (String statement : SqliteDao.createStatements) {
			db.execSQL(statement);
		}
	}

	/**
	 * Any version change drops all stored data. For example, raising DATABASE_VERSION from 1 to 2
	 * empties the preferences table.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(SqliteDao.tag, "Upgrading database from version " + oldVersion 
				+ " to " + newVersion + ", which will destroy all old data");
		for (String table : SqliteDao.tables) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
	
}
