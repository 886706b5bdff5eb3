/*
 * Parcelable.Creator that rebuilds CirclePageIndicator.SavedState objects from a Parcel when saved
 * view state is restored, and allocates typed arrays of them.
 */
package za.sollaRex.OpenMobile.Util;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<CirclePageIndicator.SavedState>
{
	@Override
	public final CirclePageIndicator.SavedState createFromParcel(Parcel in) {
		return new CirclePageIndicator.SavedState(in);
	}
	
	@Override
	public final CirclePageIndicator.SavedState[] newArray(int size) {
		return new CirclePageIndicator.SavedState[size];
	}			
}
