/*
 * Holds connection-quality test results as named attributes and renders them as one XML document
 * for the SQM collector. formatConnectionQualityFields first builds a clientId element that
 * carries the timestamp stored in UserPrefs. It then appends one element per non-empty attribute
 * in a fixed order and wraps the result in connectionQuality inside sqmList. Because appendFile
 * returns false, each write replaces the previous file rather than adding to it.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import java.io.File;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.config.UserPrefs;

public final class SqmConnectionQualityRecord extends AttributeTable implements SqmRecord
{
	private String	recType;

	private String	subRecType;

	/**
	 * Emits an element only when the attribute has a non-empty value, so absent fields are left
	 * out of the XML rather than written empty; for example latency = "42" gives
	 * <latency>42</latency> followed by a newline.
	 */
	protected final void addAttribute(StringBuffer stringbuffer, String attribute)
	{
		String value = getAttribute(attribute);
		if (value != null && value.length() > 0)
		{
			String s1 = String.format("<%s>%s</%s>\n", attribute, value, attribute);
			stringbuffer.append(s1);
		}
	}

	@Override
	public final boolean appendFile()
	{
		// Do not append. Overwrite.
		return false;
	}

	@Override
	public final boolean containsAttribute(String attribute)
	{
		return containsKey(attribute);
	}

	public final String formatConnectionQualityFields()
	{
		// Get the timestamp for the client id
		String clientIdElement = String.format("<clientId timestamp=\"%s\">%s</clientId>",
		        UserPrefs.getInstance(App.getContext()).getClientIDTimestamp(), getAttribute("clientId"));

		// The order of these calls fixes the order of the elements in the output XML.
		StringBuffer stringbuffer = new StringBuffer(1024);
		addAttribute(stringbuffer, "companyId");
		addAttribute(stringbuffer, "profileId");
		addAttribute(stringbuffer, "sessionId");
		addAttribute(stringbuffer, "time");
		addAttribute(stringbuffer, "downloadRate");
		addAttribute(stringbuffer, "uploadRate");
		addAttribute(stringbuffer, "latency");
		addAttribute(stringbuffer, "packetLoss");
		addAttribute(stringbuffer, "testStatus");
		addAttribute(stringbuffer, "testMode");
		addAttribute(stringbuffer, "uploadServer");
		addAttribute(stringbuffer, "downloadServer");
		addAttribute(stringbuffer, "connectionMode");

		return String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><sqmList>%s</sqmList>",
		        (new StringBuilder("<connectionQuality>")).append(clientIdElement).append(stringbuffer).append("</connectionQuality>").toString());
	}

	@Override
	public final String getAtrributeValue(String attribute)
	{
		return (String) get(attribute);
	}

	@Override
	public final String getFileName(Context context)
	{
		// getDir creates the app-private SQM directory if it does not exist yet, so the returned
		// path can be written to directly.
		File file = context.getDir("SQM", Context.MODE_PRIVATE);
		return new File(file, "sqm_connection_quality.xml").toString();
	}

	@Override
	public final String getFormattedRecord(Context context)
	{
		return formatConnectionQualityFields();
	}

	@Override
	public final String getRecType()
	{
		return recType;
	}

	@Override
	public final String getSQMLogFileName(Context context)
	{
		// Returns the same path as the data file; the collector appends .txt to it to name the
		// running log file.
		return getFileName(context);
	}

	@Override
	public final String getSubRecType()
	{
		return subRecType;
	}

	public final void setRecType(String s)
	{
		recType = s;
	}
}
