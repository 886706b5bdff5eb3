/*
 * Rebuilds OMActiveWiFiScanRequestEvent objects by passing the Parcel to that class's Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

final class OMActiveWiFiScanRequestEventCreator implements Parcelable.Creator {

    @Override
    public final OMActiveWiFiScanRequestEvent createFromParcel(Parcel source){
        return new OMActiveWiFiScanRequestEvent(source);
    }

    @Override
    public final OMActiveWiFiScanRequestEvent[] newArray(int size) {
        return new OMActiveWiFiScanRequestEvent[size];
    }

}
