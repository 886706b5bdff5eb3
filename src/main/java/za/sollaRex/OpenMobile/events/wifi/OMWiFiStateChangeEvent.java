/*
 * Event carrying the current and previous WiFi state ints. writeToParcel writes current then
 * previous, and the Parcel constructor reads them back in that order.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import za.sollaRex.OpenMobile.events.OMEvent;

public class OMWiFiStateChangeEvent extends OMEvent {

    public static final Parcelable.Creator CREATOR = new OMWiFiStateChangeEventCreator();

    private int currentWiFiState;
    private int previousWiFiState;

    public OMWiFiStateChangeEvent(int currentWiFiState, int previousWiFiState) {
        this.currentWiFiState = currentWiFiState;
        this.previousWiFiState = previousWiFiState;
    }

    public OMWiFiStateChangeEvent(Parcel parcel) {
        // same order as writeToParcel writes
        currentWiFiState = parcel.readInt();
        previousWiFiState = parcel.readInt();
    }

    public int getCurrentWiFiState() {
        return currentWiFiState;
    }

    public int getPreviousWiFiState() {
        return previousWiFiState;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reads depend on this order. For example, writing 3 then 1 comes back as current 3
        // and previous 1, so swapping the writes alone would swap the two states.
        dest.writeInt(currentWiFiState);
        dest.writeInt(previousWiFiState);
    }
}
