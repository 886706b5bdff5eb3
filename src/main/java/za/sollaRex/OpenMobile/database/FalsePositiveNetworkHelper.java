/*
 * Stores false-positive networks, each with insertion and deletion times and coordinates, in
 * false_networks_a.db or false_networks_b.db, chosen once by a user preference flag when the
 * single cached helper is created. Callers insert rows, replace them through updateRow, which
 * deletes by ssid and mac before inserting, and read everything back with getAll. Writes can be
 * grouped with beginTransaction, setTransactionSuccessful and endTransaction.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.UserPrefs;

public final class FalsePositiveNetworkHelper
{
    private static Context appContext;
    private static FalsePositiveNetworkHelper instance;
    private String[] columns = {"ssid", "mac", "insertion_time", "deletion_time", "latitude", "longitude"};
    private FalsePositiveDbHelper dbHelper;
     private SQLiteStatement insertStatement;

    /**
     * Reads the flag once; the cached instance keeps its file even if the flag changes later.
     */
    private FalsePositiveNetworkHelper(Context context)
    {
        String query;
        String update;

        final UserPrefs userPrefs = UserPrefs.getInstance(context);
        final boolean isUsingFalsePositiveDbA = userPrefs.isUsingFalsePositiveDbA();

        if (isUsingFalsePositiveDbA)
        {
            query = "false_networks_a.db";
            update = "false_networks_b.db";
        }
        else
        {
            query = "false_networks_b.db";
            update = "false_networks_a.db";
        }

        OmLog.info("OM.FalsePositiveNetworkHelper", String.format("query=%s update=%s", query, update));

        String filename = query;

        try
        {
            this.dbHelper = new FalsePositiveDbHelper(context, filename, null, 1);
        }
        catch (Exception localException)
        {
            OmLog.warn("OM.FalsePositiveNetworkHelper", localException.getMessage());
        }
    }

    /**
     * bindString rejects null, so insert stores empty strings for missing values.
     */
    private static String nullToEmpty(String paramString)
    {
        String str = null;
        if (paramString == null) {
            str = "";
        } else {
            str = paramString;
        }
        return str;
    }

    /**
     * Creates the helper on the first call only; later contexts just replace appContext.
     */
    public static synchronized FalsePositiveNetworkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FalsePositiveNetworkHelper(context);
        }
        appContext = context;
        return instance;
    }

    public final void beginTransaction()
    {
        this.dbHelper.getWritableDatabase().beginTransaction();
    }

    /**
     * Deletes every row with this exact ssid and mac pair, values quoted by sqlEscapeString, and
     * returns true if at least one was removed.
     */
    public final boolean deleteRow(String ssid, String mac) {

        String str = String.format("ssid=%s AND mac=%s", new Object[] { DatabaseUtils.sqlEscapeString(ssid), DatabaseUtils.sqlEscapeString(mac) });
        return this.dbHelper.getWritableDatabase().delete("falsePositive_network", str, null) > 0;
    }

    public final void endTransaction()
    {
        this.dbHelper.getWritableDatabase().endTransaction();
    }

    /**
     * Returns an open cursor over all rows, id first then the six data columns, which the caller
     * must close.
     */
    public final synchronized Cursor getAll()
    {
        return dbHelper.getReadableDatabase().rawQuery("SELECT * FROM falsePositive_network ", null );
    }

    /**
     * Compiles the insert once and rebinds all six values per call; false means SQLiteException
     * was thrown.
     */
    public final boolean insert(String paramString1, String paramString2, String paramString3, String paramString4,String paramString5,String paramString6) {
        boolean retVal = true;
        try {
            if (this.insertStatement == null) {
                this.insertStatement = this.dbHelper.getWritableDatabase()
                        .compileStatement("insert into falsePositive_network (ssid, mac, insertion_time, deletion_time,latitude,longitude) values (?, ?, ?, ?, ?, ?)");
            }

            this.insertStatement.bindString(1,nullToEmpty(paramString1));
            this.insertStatement.bindString(2,nullToEmpty(paramString2));
            this.insertStatement.bindString(3,nullToEmpty(paramString3));
            this.insertStatement.bindString(4, nullToEmpty(paramString4));
            this.insertStatement.bindString(5,nullToEmpty(paramString5));
            this.insertStatement.bindString(6,nullToEmpty(paramString6));


            this.insertStatement.executeInsert();
        } catch (SQLiteException ex) {
            OmLog.error("OM.FalsePositiveNetworkHelper", ex.getMessage());
            retVal = false;
        }
        return retVal;
    }

    public final void setTransactionSuccessful() {
        this.dbHelper.getWritableDatabase().setTransactionSuccessful();
    }

    /**
     * Inserts only when deleteRow removed something, so a pair not yet stored is not added and
     * false comes back. Deletion and insert are separate statements: without a surrounding
     * transaction a failed insert leaves the pair deleted. Example: two stored rows for (Home, aa)
     * become one row with the new times.
     */
    public final boolean updateRow(String ssid, String mac,String insertionTime,String deletiontime,String latitude,String longitude) {

        boolean retVal = false;
       retVal = deleteRow(ssid,mac);

       if (retVal) {
           retVal = insert(ssid,mac,insertionTime,deletiontime,latitude,longitude);
       }

        return retVal;
    }

}
