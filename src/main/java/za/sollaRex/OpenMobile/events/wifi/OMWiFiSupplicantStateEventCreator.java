/*
 * Rebuilds OMWiFiSupplicantStateEvent objects by passing the Parcel to that class's Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

final class OMWiFiSupplicantStateEventCreator implements Parcelable.Creator
{

	@Override
	public final OMWiFiSupplicantStateEvent createFromParcel(Parcel source){return new OMWiFiSupplicantStateEvent(source);}

	@Override
	public final OMWiFiSupplicantStateEvent[] newArray(int size){return new OMWiFiSupplicantStateEvent[size];}
}
