/*
 * Opens one blacklist SQLite file and gives it a single table, blacklist_network, holding an
 * autoincrement id plus ssid, mac, filterAction and filter text columns. On a version change
 * onUpgrade drops and recreates that table, losing its rows, and sets a flag that callers check
 * after the first open to decide whether the data must be reloaded.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import za.sollaRex.OpenMobile.Util.OmLog;

final class BlacklistDbHelper extends SQLiteOpenHelper
{
    /**
     * Stays false unless opening the file ran onUpgrade.
     */
    private boolean upgraded = false;

    public BlacklistDbHelper(Context context, String db, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, db, factory, version);
    }

    public final boolean isUpgraded() {
        return this.upgraded;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        OmLog.info("OM.BlacklistNetworkHelper", "onCreate");
        db.execSQL("create table blacklist_network (" +
                    " id integer primary key autoincrement, " +
                    " ssid text, " +
                    " mac text, " +
                    " filterAction text, " +
                    " filter text" +
                  ")");
    }

    @Override
    public final  void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        OmLog.info("OM.BlacklistNetworkHelper", String.format("onUpgrade from %d to %d", new Object[] { Integer.valueOf(oldVersion), Integer.valueOf(newVersion) }));
        db.execSQL("drop table blacklist_network");
        onCreate(db);
        this.upgraded = true;
    }
}
