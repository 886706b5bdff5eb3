/*
 * Defines the SQLite schema for per-network-type traffic records: one table with an autoincrement
 * id, date, type, transmitted and received byte counts, and a text timestamp. onCreate builds the
 * table, while onUpgrade drops and rebuilds it, so any version change discards all stored rows.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class UsageDatabaseHelper extends SQLiteOpenHelper
{
	public UsageDatabaseHelper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version )
	{
		super( context, name, factory, version );
	}

	@Override
	public final void onCreate( final SQLiteDatabase db )
	{
		db.execSQL( "create table " +
					"usage_by_network_type (id integer primary key autoincrement, " +
					" date text, "  +
					" type text, " +
					" bytes_tx integer, " +
					" bytes_rx integer, " +
					" ts text)" );
	}
	
	@Override
	public final void onUpgrade( final SQLiteDatabase db, final int oldVersion, final int newVersion )
	{				
		// Without this drop, the create below would fail because the table already exists.
		db.execSQL( "drop table usage_by_network_type" );
			
		db.execSQL( "create table " +
					"usage_by_network_type (id integer primary key autoincrement, " +
					" date text, "  +
					" type text, " +
					" bytes_tx integer, " +
					" bytes_rx integer, " +
					" ts text)" );
	}
}
