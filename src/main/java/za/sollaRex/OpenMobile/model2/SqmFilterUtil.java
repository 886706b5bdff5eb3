package za.sollaRex.OpenMobile.model2;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * Static helpers for matching backslash-separated filter paths against record types, and for
 * hashing values.
 */
public final class SqmFilterUtil {

    private static String logTag = "SqmFilterUtil";

    /**
     * Gets the final element name in a backslash separated xpath string eg client\deviceInfo\deviceId will return deviceId
     *
     * @param xpath      string
     * @param recordType string
     * @return string null if error else the last element in the xpath
     */
    public static String getElementNameFromXPath(String xpath, String recordType, String connectionType) {

        String sqmElementName = null;

        // An unknown record type leaves the root element null. The NullPointerException from
        // comparing it is caught and null is returned.
        try
        {
            // The regex is a single literal backslash, so "connection\wifi\ssid" splits into three
            // elements.
            String[] xpathElements = xpath.split("\\\\");
            final String recordTypeRootElement = getRecordTypeRootElement(recordType);
            final String recordSubTypeRootElement = getRecordSubType(recordType, connectionType);
            boolean typesMatch = false;
            // An empty first element, as in a path starting with a backslash, skips the root
            // check.
            if (!StringUtils.isNullOrEmpty(xpathElements[0])) {
                if (recordTypeRootElement.equalsIgnoreCase(xpathElements[0]))
                {
                    // contains is a substring test on these literals, so only types that are
                    // substrings of connection, device or application get the sub type check.
                    // Client, diag and the rest skip it.
                    if ("connection".contains(recordType) ||
                            "device".contains(recordType) ||
                            "application".contains(recordType)) {
                        typesMatch = true;
                    }
                }
                else
                {
                    // sqm record type does not match
                    return sqmElementName;
                }
            }

            boolean subTypeMatches = true;
            if (typesMatch)
            {
                if (!StringUtils.isNullOrEmpty(xpathElements[1])) {
                    // A second element must match the record sub type (e.g. connection\wifi) or be geoLocation
                    if (recordSubTypeRootElement != null
                            && !recordSubTypeRootElement.equalsIgnoreCase(xpathElements[1])
                            && !xpathElements[1].equalsIgnoreCase("geoLocation")) {
                        subTypeMatches = false; // we are not connection specific
                    }
                }
            }

            // At this point the top level records all match and we can apply our changes
            if (subTypeMatches && !StringUtils.isNullOrEmpty(xpath)) {
                // For example "connection\wifi\ssid" gives "ssid"; a path with no backslash is
                // returned whole.
                int index = xpath.lastIndexOf('\\');
                sqmElementName = xpath.substring(index + 1);
            }
        }
        catch (NullPointerException ne)
        {
            OmLog.error(logTag, ne.getMessage());
        }
        return sqmElementName;
    }

    /**
     * Only connection records have a sub type, wifi or mobile, taken from the connection type
     * ignoring case; everything else gives null.
     */
    public static String getRecordSubType(String recordType, String connectionType) {

        String recordSubType = null;
        if (!StringUtils.isNullOrEmpty(recordType) && !StringUtils.isNullOrEmpty(connectionType))
        {
            if (recordType.equalsIgnoreCase("connection"))
            {
                if (connectionType.equalsIgnoreCase("wifi"))
                {
                    recordSubType = "wifi";
                }
                else if (connectionType.equalsIgnoreCase("mobile"))
                {
                    recordSubType = "mobile";
                }
            }
            else if (recordType.equalsIgnoreCase("application"))
            {
                // no sub type for application records
            }
            else if (recordType.equalsIgnoreCase("useracceptance"))
            {
                // no sub type for user acceptance records
            }
        }
        return recordSubType;
    }

    /**
     * Gets the xpath format record equivalent of the type passed
     *
     * @param recordType string
     * @return string null if error else type set to xpath equivalent
     */
    public static String getRecordTypeRootElement(String recordType) {

        // Matching ignores case, but the returned names use fixed spellings: application maps to
        // "sqmlist", and unknown or empty types give null.
        String rootElementName = null;
        if (!StringUtils.isNullOrEmpty(recordType)) {

            if (recordType.equalsIgnoreCase("client")) {
                rootElementName = "client";
            }
            else if (recordType.equalsIgnoreCase("connection")) {
                rootElementName = "connection";
            }
            else if (recordType.equalsIgnoreCase("application")) {
                rootElementName = "sqmlist";
            }
            else if (recordType.equalsIgnoreCase("useracceptance")) {
                rootElementName = "useracceptance";
            }
            else if (recordType.equalsIgnoreCase("connectionQuality")) {
                rootElementName = "connectionQuality";
            }
            else if (recordType.equalsIgnoreCase("diag")) {
                rootElementName = "diag";
            }
        }

        return rootElementName;
    }

    /**
     * MD5 of the string's bytes in the platform default charset, Base64 encoded without line
     * breaks, so 16 digest bytes become 24 characters. Returns null if MD5 is unavailable.
     */
    public static String hashData(String data){

        String hashedString = null;
        byte [] inputBytes = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            inputBytes = data.getBytes();
            md.update(inputBytes, 0, inputBytes.length);
            hashedString = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        }
        catch (NoSuchAlgorithmException ex){
            OmLog.error(logTag, ex.getMessage());
        }

        return hashedString;
    }
}
