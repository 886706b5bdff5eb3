/*
 * Unit of database work run by SqliteDao. singleResult returns the first entity of a list, or null
 * when the list is empty.
 */
package com.app.prefs.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.app.prefs.model.Entity;

import java.util.List;

public abstract class SqliteTask {
	
	public abstract Object execute(SQLiteDatabase db);

    protected Entity singleResult(List list) {
		return list.size() > 0 ? (Entity) list.get(0) : null;
	}
 
}
