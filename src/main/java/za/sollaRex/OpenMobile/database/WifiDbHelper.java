/*
 * Defines and opens the SQLite schema for the wifi network table. The same helper class serves
 * both database files, wifi_a.db and wifi_b.db, and the caller picks one through the name
 * argument. Opening a file whose stored version differs from DATABASE_VERSION drops and recreates
 * the table, and sets a flag the caller can read afterward.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import za.sollaRex.OpenMobile.Util.OmLog;

final class WifiDbHelper extends SQLiteOpenHelper
{
   //Constants
    public static final int DATABASE_VERSION = 5;
    public static final String WIFI_A_DBNAME = "wifi_a.db";
    public static final String WIFI_B_DBNAME = "wifi_b.db";
    public static final String TABLE_NAME = "wifi_network";

    /**
     * Set only by onUpgrade, never by onCreate, so a newly created file reports false; the flag
     * belongs to this helper object only.
     */
    private boolean upgraded = false;

    public WifiDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public final boolean isUpgraded()
    {
        return upgraded;
    }

    @Override
    public final void onCreate(SQLiteDatabase database)
    {
        OmLog.i("OM.WifiNetworkHelper", "onCreate");

        database.execSQL("create table " + TABLE_NAME +
                         " (" + "id integer primary key autoincrement, " +

                            " priority integer, " +
                            " ssid text, " +
                            " prefix text, " +
                            " suffix text, " +
                            " auth_method text, " +
                            " security_mode text, " +
                            " security_key text, " +
                            " dir_id text, " +
                            " protocol text, " +
                            " outer_identity text, " +
                            " inner_identity text, " +
                            " ca_certificate text, " +
                            " forced_connect text, " +
                            " use_gateway_returned_url, " +
                            " post_connect_url, " +
                            " inpr text," +
                            " supportedprefixlist text," +
                            " supportedsuffixlist text," +
                            " commonrateselector text" +
                ")");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        OmLog.i("OM.WifiNetworkHelper", String.format("onUpgrade from %d to %d", oldVersion, newVersion));

        // Dropping rather than altering discards every stored row; the caller reloads the data
        // when isUpgraded returns true.
        database.execSQL("drop table " + TABLE_NAME);

        onCreate(database);
        upgraded = true;
    }
}
