/*
 * An Android service that reads a provisioning request from query parameters on the start intent's
 * data URI, validates them, and passes them to ProvisionManager.doProvision. Each outcome is
 * broadcast as an integer code under provisionResultAction: in silent mode through
 * LocalBroadcastManager, otherwise as a normal broadcast. Immediate outcomes are sent from
 * onStartCommand. While provisioning is still running, the service stays alive, registered through
 * the ProvisionListener set up in onCreate, and onProvisionCallback maps the final result to a
 * code and stops the service.
 */
package za.sollaRex.OpenMobile.Service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import za.sollaRex.OpenMobile.Update.Configuration2;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ProvisionResult;
import za.sollaRex.OpenMobile.Update.ProvisionStatus;
import za.sollaRex.OpenMobile.Update.ProvisionStep;
import za.sollaRex.OpenMobile.Util.AesUtils;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;
import za.sollaRex.OpenMobile.receivers.ProvisionCallback;
import za.sollaRex.OpenMobile.receivers.ProvisionListener;

public class ClientProvisioning extends Service implements ProvisionCallback {
    /**
     * Set per request in onStartCommand and read by sendProvisionResult, including when a later
     * callback reports the final result.
     */
    Boolean silentMode = false;
    private static String logTag = "OM.ClientProvisioning";
    public static String provisionResultAction = "client_x.android.prov.result";
    public static String extraResultKey = "EXTRA_RESULT";

    /**
     * Registered in onCreate and unregistered in onDestroy, so callbacks arrive only while the
     * service exists.
     */
    private ProvisionListener callbackRegistry = new ProvisionListener();

