/*
 * Event with no fields that Android can rebuild from a Parcel through its static CREATOR.
 */
package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

public class OMBootCompletedEvent extends OMEvent implements Parcelable
{
	/**
	 * Parcelable types expose a static CREATOR that Android uses to rebuild instances from a
	 * Parcel.
	 */
	public static final Parcelable.Creator	CREATOR	= new OMBootCompletedEventCreator();

	public OMBootCompletedEvent()
	{
	}

	/**
	 * Reads nothing from the parcel, since the event holds no state.
	 */
	public OMBootCompletedEvent(Parcel in)
	{
	}
}
