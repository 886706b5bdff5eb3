/*
 * Handles the reply to the check request made after a hotspot login by comparing its body against
 * the expected response strings of the authenticator's amIOn targets. On a match it reports code
 * 22000; on an error or a mismatch it schedules a retry task on the authenticator's Handler after
 * 3000 ms until amIOnRetries reaches its limit, then reports 22005. Each reported code is also
 * recorded as an sqmFhisErrorCode leaf in the authenticator's loginAccumulator.
 */
package za.sollaRex.OpenMobile.auth.fhis;

import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.http2.ResponseHandler;

final class FHISAmIOnCallback extends ResponseHandler {
    /**
     * Shared state: this callback reads amIOnRetries, amIOnList, handler and loginAccumulator from
     * this authenticator and reports through its notifyConnectionManager.
     */
    final FHISAuthenticator authenticator;

    FHISAmIOnCallback(FHISAuthenticator authenticator) {
        super();
        this.authenticator = authenticator;
    }

    @Override
    public final void onError(HttpResponse2 response) {
         // An error gives up once amIOnRetries reaches 2, a lower limit than the 6 used for a
         // mismatching body in onSuccess; below the limit, the retry runs later on the Handler
         // rather than here.
         if(this.authenticator.amIOnRetries >= 2) {
            OmLog.debug("OM.FHISAuthenticator", "amIon fail");
            this.authenticator.loginAccumulator.addLeafAccumulator(new LeafAccumulator("sqmFhisErrorCode", Integer.toString(22005)));
            FHISAuthNotification authNotification = new FHISAuthNotification(22005);
            this.authenticator.notifyConnectionManager(authNotification);
        } else {
            this.authenticator.handler.postDelayed(new FHISAmIOnRetryTaskB(this), 3000L);
        }
    }

    @Override
    public final void onSuccess(HttpResponse2 response) {
        OmLog.debug("OM.FHISAuthenticator", "amIon success");
        FHISAuthNotification authNotification;

        String amIonResponsebody = response.getResponseBody();

        // A null body or target list returns with neither a notification nor a retry, so the login
        // flow receives no result for this response.
        if(amIonResponsebody == null || this.authenticator.amIOnList == null) {
            return;
        }

        // The first target whose expected string appears anywhere in the body wins; for example,
        // an expected "OK" matches the body "<p>OK</p>".
        for(int i = 0; i < this.authenticator.amIOnList.size(); i++) {
            if(amIonResponsebody.contains(((AmIOnTarget) this.authenticator.amIOnList.get(i)).getResponse())) {
                OmLog.debug("OM.FHISAuthenticator", "amIon success - responsebody matches");
                this.authenticator.loginAccumulator.addLeafAccumulator(new LeafAccumulator("sqmFhisErrorCode", Integer.toString(22000)));
                authNotification = new FHISAuthNotification(22000);
                this.authenticator.notifyConnectionManager(authNotification);
                return;
            }
        }

        OmLog.debug("OM.FHISAuthenticator", "amIon success - responsebody do not match retry");
        // A body that matches no target is retried while amIOnRetries is below 6; at 6 or more it
        // is reported as 22005.
        if(this.authenticator.amIOnRetries < 6) {
            this.authenticator.handler.postDelayed(new FHISAmIOnRetryTaskA(this), 3000L);
        } else {
            this.authenticator.loginAccumulator.addLeafAccumulator(new LeafAccumulator("sqmFhisErrorCode", Integer.toString(22005)));
            authNotification = new FHISAuthNotification(22005);
            this.authenticator.notifyConnectionManager(authNotification);
        }
    }
}
