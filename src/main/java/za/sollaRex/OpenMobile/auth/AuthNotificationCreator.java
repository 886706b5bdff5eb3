/*
 * Parcelable factory for AuthNotification that rebuilds one through its Parcel constructor and
 * allocates typed arrays.
 */
package za.sollaRex.OpenMobile.auth;

import android.os.Parcel;
import android.os.Parcelable;

final class AuthNotificationCreator implements Parcelable.Creator {
	public AuthNotification createFromParcel(Parcel source) {
		return new AuthNotification(source);
	}

	public AuthNotification[] newArray(int size) {
		return new AuthNotification[size];
	}
}
