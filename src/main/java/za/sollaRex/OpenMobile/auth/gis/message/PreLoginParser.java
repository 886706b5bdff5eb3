/*
 * Parses the WISPAccessGatewayParam block of a gateway response, reading PreLogin and
 * PreLoginStatusReply children into a PreLoginMessage held in the inherited gisMessage field.
 * parse cuts the block out of the surrounding text and reuses the inherited processXmlResponse
 * walk, which calls the overridden processXml at each event. processXml matches three-level
 * element paths and forwards the text to setGISTagValue, which converts it and stores it on the
 * message. gisMessage must already hold the PreLoginMessage created by initialize, because
 * setGISTagValue and GetCGMessage both cast it.
 */
package za.sollaRex.OpenMobile.auth.gis.message;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

public final class PreLoginParser extends CaptchaReplyParser
{
	/**
	 * Each path runs from the document root, matching the trimmed block that parse produces. The
	 * captcha paths of the superclass are no longer consulted because processXml is overridden.
	 */
	private final String[] messageTypePath = { "WISPAccessGatewayParam", "PreLogin", messageTypeTag };
	private final String[] responseCodePath = { "WISPAccessGatewayParam", "PreLogin", responseCodeTag };
	private final String[] preLoginMethodPath = { "WISPAccessGatewayParam", "PreLogin", "PreLoginMethod" };
	private final String[] preLoginUrlPath = { "WISPAccessGatewayParam", "PreLogin", "PreLoginURL" };
	private final String[] retryLimitPath = { "WISPAccessGatewayParam", "PreLogin", "RetryLimit" };
	private final String[] preLoginResultsUrlPath = { "WISPAccessGatewayParam", "PreLogin", "PreLoginResultsURL" };
	private final String[] statusMessageTypePath = { "WISPAccessGatewayParam", "PreLoginStatusReply", messageTypeTag };
	private final String[] statusResponseCodePath = { "WISPAccessGatewayParam", "PreLoginStatusReply", responseCodeTag };
	private final String[] statusRetryCountPath = { "WISPAccessGatewayParam", "PreLoginStatusReply", "RetryCount" };

	public final PreLoginMessage GetCGMessage()
	{
		return (PreLoginMessage) gisMessage;
	}

	@Override
	protected final void initialize()
	{
		gisMessage = new PreLoginMessage();
	}

	@Override
	public final boolean parse(String message)
	{
		boolean result = false;
		OmLog.info("OM.CaptchaMessageParser", "start parse");
		if (StringUtils.isNullOrEmpty(message))
		{
			OmLog.error("OM.CaptchaMessageParser", "no gis response found");
		}
		else
		{
			// The opening tag is matched without its '>', so attributes on the root element are
			// allowed.
			if(message.contains("<WISPAccessGatewayParam"))
			{
				int startIndex = message.indexOf("<WISPAccessGatewayParam");
				int endIndex = message.indexOf("</WISPAccessGatewayParam", startIndex);
				if (endIndex < 0)
				{
					OmLog.error("OM.CaptchaMessageParser", "no end tag found");
				}
				else
				{
					// 24 is the length of "</WISPAccessGatewayParam", and the extra 1 covers its
					// '>', so the slice ends just past the closing tag. Math.min keeps the end
					// inside the string when the message stops early. Example: a closing tag at
					// index 100 in a 200-character message gives an end of 125.
					message = message.substring(	startIndex, 
							Math.min(endIndex + 24 + 1, message.length()));
					// result is set before the walk, and processXmlResponse swallows its own
					// errors, so true means only that both tags were found.
					result = true;
					
					processXmlResponse(message);
				}
			}
			else
			{
				OmLog.error("OM.CaptchaMessageParser", "no start tag found");
			}
		}
		return result;
	}
	
	@Override
	protected final boolean processXml(XmlPullParser xpp) throws XmlPullParserException
	{
		switch(xpp.getEventType())
		{
		case XmlPullParser.START_TAG:
			// Opening tags need no handling here, because the inherited walk already pushes the
			// name onto path.
			break;
		
		case XmlPullParser.END_TAG:
			// The PreLogin and PreLoginStatusReply paths share one setter each for MessageType and
			// ResponseCode, so if both elements are present, the one that closes last wins.
			if ((isCurrentPath(messageTypePath)) || (isCurrentPath(statusMessageTypePath)))
			{
				setGISTagValue("MessageType", getText());
				break;
			}
			if ((isCurrentPath(responseCodePath)) || (isCurrentPath(statusResponseCodePath)))
			{
				setGISTagValue("ResponseCode", getText());
			}
			else if (isCurrentPath(preLoginMethodPath))
			{
				setGISTagValue("PreLoginMethod", getText());
			}
			else if (isCurrentPath(preLoginUrlPath))
			{
				setGISTagValue("PreLoginURL", getText());
			}
			else if (isCurrentPath(retryLimitPath))
			{
				setGISTagValue("RetryLimit", getText());
			}
			else if (isCurrentPath(preLoginResultsUrlPath))
			{
				setGISTagValue("PreLoginResultsURL", getText());
			}
			else if (isCurrentPath(statusRetryCountPath))
			{
				setGISTagValue("RetryCount", getText());
			}
			break;
		}
		return true;
	}

	@Override
	protected final void setGISTagValue(String gisTagName, String gisTagValue)
	{
		// Names other than RetryCount are compared ignoring case. Integer values are trimmed and
		// passed to Integer.parseInt, whose NumberFormatException ends the walk in
		// processXmlResponse. URL and method values are stored untrimmed.
		OmLog.info("OM.CaptchaMessageParser", "GIS Tag Name: " + gisTagName + " GIS Tag value:" + gisTagValue);

		PreLoginMessage preloginMessage = (PreLoginMessage) gisMessage;
		if (gisTagName.equalsIgnoreCase("PreLoginMethod"))
		{
			preloginMessage.setPreLoginMethod(gisTagValue);
		}
		else if (gisTagName.equalsIgnoreCase("PreLoginURL"))
		{
			preloginMessage.setPreLoginUrl(gisTagValue);
		}
		else if (gisTagName.equalsIgnoreCase("PreLoginResultsURL"))
		{
			preloginMessage.setPreLoginResultsUrl(gisTagValue);
		}
		else if (gisTagName.equalsIgnoreCase("RetryLimit"))
		{
			preloginMessage.setPreLoginRetryLimit(Integer.parseInt(gisTagValue.trim()));
		}
		else if (gisTagName.equals("RetryCount"))
		{
			preloginMessage.setPreLoginRetryCount(Integer.parseInt(gisTagValue.trim()));
		}
		else if (gisTagName.equalsIgnoreCase("MessageType"))
		{
			preloginMessage.setMessageType(Integer.parseInt(gisTagValue.trim()));
		}
		else if (gisTagName.equalsIgnoreCase("ResponseCode"))
		{
			preloginMessage.setResponseCode(Integer.parseInt(gisTagValue.trim()));
		}
		else if (gisTagName.equalsIgnoreCase("ReplyMessage"))
		{
			preloginMessage.setReplyMessage(gisTagValue);
		}
	}
}
