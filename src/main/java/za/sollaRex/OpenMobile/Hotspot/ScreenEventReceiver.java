/*
 * Asks HotspotLocationFinder for fresh location updates each time the screen turns on; screen-off
 * events and null events are ignored.
 */
package za.sollaRex.OpenMobile.Hotspot;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMScreenEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ScreenEventReceiver extends EventReceiver {

    final HotspotLocationFinder finder;

    ScreenEventReceiver(HotspotLocationFinder finder) {
        super();
        this.finder = finder;
    }

    /**
     * The byte argument is ignored; this only delegates to the one-argument constructor.
     */
    ScreenEventReceiver(HotspotLocationFinder finder, byte unused) {
        this(finder);
    }

    @Override
    public final void onEvent(OMEvent event) {
        // The cast means any event other than an OMScreenEvent delivered here throws
        // ClassCastException.
        onEvent((OMScreenEvent) event);
    }

    public final void onEvent(OMScreenEvent event) {
        if (event != null && event.isScreenOn()) {
            this.finder.requestLocationUpdates();
        }
    }
}
