/*
 * Dispatches binder transactions for the IMapFragmentDelegate descriptor to the j methods a
 * subclass implements, one code per method. Each case checks the interface token, reads arguments
 * in the order the sender wrote them, invokes the method, then writes a no-exception header
 * followed by any result. Bundles and options carry an int presence flag, and view and map objects
 * travel as strong binders. onSaveInstanceState is the one call whose Bundle argument is also sent
 * back. The static x converts a received IBinder into a j.
 */
package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ac;
import com.google.android.gms.internal.ad;
import com.google.android.gms.maps.GoogleMapOptions;

public abstract class k extends Binder
  implements j
{
  /**
   * Null stays null; a local j found through queryLocalInterface is returned as is, and any other
   * binder is wrapped in a new l.
   */
  public static j x(IBinder binder)
  {
    j delegate = null;
    if (binder != null)
    {
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      if ((localInterface != null) && ((localInterface instanceof j)))
        delegate = (j)localInterface;
      else
        delegate = new l(binder);
    }
    return delegate;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled = true;
    switch (code)
    {
    case 1:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      d map = getMap();
      reply.writeNoException();
      IBinder mapBinder = null;
      // A null map from getMap becomes a null binder in the reply.
      if (map != null)
        mapBinder = map.asBinder();
      reply.writeStrongBinder(mapBinder);
      break;
    }
    case 2:
      data.enforceInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      // Arguments are read left to right: the binder, then the options flag and options, then the
      // bundle flag and bundle. For example, flags 0 and 1 give null options and a parcelled
      // Bundle.
      onInflate(ad.j(data.readStrongBinder()),
          data.readInt() != 0 ? GoogleMapOptions.a.createFromParcel(data) : null,
          data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
      reply.writeNoException();
      break;
    case 3:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      Bundle savedInstanceState = null;
      if (data.readInt() != 0)
        savedInstanceState = Bundle.CREATOR.createFromParcel(data);
      onCreate(savedInstanceState);
      reply.writeNoException();
      break;
    }
    case 4:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      // The inflater binder is read before the container binder, matching parameter order, and the
      // optional Bundle comes last.
      ac inflater = ad.j(data.readStrongBinder());
      ac container = ad.j(data.readStrongBinder());
      Bundle savedInstanceState = null;
      if (data.readInt() != 0)
        savedInstanceState = Bundle.CREATOR.createFromParcel(data);
      ac view = onCreateView(inflater, container, savedInstanceState);
      reply.writeNoException();
      IBinder viewBinder = null;
      if (view != null)
        viewBinder = view.asBinder();
      reply.writeStrongBinder(viewBinder);
      break;
    }
    case 5:
      data.enforceInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      onResume();
      reply.writeNoException();
      break;
    case 6:
      data.enforceInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      onPause();
      reply.writeNoException();
      break;
    case 7:
      data.enforceInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      onDestroyView();
      reply.writeNoException();
      break;
    case 8:
      data.enforceInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      onDestroy();
      reply.writeNoException();
      break;
    case 9:
      data.enforceInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      onLowMemory();
      reply.writeNoException();
      break;
    case 10:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      Bundle outState = null;
      if (data.readInt() != 0)
        outState = Bundle.CREATOR.createFromParcel(data);
      onSaveInstanceState(outState);
      reply.writeNoException();
      // outState is parceled back after onSaveInstanceState returns, so entries it gained reach
      // the caller; when no Bundle was sent, null stays null and the reply ends with int 0.
      if (outState != null)
      {
        reply.writeInt(1);
        outState.writeToParcel(reply, 1);
      }
      else
        reply.writeInt(0);
      break;
    }
    case 11:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      boolean ready = isReady();
      reply.writeNoException();
      reply.writeInt(ready ? 1 : 0);
      break;
    }
    case 1598968902:
      reply.writeString("com.google.android.gms.maps.internal.IMapFragmentDelegate");
      break;
    default:
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
