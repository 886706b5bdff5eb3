/*
 * Base for all events here, making each one Parcelable and able to wrap itself in an Intent keyed
 * by its runtime class name.
 */
package za.sollaRex.OpenMobile.events;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class OMEvent implements Parcelable, HasIntent
{
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public Intent getIntent()
	{
		Intent intent = null;
		// getClass gives the concrete subclass, so an OMLoginEvent, for example, gets
		// za.sollaRex.OpenMobile.events.OMLoginEvent as both the action and the key of the extra
		// holding the event.
		String className = getClass().getName();
		intent = new Intent(className);
		intent.putExtra("class-name", className);
		intent.putExtra(className, this);
		return intent;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}
}
