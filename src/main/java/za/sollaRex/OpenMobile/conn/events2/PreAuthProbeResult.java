/*
 * Payload that says whether a pre-authentication probe is required, with an HttpResponse2 that
 * starts as null and is filled in later by setHttpResponse.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.Payload;

public final class PreAuthProbeResult
    extends Payload
{

    public PreAuthProbeResult(boolean flag)
    {
        httpResponse = null;
        probeRequired = flag;
    }

    public final HttpResponse2 getHttpResponse()
    {
        return httpResponse;
    }

    public final boolean getProbeRequired()
    {
        return probeRequired;
    }

    /**
     * getHttpResponse returns null until this method has been called.
     */
    public final void setHttpResponse(HttpResponse2 httpresponse)
    {
        httpResponse = httpresponse;
    }

    private HttpResponse2 httpResponse;
    private boolean probeRequired;
}
