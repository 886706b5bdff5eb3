/*
 * Rebuilds OMWiFiStateChangeEvent objects by passing the Parcel to that class's Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

final class OMWiFiStateChangeEventCreator implements Parcelable.Creator
{
    @Override
    public final OMWiFiStateChangeEvent createFromParcel(Parcel source)
    {
        return new OMWiFiStateChangeEvent(source);
    }

    @Override
    public final OMWiFiStateChangeEvent[] newArray(int size)
    {
        return new OMWiFiStateChangeEvent[size];
    }
}
