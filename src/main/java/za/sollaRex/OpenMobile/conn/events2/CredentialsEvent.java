/*
 * Connection event that carries the Credentials for a given network and mode. The reference is
 * final, set once in the constructor and returned unchanged by getCredentials.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public final class CredentialsEvent
    extends ConnectionEvent
{

    public CredentialsEvent(ConnectionMode connectionmode, ConnectionInfo connectioninfo, Credentials credentials)
    {
        super(connectionmode, connectioninfo);
        data = credentials;
    }

    public final Credentials getCredentials()
    {
        return data;
    }

    private final Credentials data;
}
