/*
 * Event with no fields, so its Parcel constructor reads nothing and rebuilds a bare instance.
 */
package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

public class OMShutdownEvent extends OMEvent implements Parcelable {

    public static final Parcelable.Creator CREATOR = new OMShutdownEventCreator();

    public OMShutdownEvent() {
    }

    public OMShutdownEvent(Parcel parcel) {
    }
}
