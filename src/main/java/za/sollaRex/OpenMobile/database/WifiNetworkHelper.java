/*
 * Stores the wifi networks parsed from directory XML files in one of two SQLite files and answers
 * lookups by SSID. The preference isUsingWifiA picks the query file, read through getInstance, and
 * makes the other the update file, filled through getUpdateInstance. loadWifiRecords empties the
 * update file and refills it by feeding each directory file to a DirectoryParser, which writes
 * back through insert and the transaction methods. swapInstances then closes both singletons and
 * flips the preference, so the freshly filled file becomes the query file. Both singletons and the
 * static appContext are shared by all the static and instance methods.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.DirectoryParser;
import za.sollaRex.OpenMobile.config.DirectoryRecord;
import za.sollaRex.OpenMobile.config.EapConfig;
import za.sollaRex.OpenMobile.config.NetworkDirectoryParser;
import za.sollaRex.OpenMobile.config.NetworkSource;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.config.WifiNetwork;
import za.sollaRex.OpenMobile.config.WifiNetworkList;

public final class WifiNetworkHelper
{
    /**
     * Singleton over the query file; swapInstances resets it to null, so the next getInstance
     * opens the file the flipped preference now names.
     */
    private static WifiNetworkHelper instance;
    /**
     * Singleton over the update file; swapInstances clears it together with instance.
     */
    private static WifiNetworkHelper updateInstance;
    /**
     * Last context passed to a static entry point; querySsidSet, select and the directory loops
     * read Config and private directories through it, and getInstance and getUpdateInstance both
     * set it.
     */
    private static Context appContext;

    private WifiDbHelper dbHelper;
    /**
     * Compiled by the first insert and reused for every later row; close releases it.
     */
    private SQLiteStatement insertStatement;
    /**
     * Order matters: select reads cursor columns by position, so index 0 is ssid, 6 priority, 12
     * forced_connect and 18 commonrateselector; adding a column here shifts those indexes.
     */
    private String[] columns = {"ssid", "prefix", "suffix", "auth_method", "security_mode", "security_key", "priority",
            "dir_id", "protocol", "inner_identity", "outer_identity", "ca_certificate", "forced_connect",
            "use_gateway_returned_url", "post_connect_url","inpr","supportedprefixlist","supportedsuffixlist","commonrateselector", };

    /**
     * Example: with isUsingWifiA true, isUpdate false opens wifi_a.db and isUpdate true opens
     * wifi_b.db; with the preference false the two are reversed.
     */
    private WifiNetworkHelper(Context context, boolean isUpdate)
    {
        String queryDbname;
        String updateDbname;
        // select the DB name  based on the UserPrefs
        if(UserPrefs.getInstance(context).isUsingWifiA())
        {
           queryDbname = WifiDbHelper.WIFI_A_DBNAME;
           updateDbname = WifiDbHelper.WIFI_B_DBNAME;
        }
        else
        {
            queryDbname = WifiDbHelper.WIFI_B_DBNAME;
            updateDbname = WifiDbHelper.WIFI_A_DBNAME;
        }

        OmLog.i("OM.WifiNetworkHelper", String.format("query=%s update=%s",queryDbname,updateDbname));

        String dbname = queryDbname;
        if (isUpdate)
        {
            dbname = updateDbname;
        }

        // Construction only records the name; the file is opened, created or upgraded on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new WifiDbHelper(context, dbname, null, WifiDbHelper.DATABASE_VERSION);
    }

    /**
     * Every insert binds its strings through this, so text columns hold an empty string instead of
     * NULL; querySsidSet uses a length check to skip such blanks.
     */
    private static String nullToEmpty(String param)
    {
        return param == null ? "" : param;
    }

    private static void closeQuietly(InputStream stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                OmLog.e("OM.WifiNetworkHelper", "IOException: ", e.getMessage());
            }
        }
    }

    /**
     * Opens the query file once so SQLiteOpenHelper can run onCreate or onUpgrade. Only when an
     * upgrade dropped the table does it reload that file from the current profile; a brand-new
     * file stays empty here.
     */
    public static void checkDbUpgrade(Context context)
    {
        appContext = context;

        String queryDbname;
        String updateDbname;
        // select the DB name  based on the UserPrefs
        if(UserPrefs.getInstance(context).isUsingWifiA())
        {
            queryDbname = WifiDbHelper.WIFI_A_DBNAME;
            updateDbname = WifiDbHelper.WIFI_B_DBNAME;
        }
        else
        {
            queryDbname = WifiDbHelper.WIFI_B_DBNAME;
            updateDbname = WifiDbHelper.WIFI_A_DBNAME;
        }

        OmLog.i("OM.WifiNetworkHelper", String.format("query=%s update=%s",queryDbname,updateDbname));

        try
        {
            WifiDbHelper dbHelper = new WifiDbHelper(context, queryDbname, null, WifiDbHelper.DATABASE_VERSION);
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // The count query only forces the database open; its result is never read.
            Cursor cursor = database.query(WifiDbHelper.TABLE_NAME, new String[]{"count(*)"}, null, null, null, null, null);
            cursor.close();

            if(dbHelper.isUpgraded())
            {
                // Closed before reloading because loadWifiRecords writes through the getInstance
                // helper, a second helper on the same file.
                dbHelper.close();
                // Passing true selects the branch that parses the Profile directory into the query
                // file; onUpgrade just recreated the table, so no delete is needed first.
                loadWifiRecords(appContext, true);
            }
        }
        catch (SQLiteException ex)
        {
            OmLog.e("OM.WifiNetworkHelper", ex.getMessage());
        }
    }

    public static synchronized WifiNetworkHelper getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new WifiNetworkHelper(context, false);
        }

        appContext = context;
        return instance;
    }

    public static synchronized WifiNetworkHelper getUpdateInstance(Context context)
    {
        if (updateInstance == null)
        {
            updateInstance = new WifiNetworkHelper(context, true);
        }

        appContext = context;
        return updateInstance;
    }

    /**
     * Rebuilds the update file from the Profile_update directory: the table is emptied, then each
     * directory XML listed by the update Config is parsed in list order. It returns false at the
     * first missing or unreadable file without processing the later entries; the caller decides
     * whether to swap.
     */
    public static boolean loadWifiRecords(Context context)
    {
        boolean result = false;
        String directoryFile = "";
        Config config;

        try
        {
            config = Config.getUpdateInstance(context);
            if (!config.isValid())
            {
                OmLog.e("OM.WifiNetworkHelper", "NO VALID PROFILE/CONFIG FOUND");
                return false;
            }

            // This call also sets appContext, which the loop below uses for getDir.
            WifiNetworkHelper wifiNetworkHelper = getUpdateInstance(context);
            // delete also vacuums, so the file shrinks before the new rows arrive.
            wifiNetworkHelper.delete();

            // One parser is reused for every directory; its directory ID, certificate path and
            // forced-connect flag are reset for each entry before readXML.
            DirectoryParser parser = new DirectoryParser(wifiNetworkHelper);
            for (NetworkDirectoryParser entry: config.getDirectoryXmlList())
            {
                String dirPath = appContext.getDir("Profile_update", Context.MODE_PRIVATE).toString();
                directoryFile = dirPath + "/" + entry.getFileName();

                InputStream inputStream = null;
                try
                {
                    inputStream = new FileInputStream(directoryFile);
                    parser.setDirectoryID(entry.getId());
                    parser.setCertificatePath(appContext.getDir("Profile_update", Context.MODE_PRIVATE).toString() + "/Custom");
                    // getDirectoryRecord's result is used directly, so a listed entry with no
                    // matching record throws and lands in the generic catch, which returns false.
                    parser.setForcedAutoConnect(config.getDirectoryRecord(entry.getId()).getForcedAutoConnect());

                    parser.readXML(inputStream);
                    OmLog.i("OM.WifiNetworkHelper", String.format("directory %s loaded",directoryFile));
                }
                catch (IOException ex)
                {
                    OmLog.e("OM.WifiNetworkHelper", String.format("XML file not found %s %s", directoryFile, ex.getMessage()));
                    return false;
                }
                catch (Exception e)
                {
                    OmLog.e("OM.WifiNetworkHelper", String.format("error processing directory XML %s %s", directoryFile, e.getMessage()));
                    return false;
                }
                finally
                {
                    closeQuietly(inputStream);
                }
            }
            result = true;
        }
        catch (Exception e)
        {
            OmLog.e("OM.WifiNetworkHelper", String.format("error processing directory XML %s %s", directoryFile, e.getMessage()));
        }

        return result;
    }

    /**
     * With true, parses the Profile directory into the query file through getInstance without
     * emptying it first; with false, delegates to the one-argument overload that rebuilds the
     * update file.
     */
    public static boolean loadWifiRecords(Context context, boolean useUpdatedProfile)
    {
        appContext = context;
        boolean result = false;

        if (useUpdatedProfile)
        {
            Config config;
            String directoryFile = "";
            try
            {
                config = Config.getInstance(appContext);
                if (!config.isValid())
                {
                    OmLog.e("OM.WifiNetworkHelper", "NO VALID PROFILE/CONFIG FOUND");
                    return false;
                }
                WifiNetworkHelper wifiNetworkHelper = getInstance(appContext);
                DirectoryParser parser = new DirectoryParser(wifiNetworkHelper);
                for (NetworkDirectoryParser entry : config.getDirectoryXmlList())
                {
                    String dirPath = appContext.getDir("Profile", Context.MODE_PRIVATE).toString();
                    directoryFile = dirPath + "/" + entry.getFileName();
                    FileInputStream inputStream = null;
                    try
                    {
                        inputStream = new FileInputStream(directoryFile);
                        parser.setDirectoryID(entry.getId());
                        // No certificate path is set in this branch.
                        parser.setForcedAutoConnect(config.getDirectoryRecord(entry.getId()).getForcedAutoConnect());
                        parser.readXML(inputStream);
                    }
                    catch (FileNotFoundException ex)
                    {
                        OmLog.e("OM.WifiNetworkHelper", String.format("XML file not found %s %s", directoryFile, ex.getMessage()));
                        return false;
                    }
                    catch (Exception e)
                    {
                        OmLog.e("OM.WifiNetworkHelper", String.format("error reading directory XML %s %s", directoryFile, e.getMessage()));
                        return false;
                    }
                    finally
                    {
                        closeQuietly(inputStream);
                    }
                }
                result = true;
            }
            catch (Exception e)
            {
                OmLog.e("OM.WifiNetworkHelper", String.format("error reading directory XML %s %s", directoryFile, e.getMessage()));
            }

        }
        else
        {
            result = loadWifiRecords(context);
        }

        return result;
    }

    /**
     * Checks the fixed /data/data/<package>/databases path for both files and only logs whether
     * each exists; nothing is returned or changed.
     */
    public static void logDbFileState(Context context)
    {
        try {
            String wifi_a_name = "/data/data/" + context.getPackageName() + "/databases/wifi_a.db";
            String wifi_b_name = "/data/data/" + context.getPackageName() + "/databases/wifi_b.db";
            File wifi_a = new File(wifi_a_name);
            File wifi_b = new File(wifi_b_name);

            OmLog.i("OM.WifiNetworkHelper", String.format("existance: wifi_a.db=%s wifi_b.db=%s",
                    wifi_a.exists(), wifi_b.exists()));
        }
        catch (Exception e) {
            OmLog.e("OM.WifiNetworkHelper", e.getMessage());
        }
    }

    /**
     * Call after loadWifiRecords succeeds. Closing both helpers and nulling both singletons makes
     * the next getInstance and getUpdateInstance reopen with their roles reversed. Example: while
     * using A, query is wifi_a.db and update is wifi_b.db; after the swap, query is wifi_b.db and
     * update is wifi_a.db.
     */
    public static synchronized void swapInstances(Context context)
    {
        // close the instances
        if(instance != null)
        {
           instance.close();
        }
        if(updateInstance != null)
        {
            updateInstance.close();
        }

        instance = null;
        updateInstance = null;

        // swap the using flag
        UserPrefs.getInstance(context).setUsingWifiA(!UserPrefs.getInstance(context).isUsingWifiA());

        OmLog.i("OM.WifiNetworkHelper", "swapInstances: isUsingWifiA="+UserPrefs.getInstance(context).isUsingWifiA());
    }

    /**
     * Inserts made between this call and endTransaction commit only if setTransactionSuccessful
     * was called in between; otherwise endTransaction rolls them back.
     */
    public final void beginTransaction()
    {
        this.dbHelper.getWritableDatabase().beginTransaction();
    }

    /**
     * Closes the statement before the helper, since the statement was compiled on the helper's
     * database.
     */
    public final void close()
    {
        if (insertStatement != null)
        {
            insertStatement.close();
        }

        if (dbHelper != null)
        {
            dbHelper.close();
        }
    }

    /**
     * Errors are only logged, so a failed delete leaves the old rows in place and the next load
     * adds to them.
     */
    public final void delete()
    {
        try
        {
            this.dbHelper.getWritableDatabase().execSQL("delete from " + WifiDbHelper.TABLE_NAME);
            this.dbHelper.getWritableDatabase().execSQL("vacuum");
        }
        catch (Exception e)
        {
            OmLog.e("OM.WifiNetworkHelper", e.getMessage());
        }
    }

    public final void endTransaction()
    {
        this.dbHelper.getWritableDatabase().endTransaction();
    }

    /**
     * Returns 0 both for an empty table and when the query fails.
     */
    public final int getRecordCount()
    {
        int count = 0;
        try
        {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            Cursor cursor = database.query(WifiDbHelper.TABLE_NAME, new String[]{"count(*)"}, null, null, null, null, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    count = cursor.getInt(0);
                }

                cursor.close();
            }
        }
        catch (SQLiteException ex)
        {
            OmLog.e("OM.WifiNetworkHelper", ex.getMessage());
        }

        return count;
    }

    /**
     * Column order in the SQL must match bind indexes 1 to 19: priority comes first as a long,
     * then the strings. SQLite identifiers are case-insensitive, so Use_gateway_returned_url names
     * the same column as the schema. Returns false, after logging, when SQLite rejects the row.
     */
    public final boolean insert(int priority, String ssid, String prefix, String suffix, String authMethod,
            String securityMode, String securityKey, String directoryId, String protocol, String inner_identity,
            String outer_identity, String ca_certificate, String forcedConnect, String gatewayReturnedURLFlag,
            String localContentURL, String inpr, String supportedprefixlist, String supportedsuffixlist,
            String commonrateselector)
    {
        boolean result = true;

        try
        {
            if (insertStatement == null)
            {
                insertStatement = dbHelper.getWritableDatabase().compileStatement("insert into " + WifiDbHelper.TABLE_NAME +
                        " (priority, ssid, prefix, suffix, auth_method, security_mode, security_key, dir_id, protocol," +
                        " inner_identity, outer_identity, ca_certificate, forced_connect, Use_gateway_returned_url," +
                        " post_connect_url,inpr,supportedprefixlist, supportedsuffixlist, commonrateselector)" +
                        " values (?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            }

            insertStatement.bindLong(1, priority);                      //priority
            insertStatement.bindString(2, nullToEmpty(ssid));           //ssid
            insertStatement.bindString(3, nullToEmpty(prefix));         //prefix
            insertStatement.bindString(4, nullToEmpty(suffix));         //suffix
            insertStatement.bindString(5, nullToEmpty(authMethod));     //authmethod
            insertStatement.bindString(6, nullToEmpty(securityMode));   //securityMode
            insertStatement.bindString(7, nullToEmpty(securityKey));    //securityKey
            insertStatement.bindString(8, nullToEmpty(directoryId));    //directoryId
            insertStatement.bindString(9, nullToEmpty(protocol));
            insertStatement.bindString(10, nullToEmpty(inner_identity)); //inner_identity
            insertStatement.bindString(11, nullToEmpty(outer_identity)); //outer_identity
            insertStatement.bindString(12, nullToEmpty(ca_certificate)); //ca_certificate
            insertStatement.bindString(13, nullToEmpty(forcedConnect)); //forced connect
            insertStatement.bindString(14, nullToEmpty(gatewayReturnedURLFlag)); //gateway_returned_url.
            insertStatement.bindString(15, nullToEmpty(localContentURL)); //post connect_url is the present lcu
            insertStatement.bindString(16, nullToEmpty(inpr)); //inpr
            insertStatement.bindString(17, nullToEmpty(supportedprefixlist)); //supprefixlist
            insertStatement.bindString(18, nullToEmpty(supportedsuffixlist)); //supsuffixlist
            insertStatement.bindString(19, nullToEmpty(commonrateselector)); //commonrateselector

            insertStatement.executeInsert();

        }
        catch (SQLiteException ex)
        {
            OmLog.e("OM.WifiNetworkHelper", ex.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Returns null when the Config lists no directories. Otherwise it returns a set, possibly
     * empty, of the distinct non-blank SSIDs in this helper's file; a query failure yields
     * whatever was collected before it.
     */
    public final Set querySsidSet()
    {
        Set result = null;
        if(Config.getInstance(appContext).getDirectoryList().size() == 0)
        {
         OmLog.d("OM.WifiNetworkHelper", "Direcory list is empty!!");
        }
        else
        {
            result = new HashSet();
            try {
                SQLiteDatabase database = this.dbHelper.getReadableDatabase();
                // The distinct flag makes SQLite drop repeated SSIDs before they reach the set.
                Cursor cursor = database.query(true, WifiDbHelper.TABLE_NAME, new String[]{"ssid"}, null, null, null, null, null, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String ssid = cursor.getString(0);
                        if ((ssid != null) && (ssid.length() > 0)) {
                            result.add(ssid);
                        }
                    }
                    cursor.close();
                }
            } catch (SQLiteException e) {
                OmLog.e("OM.WifiNetworkHelper", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns null when the Config has no directories, nothing matches, or a query fails.
     * Otherwise it returns the networks for the exact SSID, ordered by ascending priority with
     * duplicates removed.
     */
    public final WifiNetworkList select(String ssid, String auth_method_str)
    {
        WifiNetworkList networkList = null;

        if(Config.getInstance(appContext).getDirectoryList().size() == 0)
        {
            OmLog.i("OM.WifiNetworkHelper", "Direcory list is empty!!");
        }
        else
        {
            String selection = null;
            try {
                // sqlEscapeString wraps the value in single quotes and doubles any quote inside
                // it, so Bob's becomes ssid= 'Bob''s'.
                selection = String.format("ssid= %s", DatabaseUtils.sqlEscapeString(ssid));

                // keys of the networks already added
                HashSet<String> matches = new HashSet<String>();

                int auth_method;
                try
                {
                    auth_method = Integer.valueOf(auth_method_str);
                }
                catch (NumberFormatException ex)
                {
                    // With 0, the bitwise test below gives 0 for every row, so an unparseable
                    // value returns no networks.
                    auth_method = 0;
                    OmLog.e("OM.WifiNetworkHelper", String.format("Invalid security value %s for %s", auth_method_str, ssid));
                }

                SQLiteDatabase database = dbHelper.getReadableDatabase();
                // select distinct rows for the ssid and sort by priority
                Cursor cursor = database.query(true, WifiDbHelper.TABLE_NAME, columns, selection, null, null, null, "priority", null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Keeps a row only when the integer at cursor index 4 (security_mode in
                        // the columns array) shares a bit with auth_method. Example: auth_method 2
                        // with value 3 gives 3 & 2 = 2, so the row is kept; value 4 gives 4 & 2 =
                        // 0, so it is skipped.
                        if ((cursor.getInt(4) & auth_method) == 0) {
                            continue;
                        }

                        WifiNetwork network = new WifiNetwork();
                        network.setSsid(cursor.getString(0));
                        network.setPrefix(cursor.getString(1));
                        network.setSuffix(cursor.getString(2));
                        network.setAuthMethod(cursor.getString(3));

                        network.setSecurityMode(cursor.getString(4));
                        network.setSecurityKey(cursor.getString(5));

                        network.setPriority(cursor.getInt(6));
                        network.setDirectoryId(cursor.getString(7));
                        network.setSource(NetworkSource.DIRECTORY);
                        // EapConfig receives protocol, inner_identity, outer_identity and
                        // ca_certificate, in the order of indexes 8 to 11.
                        network.setEapConfig(new EapConfig(cursor.getString(8), cursor.getString(9), cursor.getString(10),
                                cursor.getString(11)));

                        network.setForcedAutoConnect(cursor.getString(12));

                        //Gateway related params
                        network.setGatewayReturnedURLFlag(cursor.getString(13));
                        network.setLocalContentURL(cursor.getString(14));
                        network.setINPR(cursor.getString(15));
                        network.setSupportedPrefixList(cursor.getString(16));
                        network.setSupportedSuffixList(cursor.getString(17));
                        network.setCommonRateSelector(cursor.getString(18));

                        String auth_info = Config.getInstance(appContext).getAuthFormat(network.getDirectoryId());
                        DirectoryRecord directoryRecord = Config.getInstance(appContext).
                                getDirectoryRecord(network.getDirectoryId());

                        // Rows whose directory ID has no record in Config are dropped.
                        if (directoryRecord != null) {
                            // Two rows count as the same network when the auth info, the
                            // directory's auth format, the USID setting and the sorted prefix and
                            // suffix lists all match. Because rows arrive by ascending priority,
                            // the row with the smallest priority value for each key is the one
                            // kept.
                            String key = network.getAuthInfo() + auth_info + directoryRecord.isUsidEnabled() +
                                    network.getSortedPrefixListStrRepresentation() + network.getSortedSuffixListStrRepresentation();
                            if (!matches.contains(key)) {
                                OmLog.i("OM.WifiNetworkHelper", ssid, " ", key, "and", String.format("selection: %s >> %s", selection, network.toString()));
                                // The list is created on the first accepted row, which is why
                                // callers get null rather than an empty list when nothing matches.
                                if (networkList == null) {
                                    networkList = new WifiNetworkList();
                                }
                                networkList.add(network);
                                matches.add(key);
                            }
                        }
                    }
                    cursor.close();
                }

                if (networkList == null) {
                    OmLog.i("OM.WifiNetworkHelper", String.format("selection: %s returned no records", selection));
                }
            } catch (SQLiteException ex) {
                OmLog.e("OM.WifiNetworkHelper", ex.getMessage());
            }
        }
        return networkList;
    }

    /**
     * Must be called before endTransaction for the batch to commit.
     */
    public final void setTransactionSuccessful()
    {
        this.dbHelper.getWritableDatabase().setTransactionSuccessful();
    }
}
