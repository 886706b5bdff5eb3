/*
 * Rebuilds OMBootCompletedEvent objects by passing the Parcel to that class's Parcel constructor,
 * and allocates typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

final class OMBootCompletedEventCreator implements Parcelable.Creator {
    @Override
    public final OMBootCompletedEvent createFromParcel(Parcel source) {return new OMBootCompletedEvent(source);}

    @Override
    public final OMBootCompletedEvent[] newArray(int size) { return new OMBootCompletedEvent[size]; }

}
