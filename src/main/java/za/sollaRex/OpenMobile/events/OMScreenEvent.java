/*
 * Event recording whether the screen is on, which it writes to a Parcel as the int 1 or 0 and
 * rebuilds from one.
 */
package za.sollaRex.OpenMobile.events;

import android.os.Parcel;
import android.os.Parcelable;

public class OMScreenEvent extends OMEvent {

    public static final Parcelable.Creator CREATOR = new OMScreenEventCreator();

    private boolean screenOn;

    public OMScreenEvent(Parcel parcel) {
        // Only exactly 1 reads as on, so 0 or any other int yields false.
        screenOn = parcel.readInt() == 1;
    }

    public OMScreenEvent(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(screenOn ? 1 : 0);
    }
}
