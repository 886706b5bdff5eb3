package za.sollaRex.OpenMobile.config;

import android.os.Bundle;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

/**
 * Callback from HttpInterface to handle the response for the current client ID request
 */
final class DialerIdRequest implements HttpCallback {
    final ApplicationPrefs owner;
    HttpInterface httpClient;

    /**
     *
     * @param o
     *            the preferences that started the request
     * @param appName
     *            the name passed to the http client
     */
    public DialerIdRequest(final ApplicationPrefs o, final String appName) {
        super();
        owner = o;
        httpClient = null;
        httpClient = new HttpInterface(this, appName);
    }

    /**
     * getHttpClient
     * @return HttpClient
     */
    public final HttpInterface getHttpClient() {
        return httpClient;
    }

    @Override
    public final void httpInterfaceCallback(final RequestInfo requestInfo) {
        synchronized (this) {
            final int responseCode = httpClient.getStatusCode();
            OmLog.info("OM.ApplicationPrefs",
                    "received response code: " + responseCode);
            switch (responseCode) {
            case 200: {
                if (ApplicationPrefs.state == DialerState.RETRIEVING_CLIENT_ID) {
                    // send message containing dialer data
                    final String dialerData = httpClient.getResponseData();
                    final Message dialerIdMsg = new Message();
                    dialerIdMsg.what = 2;
                    final Bundle strData = new Bundle();
                    strData.putString("dialer_data_key", dialerData);
                    dialerIdMsg.setData(strData);
                    ApplicationPrefs.getHandler(owner.context);
                    DialerDispatcher.dispatch(dialerIdMsg);
                }
                break;
            }
            // any other response resets the state to INIT
            default: {
                ApplicationPrefs.state = DialerState.INIT;
                break;
            }
            }
        }
    }

    /**
     * @param servletURL
     * @param httpMethod
     * @param postData
     */
    public final void sendHttpRequest(final String servletURL,
            final int httpMethod, final String postData) {
        httpClient.sendHttpRequest(servletURL, httpMethod, postData);
    }
}
