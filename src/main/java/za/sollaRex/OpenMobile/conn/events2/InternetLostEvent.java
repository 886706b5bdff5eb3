/*
 * Connection event about internet reachability, with a flag that says whether connectivity is
 * lost.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public final class InternetLostEvent
    extends ConnectionEvent
{

    /**
     * Without a flag argument, internetConnectivityLost() returns false.
     */
    public InternetLostEvent(ConnectionMode connectionmode, ConnectionInfo connectioninfo)
    {
        super(connectionmode, connectioninfo);
        internetConnectivityLost = false;
    }

    public InternetLostEvent(boolean flag, ConnectionMode connectionmode, ConnectionInfo connectioninfo)
    {
        super(connectionmode, connectioninfo);
        // The next line overwrites this value, so the flag argument alone decides the result.
        internetConnectivityLost = false;
        internetConnectivityLost = flag;
    }

    public final boolean internetConnectivityLost()
    {
        return internetConnectivityLost;
    }

    private boolean internetConnectivityLost;
}
