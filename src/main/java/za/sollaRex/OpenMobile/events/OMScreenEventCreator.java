/*
 * Rebuilds OMScreenEvent objects by passing the Parcel to its Parcel constructor, and allocates
 * typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

final class OMScreenEventCreator implements Parcelable.Creator
{

        @Override
        public final OMScreenEvent createFromParcel(Parcel source) {
            return new OMScreenEvent(source);
        }

        @Override
        public final OMScreenEvent[] newArray(int size){return new OMScreenEvent[size]; }

}
