/*
 * Watches the device location through event center messages and starts a background hotspot query
 * whenever the device has moved more than ten meters since the last query. Construction subscribes
 * to offline database status events and, unless the offline database is empty, subscribes to
 * location and screen events and broadcasts a request for updates every ten seconds. The
 * package-visible fields location and hotspots are shared state: checkHotspotsInRange reads
 * location and replaces hotspots before each query. Outcomes such as a missing location are
 * reported through broadcastGeocodeStatus.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMHotspotGeocodeStatus;
import za.sollaRex.OpenMobile.events.OMHotspotOfflineDBStatusEvent;
import za.sollaRex.OpenMobile.events.OMLocationEvent;
import za.sollaRex.OpenMobile.events.OMLocationRequestEvent;
import za.sollaRex.OpenMobile.events.OMScreenEvent;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.osplugin.location.LocationUtils;
import za.sollaRex.OpenMobile.Util.OmLog;

public final class HotspotLocationFinder
{
   /**
    * Null until a position has been stored; while it is null, checkHotspotsInRange broadcasts
    * status 0 instead of querying.
    */
   Location                                      location;
   /**
    * Movement threshold in meters, compared with Location.distanceTo.
    */
   private int                                   rangeMeters = 10;
   /**
    * Update interval in seconds carried by the location request event.
    */
   private int                                   updateIntervalSeconds = 10;
   /**
    * Position at which the last query was started; null forces the first query.
    */
   private Location                              lastQueryLocation;
   List                                          hotspots = null;
   LocationEventReceiver         locationEventReceiver =
                                          new LocationEventReceiver( this, (byte) 0 );
   ScreenEventReceiver                           screenEventReceiver =
                                                 new ScreenEventReceiver( this, (byte) 0 );

   private HotspotOfflineDbStatusReceiver        offlineDbStatusReceiver;

   public HotspotLocationFinder()
   {
      hotspots = new ArrayList();
      offlineDbStatusReceiver = new HotspotOfflineDbStatusReceiver( this, (byte) 0 );
      EventCenter.getInstance().subscribe( OMHotspotOfflineDBStatusEvent.class,
                                           offlineDbStatusReceiver );

      // Only an empty database skips the subscriptions; LOCATION_SERVICES_DISABLED still registers
      // receivers and requests updates.
      if ( getOfflineDatabaseStatus() != LocationQueryStatus.OFFLINE_DATABASE_NOT_PRESENT )
      {
         // Subscribe to receive location updates from Location Service
         registerLocationReceivers();

         // Register with Location Service for location updates
         requestLocationUpdates();
      }
   }

   // Collects the distinct SSIDs of the given hotspot records
   static List getDistinctSsids( List records )
   {
      List                             ssids;

      // Returns null for null input; otherwise first-seen order is kept, so SSIDs [A, B, A] give
      // [A, B].
      if ( records != null )
      {
         ssids = new ArrayList();
         for ( HotspotRecord record : (List<HotspotRecord>) records )
         {
            String ssid = record.getmSsid();
            if ( !ssids.contains( ssid ) )
            {
               ssids.add( ssid );
            }
         }
      }
      else
      {
         ssids = null;
      }
      return ssids;
   }

   static void broadcastGeocodeStatus( int status, List hotspots )
   {
      OMHotspotGeocodeStatus         event;

      event = new OMHotspotGeocodeStatus( status, hotspots );
      EventCenter.getInstance().broadcast( event );
   }

   final void requestLocationUpdates()
   {
      OmLog.info( "OM.HotspotLocationFinder", "Requesting Location Updates" );
      OMLocationRequestEvent         event;

      event = new OMLocationRequestEvent( updateIntervalSeconds, false );
      EventCenter.getInstance().broadcast( event );
   }

   final void registerLocationReceivers()
   {
      OmLog.info( "OM.HotspotLocationFinder", "Registering LocationEventReceiver" );

      // Location events go through EventCenter.getInstance(), while screen events go through the
      // event center returned by ServiceLocator.
      EventCenter.getInstance().subscribe( OMLocationEvent.class,
                                           locationEventReceiver );
      ServiceLocator.getEventCenter().subscribe( OMScreenEvent.class,
                                                 screenEventReceiver );
   }

   public void checkHotspotsInRange()
   {
      if ( location != null )
      {
         boolean     initiateQuery = false;

         // Location.distanceTo gives meters, so a move of 12 m starts a query and a move of 8 m
         // does not.
         if ( lastQueryLocation == null ||
              lastQueryLocation.distanceTo( location ) > rangeMeters )
         {
            initiateQuery = true;
         }
         if ( initiateQuery )
         {
            // The list is replaced before the task starts, and lastQueryLocation is recorded at
            // start, not on completion, so a further move under 10 m starts no new query even if
            // this one fails.
            hotspots = new ArrayList();
            new StartDbQueryTask( this ).start();
            lastQueryLocation = location;
         }
         else
         {
            OmLog.info( "OM.HotspotLocationFinder", "Not initiating a query" );
         }
      }
      else
      {
         OmLog.error( "OM.HotspotLocationFinder", "Error retrieving current location" );
         broadcastGeocodeStatus( 0, null );
      }
   }

   // Reports whether the offline database can be queried
   public final LocationQueryStatus getOfflineDatabaseStatus()
   {
      LocationQueryStatus              offlinedbResponse;

      // The empty-database check comes first, so an empty database is reported even when location
      // services are also off.
      if ( HotspotDBWrapper.isHotspotDBEmpty() )
      {
         offlinedbResponse = LocationQueryStatus.OFFLINE_DATABASE_NOT_PRESENT;
      }
      else if ( LocationUtils.isAnyProviderEnabled() == false )
      {
         offlinedbResponse = LocationQueryStatus.LOCATION_SERVICES_DISABLED;
      }
      else
      {
         offlinedbResponse = LocationQueryStatus.READY_FOR_QUERY;
      }
      return offlinedbResponse;
   }
}
