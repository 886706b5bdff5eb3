/*
 * Parcelable holder for a single integer response code. writeToParcel and the Parcel constructor
 * must stay in step, each handling exactly one int, because AuthNotificationCreator rebuilds
 * instances through that constructor.
 */
package za.sollaRex.OpenMobile.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthNotification implements Parcelable {

	public static final Parcelable.Creator CREATOR = new AuthNotificationCreator();

	protected int responseCode;

	public AuthNotification(int _responseCode) {
		responseCode = _responseCode;
	}
	
	public AuthNotification(Parcel source) {
		responseCode = source.readInt();
	}
	
	public int describeContents() {
		return 0;
	}
	
	public int getResponseCode() {
		return responseCode;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(responseCode);
	}
}
