package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.EapConfig;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.osplugin.location.LocationUtils;

/**
 * Instances of this class represent a single Wi-Fi connection record.
 */
public final class SqmConnectionRecord extends SqmConnectionRecord2 {

	@Override
	public final String getFormattedRecord(Context context) {
		String common = formatCommonConnectionFields();

		/* Generate the XML data for wifi */
		StringBuffer buf = new StringBuffer(1000);

		addAttribute(buf, "loginString");
		addAttribute(buf, "clientMacAddress");
		addAttribute(buf, "accessPointMacAddress");
		addAttribute(buf, "ssid");
		addAttribute(buf, "locationDescription");
		addAttribute(buf, "locationGroupId");
		addAttribute(buf, "locationId");
		addAttribute(buf, "loginUrl");
		addAttribute(buf, "securityMode");
		addAttribute(buf, "accessProcedure");
		addAttribute(buf, "authMethod");
		addAttribute(buf, "directoryId");
		addAttribute(buf, "signalStrength");
		addRawAttribute(buf, "gisReplyMessage");

		String wifi = buf.toString();

		String accessProcedure = getAttribute("accessProcedure");

		/* INR */
		buf = new StringBuffer(1000);
		{
			addAttribute(buf, "dirConfidence");
			addAttribute(buf, "overallConfidence");
			addAttribute(buf, "appVisibility");
			addAttribute(buf, "historyAvailability");
			addAttribute(buf, "hotspotAvailability");
			addAttribute(buf, "hotspotListing");
		}
		String inr = buf.toString();
		if (!StringUtils.isNullOrEmpty(inr)) {
			inr = String.format("<inr>\n%s</inr>\n", inr);
		} else {
			inr = "";
		}

		/* Wi-Fi Locality */
		buf = new StringBuffer(1000);
		{
			addAttribute(buf, "locClass");
		}
		String locality = buf.toString();

		wifi = String.format(" <wifi>\n%s%s%s%s</wifi>\n", common, wifi, inr, locality);

		String clientIDTime = UserPrefs.getInstance(context).getClientIDTimestamp();
		String clientIdData = String.format(" <clientId timestamp=\"%s\">%s</clientId>\n", clientIDTime, getAttribute("clientId"));
		String companyIdData = String.format(" <companyId>%s</companyId>\n", getAttribute("companyid"));
		String stageAndIndex = String.format(" <stage>%s</stage><index>%s</index>\n", getAttribute("stage"), getAttribute("index"));

		/* Location */
		boolean hasLoc = LocationUtils.isAnyProviderEnabled() && (requiresAuthentication(accessProcedure));
		String loc = "";
		if (hasLoc) {
			buf = new StringBuffer(1000);
			{
				addAttribute(buf, "latlong");
				addAttribute(buf, "source");
			}
			String geoLocation = buf.toString();
			if (!StringUtils.isNullOrEmpty(geoLocation)) {
				loc = String.format("<geoLocation>\n%s</geoLocation>\n", geoLocation);
			} else {
				loc = "";
			}
		} else {
			loc = "";
		}

		String result = String.format("<connection>%s%s%s%s%s</connection>\n\n", clientIdData, companyIdData, stageAndIndex, wifi, loc);
		result = getXMLHeader() + result + getXMLFooter();

		return result;

	}

	public final boolean requiresAuthentication(String dataCollectorName) {
		if (dataCollectorName != null && (dataCollectorName.regionMatches(true, 0, "GI", 0, 2) || dataCollectorName.regionMatches(true, 0, "DS", 0, 2) || dataCollectorName.regionMatches(true, 0, "FH", 0, 2) || dataCollectorName.regionMatches(true, 0, "GC", 0, 2) || dataCollectorName.regionMatches(true, 0, "CG", 0, 2) || dataCollectorName.compareToIgnoreCase(EapConfig.getAuthenticationMethod()) == 0)) {
			return true;
		}
		return false;
	}
}
