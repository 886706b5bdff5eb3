/*
 * Write task that replaces the preference for a name by deleting any existing row and inserting a
 * fresh one with the new value.
 */
package com.app.prefs;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.app.prefs.model.Preference;
import com.app.prefs.sqlite.SqliteTask;

final class SetPreferenceTransaction extends SqliteTask {
		
		private PreferenceStore store;
		private final String name;
		private final String value;
		
		SetPreferenceTransaction(PreferenceStore store, String name, String value) {
			this.store = store;
			this.name = name;
			this.value = value;
		}
		
		@Override
		public final Object execute(SQLiteDatabase db) {
			String deleteWhere = "pref_name = ?";
			// Deleting first keeps the unique constraint on pref_name from failing the insert. As
			// a result, the row gets a new _id on each write.
			db.delete("preferences", deleteWhere, new String[]{ name });
			
			Preference p = new Preference(name, value);
			ContentValues cv = store.dao.convertToContentValues(p);
			// insertOrThrow raises SQLException on failure, which skips setTransactionSuccessful
			// in doInTransaction, so the delete is rolled back too.
			db.insertOrThrow("preferences", null, cv);
			
			return null;
		}

	}
