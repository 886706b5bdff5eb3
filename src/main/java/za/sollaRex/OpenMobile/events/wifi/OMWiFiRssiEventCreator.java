/*
 * Rebuilds OMWiFiRssiEvent objects by passing the Parcel to its Parcel constructor, and allocates
 * typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

final class OMWiFiRssiEventCreator implements Parcelable.Creator
{
    @Override
    public final OMWiFiRssiEvent createFromParcel(Parcel source)
    {
        return new OMWiFiRssiEvent(source);
    }

    @Override
    public final OMWiFiRssiEvent[] newArray(int size)
    {
        return new OMWiFiRssiEvent[size];
    }
}
