/*
 * Reads server endpoints and default IDs from the XML configuration, taking each value as the text
 * of one element directly under ServerConfig. processXml handles one parser event per call and
 * acts only on end tags. It uses the inherited isCurrentPath to find which element is closing and
 * the inherited getText to read its text. The value goes into a matching private field that a
 * getter exposes. The fields are null until their element has been seen.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//==================================================================
//Server Configuration Parser
//==================================================================
public final class ServerConfigParser extends XmlConfigReader {

	private final String serverConfigTag = "ServerConfig";
	private final String profileServerTag = "ProfileServer"; 
	private final String pushRegistrationTag = "PushRegistrationServer";
	private final String dataCollectorTag = "DataCollectorServer";
	private final String activationServerTag = "ActivationServer";
	private final String defaultProfileIdTag = "DefaultProfileID";
	private final String defaultCompanyIdTag = "DefaultCompanyID";
    private final String hotspotHostNameTag = "HotspotFinderDefaultHostName";
    private final String rtnDnsHostNameTag = "RtnDnsHostName";
	private final String rtnKeyExchangeUrlTag = "RtnKeyExchangeURL";
    private final String rtnCdbUploadUrlTag = "RtnCdbUploadURL";

	/**
	 * Each path lists element names from the root down to the value element, so the element is
	 * matched by its full position and not by its tag name alone.
	 */
	private final String[] profileServerPath = {serverConfigTag, profileServerTag};
	private final String[] pushRegistrationPath = {serverConfigTag, pushRegistrationTag};
	private final String[] dataCollectorPath = {serverConfigTag, dataCollectorTag};
	private final String[] activationServerPath = {serverConfigTag, activationServerTag};
	private final String[] defaultProfileIdPath = {serverConfigTag, defaultProfileIdTag};
	private final String[] defaultCompanyIdPath = {serverConfigTag, defaultCompanyIdTag};
    private final String[] hotspotHostNamePath = {serverConfigTag, hotspotHostNameTag};
    private final String[] rtnDnsHostNamePath = {serverConfigTag, rtnDnsHostNameTag};
	private final String[] rtnKeyExchangeUrlPath = {serverConfigTag, rtnKeyExchangeUrlTag};
    private final String[] rtnCdbUploadUrlPath = {serverConfigTag, rtnCdbUploadUrlTag};
	
	/**
	 * Each field is null until its element's end tag is handled; if the same element appears
	 * twice, the later text overwrites the earlier one.
	 */
	private String profileServer;
	private String gcmRegistrationServer;
	private String dataCollector;
	private String activationServer;
	private String defaultProfileId;
	private String defaultCompanyId;
    private String defaultHsfHostname;
    private String rtnDnsHostname;
	private String rtnKeyExchangeUrl;
    private String cdbUploadUrl;

	public final String getActivationServer() {
		return activationServer;
	}

	public final String getCdbUploadUrl() {
		return cdbUploadUrl;
	}

	public final String getDataCollector() {
		return dataCollector;
	}

	public final String getDefaultCompanyID() {
		return defaultCompanyId;
	}

	/**
	 * Filled from the HotspotFinderDefaultHostName element.
	 */
	public final String getDefaultHSFHostname() {
		return defaultHsfHostname;
	}

	public final String getDefaultProfileID() {
		return defaultProfileId;
	}

	/**
	 * Filled from the PushRegistrationServer element, not from a tag with this getter's name.
	 */
	public final String getGcmRegistrationServer() {
		return gcmRegistrationServer;
	}

	public final String getProfileServer() {
		return profileServer;
	}

	public final String getRtnDnsHostname() {
		return rtnDnsHostname;
	}

	public final String getRtnKeyExchangeUrl() {
		return rtnKeyExchangeUrl;
	}

	@Override
	protected final boolean processXml(XmlPullParser xpp) {

        try {
            // Only END_TAG is handled, because by then the element's text has been collected and
            // getText can return it whole.
            switch (xpp.getEventType()) {
                case (XmlPullParser.END_TAG):

                    // The else-if chain stops at the first matching path, and an element that
                    // matches none of them is ignored.
                    if (isCurrentPath(profileServerPath)) {
                        profileServer = getText();
                    } else if (isCurrentPath(dataCollectorPath)) {
                        dataCollector = getText();
                    } else if (isCurrentPath(activationServerPath)) {
                        activationServer = getText();
                    } else if (isCurrentPath(defaultProfileIdPath)) {
                        defaultProfileId = getText();
                    } else if (isCurrentPath(defaultCompanyIdPath)) {
                        defaultCompanyId = getText();
                    } else if (isCurrentPath(hotspotHostNamePath)) {
                        defaultHsfHostname = getText();
                    } else if (isCurrentPath(rtnDnsHostNamePath)) {
                        rtnDnsHostname = getText();
                    } else if (isCurrentPath(rtnKeyExchangeUrlPath)) {
                        rtnKeyExchangeUrl = getText();
                    } else if (isCurrentPath(rtnCdbUploadUrlPath)) {
                        cdbUploadUrl = getText();
                    } else if (isCurrentPath(pushRegistrationPath)) {
                        gcmRegistrationServer = getText();
                    }
                    break;
            }
        }catch (XmlPullParserException e) {
            // A parse error here is printed and swallowed, so the caller still receives true
            // below.
            e.printStackTrace();
        }
    // Returns true for every event, including unmatched ones and ones that raised an error.
    return true;
	}
}
