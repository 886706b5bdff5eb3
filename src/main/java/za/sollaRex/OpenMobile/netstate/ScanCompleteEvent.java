/*
 * Wraps the list of networks from a finished scan in a thread event labelled "ScanCompleteEvent"
 * and bound to a NetworkService.
 */
package za.sollaRex.OpenMobile.netstate;

import java.util.List;

import za.sollaRex.OpenMobile.Util.ThreadEvent;

final class ScanCompleteEvent
  extends ThreadEvent
{
  final NetworkService service;
  /**
   * The list is stored and returned exactly as passed in, with no copy made here.
   */
  private final List scannedNetworks;
  
  public ScanCompleteEvent(NetworkService service, List scannedNetworks)
  {
    super(service, "ScanCompleteEvent");
    this.service = service;
    this.scannedNetworks = scannedNetworks;
  }
  
  public final List getScannedNetworks()
  {
    return this.scannedNetworks;
  }
}
