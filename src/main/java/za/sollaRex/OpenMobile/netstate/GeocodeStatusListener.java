/*
 * Logs the status of each geocode event. Only when that status equals 1 does it pass the status,
 * every network currently in the service's collection and the event's SSID list to the assessor
 * for geostatus assessment.
 */
package za.sollaRex.OpenMobile.netstate;

import java.util.ArrayList;
import java.util.List;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMHotspotGeocodeStatus;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class GeocodeStatusListener
  extends EventReceiver
{
  final NetworkService service;
  
  private GeocodeStatusListener(NetworkService service)
  {
    this.service = service;
  }
  
  GeocodeStatusListener(NetworkService service, byte unused)
  {
    this(service);
  }
  
  /**
   * The cast means only OMHotspotGeocodeStatus instances may arrive here, and a null is ignored by
   * the check below.
   */
  @Override
  public final void onEvent(OMEvent event)
  {
    onEvent((OMHotspotGeocodeStatus)event);
  }
  
  public final void onEvent(OMHotspotGeocodeStatus geocodeStatusEvent)
  {
    int geocodeStatus;
    ArrayList allNetworks;
    if (geocodeStatusEvent != null)
    {
      geocodeStatus = geocodeStatusEvent.getGeocodeStatus();
      OmLog.d(this.service.name, new Object[] { "Geocode:", Integer.valueOf(geocodeStatus) });
      // Any other status value is only logged; for example a status of 0 never reaches the
      // assessor.
      if (geocodeStatus == 1)
      {
        List ssidList = geocodeStatusEvent.getSSIDList();
        allNetworks = this.service.networkCollection.getAllNetworks();
        // With no assessor, a status-1 event is dropped silently after being logged.
        if (this.service.assessor != null) {
          this.service.assessor.postAssessGeostatus(geocodeStatus, allNetworks, ssidList);
        }
      }
    }
  }
}
