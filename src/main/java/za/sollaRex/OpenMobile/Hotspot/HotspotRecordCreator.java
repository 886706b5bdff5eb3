/*
 * Parcelable creator that rebuilds HotspotRecord objects from a Parcel and allocates typed
 * HotspotRecord arrays.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.os.Parcel;
import android.os.Parcelable;

final class HotspotRecordCreator implements Parcelable.Creator {

    public final HotspotRecord createFromParcel(Parcel parcel) {
        return new HotspotRecord(parcel, (byte) 0);
    }

    public final HotspotRecord[] newArray(int size) {
        return new HotspotRecord[size];
    }
}
