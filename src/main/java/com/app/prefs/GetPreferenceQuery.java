/*
 * Read task that looks up the preferences row for one name and returns it as a Preference, or null
 * when no row matches.
 */
package com.app.prefs;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.prefs.model.Preference;
import com.app.prefs.sqlite.SqliteTask;

import java.util.List;

final class GetPreferenceQuery extends SqliteTask {
		
		private PreferenceStore store;
		private final String name;
		
		GetPreferenceQuery(PreferenceStore store, String name) {
			this.store = store;
			this.name = name;
		}

		private Preference query(SQLiteDatabase db) {
			String whereClause = "pref_name =  ? ";	
			
			// The name is bound as a selection argument rather than joined into the clause.
			// Passing null as the column list selects every column, which the converter needs.
			Cursor cur = db.query("preferences", null, whereClause, new String[]{ name }, null, null, null);
			try {
				// Because pref_name is unique, at most one row comes back, and singleResult takes
				// it. The finally block closes the cursor even when conversion throws.
				List result = store.dao.convertFromCursor(cur);
				return (Preference) singleResult(result);
			} finally {
				cur.close();
			}
		}

		@Override
		public final Object execute(SQLiteDatabase db) {
			return query(db);
		}
	
	}
