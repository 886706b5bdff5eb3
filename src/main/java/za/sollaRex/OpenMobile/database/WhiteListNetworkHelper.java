/*
 * Gives one shared handle onto a prebuilt whitelist database of SSID and MAC pairs that ships as a
 * raw resource. createDataBase starts a background copy of that file into the app's database
 * directory when the file is missing or empty, or not marked as copied. select then opens the file
 * directly, joins the whitelist and SSIDs tables, and returns the first matching pair as a record,
 * or null. getInstance refreshes the static context that the copy task reads. onCreate and
 * onUpgrade do nothing because the schema arrives with the copied file.
 */
package za.sollaRex.OpenMobile.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.config.AccessTimedRecord;
import za.sollaRex.OpenMobile.config.UserPrefs;

public final class WhiteListNetworkHelper extends SQLiteOpenHelper
{
	private static WhiteListNetworkHelper service = null;
	static Context appContext;
	private SQLiteDatabase database; 

	public static String dbName = "whitelist.sqlite"; 
	String dbPath; 

	private String[] columns = {"SSID", "MAC"};
	
	Runnable copyTask= new WhiteListCopyTask( this );

	@SuppressLint("SdCardPath")
	public WhiteListNetworkHelper(Context context) 
	{
		super( context, dbName, null, 1 );
		appContext = context;
		// The trailing slash lets dbName be appended directly to form the full file path.
		dbPath =  context.getDatabasePath( dbName ).getParent() + "/";
	}

	public static synchronized WhiteListNetworkHelper getInstance( final Context context) 
	{
		if ( service == null) 
		{
			service = new WhiteListNetworkHelper( context );
		}

		appContext = context;
		return service;
	}

	public final boolean checkDataBase()
	{
		boolean checkDb = false;
		final File dbFile = new File( dbPath + dbName );
		
		// A zero-length file counts as absent, so it is copied again.
		if ( dbFile.exists() && dbFile.length() > 0 )
		{
			checkDb = true;
		}
		
		return checkDb;
	}

	public final void createDataBase()
	{
		boolean dbExists = checkDataBase();
				
		if ( !dbExists || !UserPrefs.getInstance( appContext).isWhiteListDbCopied() )
		{
			// Opening through the helper first ensures the databases directory exists before the
			// copy task writes the file there.
			this.getReadableDatabase();
			CrashAwareThread t = new CrashAwareThread( copyTask, "OM.WhiteList.createDataBase" );
			t.start();
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) 
	{	
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{	
	}

	public final AccessTimedRecord select( final String ssid, final long mac ) 
	{
		AccessTimedRecord res = null;
		try
		{
			// The SSID is quoted and escaped, while mac is a long formatted as a bare number.
			final String whereClause = String.format( "SSID=%s AND MAC=%s AND SSIDs.ID=Whitelist.SSID_ID", 
				DatabaseUtils.sqlEscapeString( ssid ), 
				mac );
			final String dbPath = this.dbPath + dbName;
			try {
				// Opens the copied file by path rather than through the helper, with no localized
				// collators.
				this.database = SQLiteDatabase.openDatabase( dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS );
			} catch( SQLiteException e ) {
				Log.e( "OM.WhiteListNetworkHelper", e.getMessage() );
				// without an open database there is nothing to look up
				return res;
			}
			Cursor cursor = database.query( true,
					"whitelist, SSIDs",
					columns, 
					whereClause,
					null, 
					null,
					null, 
					null, 
					null );
			if ( cursor != null )
			{
				// Only the first row is used; with no match, res stays null.
				if ( cursor.moveToFirst() )
				{
					res = new AccessTimedRecord( cursor.getString( 0 ), cursor.getLong( 1 ) );
				}
	
				cursor.close();
				if ( this.database != null && this.database.isOpen() ) {
					this.database.close();
				}
			}
		}
		catch ( SQLiteException e ) 
		{
			if ( this.database != null && this.database.isOpen() ) {
				this.database.close();
			}
		} finally {
			// This runs on every exit path, including the early return inside the try.
			if ( this.database != null && this.database.isOpen() ) {
				this.database.close();
			}
		}

		return res;
	}
}
