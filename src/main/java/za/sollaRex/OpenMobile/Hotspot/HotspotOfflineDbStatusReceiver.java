/*
 * Switches HotspotLocationFinder's location tracking on or off as the offline hotspot database
 * becomes available or unavailable. A true status registers the finder's receivers and requests
 * location updates. A false status unsubscribes the screen and location receivers, drops the
 * cached hotspots and broadcasts status 0 with no SSIDs.
 */
package za.sollaRex.OpenMobile.Hotspot;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMHotspotOfflineDBStatusEvent;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class HotspotOfflineDbStatusReceiver extends EventReceiver {

    final HotspotLocationFinder finder;

    HotspotOfflineDbStatusReceiver(HotspotLocationFinder finder) {
        super();
        this.finder = finder;
    }

    /**
     * The byte argument is ignored; this only delegates to the one-argument constructor.
     */
    HotspotOfflineDbStatusReceiver(HotspotLocationFinder finder, byte unused) {
        this(finder);
    }

    @Override
    public final void onEvent(OMEvent event) {
        onEvent((OMHotspotOfflineDBStatusEvent) event);
    }

    public final void onEvent(OMHotspotOfflineDBStatusEvent event) {

        if (event != null) {
            boolean dbStatus = event.getHotspotOfflineDBStatus();
            OmLog.d("OM.HotspotLocationFinder", new Object[]{"hotspotOfflineDBStatus = ", Boolean.valueOf(dbStatus)});
            if (dbStatus) {
                // Receivers are registered before updates are requested, so a location reported in
                // answer can reach LocationEventReceiver.
                this.finder.registerLocationReceivers();
                this.finder.requestLocationUpdates();
            } else {
                OmLog.i("OM.HotspotLocationFinder", "Unregistering LocationEventReceiver");
                // The screen receiver is removed through EventCenter.getInstance() and the
                // location receiver through ServiceLocator.getEventCenter().
                EventCenter.getInstance().unsubscribe(this.finder.screenEventReceiver);
                ServiceLocator.getEventCenter().unsubscribe(this.finder.locationEventReceiver);
                // Status 0 with a null SSID list is the same broadcast StartDbQueryTask sends when
                // the database is not ready.
                this.finder.hotspots = null;
                HotspotLocationFinder.broadcastGeocodeStatus(0, null);
            }
        }
    }
}