    private void sendProvisionResult(int result) {
        Intent intent = new Intent(provisionResultAction);
        intent.putExtra(extraResultKey, result);
        if (silentMode) {
            // Send result through local broadcaster.
            // Only internal broadcast receivers can receive this intent.
            OmLog.info(logTag, "Notifying Provision Result in Silent Mode " + result);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
        } else {
            // Send result using normal process.
            sendBroadcast(intent);
        }
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        callbackRegistry.register(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        callbackRegistry.unregister();
        super.onDestroy();
    }

    @Override
    public void onProvisionCallback(OMProvisionEvent event) {
        // Locks on the service instance, so concurrent callbacks are handled one at a time.
        synchronized(this) {
            ProvisionStep state = event.getOperationState();
            ProvisionResult presult = event.getResult();

            OmLog.info(logTag, "state:", state, "result:", presult);

            // Only the completion step produces a broadcast and stops the service; other steps are
            // only logged.
            if (state == ProvisionStep.PROVISION_COMPLETED) {
                int result = 0;

                // Several results share a code. For example, INCOMPATIBLE_PASSWORD gives 23 and
                // INVALID_PIN gives 33, while any result not listed gives 1.
                switch (presult) {
                    case SUCCESS:
                        result = 0;
                        break;
                    case FAILED:
                        result = 1;
                        break;
                    case INTERNAL_ERROR:
                        result = 2;
                        break;
                    case INVALID_PROFILEID:
                        result = 10;
                        break;
                    case INCOMPATIBLE_DOMAIN:
                        result = 20;
                        break;
                    case INCOMPATIBLE_PREFIX:
                        result = 21;
                        break;
                    case INCOMPATIBLE_AUTO_CONNECT:
                        result = 22;
                        break;
                    case INCOMPATIBLE_USERNAME:
                    case INCOMPATIBLE_PASSWORD:
                        result = 23;
                        break;
                    case SERVER_ERROR:
                        result = 30;
                        break;
                    case ACTIVATION_ERROR:
                        result = 31;
                        break;
                    case NO_INTERNET_CONNECTION:
                        result = 32;
                        break;
                    case INVALID_PROFILE_MODE:
                    case INVALID_PIN:
                        result = 33;
                        break;
                    default:
                        result = 1;
                }
                sendProvisionResult(result);
                stopSelf();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean toClose = false;
        if (intent != null) {
            int provisionResult = 0;
            Uri uri = intent.getData();
            if (uri != null) {
                String pid = uri.getQueryParameter("pid");
                String pin = uri.getQueryParameter("pin");
                String test = uri.getQueryParameter("test");
                String isRandom = uri.getQueryParameter("obfuscation");
                String username = uri.getQueryParameter("username");
                String pass = uri.getQueryParameter("password");
                String domain = uri.getQueryParameter("domain");
                String prefix = uri.getQueryParameter("prefix");
                String autoConnected = uri.getQueryParameter("autologin");
                String silentStr = uri.getQueryParameter("silentmode");
                boolean showWarning = true;
                // Reset on every request so a previous silent request does not carry over.
                silentMode = false;

                // Silent mode also passes showWarning=false to doProvision.
                if(silentStr != null && silentStr.equalsIgnoreCase("Y")){
                    silentMode = true;
                    showWarning = false;
                    OmLog.info(logTag, "Provisioning started  in Silent Mode");
                }
                // Check parameter and perform the provisioning.
                Configuration2 config = null;

                boolean yesRandom = (isRandom != null) && isRandom.equalsIgnoreCase("Y");
                boolean passExist = !StringUtils.isNullOrEmpty(pass);
                if (yesRandom && passExist) {
                    // The password arrives URL-encoded and obfuscated.
                    String encodePass = Uri.decode(pass);
                    pass = AesUtils.unObfuscateData(encodePass);
                    // After this failure, the autologin and test checks still run, so a request
                    // that also has autologin=X broadcasts code 11 twice.
                    if (pass == null) {
                        provisionResult = 11;
                        OmLog.info(logTag, "invalid parameter");
                        sendProvisionResult(provisionResult);
                        toClose = true;
                    }
                }

                // autologin must be Y or N in any case when present, and test must be too, but
                // only when pid is non-empty. Because of the else-if, at most one of these two
                // checks sends code 11.
                if (autoConnected != null
                        && !autoConnected.equalsIgnoreCase("Y")
                        && !autoConnected.equalsIgnoreCase("N")) {
                    provisionResult = 11;
                    OmLog.info(logTag, "invalid parameter");
                    sendProvisionResult(provisionResult);
                    toClose = true;
                } else if(!StringUtils.isNullOrEmpty(pid) && test != null && !test.equalsIgnoreCase("Y") && !test.equalsIgnoreCase("N")){
                    provisionResult = 11;
                    OmLog.info( logTag, "invalid parameter");
                    sendProvisionResult(provisionResult);
                    toClose = true;
                }

                if(!toClose){
                    // The fifth argument says whether autologin was supplied, and the sixth
                    // whether it equals Y. For example, absent gives false, false, and "y" gives
                    // true, true.
                    config = new Configuration2(prefix, username, domain, pass, (autoConnected != null), (autoConnected==null)?false:autoConnected.equalsIgnoreCase("Y"));
                    // A missing pin becomes "" and a missing test becomes false, while pid is
                    // passed as it is and may be null.
                    ProvisionStatus status = ProvisionManager.getInstance(getApplicationContext()).doProvision (
                            pid,
                            (pin == null) ? "" : pin,
                            "",
                            (test == null) ? false : test.equalsIgnoreCase("Y"),
                            config,
                            showWarning);

                    // When the manager is busy, a normal request gets code 1 and stops. A silent
                    // request gets 34 and keeps the service running.
                    if (status == ProvisionStatus.STATUS_BUSY) {
                        if(!silentMode) {
                            // Provisioning not possible now.
                            provisionResult = 1;
                            sendProvisionResult(provisionResult);
                            toClose = true;
                        } else {
                            provisionResult = 34;
                            sendProvisionResult(provisionResult);
                            toClose = false;
                        }
                    } else if (status == ProvisionStatus.STATUS_INVALID_PROFILE) {
                        provisionResult = 10;
                        sendProvisionResult(provisionResult);
                        toClose = true;
                    } else if(status == ProvisionStatus.STATUS_NOT_POSSIBLE) {
                        provisionResult = 32;
                        sendProvisionResult(provisionResult);
                        toClose = true;
                    } else if (status == ProvisionStatus.STATUS_PROVISION_SUCCESSFUL) {
                        provisionResult = 0;
                        sendProvisionResult(provisionResult);
                        toClose = true;
                    }
                }
            }
        }

        if (toClose) stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }
}
