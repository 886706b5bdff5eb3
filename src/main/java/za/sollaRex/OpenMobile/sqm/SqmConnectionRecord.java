/*
 * Builds one Wi-Fi connection record as an XML document from the attributes held in the inherited
 * attribute table, and gives the file paths used to queue or log it. getFormattedRecord first
 * collects the common session fields, then the Wi-Fi fields, an optional inr block and the
 * locality field, and nests them inside a wifi element. It adds client, company, stage and index
 * lines, and adds a geoLocation block only when a location provider is enabled and the access
 * procedure passes requiresAuthentication. The output is wrapped in connectionList tags, so each
 * call returns a complete document. recType and subRecType are only stored and returned.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import java.io.File;

import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.WifiUtils;
import za.sollaRex.OpenMobile.config.EapConfig;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.osplugin.location.LocationUtils;

/**
 * Instances of this class represent a single Wi-Fi connection record.
 */
public final class SqmConnectionRecord extends AttributeTable implements SqmRecord {
	private String					recType;
	private String					subRecType;
	private SqmState	eSqmState	= SqmState.SQM_START_BEGIN;

	/**
	 * Writes one element per attribute, or nothing when the value is null or empty, so absent
	 * attributes leave no empty tags; for example "signalStrength" = "42" gives
	 * "<signalStrength>42</signalStrength>" plus a newline.
	 */
	protected void addAttribute(StringBuffer stringbuffer, String attribute)
	{
		String value = getAttribute(attribute);
		if (value != null && value.length() > 0)
		{
			String attr = String.format("<%s>%s</%s>\n", attribute, value, attribute);
			stringbuffer.append(attr);
		}
	}

	/**
	 * Same format as addAttribute, but the value is read through getRawAttribute.
	 */
	protected void addRawAttribute(StringBuffer stringbuffer, String attribute)
	{
		String value = getRawAttribute(attribute);
		if (value != null && value.length() > 0)
		{
			String attr = String.format("<%s>%s</%s>\n", attribute, value, attribute);
			stringbuffer.append(attr);
		}
	}

	@Override
	public boolean appendFile()
	{
		return true;
	}

	@Override
	public boolean containsAttribute(String attribute)
	{
		return containsKey(attribute);
	}

	/**
	 * The output order follows the call order below. getFormattedRecord places this block first
	 * inside the wifi element.
	 */
	public String formatCommonConnectionFields()
	{
		StringBuffer buffer = new StringBuffer(1000);
		addAttribute(buffer, "startTime");
		addAttribute(buffer, "endTime");
		addAttribute(buffer, "sessionId");
		addAttribute(buffer, "userId");
		addAttribute(buffer, "profileId");
		addAttribute(buffer, "connectionStatus");
		addAttribute(buffer, "connectionStatusCode");
		addAttribute(buffer, "disconnectReasonCode");
		addAttribute(buffer, "connectReason");
		addAttribute(buffer, "clientIPAddress");
		addAttribute(buffer, "uploadedBytes");
		addAttribute(buffer, "downloadedBytes");
		addAttribute(buffer, "rtnStatus");
		addAttribute(buffer, "baseSessionId");
		addRawAttribute(buffer, "connectionDiagnostics");
		return buffer.toString();
	}

	@Override
	public String getAtrributeValue(String attribute)
	{
		return (String) get(attribute);
	}

	@Override
	public String getFileName(Context context)
	{
		// Queued records get a name based on the current time in milliseconds. If that file
		// already exists, the clock is read again and one millisecond is added once.
		File dir = WifiUtils.getSubDirectory(context, "SQM", "Queued/SQMConnection");
		String name = (new StringBuilder("sqm_connection_")).append(System.currentTimeMillis()).append(".xml").toString();
		File file = new File(dir, name);
		if (file.exists())
		{
			long timeCurrentMills = System.currentTimeMillis();
			name = (new StringBuilder("sqm_connection_")).append(timeCurrentMills + 1L).append(".xml").toString();
			file = new File(dir, name);
		}
		return file.toString();
	}

	@Override
	public String getRecType()
	{
		return recType;
	}

	@Override
	public String getSQMLogFileName(Context context)
	{
		// Unlike the queued files, the log always goes to the single fixed file sqm_connection.xml
		// in the app's private SQM directory.
		File dir = context.getDir("SQM", Context.MODE_PRIVATE);
		return (new File(dir, "sqm_connection.xml")).toString();
	}

	@Override
	public String getSubRecType()
	{
		return subRecType;
	}

	public String getXMLFooter()
	{
		return "</connectionList>";
	}

	public String getXMLHeader()
	{
		return "<connectionList>";
	}

	public void setRecType(String recType)
	{
		this.recType = recType;
	}

	public void setSubRecType(String subRecType)
	{
		this.subRecType = subRecType;
	}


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

		// Read again here because it later decides whether location data is added.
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
		// The inr wrapper is written only when at least one INR attribute produced output, so an
		// empty INR section adds nothing.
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

		// Locality is not wrapped, so locClass appears directly inside wifi after the INR block.
		wifi = String.format(" <wifi>\n%s%s%s%s</wifi>\n", common, wifi, inr, locality);

		String clientIDTime = UserPrefs.getInstance(context).getClientIDTimestamp();
		// Unlike addAttribute, these lines are always written; String.format renders a missing
		// value as the text null.
		String clientIdData = String.format(" <clientId timestamp=\"%s\">%s</clientId>\n", clientIDTime, getAttribute("clientId"));
		String companyIdData = String.format(" <companyId>%s</companyId>\n", getAttribute("companyid"));
		String stageAndIndex = String.format(" <stage>%s</stage><index>%s</index>\n", getAttribute("stage"), getAttribute("index"));

		/* Location */
		boolean hasLoc = LocationUtils.isAnyProviderEnabled() && (requiresAuthentication(accessProcedure));
		String loc = "";
		// Location needs both an enabled provider and an access procedure accepted by
		// requiresAuthentication. Even then, the geoLocation element is added only if latlong or
		// source has a value.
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
		// Each record carries its own connectionList header and footer rather than sharing one
		// list.
		result = getXMLHeader() + result + getXMLFooter();

		return result;

	}

	/**
	 * Returns true when the first two characters match GI, DS, FH, GC or CG, ignoring case, or
	 * when the whole value equals EapConfig's authentication method, ignoring case. For example,
	 * "gis-login" matches through "GI", while "G" is too short for any prefix match. Null always
	 * returns false.
	 */
	public final boolean requiresAuthentication(String dataCollectorName) {
		if (dataCollectorName != null && (dataCollectorName.regionMatches(true, 0, "GI", 0, 2) || dataCollectorName.regionMatches(true, 0, "DS", 0, 2) || dataCollectorName.regionMatches(true, 0, "FH", 0, 2) || dataCollectorName.regionMatches(true, 0, "GC", 0, 2) || dataCollectorName.regionMatches(true, 0, "CG", 0, 2) || dataCollectorName.compareToIgnoreCase(EapConfig.getAuthenticationMethod()) == 0)) {
			return true;
		}
		return false;
	}
}
