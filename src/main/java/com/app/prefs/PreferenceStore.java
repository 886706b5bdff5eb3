/*
 * Holds the DAO and the connection-flag checkers. Reads run a GetPreferenceQuery outside a
 * transaction, and writes run a SetPreferenceTransaction inside one.
 */
package com.app.prefs;

import android.content.Context;

import com.app.prefs.model.Preference;
import com.app.prefs.sqlite.SqliteDao;

/**
 * Storage class for preferences. To be used through {@link AppPreferences}.
 * 
 */
final class PreferenceStore {

	private Context context;
	final private ConnectionFlagChecker[] checkers;
	/**
	 * Package-private so the query and transaction tasks can reach the DAO's row converters.
	 */
	SqliteDao dao;
	
	PreferenceStore(Context context, ConnectionFlagChecker... checkers) {
		this.context = context;
		this.checkers = checkers;
		this.dao = new PreferenceSqliteDao(context);
	}
	
	final Preference getPreference(String name) {
		return (Preference) dao.doWithoutTransaction(new GetPreferenceQuery(this, name));
	}
	
	final void setPreference(String name, String value) {
		dao.doInTransaction(new SetPreferenceTransaction(this, name, value));

		for (ConnectionFlagChecker checker : checkers) {
			if (checker.isConnectionFlag(name)) {
			}
		}
	}
}
