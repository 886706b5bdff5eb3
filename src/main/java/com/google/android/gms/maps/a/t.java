package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class t extends Binder implements s {
    /**
     * Returns null for a null binder. When queryLocalInterface finds an object for the descriptor
     * and it is an s, that object is returned as is, so calls go straight to it; any other binder
     * is wrapped in a new u.
     */
    public static s I(IBinder binder) {
        s delegate;
        if (binder != null) {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
            if ((localInterface == null) || (!(localInterface instanceof s))) {
                delegate = new u(binder);
            } else {
                delegate = ((s) localInterface);
            }
        } else {
            delegate = null;
        }
        return delegate;
    }

    /**
     * result stays true for codes 1 to 15 and for the descriptor query; it changes only on the
     * default path.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        boolean result = true;
        switch (code) {
            case 1: {
                // enforceInterface throws a SecurityException when the request parcel does not
                // carry this descriptor, so nothing is read or called for a mismatched request.
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean flag;
                // Any nonzero int counts as true, so 1, 2 or -1 all enable the setting and only 0
                // disables it.
                if (data.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                this.setZoomControlsEnabled(flag);
                // Setters reply with only the no-exception marker and no value.
                reply.writeNoException();
                break;
            }
            case 2: {
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean flag;
                if (data.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                this.setCompassEnabled(flag);
                reply.writeNoException();
                break;
            }
            case 3: {
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean flag;
                if (data.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                this.setMyLocationButtonEnabled(flag);
                reply.writeNoException();
                break;
            }
            case 4: {
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean flag;
                if (data.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                this.setScrollGesturesEnabled(flag);
                reply.writeNoException();
                break;
            }
            case 5: {
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean flag;
                if (data.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                this.setZoomGesturesEnabled(flag);
                reply.writeNoException();
                break;
            }
            case 6: {
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean flag;
                if (data.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                this.setTiltGesturesEnabled(flag);
                reply.writeNoException();
                break;
            }
            case 7: {
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean flag;
                if (data.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                this.setRotateGesturesEnabled(flag);
                reply.writeNoException();
                break;
            }
            case 8: {
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean flag;
                if (data.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                this.setAllGesturesEnabled(flag);
                reply.writeNoException();
                break;
            }
            case 9:
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean zoomControlsEnabled = this.isZoomControlsEnabled();
                // The marker comes before the value, the standard order for a reader that calls
                // Parcel.readException before readInt; swapping the two lines would make such a
                // reader take the boolean as the exception header.
                reply.writeNoException();
                // true is sent as 1 and false as 0, which matches how the setters decode their
                // argument.
                reply.writeInt(zoomControlsEnabled ? 1 : 0);
                break;
            case 10:
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean compassEnabled = this.isCompassEnabled();
                reply.writeNoException();
                reply.writeInt(compassEnabled ? 1 : 0);
                break;
            case 11:
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean myLocationButtonEnabled = this.isMyLocationButtonEnabled();
                reply.writeNoException();
                reply.writeInt(myLocationButtonEnabled ? 1 : 0);
                break;
            case 12:
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean scrollGesturesEnabled = this.isScrollGesturesEnabled();
                reply.writeNoException();
                reply.writeInt(scrollGesturesEnabled ? 1 : 0);
                break;
            case 13:
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean zoomGesturesEnabled = this.isZoomGesturesEnabled();
                reply.writeNoException();
                reply.writeInt(zoomGesturesEnabled ? 1 : 0);
                break;
            case 14:
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean tiltGesturesEnabled = this.isTiltGesturesEnabled();
                reply.writeNoException();
                reply.writeInt(tiltGesturesEnabled ? 1 : 0);
                break;
            case 15:
                data.enforceInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                boolean rotateGesturesEnabled = this.isRotateGesturesEnabled();
                reply.writeNoException();
                reply.writeInt(rotateGesturesEnabled ? 1 : 0);
                break;
            // This code is answered with the descriptor string alone: no interface check is made
            // and no exception marker is written.
            case 1598968902:
                reply.writeString("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                break;
            default:
                // Codes not handled above go to the Binder base class, and its return value
                // becomes this method's result.
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
}
