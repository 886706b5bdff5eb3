/*
 * Supplies the Parcelable.Creator that rebuilds ProvisionMessageParceable objects and arrays from
 * a Parcel.
 */
package za.sollaRex.OpenMobile.Update;

import android.os.Parcel;
import android.os.Parcelable;

final class ProvisionMessageCreator implements Parcelable.Creator
{
	public final ProvisionMessageParceable createFromParcel(Parcel in)
	{
		return new ProvisionMessageParceable(in);
	}
	
	public final ProvisionMessageParceable[] newArray(int size)
	{
		return new ProvisionMessageParceable[size];
	}
}
