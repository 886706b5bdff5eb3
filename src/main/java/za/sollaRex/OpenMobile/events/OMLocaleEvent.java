/*
 * Event with no fields that Android can rebuild from a Parcel using the static CREATOR.
 */
package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

public class OMLocaleEvent extends OMEvent implements Parcelable
{
	public static final Parcelable.Creator	CREATOR	= new OMLocaleEventCreator();

	public OMLocaleEvent()
	{
	}

	public OMLocaleEvent(Parcel in)
	{
	}
}
