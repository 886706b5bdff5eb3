/*
 * State-machine payload that bundles a key and a response string with the HttpResponse2 they came
 * from. All three fields are final and set only in the constructor, and the key has no getter.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.Payload;

public final class ConfigResponse
    extends Payload
{

    public ConfigResponse(String s, String s1, HttpResponse2 httpresponse)
    {
        key = s;
        configResponse = s1;
        httpResponse = httpresponse;
    }

    public final String getConfigResponse()
    {
        return configResponse;
    }

    public final HttpResponse2 getHttpResponse()
    {
        return httpResponse;
    }

    private final String key;
    private final String configResponse;
    private final HttpResponse2 httpResponse;
}
