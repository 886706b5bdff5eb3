/*
 * Creates the recent_connections table and migrates it between schema versions for
 * RecentConnectionStore. onCreate builds an autoincrement id plus 14 columns whose names and order
 * match RecentConnectionStore.columns. An upgrade from 1 to 2 renames the old table, recreates the
 * current one and copies four old columns across, filling fixed defaults. Any other version change
 * drops the table and recreates it, discarding all history.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import za.sollaRex.OpenMobile.Util.OmLog;

final class RecentConnectionsDbHelper extends SQLiteOpenHelper {

	public RecentConnectionsDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			// The schema declares systime as long, which SQLite treats as integer affinity, so the
			// millisecond values compare numerically in queries and purges.
			db
					.execSQL("create table "
							+ " recent_connections (id integer primary key autoincrement, "
							+ " ssid text, " + " timestamp text, "
							+ " dirId text , systime long , bssid text , "
							+ "connectionstatus integer , "
							+ "connectionstatuscode integer , "
							+ "rtnstatus integer , " + "latitude real , "
							+ "longitude real , connect_mode integer , "
							+ " require_auth integer , "
							+ "display integer , " + "active integer "
							+ ")");

		} catch (SQLiteException e) {
			OmLog.e("OM.RecentConnectionHelper", e.getMessage());
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		if (oldVersion == 1 && newVersion == 2) {
			final String tmp_table = "recent_connections_bk";
			// upgrade of db to include bssid, status columns etc.
			try {
				// rename current table
				db.execSQL("alter table recent_connections rename to "
						+ tmp_table);
			} catch (SQLiteException e) {
				OmLog.e("OM.RecentConnectionHelper", e.getMessage());
			}

			// create the new recent_connections table
			onCreate(db);

			// copy data from old table to new table
			try {
				// Only these four source columns are read from the version-1 table; the other four
				// target columns get constants.
				final String fields[] = { RecentConnectionStore.columns[0], // ssid
						RecentConnectionStore.columns[1], // timestamp
						RecentConnectionStore.columns[2], // dir id
						RecentConnectionStore.columns[3], // systime
						RecentConnectionStore.columns[5], // connection status
						RecentConnectionStore.columns[7], // rtn_status
						RecentConnectionStore.columns[12], // display
						RecentConnectionStore.columns[13] // active
				};
				// Copied rows get connectionstatus=1, rtnstatus=0, display=1 and active=1, so they
				// show in the recent-connections list; bssid, latitude, require_auth and the other
				// unfilled columns stay NULL.
				final String sql = String
						.format(
								"insert into %s ( %s,%s,%s,%s,%s,%s ,%s,%s)"
										+ " select %s,%s,%s,%s,1,0,1,1 from %s",
								"recent_connections",
								fields[0],
								fields[1],
								fields[2],
								fields[3],
								fields[4],
								fields[5],
								fields[6],
								fields[7],
								fields[0],
								fields[1],
								fields[2],
								fields[3],
								tmp_table);
				db.execSQL(sql);
				// Dropped only after the copy succeeds; if the insert throws, the backup table
				// remains.
				db.execSQL("drop table " + tmp_table);
			} catch (SQLiteException e) {
				OmLog.e("OM.RecentConnectionHelper", e.getMessage());
			}
		} else {
			try {
				// Any upgrade path other than 1 to 2 loses all stored rows.
				db.execSQL("drop table recent_connections");
				onCreate(db);
			} catch (SQLiteException e) {
				OmLog.e("OM.RecentConnectionHelper", e.getMessage());
			}
		}
	}
}
