/*
 * Rebuilds OMShutdownEvent objects by passing the Parcel to its Parcel constructor, and allocates
 * typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

final class OMShutdownEventCreator implements Parcelable.Creator
{
    @Override
    public final OMShutdownEvent createFromParcel(Parcel source) {
        return new OMShutdownEvent(source);
    }

    @Override
    public final OMShutdownEvent[] newArray(int size){return new OMShutdownEvent[size]; }
}
