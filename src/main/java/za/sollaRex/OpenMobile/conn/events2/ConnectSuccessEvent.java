/*
 * Connection event that records a successful connect: an integer status code, the ProviderType
 * used and the CaptiveCheckStep given as the reason, plus the mode and Wi-Fi network from
 * ConnectionEvent.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.CaptiveCheckStep;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ProviderType;

public final class ConnectSuccessEvent
    extends ConnectionEvent
{

    public ConnectSuccessEvent(int i, ConnectionMode connectionmode, ProviderType providertype, WifiNetwork wifinetwork, CaptiveCheckStep connectsuccessreason)
    {
        super(connectionmode, wifinetwork);
        connectionStatusCode = i;
        authMethod = providertype;
        connectSuccessReason = connectsuccessreason;
    }

    public final CaptiveCheckStep getConnectSuccessReason()
    {
        return connectSuccessReason;
    }

    public final int getConnectionStatusCode()
    {
        return connectionStatusCode;
    }

    /**
     * This field has no getter. The class is final, so protected access lets only code in the same
     * package read it.
     */
    protected final ProviderType authMethod;
    protected final CaptiveCheckStep connectSuccessReason;
    protected final int connectionStatusCode;
}
