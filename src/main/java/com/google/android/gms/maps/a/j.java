/*
 * Declares the eleven calls that k's onTransact serves as codes 1 to 11; getMap hands back a d,
 * and onCreateView takes and returns ac values, which k sends as strong binders.
 */
package com.google.android.gms.maps.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ac;
import com.google.android.gms.maps.GoogleMapOptions;

public abstract interface j extends IInterface
{
  public abstract d getMap()
    throws RemoteException;

  public abstract boolean isReady()
    throws RemoteException;

  public abstract void onCreate(Bundle savedInstanceState)
    throws RemoteException;

  public abstract ac onCreateView(ac inflater, ac container, Bundle savedInstanceState)
    throws RemoteException;

  public abstract void onDestroy()
    throws RemoteException;

  public abstract void onDestroyView()
    throws RemoteException;

  public abstract void onInflate(ac activity, GoogleMapOptions options, Bundle savedInstanceState)
    throws RemoteException;

  public abstract void onLowMemory()
    throws RemoteException;

  public abstract void onPause()
    throws RemoteException;

  public abstract void onResume()
    throws RemoteException;

  /**
   * Any entries put into outState reach the caller, because k parcels the same Bundle back into
   * the reply after this returns.
   */
  public abstract void onSaveInstanceState(Bundle outState)
    throws RemoteException;
}
