/*
 * A process-wide singleton that ties SQM work to the connection helper obtained from
 * ServiceLocator. It turns FHIS login results, read from a diagnostics accumulator tree, into
 * analytics events. It also resets MDS and Wi-Fi counters, runs record migration on a background
 * thread and subscribes once to connection progress events.
 */
package za.sollaRex.OpenMobile.sqm;

import android.content.Context;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.mds.MdsCounterType;

public final class SqmHelper {

    private static SqmHelper instance;

    static String TAG = "OM.SQMHelper";
    /**
     * Looked up once in the constructor; each reset and each migration goes through it.
     */
    SqmConnectionHelper connectionHelper;

    /**
     * Makes sure initReceiver subscribes the listener at most once per instance.
     */
    private boolean receiverRegistered;
    Context context;
    boolean enabled;

    private SqmHelper(Context context) {
        receiverRegistered = false;
        connectionHelper = null;
        enabled = false;
        this.context = context;

        connectionHelper = ServiceLocator.getSQMConnectionHelper();
    }

    /*
     * Sends an analytics event telling whether the FHIS login on the
     * current network succeeded.
     */
    void sendFhisAnalyticsEvent(CompositeAccumulator accumulator) {
        String ssid = "";
        String fhisErrorCode = "";
        try {
            String profileId = Config.getInstance(context).getProfileID();
            if (accumulator != null) {
                CompositeAccumulator networkInfo = accumulator.getAccumulator("NetworkInfo");
                if (networkInfo != null) {
                    ssid = networkInfo.getValue("ssid");
                }
                // The error code is read only when an AmIOnTrace node exists, by walking
                // Authentication, then FHIS, then FhisLoginInfo; any missing node leaves the code
                // empty.
                if (accumulator.getAccumulator("AmIOnTrace") != null) {
                    CompositeAccumulator childAcc = accumulator.getAccumulator("Authentication");
                    if (childAcc != null) {
                        childAcc = childAcc.getAccumulator("FHIS");
                        if (childAcc != null) {
                            childAcc = childAcc.getAccumulator("FhisLoginInfo");
                            if (childAcc != null) {
                                fhisErrorCode = childAcc.getValue("sqmFhisErrorCode");
                            }
                        }
                    }
                }
                // A null code from getValue sends no event. An empty code, as when AmIOnTrace is
                // absent, is reported as a failure.
                if (fhisErrorCode != null) {
                    // 22000 marks a successful FHIS login
                    if (fhisErrorCode.equals("22000")) {
                        // For example, profile P1 on SSID Home gives the label
                        // "Fhis_success_P1_Home".
                        ClientTracker.sendEvent("connection", "FHIS",
                                "Fhis_success_" + profileId + "_" + ssid, 1L);
                    } else {
                        ClientTracker.sendEvent("connection", "FHIS",
                                "Fhis_failure_" + profileId + "_" + ssid, 1L);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by Config, is logged at info level and not
            // rethrown.
            OmLog.i(TAG, e.getMessage());
        }
    }

    void resetMdsCounters() {
        connectionHelper.resetMdsCounters(MdsCounterType.DEFAULT);
    }

    void resetWifiCounters(CompositeAccumulator accumulator) {
        // If there is no NetworkInfo node, the counters are reset for an empty SSID.
        CompositeAccumulator networkInfo = accumulator.getAccumulator("NetworkInfo");
        String ssid = networkInfo != null ? networkInfo.getValue("ssid") : "";
        connectionHelper.resetWifiCounters(ssid);
    }

    /*
     * Returns the current instance of the SqmHelper processor, instantiating
     * the object if required.
     */
    public static SqmHelper getInstance(Context context) {
        // Only the first call builds the instance, so the context given on later calls is ignored.
        if (instance == null) {
            instance = new SqmHelper(context);
        }

        return instance;
    }

    public void handleMigration() {
        try {
            // Migration runs on a new thread named OM.SQMMigration, so this method returns at
            // once; a failure to start the thread is logged.
            new CrashAwareThread(new MigrationTask(this), "OM.SQMMigration").start();

        } catch (Exception e) {
            OmLog.e(TAG, e.getMessage());
        }
    }

    public void initReceiver() {
        // A second call only logs an error, so no duplicate listener is added.
        if (!receiverRegistered) {
            EventCenter.getInstance()
                    .subscribe(OMConnectionProgressEvent.class, new ConnectionProgressListener(this));
            receiverRegistered = true;
        } else {
            OmLog.e(TAG, "Receiver is already registered");
        }
    }
}
