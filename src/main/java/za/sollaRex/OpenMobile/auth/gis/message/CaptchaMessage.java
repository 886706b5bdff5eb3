/*
 * Holds the fields of a captcha reply in its own private copies, kept apart from the message type
 * and response code it inherits from GisMessage. The captcha setters therefore never change what
 * getMessageType or getResponseCode return. toString prints the captcha fields and their text
 * lookups, then appends the base dump.
 */
package za.sollaRex.OpenMobile.auth.gis.message;

public final class CaptchaMessage extends GisMessage
{
	public CaptchaMessage()
	{
	}

	/**
	 * These are separate from the base class's private fields of similar name, so each message can
	 * carry two different message types and two different response codes. Retry count and reply
	 * message are read only by toString.
	 */
	private int messageType2;
	private int responseCode2;
	private int retryCount2;
	private String replyMessage2;

	public final int getCaptchaMessageType()
	{
		return messageType2;
	}

	public final int getCaptchaResponseCode()
	{
		return responseCode2;
	}

	public final void setCaptchaMessageType(int captchaMessageType)
	{
		messageType2 = captchaMessageType;
	}

	public final void setCaptchaReplyMessage(String captchaReplyMessage)
	{
		replyMessage2 = captchaReplyMessage;
	}

	public final void setCaptchaResponseCode(int captchaResponseCode)
	{
		responseCode2 = captchaResponseCode;
	}

	public final void setCaptchaRetryCount(int captchaRetryCount)
	{
		retryCount2 = captchaRetryCount;
	}

	@Override
	public final String toString()
	{
		StringBuffer GCMessageBuf = new StringBuffer();
		GCMessageBuf.append("\nGCMessage [");
		GCMessageBuf.append("\n   MessageType       = ").append(messageType2);
		GCMessageBuf.append("\n   ResponseCode      = ").append(responseCode2);
		GCMessageBuf.append("\n   ReplyMessage      = ").append(replyMessage2);
		GCMessageBuf.append("\n   Retry\t\t       = ").append(retryCount2);
		GCMessageBuf.append("\n]");

		// The lookup returns null for a type not in the base table, and then the line is left out.
		// For example, type 120 adds "Captcha Message Type 120=Authentication notification".
		String verboseMessageType = super.getVerboseMessageType(messageType2);
		if (verboseMessageType != null)
		{
			GCMessageBuf.append(String.format("\n Captcha Message Type %d=%s", 
					new Object[] { Integer.valueOf(messageType2), verboseMessageType }));
		}
		
		String verboseResponseCode = super.getVerboseResponseCode(responseCode2);
		if (verboseResponseCode != null)
		{
			GCMessageBuf.append(String.format("\n Captcha  Response code %d=%s",
					new Object[] { Integer.valueOf(responseCode2), verboseResponseCode }));
		}
		// The base class's own fields and lookups follow the captcha ones.
		GCMessageBuf.append("\n").append(super.toString());
		return GCMessageBuf.toString();
	}
}
