/*
 * Event carrying one long interval. writeToParcel writes it as a single long, and the Parcel
 * constructor reads that long back.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import za.sollaRex.OpenMobile.events.OMEvent;

public class OMActiveWiFiScanRequestEvent extends OMEvent {

    public static final Parcelable.Creator CREATOR = new OMActiveWiFiScanRequestEventCreator();

    private long interval;

    public OMActiveWiFiScanRequestEvent(long interval) {
        this.interval = interval;
    }

    public OMActiveWiFiScanRequestEvent(Parcel parcel) {
        // Reads the one long that writeToParcel wrote, so the value survives the round trip; for
        // example, 30000 comes back as 30000.
        interval = parcel.readLong();
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(interval);
    }
}
