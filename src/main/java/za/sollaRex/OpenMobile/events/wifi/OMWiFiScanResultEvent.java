/*
 * Event carrying a list of network scan results, which it writes to a Parcel with writeList and
 * restores with readList.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import za.sollaRex.OpenMobile.events.OMEvent;

public class OMWiFiScanResultEvent extends OMEvent {

    public static final Parcelable.Creator CREATOR = new OMWiFiScanResultEventCreator();
    /**
     * Starts as an empty list so the Parcel constructor has a list for readList to append into.
     */
    private List networkScanList = new ArrayList();

    public OMWiFiScanResultEvent(Parcel parcel) {
        parcel.readList(networkScanList, null);
    }

    public OMWiFiScanResultEvent(List networkScanList) {
        // A null argument keeps the empty default. A non-null list is stored as the same
        // reference.
        if (networkScanList != null) {
            this.networkScanList = networkScanList;
        }
    }

    public List getNetworkScanList() {
        return networkScanList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (networkScanList != null) {
            dest.writeList(networkScanList);
        }
    }
}
