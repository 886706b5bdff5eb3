/*
 * Turns incoming binder transactions for the IGoogleMapDelegate descriptor into calls on the d
 * methods that a subclass supplies, and writes their results back. Every numbered case follows one
 * order: check the interface token in data, read the arguments in the sequence the sender wrote
 * them, call the method, write a no-exception header, then write the result. Returned objects
 * travel as strong binders, with a null binder standing for a null result. Parcelable values such
 * as CameraPosition and Location are preceded by an int presence flag. The static u goes the other
 * way, turning a received IBinder into a d.
 */
package com.google.android.gms.maps.a;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ac;
import com.google.android.gms.internal.ad;
import com.google.android.gms.internal.bj;
import com.google.android.gms.internal.bp;
import com.google.android.gms.internal.bs;
import com.google.android.gms.internal.bv;
import com.google.android.gms.internal.ce;
import com.google.android.gms.internal.ci;
import com.google.android.gms.internal.cl;
import com.google.android.gms.internal.co;
import com.google.android.gms.internal.cr;
import com.google.android.gms.internal.dk;
import com.google.android.gms.internal.dn;
import com.google.android.gms.internal.dq;
import com.google.android.gms.internal.dt;
import com.google.android.gms.internal.dw;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

/**
 * Subclasses provide the d methods; Binder hands each incoming call to the onTransact below, which
 * keeps no state of its own between calls.
 */
