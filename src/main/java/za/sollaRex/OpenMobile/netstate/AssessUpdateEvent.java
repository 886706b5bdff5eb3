/*
 * Wraps one Wi-Fi network in a thread event bound to a NetworkService, so an assess-update request
 * can be posted to that service and the network read back through getNetwork.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.Util.ThreadEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

final class AssessUpdateEvent
  extends ThreadEvent
{
  final NetworkService service;
  private final WifiNetwork network;
  
  public AssessUpdateEvent(NetworkService service, WifiNetwork network)
  {
    super(service, "AssessUpdateEvent");
    this.service = service;
    this.network = network;
  }
  
  public final WifiNetwork getNetwork()
  {
    return this.network;
  }
}
