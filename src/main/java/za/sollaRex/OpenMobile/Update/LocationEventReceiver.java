/*
 * Copies the latitude and longitude of each non-null location event into the provisioning
 * manager's fields, overwriting the previous fix, and logs them. Unlike the connectivity receiver,
 * it does not call processState.
 */
package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMLocationEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class LocationEventReceiver extends EventReceiver {
    final ProvisionManager updater;
    private LocationEventReceiver(ProvisionManager outer) {
        updater = outer;
    }

    LocationEventReceiver(ProvisionManager outer, byte unused) {
        this(outer);
    }

    /**
     * Any other event type raises ClassCastException; null passes the cast and is ignored.
     */
    public final void onEvent(OMEvent e) {
        onEvent((OMLocationEvent)e);
    }

    public final void onEvent(OMLocationEvent event) {
        if (event != null) {
            this.updater.latitude = event.getLat();
            this.updater.longitude = event.getLong();
            OmLog.info("OM.ProvisionManager", "LocationEventReceiver mLatitude = " + this.updater.latitude + ", mLongitude = " + this.updater.longitude);
        }
    }
}
