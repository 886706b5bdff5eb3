/*
 * Declares fromScreenLocation, toScreenLocation and getVisibleRegion, which q serves as codes 1, 2
 * and 3; screen locations are ac values, sent as strong binders.
 */
package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ac;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public abstract interface p extends IInterface
{
  public abstract LatLng fromScreenLocation(ac point)
    throws RemoteException;

  public abstract VisibleRegion getVisibleRegion()
    throws RemoteException;

  public abstract ac toScreenLocation(LatLng location)
    throws RemoteException;
}
