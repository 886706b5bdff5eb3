/*
 * Rebuilds OMWiFiNetworkChangedEvent objects by passing the Parcel to that class's Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

final class OMWiFiNetworkChangedEventCreator implements Parcelable.Creator
{
    @Override
    public final OMWiFiNetworkChangedEvent createFromParcel(Parcel source)
    {
        return new OMWiFiNetworkChangedEvent(source);
    }

    @Override
    public final OMWiFiNetworkChangedEvent[] newArray(int size)
    {
        return new OMWiFiNetworkChangedEvent[size];
    }
}
