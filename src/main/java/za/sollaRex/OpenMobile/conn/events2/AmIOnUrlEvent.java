/*
 * Connection event that carries a raw list and a retry flag, next to the mode and Wi-Fi network
 * kept by ConnectionEvent. Both values are set in the constructor and only read after that.
 */
package za.sollaRex.OpenMobile.conn.events2;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public final class AmIOnUrlEvent
    extends ConnectionEvent
{

    public AmIOnUrlEvent(ArrayList arraylist, ConnectionMode connectionmode, WifiNetwork wifinetwork, boolean flag)
    {
        super(connectionmode, wifinetwork);
        amIOnUrlList = arraylist;
        retry = flag;
    }

    public final ArrayList getAmIOnUrlList()
    {
        return amIOnUrlList;
    }

    public final boolean isRetry()
    {
        return retry;
    }

    /**
     * The caller's list is kept by reference, so later changes to that list also show through
     * getAmIOnUrlList.
     */
    private ArrayList amIOnUrlList;
    private boolean retry;
}
