/*
 * Fills a CaptchaMessage from a captcha reply. The inherited parser extracts the values, and this
 * class then copies four of them into the message's captcha-specific fields.
 */
package za.sollaRex.OpenMobile.auth.gis.message;

public final class CaptchaMessageParser extends CaptchaReplyParser
{
	public final CaptchaMessage getGCMessage()
	{
		// The cast relies on gisMessage holding the CaptchaMessage that initialize creates. Any
		// other object there would throw ClassCastException.
		return (CaptchaMessage) gisMessage;
	}

	@Override
	protected final void initialize()
	{
		gisMessage = new CaptchaMessage();
	}

	@Override
	public final boolean parse(String gcMessage)
	{
	    boolean result;
		// Values are copied only when the inherited parse succeeds. On failure the message keeps
		// whatever it held before.
		if (super.parse(gcMessage))
		{
			((CaptchaMessage) gisMessage).setCaptchaResponseCode(super.getResponseCode());
			((CaptchaMessage) gisMessage).setCaptchaMessageType(super.getMessageType());
			((CaptchaMessage) gisMessage).setCaptchaRetryCount(super.getRetryCount());
			((CaptchaMessage) gisMessage).setCaptchaReplyMessage(super.getReplyMessage());
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}
}
