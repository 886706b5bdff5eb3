/*
 * Maps between rows of the preferences table and Preference objects. Reading turns each cursor row
 * into a Preference that carries its row id. Writing turns a Preference into its name and value
 * columns only.
 */
package com.app.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.prefs.model.Entity;
import com.app.prefs.model.Preference;
import com.app.prefs.sqlite.SqliteDao;

import java.util.ArrayList;
import java.util.List;

final class PreferenceSqliteDao extends SqliteDao {
		
	PreferenceSqliteDao(Context context) {
		super(context);
	}
	
	@Override
	public final List convertFromCursor(Cursor cursor) {
		// getColumnIndex returns -1 for a column absent from the query. The query here selects all
		// columns, so all three names are found.
		int idColumnIndex = cursor.getColumnIndex("_id");
		int nameColumnIndex = cursor.getColumnIndex("pref_name");
		int valueColumnIndex = cursor.getColumnIndex("pref_value");

		List<Entity> res = new ArrayList<Entity>();
	
		if (cursor != null) {
			// moveToFirst is false on an empty cursor, which yields an empty list rather than
			// null.
			if (cursor.moveToFirst()) {
				do {
					// A SQL NULL value becomes a Java null, which the AppPreferences getters treat
					// as unset.
					Entity entity = new Preference(cursor.getString(nameColumnIndex),
							cursor.isNull(valueColumnIndex) ? null : cursor.getString(valueColumnIndex));
					entity.setId(cursor.getLong(idColumnIndex));
					res.add(entity);
				} while (cursor.moveToNext());
			}
		}
		
		return res;
	}
	
	@Override
	public final ContentValues convertToContentValues(Entity entity) {
		Preference preference = (Preference) entity;
		ContentValues contentValues = new ContentValues();
		contentValues.put("pref_name", preference.getName());
		contentValues.put("pref_value", preference.getValue());
		
		return contentValues;
	}
}
