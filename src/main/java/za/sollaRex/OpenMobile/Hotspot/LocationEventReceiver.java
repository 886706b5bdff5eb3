/*
 * Turns each location event into an android Location held on HotspotLocationFinder and then asks
 * the finder to check hotspots in range of it. The stored location is the one StartDbQueryTask
 * later reads for its database query.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.location.Location;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMLocationEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class LocationEventReceiver extends EventReceiver {

    final HotspotLocationFinder finder;

    LocationEventReceiver(HotspotLocationFinder finder) {
        super();
        this.finder = finder;
    }

    /**
     * The byte argument is ignored; this only delegates to the one-argument constructor.
     */
    LocationEventReceiver(HotspotLocationFinder finder, byte unused) {
        this(finder);
    }

    @Override
    public final void onEvent(OMEvent event) {
        onEvent((OMLocationEvent) event);
    }

    public final void onEvent(OMLocationEvent event) {
        if (event != null) {
            OmLog.i("OM.HotspotLocationFinder", "LocationEventReceiver mLatitude = " + event.getLat() + ", mLongitude = " + event.getLong());

            // The finder's location is replaced before checkHotspotsInRange runs, so the check
            // sees the new fix. Coordinates arrive as strings: "-33.9" parses to -33.9, while
            // non-numeric text throws NumberFormatException and the check is skipped.
            this.finder.location = new Location(event.getProvider());
            this.finder.location.setLatitude(Double.parseDouble(event.getLat()));
            this.finder.location.setLongitude(Double.parseDouble(event.getLong()));
            this.finder.checkHotspotsInRange();
        }

    }
}
