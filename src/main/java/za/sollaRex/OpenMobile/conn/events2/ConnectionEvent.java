/*
 * Base payload for connection events, holding the connection mode and the network it concerns.
 * Subclasses pass both to this constructor and add their own fields, and they hand in WifiNetwork
 * or MdsTelephonyInfo values as ConnectionInfo.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.statemachine.Payload;

public class ConnectionEvent extends Payload {
	
    protected final ConnectionMode connectionMode;
    protected final ConnectionInfo network;
   
    public ConnectionEvent(ConnectionMode connectionmode, ConnectionInfo connectioninfo)
    {
        network = connectioninfo;
        connectionMode = connectionmode;
    }

    public ConnectionMode getConnectionMode()
    {
        return connectionMode;
    }

    public ConnectionInfo getNetwork()
    {
        return network;
    }
}
