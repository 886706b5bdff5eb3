/*
 * Rebuilds OMWiFiScanResultEvent objects by passing the Parcel to that class's Parcel constructor,
 * and allocates typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

final class OMWiFiScanResultEventCreator implements Parcelable.Creator
{
    @Override
    public final OMWiFiScanResultEvent createFromParcel(Parcel source)
    {
        return new OMWiFiScanResultEvent(source);
    }

    @Override
    public final OMWiFiScanResultEvent[] newArray(int size)
    {
        return new OMWiFiScanResultEvent[size];
    }
}
