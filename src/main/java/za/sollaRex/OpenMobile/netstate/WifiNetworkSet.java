/*
 * Stores Wi-Fi networks keyed by BSSID, starting with the one network given to the constructor,
 * and records an active BSSID. A network whose BSSID is already present replaces the earlier
 * entry. getWifiNetworks returns a new list each time, in hash-map iteration order.
 */
package za.sollaRex.OpenMobile.netstate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

/**
 * Groups wireless networks by BSSID and keeps the active BSSID.
 */
public final class WifiNetworkSet {
  private String                         activeBSSID;
  private HashMap<String, WifiNetwork>   networks;

  public WifiNetworkSet(WifiNetwork net) {
    networks = new HashMap<String, WifiNetwork>();
    addWifiNetwork(net);
  }

  public final void addWifiNetwork(WifiNetwork net) {
    // The key is the BSSID alone, so adding two networks with the same BSSID keeps only the
    // second.
    networks.put(net.bssid, net);
  }

  public final List<WifiNetwork> getWifiNetworks() {
    // A fresh list is built on each call, so a caller that changes it does not change the stored
    // map.
    List<WifiNetwork> nets = new ArrayList<WifiNetwork>();
    Iterator iter = networks.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry pairs = (Map.Entry) iter.next();
      WifiNetwork wn = (WifiNetwork) pairs.getValue();
      nets.add(wn);
    }
    return nets;
  }

  public final void setActiveBSSID(String bssid) {
    // The value is stored as given and is not checked against the BSSIDs already in the set.
    activeBSSID = bssid;
  }
}
