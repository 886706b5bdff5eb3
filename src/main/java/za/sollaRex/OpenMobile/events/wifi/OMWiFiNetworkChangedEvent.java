/*
 * Carries a Wi-Fi network change (a BSSID, a connection phase and a link state) as an OMEvent that
 * can be sent through an Android Parcel. writeToParcel writes the BSSID and then each enum as its
 * ordinal, or -1 for null, and the Parcel constructor reads them back in that order.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.security.ConnectionPhase;
import za.sollaRex.OpenMobile.security.LinkState;

public class OMWiFiNetworkChangedEvent extends OMEvent {

    public static final Parcelable.Creator CREATOR = new OMWiFiNetworkChangedEventCreator();

    private String bssid;
    private LinkState detailedState;
    private ConnectionPhase networkState;

    public OMWiFiNetworkChangedEvent(Parcel parcel) {
        bssid = parcel.readString();
        int phase = parcel.readInt();
        // A negative value restores null; any other value indexes values(), so both sides must
        // share the same constant order.
        networkState = phase < 0 ? null : ConnectionPhase.values()[phase];
        int link = parcel.readInt();
        detailedState = link < 0 ? null : LinkState.values()[link];
    }

    public OMWiFiNetworkChangedEvent(String bssid, ConnectionPhase networkState, LinkState detailedState) {
        this.bssid = bssid;
        this.networkState = networkState;
        this.detailedState = detailedState;
    }

    public String getBssid() {
        return bssid;
    }

    public LinkState getDetailedState() {
        return detailedState;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bssid);
        // same order as the Parcel constructor reads
        dest.writeInt(networkState != null ? networkState.ordinal() : -1);
        // Writing -1 for null is what the constructor's link < 0 check expects.
        dest.writeInt(detailedState != null ? detailedState.ordinal() : -1);
    }
}
