/*
 * Notification carrying a captcha state and, when the captcha is to be displayed, its URL; the
 * base response code is always 0.
 */
package za.sollaRex.OpenMobile.auth.gis;

import za.sollaRex.OpenMobile.auth.AuthNotification;

/**
 * Authenticator notification
 */
public class CaptchaNotification extends AuthNotification
{
	private CaptchaState captchaState;
	/**
	 * Stays null unless setCaptchaUrl is called, as the authenticators' onCaptchaLaunch handlers
	 * do.
	 */
	private String captchaUrl;

	public CaptchaNotification(CaptchaState state)
	{
		super(0);
		captchaState = state;
	}

	public CaptchaState getCaptchaState()
	{
		return captchaState;
	}

	public String getCaptchaUrl()
	{
		return captchaUrl;
	}

	public void setCaptchaUrl(String url)
	{
		captchaUrl = url;
	}
}
