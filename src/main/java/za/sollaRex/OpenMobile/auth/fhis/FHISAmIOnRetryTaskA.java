/*
 * Runs one more reachability check after the delay set by FHISAmIOnCallback. It increments the
 * authenticator's shared amIOnRetries before sending, so the callback's limits see this attempt's
 * number. It then requests the lookup URL with a fresh FHISAmIOnCallback tied to the same
 * authenticator.
 */
package za.sollaRex.OpenMobile.auth.fhis;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http2.ApacheRequestFactory;

final class FHISAmIOnRetryTaskA implements Runnable {
    final FHISAmIOnCallback amIOnCallback;

    FHISAmIOnRetryTaskA(FHISAmIOnCallback amIOnCallback) {
        super();
        this.amIOnCallback = amIOnCallback;
    }

    @Override
    public final void run() {
        OmLog.debug("OM.FHISAuthenticator", "Do amIOn test");
        ++this.amIOnCallback.authenticator.amIOnRetries;
        HttpInterface apacheInstance = new ApacheRequestFactory().getApacheInstance(StoragePaths.appName);
        apacheInstance.sendHttpRequest(this.amIOnCallback.authenticator.lookupUrl, 0, null, new FHISAmIOnCallback(this.amIOnCallback.authenticator), false, 10);
    }
}
