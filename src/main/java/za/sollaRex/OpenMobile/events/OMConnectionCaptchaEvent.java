package za.sollaRex.OpenMobile.events;

/**
 * Connection Captcha event that contains details of the Captcha that was completed.
 * 
 */
public class OMConnectionCaptchaEvent extends OMConnectionAnalyticsBaseEvent
{
    /** The SSID the captcha was on. */
    private String ssid;

    /** The amount of time you spent on the captcha. */
    private long timeElapsed;

    /** The type of captcha you were on. */
    private String captchaType;
    
    /**
     * Constructs a new connection captcha event.
     * 
     * @param captchaType the type of captcha
     * @param ssid the SSID the captcha was on
     * @param timeElapsed the time spent on the captcha
     */
    public OMConnectionCaptchaEvent(String captchaType, String ssid, long timeElapsed)
    {
        super();
        this.ssid = ssid;
        this.timeElapsed = timeElapsed;
        this.captchaType = captchaType;
    }

    public String getCaptchaType()
    {
        return captchaType;
    }

    public String getSsid()
    {
        return ssid;
    }

    public long getTimeElapsed()
    {
        return timeElapsed;
    }
}
