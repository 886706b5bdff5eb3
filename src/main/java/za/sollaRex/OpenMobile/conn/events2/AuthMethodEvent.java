/*
 * Connection event that names the ProviderType chosen to authenticate on a Wi-Fi network, together
 * with the connection mode kept by ConnectionEvent. The value is fixed when the event is built.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ProviderType;

public final class AuthMethodEvent
    extends ConnectionEvent
{

    public AuthMethodEvent(ProviderType providertype, ConnectionMode connectionmode, WifiNetwork wifinetwork)
    {
        super(connectionmode, wifinetwork);
        authenticationMethod = providertype;
    }

    public final ProviderType getAuthenticationMethod()
    {
        return authenticationMethod;
    }

    protected final ProviderType authenticationMethod;
}