public abstract class e extends Binder
  implements d
{
  /**
   * Returns null for a null binder. When queryLocalInterface finds an object under the same
   * descriptor that also implements d, that object is returned directly. Any other binder,
   * including one living in another process, is wrapped in a new f.
   */
  public static d u(IBinder binder)
  {
    d delegate = null;
    if (binder != null)
    {
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // The instanceof test keeps the cast from failing when a local interface registered under
      // this descriptor is not a d; such a binder takes the f path instead.
      if ((localInterface != null) && ((localInterface instanceof d)))
        delegate = (d)localInterface;
      else
        delegate = new f(binder);
    }
    return delegate;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Starts true so each case below only has to break; only the default branch replaces it.
    boolean handled = true;
    switch (code)
    {
    case 1:
    {
      // enforceInterface throws a SecurityException when the sender's interface token differs, so
      // nothing is read or called for a mismatched transaction.
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      CameraPosition cameraPosition = getCameraPosition();
      // The header goes before the value because the reading side expects the exception status
      // first; it is written only once getCameraPosition has returned normally.
      reply.writeNoException();
      // Presence-flag scheme: a camera position is sent as int 1 followed by its fields, and a
      // null one as a lone int 0, so the reader must check the int before unparceling.
      if (cameraPosition != null)
      {
        reply.writeInt(1);
        cameraPosition.writeToParcel(reply, 1);
      }
      else
        reply.writeInt(0);
      break;
    }
    case 2:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      float maxZoomLevel = getMaxZoomLevel();
      reply.writeNoException();
      // Zoom levels travel as raw floats with no presence flag, since a primitive cannot be null.
      reply.writeFloat(maxZoomLevel);
      break;
    }
    case 3:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      float minZoomLevel = getMinZoomLevel();
      reply.writeNoException();
      reply.writeFloat(minZoomLevel);
      break;
    }
    case 4:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // The single strong binder is converted with ad.j before moveCamera receives it; nothing
      // follows the header in the reply.
      moveCamera(ad.j(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 5:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      animateCamera(ad.j(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 6:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // Two binders are read back to back, the camera argument first and the callback second; if
      // the sender wrote them the other way round, each factory would be handed the wrong binder.
      animateCameraWithCallback(ad.j(data.readStrongBinder()), bj.s(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 7:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // Parcel reads are positional and Java evaluates arguments left to right, so the payload
      // must be binder, int duration, binder callback in exactly that order; a duration written
      // before the first binder would shift every following read.
      animateCameraWithDurationAndCallback(ad.j(data.readStrongBinder()), data.readInt(), bj.s(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 8:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      stopAnimation();
      reply.writeNoException();
      break;
    case 9:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // A nonzero leading int means PolylineOptions follow in the parcel; 0 means none do, and
      // addPolyline is called with null.
      com.google.android.gms.maps.model.a.a_2 polyline = addPolyline(data.readInt() != 0 ? PolylineOptions.a.createFromParcel(data) : null);
      reply.writeNoException();
      IBinder polylineBinder = null;
      // A null polyline is sent as writeStrongBinder(null), so the reader still finds a binder
      // slot, holding null.
      if (polyline != null)
        polylineBinder = polyline.asBinder();
      reply.writeStrongBinder(polylineBinder);
      break;
    }
    case 10:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // Same flag-in, binder-out pattern as case 9; only the options type and the returned
      // interface differ, and the same holds for cases 11 to 13 and 35.
      dt polygon = addPolygon(data.readInt() != 0 ? PolygonOptions.a.createFromParcel(data) : null);
      reply.writeNoException();
      IBinder polygonBinder = null;
      if (polygon != null)
        polygonBinder = polygon.asBinder();
      reply.writeStrongBinder(polygonBinder);
      break;
    }
    case 11:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      dq marker = addMarker(data.readInt() != 0 ? MarkerOptions.a.createFromParcel(data) : null);
      reply.writeNoException();
      IBinder markerBinder = null;
      if (marker != null)
        markerBinder = marker.asBinder();
      reply.writeStrongBinder(markerBinder);
      break;
    }
    case 12:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      dn groundOverlay = addGroundOverlay(data.readInt() != 0 ? GroundOverlayOptions.a.createFromParcel(data) : null);
      reply.writeNoException();
      IBinder groundOverlayBinder = null;
      if (groundOverlay != null)
        groundOverlayBinder = groundOverlay.asBinder();
      reply.writeStrongBinder(groundOverlayBinder);
      break;
    }
    case 13:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      dw tileOverlay = addTileOverlay(data.readInt() != 0 ? TileOverlayOptions.a.createFromParcel(data) : null);
      reply.writeNoException();
      IBinder tileOverlayBinder = null;
      if (tileOverlay != null)
        tileOverlayBinder = tileOverlay.asBinder();
      reply.writeStrongBinder(tileOverlayBinder);
      break;
    }
    case 14:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      clear();
      reply.writeNoException();
      break;
    case 15:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      int mapType = getMapType();
      reply.writeNoException();
      reply.writeInt(mapType);
      break;
    }
    case 16:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // The map type is forwarded as a raw int; this layer applies no range check.
      setMapType(data.readInt());
      reply.writeNoException();
      break;
    case 17:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      boolean trafficEnabled = isTrafficEnabled();
      reply.writeNoException();
      // Booleans are encoded as int 1 for true and 0 for false.
      reply.writeInt(trafficEnabled ? 1 : 0);
      break;
    }
    case 18:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // Any nonzero int counts as true here, so a sender writing 2 still enables traffic.
      setTrafficEnabled(data.readInt() != 0);
      reply.writeNoException();
      break;
    case 19:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      boolean indoorEnabled = isIndoorEnabled();
      reply.writeNoException();
      reply.writeInt(indoorEnabled ? 1 : 0);
      break;
    }
    case 20:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // Unlike the other setters, setIndoorEnabled reports a boolean, which is written back after
      // the header.
      boolean indoorSet = setIndoorEnabled(data.readInt() != 0);
      reply.writeNoException();
      reply.writeInt(indoorSet ? 1 : 0);
      break;
    }
    case 21:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      boolean myLocationEnabled = isMyLocationEnabled();
      reply.writeNoException();
      reply.writeInt(myLocationEnabled ? 1 : 0);
      break;
    }
    case 22:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      setMyLocationEnabled(data.readInt() != 0);
      reply.writeNoException();
      break;
    case 23:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      Location myLocation = getMyLocation();
      reply.writeNoException();
      if (myLocation != null)
      {
        reply.writeInt(1);
        // Location uses the same presence-flag scheme as the camera position in case 1.
        myLocation.writeToParcel(reply, 1);
      }
      else
        reply.writeInt(0);
      break;
    }
    case 24:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // h.w returns null for a null binder, so setLocationSource receives null when the sender
      // passed no location source.
      setLocationSource(h.w(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 25:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // getUiSettings uses the same binder-out handling as the shapes; getProjection in case 26
      // and getTestingHelper in case 34 follow it too.
      s uiSettings = getUiSettings();
      reply.writeNoException();
      IBinder uiSettingsBinder = null;
      if (uiSettings != null)
        uiSettingsBinder = uiSettings.asBinder();
      reply.writeStrongBinder(uiSettingsBinder);
      break;
    }
    case 26:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      p projection = getProjection();
      reply.writeNoException();
      IBinder projectionBinder = null;
      if (projection != null)
        projectionBinder = projection.asBinder();
      reply.writeStrongBinder(projectionBinder);
      break;
    }
    case 27:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      // The listener setters in cases 27 to 33 and 36 each read one binder and convert it with a
      // different static factory before passing it on; a null binder still goes through the
      // factory.
      setOnCameraChangeListener(bs.z(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 28:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      setOnMapClickListener(ce.C(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 29:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      setOnMapLongClickListener(ci.D(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 30:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      setOnMarkerClickListener(cl.E(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 31:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      setOnMarkerDragListener(co.F(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 32:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      setOnInfoWindowClickListener(bv.A(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 33:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      setInfoWindowAdapter(bp.v(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 34:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      ac testingHelper = getTestingHelper();
      reply.writeNoException();
      IBinder testingHelperBinder = null;
      if (testingHelper != null)
        testingHelperBinder = testingHelper.asBinder();
      reply.writeStrongBinder(testingHelperBinder);
      break;
    }
    case 35:
    {
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      dk circle = addCircle(data.readInt() != 0 ? CircleOptions.a.createFromParcel(data) : null);
      reply.writeNoException();
      IBinder circleBinder = null;
      if (circle != null)
        circleBinder = circle.asBinder();
      reply.writeStrongBinder(circleBinder);
      break;
    }
    case 36:
      data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      setOnMyLocationChangeListener(cr.G(data.readStrongBinder()));
      reply.writeNoException();
      break;
    // Answers with the descriptor string alone: there is no token check and no header, and nothing
    // is read from data, so a caller can ask which interface this binder serves.
    case 1598968902:
      reply.writeString("com.google.android.gms.maps.internal.IGoogleMapDelegate");
      break;
    default:
      // Unrecognized codes go to Binder.onTransact, whose return value replaces handled.
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
