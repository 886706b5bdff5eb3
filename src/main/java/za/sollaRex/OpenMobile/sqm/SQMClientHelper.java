/*
 * Builds the device's client record from system properties, Config, ApplicationPrefs, UserPrefs
 * and the raw build resource, and formats it as XML. Callers must run prepareClientRecord before
 * formatRecord, because formatRecord only adds the timestamp. Its package fields (context, record,
 * recordXml, pendingRequests, idleValue) are shared state that ConnectivityListener, SqmUploader2
 * and ClientRecordHandler read and change. The first instance created registers the connectivity
 * listener that drives the upload-then-save cycle.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.NetworkDirectoryParser;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;

public final class SQMClientHelper {
    /**
     * Guards the one-time subscription: only the first instance in the process gets a
     * ConnectivityListener, so later instances receive no connectivity events.
     */
    private static boolean initialized = false;
    /**
     * This key and value are set by SqmUploader2 and checked by ClientRecordHandler to trigger the
     * disk write.
     */
    static String ACTION_KEY = "writeRec";
    static String ACTION_WRITE = "write";
    public static Handler messageHandler;
    Context context;
    private String buildInfo;
    private String lastProfileUpdate;
    int flags;
    /**
     * Compared with pendingRequests; a count equal to it means an upload is in flight.
     */
    int idleValue;
    String recordXml;
    SqmClientRecord record;
    /**
     * Incremented before each upload and decremented after the disk write or when the retried
     * upload fails again.
     */
    AtomicInteger pendingRequests;
    private final String TAG;
    private final int ready;

    public SQMClientHelper(final Context context) {
        this.TAG = "OM.SQMClientHelper";
        this.buildInfo = "";
        this.lastProfileUpdate = "";
        this.record = new SqmClientRecord();
        this.flags = 0;
        this.idleValue = 1;
        this.pendingRequests = new AtomicInteger();
        this.ready = 1;
        this.context = context;
        if (!SQMClientHelper.initialized) {
            EventCenter.getInstance().subscribe(OMConnectivityEvent.class, new ConnectivityListener(this, (byte) 0));
            SQMClientHelper.initialized = true;
        }
    }

    /**
     * The timestamp is re-read from UserPrefs on each call, so formatting again after a timestamp
     * reset picks up the new value.
     */
    final String formatRecord(final Context context) {
        this.record.setAttribute("timestamp", UserPrefs.getInstance(this.context).getClientIDTimestamp());
        return this.record.getFormattedRecord(context);
    }

    /**
     * Returns the first line of the raw build resource. It returns "" when context is null or
     * reading throws before a line is read, and null when the resource is empty, since readLine
     * returns null at end of stream.
     */
    private static String readBuildFile(final Context context) {
        String s = "";
        InputStream openRawResource = null;
        if (context != null) {
            openRawResource = context.getResources().openRawResource(R.raw.build);
        }
        if (openRawResource != null) {
            try {
                final InputStream inputStream = openRawResource;
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                s = bufferedReader.readLine();
                bufferedReader.close();
                inputStream.close();
            } catch (Exception ex) {
                OmLog.e("OM.SQMClientHelper", ex.getMessage());
                ex.printStackTrace();
            }
        } else {
            OmLog.e("OM.SQMClientHelper", " build.txt file not found");
        }
        return s;
    }

    /**
     * Concatenates one networkDirectory element per parsed directory from Config, so two
     * directories give two adjacent elements and an empty list gives an empty string.
     */
    private String buildNetworkDirectories() {
        final StringBuffer sb = new StringBuffer(500);
        final Iterator iterator = Config.getInstance(this.context).getDirectoryXmlList().iterator();
        while (iterator.hasNext()) {
            final NetworkDirectoryParser networkDirectoryParser = (NetworkDirectoryParser) iterator.next();
            sb.append(String.format("<networkDirectory><id>%s</id><version>%s</version></networkDirectory>", new Object[]{networkDirectoryParser.getId(), networkDirectoryParser.getVersion()}));
        }
        return sb.toString();
    }

    /**
     * Fills every record attribute except the timestamp, which formatRecord adds.
     */
    public final void prepareClientRecord(final Context context) {
        final String clientID = ApplicationPrefs.getInstance(context).getClientID();
        this.record.setAttribute("clientId", clientID);
        this.record.setAttribute("companyId", Config.getInstance(this.context).getCompanyID());
        this.record.setAttribute("installid", ApplicationPrefs.getInstance(this.context).getGuid());
        this.record.setAttribute("locale", Locale.getDefault().toString());
        this.record.setAttribute("os", "Android");
        this.record.setAttribute("osVersion", Build.VERSION.RELEASE);
        final String productVersion = App.getProductVersion(context);
        this.buildInfo = readBuildFile(context);
        this.lastProfileUpdate = ApplicationPrefs.getInstance(context).getLastProfileUpdate();
        OmLog.i("OM.SQMClientHelper", "Last updated profile " + this.lastProfileUpdate);
        // An empty profile update time falls back to the build line, so the profile's lastUpdated
        // shows the build line instead.
        if (this.lastProfileUpdate.equals("")) {
            this.lastProfileUpdate = this.buildInfo;
        }
        // The product and component entries use the build line directly for lastUpdated, not the
        // profile value.
        this.record.setAttribute("product", String.format("<id>%s</id><version>%s</version><lastUpdated>%s</lastUpdated>", "Open Mobile Android", productVersion, this.buildInfo));
        this.record.setAttribute("productcomponents", String.format("<components><component><id>OpenMobile.apk</id><version>%s</version><lastUpdated>%s</lastUpdated></component></components>", productVersion, this.buildInfo));
        this.record.setAttribute("profiles", "<profile><id>" + Config.getInstance(this.context).getProfileID() + "</id><version>" + Config.getInstance(this.context).getProfileVersion() + "</version><lastUpdated>" + this.lastProfileUpdate + "</lastUpdated></profile>");
        this.record.setAttribute("networkDirectories", this.buildNetworkDirectories());
        // Manufacturer and model are XML-escaped before being placed inside the element text.
        this.record.setAttribute("hostDevice", String.format("<manufacturer>%s</manufacturer><model>%s</model>", StringUtils.XmlEscape(Build.MANUFACTURER), StringUtils.XmlEscape(Build.MODEL)));
    }
}
