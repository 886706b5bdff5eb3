/*
 * Keeps a SQLite history of Wi-Fi connection attempts, one row per attempt, and answers queries
 * over it. A single shared instance from getInstance owns one RecentConnectionsDbHelper, and every
 * method opens the database through that helper on demand. Rows enter only through
 * recordRecentConnection, which stamps each with the current system time. That system time drives
 * all ordering, the age filter in getClientHistory and both purge phases. The display flag
 * separates what the recent-connections list shows (display=1) from what clear hides, while
 * getClientHistory ignores the flag.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.WifiUtils;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.config.NetworkInfo2;

public final class RecentConnectionStore {
	/**
	 * Compiled lazily by the first insert and then reused for every later insert; each call
	 * rebinds all 14 parameters, so no value carries over from the previous row.
	 */
	private SQLiteStatement insertStatement;

	/**
	 * Order matters: it must match the insert placeholders and the cursor indexes used by the
	 * queries below, and the helper's upgrade copy picks entries by index.
	 */
	final static String columns[] = { "ssid", "timestamp", "dirId", "systime",
			"bssid", "connectionstatus", "connectionstatuscode", "rtnstatus",
			"latitude", "longitude", "connect_mode", "require_auth", "display",
			"active" };

	private RecentConnectionsDbHelper dbHelper;
	/**
	 * Default and maximum age in days, used by purge and when getClientHistory is given 0 days.
	 */
	private final int maxAgeDays = 90;
	private static RecentConnectionStore instance;
	/**
	 * 24*60*60*1000 = 86,400,000, which fits in an int; the field is long so maxAgeDays *
	 * dayMillis in purge is computed in long arithmetic.
	 */
	private final long dayMillis = 24 * 60 * 60 * 1000;

	private RecentConnectionStore(Context context) {
		this.dbHelper = new RecentConnectionsDbHelper(context,
				"recent_connections.db", null, 2);
	}

	private static long daysAgoMillis(int days) {
		// The L suffix forces long arithmetic, so 90 days gives 7,776,000,000 ms without int
		// overflow; the result is the epoch time that many days before now.
		return (System.currentTimeMillis() - days * (24 * 60 * 60 * 1000L));
	}

	/**
	 * Store a recent connection entry
	 * 
	 * @param networkinfo
	 * @param connectionStatus
	 *            value stored in the display and active columns
	 * @return true if the insert was successful
	 */
	private boolean insertConnection(NetworkInfo2 networkinfo,
			int connectionStatus) {
		boolean result = false;

		try {
			// The SQL text never changes, so it is compiled once against the writable database and
			// cached.
			if (insertStatement == null) {
				final String sql = String
						.format("insert into %s (%s,%s,%s ,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) "
								+ "values(?,?,?,?, ?,?,?,?, ?,?,?,? ,?,?)",
								"recent_connections", columns[0], columns[1],
								columns[2], columns[3], columns[4], columns[5],
								columns[6], columns[7], columns[8], columns[9],
								columns[10], columns[11], columns[12],
								columns[13]);
				insertStatement = dbHelper.getWritableDatabase()
						.compileStatement(sql);

			}
			// Text columns are bound through null2Empty, so a missing SSID, timestamp, dirId or
			// BSSID is stored as a string rather than NULL.
			insertStatement.bindString(1, StringUtils.null2Empty(networkinfo
					.getSsid()));
			insertStatement.bindString(2,
					StringUtils.null2Empty(networkinfo.getTimeStamp()));
			insertStatement.bindString(3,
					StringUtils.null2Empty(networkinfo.getDirId()));
			// systime is the insert time, not the NetworkInfo2 timestamp, so every later query and
			// purge orders by when the row was written.
			insertStatement.bindLong(4, System.currentTimeMillis());

			insertStatement.bindString(5,
					StringUtils.null2Empty(networkinfo.getBssid()));
			insertStatement.bindLong(6, networkinfo.getConnectionStatus());
			insertStatement.bindLong(7, networkinfo.getConnectionStatusCode());
			insertStatement.bindDouble(8, networkinfo.getRtnStatus());
			insertStatement.bindDouble(9, networkinfo.getLatitude());
			insertStatement.bindDouble(10, networkinfo.getLongitude());

			insertStatement.bindLong(11, networkinfo.getConnect_mode());
			insertStatement.bindLong(12, networkinfo.getRequreAuth());
			// The same caller-supplied status fills both display and active.
			insertStatement.bindLong(13, connectionStatus);
			insertStatement.bindLong(14, connectionStatus);

			final long rowId = insertStatement.executeInsert();
			OmLog.i("OM.RecentConnectionHelper",
					"inserted client connection history record :", rowId,
					",ssid:", StringUtils.null2Empty(networkinfo.getSsid()),
					",BSSID:", StringUtils.null2Empty(networkinfo.getBssid()));
			// executeInsert reports failure as -1; any exception also leaves result false, so
			// callers only ever see a boolean.
			result = rowId == -1 ? false : true;

		} catch (SQLiteException e) {
			OmLog.e("OM.RecentConnectionHelper", e.getMessage());
		} catch (Exception e) {
			OmLog.e("OM.RecentConnectionHelper", e.getMessage());
		}
		return result;
	}

	/**
	 * Synchronized so two threads cannot each build a store and helper; the first caller's context
	 * is the one the helper keeps.
	 */
	public static synchronized RecentConnectionStore getInstance(Context context) {
		if (instance == null) {
			instance = new RecentConnectionStore(context);
		}
		return instance;
	}

	/**
	 * simply set the display flag to 0
	 */
	public final void clear() {
		try {
			// The count covers all rows, not just displayed ones, so the update runs whenever the
			// table is non-empty.
			final int count = getRecordCount();
			if (count > 0) {
				// Rows are hidden, not deleted: getRecentConnections stops returning them but
				// getClientHistory still finds them.
				dbHelper.getWritableDatabase().execSQL(
						"update recent_connections set display=0 where display=1");
			}
		} catch (SQLiteException e) {
			OmLog.e("OM.RecentConnectionHelper", e.getMessage());
		}
	}

	/**
	 * Dump recent_connections table to a text file
	 * 
	 * @return number of records written
	 */
	public final int dumpDb() {
		int result = 0;
		try {
			// The file is opened with append=false, so each dump replaces the previous one.
			final PrintWriter writer = new PrintWriter(new FileWriter(
					StoragePaths.externalStoragePath + "recent_connections.txt",
					false));
			// Only the first four columns are written, matching this header; the other ten are
			// read but ignored.
			writer.println("ssid,timestamp,dirId,systime");
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			final Cursor cursor = db.query("recent_connections", columns, null,
					null, null, null, "systime desc");
			while (cursor.moveToNext()) {
				writer.println(String.format("%s,%s,%s,%d", cursor.getString(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getLong(3)));
				++result;
			}
			cursor.close();
			writer.close();

		} catch (SQLiteException e) {
			OmLog.e("OM.RecentConnectionHelper", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Return a list of history items which require auth and have the given
	 * ssid and bssid, within the given number of days (90 when 0), sorted by
	 * systime decreasing
	 * 
	 * @param ssid
	 * @param bssid
	 * @param daysAgo
	 * @return
	 */
	public final List getClientHistory(String ssid, String bssid, int daysAgo) {
		final ArrayList list = new ArrayList();
		OmLog.i("OM.RecentConnectionHelper",
				"getClientHistory for ssid:",
				ssid,
				", bssid:",
				bssid);

		// An invalid BSSID returns an empty list without touching the database.
		if (!WifiUtils.isValidBssid(bssid)) {
			OmLog.i("OM.RecentConnectionHelper",
					"Not a valid bssid , no history returned");
		} else {
			// For example daysAgo=0 becomes 90, and the cutoff is now minus 7,776,000,000 ms; a
			// row is kept if its systime is at or after that.
			daysAgo = daysAgo == 0 ? maxAgeDays : daysAgo;
			final long beforeUtctime = daysAgoMillis(daysAgo);

			// sqlEscapeString wraps each value in single quotes and doubles any embedded quote, so
			// the SSID and BSSID are inserted into the where clause as literals.
			final String sWhere = String
					.format("ssid=%s and bssid=%s and systime >=%d and require_auth=1",
							DatabaseUtils.sqlEscapeString(ssid),
							DatabaseUtils.sqlEscapeString(bssid), beforeUtctime);

			try {

				SQLiteDatabase db;
				db = dbHelper.getReadableDatabase();

				// Distinct runs over all 14 columns including systime, so only rows identical in
				// every column collapse.
				final Cursor cursor = db.query(true, "recent_connections",
						columns, sWhere, null, null, null, "systime desc", null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// The timestamp handed to NetworkInfo2 is rebuilt from systime in UTC, not
						// read from the stored timestamp column.
						final String timestamp = StringUtils
								.getTimeSqlInUTC(cursor.getLong(3));
						final NetworkInfo2 ni = new NetworkInfo2(
								cursor.getString(0),
								timestamp,
								cursor.getString(2),
								cursor.getString(4),
								cursor.getInt(5), // connection status
								cursor.getInt(6), // connection status code
								cursor.getDouble(8), // latitude
								cursor.getDouble(9), // longitude
								cursor.getInt(10), // connect_mode
								cursor.getInt(11), // require_auth
								cursor.getInt(7)); // rtn_status
						list.add(ni);
					}
					cursor.close();
				}

			} catch (SQLiteException e) {
				OmLog.e("OM.RecentConnectionHelper", e.getMessage());
			}
		}
		return list;
	}

	/**
	 * return a list of recent connections in reverse chronological order
	 * 
	 * @return Vector of recent connections in reverse chronological order , up
	 *         to 20
	 */
	public final Vector getRecentConnections() {
		// The 20 is only the initial capacity; the cap comes from the loop counter below.
		final Vector v = new Vector(20);
		try {
			final SQLiteDatabase db = dbHelper.getReadableDatabase();

			// Only successful connections (connectionstatus=1) that clear has not hidden
			// (display=1) are listed, newest first.
			final Cursor cursor = db.query(
					true, // distinct
					"recent_connections",
					columns,
					"connectionstatus=1 and display=1",
					null,
					null,
					null,
					"systime desc",
					null);
			if (cursor != null) {
				int i = 0;
				// The count is checked after moveToNext, so the cursor advances one extra row
				// before the loop stops at 20; no limit is passed to SQL.
				while (cursor.moveToNext() && i < 20) {

					final String ssid = cursor.getString(0);
					final String timestamp = cursor.getString(1);
					final String dirId = cursor.getString(2);
					final NetworkInfo2 ni = new NetworkInfo2(ssid, timestamp,
							dirId);
					v.add(ni);
					++i;
				}
				cursor.close();
			}

		} catch (SQLiteException e) {
			OmLog.e("OM.RecentConnectionHelper", e.getMessage());
		}
		return v;
	}

	/**
	 * 
	 * @return the number of rows in recent connections table, 0 if none could
	 *         be found
	 */
	public final int getRecordCount() {
		int result = 0;
		try {
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			final Cursor cursor = db.query("recent_connections",
					new String[] { "count(*)" }, null, null, null, null, null);
			if (cursor != null) {
				// count(*) always yields one row; moveToFirst is checked anyway, and 0 is returned
				// if it fails or on any SQLite error.
				result = cursor.moveToFirst() ? cursor.getInt(0) : 0;
				cursor.close();
			}
		} catch (SQLiteException e) {
			OmLog.e("OM.RecentConnectionHelper", e.getMessage());
			result = 0;
		}
		return result;
	}

	/**
	 * Purge data; this will be done as follows: Phase 1: Delete all rows where
	 * systime is more than 90 days old. Phase 2: If the resulting row count
	 * >maxRecords, query the newest maxRecords rows ordered by systime
	 * descending. The last of these rows has the oldest systime to keep.
	 * Delete all records older than that systime.
	 * 
	 * @param maxRecords
	 */
	public final void purge(int maxRecords) {

		// The cutoff is computed once, before logging, so the logged time and the delete can
		// differ by the few milliseconds between the two clock reads.
		final long purgeMillis = daysAgoMillis(maxAgeDays);
		OmLog
				.i(
						"OM.RecentConnectionHelper",
						String
								.format(
										"Purging records older than timestamp %s",
										StringUtils
												.getTimeSqlInUTC(System
														.currentTimeMillis()
														- (maxAgeDays * dayMillis))));

		// purge according to date
		try {
			// A failure here is only logged; the record-count phase below still runs.
			dbHelper.getWritableDatabase().execSQL(
					"delete from recent_connections where systime < "
							+ Long.toString(purgeMillis));
			// vacuum rebuilds the database file to release the space freed by the delete.
			dbHelper.getWritableDatabase().execSQL("vacuum");

		} catch (final Exception e) {
			OmLog.e("OM.RecentConnectionHelper", e.getMessage());
		}

		// purge according to max records
		final int recordsbefore = getRecordCount();
		if (recordsbefore > maxRecords) {
			// Shadows the class-level columns array; this query needs only systime.
			final String columns[] = { "systime" };
			final SQLiteDatabase db = dbHelper.getReadableDatabase();

			// Worked example: maxRecords=100 and 150 rows remain, so the newest 100 are fetched
			// and the 100th row's systime T becomes the cutoff.
			final Cursor cursor = db.query(false, // distinct
					"recent_connections", columns, null, null, null, null,
					"systime desc", Integer.toString(maxRecords));
			if (cursor != null && cursor.moveToLast()) {

				// Deleting systime < T keeps every row at T, so if several rows share that time
				// the count after the purge can exceed maxRecords.
				final long purgeBeforeTime = cursor.getLong(0);

				try {
					dbHelper
							.getWritableDatabase()
							.execSQL(
									"delete from recent_connections where systime < "
											+ Long.toString(purgeBeforeTime));
					dbHelper.getWritableDatabase().execSQL("vacuum");
				} catch (final Exception e) {
					OmLog.e("OM.RecentConnectionHelper", e.getMessage());
				} finally {
					// The cursor is closed only in this branch.
					cursor.close();
				}
				final int recordsafter = getRecordCount();
				OmLog.i("OM.RecentConnectionHelper", String.format(
						"purge: records before/after %d/%d", recordsbefore,
						recordsafter));

			} else {
				OmLog.e("OM.RecentConnectionHelper",
						"Unable to purge records");
			}
		} else {
			OmLog.i("OM.RecentConnectionHelper",
					String
							.format("%d entries, skipping purge", recordsbefore));
		}
	}

	/**
	 * Public entry for recording an attempt; the insert's success flag is discarded.
	 */
	public final void recordRecentConnection(NetworkInfo2 networkinfo,
			int connectionStatus) {
		insertConnection(networkinfo, connectionStatus);
	}
}
