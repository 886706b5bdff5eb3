/*
 * Turns OS connectivity events into ConnectionManager calls: a state that
 * ConnectionManager.isConnectedStatus treats as connected triggers onMobileConnected with the
 * event's network type, and any other state triggers onNetworkDisconnected.
 */
package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OriginType;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ConnectivityState;

final class OsConnectivityListener extends EventReceiver
{
    final ConnectionManager owner;
    OsConnectivityListener (ConnectionManager owner)
    { 
    	super(); 
    	this.owner = owner;
    }

    public final void onEvent(OMConnectivityEvent event)
    {
        // Null events and events from any origin other than the OS are ignored, so only
        // OS-reported changes drive the manager.
        if ((event == null) || (event.getSource() != OriginType.OS))
            return;

        OmLog.info("OM.ConnectionManagerSM","received OS connectivity change event");
        String networkType = event.getNetworkType();
        ConnectivityState connState = event.getConnectionState();
        boolean isUp = ConnectionManager.isConnectedStatus(connState);
        if (isUp)
            this.owner.onMobileConnected(networkType);
        else {
            this.owner.onNetworkDisconnected(networkType);
        }
    }
    @Override
    public final void onEvent(OMEvent event)
    {
    	// A non-connectivity event throws ClassCastException here.
    	onEvent((OMConnectivityEvent)event);
    }
}
