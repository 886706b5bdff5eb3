/*
 * Rebuilds OMActiveWiFiScanEndRequestEvent objects by passing the Parcel to that class's Parcel
 * constructor, and allocates arrays of that type with the requested size.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

final class OMActiveWiFiScanEndRequestEventCreator implements Parcelable.Creator {

    @Override
    public final OMActiveWiFiScanEndRequestEvent createFromParcel(Parcel source) {
        return new OMActiveWiFiScanEndRequestEvent(source);
    }

    @Override
    public final OMActiveWiFiScanEndRequestEvent[] newArray(int size) {
        return new OMActiveWiFiScanEndRequestEvent[size];
    }

}
