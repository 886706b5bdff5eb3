/*
 * Captcha states sent to the connection manager inside captcha notifications.
 */
package za.sollaRex.OpenMobile.auth.gis;

public enum CaptchaState 
{
    DisplayCaptcha, 
    CloseCaptcha,
    CloseCaptchaLoginFail,
    CaptchaSuccess,
    GatewayReject,
    Timeout
}
