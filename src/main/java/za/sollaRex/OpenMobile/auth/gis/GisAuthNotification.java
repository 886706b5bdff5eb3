/*
 * Auth notification that holds a response code and an optional redirection URL, with a static
 * check that classifies codes as failures.
 */
package za.sollaRex.OpenMobile.auth.gis;

import za.sollaRex.OpenMobile.auth.AuthNotification;

/**
 * Authenticator notification
 */
public class GisAuthNotification extends AuthNotification
{
    private String redirectionUrl;

    public GisAuthNotification(int responseCode)
    {
        super(responseCode);
    }

    /**
     * Returns false only for 14407 and 17050; every other code, 0 included, counts as a failure.
     */
    public static boolean isFailure(int code)
    {
        return (!(code == 14407 || code == 17050));
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public void setRedirectionUrl(String url) {
        redirectionUrl = url;
    }
}
