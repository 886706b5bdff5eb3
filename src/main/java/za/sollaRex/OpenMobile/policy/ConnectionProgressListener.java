/*
 * Reacts to connection-progress events for a PolicyManager by starting or stopping Wi-Fi
 * session-limit control. When a Wi-Fi connection completes, it looks up the directory record for
 * the network's directory id and may start the session limit's control. When a Wi-Fi connection
 * drops, it cancels the pending alert, clears the running flag and sends a local session
 * broadcast. Other statuses and non-Wi-Fi networks pass through untouched.
 */
package za.sollaRex.OpenMobile.policy;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.DirectoryRecord;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.NetworkType;
import za.sollaRex.OpenMobile.security.ProviderType;

final class ConnectionProgressListener extends EventReceiver {

    final PolicyManager manager;
    
    public final void onEvent(OMConnectionProgressEvent event) {
        // Null events are dropped before any manager state is read.
        if (event == null) {
            return;
        }
        
        PolicyManager thisObj = manager;
        
        switch (event.getStatus()) {
        case CONNECTED:
            OmLog.info(PolicyManager.TAG,"connection type is ", event.getNetworkType()); //$NON-NLS-1$
            
            if (event.getNetworkType() == NetworkType.WIFI) {
                // start session control for wifi connections
                WifiNetwork network = (WifiNetwork)event.getNetwork();
                String dirId = network.getDirID();               
                DirectoryRecord dirRecord = 
                    Config.getInstance(manager.context).getDirectoryRecord(dirId);
                
                // A missing directory record leaves this false, so a GIS network with no record
                // still gets session control.
                boolean forceAutoConnect = false;
                if (dirRecord != null) {
                    forceAutoConnect = dirRecord.getForcedAutoConnect(); 
                }
                // Only GIS-access networks whose directory does not force auto-connect get session
                // control.
                if (network.getAccessType() == ProviderType.GIS && !forceAutoConnect) { 
                    // forced auto connect is off for this directory,
                    // start session control.
                    OmLog.info(PolicyManager.TAG, "starting wifi session control"); //$NON-NLS-1$
                    // The running check stops a repeated CONNECTED event from starting a second
                    // control while one is active.
                    if (thisObj.getWIFISessionLimit().isTimeoutEnabled()
                            && !thisObj.getWIFISessionLimit()
                                     .isSessionControlRunning()) {
                        thisObj.getWIFISessionLimit()
                            .startControl(manager.context);
                    }
                }
            }
            break;
        case DISCONNECTED:
            if (event.getNetworkType() == NetworkType.WIFI) {
                // stop session control on active connection.
                OmLog.info(PolicyManager.TAG,"network disconnected"); //$NON-NLS-1$
                thisObj.getWIFISessionLimit().cancelAlert(manager.context);
                Intent notIntent = new Intent("za.sollaRex.OpenMobile.intent.Session");
                // Clearing the flag lets the next Wi-Fi CONNECTED event start control again.
                thisObj.getWIFISessionLimit().setSessionControlRunning(false);
                // The "disconnect" extra tells local receivers of the session intent that the
                // Wi-Fi session ended.
                notIntent
                        .putExtra("za.sollaRex.OpenMobile.SESSION_LIMIT_EVENT", "disconnect");//$NON-NLS-1$
                LocalBroadcastManager.getInstance(manager.context)
                        .sendBroadcast(notIntent);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void onEvent(OMEvent event) {
        // Narrows the generic event; any other event type raises ClassCastException here.
        onEvent((OMConnectionProgressEvent) event);
    }
    
private ConnectionProgressListener(PolicyManager manager) { 
        
        this.manager = manager;
    }

    ConnectionProgressListener(PolicyManager manager, byte b) {
        // The byte argument is ignored; this package-visible constructor only delegates to the
        // private one.
        this(manager);
    }
}
