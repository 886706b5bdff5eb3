/*
 * Opens one false-positive SQLite file and gives it a table, falsePositive_network, with an
 * autoincrement id and text columns for ssid, mac, insertion and deletion times, latitude and
 * longitude. A version change drops and recreates the table, losing every stored row, and sets the
 * upgraded flag.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import za.sollaRex.OpenMobile.Util.OmLog;

final class FalsePositiveDbHelper  extends SQLiteOpenHelper
{
    /**
     * Set only by onUpgrade; it stays false when the file was created or opened at its current
     * version.
     */
    private boolean upgraded = false;

    public FalsePositiveDbHelper(Context context, String db, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, db, factory, version);
    }


    @Override
    public final void onCreate(SQLiteDatabase db) {

        OmLog.info("OM.FalsePositiveNetworkHelper", "onCreate");
        db.execSQL("create table falsePositive_network (" +
                " id integer primary key autoincrement, " +
                " ssid text, " +
                " mac text, " +
                " insertion_time text, " +
                " deletion_time text, " +
                " latitude text," +
                " longitude text"+
                ")");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        OmLog.info("OM.FalsePositiveNetworkHelper", String.format("onUpgrade from %d to %d", new Object[] { Integer.valueOf(oldVersion), Integer.valueOf(newVersion) }));
        db.execSQL("drop table falsePositive_network");
        onCreate(db);
        this.upgraded = true;
    }
}
