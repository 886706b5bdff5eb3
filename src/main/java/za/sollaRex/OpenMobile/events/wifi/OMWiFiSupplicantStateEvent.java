/*
 * Event carrying an error code and a SupplicantState2. It parcels the code as an int and the state
 * as its enum ordinal, then rebuilds the state by indexing values() with that ordinal.
 */
package za.sollaRex.OpenMobile.events.wifi;

import android.os.Parcel;
import android.os.Parcelable;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.security.SupplicantState2;

public final class OMWiFiSupplicantStateEvent extends OMEvent implements Parcelable
{
    public static final Parcelable.Creator CREATOR = new OMWiFiSupplicantStateEventCreator();

    private int errorCode;
    private SupplicantState2 supplicantState;


    public OMWiFiSupplicantStateEvent(int error, SupplicantState2 state)
    {
        this.supplicantState = state;
        this.errorCode = error;
    }

    public OMWiFiSupplicantStateEvent(Parcel parcel)
    {
        // same order as writeToParcel writes
        errorCode = parcel.readInt();
        // The ordinal maps back by position, so ordinal 2 gives the third constant. Reordering
        // SupplicantState2's constants changes which state a stored ordinal decodes to.
        supplicantState = SupplicantState2.values()[parcel.readInt()];
    }

    @Override
    public final int describeContents() {return 0;}

    public final int getErrorCode() {return errorCode;}

    public final SupplicantState2 getSupplicantState(){return supplicantState;}

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(errorCode);
        // When the state is null, only the error code is written.
        if (supplicantState != null)
        {
            dest.writeInt(supplicantState.ordinal());
        }
    }
}
