/*
 * Collects service endpoint URLs from an XML configuration as the inherited XmlConfigReader feeds
 * pull-parser events to processXml. A Service start tag records its Name attribute. The end tag of
 * the URL nested in that Service then stores the inherited getText() value in the field chosen by
 * that name. Each getter returns null until a matching Service has been parsed.
 */
package za.sollaRex.OpenMobile.config;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.StringUtils;

//==================================================================
//Service Configuration Parser
//==================================================================
public final class ServiceConfigParser extends XmlConfigReader {
	
	private final String serviceInterfaceTag = "ServiceInterface";
	private final String serviceTag = "Service";
	private final String nameAttr = "Name";
	private final String urlTag = "URL";
	private final String updateServiceName = "UpdateService";
	private final String updateStatusName = "UpdateStatus";
	private final String sqmClientName = "SQMClient";
	private final String sqmConnectionName = "SQMConnection";
	private final String sqmName = "SQM";
	private final String sqmConnectionQualityName = "SQMConnectionQuality";
    private final String sqmFhisName = "SQM";

    /**
     * Fallback given to sqmFhisUrl when the SQM service's URL text is null or empty.
     */
    private String defaultSqmUrl="http://datacollector.example/datacollector/rest/sqmservice/sqm-list";

	private String updateUrl;
	private String updateStatus;
	private String sqmClientUrl;
	private String sqmConnectionUrl;
	private String sqmUrl;
    private String sqmFhisUrl;
	private String sqmConnectionQualityUrl;
	
	private String currentServiceName;

	/**
	 * Paths for the inherited isCurrentPath: serviceUrlPath picks the URL element inside a
	 * Service, servicePath the Service element itself.
	 */
	private final String[] serviceUrlPath = {serviceInterfaceTag, serviceTag, urlTag};
	private final String[] servicePath = {serviceInterfaceTag, serviceTag};
	
	public final String getSqmClientUrl() {
		return sqmClientUrl;
	}

	public final String getSqmConnectionQualityUrl() {
		return sqmConnectionQualityUrl;
	}

	public final String getSqmConnectionUrl() {
		return sqmConnectionUrl;
	}

    public final String getSqmFhisUrl() {
        return sqmFhisUrl;
    }

	public final String getSqmUrl() {
		return sqmUrl;
	}
	
	/**
	 * Appends id, profileid and test parameters to the configured update URL. The single-argument
	 * URLEncoder.encode uses the platform default charset, and policyVersion follows a ".V" suffix
	 * on the profile id without encoding. For example, updateUrl "u", user "a b", profile "p",
	 * version "3" and isTest true give "u?id=a+b&profileid=p.V3&test=true".
	 */
	public final String getUpdateUrl(String userName, String profileId, String policyVersion, boolean isTest) {

		return updateUrl + "?id=" + URLEncoder.encode(userName) + "&profileid=" + URLEncoder.encode(profileId) +
		".V" + policyVersion + "&test=" + (isTest? "true" : "false");
	}

	@Override
	protected final boolean processXml(XmlPullParser xpp) throws XmlPullParserException {

		switch(xpp.getEventType()){
		//End of the start tag
		case (XmlPullParser.START_TAG):
			if(isCurrentPath(servicePath))
			{
				// Kept until the next Service start tag, so the later URL end tag knows which
				// field to set.
				currentServiceName = xpp.getAttributeValue(null, nameAttr);
			}
			break;

		case (XmlPullParser.END_TAG):

			if(isCurrentPath(serviceUrlPath))
			{
				if(currentServiceName.equals(updateServiceName))
				{
					updateUrl = getText();
				}
				else if(currentServiceName.equals(updateStatusName))
				{
					updateStatus = getText();
				}
				else if(currentServiceName.equals(sqmClientName))
				{
					sqmClientUrl = getText();
				}
				else if(currentServiceName.equals(sqmConnectionName))
				{
					sqmConnectionUrl = getText();
				}
                else if(currentServiceName.equals(sqmFhisName))
                {
                    sqmFhisUrl = getText();
                    // sqmUrl takes the raw text before the fallback below, so only sqmFhisUrl is
                    // replaced by defaultSqmUrl when the text is null or empty.
                    sqmUrl = sqmFhisUrl;
                    if(StringUtils.isNullOrEmpty(sqmFhisUrl)){
                        sqmFhisUrl = defaultSqmUrl;
                    }
                }
				else if(currentServiceName.equals(sqmConnectionQualityName))
				{
					sqmConnectionQualityUrl = getText();
				}
				else if(currentServiceName.equals(sqmName))
				{
					sqmUrl = getText();
				}
			}
			break;
		}
		return true;
	}
	
}
