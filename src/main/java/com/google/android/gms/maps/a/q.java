/*
 * Maps binder transactions for the IProjectionDelegate descriptor onto the three p methods a
 * subclass implements. Code 1 takes a screen location as a binder and returns a LatLng behind a
 * presence flag. Code 2 takes a flagged LatLng and returns a binder, and code 3 returns a flagged
 * VisibleRegion. The static H converts a received IBinder into a p.
 */
package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ac;
import com.google.android.gms.internal.ad;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public abstract class q extends Binder
  implements p
{
  /**
   * A null binder gives null; a local p from queryLocalInterface is returned directly, and
   * otherwise a new r wraps the binder.
   */
  public static p H(IBinder binder)
  {
    p delegate = null;
    if (binder != null)
    {
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
      if ((localInterface != null) && ((localInterface instanceof p)))
        delegate = (p)localInterface;
      else
        delegate = new r(binder);
    }
    return delegate;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Left unassigned here because every branch sets it, so Java's definite-assignment rule
    // rejects any new case that forgets to.
    boolean handled;
    switch (code)
    {
    case 1:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
      LatLng latLng = fromScreenLocation(ad.j(data.readStrongBinder()));
      reply.writeNoException();
      if (latLng != null)
      {
        reply.writeInt(1);
        latLng.writeToParcel(reply, 1);
      }
      else
        reply.writeInt(0);
      handled = true;
      break;
    }
    case 2:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
      // A 0 flag passes null to toScreenLocation instead of unparceling a LatLng.
      ac screenLocation = toScreenLocation(data.readInt() != 0 ? LatLng.a.createFromParcel(data) : null);
      reply.writeNoException();
      IBinder screenLocationBinder = null;
      if (screenLocation != null)
        screenLocationBinder = screenLocation.asBinder();
      reply.writeStrongBinder(screenLocationBinder);
      handled = true;
      break;
    }
    case 3:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
      VisibleRegion visibleRegion = getVisibleRegion();
      reply.writeNoException();
      if (visibleRegion != null)
      {
        reply.writeInt(1);
        visibleRegion.writeToParcel(reply, 1);
      }
      else
        reply.writeInt(0);
      handled = true;
      break;
    }
    case 1598968902:
      reply.writeString("com.google.android.gms.maps.internal.IProjectionDelegate");
      handled = true;
      break;
    default:
      // Unknown codes fall back to Binder.onTransact, whose result is returned.
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
