package za.sollaRex.OpenMobile.policy;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.config.CMPolicyParser;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.eventactions.EventActionsManager;
import za.sollaRex.OpenMobile.eventactions.EventType;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMPreConnectEvent;
import za.sollaRex.OpenMobile.events.OMPreLoginEvent;
import za.sollaRex.OpenMobile.events.OMProceedConnectEvent;

/**
 * Manages connection policies and subscribes listeners for connection progress,
 * pre-connect and pre-login events.
 */
public final class PolicyManager {
    static final String TAG = "OM.CMPolicyManager"; //$NON-NLS-1$
    private static PolicyManager instance;
    Map policies = null;
    static Context context;
    RoamingAlertManager roamingAlerts = null;
    
    private ConnectionProgressListener connectionProgressListener;
    private PreConnectListener preConnectListener;
    private PreLoginListener preLoginListener;

    /**
     * Default constructor for policy function
     */
    private PolicyManager() {
        policies = new HashMap();
        roamingAlerts = new RoamingAlertManager();
        connectionProgressListener = new ConnectionProgressListener(this, (byte) 0);
        preConnectListener = new PreConnectListener(this, (byte) 0);
        preLoginListener = new PreLoginListener(this, (byte) 0);
    }
    
    /**
     * Closes input stream with error encapsulation.
     * 
     * @param fis input stream for closing
     */
    private static void closeQuietly(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                OmLog.error(TAG, "IOException: ", e.getMessage());// $NON-NLS
            }
        }
    }

    /**
     * Proceed connect method for policy <BR>
     * Broadcasts a proceed connect event for the given network unless event actions handled it.
     * 
     * @param network network for which the event is intended
     * @param mode connection mode in which the operation will proceed
     */
    static void notifyProceedConnect(WifiNetwork network, ConnectionMode mode) {
        boolean handled = EventActionsManager.getInstance().handlePreconnectEvent(network); 
        if (!handled) {
            EventCenter.getInstance().broadcast(new OMProceedConnectEvent(network, mode));
        }
    }
    
    /** Returns the shared instance, creating it on first use. */
    public final static PolicyManager getInstance() {
        if (instance == null) {
            instance = new PolicyManager();
        }

        return instance;
    }

    /**
     * Method for retrieval of policy identifiers.<BR>
     * Returns the policy identifiers, each preceded by &policyid=
     * 
     * @return string containing policy IDs
     */
    public final String getPolicyIds() {
        StringBuilder retval = new StringBuilder();
        if (policies != null) {
            Iterator it = policies.values().iterator();
            while (it.hasNext()) {
                PolicyEntry entry = (PolicyEntry) it.next();
                String id = entry.prefix + entry.middle + entry.suffix;
                if (id != null && id.length() > 0) {
                    retval.append("&policyid=" + id);//$NON-NLS-1$
                }
            }
        }
        OmLog.info(TAG, "Returning policyids= " + retval.toString());
        
        return retval.toString();
    }

    /**
     * Creates a session limit controller
     * 
     * @return session limit controller
     */
    public final SessionLimitController getWIFISessionLimit() {
        return new SessionLimitController();
    }
    
    /**
     * Function used for checking if there are any policies that need processing on PreConnectEvent
     * 
     * @param network WifiNetwork to be processed
     * @return true if network has associated roaming alert or event actions
     */
    public final boolean hasPreconnectPolicies(WifiNetwork network) {
        return roamingAlerts.isRoaming(network) || EventActionsManager.getInstance().hasActions(EventType.OnPreConnect);
    }
    
    /**
     * Initialization method for policy implementation
     * 
     * @param context parent application context
     */
    public final void initialize(Context context) {
        this.context = context;
        roamingAlerts.loadConfig();
        EventCenter.getInstance().unsubscribe(connectionProgressListener);
        EventCenter.getInstance().unsubscribe(preConnectListener);
        EventCenter.getInstance().unsubscribe(preLoginListener);
        EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, connectionProgressListener);
        EventCenter.getInstance().subscribe(OMPreConnectEvent.class, preConnectListener);
        EventCenter.getInstance().subscribe(OMPreLoginEvent.class, preLoginListener);
        loadPolicyFiles();
    }

    public final boolean isRoaming(WifiNetwork network) {
        return this.roamingAlerts.isRoaming(network);
    }

    /**
     * Loads the policy files from the profile path and stores their entries in the policies map
     */
    public final void loadPolicyFiles() {
        List list = Config.getInstance(App.getContext()).getPolicyFilesList();

        Iterator ite = list.iterator();

        while (ite.hasNext()) {
            String policyFileName = (String) ite.next();

            try {
                File cmPolicyFile = null;
                String policyFilePath = Config.getProfilePath();

                cmPolicyFile = new File(policyFilePath, policyFileName);

                if (!cmPolicyFile.exists()) {
                    continue;
                }

                FileInputStream reader = null;

                try {
                    reader = new FileInputStream(cmPolicyFile);

                    CMPolicyParser parser = new CMPolicyParser(new PolicyStoreHandler(this), policyFileName);

                    parser.readXML(reader);

                } catch (Exception e) {
                    OmLog.error(TAG,"Exception:", e.getMessage());// $NON-NLS

                } finally {

                    closeQuietly(reader);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reinitializes PolicyManager instance. Reloads roaming configuration <BR>
     * and policy files. Stops a running session control <BR>
     * if the session timeout is disabled
     */
    public final void reinit() {
        roamingAlerts.loadConfig();
        policies.clear();
        loadPolicyFiles();
        SessionLimitController sessionControl = getWIFISessionLimit();
        if (!sessionControl.isTimeoutEnabled()) {
            if (sessionControl.isSessionControlRunning()) {
                // cancel the session alert
                sessionControl.cancelAlert(context);
                sessionControl.setSessionControlRunning(false);
                Intent notIntent = new Intent("za.sollaRex.OpenMobile.intent.Session");
                LocalBroadcastManager.getInstance(context).sendBroadcast(notIntent);
            }
        }
   }
}
