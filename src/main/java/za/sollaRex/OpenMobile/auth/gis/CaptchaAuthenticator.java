/*
 * Extends LogoffUrlAuthenticator with one operation that resets the captcha timeout.
 */
package za.sollaRex.OpenMobile.auth.gis;

public interface CaptchaAuthenticator extends LogoffUrlAuthenticator
{
	void resetCaptchaTimeOut();
}
