/*
 * Connection event that carries the integer result of a login attempt and the ProviderType that
 * made it, together with the mode and Wi-Fi network. Every value is final and set only by the
 * constructor.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ProviderType;

public final class LoginResultEvent
    extends ConnectionEvent
{

    public LoginResultEvent(int i, ProviderType providertype, ConnectionMode connectionmode, WifiNetwork wifinetwork)
    {
        super(connectionmode, wifinetwork);
        loginResult = i;
        authMethod = providertype;
    }

    public final ProviderType getAuthMethod()
    {
        return authMethod;
    }

    public final int getLoginResult()
    {
        return loginResult;
    }

    protected final ProviderType authMethod;
    protected final int loginResult;
}
