/*
 * Turns a roaming-alert policy XML into calls on an AlertListener while XmlConfigReader walks the
 * document. Reaching CMPolicy/CannedPolicy/RoamingAlert enables alerts. Each AuthMethod under it
 * adds an alert with its Name and NotificationID. Each Network in that method's ExcludeNetworkList
 * is reported as excluded under the method's name. alertName carries that name from the method's
 * start tag to its end tag.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RoamingAlertParser extends XmlConfigReader
{
	final AlertListener handler;

	private final String cmPolicyElement = "CMPolicy";
	private final String cannedPolicyElement = "CannedPolicy";
	private final String roamingAlertElement = "RoamingAlert";
	private final String authMethodElement = "AuthMethod";
	private final String excludeNetworkListElement = "ExcludeNetworkList";
	private final String networkElement = "Network";

	private final String nameAttribute = "Name";
	private final String notificationIdAttribute = "NotificationID";
	private final String ssidAttribute = "ssid";
	private final String macAttribute = "mac";

	private final String[] roamingAlertPath = {cmPolicyElement, cannedPolicyElement, roamingAlertElement};
	private final String[] authMethodPath = {cmPolicyElement, cannedPolicyElement, roamingAlertElement, authMethodElement};
	private final String[] excludeNetworkPath = {cmPolicyElement, 
												cannedPolicyElement, 
												roamingAlertElement, 
												authMethodElement,
												excludeNetworkListElement,
												networkElement};
	
	/**
	 * Null outside an AuthMethod element; otherwise the current method's Name attribute.
	 */
	String alertName = null;

	public RoamingAlertParser(AlertListener handler)
	{
		super();
		this.handler = handler;
	}

	@Override
	final boolean processXml(XmlPullParser xpp) throws XmlPullParserException 
	{
		String name;
		String ssid;
		String mac;
		switch(xpp.getEventType())
		{
		case XmlPullParser.START_TAG:
			if (isCurrentPath(roamingAlertPath)) 
			{
				this.handler.enableAlerts(true);
			} 
			else if (isCurrentPath(authMethodPath)) 
			{
				// getAttributeValue gives null for a missing attribute, and that null is passed on
				// to the listener unchanged.
				name = xpp.getAttributeValue(null, nameAttribute);
				String notificationID = xpp.getAttributeValue(null, notificationIdAttribute);
				this.alertName = name;
				this.handler.addAlert(this.alertName, notificationID);
			} 
			else if (isCurrentPath(excludeNetworkPath)) 
			{
				ssid = xpp.getAttributeValue(null, ssidAttribute);
				mac = xpp.getAttributeValue(null, macAttribute);
				// The mac attribute is passed on as the raw string from the XML.
				this.handler.exludeNetwork(alertName, ssid, mac);
			}
			break;
		case XmlPullParser.END_TAG:
			// readXML pops the path only after processXml returns, so at this end tag the path
			// still ends in AuthMethod and the match succeeds.
			if (isCurrentPath(authMethodPath))
				this.alertName = null;
		}
		// Never asks readXML to stop early.
		return true;
	}
}
