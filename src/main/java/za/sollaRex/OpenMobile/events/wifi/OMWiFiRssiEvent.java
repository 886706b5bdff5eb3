/*
 * Immutable event carrying one RSSI int. writeToParcel writes it, and the Parcel constructor reads
 * it back.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import za.sollaRex.OpenMobile.events.OMEvent;

public class OMWiFiRssiEvent extends OMEvent implements Parcelable {

    public static final Parcelable.Creator CREATOR = new OMWiFiRssiEventCreator();
    private final int rssi;

    public OMWiFiRssiEvent(int rssi) {
        this.rssi = rssi;
    }

    public OMWiFiRssiEvent(Parcel parcel) {
        // Reads exactly one int, matching the single writeInt in writeToParcel.
        rssi = parcel.readInt();
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rssi);
    }
}
