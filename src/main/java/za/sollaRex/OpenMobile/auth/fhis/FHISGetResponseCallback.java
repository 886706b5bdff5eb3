/*
 * Handles the response to the FHIS sign-in request. A failed request is recorded as
 * sqmFhisErrorCode 22008 and reported through notifyConnectionManager, which ends the attempt. A
 * successful one starts the reachability loop: it resets the shared amIOnRetries and sends the
 * first lookup request, whose result FHISAmIOnCallback judges.
 */
package za.sollaRex.OpenMobile.auth.fhis;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http2.ApacheRequestFactory;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.http2.ResponseHandler;

final class FHISGetResponseCallback extends ResponseHandler {
    final FHISAuthenticator authenticator;

    FHISGetResponseCallback(FHISAuthenticator authenticator) {
        super();
        this.authenticator = authenticator;
    }

    @Override
    public final void onError(HttpResponse2 response) {
        this.authenticator.loginAccumulator.addLeafAccumulator(new LeafAccumulator("sqmFhisErrorCode", Integer.toString(22008)));
        FHISAuthNotification authNotification = new FHISAuthNotification(22008);
        this.authenticator.notifyConnectionManager(authNotification);
    }

    @Override
    public final void onSuccess(HttpResponse2 response) {
        // Resetting and then incrementing leaves the counter at 1 for this first check. The retry
        // limits of 2 and 6 in FHISAmIOnCallback are counted from this value.
        this.authenticator.amIOnRetries = 0;
        OmLog.debug("OM.FHISAuthenticator", "Do amIOn test");
        ++this.authenticator.amIOnRetries;
        HttpInterface httpClient = new ApacheRequestFactory().getApacheInstance(StoragePaths.appName);
        httpClient.sendHttpRequest(this.authenticator.lookupUrl, 0, null, new FHISAmIOnCallback(this.authenticator), false, 10);
    }
}
