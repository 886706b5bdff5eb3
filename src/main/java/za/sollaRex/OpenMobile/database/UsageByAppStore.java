/*
 * Keeps per-app network byte counts in the SQLite table usage_by_app and turns periodic counter
 * readings into per-period usage rows. updateCounters stores the latest cumulative tx/rx readings
 * for each process. handleTimeBoundary writes the difference between those readings and the
 * period's start snapshot via recordUsage and insertUsage, then begins a new snapshot. Both maps
 * are shared state guarded by synchronizing on the singleton. consolidate, purge and delete shrink
 * old data, and dumpDb and importDb copy the table to and from a comma-separated file on external
 * storage.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.usage.ProcessDataUsage;
import za.sollaRex.OpenMobile.usage.BillingDates;

public final class UsageByAppStore {

    /**
     * Lazily created by getInstance; every caller shares this one instance and its counter maps.
     */
    public static UsageByAppStore instance;
    /**
     * Baseline cumulative counters at the start of the current period, keyed by
     * ProcessDataUsage.getKey(). It is null until the first handleTimeBoundary call, which also
     * makes updateCounters skip adding baselines.
     */
    private HashMap startSnapshot; //<ProcessDataUsage>
    /**
     * Most recent cumulative counters per key, filled with copies by updateCounters and pruned by
     * handleTimeBoundary.
     */
    private HashMap latestCounters = new HashMap(); //<ProcessDataUsage>
    private SQLiteOpenHelper dbHelper;
    
    /**
     * Compiled once on the first insert and reused, with its parameters rebound on each call.
     */
    private SQLiteStatement insertStatement;
        
    

    private UsageByAppStore(Context context) {
        dbHelper = new UsageByAppDbHelper(context, "usage_by_app.db", null, 2);
    }
    
    /**
     * Binds all seven columns but executes only when tx or rx is non-zero, so an all-zero row is
     * skipped yet still returns true. Returns false only when executeInsert yields -1 or SQLite
     * throws.
     */
    private boolean insertUsage(String date, String appName, String packageName, long pid, long tx, long rx, String ts) {
        boolean result = true;
        try {
            if (insertStatement == null) {
                final String sql = "insert into usage_by_app (date, app, package, pid, bytes_tx, bytes_rx, ts) values (?,?,?,?,?,?,?)";
                insertStatement = dbHelper.getWritableDatabase().compileStatement(sql);
            }
            insertStatement.bindString(1, date);
            insertStatement.bindString(2, appName);
            insertStatement.bindString(3, packageName);
            insertStatement.bindLong(4, pid);
            insertStatement.bindLong(5, tx);
            insertStatement.bindLong(6, rx); 
            insertStatement.bindString(7, ts);

            if (tx != 0 || rx != 0) {
                result = insertStatement.executeInsert() != -1;
                OmLog.v("OM.UsageByAppHelper", String.format("RECORDED: %s:%d %s tx=%d rx=%d", appName, pid, date, tx, rx));
                if (!result) OmLog.e("OM.UsageByAppHelper", "DB INSERT FAILED");
            }
        } catch (SQLiteException e) {
            OmLog.e("OM.UsageByAppHelper", e.getMessage());
            result = false;
        }
        return result;
    }
     
    /**
     * Synchronized so concurrent first calls cannot create two stores and two sets of counter
     * maps.
     */
    public synchronized static UsageByAppStore getInstance(Context context) {
        if (instance == null) {
            instance = new UsageByAppStore(context);
        }
        return instance;
    }

    /**
     * Must be followed by endTransaction; changes are kept only if setTransactionSuccessful was
     * called in between.
     */
    public final void beginTransaction() {
        dbHelper.getWritableDatabase().beginTransaction();
    }

    /**
     * Collapses unconsolidated rows dated before the given date into one summed row per date, app
     * and package, tagged CONSOLIDATED. For example, three rows with the same date, app and
     * package and tx 10, 20 and 30 become one row with tx 60. Returns the number of summed rows
     * produced.
     */
    public final int consolidate(String consolidateBeforeDate) {
    	
        int numConsolidatedRecords=0, deleted=0;
        boolean inTransaction = false;
    	OmLog.i("OM.UsageByAppHelper", String.format("consolidate: %s %d", consolidateBeforeDate, getRecordCount()));
    	final String[] consolidationColumns = {"date", "app", "package", "pid", "sum(bytes_tx)", "sum(bytes_rx)"};
        
        try {
            beginTransaction();
            inTransaction = true;
            
            // Excluding rows already tagged CONSOLIDATED keeps a repeated call from summing its
            // own earlier output again, and lets the delete below spare the rows just inserted.
            final String consolidateWhereClause = String.format("date<'%s' and ts<>'%s'", consolidateBeforeDate, "CONSOLIDATED");
            final Cursor cursor = dbHelper.getReadableDatabase().query(true, "usage_by_app", consolidationColumns, consolidateWhereClause, null, "date, app, package", null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ++numConsolidatedRecords;
                    insertUsage(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), "CONSOLIDATED");
                }
                cursor.close();
            }
            // Runs after the inserts. The new rows carry ts CONSOLIDATED, so this removes only the
            // original detail rows.
            deleted = dbHelper.getWritableDatabase().delete("usage_by_app", consolidateWhereClause, null);
            
            setTransactionSuccessful();
            
            OmLog.i("OM.UsageByAppHelper", String.format("consolidate: %d records consolidated to %d records", deleted, numConsolidatedRecords));
            
        } catch (SQLiteException e) {
            OmLog.e("OM.UsageByAppHelper", e.getMessage());
        } finally {
            // If an exception skipped setTransactionSuccessful, ending the transaction rolls back
            // both the inserts and the delete.
            if (inTransaction) endTransaction();
        }
        return numConsolidatedRecords;
    }

    /**
     * Removes every row, then VACUUM so the database file actually shrinks.
     */
    public final void delete() {
        try {
            dbHelper.getWritableDatabase().execSQL("delete from usage_by_app");
            dbHelper.getWritableDatabase().execSQL("vacuum");
        } catch (final Exception e) {
            OmLog.e("OM.UsageByAppHelper", e.getMessage());
        }
    }

    public final void delete(String olderThan){
        try {
            // The comparison is on the stored date text, so olderThan must use the same string
            // format as the date column.
            dbHelper.getWritableDatabase().execSQL(
                    String.format("delete from usage_by_app where date < '%s'", olderThan));
            dbHelper.getWritableDatabase().execSQL("vacuum");
        } catch (final Exception e) {
            OmLog.e("OM.UsageByAppHelper", e.getMessage());
        }
    }

    public final int dumpDb() {
        int result = 0;
        try {
            final PrintWriter writer = new PrintWriter(new FileWriter(
                    StoragePaths.externalStoragePath + "usage_by_app.txt", false));
            // The header text itself ends in a newline, so println leaves a blank line after it.
            // importDb skips both lines.
            writer.println("date,app,package,pid,bytes_tx,bytes_rx,ts\n");
            final String[] columns = { "date", "app", "package", "pid", "bytes_tx", "bytes_rx", "ts" };
            final Cursor cursor = dbHelper.getReadableDatabase().query("usage_by_app", columns, null, null, null, null, "date");
            while (cursor.moveToNext()) {
                writer.println(String.format("%s,%s,%s,%d,%d,%d,%s", cursor.getString(0),
                        cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                        cursor.getLong(4), cursor.getLong(5), cursor.getString(6)));
                ++result;
            }
            cursor.close();
            writer.close();
        } catch (final SQLiteException e) {
        	OmLog.e("OM.UsageByAppHelper", e.getMessage());
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void endTransaction() {
        dbHelper.getWritableDatabase().endTransaction();
    }

    /**
     * Sums traffic per app between the two dates, inclusive, ordered by total bytes descending.
     * Grouping is by app alone, so the date, package and pid in each result come from one row of
     * the group. The total column is used only for ordering.
     */
    public final ArrayList<ProcessDataUsage> getAppUsage(String startDate, String endDate) {
        final String[] columns = {"date", "app", "package", "pid", "sum(bytes_tx)", "sum(bytes_rx)", "sum(bytes_tx+bytes_rx)"};
        ArrayList<ProcessDataUsage> result = new ArrayList<ProcessDataUsage>();
        
        try {
        	final String where = String.format("date>='%s' and date<='%s'", startDate, endDate);
        	OmLog.i("OM.UsageByAppHelper", "getAppUsage: " + where);
            final Cursor cursor = dbHelper.getReadableDatabase().query(
                    true, "usage_by_app", columns, where, null,  "app", null, "sum(bytes_tx+bytes_rx) desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final ProcessDataUsage record = new ProcessDataUsage(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getLong(4), cursor.getLong(5));
                    result.add(record);
                }
                cursor.close();
            }
        } catch(final SQLiteException e) {
        	OmLog.e("OM.UsageByAppHelper", e.getMessage());
        }
        return result;
    }
    
    /**
     * Returns 0 when the query fails or yields no row, so callers cannot tell an error from an
     * empty table.
     */
    public final int getRecordCount() {
        int result;
        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final Cursor cursor = db.query("usage_by_app", new String[] {"count(*)"}, null, null, null, null, null);
            if (cursor != null) {
                result = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                cursor.close();
            } else {
                result = 0;
            }
        } catch(final SQLiteException e) {
        	OmLog.e("OM.UsageByAppHelper", e.getMessage());
            result = 0;
        }
        return result;
    }
    
    /* Records the usage of the previous time period and starts a new snapshot
     */
    public final void handleTimeBoundary(String lastDateString, ArrayList<ProcessDataUsage> latestCounterValues) {
        
    	synchronized(this) {
        	
    		// Update the counters for the last time period
    		if (startSnapshot!=null && lastDateString!=null) {
    			// Charges the usage since the old snapshot to the period that just ended, dated
    			// lastDateString.
    			recordUsage(lastDateString);
    		}
    		
    		OmLog.v("OM.UsageByAppHelper", "=== handleTimeBoundary ===");
    		// A new map rather than clearing the old one. The passed objects are stored directly,
    		// unlike updateCounters, which stores copies.
    		startSnapshot = new HashMap();
			
			// Update snapshot
			for (ProcessDataUsage pdu: latestCounterValues) {
				startSnapshot.put(pdu.getKey(), pdu);
				OmLog.v("OM.UsageByAppHelper", "new start: " + pdu);
			}
			
			// Remove records for processes that don't exist anymore
			if (latestCounters.values() != null) {
				// Any tracked process absent from the new reading is dropped, so it will not be
				// recorded against the next period.
				Iterator iterator = latestCounters.values().iterator();
				while (iterator.hasNext()) {
					final ProcessDataUsage entry = (ProcessDataUsage)iterator.next();
					if (startSnapshot.containsKey(entry.getKey()) == false) { // must remove this app!
						OmLog.v("OM.UsageByAppHelper", "purging: " + entry.toString());		
						iterator.remove();
					}				
				}
			}
        } // end sync
    }

    public final int importDb() {
        int rowsInserted = 0;
        
        // The whole import runs in one transaction. Any exception skips setTransactionSuccessful,
        // so endTransaction discards every row inserted so far.
        beginTransaction();
        
        try {
            final BufferedReader reader = new BufferedReader(new FileReader(
                    StoragePaths.externalStoragePath + "usage_by_app.txt"));
            String line;
            final String[] tokens = new String[7];
            while ((line = reader.readLine()) != null) {
                // StringTokenizer drops empty fields, so a line with an empty field yields fewer
                // than seven tokens and is skipped.
                final StringTokenizer st = new StringTokenizer(line, ",\n");
                int i = 0;
                while (st.hasMoreTokens() && i < 7) {
                    tokens[i++] = st.nextToken();
                }
                // The header line has seven tokens but fails Long.parseLong on "pid" and is
                // silently skipped. A blank line yields zero tokens.
                if (i == 7) {
                    try {
                    	insertUsage(tokens[0], tokens[1], tokens[2], Long.parseLong(tokens[3]), Long.parseLong(tokens[4]), Long.parseLong(tokens[5]), tokens[6]);
                        // Counts parsed lines, including zero-usage lines that insertUsage does
                        // not actually store.
                        ++rowsInserted;
                    } catch (final NumberFormatException e) {
                    }
                }
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            OmLog.e("OM.UsageByAppHelper", e.getMessage());
        }
        endTransaction();
        return rowsInserted;
    }

    public final void purge(int daysOldMax) {
        final int recordsBefore = getRecordCount();
        // BillingDates turns the day count into the cutoff date string, and rows dated strictly
        // before it are deleted.
        String olderThan = BillingDates.getDateString(daysOldMax);
        delete(olderThan);
        final int recordsAfter = getRecordCount();
        OmLog.i("OM.UsageByAppHelper", String.format("purge: records before/after %d/%d", recordsBefore, recordsAfter));
    }
      
    /**
     * Write the usage since last time to the DB
     */
    public final boolean recordUsage(String currentDateTime) {
		boolean result = true;
		
		OmLog.v("OM.UsageByAppHelper", "== recordUsage ==");
		
		synchronized(this) { // Sync required when iterating over the values
		
			if (latestCounters.values()!=null) {
				Iterator<ProcessDataUsage> iterator = latestCounters.values().iterator();
				while (iterator.hasNext()) {
					final ProcessDataUsage nu = iterator.next();
					final ProcessDataUsage oldData = (ProcessDataUsage)startSnapshot.get(nu.getKey());
					
					if (oldData != null) {
					 
						// For example, a start of tx=1000 and rx=5000 with a latest reading of
						// tx=1500 and rx=7000 records tx=500 and rx=2000.
						final long dataTx = nu.getBytesTx() - oldData.getBytesTx();
						final long dataRx = nu.getBytesRx() - oldData.getBytesRx();
						
						// A negative delta means the latest counter is below the baseline, for
						// instance after a counter reset. That process is then skipped for this
						// period instead of storing a negative amount.
						if (dataTx < 0 || dataRx < 0) {
							OmLog.w("OM.UsageByAppHelper", String.format("ignoring negative values lastTx=%d lastRx%d startTx=%d startRx=%d", nu.getBytesTx(), nu.getBytesRx(), oldData.getBytesTx(), oldData.getBytesRx()));
						} else {
							// The row's date is the caller's period string, while ts is the time
							// it was written.
							insertUsage(currentDateTime, nu.getAppName(), nu.getPackageName(), nu.getPid(), dataTx, dataRx, BillingDates.getCurrentTimeString());
						}
					}
				}
			}
		} // end sync

		return result;
    }

    /**
     * Marks the transaction opened by beginTransaction to be kept. Any database work after this
     * and before endTransaction still belongs to it.
     */
    public final void setTransactionSuccessful() {
        dbHelper.getWritableDatabase().setTransactionSuccessful();
    }
    
    /**
     * Remember the latest counter values 
     */
    public final boolean updateCounters(ArrayList<ProcessDataUsage> latestCounters) {
		boolean result = true;
		
		synchronized(this) {
			
			Iterator<ProcessDataUsage> iterator = latestCounters.iterator();
			while (iterator.hasNext()) {
				final ProcessDataUsage latestPdu = iterator.next();
				final ProcessDataUsage storePdu = (ProcessDataUsage) this.latestCounters.get(latestPdu.getKey());
				
				// Update start snapshot when new process encountered
				if (this.startSnapshot!=null && this.startSnapshot.get(latestPdu.getKey())==null) {	
					this.startSnapshot.put(latestPdu.getKey(), new ProcessDataUsage(latestPdu) /*copy*/);
					OmLog.v("OM.UsageByAppHelper", "recordUsage (new start): " + latestPdu.toString());	
				}
				
				if (storePdu == null) { // new proc
					// A copy is stored so later changes to the caller's object do not alter the
					// stored counters.
					this.latestCounters.put(latestPdu.getKey(), new ProcessDataUsage(latestPdu) /*copy*/);
					OmLog.v("OM.UsageByAppHelper", "recordUsage (new): " + latestPdu.toString());						
				} else { // update existing
					// Only the byte counts are refreshed. The stored app name, package and pid
					// stay as first seen for this key.
					storePdu.setBytesTx( latestPdu.getBytesTx() );
					storePdu.setBytesRx( latestPdu.getBytesRx() );
					OmLog.v("OM.UsageByAppHelper", "recordUsage (existing): " + storePdu.toString());
				}
			}
		}
		
		return result;
	} 


}
