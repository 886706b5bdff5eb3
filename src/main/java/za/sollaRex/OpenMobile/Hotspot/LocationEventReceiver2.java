/*
 * Receives a location event for a HotspotLocationDetector. It copies the event's latitude and
 * longitude into the detector, calls the detector's unRegisterLocationListener, and then sends
 * LOCATION_CHANGED to the detector's handler.
 */
package za.sollaRex.OpenMobile.Hotspot;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMLocationEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.Util.OmLog;

final class LocationEventReceiver2 extends EventReceiver {
    final HotspotLocationDetector owner;

    private LocationEventReceiver2(HotspotLocationDetector detector) {
        super();
        this.owner = detector;
    }

    LocationEventReceiver2(HotspotLocationDetector detector, byte unused) {
        this(detector);
    }

    @Override
    public final void onEvent(OMEvent event) {
        // The generic callback casts to OMLocationEvent, so any other event type throws
        // ClassCastException.
        onEvent((OMLocationEvent) event);
    }

    public final void onEvent(OMLocationEvent locationEvent) {
        // Null events are ignored; no fields change and no message is sent.
        if(locationEvent != null) {
            this.owner.latitude = locationEvent.getLat();
            this.owner.longitude = locationEvent.getLong();
            this.owner.unRegisterLocationListener();
            OmLog.info("OM.HotspotDetectCurrentLocation", "Hotspot LocationEventReceiver mLat: " + this.owner.latitude + ", mLong: " + this.owner.longitude);
            this.owner.handler.sendEmptyMessage(HandlerMessageType.LOCATION_CHANGED.ordinal());
        }

    }

}
