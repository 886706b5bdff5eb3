package za.sollaRex.OpenMobile.netstate;

import java.util.ArrayList;
import java.util.Iterator;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public final class NetworkLookup
{
    ArrayList networks;
    
    NetworkLookup()
    {
        networks = new ArrayList();
    }
    /**
     * If a network with the that SSID and security was previously added, the network will be returned.
     * @param ssid
     *         Must not be null.
     * @param security
     *         Must not be null or it will throw an exception.
     */
    public final WifiNetwork getNetwork(String ssid, String security)
    {
        Iterator iter = networks.iterator();
        while (iter.hasNext())
        {   
            WifiNetwork nw = (WifiNetwork)iter.next();            
            String nw_ssid = nw.ssid;
            String nw_sec = nw.security;
            if (ssid.compareTo(nw_ssid) == 0 && security.compareTo(nw_sec) == 0)
                return nw;            
        }        
        return null;
    }
}
