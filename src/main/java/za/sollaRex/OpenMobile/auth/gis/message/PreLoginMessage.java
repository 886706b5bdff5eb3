/*
 * Extends GisMessage with pre-login details: a URL, a method, a results URL, and a retry count and
 * limit. Its String fields start as empty strings rather than null. toString prints these together
 * with the inherited message type and response code and their text lookups. It does not include
 * the inherited URL fields.
 */
package za.sollaRex.OpenMobile.auth.gis.message;

public final class PreLoginMessage extends GisMessage
{
	/**
	 * Because of these initial values, the getters return "" rather than null when nothing was
	 * set. preLoginMethod has no getter and is seen only in toString.
	 */
	private String preLoginMethod = "";
	private String preLoginResultsUrl = "";
	private String preLoginUrl = "";
	private int preLoginRetryCount;
	private int preLoginRetryLimit;

	public final String getPreLoginResultsURL()
	{
		return preLoginResultsUrl;
	}

	public final int getPreLoginRetryCount()
	{
		return preLoginRetryCount;
	}

	public final int getPreLoginRetryLimit()
	{
		return preLoginRetryLimit;
	}

	public final String getPreLoginUrl()
	{
		return preLoginUrl;
	}

	public final void setPreLoginMethod(String preLoginMethod)
	{
		this.preLoginMethod = preLoginMethod;
	}

	public final void setPreLoginResultsUrl(String preLoginResultsUrl)
	{
		this.preLoginResultsUrl = preLoginResultsUrl;
	}

	public final void setPreLoginRetryCount(int preLoginRetryCount)
	{
		this.preLoginRetryCount = preLoginRetryCount;
	}

	/**
	 * The parameter name differs from the field, so no this qualifier is needed.
	 */
	public final void setPreLoginRetryLimit(int preLoginRetryLimitCount)
	{
		preLoginRetryLimit = preLoginRetryLimitCount;
	}

	public final void setPreLoginUrl(String preLoginUrl)
	{
		this.preLoginUrl = preLoginUrl;
	}

	@Override
	public final String toString()
	{
		StringBuffer GCMessageBuf = new StringBuffer();
		GCMessageBuf.append("\nCGMessage [");
		GCMessageBuf.append("\n PreLoginURL     \t\t =").append(preLoginUrl);
		GCMessageBuf.append("\n PreLoginMethod  \t\t =").append(preLoginMethod);
		GCMessageBuf.append("\n PreLoginResultsURL  \t =").append(preLoginResultsUrl);
		GCMessageBuf.append("\n RetryLimit\t\t\t =").append(preLoginRetryLimit);
		GCMessageBuf.append("\n MessageType\t\t\t =").append(super.getMessageType());
		GCMessageBuf.append("\n ResponseCode          =").append(super.getResponseCode());
		GCMessageBuf.append("\n RetryCount\t\t\t =").append(preLoginRetryCount);
		GCMessageBuf.append("\n]");
		// The inherited message type is looked up in the base table. For example, type 100 adds
		// "Captcha Message Type 100=Initial redirect message", and an unknown type adds nothing.
		String verboseMessageType = super.getVerboseMessageType(super.getMessageType());
		if (verboseMessageType != null)
		{
			GCMessageBuf.append(String.format("\n Captcha Message Type %d=%s", 
			    new Object[] { Integer.valueOf(super.getMessageType()), verboseMessageType }));
		}
		
		// An unknown response code yields null, and no line is added for it.
		String verboseResponseCode = super.getVerboseResponseCode(super.getResponseCode());
		if (verboseResponseCode != null)
		{
		    GCMessageBuf.append(String.format("\n Captcha Response code %d=%s",
		    		new Object[] { Integer.valueOf(super.getResponseCode()), verboseResponseCode }));
		}
		// CaptchaMessage appends super.toString(), but this dump does not, so base fields such as
		// loginUrl or delay are absent from it.
		return GCMessageBuf.toString();
	}
}
