/*
 * Drives a location fix for the hotspot screens. detectCurrentLocation first checks whether any
 * provider is on. If one is, it starts a timeout timer, subscribes locationListener to
 * OMLocationEvent on the EventCenter, broadcasts a location request and can show a progress
 * dialog. If none is, it shows an enable-or-skip dialog or tells the handler the user skipped. The
 * dialog listeners created here receive this detector. dismissDetectingGPSProgressBar,
 * stopListeningToLocationUpdates and unRegisterLocationListener undo that setup.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Handler;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMLocationEvent;
import za.sollaRex.OpenMobile.events.OMLocationRequestEvent;
import za.sollaRex.OpenMobile.osplugin.location.LocationHelper;
import za.sollaRex.OpenMobile.osplugin.location.LocationUtils;

public final class HotspotLocationDetector
{
   boolean detectingLocation = false;
   /**
    * Five seconds, passed to LocationTimeoutTimer as both of its arguments in
    * detectCurrentLocation.
    */
   private final long timeoutMillis = 5000; // 5 seconds
   /**
    * Held as Object and cast to Dialog where used; it is non-null only while the progress dialog
    * is up.
    */
   private Object detectingDialog;
   boolean showProgressDialog;
   private boolean showGpsNotEnabledDialog;
   private LocationEventReceiver2 locationListener = new LocationEventReceiver2(this, (byte) 0);
   private LocationTimeoutTimer locationTimer;
   private boolean progressDialogShowing;

   Handler handler;
   Context context;
   boolean userRedirectedToSettings;
   String latitude;
   String longitude;

   /**
    * The single-argument form leaves handler null, so the skip message in detectCurrentLocation is
    * then never sent.
    */
   public HotspotLocationDetector(Context ctx)
   {
      context = ctx;
      showProgressDialog = true;
      showGpsNotEnabledDialog = true;
   }
   
   public HotspotLocationDetector(Context ctx, Handler sst)
   {
   	this(ctx);
   	handler = sst;
   }
   
   public void registerLocationListener()
   {
      EventCenter.getInstance().subscribe(OMLocationEvent.class, locationListener);
   }

   public void unRegisterLocationListener()
   {
      EventCenter.getInstance().unsubscribe(locationListener);
   }

   public void registerLocationRequest()
   {
      OMLocationRequestEvent request = new OMLocationRequestEvent(0,0,true);
      EventCenter.getInstance().broadcast(request);
   }

   public void detectCurrentLocation()
   {
      // Check if a location provider is switched on, if it is on, attempt to fix the location
      // if it is off, show a dialog with options "Enable GPS", "Skip"
      if (LocationUtils.isAnyProviderEnabled())
      {
         OmLog.debug("OM.HotspotDetectCurrentLocation", "startToDetectCurrentLocation()");
         
         long delay = timeoutMillis;
         
         locationTimer = new LocationTimeoutTimer(this, delay, delay);
         locationTimer.start();
         
         detectingLocation = true;
         registerLocationListener();
         registerLocationRequest();

         if (showProgressDialog) { // Display a progress bar
            detectingDialog = ProgressDialog.show(context, null,
               context.getResources().getString(R.string.detecting_current_location), true);
            // progressDialogShowing mirrors detectingDialog for isCurrentLocationProgressDialogON,
            // and the key listener lets Back cancel the detection.
            progressDialogShowing = true;
            ((Dialog)detectingDialog).setOnKeyListener(new ProgressDialogKeyListener(this));
         }
      }
      else if (showGpsNotEnabledDialog)
      {
         // display a dialog asking user to enable gps or skip
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         builder.setTitle(context.getResources().getString(R.string.gps_is_disabled)).setMessage(
            context.getResources().getString(R.string.show_location_settings)).setNegativeButton(
            context.getResources().getString(R.string.gps_skip), new SkipLocationListener(this)).setPositiveButton(
            context.getResources().getString(R.string.gps_settings_dialog_button),
            new OpenLocationSettingsListener(this));
         // Keys are routed to GpsDialogKeyListener, and the next step blocks outside touches, so
         // the dialog is left through its buttons or that listener.
         builder.setOnKeyListener(new GpsDialogKeyListener(this));

         Dialog dialog = builder.create();
         dialog.setCanceledOnTouchOutside(false);
         dialog.show();
      }
      else
      {
         // With no provider on and the GPS dialog turned off, the handler gets SKIP_PRESSED as if
         // the user had tapped Skip.
         if (handler != null)
            handler.sendEmptyMessage(HandlerMessageType.SKIP_PRESSED.ordinal());
      }
   }

   public void dismissDetectingGPSProgressBar()
   {
      // Both parts are null-checked and nulled after use, so a second call does nothing.
      if (detectingDialog != null)
      {
         ((Dialog)detectingDialog).dismiss();
         detectingDialog = null;
         progressDialogShowing = false;
      }
      if(locationTimer != null){
    	  locationTimer.cancel();
    	  locationTimer = null;
      }
   }

   public void stopListeningToLocationUpdates()
   {
      LocationHelper.getInstance(context).unregister();
   }
    public void resetUserRedirectedToSettingsFlag()
    {
      userRedirectedToSettings = false;
    }

    public boolean wasUserRedirectedToSettings()
    {
      return userRedirectedToSettings;
    }

   public Coordinates getLastLocationStrings()
   {
   	Location loc = LocationUtils.getLastLocation();
   	
   	String lat = null;
   	String lon = null;
   	
   	if(loc != null)
    {
    	// Rounds to five decimal places: 18.4240553 becomes 1842405.53, rounds to 1842406, then
    	// divides back to 18.42406.
    	lat = String.valueOf(Math.round(loc.getLatitude() * 100000d)/100000d);
      lon = String.valueOf(Math.round(loc.getLongitude() * 100000d)/100000d);
    }
    else
    {
    	// With no last known location both strings stay null, and the returned Coordinates carries
    	// nulls.
    	OmLog.error("OM.HotspotDetectCurrentLocation","getLastLocationStrings() loc is null!");      	
    }
   	
   	return new Coordinates(lat, lon);
   	
   }
   
   public String getLat()
   {
   	return latitude;
   }
   
   public String getLong()
   {
   	return longitude;
   }
   
   public boolean isCurrentLocationProgressDialogON()
   {
   	return progressDialogShowing;
   }
   
   public void setShowProgressDialog(boolean b)
   {
   	showProgressDialog = b;
   }
   
   public void setShowGPSNotEnabledDialog(boolean b)
   {
   	showGpsNotEnabledDialog = b;
   	
   }
}
