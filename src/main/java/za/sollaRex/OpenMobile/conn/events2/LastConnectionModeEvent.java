/*
 * Payload that gives the last connection mode used for a network. It extends Payload directly
 * rather than ConnectionEvent but offers the same network getter.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.statemachine.Payload;

public final class LastConnectionModeEvent
    extends Payload
{

    /**
     * This form leaves the mode at ConnectionMode.UNINITIALIZED, which getLastConnectionMode then
     * returns.
     */
    public LastConnectionModeEvent(ConnectionInfo coninfo)
    {
        lastConnectionMode = ConnectionMode.UNINITIALIZED;
        network = coninfo;
    }

    public LastConnectionModeEvent(ConnectionMode connectionmode, ConnectionInfo coninfo)
    {
        lastConnectionMode = ConnectionMode.UNINITIALIZED;
        // The argument replaces the default, so a null connectionmode gives null rather than
        // UNINITIALIZED.
        lastConnectionMode = connectionmode;
        network = coninfo;
    }

    public final ConnectionMode getLastConnectionMode()
    {
        return lastConnectionMode;
    }

    public final ConnectionInfo getNetwork()
    {
        return network;
    }

    private ConnectionMode lastConnectionMode;
    protected final ConnectionInfo network;
}
