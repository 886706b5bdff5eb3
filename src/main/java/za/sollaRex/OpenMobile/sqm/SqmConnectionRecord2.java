package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import java.io.File;

import za.sollaRex.OpenMobile.Util.WifiUtils;

public abstract class SqmConnectionRecord2 extends AttributeTable implements SqmRecord
{
	private String					recType;
	private String					subRecType;
	private SqmState	eSqmState	= SqmState.SQM_START_BEGIN;

	protected void addAttribute(StringBuffer stringbuffer, String attribute)
	{
		String value = getAttribute(attribute);
		if (value != null && value.length() > 0)
		{
			String attr = String.format("<%s>%s</%s>\n", attribute, value, attribute);
			stringbuffer.append(attr);
		}
	}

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
		File dir = context.getDir("SQM", 0);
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
}
