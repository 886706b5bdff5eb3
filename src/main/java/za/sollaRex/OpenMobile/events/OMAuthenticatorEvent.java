/*
 * Wraps an AuthNotification as an event that can be flattened into a Parcel. The Parcel
 * constructor reads back exactly the single parcelable that writeToParcel writes, so the two must
 * change together.
 */
package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

import za.sollaRex.OpenMobile.auth.AuthNotification;

public class OMAuthenticatorEvent extends OMEvent
{
	public static final Parcelable.Creator	CREATOR					= new OMAuthenticatorEventCreator();

	private AuthNotification				authNotification;

	public OMAuthenticatorEvent(Parcel in)
	{
		// Passes AuthNotification's class loader so the unparceled object resolves to the right
		// class.
		authNotification = in.readParcelable(AuthNotification.class.getClassLoader());
	}

	public OMAuthenticatorEvent(AuthNotification authNotification)
	{
		this.authNotification = authNotification;
	}

	public AuthNotification getAuthNotification()
	{
		return authNotification;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(authNotification, flags);
	}
}
