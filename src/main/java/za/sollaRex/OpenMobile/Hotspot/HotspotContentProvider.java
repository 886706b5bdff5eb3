/*
 * Exposes the single SQLite table "Hotspots" through Android's content provider interface, under
 * one URI pattern that maps to code 1; any other URI throws IllegalArgumentException. Each data
 * method first calls open(), which asks the shared static helper to open the database and, on
 * success, keeps a writable handle in the database field. If open() returns false, writes return
 * -1 or null and queries return null without touching the table. Writes notify the content
 * resolver, and query registers its cursor for those notifications. onCreate must run before
 * anything uses dbHelper, including the static checkDbUpgrade.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import za.sollaRex.OpenMobile.Util.OmLog;

public class HotspotContentProvider extends ContentProvider
{
   // OM event logging
   static                              String logTag =
                                          "OM." + HotspotContentProvider.class.getSimpleName();

   /**
    * Matches the provider authority plus the "Hotspots" path to code 1; every other URI yields
    * NO_MATCH and falls into the throwing default branches.
    */
   private static final UriMatcher     uriMatcher;
   
   static
   {
      uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );
      uriMatcher.addURI( "za.sollaRex.OpenMobile.Hotspot.provider", "Hotspots", 1 );
   }

   private SQLiteDatabase database;
   /**
    * Static so checkDbUpgrade can reach it without a provider instance; it stays null until
    * onCreate assigns it.
    */
   private static HotspotDatabaseHelper dbHelper;

   public static void checkDbUpgrade( Context ctx ) // call Db upgrade
   {
      // opening the readable database triggers any pending upgrade
      try
      {
         // The count result is discarded; an SQLiteException is only logged, so callers get no
         // signal that the upgrade failed.
         Cursor crsr = dbHelper.getReadableDatabase().query(
               "Hotspots",
               new String[] { "count(*)" },
               null,
               null,
               null,
               null,
               null );
         crsr.close();
      }
      catch( SQLiteException e )
      {
         OmLog.error( logTag, e.getMessage() );
      }
   }

   // BATCH INSERT
   @Override
   public int bulkInsert( Uri uri, ContentValues[] values )
   {
      // Ends as -1 when the database cannot be opened; otherwise it equals values.length, because
      // the loop counter is returned and failed inserts are counted too.
      int                              insertedRecords;

      if ( open() == false )
      {
         insertedRecords = -1;
      }
      else
      {
         switch( uriMatcher.match( uri ) )
         {
            case 1:
               // All inserts run in one transaction, which is committed by endTransaction only
               // because setTransactionSuccessful is called first.
               database.beginTransaction();

               // increment count, insert and notify URI
               for ( insertedRecords = 0; insertedRecords < values.length; insertedRecords++ )
               {
                  ContentValues     currValues = values[insertedRecords];

                  long     newId = database.insert( "Hotspots", null, currValues );

                  // SQLiteDatabase.insert returns -1 on failure; here a failed row is only logged
                  // and the loop moves on to the next one.
                  if ( newId > 0 )
                  {
                     // The notification URI is built from HotspotUris.hotspotsUri plus the new row
                     // id, not from the uri the caller passed in.
                     Uri    newUri = ContentUris.withAppendedId( HotspotUris.hotspotsUri, newId );

                     getContext().getContentResolver().notifyChange( newUri, null );
                  }
                  else
                  {
                     OmLog.error( logTag, "insert failed: " + uri );
                  }
               }
               database.setTransactionSuccessful();
               database.endTransaction();
               break;

            default:
               throw new IllegalArgumentException( "Unsupported URI: " + uri );
         }
      }
      return insertedRecords;
   }

   @Override
   public int delete( Uri uri, String selection, String[] selectionArgs )
   {
      // -1 when open() fails, otherwise the number of rows removed; observers are only notified
      // when at least one row went away.
      int                              numDeletedRows;

      if ( open() == false )
      {
         numDeletedRows = -1;
      }
      else
      {
         switch( uriMatcher.match(uri) )
         {
            case 1:
               numDeletedRows = database.delete(
                     "Hotspots",
                     selection,
                     selectionArgs );

               if ( numDeletedRows > 0 )
               {
                  getContext().getContentResolver().notifyChange(
                        uri,
                        null );
               }
               break;

            default:
               throw new IllegalArgumentException( "Unsupported URI: " + uri );
         }
      }
      return numDeletedRows;
   }

   @Override
   public String getType( Uri uri )
   {
      // The same item MIME type is returned for every URI, including ones the matcher would
      // reject.
      return "vnd.android.cursor.item/hotspot";
   }

   @Override
   public Uri insert( Uri uri, ContentValues values )
   {
      Uri                              newUri;

      if ( open() == false )
      {
         newUri = null;
      }
      else
      {
         switch( uriMatcher.match( uri ) )
         {
            case 1:
               long               newId = database.insert( "Hotspots", null, values );
               
               if ( newId > 0 )
               {
                  newUri = ContentUris.withAppendedId( HotspotUris.hotspotsUri, newId );
                  getContext().getContentResolver().notifyChange( newUri, null );
               }
               else
               {
                  newUri = null;
                  OmLog.error( logTag, "insert failed: " + uri );
               }
               break;

            default:
               throw new IllegalArgumentException( "Unsupported URI: " + uri );
         }
      }
      return newUri;
   }

   @Override
   public boolean onCreate()
   {
      // Created here because getContext() is available once onCreate runs; returning true marks
      // the provider as loaded.
      dbHelper = new HotspotDatabaseHelper( this, getContext(), (byte) 0 );
      return true;
   }

   public boolean open()
   {
      boolean                          status;

      try
      {
         // When openDataBase reports failure, open() returns false and callers fall back to their
         // -1 or null results. On success the connection used for the check is closed and a
         // writable handle is stored in database for the calling method; an SQLException is logged
         // and rethrown.
         if ( dbHelper.openDataBase() )
         {
            dbHelper.close();
            database = dbHelper.getWritableDatabase();
            status = true;
         }
         else
         {
            status = false;
         }
      }
      catch( SQLException sqle )
      {
         OmLog.error( logTag, "open >>" + sqle.toString() );
         throw sqle;
      }
      return status;
   }

   @Override
   public Cursor query( Uri uri,
         String[] projection,
         String selection,
         String[] selectionArgs,
         String sortOrder )
   {
      Cursor                           cursor;
      SQLiteQueryBuilder               queryBuilder;

      // Stays null when the database cannot be opened or the Hotspots table is missing, so callers
      // must handle a null cursor.
      cursor = null;
      queryBuilder = new SQLiteQueryBuilder();
      if ( open() )
      {
         switch( uriMatcher.match( uri ) )
         {
            case 1:
               queryBuilder.setTables( "Hotspots" );
               boolean                       tableExists = false;

               if ( open() )
               {
                  // Looks the table up in sqlite_master so that a database without a Hotspots
                  // table yields a null cursor instead of a query error; the table name is a
                  // constant, so the concatenated SQL is fixed.
                  Cursor   cursorT = database.rawQuery( "select DISTINCT tbl_name from sqlite_master where tbl_name = '" +
                                                        "Hotspots" +
                                                        "'", null );
                  if ( cursorT != null )
                  {
                     if ( cursorT.getCount() > 0 )
                     {
                        tableExists = true;
                        cursorT.close();
                     }
                     else
                     {
                        tableExists = false;
                        cursorT.close();
                     }
                  }
               }

               if ( tableExists )
               {
                  // No group-by or having clause; the caller's selection, arguments and sort order
                  // are passed through unchanged.
                  cursor = queryBuilder.query( database,
                     projection,
                     selection,
                     selectionArgs,
                     null,
                     null,
                     sortOrder );
                  // Ties the cursor to this uri so that notifyChange calls from the write methods
                  // can reach observers of the cursor.
                  cursor.setNotificationUri( getContext().getContentResolver(), uri );
               }
 
               break;

            default:
               throw new IllegalArgumentException( "Unsupported URI: " + uri );
         }
      }
      return cursor;
   }

   @Override
   public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
   {
      int                              numUpdatedRows;

      if ( open() == false )
      {
         numUpdatedRows = -1;
      }
      else
      {
         switch( uriMatcher.match(uri) )
         {
            case 1:
               numUpdatedRows = database.update(
                  "Hotspots",
                  values,
                  selection,
                  selectionArgs );

               // Zero matching rows is logged as an error here, even when the selection simply
               // matched nothing.
               if ( numUpdatedRows > 0 )
               {
                  getContext().getContentResolver().notifyChange(
                     uri,
                     null );
               }
               else
               {
                  OmLog.error( logTag, "update failed: " + uri );
               }
               break;

            default:
               throw new IllegalArgumentException( "Unsupported URI: " + uri );
         }
      }
      return numUpdatedRows;
   }
}
