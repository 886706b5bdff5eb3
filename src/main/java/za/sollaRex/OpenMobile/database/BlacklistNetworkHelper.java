/*
 * Keeps blacklisted networks in two alternating SQLite files, blnwrk_a.db and blnwrk_b.db, where a
 * user preference flag decides which one is the query copy and which the update copy. getInstance
 * and getUpdateInstance each cache a helper on one of them, and a BlacklistParser built on a
 * helper reads the XML files for it. The one-argument loadBlacklistNetworkRecords clears and
 * refills the update copy; swapInstances then closes both helpers and flips the flag so that file
 * becomes the query copy. select answers lookups by ssid, filter action, filter and MAC.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.BlacklistParser;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.TimedNetworkEntry;
import za.sollaRex.OpenMobile.config.UserPrefs;

public final class BlacklistNetworkHelper {
    /**
     * Last context handed to checkDbUpgrade, either getter or the two-argument load; the load
     * methods read it, so one of those must run first.
     */
    private static Context appContext;
    /**
     * Shared by every instance because it is static; 0 means not counted yet, so an empty table is
     * recounted on every getBLRecordCount call. swapInstances resets it.
     */
    private static int blRecordCount = 0;
    private static BlacklistNetworkHelper instance;
    /**
     * Set only by the two-argument loadBlacklistNetworkRecords, which must run before
     * loadXmlResource reads it.
     */
    private static Resources resources;
    private static BlacklistNetworkHelper updateInstance;
    private BlacklistDbHelper dbHelper;
    /**
     * Compiled on the first insert and reused for every later one; close releases it.
     */
    private SQLiteStatement insertStatement;
    /**
     * Order matters: select reads index 0 as ssid and index 1 as mac.
     */
    private String[] selectColumns = {"ssid", "mac", "filterAction", "filter"};

    private BlacklistNetworkHelper(final Context context, boolean isUpdate)
    {
        String query;
        String update;

        final UserPrefs userPrefs = UserPrefs.getInstance(context);
        final boolean isUsingBlNwrkDbA = userPrefs.isUsingBlacklistDbA();

        // Flag true makes blnwrk_a.db the query copy and blnwrk_b.db the update copy; false
        // reverses the roles. checkDbUpgrade repeats the same choice.
        if (isUsingBlNwrkDbA)
        {
            query = "blnwrk_a.db";
            update = "blnwrk_b.db";
        }
        else
        {
            query = "blnwrk_b.db";
            update = "blnwrk_a.db";
        }

        OmLog.info("OM.BlacklistNetworkHelper", String.format("query=%s update=%s", query, update));

        String filename;

        // isUpdate picks the update-side file, so for one flag value the two cached helpers never
        // open the same file.
        if (!isUpdate)
        {
            filename = query;
        }
        else
        {
            filename = update;
        }

        // SQLiteOpenHelper does not open the file here; creation or onUpgrade happens on the first
        // getReadableDatabase or getWritableDatabase call.
        try
        {
            this.dbHelper = new BlacklistDbHelper(context, filename, null, 1);
        }
        catch (Exception localException)
        {
            OmLog.warn("OM.BlacklistNetworkHelper", localException.getMessage());
        }
    }

    /**
     * Runs count(*) on the table and returns 0 if the cursor is null or empty or the query throws
     * SQLiteException.
     */
    private int countRecords()
    {
        Cursor localCursor = null;
        int i = 0;
        try
        {
            localCursor = this.dbHelper.getReadableDatabase().query("blacklist_network", new String[] { "count(*)" }, null, null, null, null, null);
            if (localCursor != null)
            {
                if (localCursor.moveToFirst()) {
                    i = localCursor.getInt(0);
                }
                localCursor.close();
            }
            return i;
        }
        catch (SQLiteException localSQLiteException)
        {
            OmLog.error("OM.BlacklistNetworkHelper", localSQLiteException.getMessage());
            return i;
        }
    }

    /**
     * SQLiteStatement.bindString rejects null, so insert maps null arguments to empty strings;
     * select later treats an empty mac like any.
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
     * A close failure is logged rather than thrown so it cannot mask the outcome of the read it
     * follows.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                OmLog.error("OM.BlacklistNetworkHelper", "IOException: " ,ex.getMessage());
            }
        }
    }

    /**
     * Finds fileName as a raw or xml resource of this package, otherwise in assets, and parses it
     * with xmlParser; if neither has it, retries once with CMPolicy.XML. Every exception is logged
     * and swallowed, so callers get no failure signal.
     */
    private static void loadXmlResource(String fileName, BlacklistParser xmlParser) {
        InputStream inputStream = null;

        int resId = 0;

        try {
            //look in raw/, then xml/
            if (resources.getIdentifier("za.sollaRex.OpenMobile:raw/" + fileName, null, null) != 0) {
                resId = resources.getIdentifier("za.sollaRex.OpenMobile:raw/" + fileName, null, null);
            } else if (resources.getIdentifier("za.sollaRex.OpenMobile:xml/" + fileName, null, null) != 0) {
                resId = resources.getIdentifier("za.sollaRex.OpenMobile:xml/" + fileName, null, null);
            }

            // A resource id, when found, wins over an asset of the same name.
            if (resId != 0) {
                inputStream = resources.openRawResource(resId);
            } else if (resources.getAssets().open(fileName) != null) {
                inputStream = resources.getAssets().open(fileName);
            } else {
                // The name check stops the fallback from calling itself again when CMPolicy.XML is
                // the name that was not found.
                if (!fileName.equals("CMPolicy.XML"))
                {
                    loadXmlResource("CMPolicy.XML", xmlParser);
                }
            }
            //put the xmlfile data to the xmlParser.
            xmlParser.readXML(inputStream);

        } catch (Exception e) {
            OmLog.error("OM.BlacklistNetworkHelper", "Exception:" , e.getMessage());
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Opens the query-side file through a throwaway helper and runs a count so SQLiteOpenHelper
     * creates or upgrades it right away. If that open ran onUpgrade, the table was dropped and
     * recreated empty, so records are reloaded into the query copy through the two-argument load
     * with isUpdate true.
     */
    public static void checkDbUpgrade(Context context) {
        appContext = context;
        UserPrefs localUserPrefs = UserPrefs.getInstance(context);
        boolean bool = localUserPrefs.isUsingBlacklistDbA();
        String query = null;
        String update = null;
        if (bool)
        {
            query = "blnwrk_a.db";
            update = "blnwrk_b.db";
        }
        else
        {
            query = "blnwrk_b.db";
            update = "blnwrk_a.db";
        }
        OmLog.info("OM.BlacklistNetworkHelper", String.format("query=%s update=%s", query, update));
        try
        {
            BlacklistDbHelper blacklistDbHelper = new BlacklistDbHelper(context, query, null, 1);
            blacklistDbHelper.getReadableDatabase().query("blacklist_network", new String[] { "count(*)" }, null, null, null, null, null).close();
            if (blacklistDbHelper.isUpgraded())
            {
                // Released before the reload, which opens the same file again through getInstance.
                blacklistDbHelper.close();
                loadBlacklistNetworkRecords(appContext, true);
            }
        }
        catch (SQLiteException localSQLiteException)
        {
            OmLog.error("OM.BlacklistNetworkHelper", localSQLiteException.getMessage());
        }
    }

    /**
     * Lazily creates the single query-side helper; the context is used for that first creation
     * only, while appContext follows the latest caller. The cached helper keeps its file until
     * swapInstances discards it.
     */
    public static synchronized BlacklistNetworkHelper getInstance(Context context)
    {
     if (instance == null)
      {
          instance = new BlacklistNetworkHelper(context, false);
        }
        appContext = context;
        return instance;
    }

    /**
     * Same caching as getInstance, but for the update-side file.
     */
    public static synchronized BlacklistNetworkHelper getUpdateInstance(Context context)
    {
        if (updateInstance == null) {
            updateInstance = new BlacklistNetworkHelper(context, true);
        }
        appContext = context;
        return updateInstance;
    }

    /**
     * Rebuilds the update copy: checks that Config.getUpdateInstance is valid, deletes every row
     * of the update-side file, then parses each file BlacklistParser lists for this mode. Returns
     * false on an invalid config or at the first failing file, leaving rows from earlier files in
     * place; an empty list returns true with the table empty. Example: files f1 and f2 with f2
     * missing parse f1, then return false.
     */
    public static boolean loadBlacklistNetworkRecords(Context context) {

        boolean bool = true;

        List<String> listAllFiles = new ArrayList<String>();

        try {
            Config config = Config.getUpdateInstance(context);

            bool = config.isValid();
            if (!bool) {
                OmLog.error("OM.BlacklistNetworkHelper", "NO VALID PROFILE/CONFIG FOUND");
                return false;
            }

            BlacklistNetworkHelper blnetHelper = getUpdateInstance(context);
            blnetHelper.delete();

            BlacklistParser xmlParser = new BlacklistParser(blnetHelper);
            FileInputStream fileInputStream = null;

            // getUpdateInstance above sets appContext, which is read here, so the two calls must
            // keep this order.
            listAllFiles = BlacklistParser.getBlacklistNetworkFile(appContext, false);

            for (int i = 0; i < listAllFiles.size(); i++) {
                try {
                    //put the xmlfile data to the xmlParser.
                    fileInputStream = new FileInputStream(listAllFiles.get(i));
                    xmlParser.readXML(fileInputStream);
                }
                catch (Exception e) {
                    OmLog.error("OM.BlacklistNetworkHelper", e.getMessage());
                    return false;
                }
                finally {
                    closeQuietly(fileInputStream);
                }
            }

            return bool;
        } catch (Exception e) {
            OmLog.error("OM.BlacklistNetworkHelper", e.getMessage());
            bool = false;
        }

        return bool;
    }

    /**
     * With isUpdate true, parses the listed files into the query copy from getInstance without
     * clearing it first, and if no file is listed reads GlobalCMPolicy.xml from app resources or
     * assets instead. With isUpdate false it hands off to the one-argument overload, which fills
     * the update copy. resources is set first because loadXmlResource depends on it.
     */
    public static boolean loadBlacklistNetworkRecords(Context context, boolean isUpdate) {

        BlacklistNetworkHelper localBlacklistNetworkHelper;
        boolean bool = true;
        appContext = context;
        resources = appContext.getResources();

        if (isUpdate) {

            List<String> listAllFiles = new ArrayList<String>();
            try {
                Config config = Config.getInstance(appContext);
                bool = config.isValid();
                if (!bool) {
                    OmLog.error("OM.BlacklistNetworkHelper", "NO VALID PROFILE/CONFIG FOUND");
                    return false;
                }

                localBlacklistNetworkHelper = getInstance(appContext);

                BlacklistParser xmlParser = new BlacklistParser(localBlacklistNetworkHelper);

                FileInputStream fileInputStream = null;
                listAllFiles = BlacklistParser.getBlacklistNetworkFile(appContext, true);

                if (listAllFiles.size() > 0) {

                    for (int i = 0; i < listAllFiles.size(); i++) {
                        try {
                            //put the xmlfile data to the xmlParser.
                            fileInputStream = new FileInputStream(listAllFiles.get(i));
                            xmlParser.readXML(fileInputStream);
                        } catch (FileNotFoundException e) {
                            OmLog.error("OM.BlacklistNetworkHelper", String.format("XML file not found %s %s",listAllFiles, e.getMessage()));
                            return false;
                        } catch (Exception e) {
                            OmLog.error("OM.BlacklistNetworkHelper", String.format("Exception for file: %s %s", listAllFiles, e.getMessage()));
                            return false;
                        } finally {
                            closeQuietly(fileInputStream);
                        }

                    }
                }
                else { //Read from the resources if no xml file.
                    //Read Global CMPolicy.xml from the App resources or assets.
                    loadXmlResource("GlobalCMPolicy.xml", xmlParser);
                }

            } catch (Exception e) {
                OmLog.error("OM.BlacklistNetworkHelper", e.getMessage());
                return false;
            }

        } else {

            bool = loadBlacklistNetworkRecords(appContext);
            return bool;
        }

        // Reached after all files parse or after the resource fallback; the fallback logs rather
        // than throws, so it returns true even if nothing was read.
        return bool;
    }

    /**
     * Closes and forgets both cached helpers, flips the flag so the update copy becomes the query
     * copy, and clears the record count so it is recounted from that file. Example: flag true
     * means query blnwrk_a.db; after this call the flag is false and the next getInstance opens
     * blnwrk_b.db. Callers must fetch fresh helpers afterwards.
     */
    public static synchronized void swapInstances(Context context) {
        if (instance != null)
        {

            instance.close();
        }
        if (updateInstance != null) {
            updateInstance.close();
        }
        instance = null;
        updateInstance = null;
        UserPrefs userPrefs = UserPrefs.getInstance(context);
        boolean bool = true;
        if (UserPrefs.getInstance(context).isUsingBlacklistDbA()) {
            bool = false;
        }
        userPrefs.setUsingBlacklistDbA(bool);
        OmLog.info("OM.BlacklistNetworkHelper", "swapInstances: isUsingBlNwrkDbA=" + UserPrefs.getInstance(context).isUsingBlacklistDbA());
        blRecordCount = 0;
    }

    /**
     * Pair with setTransactionSuccessful and endTransaction; without the success mark,
     * endTransaction rolls back every insert made since.
     */
    public final void beginTransaction() {
        this.dbHelper.getWritableDatabase().beginTransaction();
    }

    /**
     * Releases the compiled insert before closing the database it belongs to.
     */
    public final void close() {
        if (this.insertStatement != null) {
            this.insertStatement.close();
        }
        if (this.dbHelper != null) {
            this.dbHelper.close();
        }
    }

    /**
     * Removes every row and then runs VACUUM to shrink the file; SQLite refuses VACUUM inside an
     * open transaction, so call this before beginTransaction. Failures are only logged.
     */
    public final void delete() {
        try {
            this.dbHelper.getWritableDatabase().execSQL("delete from blacklist_network");
            this.dbHelper.getWritableDatabase().execSQL("vacuum");
        } catch (Exception ex) {
            OmLog.error("OM.BlacklistNetworkHelper", ex.getMessage());
        }

    }

    /**
     * Commits if setTransactionSuccessful was called since beginTransaction, otherwise rolls back.
     */
    public final void endTransaction() {
        this.dbHelper.getWritableDatabase().endTransaction();
    }

    /**
     * Counts once and caches in the shared static field. Example: the first call on a 120-row
     * table queries and stores 120; later calls return 120 without a query until swapInstances
     * resets it, even if rows are inserted meanwhile.
     */
    public final int getBLRecordCount()
    {
        if (blRecordCount == 0) {
            blRecordCount = countRecords();
        }
        return blRecordCount;
    }

    /**
     * Binds the values in column order ssid, mac, filterAction, filter and runs the compiled
     * insert; returns false only when SQLiteException is thrown. Rebinding overwrites the previous
     * call's values, so one compiled statement serves every row.
     */
    public final boolean insert(String paramString1, String paramString2, String paramString3, String paramString4) {
        boolean bool = true;
        try {
            if (this.insertStatement == null) {
                this.insertStatement = this.dbHelper.getWritableDatabase()
                        .compileStatement("insert into blacklist_network (ssid, mac,filterAction, filter) values (?, ?, ?, ?)");
            }

            this.insertStatement.bindString(1,nullToEmpty(paramString1));
            this.insertStatement.bindString(2,nullToEmpty(paramString2));
            this.insertStatement.bindString(3,nullToEmpty(paramString3));
            this.insertStatement.bindString(4, nullToEmpty(paramString4));
            this.insertStatement.executeInsert();
        } catch (SQLiteException ex) {
            OmLog.error("OM.BlacklistNetworkHelper", ex.getMessage());
            bool = false;
        }
        return bool;
    }

    /**
     * Takes rows whose ssid, filterAction and filter match exactly, then scans them in cursor
     * order for the first whose mac is any (ignoring case) or empty, returned with mac any, or
     * equals the given mac case-sensitively. The mac is not in the SQL filter. Returns null when
     * nothing matches or on SQLiteException. Example: rows (Home, aa) then (Home, any) with mac cc
     * give (Home, any); with mac aa the first row wins.
     */
    public final TimedNetworkEntry select(String ssid, String mac, String filterAction, String filter)
    {
        TimedNetworkEntry entry = null;

        try
        {
            // sqlEscapeString quotes each value, so the clause is built by formatting instead of
            // selection arguments.
            String query = String.format("ssid=%s AND filterAction=%s AND filter=%s",
                    new Object[] {
                    DatabaseUtils.sqlEscapeString(ssid),
                    DatabaseUtils.sqlEscapeString(filterAction),
                    DatabaseUtils.sqlEscapeString(filter),
            });

            // The first argument asks for distinct rows, so duplicate inserts of the same four
            // values come back as one row.
            Cursor cursor = this.dbHelper.getReadableDatabase().query(true, "blacklist_network", this.selectColumns, query, null, null, null, null, null);
            if (cursor != null)
            {
                boolean isStopSearch = false;
                if (cursor.moveToFirst())
                {
                    do
                    {
                        // an empty or "any" MAC matches every access point of the SSID
                        if ((cursor.getString(1).equalsIgnoreCase("any") || (StringUtils.isNullOrEmpty(cursor.getString(1)))) )
                        {
                            entry = new TimedNetworkEntry(cursor.getString(0), "any");
                            isStopSearch = true;
                        }
                        else if (cursor.getString(1).equals(mac)) {

                            entry = new TimedNetworkEntry(cursor.getString(0), cursor.getString(1));
                            isStopSearch = true;
                        }

                        if (isStopSearch) {
                            break;
                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            return entry;
        }
        catch (SQLiteException ex)
        {
          OmLog.error("OM.BlacklistNetworkHelper", ex.getMessage());
        }
        return null;
    }

    /**
     * Marks the current transaction so that endTransaction commits it.
     */
    public final void setTransactionSuccessful() {
     this.dbHelper.getWritableDatabase().setTransactionSuccessful();
    }
}
