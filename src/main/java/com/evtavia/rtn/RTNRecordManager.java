/*
 * Queues connection records on local storage and later uploads them together as one form-encoded
 * POST. writeRTNRecord turns a ConnectionInfo into a JSON object and appends it as one Base64 line
 * of a private record file. sendRTNDataOverHTTP renames that file to a sending file, decodes its
 * lines, wraps them in a json={"Updates":[...]} payload and hands it to RTNHttpSender with the
 * configured upload URL. Appends and the rename both lock the one shared instance, so a record is
 * never written while the file is being moved aside.
 */
package com.evtavia.rtn;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.Config;

public class RTNRecordManager {
    /**
     * Created lazily by getInstance, which is synchronized on the class so only one instance is
     * made.
     */
    private static RTNRecordManager instance;
    String logTag;

    static {
        RTNRecordManager.instance = null;
    }

    private RTNRecordManager() {
        super();
        this.logTag = RTNRecordManager.class.getName();
    }

    /**
     * Joins already-serialized JSON records with commas inside an Updates array. A null or empty
     * list yields "", which the caller treats as nothing to send. Example with ["{a}","{b}"]: n=1
     * is below 2, so "{a}," is appended; n=2 is not, so "{b}" is appended, giving
     * json={"Updates":[{a},{b}]}.
     */
    private String buildUploadPayload(final ArrayList<String> list) {
        if (list == null) {
            OmLog.info(this.logTag, "null record list");
            return "";
        }
        if (list.size() == 0) {
            OmLog.info(this.logTag, "empty record list");
            return "";
        }
        final int size = list.size();
        OmLog.info(this.logTag, "Number of RTN records to upload =", String.valueOf(size));
        int n = 1;
        final StringBuilder sb = new StringBuilder();
        sb.append("json={\"Updates\":[");
        for (int i = 0; i < list.size(); ++i) {
            String s;
            if (n < size) {
                s = "%s,";
            }
            else {
                s = "%s";
            }
            // Each record is passed as the %s argument, not as the format string, so a '%' inside
            // a record is copied literally.
            sb.append(String.format(Locale.US, s, list.get(i)));
            ++n;
        }
        sb.append("]}");
        return sb.toString();
    }

