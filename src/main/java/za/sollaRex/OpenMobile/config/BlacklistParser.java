/*
 * Loads blacklisted networks from the CMPolicy XML into the database. getBlacklistNetworkFile
 * picks which policy files to read, and readXML parses one stream inside a database transaction.
 * While parsing, processXml keeps the current filter's action and type and the current network's
 * ssid and mac in instance fields. It writes one row each time a Network element closes, so the
 * parser holds state and one instance should read one stream at a time.
 */
package za.sollaRex.OpenMobile.config;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.OmFormat;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.database.BlacklistNetworkHelper;

/**
 * 
 * This class fills the database with values obtained from parsing the blacklist file.
 * 
 */
public final class BlacklistParser extends XmlConfigReader {
    private final String rootTag = "CMPolicy";
    private final String cannedPolicyTag = "CannedPolicy";
    private final String networkFilterTag = "NetworkFilter";
    private final String networksTag = "Networks";
    private final String networkTag =  "Network";
    /**
     * Element paths, from the root down, at which filter attributes and network attributes are
     * read.
     */
    private final String[] filterPath =  { rootTag, cannedPolicyTag, networkFilterTag };
    private final String[] networkPath = { rootTag, cannedPolicyTag, networkFilterTag, networksTag, networkTag }; 
    
    private final String typeTag = "Type";
    private final String actionTag = "Action";
    private final String ssidTag = "ssid";
    private final String macTag = "mac";
    /**
     * Values for the element being parsed; they are reset to "" when that element closes so values
     * do not carry over to later siblings.
     */
    private String action = "";
    private String type = "";
    private String ssid = "";
    private String mac = "";
    
    
    protected BlacklistNetworkHelper database = null;
    public BlacklistParser(BlacklistNetworkHelper network) {
        
        database = network;
    }
    
    /**
     * Writes a row only when ssid, action and type are all present, while mac may be empty. Any
     * exception from the insert is logged and gives false, and parsing continues.
     */
    private boolean insertEntry() {
        
        boolean result = false;
        if (!isBlank(ssid) && !isBlank(action) && !isBlank(type)) {
            try {
                result = database.insert(ssid, mac, action, type);
                
            } catch (Exception e) {
                OmLog.error("OM.BlacklistParser", e.getMessage());
            }
        }
        
        return result;
    }
    
    /**
     * Treats null as blank, which covers attributes that getAttributeValue did not find.
     */
    private static boolean isBlank(String s){
       return (s == null || s.length() == 0);
         
    }

    /** Gets a collection of path names for the blacklist networks file. */
    public static ArrayList getBlacklistNetworkFile(Context context, boolean active) {
        ArrayList list = new ArrayList();
        try {
            String custom;
            String custom1;
            String path;
            String path1;

            // Build the custom and plain file paths in the active or the update profile folder.
            if (active) {
                String dataDir = context.getDir("Profile", Context.MODE_PRIVATE).toString();
                custom = dataDir + "/Custom/GlobalCMPolicy.xml";
                custom1 = dataDir + "/Custom/CMPolicy.XML";
                path = dataDir + "/GlobalCMPolicy.xml";
                path1 = dataDir + "/CMPolicy.XML";
            }
            else {
                String dataDir = context.getDir("Profile_update", Context.MODE_PRIVATE).toString();
                custom = dataDir + "/Custom/GlobalCMPolicy.xml";
                custom1 = dataDir + "/Custom/CMPolicy.XML";
                path = dataDir + "/GlobalCMPolicy.xml";
                path1 = dataDir + "/CMPolicy.XML";
            }
            File customFile = new File(custom);
            File pathFile = new File(path);
            File customFile1 = new File(custom1);
            File pathFile1 = new File(path1);

            // Custom files take precedence. If either custom file exists, the plain files are
            // ignored even when present. For example, with only Custom/CMPolicy.XML and
            // GlobalCMPolicy.xml on disk, the list holds just the custom path.
            if (customFile.exists() || customFile1.exists()) {
                if (customFile.exists()) {
                    list.add(custom);
                }
                if (customFile1.exists()) {
                    list.add(custom1);
                }
            }
            else if (pathFile.exists() || pathFile1.exists()) {
                if (pathFile.exists()) {
                    list.add(path);
                }
                if (pathFile1.exists()) {
                    list.add(path1);
                }
            }
            else {
                OmLog.info("OM.BlacklistParser", "File for blacklist networks does not exist");
            }
        }
        catch (Exception e) {
            OmLog.info("OM.BlacklistParser", e.getMessage());
        }
        // Empty when no file exists or when an exception occurred, so callers must handle an empty
        // list.
        return list;
    }
        
	
	@Override
	final boolean processXml(XmlPullParser parser) throws XmlPullParserException {
		int eventType = parser.getEventType();
		switch (eventType) {
		case XmlPullParser.START_TAG:
		    // A NetworkFilter start sets the action and type that apply to every Network nested
		    // inside it.
		    if (isCurrentPath(this.filterPath)) {
		        action = parser.getAttributeValue(null, actionTag);
		        type = parser.getAttributeValue(null, typeTag);
		    }
		    else if (isCurrentPath(this.networkPath)) {
		        ssid = parser.getAttributeValue(null, ssidTag);
		        mac = parser.getAttributeValue(null, macTag);
		        // The mac is normalised before storage, so rows hold the converted form and not
		        // the raw attribute.
		        mac = OmFormat.convertToOMFormat(mac);
		    }
			break;
		case XmlPullParser.END_TAG:
		    if (isCurrentPath(this.filterPath)) {
		        action = "";
		        type = "";
		    }
		    else if (isCurrentPath(this.networkPath)) {
		        // The insert happens at the Network end tag, after both the filter and the network
		        // attributes have been captured.
		        insertEntry();
		        ssid = "";
		        mac = "";
		    }
			break;
		}
	    // Always returns true, whatever the event.
	    return true;
	}
	
	/** 
	 * Reads data from an XML-encoded file into the database within a single transaction.
	 * 
	 * @param inputStream An InputStream object representing the file from which the data is to be read.
	 */
    @Override
	public final void readXML(InputStream inputStream) {
        try {
            database.beginTransaction();
            super.readXML(inputStream);
            // This is reached only when parsing finishes without an exception, so a failure
            // part-way leaves the transaction without the success mark.
            database.setTransactionSuccessful();

        }
        catch (Exception e) {
            OmLog.error("OM.BlacklistParser", e.getMessage());
            // I/O failures are passed on to the caller; other failures are only logged.
            if (e instanceof IOException) {
                // The generic parameter is inferred as RuntimeException, so the compiler needs no
                // throws clause, yet the original IOException itself reaches the caller. Other
                // exceptions are swallowed after logging.
                throw BlacklistParser.<RuntimeException>rethrowUnchecked(e);
            }
        }
        finally
        {
            // Runs on success and on failure, so every beginTransaction is paired with an end.
            database.endTransaction();
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable is thrown unchanged rather than wrapped.
        throw (T) thrown;
    }

}
