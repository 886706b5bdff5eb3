/*
 * Rebuilds OMConnectivityEvent objects by passing the Parcel to that class's Parcel constructor,
 * and allocates typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

final class OMConnectivityEventCreator implements Parcelable.Creator 
{

	@Override
	public final OMConnectivityEvent createFromParcel(Parcel source) {return new OMConnectivityEvent(source);}

	@Override
	public final OMConnectivityEvent[] newArray(int size){return new OMConnectivityEvent[size]; }

}
