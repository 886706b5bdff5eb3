/*
 * Rebuilds OMLocaleEvent objects by passing the Parcel to its Parcel constructor, and allocates
 * typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

final class OMLocaleEventCreator implements Parcelable.Creator
{

	@Override
	public final OMLocaleEvent createFromParcel(Parcel source) {return new OMLocaleEvent(source);}

	@Override
	public final OMLocaleEvent[] newArray(int size){return new OMLocaleEvent[size]; }

}
