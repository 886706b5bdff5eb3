/*
 * Collects Wi-Fi and mobile traffic per interval and stores it as rows in the SQLite table
 * usage_by_network_type, keyed by a date string and a type label. It also answers summed-usage
 * queries over date ranges. One shared instance holds two interval counters. updateCounters feeds
 * them, and handleTimeBoundary writes their values as rows and then resets them, both under the
 * same lock. The query methods build where clauses that compare date strings as text, and all of
 * them go through the synchronized getNetworkUsage, which keeps its last cursor open until the
 * next call. The maintenance methods do several jobs: consolidate merges older rows, delete and
 * purge remove rows, and dumpDb and importDb round-trip the table through a comma-separated file
 * in external storage.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.usage.BillingDates;
import za.sollaRex.OpenMobile.usage.DataUsage;
import za.sollaRex.OpenMobile.usage.NamedDataUsage;
import za.sollaRex.OpenMobile.usage.TrafficCounter;

public final class UsageByNetworkTypeHelper
{
	/**
	 * Set once by getInstance, which is the intended way to reach the shared helper.
	 */
	public static UsageByNetworkTypeHelper mInstance;
	/**
	 * Holds mobile-data traffic gathered since the last time boundary; its label becomes the type
	 * column value of its rows.
	 */
	final private TrafficCounter intervalMdsCounter;
	final private TrafficCounter intervalWifiCounter;
	final private static String TAG = "OM.UsageByNetworkTypeHelper";
	/**
	 * Compiled on the first insert and reused by later ones; each call rebinds all five
	 * parameters, so no value carries over between calls.
	 */
	private SQLiteStatement mInsertStatement;
	/**
	 * Cursor from the last where-clause query; it is left open after a successful read and closed
	 * at the start of the next query.
	 */
	Cursor mLastCursor;
	private final SQLiteOpenHelper mDbHelper;
	
	public UsageByNetworkTypeHelper( final Context context )
	{
		mDbHelper		= new UsageDatabaseHelper( context, "usage_by_network_type.db", null, 2 );
		
		intervalWifiCounter = new TrafficCounter( TrafficCounter.wifiLabel, "media" );
		
		intervalMdsCounter = new TrafficCounter( TrafficCounter.mdsLabel, "media" );
	}
	
	/**
	 * Returns true only when executeInsert gives a row id other than -1. A SQLiteException is
	 * logged and yields false. The ts column takes either a time string or a marker such as
	 * CONSOLIDATED or IMPORTED.
	 */
	private boolean insertRecord( final String dateString, final String type, final long tx, final long rx, 
			final String ts )
	{
		boolean res = false;
		
		try
		{
			if ( mInsertStatement == null )
				mInsertStatement = mDbHelper.getWritableDatabase().compileStatement( "insert into usage_by_network_type (date, type, bytes_tx, bytes_rx, ts) values (?,?,?,?,?)" );
			
			mInsertStatement.bindString( 1, dateString );
			mInsertStatement.bindString( 2, type );
			mInsertStatement.bindLong( 3, tx );
			mInsertStatement.bindLong( 4, rx );
			mInsertStatement.bindString( 5, ts );
			
			if ( mInsertStatement.executeInsert() != -1 )
			{
				res = true;
			}
			
			// Logged whether or not the insert succeeded; the failure is logged separately below.
			OmLog.verbose( TAG, String.format( "RECORDED: %s tx=%d rx=%d", type, tx, rx ) );
			
			if ( res == false )
			{
				OmLog.error( TAG, "DB INSERT FAILED" );
			}
		}
		catch ( SQLiteException e )
		{
			OmLog.error( TAG, e.getMessage() );
		}
		
		return res;
	}
	
	// counters is delta counters for an interval of time
	private boolean insertCounters( final String dateString, final String type, final DataUsage counters )
	{
		boolean res = false;
		
		// An idle interval, with both counts zero, writes no row and returns false, the same
		// result as a failed insert.
		if ( counters.getBytesTx() > 0 || counters.getBytesRx() > 0 )
		{
			res = insertRecord( dateString, type, counters.getBytesTx(), counters.getBytesRx(), BillingDates.getCurrentTimeString() );
		}
		else
			OmLog.verbose( TAG, "insert: counters are zero, skipping db insert" );
		
		return res;
	}
	 
	/**
	 * Synchronized so concurrent first calls cannot build two instances; the context only matters
	 * on the first call.
	 */
	public static synchronized UsageByNetworkTypeHelper getInstance( final Context context )
	{
		if ( mInstance == null )
		{
			mInstance = new UsageByNetworkTypeHelper( context );
		}
		return mInstance;
	}

	public final void beginTransaction()
	{
		mDbHelper.getWritableDatabase().beginTransaction();
	}
	
	/**
	 * Sums the rows older than beforeDate that are not yet consolidated, grouped by date and type,
	 * and writes one CONSOLIDATED row per group. It then deletes the source rows and returns the
	 * number of groups. For example, three Wi-Fi rows on one date with tx 100, 200 and 300 become
	 * one row with tx 600.
	 */
	public final int consolidate( final String beforeDate )
	{
		int count = 0;

		OmLog.info( TAG, String.format( "consolidate: %s %d", beforeDate, getRecordCount() ) );
		
		final String tables[] = 
		{ 
				"date",
				"type",
				"sum(bytes_tx)",
				"sum(bytes_rx)"
		};
		
		// The inserts and the delete share one transaction. If an exception skips
		// setTransactionSuccessful, endTransaction discards the new rows along with the delete.
		beginTransaction();
	
		try
		{
			int recordCount=0;
			
			// The ts<>'CONSOLIDATED' term keeps the delete below from removing the rows just
			// inserted, and it stops a second run from re-summing them.
			final String whereClause = String.format( "date<'%s' and ts<>'%s'", beforeDate, "CONSOLIDATED" );
			
			final Cursor cursor = mDbHelper.getReadableDatabase().query( true,
					"usage_by_network_type", tables, whereClause, null, "date, type", null, null, null );
	
			if ( cursor != null )
			{	
				while( cursor.moveToNext() )
				{
					insertRecord( cursor.getString( 0 ), cursor.getString( 1 ), cursor.getLong( 2 ), cursor.getLong( 3 ), "CONSOLIDATED" );
					count++;
				}
				
				cursor.close();
				
				recordCount = mDbHelper.getWritableDatabase().delete( "usage_by_network_type", whereClause, null );
				
				// Reached only when the query returned a cursor and nothing threw, so only then is
				// the work committed.
				setTransactionSuccessful();
						
				OmLog.info( TAG, String.format( "consolidate: %d records consolidated to %d records", recordCount, count ) );
			}
		}
		catch ( SQLiteException e )
		{
			OmLog.error( TAG, e.getMessage() );
		}
		
		endTransaction();
		
		return count;
	}
	
	public final void delete()
	{
		try
		{
			mDbHelper.getWritableDatabase().execSQL( "delete from usage_by_network_type" );
			
			// Vacuum rebuilds the file so the space freed by the delete is given back; any failure
			// is only logged.
			mDbHelper.getWritableDatabase().execSQL( "vacuum" );
		}
		catch ( Exception e )
		{
			OmLog.error( TAG, e.getMessage() );
		}
	}

	public final void delete( final String beforeDate )
	{
		try
		{
			// Dates compare as strings, so rows whose date equals beforeDate are kept.
			mDbHelper.getWritableDatabase().execSQL( String.format( "delete from usage_by_network_type where date < '%s'", beforeDate ) );
			
			mDbHelper.getWritableDatabase().execSQL( "vacuum" );
		}
		catch ( Exception e )
		{
			OmLog.error( TAG, e.getMessage() );
		}
	}

	@SuppressWarnings("resource")
	public final int dumpDb()
	{
		int count = 0;

		PrintWriter out;
		
		try
		{
			out = new PrintWriter( new FileWriter( StoragePaths.externalStoragePath + "usage_by_network.txt", 
					false ) );
			
			out.println( "date,type,bytes_tx,bytes_rx,ts\n" );
			
			final String tables[] = 
			{ 
					"date",
					"type", 
					"bytes_tx", 
					"bytes_rx",
					"ts" 
			};
			
			final Cursor cursor = mDbHelper.getReadableDatabase().query( "usage_by_network_type", 
					tables, 
					null, 
					null, 
					null, 
					null, 
					"date" );
			
			count = 0;
			while( cursor.moveToNext() )
			{
				out.println( String.format( "%s,%s,%d,%d,%s", cursor.getString( 0 ), cursor.getString( 1 ), 
						cursor.getLong( 2 ), cursor.getLong( 3 ), cursor.getString( 4 ) ) );
				count++;
			}

			cursor.close();

			out.close();
		}
		catch ( SQLiteException e )
		{
			OmLog.error( TAG, e.getMessage() );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		
		return count;
	}
	
	public final void endTransaction()
	{
		// Commits only if setTransactionSuccessful was called since beginTransaction; otherwise
		// the transaction's changes are rolled back.
		mDbHelper.getWritableDatabase().endTransaction();
	}
	
	/**
	 * Synchronized because every caller shares mLastCursor. An aggregate query without grouping
	 * returns one row even when nothing matches. The result is null only when the query throws or
	 * no row comes back.
	 */
	public final synchronized NamedDataUsage getNetworkUsage( final String whereClause, final String description )
	{
		NamedDataUsage res = null;

		try
		{
			final String tables[] = 
			{ 
					"sum(bytes_tx)",
					"sum(bytes_rx)" 
			};

			OmLog.info( TAG, "getNetworkUsage: " + whereClause );

			if ( mLastCursor != null )
			{
				if ( mLastCursor.isClosed() == false )
					mLastCursor.close();
			}
			
			mLastCursor = mDbHelper.getReadableDatabase().query( true,
					"usage_by_network_type", tables, whereClause, null, null, null, null, null );
			
			if ( mLastCursor != null )
			{
				if ( mLastCursor.moveToNext() )
				{
					// The cursor is deliberately left open here and is closed by the next call.
					res = new NamedDataUsage( "usage",
							description, mLastCursor.getLong( 0 ), mLastCursor.getLong( 1 ) );
				}
				else
					mLastCursor.close();
			}
		}
		catch ( SQLiteException e )
		{
			if ( mLastCursor != null )
				mLastCursor.close();
			
			OmLog.error( TAG, e.getMessage() );
		}
		
		return res;
	}
	
	/**
	 * Equal dates give a single-date match; otherwise both ends are inclusive, and the type
	 * doubles as the result's description.
	 */
	public final NamedDataUsage getNetworkUsage( final String startDate, final String endDate, final String type )
	{
		NamedDataUsage res = null; 

		String whereClause;
		
		if ( startDate.equals( endDate ) )
		{
			whereClause = String.format( "date='%s' and type='%s'", startDate, type );
		}
		else
			whereClause = String.format( "date>='%s' and date<='%s' and type='%s'", startDate, endDate, type );
		
		res = getNetworkUsage( whereClause, type );
		
		return res;
	}

	/**
	 * Excludes startDate and includes endDate, so a range that begins where a previous one ended
	 * does not count the shared date twice.
	 */
	public final NamedDataUsage getNetworkUsageIncludeEndOnly( final String startDate, final String endDate, final String type )
	{
		final String whereClause = String.format( "date>'%s' and date<='%s' and type='%s'", startDate, endDate, type );
		
		return getNetworkUsage( whereClause, type );
	}

	/**
	 * Includes startDate and excludes endDate, the mirror of the method above.
	 */
	public final NamedDataUsage getNetworkUsageIncludeStartOnly( final String startDate, final String endDate, final String type )
	{
		final String whereClause = String.format( "date>='%s' and date<'%s' and type='%s'", startDate, endDate, type );
		
		return getNetworkUsage( whereClause, type );
	}

	/**
	 * Returns 0 when the query fails or yields no row.
	 */
	public final int getRecordCount()
	{
		int recordCount = 0;

		try
		{
			final String tables[] = 
			{ 
					"count(*)"
			};
			
			final Cursor cursor = mDbHelper.getReadableDatabase().query( "usage_by_network_type", 
					tables, 
					null, 
					null, 
					null, 
					null, 
					null );
			
			if ( cursor != null )
			{
				if ( cursor.moveToFirst() )
				{
					recordCount = cursor.getInt( 0 );
				}
				
				cursor.close();						
			}
		}
		catch ( SQLiteException e )
		{
			OmLog.error( TAG, e.getMessage() );
		}

		return recordCount;
	}

	/**
	 * Writes both interval values under dateString and then resets the counters. A null dateString
	 * resets them without writing, so that interval's traffic is dropped. This shares the lock
	 * with updateCounters, so no update can land between an insert and its reset.
	 */
	public final void handleTimeBoundary( String dateString )
	{
		synchronized( this )
		{
			if ( dateString != null )
			{
				insertCounters( dateString, TrafficCounter.wifiLabel, intervalWifiCounter );
		
				insertCounters( dateString, TrafficCounter.mdsLabel, intervalMdsCounter );
			}
			
			intervalWifiCounter.reset();
	
			intervalMdsCounter.reset();
		}
	}

	/**
	 * Reads the dumpDb file back in and inserts each valid line with ts set to IMPORTED, then
	 * returns the count of successful inserts. The whole import is one transaction, so an
	 * exception partway, such as a missing file, rolls back every inserted row.
	 */
	public final int importDb()
	{
		int count = 0;
		String strLine;
		int dateInd, typeInd, txInd, rxInd, tsInd, tokCount;
		
		dateInd = 0;
		typeInd = 1;
		txInd = 2;
		rxInd = 3;
		tsInd = 4;
		
		beginTransaction();

		try
		{
			BufferedReader in;

			in = new BufferedReader( new FileReader( StoragePaths.externalStoragePath + "usage_by_network.txt" ) );

			// Sized to four slots, one each for date, type, tx and rx; the tokenizer loop stops
			// after four tokens, so a line's ts field is not read.
			final String [] cols = new String [tsInd];
			
	        while ( ( strLine = in.readLine() ) != null )
	        {
	        	StringTokenizer tokenizer = new StringTokenizer( strLine, ",\n" );
	
	        	tokCount = 0;
	        	
	        	while ( tokenizer.hasMoreTokens() && tokCount < tsInd )
	        	{
	        		cols[tokCount++] = tokenizer.nextToken();
	        	}
	        	
	        	// A line with fewer than four fields, such as the blank line after the header, is
	        	// skipped.
	        	if ( tokCount == tsInd )
	        	{
					// The header line's bytes_tx cannot be parsed as a number, so it lands in this
					// catch and is skipped without a log.
					try
					{
	        			if ( insertRecord( cols[dateInd], cols[typeInd], Long.parseLong( cols[txInd].trim() ), Long.parseLong( cols[rxInd].trim() ), "IMPORTED" ) )
	    					count++;
					}
					catch ( NumberFormatException e )
					{
					}        		
	        	}
	        }
	        
	     	setTransactionSuccessful();
		}
		catch ( Exception e )
		{
			OmLog.error( TAG, e.getMessage() );
		}

		endTransaction();
		
		return count;
	}

	/**
	 * Logs the row count before and after removing every row dated before
	 * BillingDates.getDateString(daysToKeep).
	 */
	public final void purge( final int daysToKeep )
	{
		int numBefore, numAfter;

		numBefore = getRecordCount();
		
		// delete all records for dates before oldestDateToKeep
		delete( BillingDates.getDateString( daysToKeep ) );

		numAfter = getRecordCount();
		
		OmLog.info( TAG, String.format( "purge: records before/after %d/%d", numBefore, numAfter ) );
	}
	
	/**
	 * Forwards to the mobile counter's setLastCounters; unlike updateCounters, it takes no lock.
	 */
	public final void setLastMdsCounters( final DataUsage last )
	{
		intervalMdsCounter.setLastCounters( last );
	}
	
	public final void setLastWifiCounters( final DataUsage last )
	{
		intervalWifiCounter.setLastCounters( last );
	}
		
	public final void setTransactionSuccessful()
	{
		mDbHelper.getWritableDatabase().setTransactionSuccessful();
	}

	/**
	 * Either argument may be null, which leaves that counter untouched. The log lines read the
	 * counters while still holding the lock.
	 */
	public final void updateCounters( final DataUsage wifiUsage, final DataUsage mdsUsage )
	{
		synchronized( this )
		{
			if ( wifiUsage != null )
			{
				intervalWifiCounter.updateCounters( wifiUsage );
				
				OmLog.verbose( TAG, String.format( "updateCounters: mIntervalWifiCounter tx=%d rx=%d", intervalWifiCounter.getBytesTx(), intervalWifiCounter.getBytesRx() ) );
			}
			if ( mdsUsage != null )
			{
				intervalMdsCounter.updateCounters( mdsUsage );
				
				OmLog.verbose( TAG, String.format( "updateCounters: mIntervalMdsCounter tx=%d rx=%d", intervalMdsCounter.getBytesTx(), intervalMdsCounter.getBytesRx() ) );
			}
		}
	}
}