    /**
     * Holds the instance lock while writing, so concurrent writers and the rename in
     * sendRTNDataOverHTTP do not interleave. Any I/O error returns false, and the finally block
     * closes the writer whether or not the write succeeded.
     */
    private boolean appendRecord(final String s) {
        FileWriter fileWriter = null;
        try {
            synchronized (this) {
                OmLog.info(this.logTag, "Writing CDB record:", s);
                fileWriter = new FileWriter(getRecordStoreFileName(), true);
                // one Base64 record per line (flags 10: URL-safe, no wrapping), followed by '\n'
                fileWriter.write(Base64.encodeToString(s.getBytes(), 10));
                fileWriter.write(10);
                fileWriter.flush();
            }
            return true;
        }
        catch (FileNotFoundException ex) {
            OmLog.error(this.logTag, "writeRTNRecord: ", ex.getMessage());
            return false;
        }
        catch (IOException ex) {
            OmLog.error(this.logTag, "writeRTNRecord: ", ex.getMessage());
            return false;
        }
        finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                }
                catch (IOException ex) {
                    OmLog.error(this.logTag, "writeRTNRecord: while closing output stream: ", ex.getMessage());
                }
            }
        }
    }

    /**
     * Posts payload s2 to URL s as form data. Any exception is logged and turned into false, and
     * sendRTNDataOverHTTP does not check the result.
     */
    private boolean postPayload(final String s, final String s2) {
        boolean b = true;
        try {
            final RTNHttpSender rtnHttpSender = new RTNHttpSender(this, StoragePaths.appName);
            rtnHttpSender.getHttpClient().setContentType("application/x-www-form-urlencoded");
            rtnHttpSender.sendHttpRequest(s, 1, s2);
            return b;
        }
        catch (Exception ex) {
            OmLog.error(ex.getMessage());
            b = false;
            return b;
        }
    }

    public static synchronized RTNRecordManager getInstance() {
        if (RTNRecordManager.instance == null) {
            RTNRecordManager.instance = new RTNRecordManager();
        }
        return RTNRecordManager.instance;
    }

    public static String getRecordStoreFileName() {
        // Both store files live in the app-private "RTN" directory, which getDir creates if it is
        // absent.
        return new File(App.getContext().getDir("RTN", Context.MODE_PRIVATE), "rtn_record.txt").toString();
    }

    public static String getSendingRecordStoreFileName() {
        return new File(App.getContext().getDir("RTN", Context.MODE_PRIVATE), "sending_rtn_record.txt").toString();
    }

    /**
     * Decodes each line with the same Base64 flags that appendRecord uses. A missing or unreadable
     * file gives whatever was read before the error, possibly an empty list, but never null. A
     * malformed line makes Base64.decode throw IllegalArgumentException, which is not caught here
     * and ends up in the catch block of sendRTNDataOverHTTP.
     */
    public ArrayList<String> readRTNRecords(final File file) {
        final ArrayList<String> list = new ArrayList<String>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String s;
            while ((s = bufferedReader.readLine()) != null) {
                final byte[] decode = Base64.decode(s, 10);
                list.add(new String(decode));
            }
        }
        catch (FileNotFoundException ex) {
            OmLog.error(this.logTag, "readRTNRecords: ", ex.getMessage());
        }
        catch (IOException ex) {
            OmLog.error(this.logTag, "readRTNRecords: ", ex.getMessage());
        }
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ex) {
                    OmLog.error(this.logTag, "readRTNRecord: Error while closing inputstream: ", ex.getMessage());
                }
            }
        }
        return list;
    }

    public void sendRTNDataOverHTTP() {
        try {
            final File file = new File(getRecordStoreFileName());
            final File file2 = new File(getSendingRecordStoreFileName());
            // move pending records aside unless an earlier batch is still waiting to be sent
            synchronized (this) {
                try {
                    // A leftover sending file is sent again as it is, while new records stay in
                    // the record file until a later call.
                    if (!file2.exists()) {
                        if (!file.exists()) {
                            return;
                        }
                        file.renameTo(file2);
                    }
                }
                catch (SecurityException ex) {
                    OmLog.error(this.logTag, String.format("sendRTNOverHTTP: rename failed %s", ex.getMessage()));
                    return;
                }
            }
            final long length = file2.length();
            // Deleting an oversized or empty sending file means the next call finds no sending
            // file and moves fresh records aside, instead of retrying the same batch.
            if (length > 60000L || length == 0L) {
                file2.delete();
                OmLog.error(this.logTag, "RTN file is too large or empty, ignoring sendRTNOverHTTP() and deleting existing contents");
                return;
            }
            final ArrayList<String> rtnRecords = this.readRTNRecords(file2);
            if (rtnRecords != null) {
                final String cdbUploadUrl = Config.getInstance(App.getContext()).getCdbUploadUrl();
                final String uploadPayload = this.buildUploadPayload(rtnRecords);
                if (!StringUtils.isNullOrEmpty(uploadPayload)) {
                    this.postPayload(cdbUploadUrl, uploadPayload.toString());
                }
            }
        }
        catch (Exception ex2) {
            OmLog.error(this.logTag, ex2.getMessage());
        }
    }

    /**
     * Wraps the builder output in braces so each stored line is one JSON object. Returns false if
     * building the details or appending fails.
     */
    public boolean writeRTNRecord(final ConnectionInfo connectionInfo) {
        boolean appendRecord = false;
        try {
            final String connectionDetailsJSON = new ConnectionDetailsBuilder(connectionInfo).getConnectionDetailsJSON();
            final StringBuilder sb = new StringBuilder();
            sb.append("{").append(connectionDetailsJSON).append("}");
            final long timestamp = connectionInfo.timestamp;
            appendRecord = this.appendRecord(sb.toString());
            return appendRecord;
        }
        catch (Exception ex) {
            OmLog.error(this.logTag, "writeRTNRecord: ", ex.getMessage());
            return appendRecord;
        }
    }
}
