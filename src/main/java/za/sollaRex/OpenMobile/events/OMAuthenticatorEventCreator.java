/*
 * Rebuilds OMAuthenticatorEvent objects by passing the Parcel to that class's Parcel constructor,
 * and allocates typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

final class OMAuthenticatorEventCreator implements Parcelable.Creator
{

    @Override
    public final OMAuthenticatorEvent createFromParcel(Parcel source) { return new OMAuthenticatorEvent(source);}

    @Override
    public final OMAuthenticatorEvent[] newArray(int size){return new OMAuthenticatorEvent[size]; }
}
