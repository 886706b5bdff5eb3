/*
 * Carries a provisioning step and its result across a Parcel as enum ordinals, with CREATOR used
 * to rebuild it.
 */
package za.sollaRex.OpenMobile.Update;

import android.os.Parcel;
import android.os.Parcelable;

public class ProvisionMessageParceable implements Parcelable
{
	private ProvisionStep messageType;

	private ProvisionResult result;

	public static final Parcelable.Creator				CREATOR	= new ProvisionMessageCreator();

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel out, int flags)
	{
		if (messageType != null)
		{
			out.writeInt(messageType.ordinal());
		}
		if (result != null)
		{
			out.writeInt(result.ordinal());
		}
	}

	public ProvisionMessageParceable(Parcel in)
	{
		// Ordinals are read back in write order, step first and then result, and each ordinal
		// indexes its enum's values().
		messageType = ProvisionStep.values()[in.readInt()];
		result = ProvisionResult.values()[in.readInt()];
	}

}
