/*
 * Declares activate, which takes a listener, and deactivate; h serves them as transaction codes 1
 * and 2.
 */
package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ca;

public abstract interface g extends IInterface
{
  public abstract void activate(ca listener)
    throws RemoteException;

  public abstract void deactivate()
    throws RemoteException;
}
