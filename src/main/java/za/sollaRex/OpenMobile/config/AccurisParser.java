/*
 * Reads Accuris settings from XML, taking each value at the closing tag of its element under the
 * Accuris root. The base reader feeds parser events to processXml, and each Accuris child path
 * matched there fills one string field. The getters then hand those fields out, null for any
 * element that never appeared. Only getSmsCode does more: it puts the optional prefix in front of
 * the code, so the caller always receives the code as it should be sent.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.StringUtils;

public final class AccurisParser extends XmlConfigReader
{
	private final static String serviceNamePath[] = {"Accuris", "ServiceName"};
	private final static String smsCodePath[] = {"Accuris", "SmsCode"};
	private final static String smsCodePrefixPath[] = {"Accuris", "SmsCodePrefix"};
	private final static String realmPath[] = {"Accuris", "Realm"};
	private final static String hostPath[] = {"Accuris", "Host"};
	private final static String userAgentPath[] = {"Accuris", "UserAgent"};
	private final static String productSiteUrlPath[] = {"Accuris", "ProductSiteURL"};
	
	private String serviceName;
	private String smsCode;
	private String smsCodePrefix;
	private String realm;
	private String host;
	private String userAgent;
	private String productSiteUrl;

	public final String getHost()
	{
		return host;
	}

	public final String getProductUrl()
	{
		return productSiteUrl;
	}

	public final String getRealm()
	{
		return realm;
	}

	public final String getServiceName()
	{
		return serviceName;
	}

	/**
	 * Joins prefix and code when a prefix is set, so prefix "A" and code "123" give "A123". A null
	 * or empty prefix returns the code unchanged.
	 */
	public final String getSmsCode()
	{
		if (!StringUtils.isNullOrEmpty(smsCodePrefix))
		{
			return smsCodePrefix + smsCode;
		}
		return smsCode;
	}

	public final String getUserAgent()
	{
		return userAgent;
	}

	@Override
	final boolean processXml(XmlPullParser parser) throws XmlPullParserException 
	{
		// Only END_TAG events are handled, because the element text is complete only once its
		// closing tag has been seen.
		switch (parser.getEventType())
		{
			case XmlPullParser.END_TAG:
				// This check stands apart from the else-if chain below. A ServiceName closing tag
				// still runs through that chain, but none of its paths match.
				if (isCurrentPath(serviceNamePath))
				{
					serviceName = getText();
				}
				if (isCurrentPath(smsCodePrefixPath))
				{
					smsCodePrefix = getText();
				}
				else if (isCurrentPath(smsCodePath))
				{
					smsCode = getText();
				}
				else if (isCurrentPath(realmPath))
				{
					realm = getText();
				}
				else if (isCurrentPath(hostPath))
				{
					host = getText();
				}
				else if (isCurrentPath(userAgentPath))
				{
					userAgent = getText();
				}
				else if (isCurrentPath(productSiteUrlPath))
				{
					productSiteUrl = getText();
				}
				break;
		}
		return true;
	}
}
