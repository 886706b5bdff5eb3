/*
 * Serves the two g calls over binder. Code 1 reads one strong binder, converts it with cb.B and
 * passes it to activate, while code 2 calls deactivate with no arguments. The static w turns an
 * IBinder back into a g, and the descriptor code answers with the interface name.
 */
package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cb;

public abstract class h extends Binder
  implements g
{
  /**
   * A null binder yields null; a same-process object implementing g is returned directly, and
   * anything else is wrapped in a new i.
   */
  public static g w(IBinder binder)
  {
    g delegate = null;
    if (binder != null)
    {
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.ILocationSourceDelegate");
      if ((localInterface != null) && ((localInterface instanceof g)))
        delegate = (g)localInterface;
      else
        delegate = new i(binder);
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
      data.enforceInterface("com.google.android.gms.maps.internal.ILocationSourceDelegate");
      activate(cb.B(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 2:
      data.enforceInterface("com.google.android.gms.maps.internal.ILocationSourceDelegate");
      deactivate();
      reply.writeNoException();
      break;
    case 1598968902:
      reply.writeString("com.google.android.gms.maps.internal.ILocationSourceDelegate");
      break;
    default:
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
