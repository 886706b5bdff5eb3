/*
 * Sends a registration message by HTTP POST to a fixed URL and wraps the reply stream in a
 * RegistrationResponse. The timeout, URL, user agent and client version are fixed at construction.
 * Each call builds a new HttpPoster from them and posts the message's getParams2() value to the
 * URL's external form. The resulting stream then goes to RegistrationResponse with -1 as its first
 * argument.
 */
package com.app.prefs.server.registration;

import com.app.prefs.AppPreferences;
import com.app.prefs.net.HttpPoster;
import com.app.prefs.model.response.ParamMap;
import com.app.prefs.model.response.RegistrationResponse;

import java.io.InputStream;
import java.net.URL;

public class RegistrationClient
{

    static
    {
        AppPreferences.tag(RegistrationClient.class);
    }

    private int timeoutMillis;
    private URL url;
    private String userAgent;
    private String clientVersion;

    public RegistrationClient(int timeoutMillis, URL url, String userAgent, String clientVersion)
    {
        this.timeoutMillis = timeoutMillis;
        this.url = url;
        this.userAgent = userAgent;
        this.clientVersion = clientVersion;
    }

    public RegistrationResponse sendMessageAndGetRegistrationResponse(ParamMap message)
    {
        HttpPoster httpPoster = new HttpPoster(timeoutMillis, userAgent, clientVersion);

        String url = this.url.toExternalForm(); // setup "url"

        InputStream responseStream = httpPoster.postStringGetInputStream(url, message.getParams2());

        RegistrationResponse result = new RegistrationResponse(-1, responseStream);
        return result;
    }
}
