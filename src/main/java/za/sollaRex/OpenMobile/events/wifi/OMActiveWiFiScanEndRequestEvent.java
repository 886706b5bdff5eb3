/*
 * Event with no data. Both constructors leave it empty, and the Parcel constructor reads nothing
 * from the parcel it is given.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import za.sollaRex.OpenMobile.events.OMEvent;

public class OMActiveWiFiScanEndRequestEvent extends OMEvent {

    public static final Parcelable.Creator CREATOR = new OMActiveWiFiScanEndRequestEventCreator();

    public OMActiveWiFiScanEndRequestEvent() {
    }

    public OMActiveWiFiScanEndRequestEvent(Parcel parcel) {
    }
}
